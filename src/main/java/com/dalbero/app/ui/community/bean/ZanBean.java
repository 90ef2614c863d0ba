/*
 * Carries one praise status in type, with the values listed above it. set copies type from another
 * ZanBean, and dealNull does nothing.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 点赞bean
 */
public class ZanBean extends BaseNet {

    //	type=-1: 未登录
    //	type= 0: 未点赞
    //	type= 1: 已点赞
    @SerializedName(value = "type")
    public int type;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {
        ZanBean zanBean = (ZanBean) t;
        this.type = zanBean.type;
    }
}
