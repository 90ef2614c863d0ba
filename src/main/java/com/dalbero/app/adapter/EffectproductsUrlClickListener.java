/*
 * Sends a tap on a product group to WebYouZanActivity with the group's own url, or to
 * LoginActivity when no user is logged in.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ShopEffectproducts;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

class EffectproductsUrlClickListener implements View.OnClickListener {
	final EffectproductsAdapter adapter;
    final ShopEffectproducts products;

    EffectproductsUrlClickListener(EffectproductsAdapter adapter, ShopEffectproducts products) {
        this.adapter = adapter;
        this.products = products;
    }

    public void onClick(View v) {
    	// A null or empty url makes the tap do nothing, so the login check only happens when there
    	// is a page to request. For example, url "" starts no screen at all.
    	if(products.url!=null&&!products.url.equals("")){
    		 if (!KLApplication.isLoggedIn()) {
                 Bundle login = new Bundle();
                 login.putString("fromFragmentShopMain", "fromFragmentShopMain");
                 Ex.Activity(adapter.context).startNew(LoginActivity.class,login);
             } else {
            	 	Bundle videoBundle = new Bundle();
            	 	// The raw url goes under shop_youzan_url, the same key the banner and
            	 	// product-slot listeners use for WebYouZanActivity.
            	 	videoBundle.putString("shop_youzan_url", products.url);
					Ex.Activity(adapter.context).startNew(WebYouZanActivity.class,videoBundle);
             }
    	}
    }
}
