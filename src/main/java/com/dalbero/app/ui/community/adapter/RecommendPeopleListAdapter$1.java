package com.dalbero.app.ui.community.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

/**
 * Name click on a recommended person: opens that person's profile using the uid captured when the
 * row was bound.
 */
class RecommendPeopleListAdapter$1 implements View.OnClickListener {
	final RecommendPeopleListAdapter adapter;
	final ChoiceData data;

	RecommendPeopleListAdapter$1(RecommendPeopleListAdapter adapter, ChoiceData data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString(MeDetailActivity.EXTRA_USER_ID, data.uid);
		Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
	}
}
