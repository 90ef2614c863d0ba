/*
 * Holds one topic post: author fields, timestamps, praise and collect flags, linked products,
 * pictures, tags, content and comments, mapped through @SerializedName. set copies a subset of the
 * scalar fields from another TopicDetail. dealNull assigns the result of dealNull(String) back to
 * each string field.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicDetail extends BaseNet {

    @SerializedName(value = "_id")
    public String _id;
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "headurl")
    public String headurl;
    /**
     * level, ismaster, isPraise, isCollected and type are ints, and createTime and updateTime are
     * longs.
     */
    @SerializedName(value = "level")
    public int level;
    @SerializedName(value = "ismaster")
    public int ismaster;
    @SerializedName(value = "location")
    public String location;
    @SerializedName(value = "createTime")
    public long createTime;
    @SerializedName(value = "updateTime")
    public long updateTime;
    @SerializedName(value = "isPraise")
    public int isPraise;
    @SerializedName(value = "isCollected")
    public int isCollected;
    @SerializedName(value = "products")
    public List<ComProducts> products;
    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "title")
    public String title;
    @SerializedName(value = "pic")
    public List<String> pic;
    @SerializedName(value = "tags")
    public List<String> tags;
    @SerializedName(value = "content")
    public String content;
    /**
     * praise is a double and commentCount is an int, unlike the string counts in TagHistoryVideo.
     */
    @SerializedName(value = "praise")
    public double praise;
    @SerializedName(value = "commentCount")
    public int commentCount;
    @SerializedName(value = "commentList")
    public List<ComComment> commentList;

    /**
     * Copies the ids, author fields, level, ismaster, location, times, content, title,
     * commentCount and isPraise. isCollected, type, praise, pic, tags, products and commentList
     * are not copied.
     */
    @Override
    public void set(Object bean) {
        // A null or non-TopicDetail bean is swapped for a new empty TopicDetail instead of
        // throwing. The copy then overwrites this object's copied fields with null and zero.
        TopicDetail topicDetail = bean instanceof TopicDetail ? (TopicDetail) bean : new TopicDetail();
        _id = topicDetail._id;
        uid = topicDetail.uid;
        nickname = topicDetail.nickname;
        headurl = topicDetail.headurl;
        level = topicDetail.level;
        ismaster = topicDetail.ismaster;
        location = topicDetail.location;
        createTime = topicDetail.createTime;
        updateTime = topicDetail.updateTime;
        content = topicDetail.content;
        title = topicDetail.title;
        commentCount = topicDetail.commentCount;
        location = topicDetail.location;
        createTime = topicDetail.createTime;
        updateTime = topicDetail.updateTime;
        isPraise = topicDetail.isPraise;
    }

    /**
     * Only the string fields pass through dealNull. Numeric fields default to 0 when absent, and
     * the lists are not checked.
     */
    @Override
    public void dealNull() {
        // Each result is assigned back, so whatever dealNull returns replaces the field.
        _id = dealNull(_id);
        uid = dealNull(uid);
        nickname = dealNull(nickname);
        headurl = dealNull(headurl);
        title = dealNull(title);
        content = dealNull(content);
        location = dealNull(location);
    }
}
