/*
 * A Gson-mapped comment entry with a user id, avatar url, nickname, content and two ints, type and
 * count. dealNull passes only the four strings through the inherited dealNull, so the ints keep
 * whatever Gson set, which is 0 when the key is absent. set copies every field from another
 * instance.
 */
package com.dalbero.app.ui.live.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class LiveCommentListBean extends BaseNet {
    @SerializedName("uid")
    public String userId;
    @SerializedName("headurl")
    public String headUrl;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("content")
    public String content;
    @SerializedName("type")
    public int type;
    @SerializedName("count")
    public int count;


    @Override
    public void dealNull() {
        userId = dealNull(userId);
        headUrl = dealNull(headUrl);
        nickname = dealNull(nickname);
        content = dealNull(content);
    }

    @Override
    public void set(Object bean) {
        // Throws ClassCastException unless bean is a LiveCommentListBean. Copies the four strings
        // and the two ints.
        LiveCommentListBean listBean = (LiveCommentListBean) bean;
        userId = listBean.userId;
        headUrl = listBean.headUrl;
        nickname = listBean.nickname;
        content = listBean.content;
        type = listBean.type;
        count = listBean.count;
    }
}
