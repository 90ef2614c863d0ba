/*
 * PointDataView under another name, usable from XML layouts through its attribute constructor.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PointEmptyView extends PointDataView {
    public PointEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
