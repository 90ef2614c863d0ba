/*
 * Hands a tap on the start pager to adapter.listener's onEnter; the listener is looked up at click
 * time, so it must be set before any tap.
 */
package com.dalbero.app.adapter;

import android.view.View;

class StartPagerClickListener implements View.OnClickListener {
    final StartPagerAdapter adapter;

    StartPagerClickListener(StartPagerAdapter adapterArg) {
        adapter = adapterArg;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onEnter();
    }
}
