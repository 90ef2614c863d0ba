package com.dalbero.app.ui.video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalbero.app.ui.me.MeDetailActivity;

class MasterListActivity$2 implements AdapterView.OnItemClickListener {
    final MasterListActivity activity;

    MasterListActivity$2(MasterListActivity outer) {
        activity = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity.mContext, MeDetailActivity.class);
        // id serves as the index into masterList, so the adapter's item id must equal the data
        // index.
        intent.putExtra(MeDetailActivity.EXTRA_USER_ID, activity.masterList.get((int) id).getUid());
        // Request code 1 makes onActivityResult reload the list on RESULT_OK.
        activity.startActivityForResult(intent, 1);
    }
}
