package com.dalbero.app.ui.me.adapter;

import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.ToastUtils;

class PersonLivingAdapter$1 implements View.OnClickListener {
    final PersonLivingAdapter adapter;

    PersonLivingAdapter$1(PersonLivingAdapter personlivingadapter) {
        adapter = personlivingadapter;
    }

    @Override
    public void onClick(View v)
    {
        // Rapid repeat taps are rejected with a toast before any other handling.
        if(TimeFormatter.getInstance().isFastClick()){
            ToastUtils.show(adapter.context, R.string.content_tip_is_fast);
            return;
        }
        switch(v.getId()) {
            case R.id.live_list_item_share_rl:
                // Collecting requires a logged-in user; otherwise the login screen opens instead.
                if(!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(adapter.context, "");
                    return;
                }
                // This position was set as the share layout's tag in getView.
                int index = ((Integer)v.getTag()).intValue();
                // Only uncollected items trigger a request. Tapping an already collected item does
                // nothing.
                if(adapter.livingList.get(index).isCollected == 0) {
                    adapter.addCollection(adapter.livingList.get(index).id, index);
                    return;
                }
                break;
        }
    }
}
