package com.torsano.lib.ext.widget.swipemenulistview;

/**
 * Listener types of the swipe-menu list; the list itself is {@link SwipeMenuXListView}.
 */
public class SwipeMenuListView {

    public interface OnMenuItemClickListener {
        /**
         * @param position adapter position of the row
         * @param index    index of the tapped button in the menu
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
