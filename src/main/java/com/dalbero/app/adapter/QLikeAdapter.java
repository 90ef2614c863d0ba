/*
 * Lists NetQuestion entries as rows showing a text and a type label, and routes a tap to one of
 * two click listeners according to the entry's type. Rows are reused through LikeViewHolder.
 * upsertAll and clear edit the caller's list in place, and only clear refreshes the list.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetQuestion;
import com.torsano.lib.core.utils.Ex;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class QLikeAdapter extends BaseAdapter {
    public static final String TAG = QLikeAdapter.class.getSimpleName();
    /**
     * The caller's raw list, edited in place. Every element must be a NetQuestion.
     */
    private List items;
    Context context;
    private LayoutInflater inflater;

    public QLikeAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ial_like_listview, null);
            holder = new LikeViewHolder();
            holder.content = Ex.Android(context).getViewHolder(convertView, R.id.iill_tv_content);
            holder.flag = Ex.Android(context).getViewHolder(convertView, R.id.iill_tv_flag);
            convertView.setTag(holder);
        } else {
            holder = (LikeViewHolder) convertView.getTag();
        }

        NetQuestion one = (NetQuestion) items.get(position);
        one.dealNull();

        // Falls back to content when title is empty, so an entry with no title shows its text
        // instead.
        String title = Ex.String().isEmpty(one.title) ? one.content : one.title;
        holder.content.setText(title);

        // 类型1、2为话题，类型3为晒图
        if (one.type == NetQuestion.TYPE_QUESTION || one.type == NetQuestion.TYPE_TOPIC)
        {
            // Question and topic types both get the topic label and a QLikeClickListener for this
            // entry.
            holder.flag.setText(Ex.Android(context).string(R.string.layout_topic));
            convertView.setOnClickListener(new QLikeClickListener(this, one));
        }
        // An entry whose type matches neither check runs no branch, so a reused row keeps the
        // label and click listener it had before.
        if (one.type == NetQuestion.TYPE_SHOW_IMAGE) {
            holder.flag.setText(Ex.Android(context).string(R.string.layout_show_image));
            convertView.setOnClickListener(new QLikeImageClickListener(this, one));
        }

        return convertView;
    }

    @SuppressWarnings("unchecked")
    public void clear() {
        if (items != null) {
            items.clear();
            // Refreshes only when the list exists.
            notifyDataSetChanged();
        }
    }

    // 如果已经存在，则覆盖，如果不存在，则在最后添加
    @SuppressWarnings("unchecked")
    public void upsertAll(List toUpdateArr) {
        if (toUpdateArr == null || toUpdateArr.size() == 0) {
            return;
        }

        int size = toUpdateArr.size();
        // len is read before any append, so two new entries with the same id are both appended.
        // Matched entries are updated through set. Each entry needs a non-null id, and the caller
        // must refresh afterwards.
        int len = items.size();

        for (int i = 0; i < size; i++) {
            NetQuestion one = (NetQuestion) toUpdateArr.get(i);
            if (one == null) continue;

            boolean isAdded = false;
            for (int j = 0; j < len; j++) {
                NetQuestion orig = (NetQuestion) items.get(j);
                if (one.id.equals(orig.id)) {
                    orig.set(one);
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                items.add(toUpdateArr.get(i));
            }
        }
    }

    private static class LikeViewHolder {
        EmojiconTextView content;
        TextView flag;
    }
}
