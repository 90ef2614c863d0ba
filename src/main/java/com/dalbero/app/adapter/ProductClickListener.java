/*
 * Chooses where a product click leads from its pUrl: URLs containing the shop marker need a
 * logged-in user and go to a separate web activity under their own key, and all other URLs open
 * WebActivity with EXTRA_URL.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

class ProductClickListener implements View.OnClickListener {
    final ProductAdapter adapter;
    final NetProduct product;

    ProductClickListener(ProductAdapter adapter, NetProduct product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        if (product.pUrl.contains("fromdmrtoshop=true")) {
            // A logged-out user is sent to login tagged with ProductAdapter.TAG, and the bundle
            // built above is left unused.
            if (!KLApplication.isLoggedIn()) {
                KLApplication.startLogin(adapter.context, ProductAdapter.TAG);
            } else {
                bundle.putString("shop_youzan_url", product.pUrl);
                Ex.Activity(adapter.context).startNew(WebYouZanActivity.class, bundle);
            }
        } else {
            bundle.putString(WebActivity.EXTRA_URL, product.pUrl);
            Ex.Activity(adapter.context).startNew(WebActivity.class, bundle);
        }
    }
}
