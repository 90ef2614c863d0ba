package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds one ranking entry: an id, a user, a score, a time and the user's NetUserInfo.
 * NetPeopleList carries these under "rankList".
 */
public class NetPeople extends BaseNet {
    @SerializedName("_id")public String id;//	@string	ObjectId
    @SerializedName("uid")public String uid;//	@string	用户ID
    @SerializedName("createTime")public long createTime;//	@long	时间戳
    @SerializedName("score")public int score;
    @SerializedName("userInfo")public NetUserInfo userInfo;

    @Override
    public void set(Object object) {
        // Copies only id, uid, createTime and score. userInfo is not copied, so the target keeps
        // its own user data.
        NetPeople netPeople = (NetPeople) object;
        this.id = netPeople.id;
        this.uid = netPeople.uid;
        this.createTime = netPeople.createTime;
        this.score = netPeople.score;
    }

    @Override
    public void dealNull() {
        // uid goes through dealEmpty, and userInfo is replaced by a new object when isEmpty
        // reports it empty, before its own dealNull runs.
        dealEmpty(this.uid);
        if(isEmpty(this.userInfo)){
            this.userInfo = new NetUserInfo();
        }
        this.userInfo.dealNull();
    }
}
