/*
 * Maps one item of the "data" array in ToPersonListBean: a user's uid, nickname, avatar, level and
 * master flag, with title, subtitle, topic id, creation time and two int type codes. set copies
 * all twelve fields from another instance.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class ToPersonBean extends BaseNet {
    @SerializedName("level")
    public int level;
    @SerializedName("title")
    public String title;
    /**
     * topicType and type are separate int codes read from "topicType" and "type"; set copies both.
     */
    @SerializedName("topicType")
    public int topicType;
    @SerializedName("ismaster")
    public int isMaster;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("_id")
    public String id;
    @SerializedName("topicId")
    public String topicId;
    @SerializedName("type")
    public int  type;
    @SerializedName("uid")
    public String uid;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("headurl")
    public String headUrl;
    @SerializedName("nickname")
    public String nickname;
    @Override
    public void dealNull() {
        // Covers all seven String fields of this class.
        dealEmpty(id);
        dealEmpty(uid);
        dealEmpty(headUrl);
        dealEmpty(nickname);
        dealEmpty(title);
        dealEmpty(topicId);
        dealEmpty(subtitle);
        dealEmpty(nickname);
    }

    @Override
    public void set(Object t) {
        // Any other argument type throws ClassCastException; null throws NullPointerException on
        // the first read.
        ToPersonBean toPersonBean= (ToPersonBean) t;
        this.id=toPersonBean.id;
        this.uid=toPersonBean.uid;
        this.headUrl=toPersonBean.headUrl;
        this.nickname=toPersonBean.nickname;
        this.createTime=toPersonBean.createTime;
        this.title=toPersonBean.title;
        this.level = toPersonBean.level;
        this.topicId=toPersonBean.topicId;
        this.subtitle=toPersonBean.subtitle;
        this.isMaster=toPersonBean.isMaster;
        this.topicType=toPersonBean.topicType;
        this.type=toPersonBean.type;
    }
}
