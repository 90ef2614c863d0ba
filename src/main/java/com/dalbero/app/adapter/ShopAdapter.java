/*
 * Shows shop products in a list, where each row has an image, a description, a current price and
 * an old price that appears only when one is present. getView binds one ShopListProducts per row
 * and gives the row a click listener that carries that product. addProducts merges new data: an
 * incoming item that matches an existing one by image and description updates it in place through
 * set, and any other item is appended. clear empties the shared, untyped list and refreshes the
 * view.
 */
package com.dalbero.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.ShopListProducts;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
    public static final String TAG = LLogAdapter.class.getSimpleName();
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_LIST = 2;
    public static final int VIEW_TYPE_GRID = 3;

    private LayoutInflater inflater;
    private int maxCount;

    Context context;
    /**
     * Held by reference from the caller. clear and addProducts change this same list.
     */
    private List products;
    private String baseUrl;

    public ShopAdapter(Context context, List products, String baseUrl, int maxCount) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.products = products;
        this.baseUrl = baseUrl;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return this.products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final String url;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_listview, null);
            holder = new ViewHolder();
            holder.layoutItem = (LinearLayout) Ex.Android(context)
                    .getViewHolder(convertView, R.id.ifll_ll_item);
            holder.imageView = (ImageView) Ex.Android(context)
                    .getViewHolder(convertView, R.id.ifll_iv_item);
            holder.titleView = (TextView) Ex.Android(context)
                    .getViewHolder(convertView, R.id.ifll_tv_title);
            holder.topLeftPriceView = (TextView) Ex.Android(context)
                    .getViewHolder(convertView, R.id.text_top_left_price);
            holder.topRightPriceView = (TextView) Ex.Android(context)
                    .getViewHolder(convertView, R.id.text_top_right_price);
            holder.oldPriceLayout = (RelativeLayout) Ex.Android(context)
                    .getViewHolder(convertView, R.id.relative_old_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Entries must be ShopListProducts, or this cast fails when the row is shown.
        ShopListProducts product = (ShopListProducts) products.get(position);
        // Normalizes the product before its fields are read. The checks below still test p_img and
        // p_old_price for both null and empty values.
        product.dealNull();
        url = product.p_img;

        // The placeholder is set before loading begins, so a recycled row never keeps showing the
        // previous product's image while the new one loads. The image view's tag records which URL
        // the row is bound to.
        holder.imageView.setTag(product.p_img);
        holder.imageView.setImageResource(R.drawable.wait_shop_index_4);
        if (product.p_img != null && !product.p_img.equals("")
                && holder.imageView.getTag().toString().equals(product.p_img)) {
            // 加载网络图片
            org.kymjs.kjframe.b_2.b()
                    .b(holder.imageView, product.p_img, R.drawable.wait_shop_index_4,
                            R.drawable.wait_shop_index_4);
        } else {
            // 用默认图片
            holder.imageView.setImageResource(R.drawable.wait_shop_index_4);
        }
        holder.titleView.setText(product.p_desc);
        holder.topLeftPriceView.setText("￥" + product.p_new_price);
        // The old-price block is shown only when there is a non-empty old price. Otherwise the
        // whole layout is set to GONE, so a recycled row hides the old price left from its last
        // item rather than clearing its text.
        if (product.p_old_price != null && !product.p_old_price.equals("")) {
            holder.oldPriceLayout.setVisibility(View.VISIBLE);
            holder.topRightPriceView.setText("￥" + product.p_old_price);
        } else {
            holder.oldPriceLayout.setVisibility(View.GONE);
        }
        // A fresh listener is attached on every bind so that a recycled row opens the product it
        // now shows, not the one it showed before.
        convertView.setOnClickListener(new ShopProductClickListener(this, product));
        return convertView;
    }

    //===========================================================//
//===================== 辅助方法，代码简洁 ===========================//
    //===========================================================//

    private static class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView topLeftPriceView;
        TextView topRightPriceView;
        LinearLayout layoutItem;
        RelativeLayout oldPriceLayout;
    }

    /**
     * Does nothing when the list is null. Otherwise it empties the list in place and asks the view
     * to redraw.
     */
    public void clear() {
        if (this.products != null) {
            this.products.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Ignores a null or empty argument. n is captured before the loop, so incoming items are
     * compared only with entries that existed before this call. Two equal items in one batch are
     * therefore both appended. For example, [X, X] added to [] gives [X, X]. Null items are
     * skipped. The method does not call notifyDataSetChanged, so the caller must refresh
     * afterwards.
     */
    public void addProducts(List products) {
        if (products == null || products.size() == 0)
            return;
        int m = products.size();
        int n = this.products.size();
        for (int i = 0; i < m; i++) {
            ShopListProducts item = (ShopListProducts) products.get(i);
            if (item != null) {
                boolean isContain = false;
                for (int j = 0; j < n; j++) {
                    ShopListProducts item2 = (ShopListProducts) this.products.get(j);
                    // TextUtils.equals treats two nulls as equal, so two products that both lack
                    // an image and a description count as the same product.
                    if (TextUtils.equals(item.p_img, item2.p_img) && TextUtils.equals(item.p_desc, item2.p_desc)) {
                        item2.set(item);
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    this.products.add(products.get(i));
                }
            }
        }
    }

    /**
     * 增加阅读数量
     *
     * @param id
     */
    public void increaseReadNum(String id) {
        // Finds the first entry whose id equals the given id, increments its readNum once and
        // stops. Entries are read as NetQuestion, and id must be non-null because id.equals is
        // called on it. The view is refreshed whether or not a match was found.
        if (products == null || products.size() == 0)
            return;
        int l = products.size();
        for (int j = 0; j < l; j++) {
            NetQuestion item = (NetQuestion) products.get(j);
            if (item != null && id.equals(item.id)) {
                item.readNum++;
                break;
            }
        }
        notifyDataSetChanged();
    }
}
