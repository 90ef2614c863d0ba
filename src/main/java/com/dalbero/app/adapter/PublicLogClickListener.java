/*
 * A click on a log entry passes the bound NetQuestion's id under DetailLogActivity.INTENT_ID, with
 * DetailLogActivity as the target, to startNew on the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.torsano.lib.core.utils.Ex;

class PublicLogClickListener implements View.OnClickListener {
    final PublicLogAdapter adapter;
    final NetQuestion question;

    PublicLogClickListener(PublicLogAdapter adapter, NetQuestion question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(DetailLogActivity.INTENT_ID, question.id);
        Ex.Activity(adapter.context).startNew(DetailLogActivity.class, bundle);
    }
}
