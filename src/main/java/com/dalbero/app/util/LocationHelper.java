package com.dalbero.app.util;

import android.content.Context;
import android.widget.TextView;

import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.entry.KLLocation;

/**
 * The device location for posts and comments, handing on to LocationUtil, which does the work. It
 * also keeps the last fix, so getAddress can answer at once.
 */
public class LocationHelper {

    private static final LocationHelper INSTANCE = new LocationHelper();

    private LocationUtil util;
    private KLLocation last;
    private KLLocationCallback callback;
    private OnLocationListener listener;

    /** Called with status 0 and the city of each fix. */
    public interface OnLocationListener {
        void onLocation(int status, String city);
    }

    public static LocationHelper getInstance(Context context) {
        if (INSTANCE.util == null) {
            INSTANCE.util = LocationUtil.getInstance(context);
            INSTANCE.util.setCallBack(new KLLocationCallback() {
                @Override
                public void onLocation(KLLocation location) {
                    INSTANCE.last = location;
                    if (INSTANCE.callback != null) {
                        INSTANCE.callback.onLocation(location);
                    }
                    if (INSTANCE.listener != null) {
                        INSTANCE.listener.onLocation(0, location.city);
                    }
                }
            });
        }
        return INSTANCE;
    }

    public static LocationHelper get(Context context) {
        return getInstance(context);
    }

    public void init() {
        util.init();
    }

    public void start() {
        util.start();
    }

    public void startLocation() { start(); }
    public void startLocating() { start(); }

    /** A new fix now, starting the client if it is not running. */
    public void requestLocation() {
        util.request();
    }

    public void refresh() { requestLocation(); }

    public void stop() {
        util.stop();
    }

    public void stopLocation() { stop(); }
    public void stopLocating() { stop(); }
    public void release() { stop(); }

    public void setCallback(KLLocationCallback callback) {
        this.callback = callback;
    }

    public void setLocationCallback(KLLocationCallback callback) { setCallback(callback); }

    public void setOnLocationListener(OnLocationListener listener) {
        this.listener = listener;
    }

    public void setListener(OnLocationListener listener) { setOnLocationListener(listener); }

    /** Shows province and city in view at the next fix. */
    public void bindView(TextView view) {
        util.setTextView(view);
    }

    public void bindLocation(TextView view) { bindView(view); }
    public void showLocation(TextView view) { bindView(view); }

    /** The address of the last fix, "" before the first. */
    public String getAddress() {
        return last == null || last.name == null ? "" : last.name;
    }

    public String getLocation() { return getAddress(); }
}
