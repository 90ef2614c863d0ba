/*
 * Shows NetComment entries as rows with a commenter avatar, over the list passed to the
 * constructor, which is held by reference, so clear and mergeComments change the caller's list.
 * getView binds each row, whether recycled or fresh, and mergeComments folds a new batch in by id,
 * updating matches in place and appending the rest.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetComment;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class CommentPeopleAdapter extends BaseAdapter {

    public final static String TAG = CommentPeopleAdapter.class.getSimpleName();

    Context context;
    private LayoutInflater inflater;
    private List comments;
    private String imageBaseUrl;

    public CommentPeopleAdapter(Context context, List comments, String imageBaseUrl) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.comments = comments;
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is offered, so every field below is reset on each
            // bind.
            convertView = inflater.inflate(R.layout.item_iip_people_listview, null);
        }

        final NetComment item = (NetComment) comments.get(position);

        ImageView ivIcon = Ex.Android(context).getViewHolder(convertView, R.id.iipl_ri_icon);

        TextView tvZan = Ex.Android(context).getViewHolder(convertView, R.id.iipl_tv_zan);

        tvZan.setVisibility(View.GONE);

        item.dealNull();
        // The placeholder is set before the optional URL branch, so a recycled row does not keep
        // the previous commenter's avatar.
        ivIcon.setImageResource(R.drawable.avatar_wd_admin);
        // Each bind makes a new listener that captures this position's item, replacing the one
        // left by the row's earlier position.
        ivIcon.setOnClickListener(new CommentPeopleIconClickListener(this, item));
        if (item.userInfo != null && !Ex.String().isEmpty(item.userInfo.head_img_url)) {
            // For example, imageBaseUrl "B/" and head_img_url "u/7.png" give "B/u/7.png", since no
            // separator is added.
            String imageUrl = imageBaseUrl + item.userInfo.head_img_url;
            ivIcon.setImageResource(R.drawable.avatar_wd_admin);
            AbImageLoader.a(context).a(ivIcon, imageUrl);
        }
        convertView.setOnClickListener(new CommentPeopleItemClickListener(this));
        return convertView;
    }

    public void clear() {
        if (comments == null) {
            return;
        }

        comments.clear();
        notifyDataSetChanged();
    }

    public void mergeComments(final List comments) {
        // Default checks
        if (comments == null || comments.size() == 0) {
            return;
        }

        int lengthOfList = comments.size();
        // The size is read once, so only comments present before the call are searched, and two
        // incoming comments sharing an id are both appended.
        int count = this.comments.size();

        // Reuse the cached item when one with the same id already exists
        for (int i = 0; i < lengthOfList; i++) {
            NetComment item = (NetComment) comments.get(i);
            if (item == null) continue;

            // 如果存在
            boolean changed = false;

            for (int j = 0; j < count; j++) {

                NetComment oldItem = (NetComment) this.comments.get(j);
                // Calls equals on the incoming id, so that id must be non-null. Stored ids [1, 2]
                // and incoming [2, 3] update 2 through set and append 3, giving [1, 2, 3].
                if (item.id.equals(oldItem.id)) {
                    oldItem.set(item);
                    changed = true;
                    break;
                }
            }

            // 如果不存在
            if (!changed) {
                // Unlike clear, this method does not call notifyDataSetChanged, so the caller
                // refreshes the list after merging.
                this.comments.add(comments.get(i));
            }
        }
    }

}
