/*
 * Sends a tap on a question row to DetailLogActivity, passing the question's id under
 * DetailLogActivity.INTENT_ID.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.torsano.lib.core.utils.Ex;

/**
 * 问答列表点击跳转到详情
 */
class LogQuestionClickListener implements View.OnClickListener {
    final LLogAdapter adapter;
    final NetQuestion question;

    LogQuestionClickListener(LLogAdapter adapter, NetQuestion question) {
        this.adapter = adapter;
        this.question = question;
    }

    public void onClick(View v) {
        // A fresh Bundle is built on each tap, so no extras carry over between clicks.
        Bundle bundle = new Bundle();
        bundle.putString(DetailLogActivity.INTENT_ID, this.question.id);
        Ex.Activity(this.adapter.context).startNew(DetailLogActivity.class, bundle);
    }
}
