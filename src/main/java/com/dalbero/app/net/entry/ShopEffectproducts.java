/*
 * Holds a product section with a title, description and link, plus a nested ShopProducts read from
 * the JSON key products.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ShopEffectproducts extends BaseNet {
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("url")
    public String url;
    @SerializedName("products")
    public ShopProducts shopProducts;

    @Override
    public void set(Object bean) {
        // shopProducts is not copied; only the three strings are.
        ShopEffectproducts effectproducts = (ShopEffectproducts) bean;
        title = effectproducts.title;
        desc = effectproducts.desc;
        url = effectproducts.url;
    }

    @Override
    public void dealNull() {
        dealEmpty(title);
        dealEmpty(desc);
        dealEmpty(url);
        // A ShopProducts flagged by isEmpty is replaced first, so the nested dealNull call that
        // follows runs on the new object.
        if (isEmpty(shopProducts))
            shopProducts = new ShopProducts();
        shopProducts.dealNull();
    }
}
