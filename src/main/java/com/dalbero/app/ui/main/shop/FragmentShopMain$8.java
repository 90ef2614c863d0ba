/*
 * Click handler for the second product of the first ShopEffectproducts entry. It sends a
 * logged-out user to LoginActivity, otherwise opens that product's p_url in WebYouZanActivity.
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

class FragmentShopMain$8
  implements View.OnClickListener
{
  final FragmentShopMain fragment;
  final ArrayList effectProducts;

  FragmentShopMain$8(FragmentShopMain paramFragmentShopMain, ArrayList paramArrayList)
  {
    fragment = paramFragmentShopMain;
    effectProducts = paramArrayList;
  }

  @Override
  public void onClick(View paramView)
  {
    // The redirect does not depend on the product's link, so every logged-out tap lands on
    // LoginActivity and returns before any list access.
    if (!KLApplication.isLoggedIn())
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
      Ex.Activity(fragment.activity).startActivity(LoginActivity.class, localBundle);
      return;
    }
    // get(1) requires at least two products in the first entry's productsList. A true result from
    // ac.b for p_url leaves the click without effect.
    if (!ac.b(((ShopEffectproducts)effectProducts.get(0)).shopProducts.productsList.get(1).p_url))
    {
      Intent localIntent = new Intent(fragment.context, WebYouZanActivity.class);
      localIntent.putExtra("shop_youzan_url", ((ShopEffectproducts)effectProducts.get(0)).shopProducts.productsList.get(1).p_url);
      fragment.startActivity(localIntent);
    }
  }
}
