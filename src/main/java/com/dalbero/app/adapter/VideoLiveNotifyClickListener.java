/*
 * Broadcasts a live-finished event carrying only the tapped video's id instead of starting a
 * screen; both the action and the key constants come from FragmentVideoLive.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.video.FragmentVideoLive;
import com.torsano.lib.core.utils.Ex;

class VideoLiveNotifyClickListener implements View.OnClickListener {
    final VVideoLiveSubAdapter adapter;
    final NetVideo video;

    VideoLiveNotifyClickListener(VVideoLiveSubAdapter adapterArg, NetVideo videoArg) {
        adapter = adapterArg;
        video = videoArg;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(FragmentVideoLive.EXTRA_VIDEO_ID, video.id);
        Ex.Activity(adapter.context).sendBroadcast(FragmentVideoLive.ACTION_LIVE_FINISHED, bundle);
    }
}
