package com.dalbero.app.ui.community;

import android.view.View;

class DetailTopicActivity$1 implements View.OnClickListener {
    final DetailTopicActivity activity;

    DetailTopicActivity$1(DetailTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadData();
    }
}
