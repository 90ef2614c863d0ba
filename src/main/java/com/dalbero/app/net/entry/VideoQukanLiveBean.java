/*
 * Wraps a live-video list response. parser passes the JSON text and a TypeToken for this class to
 * the inherited fromJson and casts the result; its data field then holds picIp, servertime and the
 * list of VideoLiveVideos entries.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * VideoQukanLiveBean 直播的 bean
 */
public class VideoQukanLiveBean extends BaseBean {

    private VideoQukanLiveData data;

    public VideoQukanLiveData getData() {
        return data;
    }

    public void setData(VideoQukanLiveData data) {
        this.data = data;
    }

    /**
     * The anonymous TypeToken subclass captures the full type for fromJson. A null result passes
     * the cast and is returned as null.
     */
    public static VideoQukanLiveBean parser(String json) {
        return (VideoQukanLiveBean) fromJson(json,
                new TypeToken<VideoQukanLiveBean>() {
                }.getType());
    }

    /**
     * A non-static inner class, so any instance created in code is tied to an enclosing
     * VideoQukanLiveBean.
     */
    public class VideoQukanLiveData {
        private String picIp;
        private long servertime;
        private List<VideoLiveVideos> videos;

        public String getPicIp() {
            return picIp;
        }

        public void setPicIp(String picIp) {
            this.picIp = picIp;
        }

        public List<VideoLiveVideos> getVideos() {
            return videos;
        }

        public void setVideos(List<VideoLiveVideos> videos) {
            this.videos = videos;
        }

        public long getServertime() {
            return servertime;
        }

        public void setServertime(long servertime) {
            this.servertime = servertime;
        }
    }
}
