/*
 * Extends RelativeLayout so that each size change is reported to an optional listener after the
 * normal handling; measuring is passed straight to the superclass.
 */
package com.dalbero.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalbero.app.listener.OnSizeChangedListener;

/**
 *====================================================
 * Content： 改写RelativeLayout再onSizeChanged中获取到父容器的大小通过回调监听返回·
 *====================================================
 */
public class KLRelativeLayout extends RelativeLayout {
    private OnSizeChangedListener sizeChangedListener;

    public KLRelativeLayout(Context context) {
        super(context);
    }

    public KLRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is optional. On the first layout the old width and height arrive as 0, for
        // example (1080, 600, 0, 0).
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }
}
