/*
 * Display-side model for one SKU choice. It carries title, subtitle, sales, stock, an int
 * priceCent, a selected flag and a purchase limit. Every getter and setter reads or writes one
 * field with no checks. Ints start at zero, strings at null and selected at false until set.
 */
package com.dalbero.app.ui.shop.bean.goodsdetail;

public class SkuHelper
{
    //商品标题
    private String title;

    //商品副标题
    private String subtitle;

    //销量
    private int sales;

    //商品库存
    private int stock;

    //售价
    private int priceCent;

    //标记此标签是否被选中
    private boolean selected;

    //购买限制
    private int limit;

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getStock()
    {
        return stock;
    }

    public void setStock(int stock)
    {
        this.stock = stock;
    }

    public int getSales()
    {
        return sales;
    }

    public void setSales(int sales)
    {
        this.sales = sales;
    }

    public int getPriceCent()
    {
        return priceCent;
    }

    public void setPriceCent(int priceCent)
    {
        this.priceCent = priceCent;
    }

    public boolean getSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * limit is never compared with stock here. Any bound on how many may be bought must be applied
     * by the caller.
     */
    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }
}
