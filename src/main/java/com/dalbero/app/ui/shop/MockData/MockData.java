/*
 * Builds throwaway sample goods and orders for the shop screens. Each id is a fresh random UUID,
 * so every call yields new identities. createOrders calls createGoods once per order for its goods
 * list, so each of its ten orders owns a separate list of twenty goods.
 */
package com.dalbero.app.ui.shop.MockData;

import com.dalbero.app.ui.shop.bean.GoodsData;
import com.dalbero.app.ui.shop.bean.OrderData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MockData {
    public static List<GoodsData> createGoods() {
        List<GoodsData> goodsList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            GoodsData data = new GoodsData();
            data.setId(UUID.randomUUID().toString());
            data.setPrice("商品" + i);
            data.setName("http://img4.duitang.com/uploads/item/201208/08/20120808144007_VGvft.jpeg");
            data.setCurrentPrice("15");
            data.setOriginalPrice("10");
            data.setImage("100");
            data.setDesc("颜色：红色自然");
            // Goods 0 through 9 get count 1 and goods 10 through 19 get count 2.
            if (i < 10) {
                data.setCount(1);
            } else {
                data.setCount(2);
            }

            goodsList.add(data);

        }
        return goodsList;
    }

    public static List<OrderData> createOrders() {

        List<OrderData> orderList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            OrderData data = new OrderData();
            data.setOrderId(UUID.randomUUID().toString());
            data.setStatus("100");
            data.setGoodsList(createGoods());
            // This second createGoods call is used only for its size, so every remark is the
            // string 20.
            data.setRemark(createGoods().size() + "");
            data.setTotalAmount("50");
            data.setReceiverMobile("进行中");
            data.setReceiverName("国内直邮");

            orderList.add(data);
        }
        return orderList;
    }
}
