/*
 * Contract FragmentGoodsDetailUp implements, letting callers push the product detail, a price
 * string and the style row's enabled state into it.
 */
package com.dalbero.app.ui.shop.goodsdetail;

import com.dalbero.app.ui.shop.bean.goodsdetail.GoodsDetailBean;

public interface GoodsDetailUpHelperInterface
{
    void showPrice(String priceCent);

    void setButtonEnabled(boolean enabled);

    public void showGoodsDetail(GoodsDetailBean goodsDetailBean);

}
