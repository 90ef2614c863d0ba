/*
 * Extends the base wheel with a list of change listeners and calls each one, in the order added,
 * from onCurrentItemChanged. As a result, both drags and setCurrentItem calls reach them with the
 * old and new index.
 */
package com.dalbero.app.widget.wheelviewlocation.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/** The app's wheel, telling its changing listeners each time the current item changes. */
public class WheelView extends com.dalbero.app.widget.wheelview.WheelView {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onCurrentItemChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
