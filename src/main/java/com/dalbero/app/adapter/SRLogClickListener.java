/*
 * Opens the log detail screen for a clicked entry, passing the NetQuestion's id as the log id; no
 * type check is made, so every item this listener is attached to opens as a log.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.torsano.lib.core.utils.Ex;

class SRLogClickListener implements View.OnClickListener {
    final SRLogAdapter adapter;
    final NetQuestion question;

    SRLogClickListener(SRLogAdapter adapterArg, NetQuestion questionArg) {
        adapter = adapterArg;
        question = questionArg;
    }

    @Override
    public void onClick(View arg0) {
        Bundle bundle = new Bundle();
        bundle.putString(DetailLogActivity.INTENT_ID, question.id);
        Ex.Activity(adapter.context).startNew(DetailLogActivity.class, bundle);
    }
}
