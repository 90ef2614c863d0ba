package com.dalbero.app.adapter;

import android.view.View;

import com.dalbero.app.ui.question.PeopleActivity;
import com.torsano.lib.core.utils.Ex;

/**
 * Opens the people list, with no extras; the adapter is used only for its context.
 */
class CommentPeopleItemClickListener implements View.OnClickListener {
    final CommentPeopleAdapter adapter;

    CommentPeopleItemClickListener(CommentPeopleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Ex.Activity(adapter.context).startNew(PeopleActivity.class);
    }
}
