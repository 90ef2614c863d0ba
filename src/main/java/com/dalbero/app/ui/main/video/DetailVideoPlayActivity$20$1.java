/*
 * Runnable that hides bufferProgressBar. onVideoStart posts it through runOnUiThread so the view
 * change happens on the UI thread.
 */
package com.dalbero.app.ui.main.video;

import android.view.View;

class DetailVideoPlayActivity$20$1 implements Runnable {

    final DetailVideoPlayActivity$20 owner;

    DetailVideoPlayActivity$20$1(DetailVideoPlayActivity$20 rtsimpl) {
        owner = rtsimpl;
    }

    @Override
    public void run() {
        owner.activity.bufferProgressBar.setVisibility(View.GONE);
    }
}
