/*
 * Sends a shop-banner tap to the shop web page when a user is logged in, and to the login screen
 * with a marker extra otherwise.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ShopBanners;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

class ShopBannerClickListener implements View.OnClickListener {
    final ShopBannerPagerAdapter adapter;
    final ShopBanners banners;

    ShopBannerClickListener(ShopBannerPagerAdapter adapterArg, ShopBanners bannersArg) {
        adapter = adapterArg;
        banners = bannersArg;
    }

    @Override
    public void onClick(View v) {
        if (!KLApplication.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
            Ex.Activity(adapter.context).startNew(LoginActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            // A null or empty url leaves the tap with no effect for a logged-in user; the null
            // check comes first so equals never runs on null.
            if (banners.url != null && !banners.url.equals("")) {
                bundle.putString("shop_youzan_url", banners.url);
                Ex.Activity(adapter.context).startNew(WebYouZanActivity.class, bundle);
            }
        }
    }
}
