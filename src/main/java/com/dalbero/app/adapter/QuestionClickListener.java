/*
 * Opens the detail for a question-list item: image posts go to the image-post screen and every
 * other type goes to the topic screen, both keyed by the question's id.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.torsano.lib.core.utils.Ex;

class QuestionClickListener implements View.OnClickListener {
    final QuestionAdapter adapter;
    final NetQuestion question;

    QuestionClickListener(QuestionAdapter adapterArg, NetQuestion questionArg) {
        adapter = adapterArg;
        question = questionArg;
    }

    @Override
    public void onClick(View arg0) {
        Bundle bundle = new Bundle();

        // Only TYPE_SHOW_IMAGE is singled out; any other type value falls into the topic branch,
        // so the topic screen is the fallback.
        if (question.type==NetQuestion.TYPE_SHOW_IMAGE) {
            bundle.putString(DetailShowImageActivity.EXTRA_ID, question.id);
            Ex.Activity(adapter.context).startNew(ShowImgDetailActivity.class, bundle);
        } else {
            bundle.putString("topicId", question.id);
            Ex.Activity(adapter.context).startNew(DetailTopicActivity.class, bundle);
        }
    }
}
