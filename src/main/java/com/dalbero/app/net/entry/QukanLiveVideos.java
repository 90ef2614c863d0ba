/*
 * Describes one live video with its owner's profile, counters, schedule, streaming addresses and
 * attached products. No field carries @SerializedName, so a Gson reader with default settings
 * would match JSON keys to field names exactly, _id and hasfinished included. Most values,
 * counters and flags among them, are Strings that need parsing before arithmetic; the only numbers
 * are createTimeLong, duration, level, isMaster and timeType. set copies another instance field by
 * field, and toString builds one line of name=value pairs.
 */
package com.dalbero.app.net.entry;

import java.util.ArrayList;

public class QukanLiveVideos extends BaseNet {

    public String _id;
    public String uid;
    public String nickname;
    public String headUrl;
    /**
     * A String here and in QukanMaster, so flags from both can be compared as text without
     * conversion.
     */
    public String isConcerned;
    public String title;
    public String pic;
    public String description;
    public String tags;
    public String beginTime;
    public String endTime;
    /**
     * The only long field; beginTime and endTime are Strings, so this is the one time value usable
     * in arithmetic directly.
     */
    public long createTimeLong;
    public String videoType;
    /**
     * A String here, while NetVideoLiveCheckOrder reads hasApplied as an int, so values from the
     * two classes need conversion before they can be compared.
     */
    public String hasApplied;
    /**
     * The counters from here through praise are Strings; parse them before any numeric comparison,
     * because as text "10" sorts before "9".
     */
    public String applicantNum;
    public String watchCount;
    public String commentCount;
    public String isTop;
    public String praise;
    public String tapeId;
    public String playPassword;
    public String qukId;
    public String qukMemberId;
    public String qukName;
    public String qukState;
    public String qukStartTime;
    public String qukEndTime;
    public String qukExpireTime;
    public String qukPushUrl;
    public String qukHlsUrl;
    public String qukHdlUrl;
    public String qukPlayUrl;
    public String qukRecordUrl;
    public String qukIframeUrl;
    public String hasfinished;
    /**
     * An int, so if nothing assigns it, it stays 0 rather than null.
     */
    public int duration;
    public String udesc;
    public String location;
    public String type;
    public String playType;
    public int level;
    /**
     * An int like is_master in QukanMaster, whereas isConcerned, isTop and hasApplied here are
     * Strings.
     */
    public int isMaster;
    public int timeType;
    public String buyurl;
    /**
     * After set, both objects point to the same list, so adding or removing a product through one
     * shows up in the other.
     */
    public ArrayList<NetProduct> products;

    /**
     * Leaves every field as it is, so a null String stays null and toString prints it as the text
     * null.
     */
    @Override
    public void dealNull() {

    }

    /**
     * Assigns each of the 45 fields from the argument in declaration order, making this a shallow
     * copy.
     */
    @Override
    public void set(Object o) {
        // A different type throws ClassCastException here, and a null argument throws
        // NullPointerException on the first field read, so in both cases no field has changed yet.
        QukanLiveVideos owner = (QukanLiveVideos) o;
        this._id = owner._id;
        this.uid = owner.uid;
        this.nickname = owner.nickname;
        this.headUrl = owner.headUrl;
        this.isConcerned = owner.isConcerned;
        this.title = owner.title;
        this.pic = owner.pic;
        this.description = owner.description;
        this.tags = owner.tags;
        this.beginTime = owner.beginTime;
        this.endTime = owner.endTime;
        this.createTimeLong = owner.createTimeLong;
        this.videoType = owner.videoType;
        this.hasApplied = owner.hasApplied;
        this.applicantNum = owner.applicantNum;
        this.watchCount = owner.watchCount;
        this.commentCount = owner.commentCount;
        this.isTop = owner.isTop;
        this.praise = owner.praise;
        this.tapeId = owner.tapeId;
        this.playPassword = owner.playPassword;
        this.qukId = owner.qukId;
        this.qukMemberId = owner.qukMemberId;
        this.qukName = owner.qukName;
        this.qukState = owner.qukState;
        this.qukStartTime = owner.qukStartTime;
        this.qukEndTime = owner.qukEndTime;
        this.qukExpireTime = owner.qukExpireTime;
        this.qukPushUrl = owner.qukPushUrl;
        this.qukHlsUrl = owner.qukHlsUrl;
        this.qukHdlUrl = owner.qukHdlUrl;
        this.qukPlayUrl = owner.qukPlayUrl;
        this.qukRecordUrl = owner.qukRecordUrl;
        this.qukIframeUrl = owner.qukIframeUrl;
        this.hasfinished = owner.hasfinished;
        this.duration = owner.duration;
        this.udesc = owner.udesc;
        this.location = owner.location;
        this.type = owner.type;
        this.playType = owner.playType;
        this.level = owner.level;
        this.isMaster = owner.isMaster;
        this.timeType = owner.timeType;
        this.buyurl = owner.buyurl;
        this.products = owner.products;
    }

    @Override
    public String toString() {
        // Numbers appear bare and Strings in single quotes, so duration 90 prints as duration=90
        // while a watchCount of "90" prints as watchCount='90', showing the type difference.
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
                ", hasfinished='" + hasfinished + '\'' +
                ", duration=" + duration +
                ", udesc='" + udesc + '\'' +
                ", location='" + location + '\'' +
                ", type='" + type + '\'' +
                ", playType='" + playType + '\'' +
                ", level=" + level +
                ", isMaster=" + isMaster +
                ", timeType=" + timeType +
                ", products=" + products +
                '}';
    }
}
