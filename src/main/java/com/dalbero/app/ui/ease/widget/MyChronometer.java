/*
 * Chronometer subclass that hands VISIBLE to the superclass on every window visibility change, so
 * its visibility-driven tick updates keep running while the window is hidden.
 */
package com.dalbero.app.ui.ease.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;

/**
 * 窗口可见性变化时始终按可见处理，使计时不暂停
 */
public class MyChronometer extends Chronometer {

    public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(View.VISIBLE);
    }
}
