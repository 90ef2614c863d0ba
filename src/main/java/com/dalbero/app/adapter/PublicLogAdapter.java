/*
 * Shows a list of NetQuestion entries as rows with a cover image, a title and a time, and attaches
 * a PublicLogClickListener for the row's entry to each row. getView reuses rows through
 * LogViewHolder, and the remaining methods edit the caller's list in place, matching entries by
 * id. removeAt, removeById, insertIfAbsent and clear refresh the list themselves when they change
 * it, while upsertAll leaves that to the caller.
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
import com.torsano.lib.core.utils.Ex;

import org.kymjs.kjframe.b_2;

import java.util.List;

public class PublicLogAdapter extends BaseAdapter {
    public static final String TAG = PublicLogAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    /**
     * The caller's raw list, edited in place. Every element must be a NetQuestion.
     */
    private List items;
    private String baseUrl;

    Context context;

    @SuppressWarnings("unchecked")
    public PublicLogAdapter(Context ct, List items, String baseUrl) {
        inflater = LayoutInflater.from(ct);
        this.context = ct;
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
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_amc_collection_log_listview, null);
            holder = new LogViewHolder();
            holder.image = Ex.Android(context).getViewHolder(convertView, R.id.iacll_iv_item);
            holder.title = Ex.Android(context).getViewHolder(convertView, R.id.iacll_tv_title);
            holder.time = Ex.Android(context).getViewHolder(convertView, R.id.iacll_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (LogViewHolder) convertView.getTag();
        }

        NetQuestion one = (NetQuestion) items.get(position);
        one.dealNull();

        // createTime is multiplied by 1000L so the product is computed as a long.
        holder.time.setText(TimeFormatter.getInstance().formatTime(one.createTime * 1000L));

        // Only the first picture is shown: it is prefixed with baseUrl and passed to resizeUrl
        // with 800 and 400. The background color is set first so a reused row never shows the
        // previous image, and with no pictures only that color is set.
        if (!TimeFormatter.getInstance().isEmpty(one.pic) && one.pic.size() > 0) {
            String image = baseUrl + one.pic.get(0);
            String url = ImageUrlHelper.getInstance().resizeUrl(image, 800, 400);
            holder.image.setImageResource(R.color.kl_image_bg);
            b_2.b().b(holder.image, url,
                    ImageUrlHelper.from(context).getDefaultImage(),
                    ImageUrlHelper.from(context).getDefaultImage()
            );

        } else {
            holder.image.setImageResource(R.color.kl_image_bg);
        }

        holder.title.setText(one.title);
        // The listener is rebuilt on each bind so it holds the question this row now shows.
        convertView.setOnClickListener(new PublicLogClickListener(this, one));
        return convertView;
    }

    public void removeAt(int position) {
        // Only the upper bound is checked, so position must be non-negative.
        if (items != null && items.size() > position) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void removeById(Object obj) {
        if (items == null || obj == null) {
            return;
        }

        // Removes only the first entry with the same id and refreshes only when something is
        // removed. A null id matches nothing.
        NetQuestion question = (NetQuestion) obj;
        for (int i = 0; i < items.size(); i++) {
            NetQuestion temp = (NetQuestion) items.get(i);
            if (question.id != null && question.id.equals(temp.id)) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void addFirst(Object obj) {
        // Inserts at the top only when no entry shares its id.
        insertIfAbsent(obj, 0);
    }

    @SuppressWarnings("unchecked")
    public void insertIfAbsent(Object obj, int pos) {
        if (items == null || obj == null) {
            return;
        }

        // A linear scan by id. A question whose id is null is never found, so it is always
        // inserted. pos must lie within 0..size, as List.add requires.
        NetQuestion question = (NetQuestion) obj;
        boolean isIn = false;
        for (int i = 0; i < items.size(); i++) {
            NetQuestion temp = (NetQuestion) items.get(i);
            if (question.id != null && question.id.equals(temp.id)) {
                isIn = true;
                break;
            }
        }

        if (!isIn) {
            items.add(pos, obj);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void upsertAll(List toUpdateArr) {
        if (toUpdateArr == null || toUpdateArr.size() == 0) return;

        int size = toUpdateArr.size();
        // len is read before any append, so two new entries with the same id are both appended.
        // Matched entries are updated through set. Each entry needs a non-null id, and no refresh
        // is done.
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

    private static class LogViewHolder {
        ImageView image;
        TextView title;
        TextView time;
    }
}
