/*
 * Broadcasts the applicant event for the tapped video; no activity is started, and the bundle
 * holds only id, hasApplied, listType and provider.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.video.FragmentVideoLive;
import com.torsano.lib.core.utils.Ex;

class VideoLiveStateClickListener implements View.OnClickListener {
    final VVideoLiveSubAdapter adapter;
    final NetVideo video;

    VideoLiveStateClickListener(VVideoLiveSubAdapter adapterArg, NetVideo videoArg) {
        adapter = adapterArg;
        video = videoArg;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(FragmentVideoLive.EXTRA_VIDEO_ID, video.id);
        bundle.putInt(FragmentVideoLive.EXTRA_HAS_APPLICANT, video.hasApplied);
        // listType and provider are ints, read from the adapter and the video respectively when
        // the user taps rather than when the row is bound.
        bundle.putInt(FragmentVideoLive.EXTRA_VIDEO_TYPE, adapter.listType);
        bundle.putInt(FragmentVideoLive.EXTRA_PROVIDER, video.provider);
        Ex.Activity(adapter.context).sendBroadcast(FragmentVideoLive.ACTION_APPLICANT_EVENT, bundle);
    }
}
