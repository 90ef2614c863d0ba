/*
 * Keeps the owner's bannerPosition in step with the page the user selects, so BannerAutoScrollTask
 * continues from there; the scroll callbacks do nothing.
 */
package com.dalbero.app.ui.community;

import android.support.v4.view.ViewPager;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
    final OfficialAnnouncementActivity owner;

    BannerPageChangeListener(OfficialAnnouncementActivity activity) {
        super();
        owner = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        owner.bannerPosition = arg0;
    }

}
