/*
 * Holds the "top" object nested in a PersonCommentBean: content plus the uid and nickname of its
 * author.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class CommentTopBean extends BaseNet {
    @SerializedName("content")
    public  String content;
    @SerializedName("uid")
    public  String uid;
    @SerializedName("nickname")
    public  String nickname;
    @Override
    public void dealNull() {
        // All three String fields go to the inherited dealEmpty.
        dealEmpty(content);
        dealEmpty(uid);
        dealEmpty(nickname);
    }

    @Override
    public void set(Object t) {
        // The cast throws ClassCastException for any other type, and null fails with
        // NullPointerException at the first read. All three fields are copied.
        CommentTopBean commentBeanTop= (CommentTopBean) t;
        this.content=commentBeanTop.content;
        this.uid=commentBeanTop.uid;
        this.nickname=commentBeanTop.nickname;
    }
}
