/*
 * Shows a ranked list of NetPeople entries, one row per entry, numbered from 1 in list order.
 * getView builds a PeopleViewHolder once per inflated row, keeps it in the view's tag and reuses
 * it when the row is recycled, so each binding step resets what an earlier entry may have left.
 * The list given to the constructor is held directly and changed in place by clear and merge.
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
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetPeople;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PeopleAdapter extends BaseAdapter {

    public static final String TAG = PeopleAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    Context context;

    private List   people;
    private String imageUrlPrefix;

    /**
     * The list is kept by reference, so clear also empties the caller's list.
     */
    public PeopleAdapter(Context context, List people, String imageUrlPrefix) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.people = people;
        this.imageUrlPrefix = imageUrlPrefix;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        PeopleViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ap_poeple_listview, null);
            holder = new PeopleViewHolder();

            holder.numberView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_tv_number);
            holder.rankView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_iv_rank);
            holder.nickView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_tv_nick);
            holder.levelView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_tv_lev);
            holder.scoreView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_tv_sum);
            holder.iconView = Ex.Android(context).getViewHolder(convertView, R.id.iapl_ri_icon);

            // The else branch relies on every recycled view having been created here with its
            // holder as tag.
            convertView.setTag(holder);
        } else {
            holder = (PeopleViewHolder) convertView.getTag();
        }

        NetPeople netPeople = (NetPeople) people.get(position);
        netPeople.dealNull();
        holder.nickView.setText(netPeople.userInfo.nickname);
        KLApplication.setLevelBackground(holder.levelView,netPeople.userInfo.level);
        // Both branches are needed because a recycled row may still have the rank view visible
        // from an earlier master entry.
        if(netPeople.userInfo.is_master!=0){
            holder.rankView.setVisibility(View.VISIBLE);
        }else {
            holder.rankView.setVisibility(View.GONE);
        }


        // The default avatar is set first so a recycled row whose entry has an empty head_img_url
        // does not keep the previous entry's picture.
        holder.iconView.setImageResource(R.drawable.avatar_shequ_left_unlogin);

        holder.iconView.setOnClickListener(new PeopleClickListener(this,netPeople));


        if (!Ex.String().isEmpty(netPeople.userInfo.head_img_url)) {

            // The relative head_img_url gets the prefix and then goes through
            // ImageUrlHelper.buildUrl.
            String url = imageUrlPrefix + netPeople.userInfo.head_img_url;
            url = ImageUrlHelper.getInstance().buildUrl(url);

            org.kymjs.kjframe.b_2.b().b(holder.iconView, url, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
        }



        // The plain background is set on every bind and only positions 0 to 2 override it; without
        // the reset, a row reused from position 0 at position 5 would keep the first-place
        // background.
        holder.numberView.setBackgroundResource(R.drawable.shape_button_people_pub);
        if (position == 0) {
            holder.numberView.setBackgroundResource(R.drawable.shape_button_people_one);
        }
        if (position == 1) {
            holder.numberView.setBackgroundResource(R.drawable.shape_button_people_two);
        }
        if (position == 2) {
            holder.numberView.setBackgroundResource(R.drawable.shape_button_people_thrid);
        }


        holder.scoreView.setText(""+netPeople.score);
        // Positions are zero-based, so position 0 shows "1".
        holder.numberView.setText("" + (position + 1));

        return convertView;
    }

    public void clear() {
        if (people != null) {
            people.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Matching is by id against only the first nSize entries, counted before the loop, so two
     * incoming items with the same id are both appended; null incoming items are skipped. Unlike
     * clear, merge does not call notifyDataSetChanged, so the list redraws only when that is
     * called afterwards.
     */
    public void merge(List list) {
        if (list == null || list.size() == 0) {
            return;
        }
        int size = list.size();
        int nSize = people.size();

        for (int i = 0; i < size; i++) {
            NetPeople ld = (NetPeople) list.get(i);
            if (ld != null) {
                boolean isExsit = false;
                for (int l = 0; l < nSize; l++) {
                    NetPeople sd = (NetPeople) people.get(l);
                    if (ld.id.equals(sd.id)) {
                        // A matching entry is updated in place through set, so it keeps its
                        // position and rank.
                        sd.set(ld);
                        isExsit = true;
                        break;
                    }
                }
                if (!isExsit) {
                    people.add(list.get(i));
                }
            }
        }
    }


    private static class PeopleViewHolder {
        RoundedImageView iconView;
        ImageView rankView;
        TextView  nickView;
        TextView  levelView;
        TextView  scoreView;
        TextView  numberView;
    }
}
