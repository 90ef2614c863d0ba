/*
 * Holds one video or live entry from a server response. VideoQukanLiveBean.parser fills a list of
 * these through the inherited fromJson, and callers read them back through the getters. Almost
 * every value is kept as the raw String or int that was received, so counts, times and flags must
 * be parsed or compared by the caller. The class implements Serializable, so an instance can be
 * written with Java serialization, which also needs the NetProduct elements in its lists to be
 * serializable. No method computes anything, and toString is the only method that touches more
 * than one field.
 */
package com.dalbero.app.net.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频直播应该字段的接收类
 */
public class VideoLiveVideos implements Serializable {

    /**
     * Entry identifier, with accessors get_id and set_id. Under Gson's default naming the field
     * name is matched against the JSON key, so renaming it changes what gets parsed.
     */
    private String _id;
    /**
     * Kept as a String rather than a number, so compare it with equals.
     */
    private String uid;
    /**
     * 视频主
     */
    private String nickname;
    /**
     * 视频主头像
     */
    private String headUrl;
    /**
     * 该视频主是否被当前人关注
     */
    private String isConcerned;
    private String title;
    private String pic;
    private String description;
    /**
     * Arrives as a single String, and nothing in this class splits it into separate tags.
     */
    private String tags;
    /**
     * beginTime and endTime are Strings kept as received, while createTimeLong and
     * VideoQukanLiveData.servertime are longs. Comparing a begin or end time with either of them
     * needs parsing first.
     */
    private String beginTime;
    private String endTime;
    /**
     * When the response has no such key, Gson leaves the field at its Java default: 0 for numbers
     * and null for Strings and lists.
     */
    private long createTimeLong;
    private String videoType;
    /**
     * hasApplied is a String flag and applicantNum is a String count, both kept exactly as
     * received. Test the flag with equals, and parse the count before doing arithmetic with it.
     */
    private String hasApplied;
    private String applicantNum;
    private String watchCount;// 该视频的总播放数
    /**
     * commentCount, watchCount and applicantNum are Strings. Sorting or adding them needs
     * Integer.parseInt, which throws NumberFormatException on null and on text that is not a
     * number, for example "1.2k".
     */
    private String commentCount;
    /**
     * isTop and praise are kept as Strings with no allowed values enforced here.
     */
    private String isTop;
    private String praise;
    private String tapeId;
    private String playPassword;
    /**
     * The quk* group, from qukId to qukIframeUrl, is only stored by this class. None of its values
     * is checked against _id, beginTime or endTime.
     */
    private String qukId;
    private String qukMemberId;
    private String qukName;
    private String qukState;
    private String qukStartTime;
    private String qukEndTime;
    private String qukExpireTime;
    /**
     * Several separate URL fields for the same entry. This class neither validates them nor picks
     * one of them.
     */
    private String qukPushUrl;
    private String qukHlsUrl;
    private String qukHdlUrl;
    private String qukPlayUrl;
    private String qukRecordUrl;
    private String qukIframeUrl;
    /**
     * A String flag, unlike the int flags isCollected and hasProduct. String flags are tested with
     * equals and int flags with ==.
     */
    private String hasFinished;

    /**
     * Like products2, hasProduct and hasProduct2, this field is left out of toString.
     */
    private String buyurl;//购买链接

    /**
     * 调用类型:1 一天后直播 2 1小时后直播/一天内直播 3 进行中 4 10分钟后直播
     */
    private int timeType;
    /**
     * 产品信息
     */
    private ArrayList<NetProduct> products;
    /**
     * 是否已收藏 0 为未收藏 1为收藏
     */
    private int isCollected;

    /**
     * 是否有购买产品，0无产品；1有产品
     */
    private int hasProduct;
    /**
     * A second product list with its own flag, hasProduct2. It is set and read independently of
     * products, and nothing here keeps the two lists or their flags consistent.
     */
    private ArrayList<NetProduct> products2;
    /**
     * 是否有购买产品，0无产品；1有产品
     */
    private int hasProduct2;


    //视频的介绍
    private String udesc;
    //视频的地址
    private String location;
    //视频的类型
    private String type;

    /**
     * playType, type and videoType are three separate String fields, and this class never relates
     * them to one another.
     */
    private String playType;
    /**
     * Stored as an int with no unit stated here. A missing key gives 0, which cannot be told apart
     * from a real zero.
     */
    private int duration;
    /**
     * 艺人等级
     */
    private int level;
    /**
     * 是否是大咖 0:否 1：是
     */
    private int isMaster;

    /**
     * Returns 0 either when the entry is not collected or when the response did not include the
     * key.
     */
    public int getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Returns the String flag as received, so test it with equals rather than ==, unlike the int
     * flags isCollected and isMaster.
     */
    public String getIsConcerned() {
        return isConcerned;
    }

