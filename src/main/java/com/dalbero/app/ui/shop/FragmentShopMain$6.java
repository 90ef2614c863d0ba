/*
 * Click listener for the list footer. A logged-in user is taken to shopListData.out_url in the web
 * shop activity, but only while the footer hint shows the exact text compared below. Logged-out
 * users go to login first.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

class FragmentShopMain$6 implements View.OnClickListener {
	final FragmentShopMain fragment;

	FragmentShopMain$6(FragmentShopMain fragmentShopMain) {
		this.fragment = fragmentShopMain;
	}

	public void onClick(View v) {
		if (KLApplication.isLoggedIn()) {
			// The match is on the displayed text, so changing that hint anywhere without updating
			// this literal silently disables the link.
			if (fragment.xListView.getFootView()
					.mHintView.getText().toString()
					.equals("去寻觅更多商品")) {
				Intent param1 = new Intent(fragment.context2,
						WebYouZanActivity.class);
				param1.putExtra("shop_youzan_url",
						fragment.shopListData.out_url);
				fragment.startActivity(param1);
			}
		} else {
			Bundle param2 = new Bundle();
			param2.putString("fromFragmentShopMain",
					"fromFragmentShopMain");
			Ex.Activity(fragment.activity).startNew(
					LoginActivity.class, param2);
		}
	}
}
