/*
 * Declares one callback, showDownPrice, which takes a price already formatted as a string.
 */
package com.dalbero.app.ui.shop.goodsdetail;

public interface GoodsDetailDownHelperInterface
{
    void showDownPrice(String priceCent);
}
