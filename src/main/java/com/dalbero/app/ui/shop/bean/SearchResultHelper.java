/*
 * Holds the state of a search query as plain strings: keyword, price range, brand, category and
 * sort type, plus a hasMore flag. Gson does not parse it, and it has no BaseNet hooks.
 */
package com.dalbero.app.ui.shop.bean;

/**
 * 查询结果帮助类
 */
public class SearchResultHelper {
    /**
     * 关键词
     */
    private String keyword;
    /**
     * 价格范围
     */
    private String priceRange;
    /**
     * 品牌
     */
    private String brand;
    /**
     * 分类
     */
    private String category;
    /**
     * 排序方式
     */
    private String sortType;
    /**
     * 是否还有更多
     */
    private boolean hasMore;

    /**
     * hasMore is false until setHasMore is called; nothing in this class derives it from page
     * counts.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPriceRange() {
        return priceRange;
    }

    /**
     * Stores the price range as one string as given, with no parsing or check.
     */
    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
