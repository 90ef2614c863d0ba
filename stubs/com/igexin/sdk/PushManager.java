// Stand-in for GeTui push SDK: com.igexin.sdk.PushManager. The GeTui push server can't be
// reached here: registering, tags, silent time and sends all succeed locally and nothing is
// delivered either way. initialize() gives this device a local client id and, as the SDK does,
// broadcasts it to the app (action "com.igexin.sdk.action.<app id>", extras action=10002 and
// clientid). The app id is the application's PUSH_APPID meta-data.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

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
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            String appId = meta == null ? null : meta.getString("PUSH_APPID");
            if (appId != null) {
                context.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName())
                        .putExtra("action", 10002).putExtra("clientid", clientId));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no package, no receiver to tell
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
