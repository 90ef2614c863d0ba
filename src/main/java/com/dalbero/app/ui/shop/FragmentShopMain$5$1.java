/*
 * Load-more listener that FragmentShopMain$5 installs on every pull-to-refresh. It reaches the
 * fragment through that refresh listener and issues the same product-page request as
 * FragmentShopMain$4.
 */
package com.dalbero.app.ui.shop;

import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;

class FragmentShopMain$5$1 implements IXListViewLoadMore {
	final FragmentShopMain$5 refreshListener;

	FragmentShopMain$5$1(FragmentShopMain$5 fragmentShopMain$5) {
		this.refreshListener = fragmentShopMain$5;
	}

	public void onLoadMore() {
		refreshListener.fragment.pageIncrementPending = true;
		refreshListener.fragment.requestData("https://app.shopping.example/yzshop/product.do",
				2, false, 102, false);
	}
}
