/*
 * Binds topic comments into rows showing avatar, expert badge, nickname, praise count and state,
 * time, location and text. Replies are prefixed with the parent's nickname in a grey span. Tapping
 * the avatar or nickname hands a bundle with the commenter's uid and MeDetailActivity to Ex. The
 * praise view carries its comment as tag and forwards taps to the listener set by
 * setItemClickListener. A row tap starts SendContentActivity for a reply, or sends a logged-out
 * user to login. updateComments merges new data into the list by _id, and addComment puts a
 * comment on top; both call notifyDataSetChanged themselves.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ComComment;
import com.dalbero.app.ui.community.SendContentActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastHelper;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class TopicCommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    List<ComComment> comments;
    /**
     * Zero adds the reply prefix only to comments that have a parentId; any other value prefixes
     * every comment.
     */
    private int type;

    /**
     * Attached only to the praise view; the row's own click is later replaced by the reply
     * handler.
     */
    private android.view.View.OnClickListener clickListener;
    private String baseUrl;

    public TopicCommentAdapter(Context context, List<ComComment> comments, int type) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        // The base has no trailing slash, so getView inserts one before the head path.
        baseUrl = "http://res.app.example";
        this.type = type;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        if (convertView == null) {
            holder = new CommentHolder();
            convertView = inflater.inflate(R.layout.item_topic_detail_comment, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.comment_icon);
            holder.vipView = (ImageView) convertView.findViewById(R.id.is_vip);
            holder.nickView = (EmojiconTextView) convertView.findViewById(R.id.comment_nick);
            holder.timeView = (TextView) convertView.findViewById(R.id.comement_tv_time);
            holder.locationView = (TextView) convertView.findViewById(R.id.icomment_tv_location);
            holder.praiseView = (TextView) convertView.findViewById(R.id.comment_tv_zan);
            holder.contentView = (EmojiconTextView) convertView.findViewById(R.id.comment_content);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        ComComment comment = comments.get(position);
        String headUrl = baseUrl + "/" + comment.headurl;
        headUrl = ImageUrlHelper.getInstance().normalize(headUrl);
        try {
            // Any exception from the avatar load is dropped, so the rest of the row still binds.
            m.c(context).a(headUrl)
                    .d(R.drawable.avatar_shequ_default_headimg)
                    .j(R.drawable.avatar_shequ_default_headimg)
                    .f().g()
                    .a(holder.iconView);
        } catch (Exception e){}
        if(comment.ismaster == 0) {
            holder.vipView.setVisibility(View.GONE); //如果是不专家则禁止显示标志
        }else{
            holder.vipView.setVisibility(View.VISIBLE); //如果是专家则显示标志
        }

        holder.nickView.setText(comment.nickname);
        // Zero or negative counts show blank text rather than a number.
        if (comment.praise <= 0) {
            holder.praiseView.setText("");
        } else {
            holder.praiseView.setText(comment.praise + "");
        }
        if (comment.isPraise == 1) {
            // setBounds is required because setCompoundDrawables, unlike the WithIntrinsicBounds
            // variant, draws with the drawable's own bounds. Both branches set the same text
            // colour; only the icon differs.
            Drawable pic = context.getResources().getDrawable(R.drawable.btn_chat_zan_pre);
            pic.setBounds(0, 0, pic.getMinimumWidth(), pic.getMinimumHeight());
            holder.praiseView.setCompoundDrawables(pic, null, null, null);
            holder.praiseView.setTextColor(context.getResources().getColor(R.color.kl_999999));
        } else {
            Drawable pic = context.getResources().getDrawable(R.drawable.btn_chat_zan_nor);
            pic.setBounds(0, 0, pic.getMinimumWidth(), pic.getMinimumHeight());
            holder.praiseView.setCompoundDrawables(pic, null, null, null);
            holder.praiseView.setTextColor(context.getResources().getColor(R.color.kl_999999));
        }
        // createTime is treated as seconds, and the L suffix makes the product a long, so large
        // values do not overflow int.
        String timeString = TimeFormatter.getInstance().formatTime(comment.createTime * 1000L);
        holder.timeView.setText(timeString);
        holder.locationView.setText(comment.location);

        if (type == 0) {
            // A null or empty parentId means a top-level comment, which is shown as plain text.
            if (comment.parentId != null && !comment.parentId.equals("")) {
                try {
                    // Newlines become spaces, and each backslash gets a space put before it.
                    String comment_s = "回复" + comment.parentNickname + "："
                            + comment.content.trim().replace("\n", " ").replace("\\", " \\");
                    SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(comment_s);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Ex.Android(context)
                            .resources().getColor(R.color.kl_999999));
                    // The span covers the nickname and the full-width colon after the
                    // two-character prefix; nickname Amy gives the span 2 to 6 over "Amy：".
                    stylesBuilder.setSpan(colorSpan, 2, 3 + comment.parentNickname.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentView.setText(stylesBuilder);
                } catch (Exception e) {
                    // A null parentNickname or content lands here, and the row falls back to the
                    // raw content.
                    holder.contentView.setText(comment.content);
                }
            } else {
                holder.contentView.setText(comment.content);
            }
        } else {
            // For any non-zero type the prefix is added even to comments without a parentId.
            try {
                String comment_s = "回复" + comment.parentNickname + "："
                        + comment.content.trim().replace("\n", " ").replace("\\", " \\");
                SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(comment_s);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Ex.Android(context)
                        .resources().getColor(R.color.kl_999999));
                stylesBuilder.setSpan(colorSpan, 2, 3 + comment.parentNickname.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(stylesBuilder);
            } catch (Exception e) {
                holder.contentView.setText(comment.content);
            }
        }
        // Listeners are recreated on every bind so the captured comment matches the row's current
        // position.
        holder.iconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(
                        MeDetailActivity.EXTRA_USER_ID,
                        comment.uid);
                Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
            }
        });
        holder.nickView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(
                        MeDetailActivity.EXTRA_USER_ID,
                        comment.uid);
                Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
            }
        });
        // The next setOnClickListener on convertView replaces this one, so only the praise view
        // keeps clickListener.
        convertView.setOnClickListener(clickListener);
        // The tag lets the shared listener tell which comment's praise was tapped.
        holder.praiseView.setTag(comment);
        holder.praiseView.setOnClickListener(clickListener);
        convertView
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 判断是否登陆
                        if (!KLApplication.isLoggedIn()) {
                            ToastHelper.showRes(context, R.string.content_tip_login);
                            Bundle bundle = new Bundle();
                            bundle.putInt(LoginActivity.EXTRA_FROM, 2);
                            Ex.Activity(context).start(
                                    LoginActivity.class, bundle);
                            return;
                        }
                        // 跳转评论界面
                        Intent intent = new Intent(context, SendContentActivity.class);
                        // The reply screen gets the topic id plus the replied comment's id, uid
                        // and nickname.
                        intent.putExtra("bundle_type", SendContentActivity.TYPE_COMMENT);
                        intent.putExtra("bundle_id", comment.topicId);
                        intent.putExtra("bundle_parent_comment_id",
                                comment._id);
                        intent.putExtra("bundle_parent_comment_uid",
                                comment.uid);
                        intent.putExtra("bundle_parent_comment_nickname",
                                comment.nickname);
                        context.startActivity(intent);
                    }
                });

        return convertView;
    }

    public void setItemClickListener(android.view.View.OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * 刷新评论列表
     */
    public void updateComments(List sources) {
        // Null or empty input clears every comment rather than leaving the list unchanged.
        if (sources == null || sources.size() == 0) {
            // 如果没有数据，则清空
            comments.clear();
            notifyDataSetChanged();
            return;
        }

        // 用新数据更新旧列表中相同的评论
        int oldCount_t = comments.size();
        for (int i = 0; i < oldCount_t; i++) {
            ComComment o = comments.get(i);
            for (int j = 0; j < sources.size(); j++) {
                ComComment n = (ComComment) sources.get(j);
                if (n == null) {
                    continue;
                }
                if (n._id.equals(o._id)) {
                    o.set(n);
                    // The break right after remove means the shifted indices of sources are never
                    // read.
                    sources.remove(n);
                    break;
                }
            }
        }

        comments.addAll(sources);
        notifyDataSetChanged();
    }

    /**
     * 发表新评论
     */
    public void addComment(ComComment comment) {
        if (comment != null) {
            // Index 0 puts the new comment at the top of the list.
            comments.add(0, comment);
            notifyDataSetChanged();
        }
    }

    private class CommentHolder {
        ImageView iconView;
        ImageView vipView;
        EmojiconTextView nickView;
        TextView timeView;
        TextView locationView;
        TextView praiseView;
        EmojiconTextView contentView;
    }

}
