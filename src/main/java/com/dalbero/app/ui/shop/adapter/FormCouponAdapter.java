/*
 * Lists an order form's coupons plus one extra last row meaning no coupon, and marks the row whose
 * position equals selectedIndex as chosen. Positions below the list size show the coupon's rule
 * and result texts joined without a separator. The position equal to the size shows the no-coupon
 * string. updateCoupons swaps in a new list and choice together and refreshes.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.ui.shop.bean.MyCouponBean;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class FormCouponAdapter extends BaseAdapter {

    Context mContext;
    List<MyCouponBean> dataList;

    /**
     * Starts at 0, so the first coupon is marked, or the no-coupon row when the list is empty:
     * with no coupons getCount is 1 and position 0 is that row.
     */
    int selectedIndex = 0;

    public FormCouponAdapter(Context context, List<MyCouponBean> beans) {
        mContext = context;
        dataList = beans;
    }

    @Override
    public int getCount() {
        return dataList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_form_coupon, null);
            holder.descText = (TextView) convertView.findViewById(R.id.item_coupon_desc);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.item_coupon_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the extra last row is the "don't use a coupon" option
        if (position < dataList.size()) {
            MyCouponBean item = dataList.get(position);
            // dealNull is called on each coupon before its nested promPromotion fields are read.
            item.dealNull();
            holder.descText.setText(item.promPromotion.promLimitRule.ruleValueShow + item.promPromotion.promResult.resultShow);
        } else {
            holder.descText.setText(Ex.Android(mContext).string(R.string.layout_content_not_use_coupon));
        }
        if (selectedIndex == position) {
            holder.statusImage.setImageResource(R.drawable.btn_shop_list_sub_choosed);
        } else {
            holder.statusImage.setImageResource(R.drawable.btn_shop_list_sub_choose);
        }
        return convertView;
    }

    /**
     * Pass index equal to beans.size() to mark the no-coupon row, e.g. 3 for three coupons; an
     * index outside 0 to size marks no row.
     */
    public void updateCoupons(int index, List<MyCouponBean> beans) {
        selectedIndex = index;
        dataList = beans;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView descText;
        ImageView statusImage;
    }
}
