/*
 * Wraps one NetQuestion with picIp. dealNull replaces an empty topic with a new NetQuestion and
 * then normalizes it. set does nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetQuestionDetail extends BaseNet {

    @SerializedName(value = "picIp")
    public  String picIp;//图片站点
    @SerializedName(value = "topic")
    public NetQuestion topic;//问题


    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {
        if (isEmpty(topic)) {
            topic = new NetQuestion();
        }
        topic.dealNull();
    }
}
