/*
 * Fills a grid of video cells, each showing a cover image, a title, a duration and a goods badge.
 * Picture paths that begin with "http" are used as they are, and any other path is appended to
 * baseUrl before loading. Any exception thrown while starting an image load is caught and ignored,
 * so the rest of the cell is still bound. Cells are reused through a ViewHolder kept in each
 * view's tag.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.net.entry.VideoLiveVideos;

import java.util.List;

public class TagGridViewAdapter extends BaseAdapter {

    class ViewHolder {
        public ImageView imageView;
        public TextView timeView;
        public TextView goodsView;
        public TextView titleView;
    }

    private Context context;
    private List<VideoLiveVideos> videos;
    private String baseUrl;

    public TagGridViewAdapter(Context context, List<VideoLiveVideos> videos, String baseUrl) {
        this.context = context;
        this.videos = videos;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the view is prepared. For a null entry, the cell's views are
        // left as they were.
        VideoLiveVideos video = videos.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.live_tag_grid_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.tag_grid_item_iv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tag_grid_item_time_tv);
            viewHolder.goodsView = (TextView) convertView.findViewById(R.id.tag_grid_item_goods_tv);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tag_grid_item_title_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (video != null) {
            // With no picture, the image view is cleared.
            if (video.getPic() != null) {
                // The "http" prefix also covers "https". A relative path such as "img/a.jpg" is
                // loaded as baseUrl followed by "img/a.jpg".
                if (video.getPic().startsWith("http")) {
                    // Any exception from the load call is swallowed, and the image view then shows
                    // whatever it had before.
                    try {
                        com.bumptech.glide.m.c(context).a(video.getPic())
                                .d(ImageUrlHelper.getInstance(context).getPlaceholder())
                                .j(ImageUrlHelper.getInstance(context).getPlaceholder()).f().g()
                                .a(viewHolder.imageView);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        com.bumptech.glide.m.c(context).a(baseUrl + video.getPic())
                                .d(ImageUrlHelper.getInstance(context).getPlaceholder())
                                .j(ImageUrlHelper.getInstance(context).getPlaceholder()).f().g()
                                .a(viewHolder.imageView);
                    } catch (Exception e) {
                    }

                }

            } else {
                viewHolder.imageView.setImageDrawable(null);
            }

            // String concatenation turns a null title into the text "null".
            viewHolder.titleView.setText(video.getTitle() + "");

            // A duration of zero or less shows "00:00". Any larger value is formatted by
            // TimeFormatter.
            if (video.getDuration() <= 0) {
                viewHolder.timeView.setText("00:00");
            } else {
                viewHolder.timeView.setText(TimeFormatter.getInstance().formatDuration(video.getDuration()));
            }

            // The badge is shown when either product flag equals 1. Any other combination of
            // values hides it.
            if (video.getHasProduct() == 1 || video.getHasProduct2() == 1) {
                viewHolder.goodsView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.goodsView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
