/*
 * Shows order notices with an icon, title, formatted creation time and content, and merges fresh
 * results into the current list by id. updateList copies each incoming bean whose id matches an
 * existing one onto that existing bean with set, removes it from the incoming list, then appends
 * whatever is left. A null or empty input clears everything instead. The constructor replaces the
 * initial empty ArrayList with the caller's list, so merging changes that shared list, and the
 * incoming list is modified in place as well.
 */
package com.dalbero.app.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.shop.bean.OrderNoticeListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderNoticeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String baseUrl;

    private List<OrderNoticeListBean> noticeList = new ArrayList<>();

    public OrderNoticeAdapter(Context context, List<OrderNoticeListBean> noticeList) {

        this.context = context;
        this.noticeList = noticeList;
        this.inflater = LayoutInflater.from(this.context);
        this.baseUrl = "http://res.app.shop.example/";
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public Object getItem(int position) {

        return noticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order_notice, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.image_icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
            holder.commentView = (TextView) convertView.findViewById(R.id.text_comment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderNoticeListBean listBean = noticeList.get(position);
        // Runs before pic, title, createTime and content are read.
        listBean.dealNull();
        m.c(context).a(listBean.pic).d(ImageUrlHelper.getInstance(context).getDefaultImageRes()).j(ImageUrlHelper.getInstance(context).getDefaultImageRes()).f().g().a(holder.iconView);
        holder.titleView.setText(listBean.title);
        // Date treats createTime as milliseconds since the epoch, e.g. 1000 is one second after
        // it.
        Date date = new Date(listBean.createTime);
        // Formats in the device's default time zone with a 24-hour clock, down to the second.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDate = formatDate.format(date);
        holder.timeView.setText(strDate);
        holder.commentView.setText(listBean.content);
        return convertView;
    }

    private class ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView commentView;
        public TextView timeView;
    }


    public void updateList(List list) {


        // Null or empty input leaves nothing to show: the current list is cleared and the view
        // refreshed at once.
        if (list == null || list.size() == 0) {
            noticeList.clear();
            this.notifyDataSetChanged();
            return;
        }
        int size = list.size();
        int oSize = noticeList.size();
        // For each existing notice, finds the first incoming bean with the same id and copies it
        // in through set; e.g. existing ids 1, 2 and incoming 2, 3: bean 2 is updated in place,
        // the incoming list shrinks to 3, and 3 is appended below.
        for (int i = 0; i < oSize; i++) {
            OrderNoticeListBean oBean = noticeList.get(i);
            for (int j = 0; j < size; j++) {
                OrderNoticeListBean nBean = (OrderNoticeListBean) list.get(j);
                // Null entries are skipped when matching but stay in the incoming list, so addAll
                // appends them.
                if(nBean!=null && nBean.id == oBean.id) {
                    oBean.set(nBean);
                    // Passing the bean itself selects the Object overload of remove, not the index
                    // one.
                    list.remove(nBean);
                    // keep the bound in step with the shrunken list
                    size--;
                    break;
                }
            }

        }

        // Appends the unmatched incoming beans in their order; this path does not itself call
        // notifyDataSetChanged, unlike the empty-input branch.
        noticeList.addAll(list);
    }
}
