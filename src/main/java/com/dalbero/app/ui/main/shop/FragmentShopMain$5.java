/*
 * Footer click handler for the shop list. A logged-out user goes to LoginActivity. A logged-in
 * user opens shopListData.out_url in WebYouZanActivity, but only while the footer hint shows one
 * fixed text.
 */
package com.dalbero.app.ui.main.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.main.pub.WebYouZanActivity;
import com.torsano.lib.core.utils.Ex;

class FragmentShopMain$5
  implements View.OnClickListener
{
  final FragmentShopMain fragment;

  FragmentShopMain$5(FragmentShopMain paramFragmentShopMain)
  {
    fragment = paramFragmentShopMain;
  }

  @Override
  public void onClick(View paramView)
  {
    if (!KLApplication.isLoggedIn())
    {
      Bundle localBundle = new Bundle();
      localBundle.putString("fromFragmentShopMain", "fromFragmentShopMain");
      Ex.Activity(fragment.activity).startActivity(LoginActivity.class, localBundle);
      return;
    }
    // The footer acts as a link only when its hint text equals this literal exactly. Any other
    // hint makes the click do nothing, and out_url is passed on without further checks.
    if (fragment.listView.getFootView().mHintView.getText().toString().equals("去寻觅更多商品"))
    {
      Intent localIntent = new Intent(fragment.context, WebYouZanActivity.class);
      localIntent.putExtra("shop_youzan_url", fragment.shopListData.out_url);
      fragment.startActivity(localIntent);
    }
  }
}
