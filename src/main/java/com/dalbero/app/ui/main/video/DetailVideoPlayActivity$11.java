/*
 * Listener that hands a Subtitle to activity.setSubtitle once that Subtitle reports it has
 * finished initialising.
 */
package com.dalbero.app.ui.main.video;

import com.dalbero.app.lib.cc.Subtitle;

class DetailVideoPlayActivity$11 implements Subtitle.OnSubtitleInitedListener {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$11(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public void onInited(Subtitle subtitle) {
        activity.setSubtitle(subtitle);
    }
}
