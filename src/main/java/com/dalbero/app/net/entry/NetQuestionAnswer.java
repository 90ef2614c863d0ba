/*
 * Pairs one question with one comment and picIp. dealNull replaces an empty topic or comment with
 * a new instance and then normalizes each one. set does nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetQuestionAnswer extends BaseNet {

    @SerializedName(value = "picIp")
    public  String picIp;//图片站点
    @SerializedName(value = "topic")
    public NetQuestion topic;//所属问题
    @SerializedName(value = "comment")
    public NetComment comment;//评论


    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {
        if (isEmpty(topic)) {
            topic = new NetQuestion();
        }
        topic.dealNull();

        if (isEmpty(comment)) {
            comment = new NetComment();
        }
        comment.dealNull();
    }
}
