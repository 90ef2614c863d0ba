package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

/**
 * The common response: status 0 is success, message explains a failure, data is left untyped and
 * is parsed again by the caller into its own bean.
 */
public class Result {

    @c_2(a = "status")
    public int status;
    @c_2(a = "message")
    public String message;
    @c_2(a = "data")
    public Object data;
    @c_2(a = "currentTime")
    public long currentTime;
    @c_2(a = "lastTime")
    public long lastTime;
    /** Goods added to carts and orders placed during a live show (answer of closing it). */
    @c_2(a = "zcCount")
    public int zcCount;
    @c_2(a = "ddCount")
    public int ddCount;
}
