package com.torsano.lib.ext.widget.xlistview;

/**
 * Called by {@link XListView} when the list is pulled down past its header and released.
 */
public interface IXListViewRefreshListener {
    void onRefresh();
}
