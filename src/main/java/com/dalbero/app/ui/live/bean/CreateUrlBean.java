/*
 * A Gson-mapped reply holding a url, video id, int interval and group id. dealNull runs the
 * inherited dealNull over the three strings, and set copies all four fields from another
 * CreateUrlBean.
 */
package com.dalbero.app.ui.live.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class CreateUrlBean extends BaseNet {
    @SerializedName("url")
    public String url;
    @SerializedName("videoid")
    public String videoId;
    @SerializedName("interval")
    public int interval;
    @SerializedName("groupId")
    public String groupId;

    @Override
    public void dealNull() {
        url = dealNull(url);
        videoId = dealNull(videoId);
        groupId = dealNull(groupId);
    }

    @Override
    public void set(Object bean) {
        // Any argument that is not a CreateUrlBean throws ClassCastException here.
        CreateUrlBean createUrlBean = (CreateUrlBean) bean;
        this.url = createUrlBean.url;
        this.videoId = createUrlBean.videoId;
        this.interval = createUrlBean.interval;
        this.groupId = createUrlBean.groupId;
    }
}
