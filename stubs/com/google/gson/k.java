// Stand-in for gson's obfuscated Gson facade: toJson through a Gson that honours the @c_2 field names.
package com.google.gson;

import com.google.gson.a.c_2;

import java.lang.reflect.Field;

public class k {
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            c_2 name = f.getAnnotation(c_2.class);
            return name != null ? name.a() : f.getName();
        }
    }).create();

    public String b(Object src) {
        return GSON.toJson(src);
    }
}
