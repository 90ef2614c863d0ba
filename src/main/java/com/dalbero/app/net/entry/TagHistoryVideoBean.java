/*
 * Parses a response that groups videos by tag. parser hands a TypeToken for the whole class to
 * BaseBean.fromJson and casts the result back. The result is a bean with a picIp string and a data
 * list of TagHistoryData, each naming a tag and holding VideoLiveVideos entries. TagHistoryVideo
 * is a separate flat record of one video's fields, with plain getters and setters. Unlike the
 * BaseNet entries, no field carries @SerializedName, so under Gson's default naming each JSON key
 * has to equal its Java field name, such as _id.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Unlike the shop entries, this class defines no set or dealNull of its own; reading is done
 * through parser and the getters.
 */
public class TagHistoryVideoBean extends BaseBean {

    /**
     * Top-level picIp string; the same key also appears in ShopData, ShopListData, VideoDeatilData
     * and VideoLiveBean.
     */
    private String picIp;

    public String getPicIp() {
        return picIp;
    }

    public void setPicIp(String picIp) {
        this.picIp = picIp;
    }

    /**
     * One entry per tag group, in the order of the JSON array; it stays null when the key is
     * absent.
     */
    private List<TagHistoryData> data;

    /**
     * Returns the stored list itself, so changes made through it alter this bean.
     */
    public List<TagHistoryData> getData() {
        return data;
    }

    /**
     * Keeps the passed list reference rather than a copy.
     */
    public void setData(List<TagHistoryData> data) {
        this.data = data;
    }

    /**
     * The anonymous TypeToken subclass captures TagHistoryVideoBean as a full Type for fromJson.
     * The cast throws a ClassCastException if fromJson returns anything else.
     */
    public static TagHistoryVideoBean parser(String json) {
        return (TagHistoryVideoBean) BaseBean.fromJson(json, new TypeToken<TagHistoryVideoBean>() {
        }.getType());
    }

    /**
     * Flat record of one video: ids, title, tags and description, schedule times, publication and
     * listing flags, counters, quk-prefixed fields, and nickname, headUrl and udesc. It is a
     * non-static inner class, so building one by hand needs an enclosing instance, as in bean.new
     * TagHistoryVideo().
     */
    public class TagHistoryVideo {

        /**
         * _id and uid are separate strings; under default naming, the leading underscore must also
         * appear in the JSON key.
         */
        private String _id;
        private String uid;
        private String title;
        private String tags;
        private String tagIcon;
        private String description;
        private String type;
        private String videoType;
        /**
         * beginTime, orderBeginTime, endTime, createTime and updateTime are all strings. Sorting
         * them with compareTo orders by characters, not by time, unless every value shares one
         * fixed-width format.
         */
        private String beginTime;
        private String pic;
        private String orderBeginTime;
        private String endTime;
        private String createTime;
        private String updateTime;
        /**
         * duration is text as well; this class fixes no unit for it.
         */
        private String duration;
        /**
         * isPublish and isTop are flags held as strings, so a check compares text rather than a
         * boolean. Null must be handled before calling equals on the getter's result.
         */
        private String isPublish;
        private String isTop;

        /**
         * The fields from hasFinished through hasApplied mix flags, an id, a password and counts,
         * all held as strings.
         */
        private String hasFinished;
        private String tapeId;
        private String playPassword;
        private String deleteFlag;
        private String sort;
        /**
         * commentCount, watchCount, praise and applicantCount hold numbers as text.
         * Integer.parseInt on null or an empty string throws NumberFormatException, so guard
         * before any arithmetic.
         */
        private String commentCount;
        private String watchCount;
        private String praise;
        private String applicantCount;
        private String hasApplied;

        /**
         * The quk-prefixed group keeps an id, a member id, a name, a state and three times, all as
         * strings.
         */
        private String qukId;
        private String qukMemberId;
        private String qukName;
        private String qukState;
        private String qukStartTime;
        private String qukEndTime;
        private String qukExpireTime;
        /**
         * Six separate URL strings follow, from qukPushUrl to qukIframeUrl; each is stored as
         * given, with no check of its form.
         */
        private String qukPushUrl;
        private String qukHlsUrl;
        private String qukHdlUrl;
        private String qukPlayUrl;
        private String qukRecordUrl;
        private String qukIframeUrl;

        /**
         * nickname, headUrl and udesc are plain strings. The camel-case headUrl here differs from
         * headurl in TopicDetail, and under default naming the JSON key must match each exactly.
         */
        private String nickname;
        private String headUrl;
        private String udesc;


        /**
         * Every accessor below is a plain field read or write with no validation; a setter accepts
         * null, and the matching getter then returns null.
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

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getTagIcon() {
            return tagIcon;
        }

        public void setTagIcon(String tagIcon) {
            this.tagIcon = tagIcon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getOrderBeginTime() {
            return orderBeginTime;
        }

        public void setOrderBeginTime(String orderBeginTime) {
            this.orderBeginTime = orderBeginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getIsPublish() {
            return isPublish;
        }

        public void setIsPublish(String isPublish) {
            this.isPublish = isPublish;
        }

        public String getIsTop() {
            return isTop;
        }

        public void setIsTop(String isTop) {
            this.isTop = isTop;
        }

        public String getHasFinished() {
            return hasFinished;
        }

        public void setHasFinished(String hasFinished) {
            this.hasFinished = hasFinished;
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

        public String getDeleteFlag() {
            return deleteFlag;
        }

        public void setDeleteFlag(String deleteFlag) {
            this.deleteFlag = deleteFlag;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        /**
         * Returns the raw text; for example, "12" must go through Integer.parseInt to become 12.
         */
        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getWatchCount() {
            return watchCount;
        }

        public void setWatchCount(String watchCount) {
            this.watchCount = watchCount;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public String getApplicantCount() {
            return applicantCount;
        }

        public void setApplicantCount(String applicantCount) {
            this.applicantCount = applicantCount;
        }

        public String getHasApplied() {
            return hasApplied;
        }

        public void setHasApplied(String hasApplied) {
            this.hasApplied = hasApplied;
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

        public String getUdesc() {
            return udesc;
        }

        public void setUdesc(String udesc) {
            this.udesc = udesc;
        }
    }

    /**
     * Groups the videos of one tag under the tag's icon and name. It is also a non-static inner
     * class, so direct construction needs an outer instance.
     */
    public class TagHistoryData {

        private String tagIcon;
        private String tagName;
        /**
         * Items are VideoLiveVideos, not TagHistoryVideo, so each video exposes the fields of
         * VideoLiveVideos.
         */
        private List<VideoLiveVideos> video;

        public String getTagIcon() {
            return tagIcon;
        }

        public void setTagIcon(String tagIcon) {
            this.tagIcon = tagIcon;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        /**
         * Returns the stored list itself; it is null when the group had no video key.
         */
        public List<VideoLiveVideos> getVideo() {
            return video;
        }

        /**
         * Keeps the caller's list reference as it is.
         */
        public void setVideo(List<VideoLiveVideos> video) {
            this.video = video;
        }

    }

}
