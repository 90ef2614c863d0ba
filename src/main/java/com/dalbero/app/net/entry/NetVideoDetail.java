/*
 * Wraps one NetVideo with picIp. dealNull replaces an empty video with a new NetVideo and then
 * normalizes it. set does nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetVideoDetail extends BaseNet {

    @SerializedName(value = "picIp")
    public String picIp;//图片站点
    @SerializedName(value = "video")
    public NetVideo video;


    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {
        if (isEmpty(video)){
            video = new NetVideo();
        }
        video.dealNull();
    }


}
