// Stand-in for andbase's AbToastUtil: hands on to com.ab.f.ae.
package com.ab.util;

import android.content.Context;

import com.ab.f.ae;

public class AbToastUtil {
    public static void showToast(Context context, int resId) {
        ae.a(context, resId);
    }

    public static void showToast(Context context, String text) {
        ae.a(context, text);
    }
}
