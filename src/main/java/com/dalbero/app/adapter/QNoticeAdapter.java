/*
 * Shows a list of NetQuestion entries, each as a title line and an optional flag label. getView
 * recycles rows through a holder in the view tag and calls dealNull on the entry. It then fills
 * the title and flag and attaches a click listener built from this adapter and the entry. clear
 * empties the shared list and notifies, while mergeList updates entries by id or appends them
 * without notifying.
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

import java.util.List;

public class QNoticeAdapter extends BaseAdapter {

    public static final String TAG = QNoticeAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List items;
    Context context;

    public QNoticeAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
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

        NoticeViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_iin_notice_listview, null);
            holder = new NoticeViewHolder();
            holder.titleView = Ex.Android(context).getViewHolder(
                    convertView, R.id.iinl_tv_title);
            holder.flagView = Ex.Android(context).getViewHolder(
                    convertView, R.id.iinl_tv_flag);
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        NetQuestion q = (NetQuestion) items.get(position);
        // dealNull is called before any field of the entry is read.
        q.dealNull();

        String title_text = "";
        // An empty title falls back to the content text. Either way every space is removed, so "A
        // B" shows as "AB".
        if (!Ex.String().isEmpty(q.title)) {
            title_text = q.title.replace(" ", "");
        } else {
            title_text = q.content.replace(" ", "");
        }
        holder.titleView.setText(title_text);

        // Clearing first keeps a recycled row from showing the previous entry's label.
        holder.flagView.setText("");
        if (q.isCommend == 1) {//推荐
            holder.flagView.setText(Ex.Android(context).string(
                    R.string.layout_commend));
        }

        // This is checked after the recommend flag, so an entry with both isCommend and isNotice
        // equal to 1 ends up showing the notice label.
        if (q.isNotice == 1) {//公告
            holder.flagView.setText(Ex.Android(context).string(
                    R.string.layout_notice));
        }

        // A new listener is created on every bind, so it carries the entry currently shown in this
        // row rather than one from an earlier bind.
        convertView.setOnClickListener(new QNoticeTopicClickListener(this, q));

        return convertView;
    }

    private static class NoticeViewHolder {

        TextView titleView;
        TextView flagView;
    }

    public void clear() {
        if (null != items) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    // Updates entries already present (matched by id) and appends the new ones.
    @SuppressWarnings("unchecked")
    public void mergeList(List<NetQuestion> items) {
        // Null or empty input returns at once, and no path through this method notifies the list.
        if (null == items || 0 == items.size()) {
            return;
        }

        final int count = items.size();
        // Only entries that existed before the call are searched, so repeated ids within the
        // incoming list are all appended.
        final int toLast = this.items.size();

        NetQuestion intemp1, intemp2;

        for (int i = 0; i < count; i++) {

            intemp1 = items.get(i);

            if (null == intemp1) {
                continue;
            }

            boolean exist = false;

            for (int j = 0; j < toLast; j++) {

                intemp2 = (NetQuestion) this.items.get(j);
                // Matching is on id, and a matched entry is updated through set and keeps its
                // place.
                if (intemp1.id.equals(intemp2.id)) {
                    exist = true;
                    intemp2.set(intemp1);
                    break;
                }

            }

            if (!exist) {
                this.items.add(items.get(i));
            }
        }
    }
}
