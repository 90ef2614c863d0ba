/*
 * Renders a list of tags, each row showing the tag name and an icon address built from a fixed
 * host plus the tag's icon path. The section header above a row depends on the isHot flag of that
 * row and the row before it. The first row gets a hot-tags or an all-tags header. After that, the
 * all-tags header appears once, at the first non-hot row that follows a hot one. The header logic
 * only looks one row back, so the list should hold hot tags before the others.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.ui.community.bean.TagBean;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.ext.widget.sortlistview.CharacterParser;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.kymjs.kjframe.b_2;

public class TagAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private String baseUrl;
    private int type;
    /**
     * Held by reference; getCount and getView read the caller's list directly.
     */
    private List<TagBean.Tag> tags;
    private CharacterParser characterParser;

    public TagAdapter(Context context, List<TagBean.Tag> tags) {
        this.context = context;
        this.tags = tags;
        inflater = LayoutInflater.from(this.context);
        this.characterParser = CharacterParser.getInstance();
        baseUrl = "http://res.app.example/";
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_tag_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.iconView = (RoundedImageView) convertView.findViewById(R.id.user_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TagBean.Tag tag = tags.get(position);


        // Every branch sets the header's visibility because a recycled view may come from a row
        // where the header was shown. On the first row, an isHot value other than 0 or 1 falls
        // through to hiding the header.
        if (position == 0 && tag.isHot == 1) {
            /**
             * 如果是第一行，并且是热门就显示“热门标签”
             */
            holder.catalogView.setText("热门标签");
            holder.catalogView.setVisibility(View.VISIBLE);
        } else if (position == 0 && tag.isHot == 0) {
            holder.catalogView.setText("全部标签");
            holder.catalogView.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            holder.catalogView.setVisibility(View.GONE);
        } else {
            /**
             * 如果不是第一行，则进行判断该tag栏目是否与上一条相同，不同则可以进行新建栏目
             **/
            if (tag.isHot == 0) {
                // Reading position - 1 cannot go below zero, because position is above zero in
                // this branch.
                if (tags.get(position - 1).isHot == 0) {
                    holder.catalogView.setVisibility(View.GONE);
                } else {
                    holder.catalogView.setText("全部标签");
                    holder.catalogView.setVisibility(View.VISIBLE);
                }
            } else {
                // Hot rows after the first never get a header, even when the row before was not
                // hot.
                holder.catalogView.setVisibility(View.GONE);
            }
        }

        holder.nameView.setText(tag.tagName);
        // The icon path is appended to the host prefix with no separator, and the helper's default
        // image is passed in both of the last two slots.
        b_2
                .b()
                .b(holder.iconView, baseUrl + tag.icon,
                        ImageUrlHelper.with(context).getDefaultImage(),ImageUrlHelper.with(context).getDefaultImage());

        return convertView;
    }

    private class ViewHolder {
        public TextView nameView;
        public TextView catalogView;
        public RoundedImageView iconView;
    }
}
