/*
 * Load-more callback for the shop list. It sets the fragment's isRefreshRequest and sends the
 * product request with the same fixed arguments as FragmentShopMain$4$1.
 */
package com.dalbero.app.ui.main.shop;

import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;

class FragmentShopMain$3
  implements IXListViewLoadMore
{
  final FragmentShopMain fragment;

  FragmentShopMain$3(FragmentShopMain paramFragmentShopMain)
  {
    fragment = paramFragmentShopMain;
  }

  @Override
  public void onLoadMore()
  {
    fragment.isRefreshRequest = true;
    fragment.sendRequest("https://app.shop.example/yzshop/product.do", 2, false, 102, false);
  }
}
