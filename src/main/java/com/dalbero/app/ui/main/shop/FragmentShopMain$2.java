/*
 * Advances the banner pager by one page, wrapping after the last, then reschedules itself on
 * bannerHandler. When the pager is null or there is at most one banner, it does not repost, so the
 * cycle stops.
 */
package com.dalbero.app.ui.main.shop;

import com.dalbero.app.core.AppConfig;

// classes : com.dalbero.app.ui.main.shop.FragmentShopMain$2
class FragmentShopMain$2
implements Runnable {
    final FragmentShopMain this$0;

    FragmentShopMain$2(FragmentShopMain fragmentShopMain) {
        this.this$0 = fragmentShopMain;
    }

    @Override
    public void run() {
        if (this.this$0.bannerPager != null && this.this$0.bannerCount > 1) {
            // Resetting to -1 lets the pre-increment below land on page 0. For example, with
            // bannerCount 3 and bannerIndex 2, the next page shown is 0.
            if (this.this$0.bannerIndex == this.this$0.bannerCount - 1) {
                this.this$0.bannerIndex = -1;
            }
            this.this$0.bannerPager.setCurrentItem(++this.this$0.bannerIndex);
            // Clearing pending posts of this Runnable first leaves a single queued run, so
            // repeated calls don't stack timers.
            this.this$0.bannerHandler.removeCallbacks(this);
            this.this$0.bannerHandler.postDelayed(this, 2 * AppConfig.bannerTiming.interval);
        }
    }
}
