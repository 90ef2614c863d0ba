/*
 * A click on a person row hands the bound NetPeople's uid, under MeDetailActivity.EXTRA_USER_ID,
 * together with MeDetailActivity, to startNew on the adapter's context.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetPeople;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

class PeopleClickListener implements View.OnClickListener {
    final PeopleAdapter adapter;
    final NetPeople people;

    PeopleClickListener(PeopleAdapter adapter, NetPeople people) {
        this.adapter = adapter;
        this.people = people;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(MeDetailActivity.EXTRA_USER_ID, people.uid);
        Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
    }
}
