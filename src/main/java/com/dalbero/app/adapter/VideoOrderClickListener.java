/*
 * Sends a tap on a video row to NCCVideoPlayActivity with the video's id and a video type derived
 * from its provider.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.torsano.lib.core.utils.Ex;

class VideoOrderClickListener implements View.OnClickListener {
    final VVideoOrderAdapter adapter;
    final NetVideo video;

    VideoOrderClickListener(VVideoOrderAdapter adapter, NetVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(NCCVideoPlayActivity.EXTRA_VIDEO_ID, video.id);
        // Provider 2 maps to type 2 and any other value to type 1. For example, provider 0 gives 1
        // and provider 2 gives 2.
        bundle.putInt(NCCVideoPlayActivity.EXTRA_VIDEO_TYPE, video.provider != 2 ? 1 : 2);
        Ex.Activity(adapter.context).startNew(NCCVideoPlayActivity.class, bundle);
    }
}
