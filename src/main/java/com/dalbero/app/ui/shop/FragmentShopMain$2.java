/*
 * Runnable that advances the banner pager one page, wraps to page 0 after the last page, and then
 * reposts itself.
 */
package com.dalbero.app.ui.shop;

import com.dalbero.app.core.AppConstants;

class FragmentShopMain$2
  implements Runnable
{
  final FragmentShopMain owner;

  FragmentShopMain$2(FragmentShopMain paramFragmentShopMain)
  {
    this.owner = paramFragmentShopMain;
  }

  @Override
  public void run()
  {
    // With no pager, or with 0 or 1 banners, it returns without reposting, which ends the loop.
    if ((this.owner.bannerPager != null) && (this.owner.bannerCount > 1))
    {
      // wrap around to the first banner after the last one
      if (this.owner.currentBannerIndex == -1 + this.owner.bannerCount)
        this.owner.currentBannerIndex = -1;
      // Example: with count 3 and index 2, the index resets to -1 and the pre-increment shows page
      // 0.
      this.owner.bannerPager.setCurrentItem(++this.owner.currentBannerIndex);
      // Removing first keeps a single pending copy.
      this.owner.handler.removeCallbacks(this);
      this.owner.handler.postDelayed(this, AppConstants.PreferenceKeys.defaultTimeoutMs * 2);
    }
  }
}
