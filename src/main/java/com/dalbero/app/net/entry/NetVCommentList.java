/*
 * Holds videoComments of NetComment together with picIp. set and dealNull do nothing, so the
 * comments are not normalized here.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetVCommentList extends BaseNet {

    @SerializedName(value = "picIp")
    public String picIp;//图片站点
    @SerializedName(value = "videoComments")
    public List<NetComment> videoComments;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }

}
