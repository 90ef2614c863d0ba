/*
 * Click handler for the third ShopEffectproducts entry. A logged-out user goes to LoginActivity. A
 * logged-in user gets that entry's url opened in WebYouZanActivity, unless ac.b returns true for
 * it.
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

class FragmentShopMain$29
  implements View.OnClickListener
{
  final FragmentShopMain fragment;
  final ArrayList effectProducts;

  FragmentShopMain$29(FragmentShopMain paramFragmentShopMain, ArrayList paramArrayList)
  {
    fragment = paramFragmentShopMain;
    effectProducts = paramArrayList;
  }

  @Override
  public void onClick(View paramView)
  {
    // The login redirect is tied to the url test, so an entry whose url ac.b returns true for
    // never prompts a login. The list needs at least three entries for get(2).
    if ((!ac.b(((ShopEffectproducts)effectProducts.get(2)).url)) && (!KLApplication.isLoggedIn()))
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
      Ex.Activity(fragment.activity).startActivity(LoginActivity.class, localBundle);
      return;
    }
    // A logged-in user passes here with the same url test as above. A true result from ac.b leaves
    // the click without effect.
    if (!ac.b(((ShopEffectproducts)effectProducts.get(2)).url))
    {
      Intent localIntent = new Intent(fragment.context, WebYouZanActivity.class);
      localIntent.putExtra("shop_youzan_url", ((ShopEffectproducts)effectProducts.get(2)).url);
      fragment.startActivity(localIntent);
    }
  }
}
