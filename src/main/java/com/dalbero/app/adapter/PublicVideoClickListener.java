/*
 * A video click passes the bound NetVideo's id and a player type derived from its provider to
 * NCCVideoPlayActivity through startNew.
 */
package com.dalbero.app.adapter;

import android.os.Bundle;
import android.view.View;

import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.torsano.lib.core.utils.Ex;

class PublicVideoClickListener implements View.OnClickListener {
    final PublicVideoAdapter adapter;
    final NetVideo video;

    PublicVideoClickListener(PublicVideoAdapter adapter, NetVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString(NCCVideoPlayActivity.EXTRA_ID, video.id);
        // Provider 2 maps to type 2 and every other provider, for example 0 or 3, maps to type 1.
        bundle.putInt(NCCVideoPlayActivity.EXTRA_TYPE, video.provider == 2 ? 2 : 1);
        Ex.Activity(adapter.context).startNew(NCCVideoPlayActivity.class, bundle);
    }
}
