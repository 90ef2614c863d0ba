/*
 * Shows SKU options as selectable labels backed by each SkuHelper's selected flag, which this
 * adapter sets directly on the caller's objects. getView gives selected items the highlight colour
 * with one background and the rest dark text with another. selectSku leaves exactly the chosen
 * item flagged by clearing every flag before setting it.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.ui.shop.bean.goodsdetail.SkuHelper;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class GoodsAttrFirstAdapter extends BaseAdapter {
    private List<SkuHelper> skus;
    private Context context;

    private static final int COLOR_SELECTED = 0xff363636;
    private static final int COLOR_NORMAL   = 0xff999999;
    private static final int COLOR_HIGHLIGHT   = 0xffff6e9b;

    public GoodsAttrFirstAdapter(List<SkuHelper> skus, Context context) {
        super();
        this.context = context;
        this.skus = skus;
    }

    @Override
    public int getCount() {

        return skus.size();
    }

    @Override
    public Object getItem(int position) {
        return skus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_types, null);
            viewHolder.typeText = Ex.Android(context).getViewHolder(convertView, R.id.product_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SkuHelper sku = skus.get(position);
        if (position == 0) {
            viewHolder.typeText.setTextColor(COLOR_HIGHLIGHT);
            viewHolder.typeText.setBackgroundResource(R.drawable.view_shop_attr3);
        }
        viewHolder.typeText.setText(sku.getTitle());
        // The selected flag decides the final colour and background for every row, including row
        // 0, so recycled views never keep a previous row's style.
        if (skus.get(position).getSelected()) {
            viewHolder.typeText.setTextColor(COLOR_HIGHLIGHT);
            viewHolder.typeText.setBackgroundResource(R.drawable.view_shop_attr3);
        } else {
            viewHolder.typeText.setTextColor(0xff363636);
            viewHolder.typeText.setBackgroundResource(R.drawable.view_shop_attr2);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView typeText;

    }

    public void selectSku(int position) {
        // Clearing every flag first leaves exactly one item selected; position must be within the
        // list or get throws.
        for (int i = 0; i < skus.size(); i++) {
            if (skus.get(i).getSelected()) {
                skus.get(i).setSelected(false);
            }
        }
        skus.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    public void selectFirst() {
        // Flags item 0 without clearing the others; the list must not be empty.
        skus.get(0).setSelected(true);
        notifyDataSetChanged();
    }
}
