/*
 * Shows one row per tag with icon, name, a "more" control and a nested SeeGridView of the tag's
 * videos rendered by TagGridViewAdapter. Each bind creates new click listeners and a new grid
 * adapter for the current tag so recycled rows act on the right tag. baseUrl prefixes the icon
 * path and is also handed to the grid adapter; the two-argument constructor leaves it null until
 * setBaseUrl is called.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.TagHistoryVideoBean.TagHistoryData;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.SeeGridView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.b_2;

import java.util.List;

public class LiveTagAdapter extends BaseAdapter {
    Context                               context;
    private List<TagHistoryData> tagList;
    private String                        baseUrl;

    /**
     * Use this constructor when the base URL is known up front; the other one requires setBaseUrl
     * before rows are bound.
     */
    public LiveTagAdapter(Context context, String baseUrl,
            List<TagHistoryData> tagList) {
        super();
        this.context = context;
        this.tagList = tagList;
        this.baseUrl = baseUrl;
    }

    public LiveTagAdapter(Context context, List<TagHistoryData> tagList) {
        super();
        this.context = context;
        this.tagList = tagList;
    }

    @Override
    public int getCount() {
        return tagList.size();
    }

    @Override
    public Object getItem(int position) {
        return tagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagHistoryData tag = tagList.get(position);
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_tag_list_item, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.live_tag_list_item_name_tv);
            holder.moreTv = (TextView) convertView.findViewById(R.id.live_tag_list_item_more_tv);
            holder.iconIv = (RoundedImageView) convertView.findViewById(R.id.live_tag_list_item_pic_iv);
            holder.gridView = (SeeGridView) convertView.findViewById(R.id.live_tag_list_item_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, leaving the row's views as they were.
        if(tag != null) {
            holder.moreTv.setOnClickListener(new TagHistoryClickListener(this,tag));
            holder.gridView.setOnItemClickListener(new LiveTagItemClickListener(this,tag));
            // A new grid adapter is made per bind from tag.getVideo(), so the grid reflects this
            // tag even in a recycled row.
            TagGridViewAdapter gridAdapter = new TagGridViewAdapter(context, tag.getVideo(),baseUrl);
            holder.gridView.setAdapter(gridAdapter);
            // Called after setAdapter so it works from the new grid adapter's items.
            Ex.Android(context).setGridViewHeightBasedOnChildren(holder.gridView);
            String url = ImageUrlHelper.getInstance().getUrl(
                    baseUrl + tag.getTagIcon());
            b_2.b().b(holder.iconIv, url,
                    R.drawable.view_classroom_logs_usertag,
                    R.drawable.view_classroom_logs_usertag);
            holder.nameTv.setText(tag.getTagName());
        }

        return convertView;
    }
    
    private static class ViewHolder {
        public TextView nameTv;
        public TextView moreTv;
        public SeeGridView gridView;
        public RoundedImageView iconIv;
        @SuppressWarnings("unused")
        public GridLayout gridLayout; 
    }
    
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    
    /**
     * Swaps the list without notifying; call notifyDataSetChanged afterwards to redraw.
     */
    public void setTagList(List<TagHistoryData> tagList) {
        this.tagList = tagList;
    }
}
