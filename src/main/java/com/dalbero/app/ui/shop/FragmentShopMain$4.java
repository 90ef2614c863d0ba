/*
 * Load-more listener for the shop list. It sets pageIncrementPending and requests the next product
 * page through requestData, passing the same arguments as FragmentShopMain$5$1.
 */
package com.dalbero.app.ui.shop;

import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;

class FragmentShopMain$4 implements IXListViewLoadMore {
	final FragmentShopMain fragment;

	FragmentShopMain$4(FragmentShopMain fragmentShopMain) {
		this.fragment = fragmentShopMain;
	}

	public void onLoadMore() {
		// The flag is set before the request, so requestData sees it when it runs.
		fragment.pageIncrementPending = true;
		fragment.requestData("https://app.shopping.example/yzshop/product.do",
				2, false, 102, false);
	}
}
