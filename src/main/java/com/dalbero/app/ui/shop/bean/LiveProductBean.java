/*
 * Maps a product record whose JSON keys are short forms (p_id, pTitle, pPic, oPrice, pPrice, pUrl)
 * onto descriptive field names through SerializedName. The original and current prices are
 * doubles.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class LiveProductBean extends BaseNet {
    //商品id
    @SerializedName("p_id")
    public String productId;
    //标题
    @SerializedName("pTitle")
    public String productTitle;
    //图片
    @SerializedName("pPic")
    public String productPic;
    //原价
    @SerializedName("oPrice")
    public double originalPrice;
    //现价
    @SerializedName("pPrice")
    public double productPrice;
    //商品网址
    @SerializedName("pUrl")
    public String productUrl;

    /**
     * Runs dealEmpty on the four string fields only; the double prices are primitives and can
     * never be null.
     */
    @Override
    public void dealNull() {
        dealEmpty(productId);
        dealEmpty(productTitle);
        dealEmpty(productPic);
        dealEmpty(productUrl);
    }

    /**
     * Copies all six fields, prices included, from another LiveProductBean. If o is of another
     * type, the cast throws.
     */
    @Override
    public void set(Object o) {
        LiveProductBean basebean = (LiveProductBean) o;
        this.productId = basebean.productId;
        this.productTitle = basebean.productTitle;
        this.productPic = basebean.productPic;
        this.originalPrice = basebean.originalPrice;
        this.productPrice = basebean.productPrice;
        this.productUrl = basebean.productUrl;
    }
}
