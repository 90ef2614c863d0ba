/*
 * Receives a wheel's old and new current item index on each change.
 */
package com.dalbero.app.widget.wheelviewlocation.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
