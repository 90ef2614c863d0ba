package com.dalbero.app.ui.community;

import android.content.Intent;
import android.view.View;

import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.widget.MyLinearLayoutForListView;

class DetailTopicActivity$3 implements MyLinearLayoutForListView.OnItemClickListener {
    final DetailTopicActivity activity;

    DetailTopicActivity$3(DetailTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!KLApplication.isLogin()) {
            KLApplication.goLogin(activity.mActivity, KLBaseSwipeBackActivity.TAG);
            return;
        }
        Intent intent = new Intent(activity.hostContext, SendContentActivity.class);
        intent.putExtra("bundle_type", 2);
        intent.putExtra("bundle_id", activity.topicId);
        intent.putExtra("bundle_parent_comment_id", activity.topicDetail.commentList.get(position)._id);
        intent.putExtra("bundle_parent_comment_uid", activity.topicDetail.commentList.get(position).uid);
        intent.putExtra("bundle_parent_comment_nickname", activity.topicDetail.commentList.get(position).nickname);
        activity.startActivity(intent);
    }
}
