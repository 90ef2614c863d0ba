package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

public class NetLogDetail extends BaseNet {
    @c_2(a="lecture")public NetQuestion lecture;
    @c_2(a="picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {
        // lecture holds a NetQuestion. An empty one replaces a missing value before its dealNull
        // runs.
        if(isEmpty(this.lecture)){
            this.lecture = new NetQuestion();
        }
        this.lecture.dealNull();
    }
}
