package com.torsano.lib.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Strings kept on disk, one file per key, in the app's cache folder.
 */
public class ExCache {

    private final File dir;

    ExCache(Context context) {
        dir = new File(context.getCacheDir(), "ex_cache");
    }

    /** The string stored under key, or null. */
    public String read(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                return new String(FileUtils.toBytes(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String get(String key) {
        return read(key);
    }

    public void put(String key, String value) {
        dir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(dir, key));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
