/*
 * A Gson-mapped detail record for a live video. It holds room fields taken from the "quk"-prefixed
 * keys, the host's profile, two product lists each paired with an int, and many video, time and
 * counter fields. dealNull passes every String field, 38 in all, through the inherited dealNull.
 * Ints, longs and both product lists are left as Gson set them. A String field added later is
 * normalized only if it is also added to dealNull.
 */
package com.dalbero.app.ui.live.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.dalbero.app.net.entry.NetProduct;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoLiveDetail extends BaseNet {
    /**
     * Each "quk..." key lands in a field with a different name, e.g. "qukId" in roomId; rename the
     * field freely, but the key string must match the server.
     */
    @SerializedName("qukId")
    public String roomId;
    @SerializedName("qukMemberId")
    public String roomMemberId;
    @SerializedName("qukName")
    public String roomName;
    @SerializedName("qukState")
    public String roomState;
    @SerializedName("qukPic")
    public String roomPic;
    @SerializedName("qukStartTime")
    public String roomStartTime;
    @SerializedName("qukEndTime")
    public String roomEndTime;
    @SerializedName("qukExpireTime")
    public String roomExpireTime;
    @SerializedName("qukPushUrl")
    public String pushUrl;
    @SerializedName("qukHlsUrl")
    public String hlsUrl;
    @SerializedName("qukHdlUrl")
    public String hdlUrl;
    @SerializedName("qukPlayUrl")
    public String playUrl;
    @SerializedName("qukRecordUrl")
    public String recordUrl;
    @SerializedName("qukIframeUrl")
    public String iframeUrl;


    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headUrl")
    public String headUrl;
    @SerializedName("udesc")
    public String userDesc;
    @SerializedName("location")
    public String location;
    @SerializedName("level")
    public int level;
    /**
     * hasProduct and products come from their own keys, and hasProduct2 and products2 from a
     * second pair; the code here never checks one value against the other.
     */
    @SerializedName("hasProduct")
    public int hasProduct;


    @SerializedName("hasProduct2")
    public int hasProduct2;

    @SerializedName("playType")
    public int playType;
    @SerializedName("isMaster")
    public int isMaster;

    /**
     * The lists are not touched by dealNull, so an absent key leaves the list null.
     */
    @SerializedName("products")
    public ArrayList<NetProduct> products;

    @SerializedName("products2")
    public ArrayList<NetProduct> products2;

    @SerializedName("timeType")
    public int timeType;


    @SerializedName("_id")
    public String id;
    @SerializedName("buyurl")
    public String buyUrl;
    @SerializedName("isCollected")
    public int isCollected;
    @SerializedName("netstatus")
    public int netStatus;
    @SerializedName("nettype")
    public String netType;
    @SerializedName("operatorUid")
    public String operatorUid;
    @SerializedName("versionId")
    public String versionId;
    /**
     * A String here, although UnCloseLiveBean maps the same "videoclarity" key to an int.
     */
    @SerializedName("videoclarity")
    public String videoClarity;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("roomNo")
    public String roomNo;
    @SerializedName("heartStatus")
    public int heartStatus;
    @SerializedName("callBackStatus")
    public int callBackStatus;
    @SerializedName("groupId")
    public String groupId;
    @SerializedName("ddCount")
    public int ddCount;
    @SerializedName("zcCount")
    public int zcCount;
    @SerializedName("uid")
    public String uid;
    @SerializedName("title")
    public String title;
    @SerializedName("tags")
    public String tags;
    @SerializedName("description")
    public String description;
    @SerializedName("type")
    public int type;
    @SerializedName("videoType")
    public int videoType;
    /**
     * beginTime, endTime and createTime arrive as Strings from their own keys, while
     * orderBeginTime, endTimeLong and createTimeLong are longs from separate keys; nothing here
     * converts one form into the other.
     */
    @SerializedName("beginTime")
    public String beginTime;
    @SerializedName("orderBeginTime")
    public long orderBeginTime;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("endTimeLong")
    public long endTimeLong;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("createTimeLong")
    public long createTimeLong;
    @SerializedName("updateTime")
    public String updateTime;
    @SerializedName("duration")
    public long duration;
    @SerializedName("pic")
    public String pic;
    @SerializedName("isPublish")
    public int isPublish;
    @SerializedName("isTop")
    public int isTop;
    @SerializedName("hasFinished")
    public int hasFinished;
    @SerializedName("isConcerned")
    public int isConcerned;
    @SerializedName("tapeId")
    public String tapeId;
    @SerializedName("playPassword")
    public String playPassword;
    @SerializedName("hasApplied")
    public int hasApplied;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("watchCount")
    public int watchCount;
    @SerializedName("praise")
    public int praise;


    /**
     * Grouped like the field blocks above; the list covers every String field, including
     * playPassword and the room urls.
     */
    @Override
    public void dealNull() {
        id = dealNull(id);
        uid = dealNull(uid);
        title = dealNull(title);
        tags = dealNull(tags);
        description = dealNull(description);
        beginTime = dealNull(beginTime);
        endTime = dealNull(endTime);
        createTime = dealNull(createTime);
        updateTime = dealNull(updateTime);
        pic = dealNull(pic);
        tapeId = dealNull(tapeId);
        playPassword = dealNull(playPassword);

        roomId = dealNull(roomId);
        roomMemberId = dealNull(roomMemberId);
        roomName = dealNull(roomName);
        roomState = dealNull(roomState);
        roomPic = dealNull(roomPic);
        roomStartTime = dealNull(roomStartTime);
        roomEndTime = dealNull(roomEndTime);
        roomExpireTime = dealNull(roomExpireTime);
        pushUrl = dealNull(pushUrl);
        hlsUrl = dealNull(hlsUrl);
        hdlUrl = dealNull(hdlUrl);
        playUrl = dealNull(playUrl);
        recordUrl = dealNull(recordUrl);
        iframeUrl = dealNull(iframeUrl);

        nickname = dealNull(nickname);
        headUrl = dealNull(headUrl);
        userDesc = dealNull(userDesc);
        location = dealNull(location);

        buyUrl = dealNull(buyUrl);
        netType = dealNull(netType);
        operatorUid = dealNull(operatorUid);
        versionId = dealNull(versionId);
        videoClarity = dealNull(videoClarity);
        deviceId = dealNull(deviceId);
        roomNo = dealNull(roomNo);
        groupId = dealNull(groupId);

    }

    @Override
    public void set(Object bean) {

    }
}
