/*
 * Click handler for the second ShopEffectproducts entry. It opens that entry's url in
 * WebYouZanActivity, and sends a logged-out user to LoginActivity when the url passes the ac.b
 * test.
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

class FragmentShopMain$28
  implements View.OnClickListener
{
  final FragmentShopMain fragment;
  final ArrayList effectProducts;

  FragmentShopMain$28(FragmentShopMain paramFragmentShopMain, ArrayList paramArrayList)
  {
    fragment = paramFragmentShopMain;
    effectProducts = paramArrayList;
  }

  @Override
  public void onClick(View paramView)
  {
    // Index 1 must exist in effectProducts, or get throws. A logged-out tap on an entry whose url
    // ac.b returns true for falls through both branches and does nothing.
    if ((!ac.b(((ShopEffectproducts)effectProducts.get(1)).url)) && (!KLApplication.isLoggedIn()))
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
      Ex.Activity(fragment.activity).startActivity(LoginActivity.class, localBundle);
      return;
    }
    // The url is read again from index 1 rather than kept in a local. It is handed to
    // WebYouZanActivity under the shop_youzan_url extra.
    if (!ac.b(((ShopEffectproducts)effectProducts.get(1)).url))
    {
      Intent localIntent = new Intent(fragment.context, WebYouZanActivity.class);
      localIntent.putExtra("shop_youzan_url", ((ShopEffectproducts)effectProducts.get(1)).url);
      fragment.startActivity(localIntent);
    }
  }
}
