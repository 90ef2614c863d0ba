/*
 * Pull-to-refresh handler. Unless retryCount exceeds 1, it resets paging to page 1, empties the
 * adapter, attaches a new load-more callback, asks for fresh data and stores the refresh time in
 * preferences.
 */
package com.dalbero.app.ui.main.shop;

import com.dalbero.app.util.ClickFilter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;

class FragmentShopMain$4
  implements IXListViewRefreshListener
{
  final FragmentShopMain fragment;

  FragmentShopMain$4(FragmentShopMain paramFragmentShopMain)
  {
    fragment = paramFragmentShopMain;
  }

  @Override
  public void onRefresh()
  {
    // With retryCount at 2 or more, only the refresh header is closed, stamped with the current
    // time in MM-dd HH:mm form. No request is made and no state is reset.
    if (fragment.retryCount > 1)
    {
      fragment.listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
      return;
    }
    fragment.pageNumber = 1;
    fragment.isRefreshRequest = true;
    if (fragment.shopAdapter != null)
      fragment.shopAdapter.clear();
    // A fresh FragmentShopMain$4$1 is attached on every refresh that gets past the retry check.
    fragment.listView.setPullLoadEnable(new FragmentShopMain$4$1(this));
    fragment.requestData();
    fragment.listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
    // The stored value is in epoch milliseconds and is written after requestData and stopRefresh
    // return.
    Ex.Perference(fragment.context).putLong("config_pre_tag_log_hot_list_refresh_time", System.currentTimeMillis());
  }
}
