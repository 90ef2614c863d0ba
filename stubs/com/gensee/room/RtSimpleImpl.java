// Stand-in for GenSee live SDK: com.gensee.room.RtSimpleImpl, the room callbacks an app extends.
// The GenSee room servers can't be reached here, so no room is joined and none of the callbacks
// is called by the stand-in; the video view it is given shows nothing.
package com.gensee.room;

import android.content.Context;
import android.view.View;

import com.gensee.routine.State;
import com.gensee.routine.UserInfo;

public abstract class RtSimpleImpl {
    private final RtSdk rtSdk = new RtSdk();
    private View videoView;

    public abstract Context onGetContext();

    public void onRoomJoin(int result, UserInfo userInfo) {
    }

    public void onRoomPublish(State state) {
    }

    public abstract void onJoin(boolean success);

    protected abstract void onVideoStart();

    protected abstract void onVideoEnd();

    protected abstract void onRelease(int code);

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    public RtSdk getRtSdk() {
        return rtSdk;
    }
}
