/*
 * Pairs a list of parsed SkuBean objects with a list of SkuHelper display objects. The setters
 * store the given list references and the getters return them. Nothing here keeps the two lists
 * the same length or order.
 */
package com.dalbero.app.ui.shop.bean.car;

import com.dalbero.app.ui.shop.bean.goodsdetail.SkuBean;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuHelper;

import java.util.List;

public class ChildSkuAttrValueHelper
{
    private List<SkuBean> skuBeans;

    public List<SkuBean> getSkuBeans()
    {
        return skuBeans;
    }

    public void setSkuBeans(List<SkuBean> skuBeans)
    {
        this.skuBeans = skuBeans;
    }

    private List<SkuHelper> skuHelpers;

    public List<SkuHelper> getSkuHelpers()
    {
        return skuHelpers;
    }

    public void setSkuHelpers(List<SkuHelper> skuHelpers)
    {
        this.skuHelpers = skuHelpers;
    }

}
