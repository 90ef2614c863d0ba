/*
 * Opens the topic detail screen for one question when the view is clicked, sending the question's
 * id under the literal key topicId and starting the screen from the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.torsano.lib.core.utils.Ex;

class QNoticeTopicClickListener implements View.OnClickListener {
    final QNoticeAdapter adapter;
    final NetQuestion question;

    QNoticeTopicClickListener(QNoticeAdapter adapter, NetQuestion question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The id is read from the question captured at construction, so each row needs its own
        // listener.
        bundle.putString("topicId", question.id);
        Ex.Activity(adapter.context).startNew(DetailTopicActivity.class, bundle);
    }
}
