/*
 * Lists live videos as rows showing the start time and the title. getView recycles rows through a
 * BookLiveHolder that caches both TextViews, and formats each video's begin time through
 * TimeFormatter. setVideos swaps the list and refreshes it.
 */
package com.dalbero.app.ui.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class LiveBooksTxtListAdapter extends BaseAdapter {
    private Context context;
    private List<VideoLiveVideos> videos;
    private LayoutInflater inflater;

    public LiveBooksTxtListAdapter(Context context, List<VideoLiveVideos> videos) {
        this.context = context;
        this.videos = videos;
        // The inflater is built once here and reused for every new row.
        inflater = LayoutInflater.from(this.context);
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookLiveHolder holder;
        // A row is inflated, and its holder stored as the tag, only when no recycled view is
        // offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_live_book_txt, null);
            holder = new BookLiveHolder();
            holder.timeView = Ex.Android(context).getViewHolder(convertView, R.id.book_time);
            holder.titleView = Ex.Android(context).getViewHolder(convertView, R.id.book_title);
            convertView.setTag(holder);
        } else {
            holder = (BookLiveHolder) convertView.getTag();
        }
        VideoLiveVideos video = videos.get(position);
        // The begin time is turned into milliseconds first and then formatted as month-day
        // hour:minute; 5 March at 14:07 shows as 03-05 14:07.
        long milli = TimeFormatter.getInstance().toMillis(video.getBeginTime());
        String time = TimeFormatter.getInstance().format(milli, "MM-dd HH:mm");
        holder.timeView.setText(time);
        holder.titleView.setText(video.getTitle());
        return convertView;
    }

    /**
     * Replaces the reference rather than copying, so later changes to the caller's list show up at
     * the next refresh.
     */
    public void setVideos(List<VideoLiveVideos> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    private static class BookLiveHolder {
        private TextView timeView;
        private TextView titleView;
    }
}
