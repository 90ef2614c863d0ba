/*
 * Handles the title bar back button like onBackPressed: if the owner's loadingFrom is 1,
 * MainActivity is passed to startNew first; the owner activity is then always finished.
 */
package com.dalbero.app.ui.community;

import android.view.View;

import com.dalbero.app.ui.main.MainActivity;
import com.torsano.lib.core.utils.Ex;

class BackClickListener implements View.OnClickListener {
    final OfficialAnnouncementActivity owner;

    BackClickListener(OfficialAnnouncementActivity activity) {
        super();
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        if(owner.loadingFrom == 1){
            Ex.Activity(owner.mContext).startNew(MainActivity.class);
        }
        owner.activity.finish();
    }
}
