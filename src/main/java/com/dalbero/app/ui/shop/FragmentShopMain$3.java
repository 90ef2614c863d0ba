/*
 * Click listener for the countdown section of the loaded shop data, which opens
 * shopData.countdown.url in the web shop activity. A click is ignored while that url is null or
 * empty.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

class FragmentShopMain$3 implements View.OnClickListener {
	final FragmentShopMain fragment;

	FragmentShopMain$3(FragmentShopMain fragmentShopMain) {
		this.fragment = fragmentShopMain;
	}

	public void onClick(View v) {
		// The null test has to come first, because equals would otherwise be called on null.
		if (fragment.shopData.countdown.url == null) {
			return;
		} else if (fragment.shopData.countdown.url.equals("")) {
			return;
		} else {
			// A click from the view with id imageView_toTop skips the login requirement and opens
			// the page even when logged out; any other view asks for login first.
			if (!KLApplication.isLoggedIn()
					&& v.getId() != R.id.imageView_toTop) {
				Bundle param0 = new Bundle();
				param0.putString("fromFragmentShopMain",
						"fromFragmentShopMain");
				Ex.Activity(fragment.activity).startNew(
						LoginActivity.class, param0);
			} else {
				Intent param1 = new Intent(fragment.context2,
						WebYouZanActivity.class);
				param1.putExtra("shop_youzan_url",
						fragment.shopData.countdown.url);
				fragment.startActivity(param1);
			}
		}
	}
}
