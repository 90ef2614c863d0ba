/*
 * Definition menu listener that switches the stream source. The chosen index maps through
 * definitionNames to a key in definitionMap, and that key's Integer value is given to player.a
 * after a reset.
 */
package com.dalbero.app.ui.main.video;

import android.util.Log;

import com.dalbero.app.lib.cc.PopMenu;

import java.io.IOException;

class DetailVideoPlayActivity$13 implements PopMenu.OnItemClickListener {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$13(DetailVideoPlayActivity videoPlayActivity) {
        activity = videoPlayActivity;
    }

    @Override
    public void onItemClick(int i) {
        try {
            activity.definitionIndex = i;
            int j = ((Integer) activity.definitionMap.get(activity.definitionNames[i])).intValue();
            if (activity.isPrepared) {
                // Position and playing state are read before reset(), which clears the player's
                // state, so they stay on the activity afterwards.
                activity.playPosition = activity.player.getCurrentPosition();
                if (activity.player.isPlaying()) {
                    activity.resumeAfterPause = true;
                } else {
                    activity.resumeAfterPause = false;
                }
            }
            activity.player.reset();
            activity.player.a(activity.getApplicationContext(), j);
            return;
        } catch (IOException e) {
            // Only an IOException from the calls above is caught; it is logged and the player
            // stays reset.
            Log.e("player error", e.getMessage());
        }
    }
}
