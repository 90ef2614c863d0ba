package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the reply for a single comment and the picIp it came with.
 */
public class NetCommentDetail extends BaseNet{
    @SerializedName("comment")public NetComment comment;// 	JsonObject  对象
    @SerializedName("picIp")public String picIp;// 	string  图片路径


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {
        // A new empty NetComment stands in when the reply had none, so the nested dealNull below
        // always has an object.
        if(isEmpty(this.comment)){
            this.comment = new NetComment();
        }
        this.comment.dealNull();
    }
}
