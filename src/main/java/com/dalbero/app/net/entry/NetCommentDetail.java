package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

public class NetCommentDetail extends BaseNet{
    @c_2(a="comment")public NetComment comment;// 	JsonObject  对象
    @c_2(a="picIp")public String picIp;// 	string  图片路径


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {
        // Fills in an empty NetComment when missing, so the nested dealNull call never hits null.
        if(isEmpty(this.comment)){
            this.comment = new NetComment();
        }
        this.comment.dealNull();
    }
}
