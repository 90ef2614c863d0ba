/*
 * Holds the picture names returned by an upload, along with picIp. set and dealNull leave both as
 * parsed.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetUpload extends BaseNet {

    @SerializedName(value = "picNames")
    public List<String> picNames;
    @SerializedName(value = "picIp")
    public String picIp;


    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }

}
