package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Groups one followed user, their NetUserInfo and their lectures. NetLogRSSList carries several of
 * these in its "recommend" list.
 */
public class NetLogRSS extends BaseNet {

    @SerializedName("uid")public String uid;
    @SerializedName("userInfo")public NetUserInfo userInfo;
    @SerializedName("lectures")public List<NetQuestion> lectures;

    @Override
    public void set(Object object) {
        // The cast throws on a wrong type. userInfo and lectures are copied as shared references,
        // so changes to them show through both objects.
        NetLogRSS netLogRss = (NetLogRSS) object;
        this.uid = netLogRss.uid;
        this.userInfo = netLogRss.userInfo;
        this.lectures = netLogRss.lectures;
    }

    @Override
    public void dealNull() {
        // Only userInfo gets a fallback; uid and lectures are left as Gson read them.
        if(isEmpty(this.userInfo)){
            this.userInfo = new NetUserInfo();
        }
        this.userInfo.dealNull();
    }
}
