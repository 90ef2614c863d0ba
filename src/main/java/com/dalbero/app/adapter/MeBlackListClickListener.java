/*
 * Each blacklist row gets its own listener holding that row's NetUserInfo; a click passes its uid
 * as MeDetailActivity.EXTRA_USER_ID, with MeDetailActivity, to startNew on the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class MeBlackListClickListener implements View.OnClickListener {
    final MeBlackListAdapter adapter;
    final NetUserInfo info;

    MeBlackListClickListener(MeBlackListAdapter adapter, NetUserInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, info.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
