package com.torsano.lib.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.a.c_2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Changes of type: JSON to beans, dp to px, bitmaps.
 */
public class ExT {

    /**
     * Reads a field from the JSON name its @c_2 gives (after @SerializedName, which gson reads
     * itself), else from the field's own name.
     */
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            c_2 name = field.getAnnotation(c_2.class);
            return name != null ? name.a() : field.getName();
        }
    }).create();

    /** The bean that json describes, or null when json is not one. */
    public <T> T getString2Cls(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            LogUtils.error("getString2Cls " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return getString2Cls(json, cls);
    }

    public <T> T b(String json, Class<T> cls) {
        return getString2Cls(json, cls);
    }

    /** The beans of a JSON array, or null when json is not one. */
    @SuppressWarnings("unchecked")
    public <T> List<T> getString2List(String json, Class<T> cls) {
        try {
            return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            LogUtils.error("getString2List " + cls.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public int getDip2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public Bitmap getBitmap2change(Bitmap bitmap, int width, int height) {
        return ImageUtils.scaleBitmap(bitmap, width, height);
    }

    public Drawable getBitmap2Drawable(Bitmap bitmap) {
        return ImageUtils.toDrawable(bitmap);
    }
}
