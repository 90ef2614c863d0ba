package com.torsano.lib.ext.widget.xlistview;

/**
 * Called by {@link XListView} when its last row (the footer) comes into view, or the footer hint is tapped.
 */
public interface IXListViewLoadMore {
    void onLoadMore();
}
