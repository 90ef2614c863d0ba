package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a user's profile as Gson reads it: display data, sign-in and follow flags, several
 * counters, IM login strings, a token and a nested NetPersonInfoCount. set copies a chosen subset
 * of fields from another profile into this one. dealNull replaces each string field with the
 * result of the inherited dealNull(String). The int counters and infoCount are not changed by
 * either method, so after set they still hold this object's own values.
 */
public class NetPersonInfo extends BaseNet {

    /**
     * 	int
     */
    @SerializedName("topicNum")
    public int topicNum;
    /**
     * 	string  	昵称
     */
    @SerializedName("nickname")
    public String nickname;

    @SerializedName("uid")
    public String uid ;

    @SerializedName("is_master")
    public int is_master;
    /**
     * 	string  	个人简介
     */
    @SerializedName("description")
    public String description;
    /**
     * 	string
     */
    @SerializedName("location")
    public String location ;
    /**
     * 	string  	头像
     */
    @SerializedName("head_img_url")
    public String head_img_url ;
    /**
     * 	int
     */
    @SerializedName("level")
    public int level ;
    /**
     * 	string 	枪酷主页排序
     */
    @SerializedName("qukHostSort")
    public String qukHostSort ;
    /**
     * 	int  	0为未签到，1为已签到,2为忽略
     */
    @SerializedName("isSign")
    public int isSign ;
    /**
     * 	int 		不为0 则是大咖
     */
    @SerializedName("myFanNum")
    public int myFanNum ;
    /**
     * 	int 	关注数
     */
    @SerializedName("concernNum")
    public int concernNum ;
    /**
     * 	int		关注主持的数量
     */
    @SerializedName("qukVideoNum")
    public int qukVideoNum ;
    /**
     * 	int		关注话题讨论的数量
     */
    @SerializedName("topicVideoNum")
    public int topicVideoNum ;

    @SerializedName("jfNo")
    public int jfNo ;
    /**
     * 	string		imID
     */
    @SerializedName("imid")
    public String imid ;
    /**
     * 	string		im密码
     */
    @SerializedName("impwd")
    public String impwd ;
    /**
     * 	string		token
     */
    @SerializedName("token")
    public String token ;
    /**
     * 	在本页是否已经关注，只有进入别人个人中心 才有这个字段 1 已关注，2未关注
     */
    @SerializedName("isConcerned")
    public int isConcerned ;

    /**
     * The JSON key "count" maps to this nested object of per-user counts. Neither set nor dealNull
     * copies it or fills it in.
     */
    @SerializedName("count")
    public NetPersonInfoCount infoCount;

    @SerializedName("experience")
    public int experience;
    /**
     * Copies the strings, is_master, isSign, qukVideoNum, topicVideoNum, jfNo and isConcerned.
     * topicNum, level, myFanNum, concernNum, experience and infoCount are not copied. For example,
     * copying a profile with level 5 into one with level 2 leaves level at 2.
     */
    @Override
    public void set(Object object) {
        NetPersonInfo info = (NetPersonInfo) object;
        this.nickname = info.nickname;
        this.is_master = info.is_master;
        this.uid = info.uid;
        this.description = info.description;
        this.location = info.location;
        this.head_img_url = info.head_img_url;
        this.qukHostSort = info.qukHostSort;
        this.isSign = info.isSign;
        this.qukVideoNum = info.qukVideoNum;
        this.topicVideoNum = info.topicVideoNum;
        this.jfNo = info.jfNo;
        this.imid = info.imid;
        this.impwd = info.impwd;
        this.token = info.token;
        this.isConcerned = info.isConcerned;
    }

    /**
     * Each string is reassigned from the helper's return value, so the field itself takes the
     * replacement. infoCount and the int fields are not touched.
     */
    @Override
    public void dealNull() {
        this.nickname = dealNull(this.nickname);
        this.uid = dealNull(this.uid);
        this.description = dealNull(this.description);
        this.location = dealNull(this.location);
        this.head_img_url = dealNull(this.head_img_url);
        this.qukHostSort = dealNull(this.qukHostSort);

        this.imid = dealNull(this.imid);
        this.impwd = dealNull(this.impwd);
        this.token = dealNull(this.token);


    }
}
