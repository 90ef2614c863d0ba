/*
 * Shows coupons as rows that use either a usable or an unusable layout, chosen by
 * promPromotion.disableFlag being "N" or "Y". getView also reads the neighbouring entries to place
 * decorations. A warning bar heads each unusable coupon that starts the list or follows a usable
 * one. A bottom line closes a usable coupon followed by an unusable one, and also the last row.
 * With the list grouped as all "N" then all "Y", that gives one warning and two closing lines.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.ui.shop.bean.MyCouponBean;

import java.util.List;

/**
 * 使用优惠券的适配器
 */
public class UseCouponAdapter extends BaseAdapter {
    Context context;
    List<MyCouponBean> coupons;

    public UseCouponAdapter(Context c, List<MyCouponBean> coupons) {
        context = c;
        this.coupons = coupons;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    /**
     * getItem returns null and getItemId 0 for every position, so the coupon can only be reached
     * through the list passed to the constructor.
     */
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
        ViewHolder holder = null;
        // A new row finds its child views once and stores them in a ViewHolder set as the tag; a
        // recycled row reads that holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_use_coupon, null);
            holder.useLayout = (RelativeLayout) convertView.findViewById(R.id.layout_use);
            holder.unuseLayout = (RelativeLayout) convertView.findViewById(R.id.layout_unuse);
            holder.warnTopLayout = (RelativeLayout) convertView.findViewById(R.id.user_coupon_warn_top);

            // 底部的横线
            holder.bottomView = convertView.findViewById(R.id.bottom_view);

            /****** 可用 ********/
            // 名字
            holder.titleText = (TextView) convertView.findViewById(R.id.item_usecoupon_title);
            // 使用限制
            holder.conditionText = (TextView) convertView.findViewById(R.id.item_usecoupon_tiaojian);
            // 满多少
            holder.descText = (TextView) convertView.findViewById(R.id.item_usecoupon_desc);
            // 有效期限
            holder.dateText = (TextView) convertView.findViewById(R.id.item_usecoupon_date);
            // 多少钱
            holder.moneyText = (TextView) convertView.findViewById(R.id.item_usecoupon_money);

            /******* 不可用 **********/
            // 名字
            holder.unuseTitleText = (TextView) convertView.findViewById(R.id.item_usecoupon_title_unuse);
            // 使用限制
            holder.unuseConditionText = (TextView) convertView.findViewById(R.id.item_usecoupon_tiaojian_unuse);
            // 满多少
            holder.unuseDescText = (TextView) convertView.findViewById(R.id.item_usecoupon_desc_unuse);
            // 有效期限
            holder.unuseDateText = (TextView) convertView.findViewById(R.id.item_usecoupon_date_unuse);
            // 多少钱
            holder.unuseMoneyText = (TextView) convertView.findViewById(R.id.item_usecoupon_money_unuse);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyCouponBean bean = coupons.get(position);
        // dealNull is called on the bean before any of its fields are read below.
        bean.dealNull();

        // A flag other than "Y" or "N" matches neither branch, so the row keeps the layouts and
        // texts a recycled view last had.
        if (bean.promPromotion.disableFlag.equals("Y")) {
            holder.useLayout.setVisibility(View.GONE);
            holder.unuseLayout.setVisibility(View.VISIBLE);

            // 显示警告
            if (position == 0 || coupons.get(position - 1).promPromotion.disableFlag.equals("N")) {
                // Example: flags N, N, Y, Y show the warning only at position 2; position 0 shows
                // it whenever the first coupon is unusable.
                holder.warnTopLayout.setVisibility(View.VISIBLE);
            } else {
                holder.warnTopLayout.setVisibility(View.GONE);
            }

            holder.unuseTitleText.setText(bean.promPromotion.title);
            holder.unuseConditionText.setText(bean.promPromotion.storeHouseName);

            // The rule and result descriptions are joined with no separator.
            holder.unuseDescText.setText(bean.promPromotion.promLimitRule.ruleValueShow + bean.promPromotion.promResult.resultShow);
            holder.unuseDateText.setText(bean.promPromotion.validTimeStr);
            holder.unuseMoneyText.setText(bean.promPromotion.promResult.fixedAmountYuan);

        } else if (bean.promPromotion.disableFlag.equals("N")) {
            holder.useLayout.setVisibility(View.VISIBLE);
            holder.unuseLayout.setVisibility(View.GONE);

            holder.titleText.setText(bean.promPromotion.title);
            holder.conditionText.setText(bean.promPromotion.storeHouseName);
            holder.descText.setText(bean.promPromotion.promLimitRule.ruleValueShow + bean.promPromotion.promResult.resultShow);
            holder.dateText.setText(bean.promPromotion.validTimeStr);
            holder.moneyText.setText(bean.promPromotion.promResult.fixedAmountYuan);


        }

        // The position + 1 < size test keeps get(position + 1) in range. With flags N, N, Y, Y the
        // line shows at positions 1 and 3.
        if (position == coupons.size() - 1
                || (position + 1 < coupons.size() && bean.promPromotion.disableFlag.equals("N") && coupons.get(position + 1).promPromotion.disableFlag
                        .equals("Y"))) {

            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the child views of one row: the usable block, the unusable block with its warning bar,
     * and the shared bottom line.
     */
    class ViewHolder {
        // 可用
        RelativeLayout useLayout; // 可用的总体布局
        TextView titleText; // 标题
        TextView conditionText; // 使用条件
        TextView descText; // 描述
        TextView dateText; // 有效期
        TextView moneyText; // 多少钱

        // 不可用的warn
        RelativeLayout warnTopLayout;

        // 不可用的View
        RelativeLayout unuseLayout;
        TextView unuseTitleText; // 标题
        TextView unuseConditionText; // 使用条件
        TextView unuseDescText; // 描述
        TextView unuseDateText; // 有效期
        TextView unuseMoneyText; // 多少钱

        // 底部的横线
        View bottomView;
    }

}
