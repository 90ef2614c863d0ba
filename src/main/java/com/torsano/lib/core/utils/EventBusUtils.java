package com.torsano.lib.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's one event bus (Otto): register an object for its @Subscribe methods, post events to
 * them. Events posted off the main thread are delivered on it. Registering twice, or
 * unregistering an object that is not registered, does nothing.
 */
public class EventBusUtils {

    private static final Bus BUS = new Bus();

    private static final Set<Object> REGISTERED = new HashSet<Object>();

    public static void register(Object subscriber) {
        if (REGISTERED.add(subscriber)) {
            BUS.register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (REGISTERED.remove(subscriber)) {
            BUS.unregister(subscriber);
        }
    }

    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }
}
