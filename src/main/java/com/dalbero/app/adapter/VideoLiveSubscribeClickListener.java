/*
 * Broadcasts the applicant event with the fuller set of extras: the video's id, begin time and
 * hasApplied value, the adapter's server time and list type, and the provider.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.video.FragmentVideoLive;
import com.torsano.lib.core.utils.Ex;

class VideoLiveSubscribeClickListener implements View.OnClickListener {
    final VVideoLiveSubAdapter adapter;
    final NetVideo video;

    VideoLiveSubscribeClickListener(VVideoLiveSubAdapter adapterArg, NetVideo videoArg) {
        adapter = adapterArg;
        video = videoArg;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(FragmentVideoLive.EXTRA_VIDEO_ID, video.id);
        // beginTime and the adapter's currentTime are both put as longs with no conversion, so
        // they keep whatever units the NetVideo and adapter store.
        bundle.putLong(FragmentVideoLive.EXTRA_BEGIN_TIME, video.beginTime);
        bundle.putLong(FragmentVideoLive.EXTRA_SERVER_TIME, adapter.currentTime);
        bundle.putInt(FragmentVideoLive.EXTRA_HAS_APPLICANT, video.hasApplied);
        bundle.putInt(FragmentVideoLive.EXTRA_VIDEO_TYPE, adapter.listType);
        bundle.putInt(FragmentVideoLive.EXTRA_PROVIDER, video.provider);
        Ex.Activity(adapter.context).sendBroadcast(FragmentVideoLive.ACTION_APPLICANT_EVENT, bundle);
    }
}
