/*
 * Caps a ScrollView's measured height at a dimension read from layout attributes. Constructors
 * given attributes read the cap, and onMeasure swaps the parent's height spec for an at-most spec
 * whenever the cap is nonzero.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.dalbero.app.R;

/**
 * 限制最大高度的ScrollView
 */
public class ScrollViewWithMaxHeight extends ScrollView {

    private int maxHeight;
    private Context context;

    /**
     * Reads no attributes, so maxHeight stays 0 and the height is never capped.
     */
    public ScrollViewWithMaxHeight(Context context) {
        super(context);
        this.context = context;
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ScrollViewWithMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewWithMaxHeight);
        if (a != null) {
            // Reads the first styleable attribute, cast down to whole pixels; when it is absent
            // the default 0 means no cap.
            maxHeight = (int) a.getDimension(0, 0.0F);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if (0 != maxHeight) {
                // Replaces the parent's height spec entirely. With a 300px cap, 500px of content
                // measures 300 and scrolls, while 100px of content measures 100.
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight,
                        View.MeasureSpec.AT_MOST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
