/*
 * Local model for one goods line in an order: id, name, prices, image, description, count, order
 * price and a selection flag. It has no Gson annotations or BaseNet hooks, so values arrive only
 * through the setters.
 */
package com.dalbero.app.ui.shop.bean;

public class GoodsData {

    //商品id
    private String id;
    //商品名字
    private String name;
    //商品现在价格
    private String currentPrice;
    //商品原来价格
    private String originalPrice;
    //商品图片地址
    private String image;
    //商品描述
    private String desc;
    //商品数量
    private int count;
    //订单价格
    private String price;
    //选中
    private boolean selected;


    /**
     * price is kept apart from currentPrice and originalPrice. All three are strings, so any
     * arithmetic on them needs parsing first.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * count is a primitive int, so it reads 0 until setCount is called, while the String fields
     * read null.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * selected defaults to false; setSelected stores the flag exactly as given.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
