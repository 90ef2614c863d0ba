/*
 * Sends a tap on an RSS entry's profile view to MeDetailActivity, passing rss.uid under
 * MeDetailActivity.EXTRA_USER_ID.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetLogRSS;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

/**
 * 跳转到个人详情页
 */
class LogRssProfileClickListener implements View.OnClickListener {
    final LLogRSSAdapter adapter;
    final NetLogRSS rss;

    LogRssProfileClickListener(LLogRSSAdapter adapter, NetLogRSS rss) {
        this.adapter = adapter;
        this.rss = rss;
    }

    public void onClick(View v) {
        // The target and extra are the same as in LogRssAuthorClickListener, so both views of an
        // entry reach the same profile.
        Bundle bundle = new Bundle();
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, this.rss.uid);
        Ex.Activity(this.adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
