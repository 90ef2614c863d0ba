/*
 * Live video comment response: data holds a picture-host string and a list of comments, and each
 * comment may carry a userInfo block about its author. The static parser fills the whole tree from
 * JSON through the inherited fromJson helper, and callers then walk data, videoComments and
 * userInfo through getters. Every value is held as a String, numbers and flags included, so
 * callers parse or compare text. The three inner classes are non-static, so building one by hand
 * needs an enclosing LiveCommentBean.
 */
package com.dalbero.app.net.entry;

import com.torsano.lib.core.utils.Ex;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class LiveCommentBean extends BaseBean {

    private LiveCommentData data;

    public LiveCommentData getData() {
        return data;
    }

    public void setData(LiveCommentData data) {
        this.data = data;
    }

    /**
     * Gives fromJson the type captured by an anonymous TypeToken, so the nested inner classes can
     * be filled, and casts the result.
     */
    public static LiveCommentBean parser(String result) {
        Type type = new TypeToken<LiveCommentBean>() {
        }.getType();
        return (LiveCommentBean) fromJson(result, type);
    }

    /**
     * Container under data; videoComments stays null when the response has no such key, so check
     * it before iterating.
     */
    public class LiveCommentData {

        private String picIp;
        private List<LiveComments> videoComments;

        public String getPicIp() {
            return picIp;
        }

        public void setPicIp(String picIp) {
            this.picIp = picIp;
        }

        public List<LiveComments> getVideoComments() {
            return videoComments;
        }

        public void setVideoComments(List<LiveComments> videoComments) {
            this.videoComments = videoComments;
        }
    }

    /**
     * One comment on a live video. praise, isPublish, createTime and videoTime are strings even
     * when they hold numbers, so sorting or arithmetic on them needs parsing first.
     */
    public class LiveComments {

        private String _id;
        private String uid;
        private String videoId;
        private String content;
        private String praise;
        private String isPublish;
        private String createTime;
        private String videoTime;
        private String ip;
        private String deviceId;
        private String location;


        /**
         * Details of the comment's author; null when the response leaves them out, so check for
         * null before calling its getters.
         */
        private LiveCommentUserInfo userInfo;

        public LiveCommentUserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(LiveCommentUserInfo userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * The only constructor takes just the content and leaves every other field null; as an
         * inner class it must be called as outer.new LiveComments(text).
         */
        public LiveComments(String content) {
            this.content = content;
        }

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

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getVideoTime() {
            return videoTime;
        }

        public void setVideoTime(String videoTime) {
            this.videoTime = videoTime;
        }

        public String getIsPublish() {
            return isPublish;
        }

        public void setIsPublish(String isPublish) {
            this.isPublish = isPublish;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Author profile sent with a comment; every field, including level, experience and the
     * isQukHost, isAdmin and is_master flags, is a String.
     */
    public class LiveCommentUserInfo {

        private String isQukHost;
        private String create_time;
        private String jfNo;
        private String nickname;
        private String experience;
        private String head_img_url;
        private String is_master;
        private String qukHostSort;
        private String uid;
        private String level;
        private String open_video;
        private String sex;
        private String isAdmin;

        public String getJfNo() {
            return jfNo;
        }

        public void setJfNo(String jfNo) {
            this.jfNo = jfNo;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * Returns an empty string whenever Ex.String().isEmpty reports the stored value empty, so
         * display code can use the result directly. The other getters in this class return the raw
         * field, which may be null.
         */
        public String getHead_img_url() {
            return Ex.String().isEmpty(head_img_url) ? "" : head_img_url;
        }

        public void setHead_img_url(String head_img_url) {
            this.head_img_url = head_img_url;
        }


        /**
         * Applies the same empty-string substitution as the head image getter, here to nickname.
         */
        public String getNickname() {
            return Ex.String().isEmpty(nickname) ? "" : nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getExperience() {
            return experience;
        }

        public void setExperience(String experience) {
            this.experience = experience;
        }


        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getQukHostSort() {
            return qukHostSort;
        }

        public void setQukHostSort(String qukHostSort) {
            this.qukHostSort = qukHostSort;
        }

        public String getOpen_video() {
            return open_video;
        }

        public void setOpen_video(String open_video) {
            this.open_video = open_video;
        }

        public String getIs_master() {
            return is_master;
        }

        public void setIs_master(String is_master) {
            this.is_master = is_master;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }


        public String getIsQukHost() {
            return isQukHost;
        }

        public void setIsQukHost(String isQukHost) {
            this.isQukHost = isQukHost;
        }

        public String getIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(String isAdmin) {
            this.isAdmin = isAdmin;
        }
    }
}
