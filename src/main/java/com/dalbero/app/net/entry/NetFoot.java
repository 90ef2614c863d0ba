package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one notice about activity on a topic: who acted and on what, its priority source and type
 * codes, its read flag and the acting user. Gson fills it, set copies another notice into it, and
 * dealNull sends the string fields to dealEmpty and makes sure userInfo exists. NetFootList
 * carries a list of these under "noticeList".
 */
public class NetFoot extends BaseNet {
    @SerializedName("_id")public String id;// ObjectId  	消息ID
    @SerializedName("title")public String title;// string  	消息标题
    @SerializedName("subtitle")public String subtitle;// string  	消息摘要
    @SerializedName("topicId")public String topicId;// string  	相关讨论ID
    @SerializedName("passiveId")public String passiveId;// string  	被动ID
    @SerializedName("activeId")public String activeId;// string 	主动ID
    @SerializedName("source")public int source;//  int  	主动来源 IMPORTANT = 1 高优先级  ORDINARY = 2 普通优先级
    @SerializedName("passiveType")public int passiveType;//  int  	相关类型 int (ARTICLE = 1, QA  = 3  文章)
    @SerializedName("activeType")public int activeType;// 	int  	主动类型 USER = 1, ADMIN = 2
    @SerializedName("isRead")public int isRead;// 	int  	是否读取,已读取10，未读取11
    @SerializedName("createTime")public long createTime;// 	long  	创建时间  最后一个回复
    @SerializedName("userInfo")public NetUserInfo userInfo;// NetUserInfo 用户信息

    @Override
    public void set(Object object) {
        // Casts and copies all twelve fields. userInfo is copied as a reference, so both notices
        // share the same NetUserInfo, and a later change through either one shows in the other.
        NetFoot netFoot = (NetFoot) object;
        this.id = netFoot.id;
        this.title = netFoot.title;
        this.subtitle = netFoot.subtitle;
        this.topicId = netFoot.topicId;
        this.passiveId = netFoot.passiveId;
        this.activeId = netFoot.activeId;
        this.source = netFoot.source;
        this.passiveType = netFoot.passiveType;
        this.activeType = netFoot.activeType;
        this.isRead = netFoot.isRead;
        this.createTime = netFoot.createTime;
        this.userInfo = netFoot.userInfo;
    }

    @Override
    public void dealNull() {
        // id is not passed to dealEmpty. The int and long codes keep whatever Gson gave them, or 0
        // when the key was missing.
        dealEmpty(this.activeId);
        dealEmpty(this.passiveId);
        dealEmpty(this.subtitle);
        dealEmpty(this.title);
        dealEmpty(this.topicId);
        // A new NetUserInfo replaces an empty one before its own dealNull runs, so that nested
        // call always has an object.
        if(isEmpty(this.userInfo)){
            this.userInfo = new NetUserInfo();
        }
        this.userInfo.dealNull();
    }
}
