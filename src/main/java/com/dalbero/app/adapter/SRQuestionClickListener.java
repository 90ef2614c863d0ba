/*
 * Opens the detail for a search-result question with the same routing as QuestionClickListener:
 * image posts to the image-post screen, everything else to the topic screen, keyed by question id.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.torsano.lib.core.utils.Ex;

class SRQuestionClickListener implements View.OnClickListener {
    final SRQuestionAdapter adapter;
    final NetQuestion question;

    SRQuestionClickListener(SRQuestionAdapter adapterArg, NetQuestion questionArg) {
        adapter = adapterArg;
        question = questionArg;
    }

    @Override
    public void onClick(View arg0) {
        Bundle bundle = new Bundle();

        // Any type that does not equal TYPE_SHOW_IMAGE takes the topic branch; the id is read from
        // the NetQuestion at click time.
        if (question.type==NetQuestion.TYPE_SHOW_IMAGE) {
            bundle.putString(DetailShowImageActivity.EXTRA_ID, question.id);
            Ex.Activity(adapter.context).startNew(ShowImgDetailActivity.class, bundle);
        } else {
            bundle.putString("topicId", question.id);
            Ex.Activity(adapter.context).startNew(DetailTopicActivity.class, bundle);
        }

    }
}
