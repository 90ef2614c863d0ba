/*
 * Gson model of a push envelope: an int msgType with two named codes, plus a payload under the
 * JSON key data, declared both as a notification and as a message object.
 */
package com.dalbero.app.entry;

import com.google.gson.annotations.SerializedName;

public class KLPush {
    public static final int PUSH_TYPE_NOTIFY = 1;
    public static final int PUSH_TYPE_MESSAGE = 2;

    @SerializedName("msgType")
    public int msgType;
    @SerializedName("data")
    public KLPushNotify notify;
    @SerializedName("data")
    public KLPushMessage message;
}
