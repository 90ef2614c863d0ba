/*
 * Adds swipe-to-reveal menus to an XListView. The caller's adapter is wrapped so each row is a
 * MenuRow: the adapter's view, plus a strip of buttons from the SwipeMenuCreator lying past its
 * right edge. A gesture records the row under ACTION_DOWN, takes over once the finger moves mostly
 * sideways, slides that row, and on release snaps it open or closed. openRow keeps at most one row
 * open.
 */
package com.torsano.lib.ext.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torsano.lib.ext.widget.xlistview.XListView;

/**
 * An {@link XListView} whose rows slide left under a horizontal swipe to show a menu of buttons
 * built by the {@link SwipeMenuCreator}. A swipe past half the menu width leaves it open; tapping a
 * button reports the row's adapter position and the button index.
 */
public class SwipeMenuXListView extends XListView {

    /**
     * TOUCH_SWIPE is set on the first sideways move of a gesture and cleared on release.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;

    private SwipeMenuCreator menuCreator;
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener;
    private SwipeMenuListView.OnSwipeListener swipeListener;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState;
    /**
     * touchRow is null when the down lands off any MenuRow, such as a header, footer or empty
     * space.
     */
    private MenuRow touchRow;
    private MenuRow openRow;

    public SwipeMenuXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(SwipeMenuListView.OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // null is passed on unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_NONE;
                touchRow = rowAt((int) downX, (int) downY);
                // A down on another row, or off any row, closes the open row first, so at most one
                // stays open.
                if (openRow != null && openRow != touchRow) {
                    openRow.swipe(0);
                    openRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the move is sideways the list takes the gesture from its children, and the
                // rest of it arrives in onTouchEvent.
                if (isHorizontalSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_NONE && isHorizontalSwipe(ev)) {
                    touchState = TOUCH_SWIPE;
                    if (swipeListener != null) {
                        // touchRow is non-null here because isHorizontalSwipe checked it.
                        swipeListener.onSwipeStart(touchRow.position);
                    }
                    // The list stops its own scroll, pull and click handling for this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (touchState == TOUCH_SWIPE) {
                    // An open row starts at -menuWidth, so with a 200 px menu a 50 px drag right
                    // gives -150. A closed row starts at 0, and swipe() clamps the result.
                    int start = touchRow == openRow ? -touchRow.menuWidth : 0;
                    touchRow.swipe(start + (int) (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    touchState = TOUCH_NONE;
                    // Showing more than half the menu snaps the row open: with menuWidth 200, -120
                    // opens it (120 > 100) and -80 closes it.
                    if (-touchRow.offset() > touchRow.menuWidth / 2) {
                        touchRow.swipe(-touchRow.menuWidth);
                        openRow = touchRow;
                    } else {
                        touchRow.swipe(0);
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchRow.position);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // dx 30 and dy 10 with a slop of 16 count as a swipe, but dx 30 and dy 40 do not. Rows
        // without buttons never swipe.
        return touchRow != null && touchRow.menuWidth > 0 && dx > touchSlop && dx > dy;
    }

    private MenuRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // The child index is the adapter position minus the first visible position.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /** A list row: the adapter's view, with the menu laid beyond its right edge. */
    private class MenuRow extends FrameLayout {

        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView;
        final int menuWidth;
        View contentView;
        int position;

        MenuRow(Context context) {
            super(context);
            if (menuCreator != null) {
                // Each row asks the creator for its menu once, when the row is built; recycled
                // rows keep theirs.
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            int width = 0;
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When there is no listener, or it returns false, the row closes and stops
                        // being the open row.
                        boolean keepOpen = menuItemClickListener != null
                                && menuItemClickListener.onMenuItemClick(position, menu, index);
                        if (!keepOpen) {
                            swipe(0);
                            if (openRow == MenuRow.this) {
                                openRow = null;
                            }
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                width += item.getWidth();
            }
            menuWidth = width;
            // The strip is pinned to the right edge, and swipe(0) shifts it right by menuWidth,
            // out of view.
            addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            swipe(0);
        }

        void setContent(View view) {
            if (view != contentView) {
                if (contentView != null) {
                    removeView(contentView);
                }
                contentView = view;
                addView(view, 0);
            }
            // This runs on every bind, so a recycled row always comes back closed.
            swipe(0);
        }

        /** Moves the row to offset (0 closed, -menuWidth fully open). */
        void swipe(int offset) {
            // With menuWidth 200, an offset of -300 becomes -200: the content moves 200 px left
            // and the menu sits fully in view.
            offset = Math.max(-menuWidth, Math.min(0, offset));
            if (contentView != null) {
                contentView.setTranslationX(offset);
            }
            menuView.setTranslationX(menuWidth + offset);
        }

        int offset() {
            return contentView == null ? 0 : (int) contentView.getTranslationX();
        }
    }

    /** Wraps the caller's adapter so every row is a {@link MenuRow}; all data calls pass through. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's own content view goes back to the caller's adapter as its convertView.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(parent.getContext());
            // setContent closes the row, so a recycled open row must stop counting as open.
            if (row == openRow) {
                openRow = null;
            }
            row.position = position;
            row.setContent(adapter.getView(position, row.contentView, parent));
            return row;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so the list recycles rows by the caller's types.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register on the wrapped adapter, so its notifyDataSetChanged reaches the
            // list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
