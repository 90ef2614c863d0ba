/*
 * Click listener for the first product slot, product 0 of effect entry 0 of the captured list. The
 * login test comes first, so a logged-out user is always sent to LoginActivity, even when the slot
 * has no url. Only a logged-in user with a non-empty p_url reaches the web shop activity.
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

class FragmentShopMain$8 implements View.OnClickListener {
	final FragmentShopMain fragment;
	final ArrayList effectProducts;

	FragmentShopMain$8(
			FragmentShopMain fragmentShopMain,
			ArrayList arrayList) {
		this.fragment = fragmentShopMain;
		this.effectProducts = arrayList;
	}

	public void onClick(View v) {
		if (!KLApplication.isLoggedIn()) {
			Bundle param1 = new Bundle();
			param1.putString("fromFragmentShopMain",
					"fromFragmentShopMain");
			Ex.Activity(fragment.activity).startNew(
					LoginActivity.class, param1);
		} else if (!Ex
				.String()
				.isEmpty(
						((ShopEffectproducts) this.effectProducts.get(0)).shopProducts.productsList
								.get(0).p_url)) {
			Intent param2 = new Intent(fragment.context2,
					WebYouZanActivity.class);
			param2.putExtra("shop_youzan_url",
					((ShopEffectproducts) this.effectProducts.get(0)).shopProducts.productsList
							.get(0).p_url);
			fragment.startActivity(param2);
		}
	}
}
