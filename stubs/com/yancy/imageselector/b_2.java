// Stand-in for ImageSelector's ImageConfig (obfuscated name) and its Builder a_2.
package com.yancy.imageselector;

import android.app.Activity;

public class b_2 {
    final Activity activity;
    final c_2 loader;
    final int titleBgColor;
    final int titleTextColor;
    final int submitTextColor;
    final int statusBarColor;
    final boolean multiSelect;
    final int maxSize;
    final String filePath;

    private b_2(a_2 builder) {
        activity = builder.activity;
        loader = builder.loader;
        titleBgColor = builder.titleBgColor;
        titleTextColor = builder.titleTextColor;
        submitTextColor = builder.submitTextColor;
        statusBarColor = builder.statusBarColor;
        multiSelect = builder.multiSelect;
        maxSize = builder.maxSize;
        filePath = builder.filePath;
    }

    public static class a_2 {
        private final Activity activity;
        private final c_2 loader;
        private int titleBgColor;
        private int titleTextColor;
        private int submitTextColor;
        private int statusBarColor;
        private boolean multiSelect;
        private int maxSize = 9;
        private String filePath;

        public a_2(Activity activity, c_2 loader) {
            this.activity = activity;
            this.loader = loader;
        }

        /** Status bar colour. */
        public a_2 d(int color) {
            statusBarColor = color;
            return this;
        }

        /** Title bar background colour. */
        public a_2 a(int color) {
            titleBgColor = color;
            return this;
        }

        /** Submit button text colour. */
        public a_2 c(int color) {
            submitTextColor = color;
            return this;
        }

        /** Title text colour. */
        public a_2 b(int color) {
            titleTextColor = color;
            return this;
        }

        /** Several pictures may be chosen. */
        public a_2 b() {
            multiSelect = true;
            return this;
        }

        /** The most pictures that may be chosen. */
        public a_2 e(int max) {
            maxSize = max;
            return this;
        }

        /** Folder (under external storage) of the camera's pictures; the stand-in has no camera, so it is kept only. */
        public a_2 a(String path) {
            filePath = path;
            return this;
        }

        public b_2 e() {
            return new b_2(this);
        }
    }
}
