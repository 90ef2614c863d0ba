package com.torsano.lib.ext.widget.wheel;

/**
 * Told when a {@link WheelView}'s current item changes: when it settles after a drag, or is set in code.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
