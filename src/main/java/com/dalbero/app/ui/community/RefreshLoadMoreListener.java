/*
 * Load-more handler that RefreshListener installs after a refresh; like LoadMoreListener, it sets
 * isRefreshing and sends a REQUEST_LIST request through the owner activity.
 */
package com.dalbero.app.ui.community;

import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;

class RefreshLoadMoreListener implements IXListViewLoadMore {

    final RefreshListener refreshListener;

    RefreshLoadMoreListener(RefreshListener listener) {
        super();
        refreshListener = listener;
    }

    @Override
    public void onLoadMore() {
        refreshListener.owner.isRefreshing = true;
        refreshListener.owner.request("https://app.service.example/new/cy/searchByTag.do", OfficialAnnouncementActivity.REQUEST_LIST, false, 103, false);
    }

}
