/*
 * Plain holder of two private ints, a per-item count and a stock count. Both default to zero.
 */
package com.dalbero.app.ui.shop.bean.car;

public class CarGoodsCountHelper
{
    //单品总数
    private int count;

    //单品库存
    private int stockCount;

}
