/*
 * Room callback subclass of RtSimpleImpl tied to the activity. It supplies the activity's context,
 * reports failed joins to messageHandler, attaches or detaches the video view and speaker as
 * publish state changes, and hides the buffering indicator once video starts. onRoomJoin and
 * onRoomPublish call the superclass before their own handling.
 */
package com.dalbero.app.ui.main.video;

import android.content.Context;

import com.ab.f.u_2;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

class DetailVideoPlayActivity$20 extends RtSimpleImpl {

    final DetailVideoPlayActivity activity;

    DetailVideoPlayActivity$20(DetailVideoPlayActivity playactivity) {
        activity = playactivity;
    }

    @Override
    public Context onGetContext() {
        return activity.context;
    }

    @Override
    public void onRoomJoin(int result, UserInfo userInfo) {
        super.onRoomJoin(result, userInfo);
        u_2.c(activity.TAG, "onRoomJoin result= " + result);
        // Results 0 and 3 return quietly; any other result sends message 1004 to messageHandler.
        switch (result) {
            case 0:
                return;
            case 3:
                return;
            default:
                activity.messageHandler.sendEmptyMessage(1004);
                break;
        }
    }

    // Attaches video and speaker when publishing starts (1), detaches them when it stops (3).
    @Override
    public void onRoomPublish(State state) {
        super.onRoomPublish(state);
        byte byte0 = state.getValue();
        switch (byte0) {
            case 1:
                setVideoView(activity.videoView);
                getRtSdk().audioOpenSpeaker(null);
                break;
            case 3:
                setVideoView(null);
                getRtSdk().audioCloseSpeaker(null);
                break;
            // Other publish states leave the video view and speaker as they are.
            default:
                break;
        }
        u_2.c(activity.TAG, "onRoomPublish castState = " + byte0);
    }

    @Override
    public void onJoin(boolean flag) {
    }

    @Override
    protected void onVideoStart() {
        u_2.c(activity.TAG, "onVideoStart");
        // The view change is posted to the UI thread rather than done in this callback.
        activity.runOnUiThread(new DetailVideoPlayActivity$20$1(this));
    }

    @Override
    protected void onVideoEnd() {
        u_2.c(activity.TAG, "onVideoEnd");
    }

    @Override
    protected void onRelease(int code) {
    }

}
