package com.dalbero.app.ui.me;

import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;

/**
 * Load-more listener; the request code 1 equals REQUEST_LECTURES, so replies take the lecture-list
 * branch in onSuccess.
 */
class FragmentMeDetailLog$1 implements IXListViewLoadMore {

   final FragmentMeDetailLog fragment;

   FragmentMeDetailLog$1(FragmentMeDetailLog fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onLoadMore() {
      // Set before requesting so a non-empty reply advances pageIndex.
      this.fragment.isLoadingMore = true;
      this.fragment.requestData("http://app.lectures.example/bl/getMyLectures.do", 1, false, 103, false);
   }
}
