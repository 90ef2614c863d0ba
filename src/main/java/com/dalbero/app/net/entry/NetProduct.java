package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds one product entry as Gson reads it: title, link, image, id, prices both as numbers and as
 * display strings, stock, sale status and a collected flag. It also implements Serializable, so
 * the object can be passed through Java serialization. NetCollectProductList holds these under
 * "itemList".
 */
public class NetProduct extends BaseNet implements Serializable {

    @SerializedName("pTitle") public String pTitle;//			@string	标题
    @SerializedName("pUrl") public String pUrl;//		@string	地址
    @SerializedName("pPic") public String pPic;//		@string	图片
    @SerializedName("p_id") public String p_id;
    @SerializedName("pPrice") public double pPrice;//		@double	销售价格
    @SerializedName("pPriceS") public String pPriceS;//		@string	销售价格
    @SerializedName("oPrice") public double oPrice;//		@double	原价格
    @SerializedName("oPriceS") public String oPriceS;//		@string	原价格
    @SerializedName("stockNum") public int stockNum;//    库存量
    @SerializedName("saleStatus") public String saleStatus;  //仓库状态: N:人工下架 G:有货页 Y:无货页
    @SerializedName("isCollected") public int isCollected;  //是否已经收藏

    @Override
    public void set(Object object) {
        // Copies the title, link, image, id and both prices in number and string form. stockNum,
        // saleStatus and isCollected are not copied, so they keep the target's own values.
        NetProduct netProduct = (NetProduct) object;
        this.pTitle = netProduct.pTitle;
        this.pUrl = netProduct.pUrl;
        this.pPic = netProduct.pPic;
        this.pPrice = netProduct.pPrice;
        this.p_id = netProduct.p_id;
        this.oPrice = netProduct.oPrice;
        this.pPriceS = netProduct.pPriceS;
        this.oPriceS = netProduct.oPriceS;
    }

    @Override
    public void dealNull() {
        // Every string field goes to dealEmpty, including saleStatus, although set does not copy
        // it. The double prices and the int fields are left as Gson gave them.
        dealEmpty(this.pPic);
        dealEmpty(this.pTitle);
        dealEmpty(this.pUrl);
        dealEmpty(this.p_id);
        dealEmpty(this.pPriceS);
        dealEmpty(this.oPriceS);
        dealEmpty(this.saleStatus);
    }
}
