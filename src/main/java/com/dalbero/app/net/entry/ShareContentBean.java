/*
 * Models share content read from JSON: parser turns a string into a ShareContentBean whose data
 * holds one block per share target plus a download link. The holder classes below shareData
 * contain only String fields with getters and setters and add no logic. All nested classes are
 * non-static inner classes, so each instance carries a hidden reference to an enclosing
 * ShareContentBean; Java serialization writes that enclosing object too, which needs the outer
 * class to be Serializable, as it is.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

public class ShareContentBean extends BaseBean implements Serializable {

    /**
     * data : {"video":{"pic":"","content":"","url":""},"own":{"pic":"","content":"","url":""},"community":{}}
     */

    private shareData data;

    /**
     * Returns null if neither parsing nor setData has assigned data, so callers must check before
     * reading any block.
     */
    public shareData getData(){
        return data;
    }

    /**
     * Stores the given reference without copying; passing null clears data so getData returns
     * null.
     */
    public void setData(shareData data){
        this.data = data;
    }

    /**
     * The anonymous TypeToken subclass captures ShareContentBean as a runtime Type for fromJson;
     * the cast throws ClassCastException if fromJson returns some other type, while a null result
     * passes through as null.
     */
    public static ShareContentBean parser(String json){
        return (ShareContentBean) fromJson(json,new TypeToken<ShareContentBean>(){}.getType());
    }

    /**
     * Holds one block per share target; an unassigned block stays null, so getLecture and the
     * other getters need a null check. The sample sends community as an empty object, so a block
     * can be present with all its fields absent.
     */
    public class shareData implements Serializable{
        /**
         * Typed ShareQukAppLive, the same type as qukAppLive, so it carries the same six fields
         * and the same getters.
         */
        private ShareQukAppLive cc;

        private ShareVideo video;
        private ShareOwn own;
        private ShareCommunity community;
        private ShareLecture lecture;
        private ShareQukLive qukLive;
        private ShareQukAppLive qukAppLive;
        private ShareQukStartLive qukStartLive;
        private ShareQukWatch qukWatch;
        /**
         * Uses ShareQukWatch like qukWatch, but as a separate field it can hold different content.
         */
        private ShareQukWatch qukWatchPC;
        /**
         * The only plain String held directly in shareData; all the other fields are nested
         * blocks.
         */
        private String downUrl;

        /**
         * Returns the stored object itself, not a copy, so edits made through it change this
         * shareData.
         */
        public ShareQukAppLive getCc() {
            return cc;
        }

        public void setCc(ShareQukAppLive cc) {
            this.cc = cc;
        }

        public ShareQukWatch getQukWatchPC() {
            return qukWatchPC;
        }

        public void setQukWatchPC(ShareQukWatch qukWatchPC) {
            this.qukWatchPC = qukWatchPC;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public ShareLecture getLecture() {
            return lecture;
        }

        public void setLecture(ShareLecture lecture) {
            this.lecture = lecture;
        }

        public ShareQukLive getQukLive() {
            return qukLive;
        }

        public void setQukLive(ShareQukLive qukLive) {
            this.qukLive = qukLive;
        }

        public ShareQukStartLive getQukStartLive() {
            return qukStartLive;
        }

        public void setQukStartLive(ShareQukStartLive qukStartLive) {
            this.qukStartLive = qukStartLive;
        }

        public ShareCommunity getCommunity() {
            return community;
        }

        public void setCommunity(ShareCommunity community) {
            this.community = community;
        }

        public ShareOwn getOwn() {
            return own;
        }

        public void setOwn(ShareOwn own) {
            this.own = own;
        }

        public ShareQukWatch getQukWatch() {
            return qukWatch;
        }

        public void setQukWatch(ShareQukWatch qukWatch) {
            this.qukWatch = qukWatch;
        }

        public ShareQukAppLive getQukAppLive() {
            return qukAppLive;
        }

        public void setQukAppLive(ShareQukAppLive qukAppLive) {
            this.qukAppLive = qukAppLive;
        }

        public ShareVideo getVideo() {
            return video;
        }

        public void setVideo(ShareVideo video) {
            this.video = video;
        }

    }

    /**
     * Three Strings, pic, content and url, all empty in the sample; ShareOwn has the same fields
     * but is a separate type, so an instance of one cannot be assigned where the other is
     * expected.
     */
    public class ShareVideo implements Serializable{
        /**
         * pic :
         * content :
         * url :
         */

        private String pic;
        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * Same pic, content and url fields as ShareVideo, kept as its own type for the own block.
     */
    public class ShareOwn implements Serializable{
        /**
         * pic :
         * content :
         * url :
         */

        private String pic;
        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * Eight Strings: pic, qContent, csContent, ssContent, url and url1 to url3; the sample sends
     * the community block as {}, so any of them can be null.
     */
    public class ShareCommunity implements Serializable{
        /**
         * pic :
         * qContent :
         * url :
         * url1 :
         * csContent :
         * ssContent :
         * url2 :
         * url3 :
         */

        private String pic;
        private String qContent;
        private String url;
        private String url1;
        private String csContent;
        private String ssContent;
        private String url2;
        private String url3;

        public String getCsContent() {
            return csContent;
        }

        public void setCsContent(String csContent) {
            this.csContent = csContent;
        }

        public String getUrl3() {
            return url3;
        }

        public void setUrl3(String url3) {
            this.url3 = url3;
        }

        public String getUrl1() {
            return url1;
        }

        public void setUrl1(String url1) {
            this.url1 = url1;
        }

        public String getUrl2() {
            return url2;
        }

        public void setUrl2(String url2) {
            this.url2 = url2;
        }

        public String getSsContent() {
            return ssContent;
        }

        public void setSsContent(String ssContent) {
            this.ssContent = ssContent;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getqContent() {
            return qContent;
        }

        public void setqContent(String qContent) {
            this.qContent = qContent;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * Like ShareVideo with one extra link, url_1010, reached through getUrl_1010 and setUrl_1010
     * under that exact name.
     */
    public class ShareLecture implements Serializable{
        /**
         * pic :
         * content :
         * url :
         * url_1010 :
         */

        private String pic;
        private String content;
        private String url;
        private String url_1010;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl_1010() {
            return url_1010;
        }

        public void setUrl_1010(String url_1010) {
            this.url_1010 = url_1010;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * One of four types with the same six fields: url, pic, wxFirstContent, wxSecondContent,
     * weiboContent and qqContent. ShareQukStartLive, ShareQukWatch and ShareQukAppLive repeat them
     * as separate classes, so a field added to one is not present in the others.
     */
    public class ShareQukLive implements Serializable{

        private String url;
        private String pic;
        private String wxFirstContent;
        private String wxSecondContent;
        private String weiboContent;
        private String qqContent;

        public String getWxSecondContent() {
            return wxSecondContent;
        }

        public void setWxSecondContent(String wxSecondContent) {
            this.wxSecondContent = wxSecondContent;
        }

        public String getQqContent() {
            return qqContent;
        }

        public void setQqContent(String qqContent) {
            this.qqContent = qqContent;
        }

        public String getWxFirstContent() {
            return wxFirstContent;
        }

        public void setWxFirstContent(String wxFirstContent) {
            this.wxFirstContent = wxFirstContent;
        }

        public String getWeiboContent() {
            return weiboContent;
        }

        public void setWeiboContent(String weiboContent) {
            this.weiboContent = weiboContent;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

    }
    /**
     * Same six fields as ShareQukLive; shareData uses it only for qukStartLive.
     */
    public class ShareQukStartLive implements Serializable{

        private String url;
        private String pic;
        private String wxFirstContent;
        private String wxSecondContent;
        private String weiboContent;
        private String qqContent;

        public String getWxSecondContent() {
            return wxSecondContent;
        }

        public void setWxSecondContent(String wxSecondContent) {
            this.wxSecondContent = wxSecondContent;
        }

        public String getQqContent() {
            return qqContent;
        }

        public void setQqContent(String qqContent) {
            this.qqContent = qqContent;
        }

        public String getWxFirstContent() {
            return wxFirstContent;
        }

        public void setWxFirstContent(String wxFirstContent) {
            this.wxFirstContent = wxFirstContent;
        }

        public String getWeiboContent() {
            return weiboContent;
        }

        public void setWeiboContent(String weiboContent) {
            this.weiboContent = weiboContent;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

    }
    /**
     * Same six fields again; shareData uses this type for both qukWatch and qukWatchPC.
     */
    public class ShareQukWatch implements Serializable{

        private String url;
        private String pic;
        private String wxFirstContent;
        private String wxSecondContent;
        private String weiboContent;
        private String qqContent;

        public String getWxSecondContent() {
            return wxSecondContent;
        }

        public void setWxSecondContent(String wxSecondContent) {
            this.wxSecondContent = wxSecondContent;
        }

        public String getQqContent() {
            return qqContent;
        }

        public void setQqContent(String qqContent) {
            this.qqContent = qqContent;
        }

        public String getWxFirstContent() {
            return wxFirstContent;
        }

        public void setWxFirstContent(String wxFirstContent) {
            this.wxFirstContent = wxFirstContent;
        }

        public String getWeiboContent() {
            return weiboContent;
        }

        public void setWeiboContent(String weiboContent) {
            this.weiboContent = weiboContent;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

    }

    /**
     * Same six fields; shareData uses this type for both cc and qukAppLive.
     */
    public class ShareQukAppLive implements Serializable{

        private String url;
        private String pic;
        private String wxFirstContent;
        private String wxSecondContent;
        private String weiboContent;
        private String qqContent;

        public String getWxSecondContent() {
            return wxSecondContent;
        }

        public void setWxSecondContent(String wxSecondContent) {
            this.wxSecondContent = wxSecondContent;
        }

        public String getQqContent() {
            return qqContent;
        }

        public void setQqContent(String qqContent) {
            this.qqContent = qqContent;
        }

        public String getWxFirstContent() {
            return wxFirstContent;
        }

        public void setWxFirstContent(String wxFirstContent) {
            this.wxFirstContent = wxFirstContent;
        }

        public String getWeiboContent() {
            return weiboContent;
        }

        public void setWeiboContent(String weiboContent) {
            this.weiboContent = weiboContent;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

    }
}
