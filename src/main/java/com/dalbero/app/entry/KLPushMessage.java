/*
 * Gson model of a push message body: text content, an int funcType and num, a user id and a video
 * id, each read from the JSON key of its own name.
 */
package com.dalbero.app.entry;

import com.google.gson.annotations.SerializedName;

public class KLPushMessage {
    @SerializedName("content")
    public String content;
    @SerializedName("funcType")
    public int funcType;
    @SerializedName("num")
    public int num;
    @SerializedName("uid")
    public String uid;
    @SerializedName("videoId")
    public String videoId;
}
