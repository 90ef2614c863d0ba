/*
 * Holds one parsed response with a list of a master's videos and the image host for them. The
 * static parser builds it from JSON through the inherited fromJson.
 */
package com.dalbero.app.net.entry;

import java.util.List;

/**
 * One master's videos; picIp prefixes their relative image paths.
 */
public class MasterVideoListBean extends BaseBean {

    private String picIp;
    private List<VideoLiveVideos> data;

    public String getPicIp() {
        return picIp;
    }

    public List<VideoLiveVideos> getData() {
        return data;
    }

    /**
     * Casts whatever fromJson returns for this class, so any other type coming back would throw
     * here.
     */
    public static MasterVideoListBean parser(String json) {
        return (MasterVideoListBean) fromJson(json, MasterVideoListBean.class);
    }
}
