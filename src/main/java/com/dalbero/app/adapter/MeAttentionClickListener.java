/*
 * On click, puts the uid of the NetUserInfo given at construction into a Bundle under
 * MeDetailActivity.EXTRA_USER_ID and passes it, with MeDetailActivity as the target, to startNew
 * on the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class MeAttentionClickListener implements View.OnClickListener {
    final MeAttentionAdapter adapter;
    final NetUserInfo info;

    MeAttentionClickListener(MeAttentionAdapter adapter, NetUserInfo info) {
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
