/*
 * Product record, Serializable so it can be passed around whole; prices are doubles and
 * isCollected is a String.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComProducts extends BaseNet implements Serializable {
    @SerializedName(value = "p_id")
    public String p_id;
    @SerializedName(value = "pic")
    public String pic;
    @SerializedName(value = "pPic")
    public String pPic;
    @SerializedName(value = "pTitle")
    public String pTitle;
    @SerializedName(value = "pUrl")
    public String pUrl;
    @SerializedName(value = "pPrice")
    public double pPrice;
    @SerializedName(value = "oPrice")
    public double oPrice;
    @SerializedName(value = "isCollected")
    public String isCollected;

    @Override
    public void dealNull() {
        dealEmpty(p_id);
        dealEmpty(pic);
        dealEmpty(pPic);
        dealEmpty(pTitle);
        dealEmpty(pUrl);
        dealEmpty(isCollected);
        dealEmpty(p_id);
    }

    /**
     * Copies id, both pictures, title, link and both prices from another ComProducts. isCollected
     * is not assigned and keeps this object's value, and a bean of another type throws
     * ClassCastException.
     */
    @Override
    public void set(Object bean) {
        ComProducts product = (ComProducts) bean;
        this.p_id = product.p_id;
        this.pic = product.pic;
        this.pPic = product.pPic;
        this.pTitle = product.pTitle;
        this.pUrl = product.pUrl;
        this.pPrice = product.pPrice;
        this.oPrice = product.oPrice;
    }
}
