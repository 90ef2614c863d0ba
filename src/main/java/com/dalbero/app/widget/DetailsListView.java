/*
 * A ListView whose measured height covers all of its rows rather than only the visible window, by
 * replacing the height spec it is measured with.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DetailsListView extends ListView {
    public DetailsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DetailsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure all items so the list can sit inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, so the largest size that fits is 30 bits; AT_MOST lets the list take the full
        // height of its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
