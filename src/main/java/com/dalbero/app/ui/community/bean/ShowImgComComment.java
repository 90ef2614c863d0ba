/*
 * One comment on an image topic as Gson parses it: author fields, text, creation time, location,
 * praise state, pictures, an int type, and topicId and commentId strings. dealNull does nothing,
 * so keys missing from the JSON leave fields at null or zero. set copies every field except pics,
 * which keeps this object's list.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowImgComComment extends BaseNet {

    @SerializedName(value = "_id")
    public String id;

    @SerializedName(value = "uid")
    public String uid;

    @SerializedName(value = "nickname")
    public String nickname;

    @SerializedName(value = "headurl")
    public String headUrl;

    @SerializedName(value = "content")
    public String content;

    @SerializedName(value = "createTime")
    public long createTime;

    @SerializedName(value = "location")
    public String location;

    @SerializedName(value = "isPraise")
    public int isPraise;

    /**
     * praise is a long here, while ChoiceData and ShowImgTopicDetail use an int for the same key.
     */
    @SerializedName(value = "praise")
    public long praise;

    @SerializedName(value = "pic")
    public List<String> pics;

    @SerializedName(value = "type")
    public int type; //官方为1 用户等级根据个人积分体系

    @SerializedName(value = "topicId")
    public String topicId;

    @SerializedName(value = "commentId")
    public String commentId;


    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {
        // A t that is not a ShowImgComComment throws ClassCastException, and a null t throws
        // NullPointerException at the first field read.
        ShowImgComComment temp = (ShowImgComComment) t;
        this.id = temp.id;
        this.uid = temp.uid;
        this.nickname = temp.nickname;
        this.headUrl = temp.headUrl;
        this.content = temp.content;
        this.createTime = temp.createTime;
        this.location = temp.location;
        this.isPraise = temp.isPraise;
        this.praise = temp.praise;
        this.type = temp.type;
        this.topicId = temp.topicId;
        this.commentId = temp.commentId;
    }
}
