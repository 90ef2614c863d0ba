package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

public class NetPersonInfo extends BaseNet {

    /**
     * 	int
     */
    @c_2(a = "topicNum")
    public int topicNum;
    /**
     * 	string  	昵称
     */
    @c_2(a = "nickname")
    public String nickname;

    @c_2(a = "uid")
    public String uid ;

    @c_2(a = "is_master")
    public int is_master;
    /**
     * 	string  	个人简介
     */
    @c_2(a = "description")
    public String description;
    /**
     * 	string
     */
    @c_2(a = "location")
    public String location ;
    /**
     * 	string  	头像
     */
    @c_2(a = "head_img_url")
    public String head_img_url ;
    /**
     * 	int
     */
    @c_2(a = "level")
    public int level ;
    /**
     * 	string 	枪酷主页排序
     */
    @c_2(a = "qukHostSort")
    public String qukHostSort ;
    /**
     * 	int  	0为未签到，1为已签到,2为忽略
     */
    @c_2(a = "isSign")
    public int isSign ;
    /**
     * 	int 		不为0 则是大咖
     */
    @c_2(a = "myFanNum")
    public int myFanNum ;
    /**
     * 	int 	关注数
     */
    @c_2(a = "concernNum")
    public int concernNum ;
    /**
     * 	int		关注主持的数量
     */
    @c_2(a = "qukVideoNum")
    public int qukVideoNum ;
    /**
     * 	int		关注话题讨论的数量
     */
    @c_2(a = "topicVideoNum")
    public int topicVideoNum ;

    @c_2(a = "jfNo")
    public int jfNo ;
    /**
     * 	string		imID
     */
    @c_2(a = "imid")
    public String imid ;
    /**
     * 	string		im密码
     */
    @c_2(a = "impwd")
    public String impwd ;
    /**
     * 	string		token
     */
    @c_2(a = "token")
    public String token ;
    /**
     * 	在本页是否已经关注，只有进入别人个人中心 才有这个字段 1 已关注，2未关注
     */
    @c_2(a = "isConcerned")
    public int isConcerned ;

    /**
     * The count key maps to a nested NetPersonInfoCount, which this class's dealNull never
     * touches.
     */
    @c_2(a = "count")
    public NetPersonInfoCount infoCount;

    @c_2(a = "experience")
    public int experience;
    /**
     * topicNum, level, myFanNum, concernNum, infoCount and experience are not copied and keep this
     * object's values.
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
     * Each string is reassigned from what dealNull(String) returns. The int fields and infoCount
     * are left as they are.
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