    public void setIsConcerned(String isConcerned) {
        this.isConcerned = isConcerned;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * entry. The result is null when the response had no products.
     */
    public ArrayList<NetProduct> getProducts() {
        return products;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list are visible through
     * getProducts.
     */
    public void setProducts(ArrayList<NetProduct> products) {
        this.products = products;
    }


    public ArrayList<NetProduct> getProducts2() {
        return products2;
    }

    public void setProducts2(ArrayList<NetProduct> products2) {
        this.products2 = products2;
    }

    public int getHasProduct() {
        return hasProduct;
    }

    public void setHasProduct(int hasProduct) {
        this.hasProduct = hasProduct;
    }

    public int getHasProduct2() {
        return hasProduct2;
    }

    public void setHasProduct2(int hasProduct2) {
        this.hasProduct2 = hasProduct2;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(int isMaster) {
        this.isMaster = isMaster;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUdesc() {
        return udesc;
    }

    public void setUdesc(String udesc) {
        this.udesc = udesc;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    /**
     * The accessor names keep the underscore of the _id field.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getHasApplied() {
        return hasApplied;
    }

    public void setHasApplied(String hasApplied) {
        this.hasApplied = hasApplied;
    }

    public String getApplicantNum() {
        return applicantNum;
    }

    public void setApplicantNum(String applicantNum) {
        this.applicantNum = applicantNum;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getTapeId() {
        return tapeId;
    }

    public void setTapeId(String tapeId) {
        this.tapeId = tapeId;
    }

    public String getPlayPassword() {
        return playPassword;
    }

    public void setPlayPassword(String playPassword) {
        this.playPassword = playPassword;
    }

    public String getQukId() {
        return qukId;
    }

    public void setQukId(String qukId) {
        this.qukId = qukId;
    }

    public String getQukMemberId() {
        return qukMemberId;
    }

    public void setQukMemberId(String qukMemberId) {
        this.qukMemberId = qukMemberId;
    }

    public String getQukName() {
        return qukName;
    }

    public void setQukName(String qukName) {
        this.qukName = qukName;
    }

    public String getQukState() {
        return qukState;
    }

    public void setQukState(String qukState) {
        this.qukState = qukState;
    }

    public String getQukStartTime() {
        return qukStartTime;
    }

    public void setQukStartTime(String qukStartTime) {
        this.qukStartTime = qukStartTime;
    }

    public String getQukEndTime() {
        return qukEndTime;
    }

    public void setQukEndTime(String qukEndTime) {
        this.qukEndTime = qukEndTime;
    }

    public String getQukExpireTime() {
        return qukExpireTime;
    }

    public void setQukExpireTime(String qukExpireTime) {
        this.qukExpireTime = qukExpireTime;
    }

    public String getQukPushUrl() {
        return qukPushUrl;
    }

    public void setQukPushUrl(String qukPushUrl) {
        this.qukPushUrl = qukPushUrl;
    }

    public String getQukHlsUrl() {
        return qukHlsUrl;
    }

    public void setQukHlsUrl(String qukHlsUrl) {
        this.qukHlsUrl = qukHlsUrl;
    }

    public String getQukHdlUrl() {
        return qukHdlUrl;
    }

    public void setQukHdlUrl(String qukHdlUrl) {
        this.qukHdlUrl = qukHdlUrl;
    }

    public String getQukPlayUrl() {
        return qukPlayUrl;
    }

    public void setQukPlayUrl(String qukPlayUrl) {
        this.qukPlayUrl = qukPlayUrl;
    }

    public String getQukRecordUrl() {
        return qukRecordUrl;
    }

    public void setQukRecordUrl(String qukRecordUrl) {
        this.qukRecordUrl = qukRecordUrl;
    }

    public String getQukIframeUrl() {
        return qukIframeUrl;
    }

    public void setQukIframeUrl(String qukIframeUrl) {
        this.qukIframeUrl = qukIframeUrl;
    }

    public String getHasFinished() {
        return hasFinished;
    }

    public void setHasFinished(String hasFinished) {
        this.hasFinished = hasFinished;
    }

    public String getBuyurl() {
        return buyurl;
    }

    public void setBuyurl(String buyurl) {
        this.buyurl = buyurl;
    }

    @Override
    public String toString() {
        // Strings are printed in quotes and numbers without them, and null fields print as null.
        // products is rendered by ArrayList.toString, which calls each NetProduct's toString.
        // products2, hasProduct, hasProduct2 and buyurl do not appear in this text.
        return "VideoLiveVideos{" +
                "_id='" + _id + '\'' +
                ", uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", headUrl='" + headUrl + '\'' +
                ", isConcerned='" + isConcerned + '\'' +
                ", title='" + title + '\'' +
                ", pic='" + pic + '\'' +
                ", description='" + description + '\'' +
                ", tags='" + tags + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", createTimeLong=" + createTimeLong +
                ", videoType='" + videoType + '\'' +
                ", hasApplied='" + hasApplied + '\'' +
                ", applicantNum='" + applicantNum + '\'' +
                ", watchCount='" + watchCount + '\'' +
                ", commentCount='" + commentCount + '\'' +
                ", isTop='" + isTop + '\'' +
                ", praise='" + praise + '\'' +
                ", tapeId='" + tapeId + '\'' +
                ", playPassword='" + playPassword + '\'' +
                ", qukId='" + qukId + '\'' +
                ", qukMemberId='" + qukMemberId + '\'' +
                ", qukName='" + qukName + '\'' +
                ", qukState='" + qukState + '\'' +
                ", qukStartTime='" + qukStartTime + '\'' +
                ", qukEndTime='" + qukEndTime + '\'' +
                ", qukExpireTime='" + qukExpireTime + '\'' +
                ", qukPushUrl='" + qukPushUrl + '\'' +
                ", qukHlsUrl='" + qukHlsUrl + '\'' +
                ", qukHdlUrl='" + qukHdlUrl + '\'' +
                ", qukPlayUrl='" + qukPlayUrl + '\'' +
                ", qukRecordUrl='" + qukRecordUrl + '\'' +
                ", qukIframeUrl='" + qukIframeUrl + '\'' +
                ", hasFinished='" + hasFinished + '\'' +
                ", duration=" + duration +
                ", udesc='" + udesc + '\'' +
                ", location='" + location + '\'' +
                ", type='" + type + '\'' +
                ", playType='" + playType + '\'' +
                ", level=" + level +
                ", isMaster=" + isMaster +
                ", timeType=" + timeType +
                ", products=" + products +
                ", isCollected=" + isCollected +
                '}';
    }
}
