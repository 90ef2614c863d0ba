/*
 * Builds parameter maps for shop requests: SKU quantities, addresses, carts, orders, coupons,
 * products, and paged member, search and status lists. Every method starts from
 * getShopBaseParams(context), not the getBaseParams used by the other request classes, and adds
 * its own keys. Cart and order builders flatten a list of FormPriceBean into indexed goodsMap
 * keys. Several builders add a timestamp from System.currentTimeMillis, so that value reflects
 * when the map was built, not when it is sent.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.ui.shop.bean.FormPriceBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * Pay接口返回参数封装——
 */
public class ShopNet extends KLBaseNet {

    public HashMap<String, String> buildVideoParams(Context context, String videoId) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("videoId", videoId);
        return params;
    }

    /**
     * SKU数量
     */
    public HashMap<String, String> buildSkuQuantityParams(
            Context context, String num, String prodSkuId) {
        HashMap<String, String> params = getShopBaseParams(context);
        // reqTime is milliseconds since the Unix epoch at build time, as decimal text, so building
        // the map twice gives two different values.
        params.put("reqTime", "" + System.currentTimeMillis());
        params.put("num", num);
        params.put("prodSkuId", prodSkuId);
        return params;
    }

    public HashMap<String, String> buildLiveSkuParams(
            Context context, String num, String prodSkuId, String sceneId) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("num", num);
        params.put("prodSkuId", prodSkuId);
        // sceneType is fixed to "LIVE", and the caller supplies only sceneId.
        params.put("sceneType", "LIVE");
        params.put("sceneId", sceneId);
        return params;
    }

    public HashMap<String, String> buildSkuDateParams(Context context, String num, String prodSkuId) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("num", num);
        params.put("prodSkuId", prodSkuId);
        // The same kind of millisecond timestamp as reqTime elsewhere, but stored under the key
        // "date".
        params.put("date", "" + System.currentTimeMillis());
        return params;
    }

    public HashMap<String, String> buildBaseShopParams(Context context) {
        return getShopBaseParams(context);
    }

    /**
     * level and code are stored as the caller's strings, with no conversion.
     */
    public HashMap<String, String> buildLevelCodeParams(Context context, String level, String code) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("level", level);
        params.put("code", code);
        return params;
    }

    public HashMap<String, String> buildSkuParams(Context context, String prodSkuId) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("prodSkuId", prodSkuId);
        return params;
    }

    public HashMap<String, String> buildEmptyShopParams(Context context) {
        return getShopBaseParams(context);
    }

    /**
     * 地址信息
     */
    public HashMap<String, String> buildAddressParams(
            Context context, String name, String mobile,
            String comAreaCode, String address, String idCard) {
        // Address fields go in as given, including idCard. buildAddressUpdateParams puts the same
        // keys plus the address id.
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("name", name); /* 收件人名称 */
        params.put("mobile", mobile); /* 收件人电话号码 */
        params.put("comAreaCode", comAreaCode); /* 区域编码 */
        params.put("address", address); /* 收件地址 */
        params.put("idCard", idCard); /* 身份证 */
        return params;
    }

    public HashMap<String, String> buildAddressUpdateParams(
            Context context, String id, String name, String mobile,
            String comAreaCode, String address, String idCard) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("id", id); /* 地址ID */
        params.put("name", name); /* 收件人 */
        params.put("mobile", mobile); /* 电话号码 */
        params.put("comAreaCode", comAreaCode); /* 区域编码 */
        params.put("address", address); /* 收件地址 */
        params.put("idCard", idCard); /* 身份证 */
        return params;
    }

    /**
     * Flattens the price list into indexed pairs. For two items the keys are goodsMap[0].skuId,
     * goodsMap[0].quantity, goodsMap[1].skuId and goodsMap[1].quantity. An empty list adds no
     * goods keys, and a null list throws NullPointerException at size().
     */
    public HashMap<String, String> buildCartGoodsParams(
            Context context, List<FormPriceBean> prices) {
        HashMap<String, String> params = getShopBaseParams(context);
        for (int x = 0; x < prices.size(); x++) {
            FormPriceBean price = prices.get(x);
            params.put("goodsMap[" + x + "].skuId", price.skuId);
            // quantity comes from the bean's num field, and the shared index x keeps each skuId
            // paired with its own quantity.
            params.put("goodsMap[" + x + "].quantity", price.num);
        }
        return params;
    }


    public HashMap<String, String> buildOrderParams(
            Context context, String addressId, String couponsCode, String payGateway,
            String memberNote, List<FormPriceBean> prices) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("addressId", addressId); /* 地址ID */
        params.put("couponsCode", couponsCode); /* 优惠码 */
        // channel and source are fixed values, not taken from the caller.
        params.put("channel", "android");
        params.put("source", "v1");
        params.put("payGateway", payGateway);
        params.put("memberNote", memberNote);
        // Same goodsMap flattening as buildCartGoodsParams, so the item order in prices decides
        // the indexes.
        for (int x = 0; x < prices.size(); x++) {
            FormPriceBean price = prices.get(x);
            params.put("goodsMap[" + x + "].skuId", price.skuId);
            params.put("goodsMap[" + x + "].quantity", price.num);
        }
        return params;
    }

    public HashMap<String, String> buildMergeParams(
            Context context, HashMap<String, String> para) {
        HashMap<String, String> params = getShopBaseParams(context);
        // putAll copies the caller's entries on top of the base map, so any key in para that the
        // shop base map also holds replaces the base value.
        params.putAll(para);
        return params;
    }

    public HashMap<String, String> buildOrderIdParams(Context context, String id) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("id", id); /* 订单ID */
        return params;
    }

    public HashMap<String, String> buildOrderNoParams(Context context, String orderNo) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("orderNo", orderNo); /* 订单号 */
        return params;
    }

    /**
     * Combines the reqTime stamp with the address, the coupon code and the goodsMap keys.
     * buildOrderTimeParams builds the same map without couponsCode.
     */
    public HashMap<String, String> buildOrderSubmitParams(
            Context context, String addressId, String couponsCode, List<FormPriceBean> prices) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("reqTime", "" + System.currentTimeMillis());
        params.put("addressId", addressId); /* 地址ID */
        params.put("couponsCode", couponsCode); /* 优惠码 */
        for (int x = 0; x < prices.size(); x++) {
            FormPriceBean price = prices.get(x);
            params.put("goodsMap[" + x + "].skuId", price.skuId);
            params.put("goodsMap[" + x + "].quantity", price.num);
        }
        return params;
    }

    /**
     * 成员
     */
    public HashMap<String, String> buildMemberPageParams(
            Context context, String memberId, int page, int pageSize) {
        // memberId goes in as given, and page and pageSize as decimal text.
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("memberId", memberId); /* 成员 */
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        return params;
    }

    /**
     * Empty content is sent as "" without encoding, and null content throws NullPointerException
     * at equals.
     */
    public HashMap<String, String> buildSearchPageParams(
            Context context, String content, int page, int pageSize) {
        HashMap<String, String> params = getShopBaseParams(context);
        String queryContent = "";
        try {
            if (!content.equals("")) {
                // URL form encoding in UTF-8, so "a b" becomes "a+b"; if encoding threw,
                // queryContent would stay "".
                queryContent = URLEncoder.encode(content, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("queryContent", queryContent);
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        return params;
    }

    /**
     * 每个状态的订单中的商品
     */
    public HashMap<String, String> buildStatusPageParams(
            Context context, String status, int page, int pageSize) {
        HashMap<String, String> params = getShopBaseParams(context);
        // status is stored as given, and page 1 with pageSize 10 is sent as "1" and "10".
        params.put("status", status); /* 状态 */
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        return params;
    }

    /**
     * 商品属性
     */
    public HashMap<String, String> buildProductParams(Context context, int productId) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("productId", "" + productId);
        return params;
    }

    /* 详情(优惠卷) */
    public HashMap<String, String> buildCouponParams(Context context, int couponsId) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("couponsId", "" + couponsId);
        return params;
    }

    /**
     * Page-only variant that adds no pageSize key, unlike the member, search and status builders.
     */
    public HashMap<String, String> buildPageOnlyParams(Context context, int page) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("page", "" + page);
        return params;
    }

    public HashMap<String, String> buildOrderTimeParams(
            Context context, String addressId, List<FormPriceBean> prices) {
        HashMap<String, String> params = getShopBaseParams(context);
        params.put("reqTime", "" + System.currentTimeMillis());
        params.put("addressId", addressId); /* 地址ID */
        for (int x = 0; x < prices.size(); x++) {
            FormPriceBean price = prices.get(x);
            params.put("goodsMap[" + x + "].skuId", price.skuId);
            params.put("goodsMap[" + x + "].quantity", price.num);
        }
        return params;
    }

    /**
     * Returns the shop base map with nothing added, the same as buildBaseShopParams and
     * buildEmptyShopParams.
     */
    public HashMap<String, String> buildShopDefaultParams(Context context) {
        return getShopBaseParams(context);
    }
}
