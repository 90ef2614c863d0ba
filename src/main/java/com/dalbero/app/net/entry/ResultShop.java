package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

/**
 * Generic response wrapper that does not extend BaseNet, so it has no set or dealNull. The Long
 * fields stay null when never assigned, while status and hasLive stay 0. Unboxing a Long needs a
 * null check first.
 */
public class ResultShop<T> {

    @c_2(a = "status")
    public int status;
    @c_2(a = "message")
    public String message;
    @c_2(a = "timestamp")
    public Long timestamp;
    @c_2(a = "data")
    public T data;
    @c_2(a = "currentTime")
    public Long currentTime;
    @c_2(a = "lastTime")
    public Long lastTime;
    @c_2(a = "duration")
    public Long duration;
    @c_2(a = "action")
    public String action;
    @c_2(a = "hasLive")
    public int hasLive;
    @c_2(a = "url")
    public String url;


}
