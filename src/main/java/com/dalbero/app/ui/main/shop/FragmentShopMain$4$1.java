/*
 * Load-more callback that FragmentShopMain$4 installs on each refresh. It reaches the fragment
 * through the parent listener and sends the same product request as FragmentShopMain$3.
 */
package com.dalbero.app.ui.main.shop;

import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;

class FragmentShopMain$4$1
  implements IXListViewLoadMore
{
  final FragmentShopMain$4 parentListener;

  FragmentShopMain$4$1(FragmentShopMain$4 param4)
  {
    parentListener = param4;
  }

  @Override
  public void onLoadMore()
  {
    parentListener.fragment.isRefreshRequest = true;
    parentListener.fragment.sendRequest("https://app.shop.example/yzshop/product.do", 2, false, 102, false);
  }
}
