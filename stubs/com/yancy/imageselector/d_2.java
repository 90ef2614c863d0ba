// Stand-in for ImageSelector's entry point (obfuscated name): opens ImageSelectorActivity for result 1002.
package com.yancy.imageselector;

import android.content.Intent;

public class d_2 {
    public static final int REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    /** The config of the open selector. */
    static b_2 config;

    public static void a(b_2 imageConfig) {
        config = imageConfig;
        imageConfig.activity.startActivityForResult(
                new Intent(imageConfig.activity, ImageSelectorActivity.class), REQUEST_CODE);
    }
}
