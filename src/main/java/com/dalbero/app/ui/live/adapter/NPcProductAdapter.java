/*
 * Shows a list of NetProduct items as rows built from item_live_goodlist, and merges later product
 * updates into the same list. getView reuses each recycled row's cached child views and fills in
 * the title, price, stock count and image. It also sets a click handler, chosen by whether the
 * product has a pUrl: an empty pUrl opens the in-app goods detail screen, and a non-empty one
 * opens WebYouZanActivity, asking for login first if needed. updateProducts changes, in place, the
 * same list object that getCount and getView read.
 */
package com.dalbero.app.ui.live.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.shop.GoodsDetailActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class NPcProductAdapter extends BaseAdapter {
    /**
     * Passed to KLApplication.startLogin as the caller tag when a click on a web-shop product
     * needs a login.
     */
    public static final String TAG = NPcProductAdapter.class.getSimpleName();
    Context context;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to NetProduct in getView and updateProducts, so any other
     * element type throws ClassCastException there.
     */
    private List products;
    /**
     * Prefix joined in front of pPic when pPic is empty or does not start with "http".
     */
    private String baseUrl;

    public NPcProductAdapter(Context context, List products, String baseUrl) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The caller's list is stored by reference, so updateProducts appends to that same object
        // and outside changes show up in getCount and getView.
        this.products = products;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it follows the row rather than the product.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PCProductViewHolder holder;
        // A fresh row is inflated once and its five child views are looked up and kept in a holder
        // set as the tag; a recycled row takes the holder back from the tag and skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live_goodlist, null);
            holder = new PCProductViewHolder();
            holder.image = Ex.Android(context).getViewHolder(convertView,
                    R.id.goods_view_img);
            holder.title = Ex.Android(context).getViewHolder(convertView,
                    R.id.goods_view_title);
            holder.price = Ex.Android(context).getViewHolder(convertView,
                    R.id.goods_view_price);
            holder.cartIcon = Ex.Android(context).getViewHolder(convertView,
                    R.id.icon_add_to_shopcar);
            holder.remainNum = Ex.Android(context).getViewHolder(convertView,
                    R.id.remain_good_num);
            convertView.setTag(holder);
        } else {
            holder = (PCProductViewHolder) convertView.getTag();
        }
        // Hidden on every bind because a recycled row may still show the icon from an earlier
        // product; only the empty-pUrl branch below turns it on again.
        holder.cartIcon.setVisibility(View.GONE);
        final NetProduct product;
        // A null element skips all binding, so the returned row keeps whatever text, image and
        // click handler it had before.
        if ((product = (NetProduct) products.get(position)) != null) {
            product.dealNull();
            convertView.setBackgroundResource(R.color.transparent);
            holder.title.setText("" + product.pTitle);
            holder.price.setText("" + product.pPrice);
            // Empty pUrl marks an in-app product: stockNum 5 shows "剩余5件" and the cart icon; with
            // a pUrl the stock line is hidden and the cart icon stays hidden from above.
            if (Ex.String().isEmpty(product.pUrl)) {
                holder.remainNum.setText("剩余" + product.stockNum + "件");
                holder.remainNum.setVisibility(View.VISIBLE);
                holder.cartIcon.setVisibility(View.VISIBLE);
            } else {
                holder.remainNum.setVisibility(View.GONE);
            }
            String url;
            // "http" also matches "https", so both are used as they are; any other value, e.g.
            // "p/1.jpg", is added after baseUrl.
            if (!Ex.String().isEmpty(product.pPic) && product.pPic.startsWith("http")) {
                url = product.pPic;
            } else {
                url = baseUrl + product.pPic;
            }

            // The placeholder color is set first so a recycled row does not keep showing the
            // previous product's picture while the new one loads.
            holder.image.setImageResource(R.color.kl_image_bg);
            KJBitmap.create().display(holder.image, url, ImageUrlHelper.getInstance(context).getImageSize(),
                    ImageUrlHelper.getInstance(context).getImageSize());
            // A new listener replaces the old one on each bind and captures this row's product, so
            // clicks always act on the product bound last.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Same pUrl test as the display branch; the detail screen gets p_id and detail
                    // type "3", while the web page gets pUrl under "shop_youzan_url", and only
                    // when logged in: otherwise this click only starts login.
                    if (Ex.String().isEmpty(product.pUrl)) {
                        bundle.putString(GoodsDetailActivity.EXTRA_PRODUCT_ID, product.p_id);
                        bundle.putString(GoodsDetailActivity.EXTRA_GOODS_DETAIL_TYPE, "3");
                        Ex.Activity(context).startNew(GoodsDetailActivity.class, bundle);
                    } else {
                        if (!KLApplication.isLoggedIn()) {
                            KLApplication.startLogin(context, TAG);
                        } else {
                            bundle.putString("shop_youzan_url", product.pUrl);
                            Ex.Activity(context).startNew(WebYouZanActivity.class, bundle);
                        }
                    }
                }
            });

        }
        return convertView;
    }


    // Merges by title: existing entries are updated in place, unknown ones are appended.
    public void updateProducts(List<NetProduct> newProducts) {
        // Null or empty input leaves the list unchanged.
        if (newProducts == null || newProducts.size() == 0) {
            return;
        }
        int size = newProducts.size();
        // Taken once before the loop, so items appended by this call are not searched by later
        // items; two new items sharing a title not yet present are both appended.
        int productsSize = products.size();

        boolean result = false;
        for (int i = 0; i < size; i++) {
            if (newProducts.get(i) == null) {
                continue;
            }
            NetProduct productUpdate = newProducts.get(i);
            // The title is passed through dealNull before it is used as the match key in equals.
            productUpdate.pTitle = productUpdate.dealNull(productUpdate.pTitle);

            result = false;
            for (int j = 0; j < productsSize; j++) {
                NetProduct product = (NetProduct) products.get(j);
                if (productUpdate.pTitle.equals(product.pTitle)) {
                    // Only the first existing product with an equal title is overwritten through
                    // set; later ones with the same title stay as they are.
                    product.set(productUpdate);
                    result = true;
                    break;
                }
            }
            if (!result) {
                // The new object itself is added, not a copy, so later changes to it show up in
                // this list.
                products.add(newProducts.get(i));
            }

        }
    }

    private static class PCProductViewHolder {
        private ImageView image;
        private TextView title;
        private TextView price;
        private ImageView cartIcon;
        private TextView remainNum;
    }

}
