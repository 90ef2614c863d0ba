/*
 * Broadcasts an applicant event for a tapped live video, carrying its id, begin time and
 * hasApplied value, the adapter's server time and list type, and the provider.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.video.FragmentVideoLive;
import com.torsano.lib.core.utils.Ex;

class VideoLiveReserveClickListener implements View.OnClickListener {
    final VVideoLiveSubAdapter adapter;
    final NetVideo video;

    VideoLiveReserveClickListener(VVideoLiveSubAdapter adapterArg, NetVideo videoArg) {
        adapter = adapterArg;
        video = videoArg;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(FragmentVideoLive.EXTRA_VIDEO_ID, video.id);
        bundle.putLong(FragmentVideoLive.EXTRA_BEGIN_TIME, video.beginTime);
        // Server time is the adapter's currentTime at tap time, not the device clock, and it is
        // sent beside the video's own beginTime.
        bundle.putLong(FragmentVideoLive.EXTRA_SERVER_TIME, adapter.currentTime);
        bundle.putInt(FragmentVideoLive.EXTRA_HAS_APPLICANT, video.hasApplied);
        bundle.putInt(FragmentVideoLive.EXTRA_VIDEO_TYPE, adapter.listType);
        bundle.putInt(FragmentVideoLive.EXTRA_PROVIDER, video.provider);
        Ex.Activity(adapter.context).sendBroadcast(FragmentVideoLive.ACTION_APPLICANT_EVENT, bundle);
    }
}
