/*
 * A plain product record with private fields behind getters and setters. It implements
 * Serializable so Java serialization can write it. It has no @SerializedName keys, so Gson matches
 * JSON names such as "productId" to the field names exactly. No serialVersionUID is declared, so
 * the JVM derives one from the class shape, and adding or renaming fields makes older serialized
 * forms unreadable.
 */
package com.dalbero.app.ui.community.bean;

import java.io.Serializable;

public class ProductBean implements Serializable{

    private String productId;

    private String productName;

    private String productPic;

    private String productUrl;

    private String productType;

    /**
     * price and originalPrice are doubles, so a value such as 19.9 is stored as a binary
     * approximation, not exactly.
     */
    private double price;

    private double originalPrice;

    private String desc;

    private String collected;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }
}
