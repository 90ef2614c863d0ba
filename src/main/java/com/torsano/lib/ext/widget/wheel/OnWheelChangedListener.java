package com.torsano.lib.ext.widget.wheel;

/**
 * Told when a {@link WheelView}'s current item changes: row by row while it is dragged, or when it is set in code.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
