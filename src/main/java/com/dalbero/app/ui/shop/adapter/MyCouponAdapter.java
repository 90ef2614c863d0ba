/*
 * Renders a user's coupons. Each row holds two layouts and shows one of them: the first for status
 * "UNUSED", the second for any other status, where a tag image tells "USED" apart from the rest.
 * Each row's status is compared with its neighbours' to show a top spacer where a status group
 * starts and a bottom spacer where it ends, so the spacers only mark groups when equal statuses
 * sit next to each other in the list. Both layouts are looked up once per inflated row and toggled
 * on each bind.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.ui.shop.bean.MyCouponBean;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference; getView reads the neighbours at position-1 and position+1 from it.
     */
    List<MyCouponBean> couponList;

    public MyCouponAdapter(Context context, List<MyCouponBean> couponList) {
        this.context = context;
        this.couponList = couponList;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, null);
            // Both layouts are found once here; getView toggles their visibility instead of
            // inflating a different row type.
            holder.usedLayout = (RelativeLayout) convertView.findViewById(R.id.layout_use);
            holder.unusedLayout = (RelativeLayout) convertView.findViewById(R.id.layout_unuse);

            holder.bottomView = convertView.findViewById(R.id.coupon_bottom_view);
            holder.topView = convertView.findViewById(R.id.coupon_top_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_mycoupon_title);
            holder.conditionView = (TextView) convertView.findViewById(R.id.item_mycoupon_tiaojian);
            holder.descView = (TextView) convertView.findViewById(R.id.item_mycoupon_desc);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_mycoupon_date);
            holder.moneyView = (TextView) convertView.findViewById(R.id.item_mycoupon_money);

            holder.unusedTitleView = (TextView) convertView.findViewById(R.id.item_mycoupon_title_unuse);
            holder.unusedConditionView = (TextView) convertView.findViewById(R.id.item_mycoupon_tiaojian_unuse);
            holder.unusedDescView = (TextView) convertView.findViewById(R.id.item_mycoupon_desc_unuse);
            holder.unusedDateView = (TextView) convertView.findViewById(R.id.item_mycoupon_date_unuse);
            holder.unusedMoneyView = (TextView) convertView.findViewById(R.id.item_mycoupon_money_unuse);

            holder.tagView = (ImageView) convertView.findViewById(R.id.item_myCoupon_tag);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyCouponBean couponBean = couponList.get(position);
        // Runs before any of this bean's fields, including status, are read below.
        couponBean.dealNull();
        // The top spacer shows when this row starts a status group, at position 0 or when the
        // previous row's status differs; e.g. statuses UNUSED, UNUSED, USED show it on rows 0 and
        // 2 and hide it on row 1.
        if (position >= 1) {
            if (!couponList.get(position - 1).status.equals(couponBean.status)) {
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                holder.topView.setVisibility(View.GONE);
            }
        } else {
            holder.topView.setVisibility(View.VISIBLE);
        }
        // The bottom spacer follows the same rule toward the next row: it shows on the last row
        // and where the next status differs; with UNUSED, UNUSED, USED rows 1 and 2 show it and
        // row 0 hides it.
        if (position < couponList.size() - 1) {
            if (!couponList.get(position + 1).status.equals(couponBean.status)) {
                holder.bottomView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
            }
        } else {
            holder.bottomView.setVisibility(View.VISIBLE);
        }


        // Exact, case-sensitive match; every other value, including "USED" and any unknown status,
        // takes the else branch.
        if (couponBean.status.equals("UNUSED")) {
            holder.usedLayout.setVisibility(View.VISIBLE);
            holder.unusedLayout.setVisibility(View.GONE);
            holder.titleView.setText(couponBean.promPromotion.title);
            holder.conditionView.setText(couponBean.promPromotion.storeHouseName);
            // The description is the limit-rule text followed directly by the result text, with no
            // separator.
            holder.descView.setText(couponBean.promPromotion.promLimitRule.ruleValueShow + couponBean.promPromotion.promResult.resultShow);
            holder.dateView.setText(couponBean.promPromotion.validTimeStr);
            holder.moneyView.setText(couponBean.promPromotion.promResult.fixedAmountYuan);
        } else {
            holder.usedLayout.setVisibility(View.GONE);
            holder.unusedLayout.setVisibility(View.VISIBLE);
            // The tag image lives only in the second layout, so it is set only here: "USED" gets
            // the use drawable and every other status reaching this branch gets past_due.
            if (couponBean.status.equals("USED")) {
                holder.tagView.setImageResource(R.drawable.use);
            } else {
                holder.tagView.setImageResource(R.drawable.past_due);
            }
            holder.unusedTitleView.setText(couponBean.promPromotion.title);
            holder.unusedConditionView.setText(couponBean.promPromotion.storeHouseName);
            holder.unusedDescView.setText(couponBean.promPromotion.promLimitRule.ruleValueShow + couponBean.promPromotion.promResult.resultShow);
            holder.unusedDateView.setText(couponBean.promPromotion.validTimeStr);
            holder.unusedMoneyView.setText(couponBean.promPromotion.promResult.fixedAmountYuan);
        }
        return convertView;
    }

    /**
     * The fields with the unused prefix belong to the layout_unuse layout, which this adapter
     * shows for statuses other than "UNUSED".
     */
    class ViewHolder {
        RelativeLayout usedLayout, unusedLayout;
        View bottomView, topView;
        TextView titleView, conditionView, descView, dateView, moneyView;
        TextView unusedTitleView, unusedConditionView, unusedDescView, unusedDateView, unusedMoneyView;
        ImageView tagView;
    }
}
