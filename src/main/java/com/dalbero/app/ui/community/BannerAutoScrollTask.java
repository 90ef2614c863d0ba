/*
 * Auto-scrolls the owner's banner pager one page per run and reposts itself after twice
 * defaultTimeoutMs, stopping once the pager is null or holds at most one banner.
 */
package com.dalbero.app.ui.community;

import com.dalbero.app.core.AppConstants;

class BannerAutoScrollTask implements Runnable {
    final OfficialAnnouncementActivity owner;

    BannerAutoScrollTask(OfficialAnnouncementActivity activity) {
        super();
        owner = activity;
    }

    @Override
    public void run() {
        if (owner.bannerPager != null && owner.bannerCount > 1) {
            if (owner.bannerPosition == owner.bannerCount - 1) {
                // Setting -1 lets the increment wrap: with 3 banners, position 2 becomes 0.
                owner.bannerPosition = -1;
            }
            owner.bannerPager.setCurrentItem(++owner.bannerPosition);
            owner.handler.removeCallbacks(this);
            owner.handler.postDelayed(this, AppConstants.PreferenceKeys.defaultTimeoutMs * 2);
        }
    }
}
