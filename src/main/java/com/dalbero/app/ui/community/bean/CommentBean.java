/*
 * Holds one comment's id, uid, nickname and content, each mapped from its JSON key; dealNull hands
 * all four strings to BaseNet.dealEmpty.
 */
package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class CommentBean extends BaseNet {

    @SerializedName(value = "_id")
    public String id;
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "nickname")
    public String nickname;
    @SerializedName(value = "content")
    public String content;

    @Override
    public void dealNull() {
        dealEmpty(id);
        dealEmpty(uid);
        dealEmpty(content);
        dealEmpty(nickname);
    }

    @Override
    public void set(Object t) {
        // id is not assigned here, so this object keeps its own id while uid, nickname and content
        // come from t.
        CommentBean commentBean = (CommentBean) t;
        this.uid = commentBean.uid;
        this.nickname = commentBean.nickname;
        this.content = commentBean.content;

    }

}
