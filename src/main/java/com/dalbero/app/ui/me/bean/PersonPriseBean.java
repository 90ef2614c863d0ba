/*
 * Maps one item of the "data" array in PriseListBean, describing one praise entry: the acting user
 * with avatar, level and master flag, content and picture, a time as both long and text, the
 * "fUid" and "fId" ids, and topic details. dealNull covers ten of its eleven String fields and
 * leaves timeText out.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class PersonPriseBean extends BaseNet {

    @SerializedName("content")
   public String content;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("_id")
   public String id;
    @SerializedName("uid")
   public String uid;
    @SerializedName("level")
    public int level;
    @SerializedName("headurl")
    public String headUrl;
    @SerializedName("pic")
    public String picUrl;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("ismaster")
    public int isMaster;
    /**
     * Time as text from "time", kept apart from the numeric createTime. dealNull does not pass it
     * to dealEmpty.
     */
    @SerializedName("time")
    public String timeText;
    /**
     * The keys "fUid" and "fId" fill followUid and followId; keep both annotations when renaming.
     */
    @SerializedName("fUid")
    public String followUid;
    @SerializedName("fId")
    public String followId;
    @SerializedName("sourceType")
    public int sourceType;
    @SerializedName("topicType")
    public int topicType;
    @SerializedName("topicNickname")
    public String topicNickname;
    @SerializedName("topicId")
    public String topicId;
    @Override
    public void dealNull() {
        dealEmpty(id);
        dealEmpty(uid);
        dealEmpty(headUrl);
        dealEmpty(nickname);
        dealEmpty(topicNickname);
        dealEmpty(followId);
        dealEmpty(followUid);
        dealEmpty(picUrl);
        dealEmpty(content);
        dealEmpty(topicId);

    }

    @Override
    public void set(Object t) {
        // Copies every field except topicType, which keeps this object's value. Any other argument
        // type throws ClassCastException.
        PersonPriseBean priseBean= (PersonPriseBean) t;
        this.id=priseBean.id;
        this.uid=priseBean.uid;
        this.nickname=priseBean.nickname;
        this.headUrl=priseBean.headUrl;
        this.followId=priseBean.followId;
        this.followUid=priseBean.followUid;
        this.createTime=priseBean.createTime;
        this.timeText=priseBean.timeText;
        this.content=priseBean.content;
        this.picUrl=priseBean.picUrl;
        this.topicNickname = priseBean.topicNickname;
        this.level = priseBean.level;
        this.isMaster=priseBean.isMaster;
        this.sourceType=priseBean.sourceType;
        this.topicId=priseBean.topicId;
    }
}
