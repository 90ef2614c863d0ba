package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * The common response: status 0 is success, message explains a failure, data is left untyped and
 * is parsed again by the caller into its own bean.
 */
public class Result {

    @SerializedName("status")
    public int status;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Object data;
    @SerializedName("currentTime")
    public long currentTime;
    @SerializedName("lastTime")
    public long lastTime;
    /** Goods added to carts and orders placed during a live show (answer of closing it). */
    @SerializedName("zcCount")
    public int zcCount;
    @SerializedName("ddCount")
    public int ddCount;
}
