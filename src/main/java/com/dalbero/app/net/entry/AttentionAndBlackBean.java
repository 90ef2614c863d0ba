/*
 * One user entry in the black list or concern list held by CommunityAttentionAndBlack: id,
 * nickname, head URL, and two int fields, level and ismaster.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class AttentionAndBlackBean extends BaseNet {

    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "headurl")
    public String headurl;
    @SerializedName(value = "level")
    public int level;
    @SerializedName(value = "ismaster")
    public int ismaster;

    @Override
    public void set(Object bean) {

    }

    /**
     * Only the three string fields go through dealEmpty; level and ismaster are primitives and
     * cannot be null.
     */
    @Override
    public void dealNull() {
        dealEmpty(uid);
        dealEmpty(nickname);
        dealEmpty(headurl);
    }
}
