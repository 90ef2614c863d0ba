/*
 * Click handler for the first product of the first ShopEffectproducts entry. It sends a logged-out
 * user to LoginActivity, otherwise opens that product's p_url in WebYouZanActivity.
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

class FragmentShopMain$7
  implements View.OnClickListener
{
  final FragmentShopMain fragment;
  final ArrayList effectProducts;

  FragmentShopMain$7(FragmentShopMain paramFragmentShopMain, ArrayList paramArrayList)
  {
    fragment = paramFragmentShopMain;
    effectProducts = paramArrayList;
  }

  @Override
  public void onClick(View paramView)
  {
    // Login is checked before the url, so a logged-out user is redirected even when the product
    // has no usable link. The Bundle carries the fromFragmentShopMain marker.
    if (!KLApplication.isLoggedIn())
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
      Ex.Activity(fragment.activity).startActivity(LoginActivity.class, localBundle);
      return;
    }
    // effectProducts and its first productsList must be non-empty, or get throws. When ac.b
    // returns true for p_url the click has no effect.
    if (!ac.b(((ShopEffectproducts)effectProducts.get(0)).shopProducts.productsList.get(0).p_url))
    {
      Intent localIntent = new Intent(fragment.context, WebYouZanActivity.class);
      localIntent.putExtra("shop_youzan_url", ((ShopEffectproducts)effectProducts.get(0)).shopProducts.productsList.get(0).p_url);
      fragment.startActivity(localIntent);
    }
  }
}
