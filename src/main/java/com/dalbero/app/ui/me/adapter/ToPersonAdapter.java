/*
 * Binds ToPersonBean rows into item_me_to_person views showing an avatar, a badge, a nickname, a
 * formatted time and a fixed "@" text, and opens the row's topic when the row is tapped. getView
 * reuses recycled views through a ViewHolder kept in the view's tag, and attaches a new click
 * listener that captures the bound bean on each call. refreshData merges new rows into the same
 * list, which is the caller's own list passed to the constructor.
 */
package com.dalbero.app.ui.me.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.me.bean.ToPersonBean;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ToPersonAdapter extends BaseAdapter {

    private List<ToPersonBean> persons = new ArrayList<ToPersonBean>();
    Context                   context;
    private LayoutInflater    inflater;
    private String            baseUrl;
    public ToPersonAdapter(Context context, List<ToPersonBean> person){
        this.context = context;
        // Keeps the caller's list object, not a copy, so refreshData changes the caller's list
        // too.
        this.persons = person;
        this.inflater = LayoutInflater.from(context);
        this.baseUrl = "http://res.app.example/";
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only when no recycled view is supplied; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_me_to_person, null);
            holder.avatar = (RoundedImageView) convertView
                    .findViewById(R.id.user_icon);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.iapnl_iv_vip);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.user_nickname);
            holder.time = (TextView) convertView.findViewById(R.id.time_text);
            holder.content = (TextView) convertView.findViewById(R.id.to_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ToPersonBean person = persons.get(position);
        // dealNull runs on the bean on every bind, before its fields are read.
        person.dealNull();
        String headUrl = ImageUrlHelper.getInstance().resolveUrl(baseUrl + person.headUrl);
        // Exceptions from the image load chain are caught and ignored, so the rest of the row is
        // still bound.
        try {
            m.c(context).a(headUrl)
                    .d(R.drawable.avatar_shequ_default_headimg)
                    .j(R.drawable.avatar_shequ_default_headimg)
                    .f()
                    .g().
                    a(holder.avatar);
        } catch (Exception e) {}
        // Visibility is set in both branches so a recycled row never keeps the previous row's
        // badge; only isMaster 0 hides it.
        if (person.isMaster == 0) {
            holder.vipIcon.setVisibility(View.GONE);
        } else {
            holder.vipIcon.setVisibility(View.VISIBLE);
        }
        holder.nickname.setText(person.nickname);
        // The long literal keeps createTime × 1000 in long range; for example, 1,700,000,000 ×
        // 1000 would not fit in an int.
        String commentTime = TimeFormatter.getInstance().formatTime(person.createTime * 1000L);
        holder.time.setText(commentTime);
        holder.content.setText("@");
        // A new listener on each bind captures this call's bean, so a recycled view opens the
        // topic of the row it now shows.
        convertView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Bundle todetailbundle = new Bundle();
                // Types below 4 (3 included here, while PersonPriseAdapter sends 3 to the image
                // screen) open the topic detail with "topicId"; 4 and above open the image detail.
                if(person.topicType < 4){
                    todetailbundle.putString("topicId",person.topicId);
                    Ex.Activity(context).start(DetailTopicActivity.class, todetailbundle);
                }else{
                    todetailbundle.putString(DetailShowImageActivity.EXTRA_ID, person.topicId);
                    Ex.Activity(context).start(ShowImgDetailActivity.class, todetailbundle);
                }
            }
        });
        return convertView;
    }

    // Updates existing items that share an id with the new ones and appends the rest; an empty list clears the adapter
    public void refreshData(List newPersonList){
        // A null or empty argument clears the list and notifies the view.
        if (newPersonList == null || newPersonList.size() == 0) {
            persons.clear();
            notifyDataSetChanged();
        } else {
            int morenumber = newPersonList.size();
            int existnumber = persons.size();
            // Matching beans are updated in place and removed from the argument list, with
            // morenumber decremented to keep j in range. For example, existing [a] plus new [a, b]
            // gives [a, b].
            for (int i = 0; i < existnumber; i++) {
                ToPersonBean exist = persons.get(i);
                for (int j = 0; j < morenumber; j++) {
                    ToPersonBean more = (ToPersonBean) newPersonList.get(j);
                    if (more != null && more.id.equals(exist.id)) {
                        exist.set(more);
                        newPersonList.remove(more);
                        morenumber--;
                        break;
                    }
                }
            }
            // Unmatched new beans are appended after the existing ones.
            persons.addAll(newPersonList);
        }
    }

    private class ViewHolder {
        private RoundedImageView avatar;
        private ImageView        vipIcon;
        private TextView         nickname;
        private TextView         time;
        private TextView         content;
    }

}
