package com.dalbero.app.ui.main.video;

import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;

/**
 * 上拉加载更多
 *
 */
class FragmentVideoShop$1 implements IXListViewLoadMore {
  final FragmentVideoShop shop;

  FragmentVideoShop$1(FragmentVideoShop shop) {
    this.shop = shop;
  }

  @Override
  public void onLoadMore() {
    // Flag set before the request so the arriving batch advances pageNo.
    shop.loadMore = true;
    shop.startRequest("http://api.videoapp.example/collection/getCollectionByUid.do", 1, false, 103,
        false);
  }
}
