// Stand-in for GeTui push SDK: com.igexin.sdk.PushManager. The GeTui push server can't be
// reached here: registering, tags, silent time and sends all succeed locally and nothing is
// delivered either way. initialize() gives this device a local client id.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public int setTag(Context context, Tag[] tags) {
        return 0;
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        return true;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public void stopService(Context context) {
        clientId = null;
    }

    public boolean sendMessage(Context context, String taskId, byte[] data) {
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }
}
