/*
 * Handles the share_rl view and the follow button on a recorded video row, working like the
 * live-row listener but without an avatar case. After a fast-click guard, share_rl adds the
 * uncollected video at the tagged position to collections. The follow button toggles following the
 * uploader unless the uploader is the logged-in user. Logged-out users go to KLApplication.goLogin
 * in both cases.
 */
package com.dalbero.app.adapter;

import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.ToastUtils;

class VideoRecordItemClickListener implements android.view.View.OnClickListener {
    final VideoRecordAdapter adapter;

    VideoRecordItemClickListener(VideoRecordAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(adapter.context, R.string.content_tip_is_fast);
            return;
        }
        VideoLiveVideos videoLiveVideos;
        switch (v.getId()) {
            case R.id.live_list_item_share_rl:
                if (KLApplication.isLoggedIn()) {
                    // The plain tag must be an Integer row position into adapter.videos. An
                    // already collected video (getIsCollected() != 0) makes the tap do nothing.
                    int position = ((Integer) v.getTag()).intValue();
                    if (((VideoLiveVideos) adapter.videos.get(position)).getIsCollected() == 0) {
                        adapter.addCollection(((VideoLiveVideos) adapter.videos.get(position)).get_id(), position);
                        return;
                    }
                    return;
                }
                KLApplication.goLogin(adapter.context, "");
                return;
            case R.id.live_list_item_attention_tv:
                if (KLApplication.isLoggedIn()) {
                    videoLiveVideos = (VideoLiveVideos) v.getTag(R.color.black);
                    if (KLApplication.getAdminUser().uid.equals(videoLiveVideos.getUid())) {
                        ToastUtils.show(adapter.context, R.string.attention_self);
                        return;
                    }
                } else {
                    KLApplication.goLogin(adapter.context, "");
                    return;
                }
                // The follow case is the only one leaving the switch, so videoLiveVideos is set on
                // every path reaching the toggle.
                break;
            default:
                return;
        }
        // The follow button carries its row position under tag key R.color.white and its video
        // under R.color.black. The position goes into selectedPosition before addConcern or
        // removeConcern runs, as chosen by AttentionBlackDao.
        adapter.selectedPosition = ((Integer) v.getTag(R.color.white)).intValue();
        if (AttentionBlackDao.isAttention(videoLiveVideos.getUid())) {
            adapter.removeConcern(videoLiveVideos.getUid());
        } else {
            adapter.addConcern(videoLiveVideos.getUid());
        }
    }
}
