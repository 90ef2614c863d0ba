package com.dalbero.app.ui.main.video;

import com.dalbero.app.util.ClickFilter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;

/**
 * 下拉刷新
 *
 */
class FragmentVideoShop$2 implements IXListViewRefreshListener {
  final FragmentVideoShop shop;

  FragmentVideoShop$2(FragmentVideoShop shop) {
    this.shop = shop;
  }

  @Override
  public void onRefresh() {
    // Restart at page 1 and drop the old items so fresh results replace them rather than append.
    shop.pageNo = 1;
    shop.loadMore = true;
    if (shop.adapter != null) shop.adapter.clearData();
    shop.listView.setPullLoadEnable(new FragmentVideoShop$2$1(this));
    shop.prepareLoad();
    shop.listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(),
        "MM-dd HH:mm"));
    // Saved under the same key setupListView reads, so the next view shows this time.
    Ex.Perference(shop.context).a(
        "config_pre_tag_user_collection_video_list_refresh_time",
        System.currentTimeMillis());
  }
}
