// Stand-in for GenSee live SDK: com.gensee.room.RtSdk (room controls). No room is joined here, so
// there is no sound: opening or closing the speaker only records the setting and reports success
// to the callback if one is given.
package com.gensee.room;

import com.gensee.routine.IRoutineWork;

public class RtSdk {
    private boolean speakerOpen;

    public void audioOpenSpeaker(IRoutineWork.OnTaskRet ret) {
        speakerOpen = true;
        if (ret != null) {
            ret.onTask(true, 0, null);
        }
    }

    public void audioCloseSpeaker(IRoutineWork.OnTaskRet ret) {
        speakerOpen = false;
        if (ret != null) {
            ret.onTask(true, 0, null);
        }
    }
}
