/*
 * Opens the profile screen of a comment's author when the bound view is clicked, passing the
 * comment's uid as the user id extra.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class CommentAuthorClickListener implements View.OnClickListener {
    final VCommentAdapter adapter;
    /**
     * Read only inside onClick, so the uid sent is whatever this comment holds at click time.
     */
    final NetComment comment;

    CommentAuthorClickListener(VCommentAdapter adapterArg, NetComment commentArg) {
        adapter = adapterArg;
        comment = commentArg;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, comment.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
