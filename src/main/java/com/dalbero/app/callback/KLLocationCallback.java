/*
 * Single-method callback that is handed a KLLocation.
 */
package com.dalbero.app.callback;

import com.dalbero.app.entry.KLLocation;

public interface KLLocationCallback {
    void onLocation(KLLocation location);
}
