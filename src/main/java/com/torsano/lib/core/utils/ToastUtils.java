/*
 * Every short-toast method ends in show(Context, CharSequence), which makes and shows a
 * LENGTH_SHORT toast; resource ids are first turned into text with context.getString. showLong
 * alone passes the resource id straight to Toast.makeText with LENGTH_LONG.
 */
package com.torsano.lib.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of a string resource or a text, under the names the screens call; showLong stays
 * longer.
 */
public class ToastUtils {

    /**
     * getString throws Resources.NotFoundException if resId is not a string resource.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does not go through show, so a change to the short-toast path does not reach long toasts.
     */
    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showSuccess(Context context, int resId) {
        show(context, resId);
    }

    public static void showSuccessToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }
}
