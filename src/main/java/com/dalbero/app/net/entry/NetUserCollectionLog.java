/*
 * Holds topicList of NetQuestion, a list of NewQuKVideoBean and picIp. The Java field is
 * quKVideoList while the JSON key is qukVideoList. set and dealNull leave everything as parsed.
 */
package com.dalbero.app.net.entry;

import com.dalbero.app.ui.me.bean.NewQuKVideoBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetUserCollectionLog extends BaseNet {

    @SerializedName(value = "picIp")
    public String picIp;//图片站点
    @SerializedName(value = "topicList")
    public List<NetQuestion> topicList;
    @SerializedName(value = "qukVideoList")
    public List<NewQuKVideoBean> quKVideoList;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
