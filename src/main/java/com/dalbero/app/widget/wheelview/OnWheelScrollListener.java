/*
 * Told when a drag on a WheelView starts and when it ends.
 */
package com.dalbero.app.widget.wheelview;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
