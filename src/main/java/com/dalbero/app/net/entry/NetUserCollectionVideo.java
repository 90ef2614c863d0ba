/*
 * Its topicList holds NetVideo entries under the same key the question collections use. picIp
 * comes alongside, and set and dealNull do nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetUserCollectionVideo extends BaseNet {

    @SerializedName(value = "picIp")
    public String picIp;//图片站点
    @SerializedName(value = "topicList")
    public List<NetVideo> topicList;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
