package com.dalbero.app.ui.community;

import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;

/**
 * Load-more handler. It sends REQUEST_LIST so onStart builds list parameters from the current
 * lastId.
 */
class LoadMoreListener implements IXListViewLoadMore {

    final OfficialAnnouncementActivity owner;

    LoadMoreListener(OfficialAnnouncementActivity activity) {
        super();
        owner = activity;
    }

    @Override
    public void onLoadMore() {
        owner.isRefreshing = true;
        owner.request("https://app.service.example/new/cy/searchByTag.do", OfficialAnnouncementActivity.REQUEST_LIST, false, 103, false);
    }

}
