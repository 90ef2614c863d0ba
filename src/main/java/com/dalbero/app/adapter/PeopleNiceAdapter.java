/*
 * Shows NetUserInfo entries as rows with a round avatar and a nickname, over the caller's list
 * held by reference. getView binds each recycled or fresh row and attaches an icon listener that
 * carries the row's user. mergeUsers matches incoming users to stored ones by uid, updating
 * matches in place and appending the rest.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.util.ImageUrlBuilder;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.RoundImageView;

import java.util.List;

public class PeopleNiceAdapter extends BaseAdapter {

    public final static String TAG = PeopleNiceAdapter.class.getSimpleName();
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_HEADER = 1;

    Context context;
    private LayoutInflater inflater;
    private List users;
    private String baseUrl;

    public PeopleNiceAdapter(Context context, List users, String baseUrl) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.users = users;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated only when no recycled row is offered, so each field is rebound below.
            convertView = inflater.inflate(R.layout.item_ap_people_nice_listiew, null);
        }

        final NetUserInfo user = (NetUserInfo) users.get(position);

        RoundImageView ivIcon = Ex.Android(context).getViewHolder(convertView, R.id.iapnl_ri_icon);
        TextView tvNick = Ex.Android(context).getViewHolder(convertView, R.id.iapnl_tv_nick);

        // Runs before nickname and head_img_url are read.
        user.dealNull();
        tvNick.setText(user.nickname);
        // The placeholder is set first, so a recycled row whose user has no head_img_url does not
        // keep the previous user's avatar.
        ivIcon.setImageResource(R.drawable.avatar_wd_admin);
        // A new listener per bind captures this position's user.
        ivIcon.setOnClickListener(new PeopleNiceIconClickListener(this, user));

        if (!Ex.String().isEmpty(user.head_img_url)) {
            String imageUrl = baseUrl + user.head_img_url;
            // The concatenated URL is passed through buildAvatarUrl. For example, baseUrl "B/" and
            // head_img_url "h.png" give "B/h.png" before that step.
            imageUrl = ImageUrlBuilder.getInstance().buildAvatarUrl(imageUrl);
            AbImageLoader.a(context).a(ivIcon, imageUrl);
        }
        return convertView;
    }

    public void clear() {
        if (users == null) {
            return;
        }

        users.clear();
        notifyDataSetChanged();
    }

    public void mergeUsers(final List users) {
        // Default checks
        if (users == null || users.size() == 0) {
            return;
        }

        int lengthOfList = users.size();
        // Taken once, so users appended in this call are not searched. Duplicate uids inside the
        // incoming batch are each appended.
        int count = this.users.size();

        // Reuse the cached user when one with the same uid already exists
        for (int i = 0; i < lengthOfList; i++) {
            NetUserInfo user = (NetUserInfo) users.get(i);

            if (user == null) continue;

            // 如果存在
            boolean changed = false;

            for (int j = 0; j < count; j++) {

                NetUserInfo cQuestion = (NetUserInfo) this.users.get(j);
                // Incoming uid must be non-null. Stored uids [a, b] and incoming [b, c] update b
                // through set and append c, giving [a, b, c].
                if (user.uid.equals(cQuestion.uid)) {
                    cQuestion.set(user);
                    changed = true;
                    break;
                }
            }

            // 如果不存在
            if (!changed) {
                // Appended without notifyDataSetChanged, so the caller refreshes the list
                // afterwards.
                this.users.add(users.get(i));
            }
        }
    }
}
