/*
 * Opens the video player for a tapped video, passing its id and a type derived from its provider.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.torsano.lib.core.utils.Ex;

class VideoPlayClickListener implements View.OnClickListener {
    final VVideoLiveSubAdapter adapter;
    final NetVideo video;

    VideoPlayClickListener(VVideoLiveSubAdapter adapterArg, NetVideo videoArg) {
        adapter = adapterArg;
        video = videoArg;
    }

    @Override
    public void onClick(View v) {

        Bundle bundle = new Bundle();
        bundle.putString(NCCVideoPlayActivity.EXTRA_ID, video.id);
        // Provider 2 maps to type 2 and any other provider maps to 1, so providers 0, 1 and 3 all
        // send 1.
        bundle.putInt(NCCVideoPlayActivity.EXTRA_TYPE, video.provider != 2 ? 1 : 2);
        Ex.Activity(adapter.context).startNew(NCCVideoPlayActivity.class, bundle);

    }
}
