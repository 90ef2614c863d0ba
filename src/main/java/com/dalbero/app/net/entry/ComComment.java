/*
 * Community comment record with author, text, time, praise state, reply links and a picture list.
 * dealNull changes no field, so string fields keep whatever the JSON gave them, including null.
 * set copies another ComComment into this one field by field.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ComComment extends BaseNet {

    @SerializedName(value = "_id")
    public String _id;
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "headurl")
    public String headurl;
    @SerializedName(value = "content")
    public String content;
    @SerializedName(value = "createTime")
    public long createTime;
    @SerializedName(value = "location")
    public String location;
    @SerializedName(value = "isPraise")
    public int isPraise;
    @SerializedName(value = "praise")
    public int praise;
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "ismaster")
    public int ismaster;
    @SerializedName(value = "topicId")
    public String topicId;
    @SerializedName(value = "commentId")
    public String commentId;
    @SerializedName(value = "parentId")
    public String parentId;
    @SerializedName(value = "parentNickname")
    public String parentNickname;
    @SerializedName(value = "pic")
    public List<String> pic;

    @Override
    public void dealNull() {

    }

    /**
     * The cast throws ClassCastException for any other type, and a null bean throws
     * NullPointerException on the first read. The pic list is assigned by reference, not copied,
     * so changes to it show in both objects. ismaster and parentId are not assigned and keep this
     * object's own values.
     */
    @Override
    public void set(Object bean) {
        ComComment comComment = (ComComment) bean;
        this._id = comComment._id;
        this.uid = comComment.uid;
        this.nickname = comComment.nickname;
        this.headurl = comComment.headurl;
        this.content = comComment.content;
        this.createTime = comComment.createTime;
        this.location = comComment.location;
        this.isPraise = comComment.isPraise;
        this.praise = comComment.praise;
        this.pic = comComment.pic;
        this.type = comComment.type;
        this.topicId = comComment.topicId;
        this.commentId = comComment.commentId;
        this.parentNickname = comComment.parentNickname;
    }
}
