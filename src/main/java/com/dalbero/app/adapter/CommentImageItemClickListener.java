/*
 * Opens the image viewer when a cell among a comment's images is clicked, passing the clicked
 * position, the adapter's base URL and the image string together.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalbero.app.ui.pub.DetailImageActivity;
import com.torsano.lib.core.utils.Ex;

class CommentImageItemClickListener implements AdapterView.OnItemClickListener {
    final CommentAdapter adapter;
    final String imageUrl;

    CommentImageItemClickListener(CommentAdapter adapterArg, String imageUrlArg) {
        adapter = adapterArg;
        imageUrl = imageUrlArg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Bundle mData = new Bundle();
        // position is the zero-based index of the clicked cell, so tapping the third image sends
        // 2.
        mData.putInt(DetailImageActivity.EXTRA_INDEX, position);
        mData.putString(DetailImageActivity.EXTRA_IMAGE_URL, adapter.baseUrl);
        mData.putString(DetailImageActivity.EXTRA_IMAGES, imageUrl);
        Ex.Activity(adapter.context).startNew(DetailImageActivity.class, mData);
    }
}
