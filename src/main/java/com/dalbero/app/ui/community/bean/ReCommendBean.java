/*
 * Holds a user card: uid, level, nickname, head URL, an int master flag and a description.
 * dealNull hands the four strings to BaseNet.dealEmpty.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class ReCommendBean extends BaseNet {

    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "level")
    public int level;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "headurl")
    public String headUrl;
    @SerializedName(value = "ismaster")
    public int isMaster;
    @SerializedName(value = "description")
    public String description;

    @Override
    public void dealNull() {
        dealEmpty(uid);
        dealEmpty(nickname);
        dealEmpty(headUrl);
        dealEmpty(description);
    }

    @Override
    public void set(Object t) {
        // level is not assigned by set and keeps this object's value. A t that is not a
        // ReCommendBean throws ClassCastException.
        ReCommendBean bean = (ReCommendBean) t;
        this.uid = bean.uid;
        this.nickname = bean.nickname;
        this.headUrl = bean.headUrl;
        this.isMaster = bean.isMaster;
        this.description = bean.description;

    }
}
