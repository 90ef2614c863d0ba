/*
 * Draws a window of item views from a WheelViewAdapter, built into a vertical LinearLayout that is
 * not a child of this view. The layout is translated so currentItem sits between two lines in the
 * middle. Changes to the adapter, the cyclic mode, the size or the current item only mark the rows
 * dirty, and onDraw rebuilds them before drawing. Touch moves build up scrollOffset, and scrollBy
 * turns each half row of drag into one step of currentItem through setCurrentItem, which calls the
 * overridable onCurrentItemChanged. Lifting the finger resets the offset and tells the scrolling
 * listeners.
 */
package com.dalbero.app.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalbero.app.widget.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems rows of the adapter with the current item in the
 * middle between two lines. Dragging moves the current item one row per item height; on release
 * the wheel settles on the row nearest the middle.
 */
public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Cached height of one row, measured from item 0; 0 means it has not been measured yet.
     */
    private int itemHeight;
    /**
     * Drag in pixels not yet turned into an item step; scrollBy keeps it within about half a row
     * in either direction.
     */
    private int scrollOffset;
    private float lastY;
    private boolean scrolling;
    /**
     * True when itemsLayout must be rebuilt before the next draw.
     */
    private boolean itemsDirty = true;
    /**
     * Measured, laid out and drawn by hand in buildItems and onDraw, since this view holds no
     * children.
     */
    private final LinearLayout itemsLayout;
    private final Paint linePaint = new Paint();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only marks the rows dirty and redraws; the cached row height is kept.
            itemsDirty = true;
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Detaches the observer from the old adapter, so that adapter's changes no longer
            // redraw this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Forces the row height to be measured again from the new adapter's first item.
        itemHeight = 0;
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        itemsDirty = true;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps the index in cyclic mode: for example, -1 with 10 items gives (-1 % 10 + 10) %
            // 10 = 9. Out-of-range requests on a non-cyclic wheel are ignored.
            index = (index % count + count) % count;
        }
        // Setting the same index does nothing and notifies no one.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            itemsDirty = true;
            invalidate();
            // Runs after currentItem is updated, so an override that calls getCurrentItem sees the
            // new index.
            onCurrentItemChanged(old, index);
        }
    }

    /** Called after the current item has changed, by a drag or by setCurrentItem. */
    protected void onCurrentItemChanged(int oldValue, int newValue) {
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    protected int getItemHeight() {
        if (itemHeight == 0) {
            // Measures item 0 with no size limits. A measured height of 0 leaves itemHeight at 0,
            // so the probe is tried again on the next call.
            View probe = itemsCount() > 0 ? viewAdapter.getItemView(0, null, itemsLayout) : null;
            if (probe != null) {
                probe.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = probe.getMeasuredHeight();
            }
            if (itemHeight == 0) {
                // Falls back to 40 dp while no height is known; the fallback is not cached.
                return (int) (40 * getResources().getDisplayMetrics().density);
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the row count times the row height, for example 5 rows of 40 px give 200 px.
        int height = getItemHeight() * visibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        itemsDirty = true;
    }

    /** Rows from currentItem - half to currentItem + half; rows outside a non-cyclic list are empty. */
    private void buildItems() {
        itemsLayout.removeAllViews();
        int count = itemsCount();
        // Adds one extra row on each side beyond the visible half, so rows dragged in by up to
        // half a row are already built. For example, 5 visible items give half 3 and seven rows,
        // from currentItem-3 to currentItem+3.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view;
            if (cyclic && count > 0) {
                view = viewAdapter.getItemView((i % count + count) % count, null, itemsLayout);
            } else if (i >= 0 && i < count) {
                view = viewAdapter.getItemView(i, null, itemsLayout);
            } else {
                // Rows past either end of a non-cyclic list use the adapter's empty view.
                view = viewAdapter.getEmptyItemView(null, itemsLayout);
            }
            if (view == null) {
                // A blank View replaces a null from the adapter, so every row keeps its height and
                // the rows below do not shift.
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight()));
        }
        // The width is fixed to this view's width and the height is left free. Rows built before
        // the first layout get width 0, but onSizeChanged then marks them dirty so they are
        // rebuilt at the real width.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, getWidth(), itemsLayout.getMeasuredHeight());
        itemsDirty = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no items nothing is drawn, not even the two middle lines.
        if (itemsCount() == 0) {
            return;
        }
        if (itemsDirty) {
            buildItems();
        }
        int rowHeight = getItemHeight();
        // top is the upper edge of the middle row.
        int top = (getHeight() - rowHeight) / 2;
        int half = visibleItems / 2 + 1;
        canvas.save();
        // Shifts the layout so that row number half, which is currentItem, starts at top. For
        // example, height 200, rows 40 and half 3 give top 80 and a shift of 80 - 120 = -40,
        // placing that row at 80. scrollOffset then moves all the rows with the finger.
        canvas.translate(0, top - half * rowHeight + scrollOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed when the wheel is disabled or empty.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Stops parent views, such as scroll containers, from taking over the vertical
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Uses the movement since the last event, cut down to whole pixels.
                scrollBy((int) (event.getY() - lastY));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the wheel jumps straight back to the current row with no animation;
                // the current item already changed during the drag.
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }

    /** Dragging down (dy > 0) brings earlier items into the middle. */
    private void scrollBy(int dy) {
        int rowHeight = getItemHeight();
        int count = itemsCount();
        scrollOffset += dy;
        // Each time the offset passes half a row, one row is taken off it and the previous item
        // becomes current. For example, rows of 40 and an offset of 25 give an offset of -15 and
        // currentItem - 1.
        while (scrollOffset > rowHeight / 2) {
            // At the first item of a non-cyclic list the offset is held at half a row, so the
            // wheel stops there.
            if (!cyclic && currentItem == 0) {
                scrollOffset = rowHeight / 2;
                break;
            }
            scrollOffset -= rowHeight;
            setCurrentItem(currentItem - 1);
        }
        while (scrollOffset < -rowHeight / 2) {
            // At the last item of a non-cyclic list the offset is held at minus half a row, so the
            // wheel stops there.
            if (!cyclic && currentItem == count - 1) {
                scrollOffset = -rowHeight / 2;
                break;
            }
            scrollOffset += rowHeight;
            setCurrentItem(currentItem + 1);
        }
        invalidate();
    }
}
