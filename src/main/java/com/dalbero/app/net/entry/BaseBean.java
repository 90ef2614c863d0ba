package com.dalbero.app.net.entry;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Response with a status ("0" is success) and a message. Subclasses add their data and parse with
 * fromJson.
 */
public class BaseBean {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /** The object of the given type that json describes, or null when json is not one. */
    public static Object fromJson(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static BaseBean parser(String json) {
        return (BaseBean) fromJson(json, BaseBean.class);
    }
}
