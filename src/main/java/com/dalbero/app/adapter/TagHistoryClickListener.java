/*
 * Opens TagVideoListActivity for a tag from the tag history, passing the tag name as
 * TagVideoListActivity.EXTRA_TAG_NAME through a plain Intent.
 */
package com.dalbero.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalbero.app.net.entry.TagHistoryVideoBean;
import com.dalbero.app.ui.video.TagVideoListActivity;

class TagHistoryClickListener implements View.OnClickListener {
    final LiveTagAdapter adapter;
    final TagHistoryVideoBean.TagHistoryData data;

    TagHistoryClickListener(LiveTagAdapter adapter, TagHistoryVideoBean.TagHistoryData data) {
        this.adapter = adapter;
        this.data = data;
    }

    public void onClick(View v) {
        // The adapter's context is cast to Activity to start the screen, so it must be an Activity
        // or the tap throws a ClassCastException.
        Intent intent = new Intent(this.adapter.context, TagVideoListActivity.class);
        intent.putExtra(TagVideoListActivity.EXTRA_TAG_NAME, this.data.getTagName());
        ((Activity) this.adapter.context).startActivity(intent);
    }
}
