/*
 * Carries a list of VideoLiveVideos, picIp and servertime as Gson parses them. set and dealNull
 * leave every field as parsed.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetQukanLiveList extends BaseNet {

    @SerializedName(value = "picIp")
    public  String picIp;//图片站点
    @SerializedName(value = "servertime")
    public long servertime;
    @SerializedName(value = "videos")
    public List<VideoLiveVideos> videos;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
