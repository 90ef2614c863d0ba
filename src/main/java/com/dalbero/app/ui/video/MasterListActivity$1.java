package com.dalbero.app.ui.video;

import android.view.View;

import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;

class MasterListActivity$1 implements View.OnClickListener {
    final MasterListActivity activity;

    MasterListActivity$1(MasterListActivity outer) {
        activity = outer;
    }

    @Override
    public void onClick(View v) {
        // Retry reloads only for a logged-in user; otherwise it opens login instead.
        if (KLApplication.isLoggedIn()) {
            activity.loadMasters();
        } else {
            KLApplication.goLogin(activity.mActivity, KLBaseActivity.TAG);
        }
    }
}
