/*
 * A click on a comment's avatar takes the uid of the NetComment bound at construction and passes
 * it, under MeDetailActivity.EXTRA_USER_ID and with MeDetailActivity as the target, to startNew on
 * the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class PublicCommentAvatarClickListener implements View.OnClickListener {
    final PublicCommentAdapter adapter;
    final NetComment comment;

    PublicCommentAvatarClickListener(PublicCommentAdapter adapter, NetComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, comment.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
