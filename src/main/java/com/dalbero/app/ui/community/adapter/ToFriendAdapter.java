/*
 * Lists people in two groups, told apart only by their description. The literal description
 * "nothing" marks a followed person, shown with a single name line. Any other description marks a
 * recommended person, shown with a nickname and signature. The first row gets its group's header;
 * later rows get the followed header only where a "nothing" row follows a non-"nothing" one.
 * getSectionForPosition and getPositionForSection map the first letter of each nickname's
 * CharacterParser spelling to section letters, so a letter index can jump to rows, searching only
 * from startIndex on. Any exception while binding a row shows a toast and still returns the view.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.entry.TBAttentionAndBlack;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastHelper;
import com.torsano.lib.ext.widget.sortlistview.CharacterParser;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.kymjs.kjframe.b_2;

public class ToFriendAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private String baseUrl;
    private List<TBAttentionAndBlack> friends;
    private CharacterParser characterParser;
    /**
     * The first row getPositionForSection searches; rows before it are never matched by the letter
     * index.
     */
    private int startIndex;

    public ToFriendAdapter(Context context, List<TBAttentionAndBlack> friends, int startIndex) {
        this.context = context;
        this.friends = friends;
        inflater = LayoutInflater.from(this.context);
        this.characterParser = CharacterParser.getInstance();
        this.startIndex = startIndex;
        baseUrl = "http://res.app.example/";
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_attention_list, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.nickname);
            holder.nickView = (TextView) convertView.findViewById(R.id.nickname1);
            holder.signView = (TextView) convertView.findViewById(R.id.signal);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.iconView = (RoundedImageView) convertView.findViewById(R.id.user_icon);
            holder.vipView = (ImageView) convertView.findViewById(R.id.is_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // One catch covers the whole row, so a failure such as a null description on the previous
        // row, read by the later header check, ends binding and shows the ToastHelper message.
        try {
            // Returning here leaves every view as it was, so a recycled view keeps the previous
            // row's content.
            if (friends == null || friends.get(position) == null) {
                return convertView;
            }

            TBAttentionAndBlack friend = friends.get(position);

            if (friend.getDescription() == null) {
                return convertView;
            }

            // Any description other than the literal "nothing", an empty one included, marks a
            // recommended row.
            if (position == 0 && !friend.getDescription().equals("nothing")) {
                holder.catalogView.setText("推荐@的人");
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.nickView.setText(friend.getNickname());
                // An empty description shows the empty_sign string resource instead.
                if (friend.getDescription().length() > 0)
                    holder.signView.setText(friend.getDescription());
                else
                    holder.signView.setText(Ex.Android(context).string(R.string.empty_sign));
                holder.nickView.setVisibility(View.VISIBLE);
                holder.signView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.GONE);
            } else if (position == 0 && friend.getDescription().equals("nothing")) {
                holder.catalogView.setText("我关注的人");
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.nickView.setVisibility(View.GONE);
                holder.signView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(friend.getNickname());
            } else if (position == 0) {
            } else {
                // Example: descriptions hi, nothing, nothing give the recommended header on row 0,
                // the followed header on row 1 and none on row 2.
                if (friend.getDescription().equals("nothing")) {
                    holder.nickView.setVisibility(View.GONE);
                    holder.signView.setVisibility(View.GONE);
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(friend.getNickname());
                    if (friends.get(position - 1).getDescription().equals("nothing")) {   //如果上一条数据与本条数据相同，则不显示catalog
                        holder.catalogView.setVisibility(View.GONE);
                    } else {
                        holder.catalogView.setText("我关注的人");       //如果上一条数据与本条数据不同，则显示catalog并给出描述
                        holder.catalogView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Recommended rows after the first never get a header.
                    holder.nickView.setText(friend.getNickname());
                    if (friend.getDescription().length() > 0)         //如果签名为空，则默认显示
                        holder.signView.setText(friend.getDescription());
                    else
                        holder.signView.setText(Ex.Android(context).string(R.string.empty_sign));
                    holder.nickView.setVisibility(View.VISIBLE);
                    holder.signView.setVisibility(View.VISIBLE);
                    holder.nameView.setVisibility(View.GONE);
                    holder.catalogView.setVisibility(View.GONE);
                }
            }
            // The head path goes through normalize before it is handed on, unlike the tag list's
            // icon address.
            String url = ImageUrlHelper.with(context).normalize(baseUrl + friend.getHeadurl());
            b_2
                    .b()
                    .b(holder.iconView, url,
                            R.drawable.avatar_shequ_default_headimg,
                            R.drawable.avatar_shequ_default_headimg);
            // Any ismaster value other than zero shows the badge.
            if(friend.getIsmaster()==0){
                holder.vipView.setVisibility(View.GONE);
            }
            else {
                holder.vipView.setVisibility(View.VISIBLE); //如果是专家则显示标志
            }
        } catch (Exception e) {
            ToastHelper.show(context, "数据失败!");
        }
        return convertView;
    }

    /**
     * Returns the char code of the upper-cased first letter of the spelling. For example, a
     * spelling starting with z gives 'Z', which is 90. It does not map non-letters to '#', and an
     * empty spelling throws from substring.
     */
    public int getSectionForPosition(int position) {
        return characterParser.getSelling(friends.get(position).getNickname()).substring(0, 1).toUpperCase().charAt(0);
    }

    /**
     * Scans from startIndex for the first row whose spelling's first letter equals the section
     * code. It returns that index, or -1 when nothing matches or any lookup throws.
     */
    public int getPositionForSection(int section) {
        for (int i = startIndex; i < getCount(); i++) {
            try {
                String sortStr = characterParser.getSelling(friends.get(i).getNickname());
                // An empty spelling skips that row.
                if (Ex.String().isEmpty(sortStr)) {
                    continue;
                }
                String firstChar = sortStr.substring(0, 1).toUpperCase();
                // A first character outside A-Z is grouped under '#', so section 35 finds the
                // first such row.
                if (!firstChar.matches("[A-Z]")) {
                    firstChar = "#";
                }
                if (firstChar.toUpperCase().charAt(0) == section) {
                    return i;
                }
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    private class ViewHolder {
        public TextView nameView;
        public TextView nickView;
        public TextView signView;
        public TextView catalogView;
        public RoundedImageView iconView;
        public ImageView vipView;
    }
}
