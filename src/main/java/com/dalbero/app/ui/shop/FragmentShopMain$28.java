/*
 * Click listener for effect entry 0 that uses the entry's own url, not a product's p_url. Login is
 * demanded only when there is somewhere to go, so a logged-out tap on an entry with an empty url
 * does nothing.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ShopEffectproducts;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;

class FragmentShopMain$28 implements View.OnClickListener {
	final FragmentShopMain fragment;
	final ArrayList effectProducts;

	FragmentShopMain$28(
			FragmentShopMain fragmentShopMain,
			ArrayList arrayList) {
		this.fragment = fragmentShopMain;
		this.effectProducts = arrayList;
	}

	public void onClick(View v) {
		// Trace: an empty url enters this branch and the inner check skips it; a non-empty url
		// with login opens the page; a non-empty url without login falls to else.
		if (Ex.String().isEmpty(
				((ShopEffectproducts) this.effectProducts.get(0)).url)
				|| KLApplication.isLoggedIn()) {
			if (!Ex.String().isEmpty(
					((ShopEffectproducts) this.effectProducts.get(0)).url)) {
				Intent param1 = new Intent(fragment.context2,
						WebYouZanActivity.class);
				param1.putExtra("shop_youzan_url",
						((ShopEffectproducts) this.effectProducts.get(0)).url);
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
