/*
 * Handles clicks on master-video list items: after a fast-click guard, the share area sends a
 * logged-out user to login and, for a logged-in user, adds the video to the adapter's collection
 * if it is not collected yet.
 */
package com.dalbero.app.adapter;

import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.ToastUtils;

class MasterVideoItemClickListener implements View.OnClickListener {
    final MasterVideoListAdapter adapter;

    MasterVideoItemClickListener(MasterVideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view) {
        // A click that comes too soon after the previous one only shows a toast and does nothing
        // else.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(adapter.context, R.string.content_tip_is_fast);
        } else {
            switch (view.getId()) {
                case R.id.master_video_list_item_share_rl:
                    //分享的
                    if (!KLApplication.isLoggedIn()) {
                        KLApplication.startLogin(adapter.context, "");
                    } else {
                        // The view's tag must hold the Integer row position set by the adapter,
                        // since it indexes adapter.videos.
                        final int position = (int) view.getTag();
                        if (adapter.videos.get(position).getIsCollected() == 0) {
                            adapter.addToCollection(adapter.videos.get(position).get_id(), position);
                        }
                    }
            }
        }
    }

}
