package com.dalbero.app.ui.community;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.widget.MyLinearLayoutForHorizontalListView;
import com.torsano.lib.core.utils.Ex;

class DetailTopicActivity$2 implements MyLinearLayoutForHorizontalListView.OnItemClickListener {
    final DetailTopicActivity activity;

    DetailTopicActivity$2(DetailTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle mBundle = new Bundle();
        mBundle.putString("extra_intent_tagname", activity.topicDetail.tags.get(position));
        mBundle.putInt("extra_intent_tag", 2);
        Ex.Activity(activity.mContext).startNew(OfficialAnnouncementActivity.class, mBundle);
    }
}
