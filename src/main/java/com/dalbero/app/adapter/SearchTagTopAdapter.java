/*
 * Feeds a ListView of hot-tag groups, where each row shows a group's title and a FlowLayout of
 * clickable tag chips built from that group's NetTag list. getView reuses rows through a
 * ViewHolder kept in the row's tag and rebuilds the chips on every bind. Each chip carries its
 * NetTag as its view tag, so the click listener, which is given this adapter, can tell which tag
 * was tapped. addUniqueItems grows the same list by appending only groups not already present by
 * equals. The list is untyped, and getView casts every entry to KLSearchTagHot.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.entry.KLSearchTagHot;
import com.dalbero.app.net.entry.NetTag;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.FlowLayout;

import java.util.List;

/**
 * 搜索标签加载热门标签ListView
 */
public class SearchTagTopAdapter extends BaseAdapter {
    public static final String TAG = SearchTagTopAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    Context context;
    private List tags;
    int position;

    public SearchTagTopAdapter(Context context, List tags) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPosition(int p) {
        position = p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row layout's own size attributes from its root are
            // not applied against the ListView.
            convertView = inflater.inflate(R.layout.item_ase_search_tag_hot_listview, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) Ex.Android(context)
                    .getViewHolder(convertView, R.id.iasthl_tv_title);
            holder.tagsLayout = (FlowLayout) Ex.Android(context)
                    .getViewHolder(convertView, R.id.iasthl_fl_tags);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Entries must be KLSearchTagHot; any other type in the list fails this cast when its row
        // is shown.
        KLSearchTagHot h = (KLSearchTagHot) tags.get(position);
        holder.titleView.setText(h.title);
        // 复用的视图需先清除旧的标签
        holder.tagsLayout.removeAllViews();
        // The group's list must be non-null, and one chip is created per NetTag, so a group with
        // an empty list shows only its title.
        int l = h.list.size();
        for (int i = 0; i < l; i++) {
            NetTag head_tag = h.list.get(i);
            View v = createTagView(head_tag.tagName);
            // The NetTag is attached to the chip so the click listener can read the tapped tag
            // from the view it receives.
            v.setTag(head_tag);
            v.setOnClickListener(new SearchTagClickListener(this));
            holder.tagsLayout.addView(v);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView titleView;
        FlowLayout tagsLayout;
    }

    /**
     * 添加唯一记录
     */
    public void addUniqueItems(List list) {
        // Uses a nested scan, checking every incoming item against every current entry by equals,
        // and skips null items. Because accepted items join the list at once, a second equal item
        // in the same call is also rejected: adding [A, A, B] to [B] yields [B, A]. The method
        // does not call notifyDataSetChanged, so the caller must refresh the list view afterwards.
        int l = list.size();
        for (int i = 0; i < l; i++) {
            if (list.get(i) != null) {
                boolean isContain = false;
                for (int k = 0; k < tags.size(); k++) {
                    if (list.get(i).equals(tags.get(k))) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    tags.add(list.get(i));
                }
            }
        }
    }

    private View createTagView(String p) {
        // Builds one chip: 15 sp text on a bordered background, with padding of 15 horizontally
        // and 5 vertically passed through getDip2Px, and the tag name as its text.
        View view = LayoutInflater.from(context).inflate(R.layout.public_textview, null);
        TextView mTextView = (TextView) view.findViewById(R.id.pub_tv_item);
        mTextView.setTextSize(15);
        mTextView.setBackgroundResource(R.drawable.shape_button_tag_999999_border);
        mTextView.setPadding(Ex.T().getDip2Px(context, 15), Ex.T().getDip2Px(context, 5),
                Ex.T().getDip2Px(context, 15), Ex.T().getDip2Px(context, 5));
        mTextView.setTextColor(Ex.Android(context).resources().getColor(R.color.kl_333333));
        mTextView.setText(p);
        return view;
    }
}
