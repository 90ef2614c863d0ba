/*
 * Shared click handler that dispatches on the view id to back, the subtitle menu, the definition
 * menu, play/pause and the screen-size menu. The definition button is disabled while its menu
 * opens, and message 1003 goes to messageHandler after 5000 ms. Both play buttons share one
 * toggle, which updates playButton and normalPlayIcon together so the two icons stay in step.
 */
package com.dalbero.app.ui.main.video;

import android.util.Log;
import android.view.View;

import com.dalbero.app.R;

import java.io.IOException;

class DetailVideoPlayActivity$14 implements View.OnClickListener {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$14(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backPlayList:
                activity.onBackPressed();
                break;

            case R.id.subtitleBtn:
                activity.subtitleMenu.showAsDropDown(view);
                break;

            case R.id.definitionBtn:
                // Disabled before the menu shows, so a second tap cannot reopen it straight away.
                activity.definitionButton.setEnabled(false);
                activity.definitionMenu.showAsDropDown(view);
                activity.messageHandler.sendEmptyMessageDelayed(1003, 5000L);
                break;

            case R.id.btnPlay:
            case R.id.avd_iv_n_play:
                // Until isPrepared is set, taps on either play button do nothing.
                if (!activity.isPrepared) {
                    break;
                }
                // For local playback that is not running, prepare() is called first. Each
                // exception is only logged, and the toggle below still runs.
                if (activity.isLocalPlayback && !activity.player.isPlaying()) {
                    try {
                        activity.player.prepare();
                    } catch (IllegalArgumentException ex) {
                        Log.e("player error", ex.getMessage());
                    } catch (SecurityException ex) {
                        Log.e("player error", ex.getMessage());
                    } catch (IllegalStateException ex) {
                        Log.e("player error", ex + "");
                    } catch (IOException e) {
                        Log.e("player error", "" + e);
                    }
                }

                // A playing player pauses and both icons show btn_play; otherwise it starts and
                // both show btn_pause.
                if (activity.player.isPlaying()) {
                    activity.player.pause();
                    activity.playButton.setImageResource(R.drawable.btn_play);
                    activity.normalPlayIcon.setImageResource(R.drawable.btn_play);
                } else {
                    activity.player.start();
                    activity.playButton.setImageResource(R.drawable.btn_pause);
                    activity.normalPlayIcon.setImageResource(R.drawable.btn_pause);
                }
                break;

            case R.id.playScreenSizeBtn:
                activity.screenSizeMenu.showAsDropDown(view);
                break;

            default:
                break;
        }
    }
}
