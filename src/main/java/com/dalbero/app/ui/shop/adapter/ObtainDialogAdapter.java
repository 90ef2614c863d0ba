/*
 * Lists claimable promotions in a compact row that carries no title, using one LayoutInflater
 * created in the constructor. Each bind calls dealNull on the bean, then fills rule, validity,
 * store and amount text. The bottom spacer shows only on the last row.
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

public class ObtainDialogAdapter extends BaseAdapter {

    Context context;
    List<PromPromotionBean> couponList;
    LayoutInflater inflater;

    public ObtainDialogAdapter(Context context, List<PromPromotionBean> couponList) {
        this.context = context;
        this.couponList = couponList;
        // Created once here and reused for every inflate in getView.
        this.inflater = LayoutInflater.from(this.context);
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
            convertView = inflater.inflate(R.layout.item_obtain_dialog, null);
            holder.descView = (TextView) convertView.findViewById(R.id.item_coupon_desc);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_coupon_date);
            holder.conditionView = (TextView) convertView.findViewById(R.id.item_coupon_tiaojian);
            holder.moneyView = (TextView) convertView.findViewById(R.id.item_coupon_money);
            holder.bottomView = convertView.findViewById(R.id.bottom_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PromPromotionBean bean = couponList.get(position);
        // Runs before the bean's fields, including promLimitRule and promResult, are read.
        bean.dealNull();
        // Rule text and result text are joined directly, with no separator.
        holder.descView.setText(bean.promLimitRule.ruleValueShow + bean.promResult.resultShow);
        holder.dateView.setText(bean.validTimeStr);
        holder.conditionView.setText(bean.storeHouseName);
        holder.moneyView.setText(bean.promResult.fixedAmountYuan);
        // The last row is size-1, so with three promotions only position 2 shows the spacer; both
        // branches set visibility so a recycled row does not keep it.
        if (position == couponList.size() - 1) {
            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds the four text views and the spacer found once per inflated row.
     */
    class ViewHolder {
        TextView descView, dateView, conditionView, moneyView;
        View bottomView;
    }
}
