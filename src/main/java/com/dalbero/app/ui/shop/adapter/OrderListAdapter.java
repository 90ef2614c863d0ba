/*
 * Shows the goods of an order, one row per CarItemHelper, with a header carrying the warehouse
 * label only above the first row. Each row view is inflated once and its child views are kept in a
 * ShoppingCarHolder set as the tag, so recycled rows are rebound without looking the views up
 * again. On each bind, text fields are filled from the helper's getters and the image view gets
 * its color resources and the item's image URL.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.ui.shop.bean.car.CarItemHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; rows read from it at bind time.
     */
    private List<CarItemHelper> itemList;


    public OrderListAdapter(Context context, List<CarItemHelper> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ShoppingCarHolder holder;

        if (null == view) {
            view = inflater.inflate(R.layout.item_order_goodsview, null);
            holder = new ShoppingCarHolder();
            holder.headView = Ex.Android(this.context).getViewHolder(view, R.id.shopping_car_goods_view_head);
            holder.warehouseView = Ex.Android(this.context).getViewHolder(view, R.id.item_order_goods_view_werehouse);
            holder.imageView = Ex.Android(this.context).getViewHolder(view, R.id.shopping_car_goods_view_img);
            holder.contentView = Ex.Android(this.context).getViewHolder(view, R.id.shopping_car_goods_view_content);
            holder.descView = Ex.Android(this.context).getViewHolder(view, R.id.shopping_car_goods_view_desc);
            holder.priceView = Ex.Android(this.context).getViewHolder(view, R.id.shopping_car_goods_view_price);
            holder.oldPriceView = Ex.Android(this.context).getViewHolder(view, R.id.shopping_car_goods_view_oldprice);
            holder.numView = Ex.Android(this.context).getViewHolder(view, R.id.item_order_goods_num);

            view.setTag(holder);
        } else {
            holder = (ShoppingCarHolder) view.getTag();
        }
        CarItemHelper itemHelper = itemList.get(i);

        // Only position 0 shows the header and sets the warehouse text from its own item's label;
        // every other row hides the header, so labels of later items are never shown.
        if (i == 0) {
            holder.headView.setVisibility(View.VISIBLE);
            holder.warehouseView.setText(itemHelper.getLabel());
        } else {
            holder.headView.setVisibility(View.GONE);
        }

        // Content goes to views whose names differ from it: descView shows getPriceText(),
        // priceView shows getBrand() and oldPriceView shows getTip(), which matters when editing
        // the layout.
        holder.contentView.setText(itemHelper.getSkuDesc());
        holder.descView.setText(itemHelper.getPriceText());
        holder.priceView.setText(itemHelper.getBrand());
        holder.oldPriceView.setText(itemHelper.getTip());
        // The count gets an X prefix, e.g. a total of 3 shows "X3".
        holder.numView.setText("X" + itemHelper.getTotal());

        m.c(context).a(itemHelper.getImageUrl()).d(R.color.kl_d1d1d1).j(R.color.kl_d1d1d1).f().g().a(holder.imageView);
        return view;
    }


    /**
     * Caches the eight child views found once per inflated row.
     */
    private static class ShoppingCarHolder {
        private LinearLayout headView;
        private TextView warehouseView;
        private ImageView imageView;
        private TextView contentView;
        private TextView descView;
        private TextView numView;
        private TextView priceView;
        private TextView oldPriceView;
    }
}
