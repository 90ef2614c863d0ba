package com.torsano.lib.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first, and the ways to start, finish and broadcast from a context.
 * Activities are added when created; destroyed ones are dropped whenever the stack is read.
 */
public class ActivityStack {

    private static final List<Activity> STACK = new ArrayList<Activity>();

    private final Context context;

    ActivityStack(Context context) {
        this.context = context;
    }

    public static void onActivityCreated(Activity activity) {
        alive();
        if (!STACK.contains(activity)) {
            STACK.add(activity);
        }
    }

    public static void onActivityDestroyed(Activity activity) {
        STACK.remove(activity);
    }

    private static List<Activity> alive() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            if (STACK.get(i).isDestroyed()) {
                STACK.remove(i);
            }
        }
        return STACK;
    }

    public void add(Activity activity) {
        onActivityCreated(activity);
    }

    /** The newest activity that is not destroyed, or null. */
    public Activity getCurrent() {
        List<Activity> list = alive();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void finish(Activity activity) {
        if (activity != null) {
            STACK.remove(activity);
            activity.finish();
        }
    }

    /** Finishes every open activity of this class. */
    public void finish(Class<?> cls) {
        for (Activity activity : new ArrayList<Activity>(alive())) {
            if (activity.getClass() == cls) {
                finish(activity);
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<Activity>(STACK)) {
            activity.finish();
        }
        STACK.clear();
    }

    /** Leaves the app for the device's home screen. */
    public void goHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void sendBroadcast(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    public void start(Class<?> cls) {
        start(cls, null);
    }

    public void start(Class<?> cls, Bundle extras) {
        context.startActivity(intent(cls, extras, 0));
    }

    /** Starts the activity in a new task. */
    public void startNew(Class<?> cls) {
        startNew(cls, null);
    }

    public void startNew(Class<?> cls, Bundle extras) {
        context.startActivity(intent(cls, extras, Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** context must be an Activity: the result comes back to it. */
    public void startForResult(Class<?> cls, int requestCode) {
        startForResult(cls, null, requestCode);
    }

    public void startForResult(Class<?> cls, Bundle extras, int requestCode) {
        ((Activity) context).startActivityForResult(intent(cls, extras, 0), requestCode);
    }

    /**
     * Goes back to the main screen, the oldest open activity, closing the ones above it; it gets
     * the extras through onNewIntent.
     */
    public void startMain(Bundle extras) {
        List<Activity> list = alive();
        if (!list.isEmpty()) {
            context.startActivity(intent(list.get(0).getClass(), extras,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    private Intent intent(Class<?> cls, Bundle extras, int flags) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        return intent;
    }
}
