/*
 * Response bean with a head URL string and a picture-host string, built from a JSON string by the
 * static parser through the fromJson helper inherited from BaseBean.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AllViewsVideoBean extends BaseBean {
    private String headUrl;
    private String picIp;

    public AllViewsVideoBean() {

    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getPicIp() {
        return picIp;
    }

    public void setPicIp(String picIp) {
        this.picIp = picIp;
    }

    /**
     * The anonymous TypeToken subclass captures the type at run time for fromJson; the result is
     * cast, so a null return stays null.
     */
    public static AllViewsVideoBean parser(String result) {
        Type type = new TypeToken<AllViewsVideoBean>() {
        }.getType();
        return (AllViewsVideoBean) fromJson(result, type);
    }
}
