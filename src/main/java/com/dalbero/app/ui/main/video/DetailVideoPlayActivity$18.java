/*
 * Subtitle menu listener. Item 0 records screenSizeIndex 0 and shows subtitleText, item 1 records
 * 1 and hides it, and any other index changes nothing.
 */
package com.dalbero.app.ui.main.video;

import android.view.View;

import com.dalbero.app.lib.cc.PopMenu;

class DetailVideoPlayActivity$18 implements PopMenu.OnItemClickListener {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$18(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public void onItemClick(int i) {
        // The index is stored on the activity, so the choice outlasts the menu.
        switch (i) {
            case 0:
                activity.screenSizeIndex = 0;
                activity.subtitleText.setVisibility(View.VISIBLE);
                break;
            case 1:
                activity.screenSizeIndex = 1;
                activity.subtitleText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
