/*
 * Click handler for one product tile. A logged-out user is sent to LoginActivity. Otherwise it
 * opens WebYouZanActivity on p_url of the fourth product inside the fifth ShopEffectproducts
 * entry.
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

class FragmentShopMain$26
  implements View.OnClickListener
{
  final FragmentShopMain fragment;
  final ArrayList effectProducts;

  FragmentShopMain$26(FragmentShopMain paramFragmentShopMain, ArrayList paramArrayList)
  {
    fragment = paramFragmentShopMain;
    effectProducts = paramArrayList;
  }

  @Override
  public void onClick(View paramView)
  {
    // The login check runs before any url test, so a logged-out user reaches LoginActivity even
    // when the tile has no usable link; the Bundle carries the fromFragmentShopMain marker.
    if (!KLApplication.isLoggedIn())
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
      Ex.Activity(fragment.activity).startActivity(LoginActivity.class, localBundle);
      return;
    }
    // effectProducts needs at least five entries and that productsList at least four, or get
    // throws; when ac.b returns true for the url the click does nothing.
    if (!ac.b(((ShopEffectproducts)effectProducts.get(4)).shopProducts.productsList.get(3).p_url))
    {
      Intent localIntent = new Intent(fragment.context, WebYouZanActivity.class);
      localIntent.putExtra("shop_youzan_url", ((ShopEffectproducts)effectProducts.get(4)).shopProducts.productsList.get(3).p_url);
      fragment.startActivity(localIntent);
    }
  }
}
