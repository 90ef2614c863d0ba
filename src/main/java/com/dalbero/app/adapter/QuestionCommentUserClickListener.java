/*
 * Opens the profile screen of a question comment's author when clicked, passing the comment's uid
 * under EXTRA_USER_ID and starting the screen from the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class QuestionCommentUserClickListener implements View.OnClickListener {
    final QuestionAdapter adapter;
    final NetComment comment;

    QuestionCommentUserClickListener(QuestionAdapter adapter, NetComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The uid comes from the comment captured at construction, so each comment row needs its
        // own listener.
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, comment.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
