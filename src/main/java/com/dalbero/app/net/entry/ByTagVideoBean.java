/*
 * A page of videos fetched by tag. lastTime, a picture-host string and the video list sit at the
 * top level, not under a nested data object, and the static parser fills them from JSON through
 * the inherited fromJson helper.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ByTagVideoBean extends BaseBean {

    private long lastTime;
    private String picIp;
    /**
     * Stays null, not empty, when the response has no data key, so check it before iterating.
     */
    private List<VideoLiveVideos> data;

    public ByTagVideoBean() {

    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public String getPicIp() {
        return picIp;
    }

    public void setPicIp(String picIp) {
        this.picIp = picIp;
    }

    public List<VideoLiveVideos> getData() {
        return data;
    }

    public void setData(List<VideoLiveVideos> data) {
        this.data = data;
    }

    public static ByTagVideoBean parser(String result) {
        Type type = new TypeToken<ByTagVideoBean>() {
        }.getType();
        return (ByTagVideoBean) fromJson(result, type);
    }

}
