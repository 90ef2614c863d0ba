/*
 * Exposes a list of GoodsData to a list view: the count and the items come straight from the list
 * passed in, which is held by reference, and each row's id is its position.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.ui.shop.bean.GoodsData;

import java.util.List;

public class GoodsViewAdapter extends BaseAdapter {

    private List<GoodsData> goodsList;
    private Context context;

    public GoodsViewAdapter(List<GoodsData> goodsList, Context context) {
        this.goodsList = goodsList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Since the id is the position, ids move whenever items are inserted or removed ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    private static class GoodsHold {
        private ImageView imageView;
        private TextView titleView;
        private TextView priceView;
        private TextView oldPriceView;
        private TextView countView;
    }
}
