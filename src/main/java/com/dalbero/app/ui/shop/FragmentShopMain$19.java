/*
 * Click handler for one shop tile. A signed-out user is sent to LoginActivity with a marker extra.
 * A signed-in user has product 3 of shop entry 2 opened through its p_url in WebYouZanActivity.
 */
package com.dalbero.app.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ShopEffectproducts;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;

class FragmentShopMain$19
  implements View.OnClickListener
{
  final FragmentShopMain owner;
  /**
   * Referenced, not copied, so each click sees the list's current state.
   */
  final ArrayList shopList;

  FragmentShopMain$19(FragmentShopMain paramFragmentShopMain, ArrayList paramArrayList)
  {
    this.owner = paramFragmentShopMain;
    this.shopList = paramArrayList;
  }

  @Override
  public void onClick(View paramView)
  {
    // Checked on each click, so signing in changes the outcome without rebuilding the listener.
    if (!KLApplication.isLoggedIn())
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
      Ex.Activity(this.owner.activity).startNew(LoginActivity.class, localBundle);
    }
    else if (!Ex.String().isEmpty(((ShopEffectproducts)this.shopList.get(2)).shopProducts.productsList.get(3).p_url))
    {
      // Only reached for a URL that passes the isEmpty check. shopList.get(2) requires 3 or more
      // entries, and entry 2's productsList requires index 3.
      Intent localIntent = new Intent(this.owner.context2, WebYouZanActivity.class);
      localIntent.putExtra("shop_youzan_url", ((ShopEffectproducts)this.shopList.get(2)).shopProducts.productsList.get(3).p_url);
      this.owner.startActivity(localIntent);
    }
  }
}
