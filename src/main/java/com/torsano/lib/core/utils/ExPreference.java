/*
 * Wraps one private SharedPreferences file in typed getters and setters, and each setter saves its
 * one value right away.
 */
package com.torsano.lib.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences; a missing key reads as false, 0 or null.
 */
public class ExPreference {

    private final SharedPreferences preferences;

    ExPreference(Context context) {
        // Every instance opens the same "ex_preference" file, so a value written through one
        // instance is seen by all of them.
        preferences = context.getSharedPreferences("ex_preference", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes the file in the background, so a read right
        // after the write sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
