package com.dalbero.app.ui.community.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.ui.community.bean.LeaderBroardBean;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;

/**
 * Opens the profile of the user whose avatar was tapped. A fresh listener is bound on every
 * getView, so recycled rows follow their current bean.
 */
class LeaderBoardAdapter$1 implements View.OnClickListener {
	final LeaderBoardAdapter adapter;
	final LeaderBroardBean bean;

	LeaderBoardAdapter$1(LeaderBoardAdapter adapter, LeaderBroardBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString(MeDetailActivity.EXTRA_USER_ID, bean.uid);
		Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
	}
}
