/*
 * Opens the uploader's profile when a video's author view is tapped, putting the video's uid under
 * the user id extra.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class VideoAuthorClickListener implements View.OnClickListener {
    final VVideoLiveSubAdapter adapter;
    final NetVideo video;

    VideoAuthorClickListener(VVideoLiveSubAdapter adapterArg, NetVideo videoArg) {
        adapter = adapterArg;
        video = videoArg;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // uid is read from the held NetVideo on each click, not copied at construction.
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, video.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
