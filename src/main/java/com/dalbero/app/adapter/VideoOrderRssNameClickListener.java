/*
 * Sends a tap on a subscribed author's name to MeDetailActivity, passing rss.uid under
 * MeDetailActivity.EXTRA_USER_ID.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideoOrderRSS;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class VideoOrderRssNameClickListener implements View.OnClickListener {
    final VVideoOrderRSSAdapter adapter;
    final NetVideoOrderRSS rss;

    VideoOrderRssNameClickListener(VVideoOrderRSSAdapter adapter, NetVideoOrderRSS rss) {
        this.adapter = adapter;
        this.rss = rss;
    }

    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The extra is the same as in VideoOrderRssProfileClickListener, so the name and the
        // profile view reach the same user.
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, rss.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
