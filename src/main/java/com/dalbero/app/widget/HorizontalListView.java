package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The lib's horizontal list under the name the app's layouts use. */
public class HorizontalListView extends com.torsano.lib.ext.widget.HorizontalListView {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
