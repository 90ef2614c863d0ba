/*
 * Click listener bound to one NetComment and the CommentPeopleAdapter that made it; the adapter is
 * read only for its context, which goes with MeDetailActivity and a new Bundle to
 * Ex.Activity(...).startNew.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

/**
 * Opens the commenter's profile, sending comment.uid as the user id.
 */
class CommentPeopleIconClickListener implements View.OnClickListener {
    final CommentPeopleAdapter adapter;
    final NetComment comment;

    CommentPeopleIconClickListener(CommentPeopleAdapter adapter, NetComment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The uid is read at tap time, so a null uid is put into the Bundle as null.
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, comment.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
