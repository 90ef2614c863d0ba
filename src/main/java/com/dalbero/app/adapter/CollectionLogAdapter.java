/*
 * Backs a list view of collected NetQuestion entries, showing each entry's formatted creation
 * time, its title and, when it has pictures, its first picture. The adapter keeps the caller's
 * list by reference. add, insert, remove, removeAt and clear edit that list and then call
 * notifyDataSetChanged, while merge updates matching entries in place or appends new ones. Entries
 * are matched on their id string throughout.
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
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;

import org.kymjs.kjframe.b_2;

import java.util.List;

public class CollectionLogAdapter extends BaseAdapter {

    public static final String TAG = CollectionLogAdapter.class
            .getSimpleName();

    /**
     * Caller's list, kept by reference, so edits here change it too; getCount, getItem and getView
     * use it unguarded, so it must be non-null while the adapter is attached.
     */
    private List<NetQuestion> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Joined directly in front of the first picture path, with no separator added between them.
     */
    private String baseUrl;

    public CollectionLogAdapter(Context context, List<NetQuestion> items,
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
        // The position doubles as the id, so an item's id shifts whenever an earlier item is
        // removed or inserted.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetQuestion netVideo = items.get(position);
        LogViewHolder holder;
        // With no row to reuse, the layout is inflated once and its child views are cached in a
        // holder stored as the tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new LogViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_amc_collection_log_listview, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.iacll_iv_item);
            holder.title = (TextView) convertView.findViewById(R.id.iacll_tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.iacll_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (LogViewHolder) convertView.getTag();
        }
        netVideo.dealNull();
        // The long literal makes the product long arithmetic, so a createTime of 1,500,000,000
        // becomes 1,500,000,000,000 even if the field is an int.
        holder.time.setText(TimeFormatter.getInstance().formatTime(netVideo.createTime * 1000L));

        // The placeholder colour is set before any load starts, so a recycled row does not keep
        // showing the previous item's picture, with or without a picture of its own.
        holder.image.setImageResource(R.color.kl_image_bg);
        if (!TimeFormatter.getInstance().isEmpty(netVideo.pic)
                && netVideo.pic.size() > 0) {
            String updateImgUrlHead = baseUrl;
            // Only the first picture is used; the joined path goes to the helper with 800 and 400,
            // and the helper's returned string is what is handed on.
            String updateImgUrl = ImageUrlHelper
                    .getInstance()
                    .getImageUrl(updateImgUrlHead + netVideo.pic.get(0), 800, 400);
            b_2.b().b(holder.image, updateImgUrl,
                    ImageUrlHelper.getInstance(context).getDefaultImage(),
                    ImageUrlHelper.getInstance(context).getDefaultImage());
        }
        holder.title.setText(netVideo.title);
        return convertView;
    }

    private static class LogViewHolder {
        public ImageView image;
        public TextView title, time;
    }

    /**
     * Ignores positions at or past the end; a negative position is not caught and goes straight to
     * List.remove.
     */
    public void removeAt(int position) {
        if (items == null || items.size() <= position)
            return;

        items.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose id equals obj's id and notifies only in that case; a null
     * id on obj never matches, so nothing is removed.
     */
    public void remove(Object obj) {
        if (items == null || obj == null)
            return;

        boolean isExced = false;
        NetQuestion item = (NetQuestion) obj;
        for (int i = 0; i < items.size(); i++) {
            NetQuestion data = items.get(i);
            if (item.id != null && item.id.equals(data.id)) {
                isExced = true;
                items.remove(i);
                break;
            }
        }
        if (isExced)
            notifyDataSetChanged();
    }

    public void add(Object obj) {
        insert(obj, 0);
    }

    /**
     * Does nothing when any entry already has the same id. position is not checked and must lie
     * within 0 to size, as List.add requires, and an entry with a null id is always inserted.
     */
    public void insert(Object obj, int position) {
        if (items == null || obj == null)
            return;

        boolean isExced = false;
        NetQuestion item = (NetQuestion) obj;
        for (int i = 0; i < items.size(); i++) {
            NetQuestion data = items.get(i);
            if (item.id != null && item.id.equals(data.id)) {
                isExced = true;
                break;
            }
        }

        if (!isExced) {
            items.add(position, (NetQuestion) obj);
            notifyDataSetChanged();
        }
    }

    public void locate(Object obj) {
        NetQuestion item = (NetQuestion) obj;
        for (int i = 0; i < items.size(); i++) {
            NetQuestion data = items.get(i);
            if (item.id != null && item.id.equals(data.id)) {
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
     * Updates each existing entry whose id matches an incoming one through set, appends the rest
     * at the end, and skips null entries in datas.
     */
    public void merge(List datas) {
        if (datas == null || datas.size() == 0)
            return;

        NetQuestion query = null;
        int newsize = datas.size();
        // Captured before any append, so the inner scan covers only the entries present before the
        // merge: with existing ids [a] and incoming ids [b, b], the result is [a, b, b].
        int oldsize = items.size();
        boolean exist = false;

        for (int i = 0; i < newsize; i++) {
            if ((query = (NetQuestion) datas
                    .get(i)) != null) {
                exist = false;

                for (int a = 0; a < oldsize; a++) {
                    NetQuestion ques = (NetQuestion) items
                            .get(a);
                    // query.id is dereferenced, so each non-null incoming entry needs a non-null
                    // id; an existing entry with a null id never matches.
                    if (query.id.equals(ques.id)) {
                        exist = true;
                        ques.set(query);
                        break;
                    }
                }

                if (!exist)
                    items.add((NetQuestion) datas.get(i));
            }
        }
    }
}
