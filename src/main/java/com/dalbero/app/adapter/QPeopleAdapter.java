/*
 * Shows a list of NetPeople, each row with a round avatar and a score text. getView recycles rows
 * through a holder in the view tag, calls dealNull on the entry, sets the score and resets the
 * avatar to a placeholder. When a head image url is present, it builds the full avatar url from
 * urlPrefix through ImageUrlHelper and passes it on with the avatar view. Two listeners built from
 * this adapter are attached, one to the avatar and one to the whole row. mergeList matches entries
 * by uid rather than id.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetPeople;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class QPeopleAdapter extends BaseAdapter {

    public static final String TAG = QPeopleAdapter.class.getSimpleName();
    private LayoutInflater inflater;
    private List items;
    private String urlPrefix;
    Context context;

    public QPeopleAdapter(Context context, List items, String urlPrefix) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.urlPrefix = urlPrefix;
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

        PeopleViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_iip_people_listview, null);
            holder = new PeopleViewHolder();
            holder.avatarView = Ex.Android(context).getViewHolder(
                    convertView, R.id.iipl_ri_icon);
            holder.scoreView = Ex.Android(context).getViewHolder(
                    convertView, R.id.iipl_tv_zan);
            convertView.setTag(holder);
        } else {
            holder = (PeopleViewHolder) convertView.getTag();
        }

        NetPeople p = (NetPeople) items.get(position);
        p.dealNull();

        // The score number is turned into text and followed by a fixed suffix character.
        holder.scoreView.setText(p.score + "\u8d5e");
        // The placeholder is set first so a recycled row never keeps another person's avatar; it
        // stays when the entry has no head image url.
        holder.avatarView.setImageResource(R.drawable.avatar_shequ_left_unlogin);
        holder.avatarView.setOnClickListener(new QPeopleClickListener(this));
        
        // The url is built only when head_img_url is non-empty, and the prefix is joined before
        // ImageUrlHelper sees it.
        if (!Ex.String().isEmpty(p.userInfo.head_img_url)) {

            String url = ImageUrlHelper.getInstance().buildAvatarUrl(
                    this.urlPrefix + p.userInfo.head_img_url);

            // The placeholder resource is passed twice, next to the avatar view and the url.
            org.kymjs.kjframe.b_2.b().b(holder.avatarView, url, R.drawable.avatar_shequ_left_unlogin,
                    R.drawable.avatar_shequ_left_unlogin);
        }

        // A listener is created on each bind and is given only the adapter, not the entry.
        convertView.setOnClickListener(new QPeopleEntryClickListener(this));

        return convertView;
    }

    private static class PeopleViewHolder {

        RoundedImageView avatarView;
        TextView scoreView;
    }

    public void clear() {
        if (null != items) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    // Updates entries already present (matched by uid) and appends the new ones.
    @SuppressWarnings("unchecked")
    public void mergeList(List<NetPeople> items) {

        // Null or empty input returns at once, and the list is otherwise changed without
        // notifyDataSetChanged.
        if (null == items || 0 == items.size()) {
            return;
        }

        final int count = items.size();
        // The search is limited to entries present before the merge, so two incoming entries with
        // the same uid are both appended: existing [x] merged with incoming [y, y] ends as [x, y,
        // y].
        final int toLast = this.items.size();

        NetPeople intemp1, intemp2;

        for (int i = 0; i < count; i++) {

            intemp1 = items.get(i);

            if (null == intemp1) {
                continue;
            }

            boolean exist = false;

            for (int j = 0; j < toLast; j++) {

                intemp2 = (NetPeople) this.items.get(j);
                // Matching uses uid, and a match is updated in place through set, keeping its
                // position.
                if (intemp1.uid.equals(intemp2.uid)) {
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
