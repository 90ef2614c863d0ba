/*
 * Opens the profile screen of a question's author when clicked, passing the question's uid under
 * EXTRA_USER_ID and starting the screen from the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class QuestionUserClickListener implements View.OnClickListener {

    final QuestionAdapter adapter;
    final NetQuestion question;

    QuestionUserClickListener(QuestionAdapter adapter, NetQuestion question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Uses the question's own uid, not a commenter's, so this listener belongs on the question
        // author's view.
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, question.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
