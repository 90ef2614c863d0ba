/*
 * Carries topic, comment and lecture ids from JSON. set copies all three from another NetSend, and
 * its cast throws for any other type. dealNull passes each id to dealEmpty.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetSend extends BaseNet {

    @SerializedName(value = "topicId")
    public String topicId;

    @SerializedName(value = "commentId")
    public String commentId;

    @SerializedName(value = "lectureId")
    public String lectureId;

    @Override
    public void set(Object o) {

        NetSend send = (NetSend) o;
        this.topicId = send.topicId;
        this.commentId = send.commentId;
        this.lectureId = send.lectureId;

    }

    @Override
    public void dealNull() {

        dealEmpty(topicId);
        dealEmpty(commentId);
        dealEmpty(lectureId);

    }

}
