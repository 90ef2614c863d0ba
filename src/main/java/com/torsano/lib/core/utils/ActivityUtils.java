/*
 * Static helpers that first resolve a context to an activity: the context itself when it is one,
 * otherwise the newest live activity from ActivityStack. They then ask the input method manager to
 * hide or show the keyboard for that activity's focused view. The network checks pass straight
 * through to NetworkChecker. Every remaining method only forwards to hideSoftInput, clearFocus,
 * showSoftInput or one of the two network checks, so it behaves exactly like the method it calls.
 */
package com.torsano.lib.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torsano.lib.core.utils.helper.NetworkChecker;

/**
 * The soft keyboard and the network, under the names the screens call. context may be an
 * activity or any other context; for the latter the current activity is used.
 */
public class ActivityUtils {

    /** Hides the soft keyboard; true when it was showing. */
    public static boolean hideSoftInput(Context context) {
        Activity activity = activityOf(context);
        // With no activity, a non-activity context and an empty stack, nothing is hidden and false
        // is returned.
        if (activity == null) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        // Without a focused view the decor view's window token is used, so the keyboard can still
        // be hidden.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        // The result is the input method manager's own answer to the hide request.
        return inputMethod(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the soft keyboard and takes the cursor out of the focused field. */
    public static void clearFocus(Context context) {
        // Hides the keyboard first, while the field still holds focus, because hideSoftInput looks
        // up the focused view.
        hideSoftInput(context);
        Activity activity = activityOf(context);
        if (activity != null && activity.getCurrentFocus() != null) {
            activity.getCurrentFocus().clearFocus();
        }
    }

    /** Shows the soft keyboard for the focused field. */
    public static void showSoftInput(Context context) {
        Activity activity = activityOf(context);
        // Nothing happens when no view has focus, since showSoftInput needs a target view.
        if (activity != null && activity.getCurrentFocus() != null) {
            inputMethod(activity).showSoftInput(activity.getCurrentFocus(), 0);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkChecker.getInstance(context).isConnected();
    }

    public static boolean isWifi(Context context) {
        return NetworkChecker.getInstance(context).isWifi();
    }

    private static Activity activityOf(Context context) {
        // A new ActivityStack is made on each call, but its list is static, so every instance
        // reads the same activities.
        return context instanceof Activity ? (Activity) context : new ActivityStack(context).getCurrent();
    }

    private static InputMethodManager inputMethod(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // ---- the same three keyboard steps and two network checks under the other names in use ----

    public static boolean hideKeyboard(Context context) {
        return hideSoftInput(context);
    }

    public static boolean hideInputBox(Context context) {
        return hideSoftInput(context);
    }

    public static boolean hideInputMethod(Context context) {
        return hideSoftInput(context);
    }

    public static boolean closeInputWindow(Context context) {
        return hideSoftInput(context);
    }

    /**
     * Only hides the keyboard, exactly as hideSoftInput does; it never shows it.
     */
    public static boolean toggleSoftInput(Context context) {
        return hideSoftInput(context);
    }

    public static boolean beforeExit(Context context) {
        return hideSoftInput(context);
    }

    public static boolean prepare(Context context) {
        return hideSoftInput(context);
    }

    public static boolean handleClick(Context context) {
        return hideSoftInput(context);
    }

    public static boolean resetFocus(Context context) {
        return hideSoftInput(context);
    }

    /**
     * Hides the keyboard; nothing is restored.
     */
    public static boolean restoreSoftInput(Context context) {
        return hideSoftInput(context);
    }

    public static boolean onActivityPause(Context context) {
        return hideSoftInput(context);
    }

    public static boolean onResume(Context context) {
        return hideSoftInput(context);
    }

    /**
     * Runs clearFocus, so the focused field loses its cursor as well as the keyboard.
     */
    public static void hideSoftInputOnTouch(Context context) {
        clearFocus(context);
    }

    public static void hideCursor(Context context) {
        clearFocus(context);
    }

    public static void clearCurrentFocus(Context context) {
        clearFocus(context);
    }

    public static void clearSoftInput(Context context) {
        clearFocus(context);
    }

    public static void releaseKeyboard(Context context) {
        clearFocus(context);
    }

    public static void cleanUp(Context context) {
        clearFocus(context);
    }

    public static void cleanup(Context context) {
        clearFocus(context);
    }

    public static void hideSoftKeyboard(Context context) {
        clearFocus(context);
    }

    public static void hideInputWindow(Context context) {
        clearFocus(context);
    }

    public static void hideSoftInputWindow(Context context) {
        clearFocus(context);
    }

    /**
     * Shows the keyboard only when some view already has focus.
     */
    public static void showKeyboard(Context context) {
        showSoftInput(context);
    }

    /**
     * Gives the same answer as isNetworkConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }
}
