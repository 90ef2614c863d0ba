/*
 * One search hit with a name, an id, an image URL, and current and original prices already given
 * as yuan strings. id is a String here, unlike the int ids in the coupon beans.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class SearchGoodsResultBean extends BaseNet {
    @SerializedName("currentPriceYuan")
    public String currentPriceYuan;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public String id;

    @SerializedName("originalPriceYuan")
    public String originalPriceYuan;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }
}
