/*
 * Backs a list of SKU attribute options, each drawn as one text cell whose text color and
 * background show whether that option is selected. The adapter reads and writes the selected flag
 * directly on the SkuHelper objects in the list it was given, so the caller's list and this
 * adapter share that state. selectPosition clears every flag and then sets one, which gives single
 * choice. selectFirst only sets index 0. Both call notifyDataSetChanged, so getView redraws every
 * cell from the flags.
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

public class GoodsAttrSecondAdapter extends BaseAdapter {


    private Context context;

    /**
     * Held by reference, not copied, so selection changes made here are seen by anyone else
     * holding this list.
     */
    private List<SkuHelper> skuList;

    private static final int COLOR_SELECTED = 0xFFFF6E9B;
    private static final int COLOR_NORMAL = 0xFF363636;
    private static final int COLOR_DISABLED = 0xFF999999;

    public GoodsAttrSecondAdapter(
            List<SkuHelper> skuList,
            Context context) {
        this.context = context;
        this.skuList = skuList;
    }

    @Override
    public int getCount() {
        return skuList.size();
    }

    @Override
    public Object getItem(int i) {
        return skuList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a freshly inflated row gets a new ViewHolder; recycled rows carry theirs in the tag
        // set below.
        if (null == view) {
            holder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(
                    R.layout.item_product_types,
                    null);
            holder.textView = Ex.Android(this.context).getViewHolder(
                    view,
                    R.id.product_type);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SkuHelper sku = skuList.get(i);
        holder.textView.setText(sku.getTitle());
        // Both branches set text color and background, so a recycled cell never keeps the look of
        // the option it showed before.
        if (skuList.get(i).getSelected()) {
            holder.textView.setTextColor(COLOR_SELECTED);
            holder.textView.setBackgroundResource(R.drawable.view_shop_attr3);
        } else {
            holder.textView.setTextColor(COLOR_NORMAL);
            holder.textView.setBackgroundResource(R.drawable.view_shop_attr2);
        }

        return view;
    }

    /**
     * 根据点击的位置更新整个列表
     */
    public void selectPosition(int position) {
        // Clears every flag first, so afterwards only the entry at position is selected; e.g.
        // entries A (selected), B, C with position 2 leave A cleared and C set. A position outside
        // 0..size-1 throws from get after the flags are already cleared.
        int len = skuList.size();
        for (int i = 0; i < len; i++) {
            if (skuList.get(i).getSelected()) {
                skuList.get(i).setSelected(false);
            }
        }
        skuList.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * 选择第一条
     */
    public void selectFirst() {
        // Sets entry 0 without clearing the others, so an entry selected earlier stays selected as
        // well; an empty list throws from get(0).
        skuList.get(0).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's TextView so a recycled row skips the lookup.
     */
    private static class ViewHolder {
        TextView textView;
    }

}
