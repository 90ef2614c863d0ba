/*
 * Exposes a list of OrderData to a list view: count and items come from the list passed in, which
 * is held by reference, and each row's id is its position.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.ui.shop.bean.OrderData;
import com.torsano.lib.ext.widget.SeeGridView;

import java.util.List;

public class OrderCenterAdapter extends BaseAdapter {

    private Context context;
    private List<OrderData> orderList;

    public OrderCenterAdapter(Context context,List<OrderData> orderList){
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // With the position as id, a row's id changes whenever items ahead of it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    private static class OrderHolder{
         private TextView statusView;
         private TextView timeView;
         private TextView totalView;
         private SeeGridView goodsGrid;
         private TextView payView;
    }
}
