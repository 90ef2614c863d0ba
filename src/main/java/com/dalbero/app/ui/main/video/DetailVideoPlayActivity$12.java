/*
 * Screen-size menu listener. The chosen index i picks the label from screenSizeItems for a toast,
 * and it is also passed to buildVideoLayoutParams, whose result is applied to the surface view.
 */
package com.dalbero.app.ui.main.video;

import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalbero.app.lib.cc.PopMenu;

class DetailVideoPlayActivity$12 implements PopMenu.OnItemClickListener {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$12(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public void onItemClick(int i) {
        Toast.makeText(activity.getApplicationContext(), activity.screenSizeItems[i], Toast.LENGTH_SHORT).show();
        RelativeLayout.LayoutParams layoutparams = activity.buildVideoLayoutParams(i);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, which keeps the resized surface centred.
        layoutparams.addRule(13);
        activity.surfaceView.setLayoutParams(layoutparams);
    }
}
