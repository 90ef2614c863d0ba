/*
 * Lazily created singleton that keeps the Context from the first getInstance call. Later calls
 * return the same instance and ignore their context.
 */
package com.dalbero.app.lib;

import android.content.Context;

/**
 * 关于歌视云视频
 *
 */
public class GenSeeVideo {
    public static final String TAG = GenSeeVideo.class.getSimpleName();

    private static class GenSeeHolder {
        private final static GenSeeVideo mgr = new GenSeeVideo();
    }

    private static Context mContext;

    public static GenSeeVideo getInstance(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        return GenSeeHolder.mgr;
    }
}
