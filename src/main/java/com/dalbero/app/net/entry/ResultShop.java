/*
 * Generic envelope for a reply: status, message, timing values and other flags around a payload of
 * type T in data. It does not extend BaseNet, so it has no set or dealNull.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class ResultShop<T> {

    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    /**
     * timestamp, currentTime, lastTime and duration are boxed Longs and stay null unless assigned;
     * unboxing a null one into a long throws NullPointerException, so check for null first.
     */
    @SerializedName("timestamp")
    public Long timestamp;
    @SerializedName("data")
    public T data;
    @SerializedName("currentTime")
    public Long currentTime;
    @SerializedName("lastTime")
    public Long lastTime;
    @SerializedName("duration")
    public Long duration;
    @SerializedName("action")
    public String action;
    @SerializedName("hasLive")
    public int hasLive;
    @SerializedName("url")
    public String url;


}
