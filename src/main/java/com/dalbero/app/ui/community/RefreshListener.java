/*
 * Handles pull-to-refresh for the owner activity: it resets the paging state, clears the shown
 * rows, installs a RefreshLoadMoreListener, reloads banners and list, then saves the refresh time.
 */
package com.dalbero.app.ui.community;

import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;

class RefreshListener implements IXListViewRefreshListener {

    final OfficialAnnouncementActivity owner;

    RefreshListener(OfficialAnnouncementActivity activity) {
        super();
        owner = activity;
    }

    @Override
    public void onRefresh() {
        // Once errorCount exceeds 1, the gesture only stops the refresh spinner without reloading.
        if(owner.errorCount > 1){
            owner.listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(),
                    "MM-dd HH:mm"));
        }else{
            owner.page = 1;
            // With lastId 0 and page 1, the next list reply restarts from the first batch and
            // replaces the rows.
            owner.lastId = 0;
            owner.isRefreshing = true;
            if(owner.dataList != null){
                owner.dataList.clear();
            }
            if (owner.adapter != null) {
                owner.adapter.refreshItems(null);
            }
            owner.listView.setPullLoadEnable(new RefreshLoadMoreListener(this));
            owner.requestData();

            owner.listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(),
                    "MM-dd HH:mm"));
            Ex.Perference(owner.mContext).putLong("config_pre_tag_guanfang_list_refresh_time", System.currentTimeMillis());
        }

    }

}
