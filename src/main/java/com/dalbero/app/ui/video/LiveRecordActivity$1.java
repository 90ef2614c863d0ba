package com.dalbero.app.ui.video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalbero.app.R;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.torsano.lib.core.utils.ToastUtils;

class LiveRecordActivity$1 implements AdapterView.OnItemClickListener {
    final LiveRecordActivity activity;

    LiveRecordActivity$1(LiveRecordActivity outer) {
        activity = outer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id, not position, is the index into videoList, so the adapter's item id must equal the
        // data index. position can be offset by header rows.
        activity.selectedPosition = (int) id;
        // Checks run in order: playType "1" first, then type "3", then the default player. Only
        // the default player is started for a result, so only it updates counts.
        if (activity.videoList.get((int) id).getPlayType().equals("1")) {
            Intent intent = new Intent(activity.mContext, NPCVideoPlayBackActivity.class);
            intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID, activity.videoList.get((int) id).get_id());
            intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_PATH, activity.videoList.get((int) id).getQukRecordUrl());
            activity.startActivity(intent);
        } else if (activity.videoList.get((int) id).getType().equals("3")) {
            Intent intent = new Intent(activity.mContext, NCCVideoPlayActivity.class);
            intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, activity.videoList.get((int) id).get_id());
            intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
            activity.startActivity(intent);
        } else {
            // On an unsupported device a toast is shown and nothing opens.
            if (TimeFormatter.isPlaySupported()) {
                Intent intent = new Intent(activity.mContext, NVideoPlayerBackActivity.class);
                intent.putExtra("videoId", activity.videoList.get((int) id).get_id());
                activity.startActivityForResult(intent, LiveRecordActivity.REQUEST_PLAY_VIDEO);
            } else {
                ToastUtils.showRes(activity.mContext, R.string.content_no_support_play);
            }
        }
    }
}
