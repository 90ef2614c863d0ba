package com.torsano.lib.ext.widget.swipemenulistview;

/**
 * Fills the menu that a row of {@link SwipeMenuXListView} shows when swiped left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
