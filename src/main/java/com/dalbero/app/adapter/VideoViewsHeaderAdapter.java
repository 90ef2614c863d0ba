/*
 * Shows a viewer count cell followed by one avatar cell per string in the list. Position 0 always
 * holds the count, so list entries sit one position later than their index. setCount and
 * addOrMoveToTop change state and call notifyDataSetChanged; the list passed in is stored and
 * changed in place.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.b_2;

import java.util.Collections;
import java.util.List;

/**
 * 观众列表Adapter
 */
public class VideoViewsHeaderAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;
    /**
     * Kept as text but parsed with Integer.parseInt when row 0 binds, so it must hold a decimal
     * integer or binding throws; e.g. 1500 is parsed and handed to TimeFormatter.formatCount.
     */
    private String count = "0";

    /**
     * Must be set before avatar cells bind; an unset prefix is concatenated as the text null.
     */
    private String urlPrefix;

    public VideoViewsHeaderAdapter(List<String> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // One extra cell for the count, so an empty list still yields one cell.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 returns the count string; position n returns the list entry at n - 1.
        return position == 0 ? count : items.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (null == convertView) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.video_land_view_item, null);
            holder.headImage = (RoundedImageView) Ex.Android(context)
                    .getViewHolder(convertView, R.id.video_land_view_head_iv);
            holder.countText = Ex.Android(context).getViewHolder(
                    convertView, R.id.video_land_view_count_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Both cell kinds share one layout; visibilities are set both ways because a recycled view
        // may have shown the other kind.
        if (position == 0) {
            holder.headImage.setVisibility(View.GONE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(TimeFormatter.formatCount(Integer.parseInt(count)));
        } else {
            holder.headImage.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.GONE);
            // The avatar URL is the prefix plus the list entry, passed through
            // ImageUrlHelper.buildUrl.
            String image = ImageUrlHelper.getInstance().buildUrl(
                    urlPrefix + items.get(position - 1));
            b_2.b().b(holder.headImage, image,
                    R.drawable.avatar_shequ_left_unlogin,
                    R.drawable.avatar_shequ_left_unlogin);
        }
        return convertView;
    }

    public void setUrlPrefix(String prefix) {
        this.urlPrefix = prefix;
    }

    public void setCount(String count) {
        this.count = count;
        notifyDataSetChanged();
    }

    // 添加到首位或者移到首位
    public void addOrMoveToTop(String uid) {
        // A new uid is inserted at index 0 and shifts the rest right; an existing one is swapped
        // with the first entry, so [a, b, c] with c gives [c, b, a], while with d it gives [d, a,
        // b, c].
        if (!items.contains(uid)) {
            items.add(0, uid);
        } else {
            Collections.swap(items, 0, items.indexOf(uid));
        }

        notifyDataSetChanged();
    }

    private static class HeaderViewHolder {
        RoundedImageView headImage;
        TextView countText;
    }
}
