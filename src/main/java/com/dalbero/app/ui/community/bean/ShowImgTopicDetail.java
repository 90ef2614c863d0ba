/*
 * Models a full image-topic detail as Gson parses it: author fields, title and content, times,
 * pictures, tags, praise state, a ComProducts list and a ShowImgComComment list. dealNull does
 * nothing, so absent JSON keys leave fields at null or zero. set copies another detail into this
 * one, field by field.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.dalbero.app.net.entry.ComProducts;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 详情
 */
public class ShowImgTopicDetail extends BaseNet {

    @SerializedName(value = "_id")
    public String id;

    @SerializedName(value = "uid")
    public String uid;

    @SerializedName(value = "nickname")
    public String nickname;

    @SerializedName(value = "headurl")
    public String headUrl;

    @SerializedName(value = "ismaster")
    public int isMaster;

    @SerializedName(value = "level")
    public int level;

    @SerializedName(value = "location")
    public String location;

    @SerializedName(value = "createTime")
    public long createTime;

    @SerializedName(value = "updateTime")
    public long updateTime;

    @SerializedName(value = "content")
    public String content;

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "commentCount")
    public int commentCount;

    @SerializedName(value = "type")
    public int type;

    @SerializedName(value = "pic")
    public List<String> pics;

    @SerializedName(value = "praise")
    public int praise;

    @SerializedName(value = "isPraise")
    public int isPraise;

    @SerializedName(value = "tags")
    public List<String> tags;

    //产品列表
    @SerializedName(value = "products")
    public List<ComProducts> products;

    @SerializedName(value = "commentList")
    public List<ShowImgComComment> commentList;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object t) {
        // A null t is replaced by a fresh ShowImgTopicDetail, so set(null) resets every assigned
        // field to null or zero instead of throwing. Any other non-detail object still throws
        // ClassCastException.
        ShowImgTopicDetail comments = t != null ? (ShowImgTopicDetail) t : new ShowImgTopicDetail();
        // pics, tags, products, commentList, praise and isPraise are copied as well.
        this.id = comments.id;
        this.uid = comments.uid;
        this.nickname = comments.nickname;
        this.headUrl = comments.headUrl;

        this.level = comments.level;
        this.isMaster = comments.isMaster;
        this.location = comments.location;
        this.createTime = comments.createTime;
        this.updateTime = comments.updateTime;
        this.content = comments.content;
        this.title = comments.title;
        this.commentCount = comments.commentCount;
        this.type = comments.type;
        // headUrl, level, location, createTime, updateTime and content are assigned a second time
        // with the same values, and these repeats change nothing.
        this.headUrl = comments.headUrl;
        this.level = comments.level;
        this.location = comments.location;
        this.createTime = comments.createTime;
        this.updateTime = comments.updateTime;
        this.content = comments.content;
        // These lists are the same objects as in t, so adding to one object's pictures, tags,
        // products or comments changes the other's.
        this.pics = comments.pics;
        this.praise = comments.praise;
        this.isPraise = comments.isPraise;
        this.tags = comments.tags;
        this.products = comments.products;
        this.commentList = comments.commentList;

    }
}
