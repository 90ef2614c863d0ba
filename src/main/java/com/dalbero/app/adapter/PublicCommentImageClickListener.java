/*
 * Handles a click on one image of a comment by sending the clicked index, the adapter's baseUrl
 * and the comment's image text to DetailImageActivity through startNew.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalbero.app.ui.pub.DetailImageActivity;
import com.torsano.lib.core.utils.Ex;

class PublicCommentImageClickListener implements AdapterView.OnItemClickListener {
    final PublicCommentAdapter adapter;
    /**
     * One string for the whole comment, so every image in the same comment sends identical
     * EXTRA_IMAGES and differs only in EXTRA_INDEX.
     */
    final String text;

    PublicCommentImageClickListener(PublicCommentAdapter adapter, String text) {
        this.adapter = adapter;
        this.text = text;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putInt(DetailImageActivity.EXTRA_INDEX, position);
        bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL, adapter.baseUrl);
        bundle.putString(DetailImageActivity.EXTRA_IMAGES, text);
        Ex.Activity(adapter.context).startNew(DetailImageActivity.class, bundle);
    }
}
