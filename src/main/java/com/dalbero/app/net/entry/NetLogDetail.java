package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the reply for one lecture detail as a NetQuestion under the JSON key "lecture", plus
 * picIp.
 */
public class NetLogDetail extends BaseNet {
    @SerializedName("lecture")public NetQuestion lecture;
    @SerializedName("picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {
        // A new NetQuestion stands in for an empty lecture, so the nested dealNull that follows
        // has an object to work on.
        if(isEmpty(this.lecture)){
            this.lecture = new NetQuestion();
        }
        this.lecture.dealNull();
    }
}
