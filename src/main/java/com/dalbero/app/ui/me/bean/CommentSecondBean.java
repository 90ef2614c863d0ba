/*
 * Holds the "second" object nested in a PersonCommentBean, with two users' ids and names plus
 * content. PersonCommentBean.dealNull calls this class's dealNull.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class CommentSecondBean extends BaseNet {
    @SerializedName("firstUsername")
    public  String firstUsername;
    @SerializedName("content")
    public  String content;
    @SerializedName("firstUid")
    public  String firstUid;
    @SerializedName("secondUid")
    public  String secondUid;
    @SerializedName("secondUsername")
    public  String secondUsername;
    @Override
    public void dealNull() {
        // Every String field goes to the inherited dealEmpty.
        dealEmpty(content);
        dealEmpty(secondUid);
        dealEmpty(firstUid);
        dealEmpty(secondUsername);
        dealEmpty(firstUsername);
    }

    /**
     * Empty, so calling set on this type copies no fields.
     */
    @Override
    public void set(Object t) {

    }
}
