/*
 * Sends a tap on a comment to the topic it belongs to, choosing the target screen from the
 * adapter's level. Level 3 targets ShowImgDetailActivity and every other level targets
 * DetailTopicActivity. Both are keyed by the comment's topicId.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.torsano.lib.core.utils.Ex;

class CommentTopicClickListener implements android.view.View.OnClickListener {
    final CommentAdapter adapter;
    final NetComment comment;

    CommentTopicClickListener(CommentAdapter adapter, NetComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The level is read from the adapter at tap time, not when the listener is built. In the
        // level 3 case the id goes under DetailShowImageActivity's EXTRA_ID key.
        if (this.adapter.level == 3) {
            bundle.putString(DetailShowImageActivity.EXTRA_ID, this.comment.topicId);
            Ex.Activity(this.adapter.context).startNew(ShowImgDetailActivity.class, bundle);
            return;
        }
        bundle.putString("topicId", this.comment.topicId);
        Ex.Activity(this.adapter.context).startNew(DetailTopicActivity.class, bundle);
    }
}
