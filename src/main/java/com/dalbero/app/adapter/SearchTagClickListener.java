/*
 * Opens search results for a tag, reading the NetTag from the clicked view's tag and the tab from
 * the adapter's position.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.ui.search.SearchResultActivity;
import com.torsano.lib.core.utils.Ex;

class SearchTagClickListener implements View.OnClickListener {
    final SearchTagTopAdapter adapter;

    SearchTagClickListener(SearchTagTopAdapter adapterArg) {
        adapter = adapterArg;
    }

    @Override
    public void onClick(View arg0) {
        // The view's tag must hold a NetTag; any other object throws ClassCastException, and null
        // fails on tagName.
        NetTag tag = (NetTag) arg0.getTag();
        Bundle bundle = new Bundle();
        bundle.putString(SearchResultActivity.EXTRA_TAG_NAME, tag.tagName);
        bundle.putInt(SearchResultActivity.EXTRA_TAB_TYPE, adapter.position);
        Ex.Activity(adapter.context).startNew(SearchResultActivity.class, bundle);
    }
}
