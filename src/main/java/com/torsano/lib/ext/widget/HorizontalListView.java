/*
 * Shows adapter items in one horizontal row and scrolls the row with scrollX. A data change or
 * setAdapter sets dataChanged and asks for a layout. The next onMeasure rebuilds all children from
 * the adapter and measures them with unlimited width. onLayout then places them edge to edge and
 * keeps the scroll inside the content. Touch handling tells a drag from a tap by the system touch
 * slop: a drag moves the scroll, and a release without a drag hit-tests the children and calls
 * performItemClick.
 */
package com.torsano.lib.ext.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways under the finger. A tap on an item goes to
 * the OnItemClickListener. All items are built at once (the lists here are short).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by the observer and cleared by onMeasure, so the rebuild waits for the next measure
     * pass.
     */
    private boolean dataChanged;
    private final int touchSlop;
    private float downX;
    private float lastX;
    /**
     * True once the finger has moved more than touchSlop sideways since ACTION_DOWN. The intercept
     * and touch handlers share it, and it is reset on down, up and cancel.
     */
    private boolean dragging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts at the left edge, and the forced onChanged rebuilds the children
        // even if the adapter never notifies.
        scrollTo(0, 0);
        dataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Items are not selectable; nothing to do. */
    @Override
    public void setSelection(int position) {
    }

    /**
     * Old children are handed back to getView by position as convert views. Then all children are
     * removed and the adapter's views added without a layout request, since this runs inside
     * onMeasure.
     */
    private void fillChildren() {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            LayoutParams lp = child.getLayoutParams();
            addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            dataChanged = false;
            fillChildren();
        }
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is measured unconstrained, so each item keeps its own width; height follows
            // this view's spec minus the vertical padding.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                            child.getLayoutParams().height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Clamps the scroll again after layout, for example when items were removed and the old
        // offset lies past the end.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    /**
     * Limits scrollX to the range 0 to content width minus view width. Example: content 900 and
     * width 400 give 0..500. Content narrower than the view gives a negative upper bound, which
     * max turns into 0.
     */
    private int clampScroll(int scrollX) {
        int content = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            content += getChildAt(i).getMeasuredWidth();
        }
        return Math.max(0, Math.min(scrollX, content - getWidth()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the children only once it passes the slop, so a short
                // tap still reaches them.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The scroll moves against the finger: a 10-pixel drag to the right lowers
                    // scrollX by 10, then the result is clamped to the content.
                    scrollTo(clampScroll(getScrollX() - (int) (ev.getX() - lastX)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Adds scrollX to turn the touch point into content coordinates, since
                    // children keep their unscrolled positions.
                    int x = (int) ev.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
