/*
 * Routes a click on a tag-history video row to one of three player screens, or to a toast when
 * none applies, choosing by the fields of the video at the clicked position in the TagHistoryData
 * given at construction.
 */
package com.dalbero.app.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.TagHistoryVideoBean;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.ToastUtils;

class LiveTagItemClickListener implements AdapterView.OnItemClickListener {
    final LiveTagAdapter adapter;
    /**
     * Holds the video list that the click position indexes into, so the position must be in range
     * of getVideo().
     */
    final TagHistoryVideoBean.TagHistoryData data;

    LiveTagItemClickListener(LiveTagAdapter adapter, TagHistoryVideoBean.TagHistoryData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The checks run in order, so playType "1" wins over type "3": a video with both goes to
        // the playback screen that receives the record URL.
        if (data.getVideo().get(position).getPlayType().equals("1")) {
            Intent intent = new Intent(adapter.context, NPCVideoPlayBackActivity.class);
            intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID, data.getVideo().get(position).get_id());
            intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_PATH, data.getVideo().get(position).getQukRecordUrl());
            adapter.context.startActivity(intent);
        } else if (data.getVideo().get(position).getType().equals(
                "3")) {
            Intent intent = new Intent(adapter.context, NCCVideoPlayActivity.class);
            intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, data.getVideo().get(position).get_id());
            // Videos of type 3 that are not playType "1" always open this player with EXTRA_TYPE
            // set to 2.
            intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
            adapter.context.startActivity(intent);
        } else if (TimeFormatter.isPlaybackSupported()) {
            Intent intent = new Intent(adapter.context, NVideoPlayerBackActivity.class);
            intent.putExtra("videoId", data.getVideo().get(position).get_id());
            adapter.context.startActivity(intent);
        } else {
            ToastUtils.show(adapter.context, R.string.content_no_support_play);
        }
    }
}
