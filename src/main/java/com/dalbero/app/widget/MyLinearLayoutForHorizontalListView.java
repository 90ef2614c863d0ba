package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The same row layout as MyLinearLayoutForListView, laid out side by side. */
public class MyLinearLayoutForHorizontalListView extends MyLinearLayoutForListView {
    public MyLinearLayoutForHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
