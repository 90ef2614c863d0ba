/*
 * Page-change listener that stores each newly selected banner page index in the fragment's
 * currentBannerIndex and ignores the scroll callbacks.
 */
package com.dalbero.app.ui.shop;

import android.support.v4.view.ViewPager;

class FragmentShopMain$1
  implements ViewPager.OnPageChangeListener
{
  final FragmentShopMain owner;

  FragmentShopMain$1(FragmentShopMain paramFragmentShopMain)
  {
    this.owner = paramFragmentShopMain;
  }

  @Override
  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  @Override
  public void onPageSelected(int paramInt)
  {
    // Lets the auto-advance in FragmentShopMain$2 carry on from a page the user swiped to by hand.
    this.owner.currentBannerIndex = paramInt;
  }

  @Override
  public void onPageScrollStateChanged(int paramInt)
  {
  }
}
