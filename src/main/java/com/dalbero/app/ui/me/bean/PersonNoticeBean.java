/*
 * Maps one item of the "data" array in NoticeListBean, describing one notice: id, title, content,
 * url and target, owner uid, and int codes for type, timing, reading and delivery. set copies all
 * nineteen fields from another instance, while dealNull covers five of the six String fields and
 * leaves target out.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class PersonNoticeBean extends BaseNet {
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("content")
    public String content;
    @SerializedName("uid")
    public String uid;
    @SerializedName("startType")
    public int startType;
    @SerializedName("_id")
    public String id;
    @SerializedName("isClear")
    public int isClear;
    @SerializedName("type")
    public int type;
    /**
     * timingTime is an int, while createTime above is a long.
     */
    @SerializedName("timingTime")
    public int timingTime;
    @SerializedName("targetType")
    public int targetType;
    @SerializedName("funcType")
    public int funcType;
    @SerializedName("title")
    public String title;
    @SerializedName("target")
    public String target;
    @SerializedName("isPushAll")
    public int isPushAll;
    /**
     * Filled from the JSON key "ot". The field name differs from the key, so keep the annotation
     * when renaming.
     */
    @SerializedName("ot")
    public int operationType;
    @SerializedName("isRead")
    public int isRead;
    @SerializedName("url")
    public String url;
    @SerializedName("deviceType")
    public int deviceType;
    @SerializedName("isTiming")
    public int isTiming;
    @SerializedName("version")
    public int version;

    @Override
    public void dealNull() {
        dealEmpty(id);
        dealEmpty(title);
        dealEmpty(content);
        dealEmpty(url);
        dealEmpty(uid);
    }

    @Override
    public void set(Object t) {
        // Any other argument type throws ClassCastException; null fails with NullPointerException
        // at the first read.
        PersonNoticeBean bean = (PersonNoticeBean) t;
        this.id = bean.id;
        this.createTime = bean.createTime;
        this.title = bean.title;
        this.content = bean.content;
        this.isTiming = bean.isTiming;
        this.timingTime = bean.timingTime;
        this.version = bean.version;
        this.isClear = bean.isClear;
        this.startType = bean.startType;
        this.url = bean.url;
        this.operationType = bean.operationType;
        this.funcType = bean.funcType;
        this.deviceType = bean.deviceType;
        this.uid = bean.uid;
        this.isRead = bean.isRead;
        this.isPushAll = bean.isPushAll;
        this.targetType = bean.targetType;
        this.target = bean.target;
        this.type = bean.type;
    }
}
