package com.dalbero.app.ui.community;

import android.content.Intent;
import android.view.View;

import com.dalbero.app.ui.community.bean.GuessLikeBean;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.widget.MyLinearLayoutForListView;

class DetailTopicActivity$4 implements MyLinearLayoutForListView.OnItemClickListener {
    final DetailTopicActivity activity;

    DetailTopicActivity$4(DetailTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        GuessLikeBean guessLikeBean = activity.guessLikeBeans.get(position);
        Intent intent;
        if (guessLikeBean.type == 3) {
            intent = new Intent(activity.mContext, ShowImgDetailActivity.class);
            intent.putExtra(DetailShowImageActivity.EXTRA_ID, guessLikeBean.id);
        } else {
            intent = new Intent(activity.mContext, DetailTopicActivity.class);
            intent.putExtra(DetailTopicActivity.EXTRA_TOPIC_ID, guessLikeBean.id);
        }
        activity.startActivity(intent);
    }
}
