package com.torsano.lib.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * The app's folders and files: cache, images, uploads, sizes.
 */
public class FileUtils {

    /** The app's external cache folder, or null when there is no external storage. */
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        return dir == null ? null : dir.getPath();
    }

    /** Empties the app's cache folders (internal and external) of the current activity's app. */
    public static void clearCache() {
        Activity activity = new ActivityStack(null).getCurrent();
        if (activity != null) {
            deleteContents(activity.getCacheDir());
            deleteContents(activity.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    /** The folder for saved images. */
    public static String getImageDir(Context context) {
        return dir(context, "image").getPath();
    }

    /** The folder for files waiting to be uploaded. */
    public static String getUploadDir(Context context) {
        return dir(context, "upload").getPath();
    }

    private static File dir(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Saves bitmap as a JPEG at path and returns the file; an existing file is kept as it is unless
     * overwrite. Null when writing fails.
     */
    public static File saveBitmap(String path, Bitmap bitmap, boolean overwrite) {
        File file = new File(path);
        if (file.exists() && !overwrite) {
            return file;
        }
        file.getParentFile().mkdirs();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The size in bytes of a file, or of everything inside a folder. */
    public long getAutoFileOrFilesLongSize(String path) {
        return size(new File(path));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    /** A size in bytes as text, e.g. "512B", "1.50K", "3.20M", "1.00G". */
    public String getFileSizelong2String(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "M";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    static byte[] toBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
