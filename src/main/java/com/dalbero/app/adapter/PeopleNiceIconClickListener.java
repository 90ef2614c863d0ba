/*
 * Click listener bound to one NetUserInfo and the PeopleNiceAdapter that made it; the adapter is
 * read only for its context, which goes with MeDetailActivity and a new Bundle to
 * Ex.Activity(...).startNew.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

/**
 * Opens the user's profile, sending user.uid as the user id.
 */
class PeopleNiceIconClickListener implements View.OnClickListener {
    final PeopleNiceAdapter adapter;
    final NetUserInfo user;

    PeopleNiceIconClickListener(PeopleNiceAdapter adapter, NetUserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The uid is read at tap time, so a null uid is stored as null.
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, user.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
