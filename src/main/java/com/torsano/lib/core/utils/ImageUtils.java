/*
 * Turns bytes, files and streams into bitmaps with BitmapFactory, and resizes or wraps bitmaps for
 * views. The sized decoders work in two passes. A bounds-only pass reads the picture's dimensions,
 * and sampleSize picks the largest power-of-two shrink that keeps both sides at or above the
 * requested size. A second pass then decodes at that shrink. decodeStream first reads the whole
 * stream into memory with FileUtils.toBytes, so both passes read the same bytes.
 */
package com.torsano.lib.core.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoding, scaling and wrapping of bitmaps. Decoding returns null for data that is no image.
 */
public class ImageUtils {

    public static Bitmap bytesToBitmap(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap decodeByteArray(byte[] bytes) {
        return bytesToBitmap(bytes);
    }

    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** Decodes file at a power-of-two reduction that stays at least width x height. */
    public static Bitmap decodeFile(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap, so its result is ignored here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** Decodes the stream at a power-of-two reduction that stays at least width x height. */
    public static Bitmap decodeStream(InputStream in, int width, int height) {
        try {
            byte[] bytes = FileUtils.toBytes(in);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts at 1 and doubles while halving once more still leaves both sides at or above the
     * target. Example: a 4000x3000 image asked for at 1000x700 gives 2 (2000x1500), then 4
     * (1000x750), then stops because 4000/8 = 500 < 1000, so the result is 4.
     */
    private static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    /** bitmap drawn at width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        // Each target size is rounded and raised to at least 1, because createScaledBitmap rejects
        // a width or height of zero. The true flag turns on filtering.
        return Bitmap.createScaledBitmap(bitmap, Math.max(Math.round(width), 1), Math.max(Math.round(height), 1), true);
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
