/*
 * Click handler for the fifth ShopEffectproducts entry. It opens that entry's url in
 * WebYouZanActivity, and sends a logged-out user to LoginActivity first.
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

class FragmentShopMain$31
  implements View.OnClickListener
{
  final FragmentShopMain fragment;
  final ArrayList effectProducts;

  FragmentShopMain$31(FragmentShopMain paramFragmentShopMain, ArrayList paramArrayList)
  {
    fragment = paramFragmentShopMain;
    effectProducts = paramArrayList;
  }

  @Override
  public void onClick(View paramView)
  {
    // effectProducts must hold at least five entries for get(4). A logged-out tap on an entry
    // whose url ac.b returns true for does nothing at all.
    if ((!ac.b(((ShopEffectproducts)effectProducts.get(4)).url)) && (!KLApplication.isLoggedIn()))
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
      Ex.Activity(fragment.activity).startActivity(LoginActivity.class, localBundle);
      return;
    }
    // The same test is repeated after the login branch, so a logged-in user opens the page only
    // when ac.b returns false for the url.
    if (!ac.b(((ShopEffectproducts)effectProducts.get(4)).url))
    {
      Intent localIntent = new Intent(fragment.context, WebYouZanActivity.class);
      localIntent.putExtra("shop_youzan_url", ((ShopEffectproducts)effectProducts.get(4)).url);
      fragment.startActivity(localIntent);
    }
  }
}
