// Stand-in for Glide: with(Context) (also obfuscated as c) and, for GlideModule, l() (clearDiskCache).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return RequestManager.INSTANCE;
    }

    public static RequestManager c(Context context) {
        return RequestManager.INSTANCE;
    }

    /** Clears the disk cache: the stand-in keeps none. */
    public void l() {
    }
}
