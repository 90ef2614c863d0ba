/*
 * Backs a list view of collected NetVideo entries. Each row shows a formatted publish time, a
 * title and, when present, a picture whose address is formed from baseUrl and the video's pic
 * value. The caller's list is held by reference. add, insert, remove, removeAt and clear edit it
 * and notify the view, while merge updates matching entries in place or appends new ones. Entries
 * are matched on id.
 */
package com.dalbero.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;

import org.kymjs.kjframe.b_2;

import java.util.List;

public class CollectionVideoAdapter extends BaseAdapter {

    public static final String TAG = CollectionVideoAdapter.class
            .getSimpleName();

    /**
     * Caller's list, held by reference; getCount, getItem and getView use it without a null check,
     * so it must be non-null while attached.
     */
    private List<NetVideo> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Joined directly in front of each video's pic value, with no separator added.
     */
    private String baseUrl;

    public CollectionVideoAdapter(Context context, List<NetVideo> items,
                                  String baseUrl) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id changes when an earlier item is removed or inserted.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetVideo netVideo = items.get(position);
        VideoViewHolder holder;
        // Only a missing convertView leads to inflation; the found child views go into a holder
        // kept as the tag for later reuse.
        if (convertView == null) {
            holder = new VideoViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_amc_collection_video_listview, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.iacvl_iv_item);
            holder.title = (TextView) convertView.findViewById(R.id.iacvl_tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.iacvl_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        netVideo.dealNull();
        // Long arithmetic through the 1000L literal: a publishTime of 3,000,000 gives
        // 3,000,000,000, past the int range, without wrapping.
        holder.time.setText(TimeFormatter.getInstance().formatTime(
                netVideo.publishTime * 1000L));

        // The placeholder colour is set before any load starts, so a recycled row does not keep
        // showing the previous video's picture, with or without a picture of its own.
        holder.image.setImageResource(R.color.kl_image_bg);
        // Here pic is joined whole onto baseUrl, not indexed for a first element as in the
        // question adapters.
        if (!Ex.String().isEmpty(netVideo.pic)) {
            String updateImgUrlHead = baseUrl;
            String updateImgUrl = updateImgUrlHead + netVideo.pic;
            // The same default image fills both of the last two argument slots.
            b_2.b().b(holder.image, updateImgUrl,
                    ImageUrlHelper.getInstance(context).getDefaultImage(),
                    ImageUrlHelper.getInstance(context).getDefaultImage());
        }
        holder.title.setText(netVideo.title);
        return convertView;
    }

    private static class VideoViewHolder {
        public ImageView image;
        public TextView title, time;
    }

    /**
     * Ignores positions at or past the end; a negative one is not caught and reaches List.remove.
     */
    public void removeAt(int position) {
        if (items == null || items.size() <= position)
            return;

        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with an equal id and notifies only in that case; a null id on
     * obj never matches.
     */
    public void remove(Object obj) {
        if (items == null || obj == null)
            return;

        boolean isExced = false;
        NetVideo item = (NetVideo) obj;
        for (int i = 0; i < items.size(); i++) {
            NetVideo data = items.get(i);
            if (item.id != null && item.id.equals(data.id)) {
                isExced = true;
                items.remove(i);
                break;
            }
        }
        if (isExced)
            notifyDataSetChanged();
    }

    /**
     * Inserts at the front unless an entry with the same id is already present.
     */
    public void add(Object obj) {
        insert(obj, 0);
    }

    /**
     * Skips the insert when any entry already has the same id. position must lie within 0 to size,
     * as List.add requires, and an entry with a null id is always inserted.
     */
    public void insert(Object obj, int position) {
        if (items == null || obj == null)
            return;

        boolean isExced = false;
        NetVideo item = (NetVideo) obj;
        for (int i = 0; i < items.size(); i++) {
            NetVideo data = items.get(i);
            if (item.id != null && item.id.equals(data.id)) {
                isExced = true;
                break;
            }
        }

        if (!isExced) {
            items.add(position, (NetVideo) obj);
            notifyDataSetChanged();
        }
    }

    public void locate(Object obj) {
        NetVideo item = (NetVideo) obj;
        for (int i = 0; i < items.size(); i++) {
            NetVideo data = items.get(i);
            if (item.id.equals(data.id)) {
                break;
            }
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Matching entries take the incoming values through set; unmatched non-null entries are
     * appended, and null entries are skipped.
     */
    public void merge(List datas) {
        if (datas == null || datas.size() == 0)
            return;

        NetVideo query = null;
        int newsize = datas.size();
        // Read before any append, so new entries are not checked against each other: incoming ids
        // [v, v] with no existing v append both.
        int oldsize = items.size();
        boolean exist = false;

        for (int i = 0; i < newsize; i++) {
            if ((query = (NetVideo) datas.get(i)) != null) {
                exist = false;
                for (int a = 0; a < oldsize; a++) {
                    NetVideo ques = items.get(a);
                    // query.id is dereferenced, so every non-null incoming entry needs a non-null
                    // id.
                    if (query.id.equals(ques.id)) {
                        exist = true;
                        ques.set(query);
                        break;
                    }
                }
                if (!exist)
                    items.add((NetVideo) datas.get(i));
            }
        }
    }
}
