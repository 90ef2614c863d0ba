/*
 * Shows a fixed number of address rows, with row 0 labelled as a new address and every other row i
 * as 地址i. selection holds one 0 or 1 per row. getView colours a row dark and shows its divider
 * when its value is 1, and selectPosition moves the single 1 to a new row.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.torsano.lib.core.utils.Ex;

import java.util.ArrayList;
import java.util.List;

public class BuyerAddressAdapter extends BaseAdapter {
    private Context context;
    private static final int COLOR_NORMAL = 0xff999999;
    private static final int COLOR_SELECTED = 0xff363636;
    private List<Integer> selection = new ArrayList<>();

    /**
     * Fills n zeros and then swaps index 0 for 1, so the first row starts selected; n must be at
     * least 1, since remove(0) throws on an empty list.
     */
    public BuyerAddressAdapter(Context context, int n) {
        this.context = context;
        for (int i = 0; i < n; i++) {
            selection.add(i, 0);
        }
        selection.remove(0);
        selection.add(0, 1);
    }

    @Override
    public int getCount() {
        return selection.size();
    }

    @Override
    public Object getItem(int position) {
        return selection.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_dialog_horizonlist, null);
            viewHolder.addressText = Ex.Android(context).getViewHolder(convertView, R.id.address_num);
            viewHolder.divider = Ex.Android(context).getViewHolder(convertView, R.id.view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position == 0) {
            viewHolder.addressText.setText("新建地址");
        } else {
            viewHolder.addressText.setText("地址" + position);
        }

        if (Integer.valueOf(selection.get(position)) == 1) {
            viewHolder.addressText.setTextColor(COLOR_SELECTED);
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.addressText.setTextColor(COLOR_NORMAL);
            viewHolder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void selectPosition(int position) {
        // Each index is removed and re-added as 0, which resets every value while keeping the
        // size. Example with three rows: selectPosition(2) leaves [0, 0, 1]. position must lie in
        // [0, size) or remove throws.
        for (int i = 0; i < selection.size(); i++) {
            selection.remove(i);
            selection.add(i, 0);
        }
        selection.remove(position);
        selection.add(position, 1);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView addressText;
        View divider;
    }
}
