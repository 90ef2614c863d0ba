package com.dalbero.app.adapter;

import com.dalbero.app.net.entry.NetVideo;

/**
 * The reserved list's icon tap: the same booking broadcast as the replay list's icon.
 */
class VideoReservedIconClickListener extends VideoLiveStateClickListener {

    VideoReservedIconClickListener(VVideoLiveSubAdapter adapterArg, NetVideo videoArg) {
        super(adapterArg, videoArg);
    }
}
