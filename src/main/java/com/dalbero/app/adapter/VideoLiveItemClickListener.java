/*
 * Handles taps on three views of a live video row, told apart by view id: the avatar,
 * live_list_item_share_rl and the follow button. The avatar targets the uploader's profile,
 * share_rl adds the video to collections, and the follow button toggles following the uploader.
 * Rows pass data through view tags. Every tap is dropped with a toast when TimeFormatter reports a
 * fast click, and logged-out users go to KLApplication.goLogin.
 */
package com.dalbero.app.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;

class VideoLiveItemClickListener implements android.view.View.OnClickListener {
    final VideoLiveAdapter adapter;

    VideoLiveItemClickListener(VideoLiveAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(this.adapter.context, R.string.content_tip_is_fast);
            return;
        }
        VideoLiveVideos videoLiveVideos;
        switch (v.getId()) {
            case R.id.live_list_item_header_iv:
                // For the avatar and share_rl views, the plain tag must be an Integer row position
                // into adapter.videoList.
                int position = (Integer) v.getTag();
                Bundle meBundle = new Bundle();
                meBundle.putString(MeDetailActivity.EXTRA_USER_ID, ((VideoLiveVideos) adapter.videoList.get(position)).getUid());
                Ex.Activity((Activity) this.adapter.context).start(MeDetailActivity.class, meBundle);
                return;
            case R.id.live_list_item_share_rl:
                if (KLApplication.isLoggedIn()) {
                    int position2 = ((Integer) v.getTag()).intValue();
                    // Only an uncollected video (getIsCollected() == 0) triggers addCollection. An
                    // already collected one makes the tap do nothing.
                    if (((VideoLiveVideos) adapter.videoList.get(position2)).getIsCollected() == 0) {
                        adapter.addCollection(((VideoLiveVideos) adapter.videoList.get(position2)).get_id(), position2);
                        return;
                    }
                    return;
                }
                KLApplication.goLogin(adapter.context, "");
                return;
            case R.id.live_list_item_attention_tv:
                if (KLApplication.isLoggedIn()) {
                    // The follow button carries its VideoLiveVideos under tag key R.color.black
                    // and its row position under R.color.white. Tapping follow on one's own video
                    // shows attention_self and stops.
                    videoLiveVideos = (VideoLiveVideos) v.getTag(R.color.black);
                    if (KLApplication.getAdminUser().uid.equals(videoLiveVideos.getUid())) {
                        ToastUtils.show(adapter.context, R.string.attention_self);
                        return;
                    }
                } else {
                    KLApplication.goLogin(adapter.context, "");
                    return;
                }
                // Only the follow case leaves the switch, which is why videoLiveVideos is assigned
                // on every path reaching the toggle below.
                break;
            default:
                return;
        }
        // The row position is stored on the adapter before the call. AttentionBlackDao's current
        // state picks the direction: an uploader already followed goes to removeConcern, otherwise
        // to addConcern.
        adapter.position = ((Integer) v.getTag(R.color.white)).intValue();
        if (AttentionBlackDao.isAttention(videoLiveVideos.getUid())) {
            adapter.removeConcern(videoLiveVideos.getUid());
        } else {
            adapter.addConcern(videoLiveVideos.getUid());
        }
    }
}
