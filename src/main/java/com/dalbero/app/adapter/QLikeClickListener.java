/*
 * A click on a liked question passes its id under the literal key "topicId", not a shared
 * constant, with DetailTopicActivity as the target, to startNew.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.torsano.lib.core.utils.Ex;

class QLikeClickListener implements View.OnClickListener {
    final QLikeAdapter adapter;
    final NetQuestion question;

    QLikeClickListener(QLikeAdapter adapter, NetQuestion question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("topicId", question.id);
        Ex.Activity(adapter.context).startNew(DetailTopicActivity.class, bundle);
    }
}
