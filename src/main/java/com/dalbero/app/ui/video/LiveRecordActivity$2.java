package com.dalbero.app.ui.video;

import android.view.View;

class LiveRecordActivity$2 implements View.OnClickListener {
    final LiveRecordActivity activity;

    LiveRecordActivity$2(LiveRecordActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(View v) {
        // Retry reloads page one and the share content.
        activity.onRefresh();
        activity.loadShareContent();
    }
}
