/*
 * Click handler. For a logged-in user it opens WebYouZanActivity with the p_url of product 1 in
 * entry 2 of the captured effectProducts list. Otherwise it passes LoginActivity.class and a
 * marker bundle to Ex.Activity(...).b.
 */
package com.dalbero.app.ui.main.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ab.f.ac;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ShopEffectproducts;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.main.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;

// classes : com.dalbero.app.ui.main.shop.FragmentShopMain$16
class FragmentShopMain$16
implements View.OnClickListener {
    final FragmentShopMain this$0;
    /**
     * The constructor stores the caller's list by reference without copying it, so the list is
     * read as it stands at click time.
     */
    final ArrayList val$effectProducts;

    FragmentShopMain$16(FragmentShopMain fragmentShopMain, ArrayList arrayList) {
        this.this$0 = fragmentShopMain;
        this.val$effectProducts = arrayList;
    }

    @Override
    public void onClick(View v) {
        if (KLApplication.isLoggedIn()) {
            // The list needs at least three entries, and entry 2 needs at least two products, or
            // get throws. The Intent is built only when ac.b returns false for the URL; otherwise
            // the click does nothing.
            if (!ac.b(((ShopEffectproducts)this.val$effectProducts.get(2)).shopProducts.productsList.get(1).p_url)) {
                Intent intent = new Intent(this.this$0.context, WebYouZanActivity.class);
                intent.putExtra("shop_youzan_url", ((ShopEffectproducts)this.val$effectProducts.get(2)).shopProducts.productsList.get(1).p_url);
                this.this$0.startActivity(intent);
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
        Ex.Activity(this.this$0.activity).b(LoginActivity.class, bundle);
    }
}
