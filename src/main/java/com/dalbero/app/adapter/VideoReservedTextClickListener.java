package com.dalbero.app.adapter;

import com.dalbero.app.net.entry.NetVideo;

/**
 * The reserved list's "预约" text tap: the same booking broadcast as the replay list's text.
 */
class VideoReservedTextClickListener extends VideoLiveStateAltClickListener {

    VideoReservedTextClickListener(VVideoLiveSubAdapter adapterArg, NetVideo videoArg) {
        super(adapterArg, videoArg);
    }
}
