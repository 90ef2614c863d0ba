/*
 * Singleton wrapper over the igexin PushManager that passes one saved Context into each SDK call.
 * The context is fixed by the first getInstance call with a non-null argument, and init starts the
 * SDK with it. The tag, silent-time, client id, stop and send methods each forward a single call
 * to the SDK and return its result.
 */
package com.dalbero.app.lib;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

/**
 * 关于个推推送
 *
 */
public class PushGetTui {
    public static final String TAG = PushGetTui.class.getSimpleName();

    private static class GeTuiHolder {
        private final static PushGetTui mgr = new PushGetTui();
    }

    private static Context mContext;

    /**
     * Only the first non-null context is kept; a null first argument leaves it unset, so a later
     * call can still supply one.
     */
    public static PushGetTui getInstance(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        return GeTuiHolder.mgr;
    }

    public void init() {
        PushManager.getInstance().initialize(mContext);
    }

    public String setTag(String[] tags) {
        String result = "";
        // Wraps each name in its own Tag so the array lines up one to one with tags; an empty
        // input gives an empty Tag array.
        Tag[] tagArg = new Tag[tags.length];
        for (int i = 0; i < tags.length; i++) {
            Tag tag = new Tag();
            tag.setName(tags[i]);
            tagArg[i] = tag;
        }
        int flag = PushManager.getInstance().setTag(mContext, tagArg);
        // Maps the SDK's int result to one of three fixed messages: 0, 20001 and every other value
        // each get their own text.
        switch (flag) {
        case 0:
            result = "\u8bbe\u7f6e\u6807\u7b7e\u6210\u529f";
            break;
        case 20001:
            result = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25\uff0ctag\u6570\u91cf\u8fc7\u5927";
            break;
        default:
            result = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25\uff0csetTag\u5f02\u5e38";
            break;
        }
        return result;
    }

    public boolean setSilentTime(int beginHour, int beginMin) {
        return PushManager.getInstance().setSilentTime(mContext, beginHour, beginMin);
    }

    public String getClientid() {
        return PushManager.getInstance().getClientid(mContext);
    }

    public void stop() {
        PushManager.getInstance().stopService(mContext);
    }

    public void sendMessage(String content) {
        // The current time in milliseconds, as a decimal string, serves as the message id, and the
        // content is sent as bytes in the platform default charset.
        PushManager.getInstance().sendMessage(mContext, String.valueOf(System.currentTimeMillis()),
                content.getBytes());
    }
}
