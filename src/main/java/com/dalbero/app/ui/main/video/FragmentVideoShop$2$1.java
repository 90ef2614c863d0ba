package com.dalbero.app.ui.main.video;

import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;

class FragmentVideoShop$2$1 implements IXListViewLoadMore {
  final FragmentVideoShop$2 refreshListener;

  FragmentVideoShop$2$1(FragmentVideoShop$2 refreshListener) {
    this.refreshListener = refreshListener;
  }

  @Override
  public void onLoadMore() {
    // Load-more listener installed by pull-refresh; like the first one, it flags loadMore before
    // requesting the next page.
    refreshListener.shop.loadMore = true;
    this.refreshListener.shop.startRequest("http://api.videoapp.example/collection/getCollectionByUid.do",
        1, false, 103, false);
  }
}
