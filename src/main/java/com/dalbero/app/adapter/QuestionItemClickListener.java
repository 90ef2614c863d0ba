/*
 * Routes a tap on a question list item to one of two detail screens, chosen by the type of the
 * question captured when the listener was built, and logs the title and type first.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;

class QuestionItemClickListener implements AdapterView.OnItemClickListener {
    final QuestionAdapter adapter;
    final NetQuestion question;

    QuestionItemClickListener(QuestionAdapter adapter, NetQuestion question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        LogUtils.log("点击了详情页面,主题=" + question.title + "类型=" + question.type);
        // Show-image questions start ShowImgDetailActivity with the id under
        // DetailShowImageActivity.EXTRA_ID; every other type starts DetailTopicActivity with the
        // id under the literal key topicId.
        if (question.type == NetQuestion.TYPE_SHOW_IMAGE) {
            bundle.putString(DetailShowImageActivity.EXTRA_ID, question.id);
            Ex.Activity(adapter.context).startNew(ShowImgDetailActivity.class, bundle);
        } else {
            bundle.putString("topicId", question.id);
            Ex.Activity(adapter.context).startNew(DetailTopicActivity.class, bundle);
        }
    }
}
