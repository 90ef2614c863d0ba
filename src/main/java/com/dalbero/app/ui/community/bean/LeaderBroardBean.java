/*
 * One leaderboard row parsed by Gson: user identity strings, a level, a praise count and a change
 * value. dealNull passes the four strings to BaseNet.dealEmpty, and set copies all seven fields.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 排行榜
 */
public class LeaderBroardBean extends BaseNet {

    @SerializedName(value = "headurl")
    public String headUrl;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "level")
    public int level;
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "id")
    public String id;
    @SerializedName(value = "praise")
    public int praise;
    @SerializedName(value = "change")
    public int change;

    @Override
    public void dealNull() {
        dealEmpty(uid);
        dealEmpty(headUrl);
        dealEmpty(nickname);
        dealEmpty(id);
    }

    @Override
    public void set(Object t) {
        // A non-LeaderBroardBean t throws ClassCastException. A null t passes the cast, then fails
        // with NullPointerException on the first read.
        LeaderBroardBean bean = (LeaderBroardBean) t;
        this.headUrl = bean.headUrl;
        this.nickname = bean.nickname;
        this.level = bean.level;
        this.uid = bean.uid;
        this.id = bean.id;
        this.praise = bean.praise;
        this.change = bean.change;
    }
}
