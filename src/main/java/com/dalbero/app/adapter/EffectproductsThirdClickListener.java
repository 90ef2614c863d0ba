/*
 * Sends a tap on the third product slot of a shop product group to WebYouZanActivity, or to
 * LoginActivity when no user is logged in. The URL is read from the third entry of
 * products.shopProducts.productsList at tap time.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ShopEffectproducts;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

class EffectproductsThirdClickListener implements View.OnClickListener {
    final EffectproductsAdapter adapter;
    final ShopEffectproducts products;

    EffectproductsThirdClickListener(EffectproductsAdapter adapter, ShopEffectproducts products) {
        this.adapter = adapter;
        this.products = products;
    }

    public void onClick(View v) {
		if (!KLApplication.isLoggedIn()) {
            Bundle login = new Bundle();
            login.putString("fromFragmentShopMain", "fromFragmentShopMain");
            Ex.Activity(adapter.context).startNew(LoginActivity.class,login);
        } else {
		    	Bundle videoBundle = new Bundle();
		    	// get(2) needs the list to hold at least three entries. A shorter list throws here
		    	// instead of requesting the page.
		    	videoBundle.putString("shop_youzan_url", products.shopProducts.productsList.get(2).p_url);
		    	Ex.Activity(adapter.context).startNew(WebYouZanActivity.class,videoBundle);
        }
    }
}
