package com.torsano.lib.ext.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of one row's swipe menu, in order from left to right.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}
