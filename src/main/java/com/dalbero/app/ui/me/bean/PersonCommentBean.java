/*
 * Maps one item of the "data" array in CommentListBean, describing one comment: its author, its
 * text, the parent comment and parent author, the topic it belongs to, and counters and flags,
 * plus nested "top" and "second" objects. dealNull passes every String field to the inherited
 * dealEmpty and then calls dealNull on both nested beans, so both must be present before it runs.
 * set copies flat fields from another instance but leaves the nested beans alone.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonCommentBean extends BaseNet {

    @SerializedName("topCommentId")
    public  String topCommentId;
    @SerializedName("_id")
    public    String id;
    @SerializedName("uid")
    public    String uid;
    @SerializedName("nickname")
    public    String nickname;
    @SerializedName("headurl")
    public    String headUrl;
    @SerializedName("content")
    public    String content;
    @SerializedName("parentId")
    public    String parentId;
    /**
     * The JSON key is spelled "parantUid"; changing the annotation would stop Gson from filling
     * parentUid.
     */
    @SerializedName("parantUid")
    public    String parentUid;
    @SerializedName("location")
    public    String location;
    @SerializedName("updateTime")
    public    long updateTime;
    @SerializedName("createTime")
    public    long createTime;
    @SerializedName("praise")
    public    int praise;
    /**
     * set assigns this same list reference from the source instead of building a new list.
     */
    @SerializedName("topicPic")
    public    List<String> topicPics;
    @SerializedName("deviceId")
    public    String deviceId;
    @SerializedName("level")
    public    int level;
    @SerializedName("ismaster")
    public    int isMaster;
    @SerializedName("deleteFlag")
    public    int deleteFlag;
    @SerializedName("isPraise")
    public    int isPraise;
    @SerializedName("parentNickname")
    public    String parentNickname;
    @SerializedName("isShowAsParentComment")
    public    int isShowAsParentComment;
    @SerializedName("topicUid")
    public    String topicUid;
    @SerializedName("topicId")
    public    String topicId;
    @SerializedName("type")
    public    int type;
    @SerializedName("topicType")
    public    int topicType;
    @SerializedName("topicContent")
    public    String topicContent;
    @SerializedName("topicNickname")
    public    String topicNickname;
    /**
     * Gson leaves this null when the response has no "top" key; the same holds for secondComment
     * and "second".
     */
    @SerializedName("top")
    public    CommentTopBean topComment;
    @SerializedName("second")
    public    CommentSecondBean secondComment;

    @Override
    public void dealNull() {
        dealEmpty(id);
        dealEmpty(uid);
        dealEmpty(headUrl);
        dealEmpty(nickname);
        dealEmpty(content);
        dealEmpty(location);
        dealEmpty(parentId);
        dealEmpty(parentUid);
        dealEmpty(topCommentId);
        dealEmpty(deviceId);
        dealEmpty(parentNickname);
        dealEmpty(topicContent);
        dealEmpty(topicNickname);
        dealEmpty(topicUid);
        dealEmpty(topicId);
        // Requires topComment and secondComment to be non-null. If the response lacked "top", this
        // line throws NullPointerException and secondComment is never visited.
        topComment.dealNull();
        secondComment.dealNull();
    }

    @Override
    public void set(Object t) {
        // Any other argument type throws ClassCastException. type, topicType, topComment and
        // secondComment are not copied and keep this object's values.
        PersonCommentBean commentBean= (PersonCommentBean) t;
        this.id=commentBean.id ;
        this.uid=commentBean.uid ;
        this.nickname=commentBean.nickname ;
        this.headUrl=commentBean.headUrl;
        this.content=commentBean.content ;
        this.parentId=commentBean.parentId    ;
        this.parentUid=commentBean.parentUid   ;
        this.topCommentId=commentBean.topCommentId  ;
        this.location=commentBean.location            ;
        this.updateTime=commentBean.updateTime        ;
        this.createTime=commentBean.createTime        ;
        this.praise=commentBean.praise              ;
        this.topicPics=commentBean.topicPics          ;
        this.deviceId=commentBean.deviceId          ;
        this.level=commentBean.level               ;
        this.isMaster=commentBean.isMaster           ;
        this.deleteFlag=commentBean.deleteFlag        ;
        this.isPraise=commentBean.isPraise           ;
        this.parentNickname=commentBean.parentNickname  ;
        this.isShowAsParentComment=commentBean.isShowAsParentComment;
        this.topicUid=commentBean.topicUid           ;
        this.topicId=commentBean.topicId             ;
        this.topicContent = commentBean.topicContent;
        this.topicNickname=commentBean.topicNickname    ;
    }
}
