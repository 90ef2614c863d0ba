/*
 * Sends a tap on a video's profile view to MeDetailActivity with the uploader's uid. The video
 * comes from a VideoBookAdapter's books list at the row position captured when the listener was
 * made.
 */
package com.dalbero.app.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class VideoBookProfileClickListener implements View.OnClickListener {
    final VideoBookAdapter adapter;
    final int position;

    VideoBookProfileClickListener(VideoBookAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The position is looked up in books at tap time, so if the list changed since
        // construction the get can throw or reach a different entry. The context must also be
        // castable to Activity.
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, ((VideoLiveVideos) this.adapter.books.get(position)).getUid());
        Ex.Activity((Activity) adapter.context).start(MeDetailActivity.class, bundle);
    }
}
