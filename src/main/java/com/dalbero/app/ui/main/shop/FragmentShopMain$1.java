/*
 * Keeps the banner position in the enclosing FragmentShopMain up to date. Each newly selected page
 * is copied into bannerIndex, so the auto-advance Runnable carries on from the page the user
 * picked.
 */
package com.dalbero.app.ui.main.shop;

import android.support.v4.view.ViewPager;

// classes : com.dalbero.app.ui.main.shop.FragmentShopMain$1
class FragmentShopMain$1
implements ViewPager.OnPageChangeListener {
    final FragmentShopMain this$0;

    FragmentShopMain$1(FragmentShopMain fragmentShopMain) {
        this.this$0 = fragmentShopMain;
    }

    @Override
    public void onPageScrollStateChanged(int n2) {
    }

    @Override
    public void onPageScrolled(int n2, float f2, int n3) {
    }

    @Override
    public void onPageSelected(int n2) {
        this.this$0.bannerIndex = n2;
    }
}
