/*
 * Nested advert record with an int type and three strings for picture, link and content;
 * ADAdvert.dealNull creates one when it is absent and then calls this class's dealNull.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class Advert extends BaseNet {

    @SerializedName(value = "type")
    public int type;
    @SerializedName(value = "pic")
    public String pic;
    @SerializedName(value = "url")
    public String url;
    @SerializedName(value = "content")
    public String content;

    @Override
    public void dealNull() {
        dealEmpty(pic);
        dealEmpty(url);
        dealEmpty(content);
    }

    @Override
    public void set(Object bean) {

    }

}
