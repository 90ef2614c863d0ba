/*
 * Click listener bound to one NetVideo that is fixed at construction. It opens MeDetailActivity
 * with that video's uid under EXTRA_USER_ID, so the opened screen receives the uid stored with
 * this video.
 */
package com.dalbero.app.ui.main.video;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.main.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class DetailVideoPlayActivity$5 implements View.OnClickListener {

    final DetailVideoPlayActivity activity;
    final NetVideo video;

    DetailVideoPlayActivity$5(DetailVideoPlayActivity playactivity, NetVideo netvideo) {
        activity = playactivity;
        video = netvideo;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, video.uid);
        Ex.Activity(activity.hostActivity).startActivity(com.dalbero.app.ui.main.me.MeDetailActivity.class, bundle);
    }
}
