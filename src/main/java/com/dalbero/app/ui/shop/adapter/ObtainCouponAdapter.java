/*
 * Lists promotions that can be claimed as coupons, one PromPromotionBean per row. Each bind fills
 * title, store name, rule text, validity text and fixed amount into a single row layout. Only the
 * first row shows the top spacer view.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.ui.shop.bean.PromPromotionBean;

import java.util.List;

public class ObtainCouponAdapter extends BaseAdapter {

    Context context;
    /**
     * Held by reference; rows are read from it at bind time.
     */
    List<PromPromotionBean> couponList;

    public ObtainCouponAdapter(Context context, List<PromPromotionBean> couponList) {
        this.context = context;
        this.couponList = couponList;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_obtain_coupon, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_coupon_title);
            holder.conditionView = (TextView) convertView.findViewById(R.id.item_coupon_tiaojian);
            holder.descView = (TextView) convertView.findViewById(R.id.item_coupon_desc);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_coupon_date);
            holder.moneyView = (TextView) convertView.findViewById(R.id.item_coupon_money);

            holder.topView = convertView.findViewById(R.id.coupon_top_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        PromPromotionBean bean = couponList.get(position);
        // Runs before any field below is read, including the nested promLimitRule and promResult.
        bean.dealNull();
        holder.titleView.setText(bean.title);
        holder.conditionView.setText(bean.storeHouseName);
        // Rule text and result text are joined with no separator.
        holder.descView.setText(bean.promLimitRule.ruleValueShow + bean.promResult.resultShow);
        holder.dateView.setText(bean.validTimeStr);
        holder.moneyView.setText(bean.promResult.fixedAmountYuan);

        // Visibility is set on both branches because rows are recycled: a view first bound at
        // position 0 and reused further down would otherwise keep its spacer.
        if (position == 0) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the five text views and the spacer found once per inflated row.
     */
    class ViewHolder {
        TextView titleView, conditionView, descView, dateView, moneyView;
        View topView;
    }
}
