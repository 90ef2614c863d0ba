/*
 * Mutable view state for one cart row. It pairs a parsed CarItemBean with UI flags (editing,
 * editable, checked, invalid, out of stock, all-selected) and display values such as label, tip,
 * price text, SKU description, image URL, quantity, total and maximum count. Every accessor is a
 * plain get or set with no validation or cross-field logic. Keeping quantity within maxCount or
 * stock, or checked consistent with allSelected, is left to whoever fills it. setItem copies
 * nothing out of the item, so the display fields stay at their defaults until each is set on its
 * own.
 */
package com.dalbero.app.ui.shop.bean.car;

import java.io.Serializable;

public class CarItemHelper implements Serializable
{
    /**
     * The wrapped cart entry; it is null until setItem is called. getItem hands back the same
     * reference, so edits through it change the shared bean.
     */
    private CarItemBean item;

    public CarItemBean getItem()
    {
        return item;
    }

    public void setItem(CarItemBean item)
    {
        this.item = item;
    }

    //商品状态 - 编辑 or 浏览
    //默认是false - 浏览状态
    //true - 编辑状态
    private boolean editing;

    //是否可编辑
    private boolean editable = false;

    /**
     * editable is explicitly false at start, and editing is implicitly false. The two flags are
     * independent; nothing here sets one from the other.
     */
    public boolean getEditable()
    {
        return editable;
    }

    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    //商品标签
    private String label;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    //是否缺货
    private boolean outOfStock;

    /**
     * outOfStock is a separate flag and is never derived from stock. A row can hold stock 0 with
     * outOfStock false unless the caller sets both.
     */
    public boolean getOutOfStock()
    {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock)
    {
        this.outOfStock = outOfStock;
    }

    //商品排名
    private int rank;

    public int getRank()
    {
        return rank;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    //商品品牌
    private String brand;

    public String getBrand()
    {
        return brand;
    }

    public void setBrand(String brand)
    {
        this.brand = brand;
    }

    //商品库存
    private int stock;

    /**
     * Not read from the item's SKU stockNum; this stays 0 until setStock is called.
     */
    public int getStock()
    {
        return stock;
    }

    public void setStock(int stock)
    {
        this.stock = stock;
    }

    //商品提示
    private String tip;

    public String getTip()
    {
        return tip;
    }

    public void setTip(String tip)
    {
        this.tip = tip;
    }

    //是否被选中
    private boolean checked = false;

    public boolean getChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    //是否失效
    private boolean invalid;

    public boolean getInvalid()
    {
        return invalid;
    }

    public void setInvalid(boolean invalid)
    {
        this.invalid = invalid;
    }

    //所在位置
    private int position;

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    //当前商品规格的数量
    private int quantity;

    /**
     * Kept apart from the wrapped item's quantity; changing one does not update the other.
     */
    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    //当前商品规格的图片
    private String imageUrl;

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    //当前商品规格的描述
    private String skuDesc;

    public String getSkuDesc()
    {
        return skuDesc;
    }

    public void setSkuDesc(String skuDesc)
    {
        this.skuDesc = skuDesc;
    }

    //所有商品规格的总价
    private int total;

    /**
     * Accepts any int, including zero or negative. No sum over quantity and price is computed
     * here.
     */
    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    //当前商品规格的价格
    private String priceText;

    public String getPriceText()
    {
        return priceText;
    }

    public void setPriceText(String priceText)
    {
        this.priceText = priceText;
    }

    //最大购买数量
    private int maxCount;

    /**
     * Defaults to 0, and nothing checks quantity against it when either is set.
     */
    public int getMaxCount()
    {
        return maxCount;
    }

    public void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount;
    }

    //标记判断是否选中
    private boolean allSelected;

    public boolean getAllSelected()
    {
        return allSelected;
    }

    public void setAllSelected(boolean allSelected)
    {
        this.allSelected = allSelected;
    }

    /**
     * false means browsing and true means editing. The setter overwrites the flag with no other
     * side effect.
     */
    public boolean getEditing()
    {
        return editing;
    }

    public void setEditing(boolean editing)
    {
        this.editing = editing;
    }
}
