/*
 * Binds a list of PersonPriseBean rows into item_person_comment views for an AdapterView, and
 * turns taps on a row into activity launches. getView inflates a row only when no recycled view is
 * given, and caches its child views in a ViewHolder stored as the row's tag. It then fills the
 * avatar, names, time, a fixed caption, the content and an optional picture for that position, and
 * tags each clickable child with the position. The adapter is itself the click listener: onClick
 * reads the position back from the keyed tag and opens a user profile or a topic detail screen.
 * refreshData merges a new page into the same list that getView reads.
 */
package com.dalbero.app.ui.me.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.me.bean.PersonPriseBean;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonPriseAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    /**
     * The empty list is replaced in the constructor, which keeps the caller's list object itself,
     * so refreshData and the caller change the same list.
     */
    private List<PersonPriseBean> prises = new ArrayList<PersonPriseBean>();
    private LayoutInflater      inflater;
    /**
     * Prefix joined to every relative head or picture path before ImageUrlHelper resolves it.
     */
    private String              baseUrl;
    public PersonPriseAdapter(Context context, List<PersonPriseBean> priseList){
        this.context = context;
        this.prises = priseList;
        this.inflater = LayoutInflater.from(context);
        this.baseUrl = "http://res.app.example/";
    }
    @Override
    public int getCount() {
        return prises.size();
    }

    @Override
    public Object getItem(int position) {
        return prises.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child lookups run only when a view is first inflated; a recycled view gets its cached
        // holder back from its tag, so each getView call only rebinds data.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_person_comment, null);
            holder.icon = Ex.Android(context).getViewHolder(convertView, R.id.user_icon1);
            holder.nickname = Ex.Android(context).getViewHolder(convertView, R.id.user_nick);
            holder.commentNickname = Ex.Android(context).getViewHolder(convertView, R.id.person_comement_nick1);
            holder.commentTime = Ex.Android(context).getViewHolder(convertView, R.id.person_comement_time);
            holder.contentOne = Ex.Android(context).getViewHolder(convertView, R.id.person_comment_content1);
            holder.contentTwo = Ex.Android(context).getViewHolder(convertView, R.id.person_comment_content2);
            holder.contentThree = Ex.Android(context).getViewHolder(convertView, R.id.person_comment_content3);
            holder.commentPic = Ex.Android(context).getViewHolder(convertView, R.id.person_comement_pic);
            holder.replyIcon = Ex.Android(context).getViewHolder(convertView, R.id.person_comment_reply);
            holder.vipIcon = Ex.Android(context).getViewHolder(convertView, R.id.iapnl_iv_vip);
            holder.jumpLayout = (RelativeLayout)convertView.findViewById(R.id.person_comment_jump_layout);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView
                    .getTag();
        }

        PersonPriseBean prise = prises.get(position);
        // dealNull is called on the bean on every bind, before any of its fields are read.
        prise.dealNull();
        String headUrl = ImageUrlHelper.getInstance().resolveUrl(baseUrl + prise.headUrl);
        // Any exception thrown by the image load chain is caught and ignored, so the text fields
        // below are still bound.
        try {
            m.c(context).a(headUrl)
                    .d(R.drawable.avatar_shequ_default_headimg)
                    .j(R.drawable.avatar_shequ_default_headimg)
                    .f()
                    .g().
                    a(holder.icon);
        } catch (Exception e) {}
        // Both branches set visibility explicitly so a recycled row never keeps the badge state of
        // the row it showed before; isMaster 0 hides the badge and any other value shows it.
        if (prise.isMaster == 0) {
            holder.vipIcon.setVisibility(View.GONE);
        } else {
            holder.vipIcon.setVisibility(View.VISIBLE);
        }
        holder.nickname.setText(prise.nickname);
        holder.commentNickname.setText(prise.topicNickname);

        // createTime is scaled by 1000 before formatting; the long literal makes the product a
        // long, so a value like 1,700,000,000 gives 1,700,000,000,000 instead of overflowing int's
        // 2,147,483,647.
        String commentTime = TimeFormatter.getInstance().formatTime(prise.createTime * 1000L);
        holder.commentTime.setText(commentTime);

        // The caption is the same fixed text on every row, and the second content line and reply
        // icon are hidden on every bind.
        holder.contentOne.setText("赞  了这条帖子");
        holder.contentTwo.setVisibility(View.GONE);
        holder.replyIcon.setVisibility(View.GONE);
        holder.contentThree.setText(prise.content);

        // An empty picUrl hides the picture view; otherwise it is shown again, since a recycled
        // view may have been hidden, and loaded with the helper's default image as placeholder.
        if(Ex.String().isEmpty(prise.picUrl)){
            holder.commentPic.setVisibility(View.GONE);
        }else{
            holder.commentPic.setVisibility(View.VISIBLE);
            String imgUrl = ImageUrlHelper.getInstance().resolveUrl(baseUrl + prise.picUrl);
            try {
                m.c(context).a(imgUrl)
                        .d(ImageUrlHelper.getInstance().getDefaultImage())
                        .j(ImageUrlHelper.getInstance().getDefaultImage())
                        .f()
                        .g().
                        a(holder.commentPic);
            } catch (Exception e) {}
        }

        // Listeners and position tags are reset on every bind, so a recycled view reports the
        // position it now shows. Each tag is keyed by the child's own view id, and onClick reads
        // it back with the same key.
        holder.icon.setOnClickListener(this);
        holder.icon.setTag(R.id.user_icon1,position);
        holder.nickname.setOnClickListener(this);
        holder.nickname.setTag(R.id.user_nick,position);
        holder.jumpLayout.setOnClickListener(this);
        holder.jumpLayout.setTag(R.id.person_comment_jump_layout,position);
        holder.itemLayout.setOnClickListener(this);
        holder.itemLayout.setTag(R.id.item,position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int pos = 0;
        try {
            pos = Integer.parseInt("" + v.getTag(R.id.user_icon1));
        } catch (Exception e) {
        }
        // Each case parses the position from "" plus the tag: a stored Integer becomes its digits,
        // while a missing tag becomes "null", fails to parse and leaves the position at 0, the
        // first row.
        switch (v.getId()) {
            case R.id.user_icon1:
                int headPos = 0;
                try {
                    headPos = Integer.parseInt("" + v.getTag(R.id.user_icon1));
                } catch (Exception e) {
                }
                Bundle headBundle = new Bundle();
                // Avatar taps open the profile of the row's uid.
                headBundle.putString(MeDetailActivity.EXTRA_USER_ID, prises.get(headPos).uid);
                Ex.Activity(context).startNew(MeDetailActivity.class, headBundle);
                break;
            case R.id.person_comment_jump_layout:
                int status = 0;
                try {
                    status = Integer.parseInt("" + v.getTag(R.id.person_comment_jump_layout));
                } catch (Exception e) {
                }
                Bundle newbundle = new Bundle();
                // A topicType of 2 or less opens the topic detail with a "topicId" extra; any
                // higher type, for example 3, opens the image detail keyed by
                // DetailShowImageActivity.EXTRA_ID.
                if(prises.get(status).topicType <= 2){
                    newbundle.putString("topicId", prises.get(status).topicId);
                    Ex.Activity(context).start(DetailTopicActivity.class, newbundle);
                }else{
                    newbundle.putString(DetailShowImageActivity.EXTRA_ID, prises.get(status).topicId);
                    Ex.Activity(context).start(ShowImgDetailActivity.class, newbundle);
                }
                break;
            // A tap on the whole row routes exactly like a tap on the jump area.
            case R.id.item:
                int itemPos = 0;
                try {
                    itemPos = Integer.parseInt("" + v.getTag(R.id.item));
                } catch (Exception e) {
                }
                Bundle itemBundle = new Bundle();
                if(prises.get(itemPos).topicType <= 2){
                    itemBundle.putString("topicId", prises.get(itemPos).topicId);
                    Ex.Activity(context).start(DetailTopicActivity.class, itemBundle);
                }else{
                    itemBundle.putString(DetailShowImageActivity.EXTRA_ID, prises.get(itemPos).topicId);
                    Ex.Activity(context).start(ShowImgDetailActivity.class, itemBundle);
                }
                break;
            // Nickname taps behave like avatar taps and open the same profile.
            case R.id.user_nick:
                int nickPos = 0;
                try {
                    nickPos = Integer.parseInt("" + v.getTag(R.id.user_nick));
                } catch (Exception e) {
                }
                Bundle nickBundle = new Bundle();
                nickBundle.putString(MeDetailActivity.EXTRA_USER_ID, prises.get(nickPos).uid);
                Ex.Activity(context).startNew(MeDetailActivity.class, nickBundle);
                break;
        }
    }

    // Updates existing items that share an id with the new ones and appends the rest; an empty list clears the adapter
    public void refreshData(List priseLists){
        // A null or empty argument clears every row and notifies the view.
        if (priseLists == null || priseLists.size() == 0) {
            prises.clear();
            notifyDataSetChanged();
        } else {
            int morenumber = priseLists.size();
            int existnumber = prises.size();
            // Each existing bean is matched by id against the new list; a match copies the new
            // data into the existing object, so its position stays put. For example, with existing
            // ids [a, b] and new ids [b, c], b is updated in place, c is appended, and the result
            // is [a, b, c].
            for (int i = 0; i < existnumber; i++) {
                PersonPriseBean exist = prises.get(i);
                for (int j = 0; j < morenumber; j++) {
                    PersonPriseBean more = (PersonPriseBean) priseLists.get(j);
                    if (more != null && more.id.equals(exist.id)) {
                        exist.set(more);
                        // The matched bean is removed from the argument list itself, and
                        // morenumber is decremented so j stays within its shrunken size. The break
                        // lets each existing bean consume at most one new bean, so a second new
                        // bean with the same id is left to be appended.
                        priseLists.remove(more);
                        morenumber--;
                        break;
                    }
                }
            }
            // Whatever was not matched is appended after the existing rows, in its original order.
            prises.addAll(priseLists);
        }
    }

    /**
     * Caches one row's child views so getView skips view lookups for recycled rows.
     */
    private class ViewHolder {
        public RoundedImageView icon;
        public TextView nickname;
        public TextView commentNickname;
        public TextView commentTime;
        public TextView contentOne;
        public TextView contentTwo;
        public TextView contentThree;
        public ImageView commentPic;
        public ImageView replyIcon;
        public RelativeLayout jumpLayout;
        public ImageView vipIcon;
        public RelativeLayout itemLayout;
    }
}
