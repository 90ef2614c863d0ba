/*
 * Holds topicList of NetQuestion and picIp from one response. set and dealNull do nothing, so the
 * entries are not normalized here.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetQuestionList extends BaseNet {

    @SerializedName(value = "picIp")
    public  String picIp;//图片站点
    @SerializedName(value = "topicList")
    public List<NetQuestion>  topicList;//问题列表



    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
