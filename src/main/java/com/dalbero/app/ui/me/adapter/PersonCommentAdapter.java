/*
 * A ListView adapter that renders a person's comments, one row per PersonCommentBean, and routes
 * taps on each row. getView fills a recycled row. It shows the avatar and topic image, styles the
 * nicknames inside the comment and reply text with colour and click spans, and stores the row
 * position in view tags. onClick reads those tags back to pick the bean and open a profile, topic,
 * login or reply screen. The bean list comes from the constructor and is changed in place by
 * mergeComments.
 */
package com.dalbero.app.ui.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.SendContentActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.me.bean.PersonCommentBean;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.widget.crouton.NolineClickspan;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.d.h;

/**
 * The adapter registers itself as the click listener on several views of every row, so the single
 * onClick method below tells them apart by view id.
 */
public class PersonCommentAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * This initial list is replaced by the constructor, so the adapter works on the very list
     * object the caller passes in, and mergeComments mutates that same object.
     */
    private List<PersonCommentBean> comments = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    /**
     * This prefix is joined to the relative headUrl and topicPics paths before they are formatted
     * and loaded.
     */
    private String resBaseUrl;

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
        // Every row reports id 0, so row ids cannot be used to tell items apart.
        return 0;
    }

    /**
     * The inflater is created here once and reused for every new row in getView.
     */
    public PersonCommentAdapter(Context context, List<PersonCommentBean> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
        resBaseUrl = "http://res.app.example/";
    }

    /**
     * Each call fills one row and sets or resets every visible field. This matters because a
     * recycled convertView still holds the previous row's text, visibility and spans.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated with a null parent and its child views are cached in a ViewHolder
        // on the tag. Recycled rows take the holder back from getTag instead of calling
        // findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_person_comment, null);
            holder.userIcon = (RoundedImageView) convertView.findViewById(R.id.user_icon1);
            holder.nickName = (TextView) convertView.findViewById(R.id.user_nick);
            holder.replyNick = (TextView) convertView.findViewById(R.id.person_comement_nick1);
            holder.time = (TextView) convertView.findViewById(R.id.person_comement_time);
            holder.content = (TextView) convertView.findViewById(R.id.person_comment_content1);
            holder.replyContent = (TextView) convertView.findViewById(R.id.person_comment_content2);
            holder.extraContent = (TextView) convertView.findViewById(R.id.person_comment_content3);
            holder.picView = (ImageView) convertView.findViewById(R.id.person_comement_pic);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.person_comment_reply);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.iapnl_iv_vip);
            holder.jumpLayout = (RelativeLayout) convertView.findViewById(R.id.person_comment_jump_layout);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PersonCommentBean bean = comments.get(position);
        // dealNull runs on the bean before any of its fields are read below.
        bean.dealNull();
        // The avatar URL is the base prefix plus the bean's headUrl, and ImageUrlHelper formats it
        // before loading.
        String iconUrl = resBaseUrl + bean.headUrl;
        iconUrl = ImageUrlHelper.getInstance().formatUrl(iconUrl);
        // Any exception from the chained call on m is swallowed, so a failed load leaves the row
        // to render without stopping getView.
        try {
            m.c(context).a(iconUrl).d(R.drawable.avatar_shequ_default_headimg).j(R.drawable.avatar_shequ_default_headimg).f().g().a(holder.userIcon);
        } catch (Exception e) {
        }
        // An isMaster of 0 hides the badge, and any other value shows it. Both branches are needed
        // because the row may be recycled.
        if(bean.isMaster ==0){
            holder.vipIcon.setVisibility(View.GONE);
        } else {
            holder.vipIcon.setVisibility(View.VISIBLE);
        }
        holder.nickName.setText(bean.nickname);
        holder.replyNick.setText("@" + bean.topicNickname);
        // createTime is multiplied by 1000L, so the product is computed as a long and cannot
        // overflow int arithmetic.
        String timeShow = TimeFormatter.getInstance().formatTime(bean.createTime * 1000L);
        holder.time.setText(timeShow);
        // The branch depends on secondComment.firstUid. One side shows the top comment's text
        // unstyled, and the other builds a "回复@nickname：content" line with styled spans.
        if (Ex.String().isEmpty(bean.secondComment.firstUid)) {
            holder.content.setText(bean.topComment.content);
        } else {
            // The content is trimmed, its newlines become spaces, and each backslash becomes a
            // space followed by a backslash, so the line is rendered on one row.
            String replyStr = "回复@" + bean.topComment.nickname + "：" + bean.topComment.content.trim().replace("\n", " ").replace("\\", " \\");
            SpannableStringBuilder style = new SpannableStringBuilder(replyStr);
            Pattern nicknamePattern;
            try {
                // The nickname is quoted so it is always matched as literal text.
                nicknamePattern = Pattern.compile(Pattern.quote(bean.topComment.nickname));
            } catch (Exception e) {
                // If compiling the quoted pattern throws, the nickname is escaped by escapeRegex
                // and compiled instead.
                nicknamePattern = Pattern.compile(escapeRegex(bean.topComment.nickname));
            }
            // Every occurrence of the nickname gets a click span that opens MeDetailActivity with
            // topComment.uid. This includes occurrences inside the comment content, not only the
            // one after "回复@".
            Matcher mtComment = nicknamePattern.matcher(replyStr);
            while (mtComment.find()) {
                style.setSpan(new NolineClickspan() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString(MeDetailActivity.EXTRA_USER_ID, bean.topComment.uid);
                        Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
                    }
                }, mtComment.start(), mtComment.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The colour span covers "@nickname：". For nickname "Ann" the string is "回复@Ann：hi",
            // so begin is 2 and end is 2+3+2 = 7, which covers indices 2 through 6.
            int begin = "回复".length();
            int end = begin + bean.topComment.nickname.length() + 2;//"@" and "："
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(R.color.kl_ff6e9b)), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.content.setText(style);
            // LinkMovementMethod is required for the click spans to receive taps.
            holder.content.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The reply line is shown only in the non-empty branch of the firstUsername check, and its
        // visibility is set on both branches for recycled rows.
        if (Ex.String().isEmpty(bean.secondComment.firstUsername)) {
            holder.replyContent.setVisibility(View.GONE);
        } else {
            holder.replyContent.setVisibility(View.VISIBLE);
            String replyStr;
            // If secondUsername is empty, the line is "@first：content". Otherwise it is
            // "@first回复@second：content".
            if (Ex.String().isEmpty(bean.secondComment.secondUsername)) {
                replyStr = "@" + bean.secondComment.firstUsername + "：" + bean.secondComment.content.trim().replace("\n", " ").replace("\\", " \\");
            } else {
                replyStr = "@" + bean.secondComment.firstUsername + "回复@" + bean.secondComment.secondUsername + "：" + bean.secondComment.content.trim().replace("\n", " ").replace("\\", " \\");
            }

            SpannableStringBuilder style = new SpannableStringBuilder(replyStr);
            Pattern nicknamePattern;
            try {
                nicknamePattern = Pattern.compile(Pattern.quote(bean.secondComment.firstUsername));
            } catch (Exception e) {
                nicknamePattern = Pattern.compile(escapeRegex(bean.secondComment.firstUsername));
            }
            // Each match of firstUsername gets a click span opening MeDetailActivity with
            // secondComment.firstUid.
            Matcher mtComment = nicknamePattern.matcher(replyStr);
            while (mtComment.find()) {
                style.setSpan(new NolineClickspan() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString(MeDetailActivity.EXTRA_USER_ID, bean.secondComment.firstUid);
                        Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
                    }
                }, mtComment.start(), mtComment.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // This also runs when secondUsername is empty, and compiles it through the same
            // try-then-escape path.
            Pattern nicknamePattern1;
            try {
                nicknamePattern1 = Pattern.compile(Pattern.quote(bean.secondComment.secondUsername));
            } catch (Exception e) {
                nicknamePattern1 = Pattern.compile(escapeRegex(bean.secondComment.secondUsername));
            }
            // Each match of secondUsername opens the profile of secondComment.secondUid.
            Matcher mtComment1 = nicknamePattern1.matcher(replyStr);
            while (mtComment1.find()) {
                style.setSpan(new NolineClickspan() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString(MeDetailActivity.EXTRA_USER_ID, bean.secondComment.secondUid);
                        Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
                    }
                }, mtComment1.start(), mtComment1.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int begin;
            int end;
            // Offsets follow the string layout built above. For "@Bo：t" the span is 0 to 3 and
            // covers "@Bo" without the colon.
            if (Ex.String().isEmpty(bean.secondComment.secondUsername)) {
                begin = 0;
                end = begin + bean.secondComment.firstUsername.length()+1;//"@"
                style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(R.color.kl_ff6e9b)), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                begin = 0;
                end = begin + bean.secondComment.firstUsername.length()+1;//"@"
                style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(R.color.kl_ff6e9b)), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // For "@Bo回复@Cy：t" the first span is 0 to 3, then begin is 3+2 = 5 and end is
                // 5+2+2 = 9, which covers "@Cy：".
                begin =end + "回复".length();
                end = begin + bean.secondComment.secondUsername.length() + 2;//"@" and "："
                style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(R.color.kl_ff6e9b)), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.replyContent.setText(style);
            holder.replyContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        holder.extraContent.setText(bean.topicContent);
        // Only the first topic picture is shown, built from the same base prefix, and the view is
        // hidden when topicPics is empty.
        if (bean.topicPics.size() == 0) {
            holder.picView.setVisibility(View.GONE);
        } else {
            holder.picView.setVisibility(View.VISIBLE);
            String picUrl = resBaseUrl + bean.topicPics.get(0);
            picUrl = ImageUrlHelper.getInstance().formatUrl(picUrl);
            try {
                m.c(context).a(picUrl).d(ImageUrlHelper.getInstance().getDefaultImage()).j(ImageUrlHelper.getInstance().getDefaultImage()).f().g().a(holder.picView);
            } catch (Exception e) {
            }
        }

        // Each clickable view stores the row position under its own resource-id key. onClick reads
        // it back with the same key, so a key changed here must also change there.
        holder.replyIcon.setOnClickListener(this);
        holder.replyIcon.setTag(R.id.person_comment_reply, position);
        holder.userIcon.setOnClickListener(this);
        holder.userIcon.setTag(R.id.user_icon, position);
        holder.nickName.setOnClickListener(this);
        holder.nickName.setTag(R.id.user_nick, position);
        holder.jumpLayout.setOnClickListener(this);
        holder.jumpLayout.setTag(R.id.person_comment_jump_layout, position);

        holder.itemLayout.setOnClickListener(this);
        holder.itemLayout.setTag(R.id.item, position);

        return convertView;
    }

    // Escapes regex metacharacters so the text can be matched literally.
    public String escapeRegex(String source) {
        // Nothing is escaped when h.a(source) is true, and source is then returned unchanged.
        if (!h.a(source)) {
            // The backslash comes first so the backslashes added for later characters are not
            // doubled. For example "a.b(" becomes "a\.b\(".
            for (String ch : new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"}) {
                if (source.contains(ch)) {
                    source = source.replace(ch, "\\" + ch);
                }
            }
        }
        return source;
    }

    /**
     * Each case parses the position stored in the tag. A missing tag becomes the string "null",
     * which fails to parse, and the handler then returns without acting.
     */
    @Override
    public void onClick(View view) {
        int postion = 0;
        switch (view.getId()) {
            case R.id.user_icon1:
                try {
                    postion = Integer.parseInt("" + view.getTag(R.id.user_icon));
                } catch (Exception e) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_USER_ID, comments.get(postion).uid);
                Ex.Activity(context).startNew(MeDetailActivity.class,bundle);
                break;
            case R.id.user_nick:
                try {
                    postion = Integer.parseInt("" + view.getTag(R.id.user_nick));
                } catch (Exception e) {
                    return;
                }
                bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_USER_ID, comments.get(postion).uid);
                Ex.Activity(context).startNew(MeDetailActivity.class,bundle);
                break;
            case R.id.person_comment_jump_layout:
                try {
                    postion = Integer.parseInt("" + view.getTag(R.id.person_comment_jump_layout));
                } catch (Exception e) {
                    return;
                }
                bundle = new Bundle();
                // A topicType above 2 opens ShowImgDetailActivity with the id under
                // DetailShowImageActivity.EXTRA_ID. Other types open DetailTopicActivity with the
                // id under "topicId".
                if (comments.get(postion).topicType > 2) {
                    bundle.putString(DetailShowImageActivity.EXTRA_ID, comments.get(postion).topicId);
                    Ex.Activity(context).start(ShowImgDetailActivity.class, bundle);
                } else {
                    bundle.putString("topicId", comments.get(postion).topicId);
                    Ex.Activity(context).start(DetailTopicActivity.class, bundle);
                }

                break;
            case R.id.person_comment_reply:
                try {
                    postion = Integer.parseInt("" + view.getTag(R.id.person_comment_reply));
                } catch (Exception e) {
                    return;
                }

                // A logged-out user gets a toast and LoginActivity with EXTRA_LOGIN_FROM set to 2.
                // A logged-in user opens SendContentActivity with the topic id and the parent
                // comment's id, uid and nickname.
                if (!KLApplication.isLoggedIn()) {
                    ToastUtils.show(context, R.string.content_tip_login);
                    bundle = new Bundle();
                    bundle.putInt(LoginActivity.EXTRA_LOGIN_FROM, 2);
                    Ex.Activity(context).start(LoginActivity.class, bundle);
                } else {
                    Intent intent = new Intent(context, SendContentActivity.class);
                    intent.putExtra("bundle_type", SendContentActivity.TYPE_COMMENT);
                    intent.putExtra("bundle_id", comments.get(postion).topicId);
                    intent.putExtra("bundle_parent_comment_id", comments.get(postion).id);
                    intent.putExtra("bundle_parent_comment_uid", comments.get(postion).uid);
                    intent.putExtra("bundle_parent_comment_nickname", comments.get(postion).nickname);
                    context.startActivity(intent);
                }
                break;

            // A tap on the whole item opens the same topic screens as the jump layout.
            case R.id.item:
                try {
                    postion = Integer.parseInt("" + view.getTag(R.id.item));
                } catch (Exception e) {
                    return;
                }
                bundle = new Bundle();
                if (comments.get(postion).topicType > 2) {
                    bundle.putString(DetailShowImageActivity.EXTRA_ID, comments.get(postion).topicId);
                    Ex.Activity(context).start(ShowImgDetailActivity.class, bundle);
                } else {
                    bundle.putString("topicId", comments.get(postion).topicId);
                    Ex.Activity(context).start(DetailTopicActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty list clears every comment and refreshes the view. Otherwise incoming beans
     * whose id matches an existing one are copied into it, and the rest are appended.
     */
    public void mergeComments(List list) {
        if (list == null || list.size() == 0) {
            comments.clear();
            notifyDataSetChanged();
            return;
        }
        // mLen is read before any append, so only beans that were already present are compared
        // with the incoming list.
        int mLen = comments.size();
        for (int i = 0; i < mLen; i++) {
            PersonCommentBean bean = comments.get(i);
            for (int j = 0; j < list.size(); j++) {
                PersonCommentBean beanTemp = (PersonCommentBean) list.get(j);
                if (beanTemp == null) {
                    continue;
                }
                // Each existing bean takes the first incoming bean with an equal id. That incoming
                // bean is removed from the caller's list so it is not appended again. The break
                // also stops the loop right after the removal, while its indices have shifted.
                if (beanTemp.id.equals(bean.id)) {
                    bean.set(beanTemp);
                    list.remove(beanTemp);
                    break;
                }
            }
        }
        // Whatever was not matched, including null entries skipped above, is appended in its
        // incoming order. This path does not call notifyDataSetChanged itself.
        comments.addAll(list);
    }

    /**
     * The holder caches one row's child views so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        public TextView nickName;
        public RoundedImageView userIcon;
        public ImageView picView;
        public TextView time;
        public TextView replyNick;
        public TextView content;
        public TextView replyContent;
        public TextView extraContent;
        public ImageView replyIcon;
        public ImageView vipIcon;
        public RelativeLayout jumpLayout;
        public RelativeLayout itemLayout;
    }
}
