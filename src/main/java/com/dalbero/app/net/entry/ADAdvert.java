/*
 * Holds an advert check response: an image host string, three int flags and a nested Advert.
 * dealNull makes sure the nested Advert exists before running its null pass as well.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class ADAdvert extends BaseNet {

    @SerializedName(value = "picIp")
    public String picIp;
    @SerializedName(value = "isNeedAdvert")
    public int isNeedAdvert;
    @SerializedName(value = "tokenIsNull")
    public int tokenIsNull;
    @SerializedName(value = "tokenEffect")
    public int tokenEffect;

    @SerializedName(value = "advert")
    public Advert advert;

    @Override
    public void dealNull() {
        dealEmpty(picIp);
        // advert is not a String, so this resolves to the isEmpty(Object) overload, a plain null
        // check. Creating an empty Advert here keeps the next call from throwing
        // NullPointerException, and advert is non-null afterward.
        if (isEmpty(advert)) {
            advert = new Advert();
        }
        advert.dealNull();
    }

    @Override
    public void set(Object bean) {

    }

}
