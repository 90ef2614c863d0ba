// Stand-in for Baidu location SDK: com.baidu.location.LocationClient. There is no positioning
// here: a started client reports no fix, unless a test has handed one to setTestLocation; then
// start() and requestLocation() give that fix to the registered listeners.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation testLocation;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** For tests: the fix that started clients report from now on (null: no fix). */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        report();
    }

    private void report() {
        BDLocation location = testLocation;
        if (location == null) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            if (started) {
                listener.onReceiveLocation(location);
            }
        }
    }
}
