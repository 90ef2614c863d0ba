/*
 * Opens a product's shop page on tap for logged-in users, and the login screen with a marker extra
 * for everyone else.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ShopListProducts;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

class ShopProductClickListener implements View.OnClickListener {
    final ShopAdapter adapter;
    final ShopListProducts products;

    ShopProductClickListener(ShopAdapter adapterArg, ShopListProducts productsArg) {
        adapter = adapterArg;
        products = productsArg;
    }

    @Override
    public void onClick(View v) {
        // Login state is checked on each click, not when the listener is built, so logging in
        // afterwards changes what the same tap does.
        if (!KLApplication.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
            Ex.Activity(adapter.context).startNew(LoginActivity.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("shop_youzan_url", products.p_url);
            Ex.Activity(adapter.context).startNew(WebYouZanActivity.class, bundle);
        }
    }
}
