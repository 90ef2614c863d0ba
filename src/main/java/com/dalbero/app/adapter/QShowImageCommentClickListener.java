/*
 * Opens the comment detail screen for one comment when clicked, sending the comment's id and a
 * second value taken from the adapter, then starting the screen from the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.ui.question.DetailCommentActivity;
import com.torsano.lib.core.utils.Ex;

class QShowImageCommentClickListener implements View.OnClickListener{
    final QShowImageAdapter adapter;
    final NetComment comment;

    QShowImageCommentClickListener(QShowImageAdapter adapter, NetComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }


    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(DetailCommentActivity.EXTRA_ID, comment.id);
        // The value under the question-title key is the adapter's selectedId as read at click
        // time, not a field of the comment.
        bundle.putString(DetailCommentActivity.EXTRA_QUESTION_TITLE, adapter.selectedId);
        Ex.Activity(adapter.context).startNew(DetailCommentActivity.class, bundle);
    }
}
