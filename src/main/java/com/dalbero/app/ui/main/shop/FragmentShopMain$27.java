/*
 * Click handler for the first ShopEffectproducts entry. It opens that entry's url in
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

class FragmentShopMain$27
  implements View.OnClickListener
{
  final FragmentShopMain fragment;
  final ArrayList effectProducts;

  FragmentShopMain$27(FragmentShopMain paramFragmentShopMain, ArrayList paramArrayList)
  {
    fragment = paramFragmentShopMain;
    effectProducts = paramArrayList;
  }

  @Override
  public void onClick(View paramView)
  {
    // Login is asked for only when ac.b returns false for the url. For example, a logged-out user
    // tapping an entry whose url ac.b returns true for skips both branches, and no screen opens.
    if ((!ac.b(((ShopEffectproducts)effectProducts.get(0)).url)) && (!KLApplication.isLoggedIn()))
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
      Ex.Activity(fragment.activity).startActivity(LoginActivity.class, localBundle);
      return;
    }
    // When ac.b returns false, this point is reached only by a logged-in user, because the branch
    // above returns otherwise; the url goes under the shop_youzan_url extra.
    if (!ac.b(((ShopEffectproducts)effectProducts.get(0)).url))
    {
      Intent localIntent = new Intent(fragment.context, WebYouZanActivity.class);
      localIntent.putExtra("shop_youzan_url", ((ShopEffectproducts)effectProducts.get(0)).url);
      fragment.startActivity(localIntent);
    }
  }
}
