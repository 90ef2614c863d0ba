package com.torsano.lib.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Changes of type: JSON to beans, dp to px, bitmaps.
 */
public class ExT {

    private static final Gson GSON = new Gson();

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
