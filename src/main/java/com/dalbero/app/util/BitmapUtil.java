package com.dalbero.app.util;

import android.graphics.Bitmap;

import com.torsano.lib.core.utils.ImageUtils;

import java.io.File;

public class BitmapUtil {

    /** The image at path, scaled down to about width x height; null when it does not decode. */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        return ImageUtils.decodeFile(new File(path), width, height);
    }
}
