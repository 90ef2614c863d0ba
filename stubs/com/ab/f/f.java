// Stand-in for andbase's soft-keyboard utility (obfuscated name): opens and closes the input method.
package com.ab.f;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class f {
    /** Closes the keyboard of the focused view; true when a view had the focus (and so the keyboard). */
    public static boolean f(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return false;
        }
        imm(activity).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        return true;
    }

    /** Opens the keyboard for the focused view. */
    public static void e(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm(activity).showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the keyboard. */
    public static void g(Activity activity) {
        f(activity);
    }

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
