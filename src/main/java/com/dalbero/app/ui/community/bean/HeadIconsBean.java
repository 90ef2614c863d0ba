/*
 * Holds one user's head-image URL and uid from the "headurl" and "uid" keys. dealNull passes both
 * to dealEmpty, and set copies both from another HeadIconsBean.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 精选评论页 点赞用户头像头像bean
 */
public class HeadIconsBean extends BaseNet {

    @SerializedName(value = "headurl")
    public String headUrl;
    @SerializedName(value = "uid")
    public String uid;
    @Override
    public void dealNull() {
        dealEmpty(headUrl);
        dealEmpty(uid);
    }

    @Override
    public void set(Object t) {
        HeadIconsBean bean = (HeadIconsBean) t;
        this.headUrl = bean.headUrl;
        this.uid = bean.uid;
    }
}
