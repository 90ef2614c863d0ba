/*
 * Holds one Otto Bus shared through a synchronized getter, which creates a new Bus if the field is
 * null.
 */
package com.dalbero.app.ui.live.giftanimation;

import com.squareup.otto.Bus;

public final class BusProvider {

    private static Bus bus = new Bus();

    public static synchronized Bus getBus() {
        if (bus == null) {
            bus = new Bus();
        }
        return bus;
    }

    private BusProvider() {
    }
}
