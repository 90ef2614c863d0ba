/*
 * Adapts a list of ConsigneeAddressData for an AdapterView: count and items come straight from the
 * list, and each row's id is its position. getView builds nothing itself and hands back the
 * recycled view it is given.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbero.app.ui.shop.bean.ConsigneeAddressData;

import java.util.List;

public class ConsigneeAddressAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's later changes to the list show up after the adapter is
     * notified.
     */
    private List<ConsigneeAddressData> addresses;
    private Context context;

    public ConsigneeAddressAdapter(List<ConsigneeAddressData> addresses, Context context) {
        super();
        this.addresses = addresses;
        this.context = context;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressHold holder;
        if (convertView != null) {
            holder = (AddressHold) convertView.getTag();
        }
        return convertView;
    }

    private static class AddressHold {

    }

}
