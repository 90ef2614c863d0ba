/*
 * Click listener for the product slot beside the one in FragmentShopMain$26. It reads product 3 of
 * effect entry 4 instead of product 2 and otherwise behaves the same. Logged-in users open that
 * product's p_url in the web shop activity, and anyone else is sent to LoginActivity with the
 * from-shop marker.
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

class FragmentShopMain$27 implements View.OnClickListener {
	final FragmentShopMain fragment;
	final ArrayList effectProducts;

	FragmentShopMain$27(
			FragmentShopMain fragmentShopMain,
			ArrayList arrayList) {
		this.fragment = fragmentShopMain;
		this.effectProducts = arrayList;
	}

	public void onClick(View v) {
		if (KLApplication.isLoggedIn()) {
			// The check and the extra below walk the same path, entry 4 then product 3, so
			// changing one index means changing both; an empty p_url does nothing.
			if (!Ex
					.String()
					.isEmpty(
							((ShopEffectproducts) this.effectProducts
									.get(4)).shopProducts.productsList
									.get(3).p_url)) {
				Intent param1 = new Intent(fragment.context2,
						WebYouZanActivity.class);
				param1.putExtra("shop_youzan_url",
						((ShopEffectproducts) this.effectProducts.get(4)).shopProducts.productsList
								.get(3).p_url);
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
