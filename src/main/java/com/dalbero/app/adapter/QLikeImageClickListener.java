/*
 * Opens the image-topic detail screen for one question when the view is clicked, sending the
 * question's id in a bundle and starting the screen from the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.ui.community.DetailTopicShowImgActivity;
import com.torsano.lib.core.utils.Ex;

class QLikeImageClickListener implements View.OnClickListener {
    final QLikeAdapter adapter;
    final NetQuestion question;

    QLikeImageClickListener(QLikeAdapter adapter, NetQuestion question) {
        this.adapter = adapter;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The key is the string literal topicId rather than a constant on the screen class, unlike
        // the profile listeners that use EXTRA_USER_ID.
        bundle.putString("topicId", question.id);
        Ex.Activity(adapter.context).startNew(DetailTopicShowImgActivity.class, bundle);
    }
}
