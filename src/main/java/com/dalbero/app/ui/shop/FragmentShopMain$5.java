package com.dalbero.app.ui.shop;

import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;

/**
 * Pull-to-refresh listener for the shop list. Once retryCount exceeds 1, a refresh only stops the
 * spinner. Otherwise it resets paging to page 1, clears the adapter, reinstalls load-more, reloads
 * shop data, stamps the spinner with MM-dd HH:mm and saves the refresh time in preferences.
 */
class FragmentShopMain$5 implements IXListViewRefreshListener {
	final FragmentShopMain fragment;

	FragmentShopMain$5(FragmentShopMain fragmentShopMain) {
		this.fragment = fragmentShopMain;
	}

	public void onRefresh() {
		if (fragment.retryCount > 1) {
			fragment.xListView.stopRefresh(TimeFormatter.getInstance().format(
					System.currentTimeMillis(), "MM-dd HH:mm"));
		} else {
			fragment.pageIndex = 1;
			fragment.pageIncrementPending = true;
			// The adapter can still be null here, in which case clearing is skipped.
			if (fragment.shopAdapter != null) {
				fragment.shopAdapter.clearData();
			}
			// A fresh load-more listener is attached on each refresh, so paging is enabled again
			// after a reset to page 1.
			fragment.xListView.setPullLoadEnable(new FragmentShopMain$5$1(this));
			fragment.requestShopData();
			fragment.xListView.stopRefresh(TimeFormatter.getInstance().format(
					System.currentTimeMillis(), "MM-dd HH:mm"));
			Ex.Perference(fragment.context2).putLong(
					"config_pre_tag_log_hot_list_refresh_time",
					System.currentTimeMillis());
		}
	}
}
