/*
 * Binds a list of community posts, each a ChoiceData, to reusable list rows and keeps that list in
 * step with likes, comments, removals and refreshes. getView reuses a row's view holder, hides
 * every optional section, then shows sections from the post's fields. Type 3 posts get a
 * participant-avatar strip and their own praise button, while other posts get up to three comment
 * previews. Image-grid adapters are cached per post id across binds. The mutators change the
 * shared list and call notifyDataSetChanged, and praise, comment, share and follow taps go to one
 * outside listener that reads the post from the tapped view's tag.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.adapter.QListImageAdapter;
import com.dalbero.app.adapter.QuestionAdapter;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.community.bean.CommentBean;
import com.dalbero.app.ui.community.bean.HeadIconsBean;
import com.dalbero.app.ui.community.bean.ProductBean;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.pub.DetailImageActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.SeeGridView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.b_2;

public class FragmentCommunityCarefulAdapter extends BaseAdapter {

    public static final String TAG = QuestionAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * Raw list of ChoiceData; getView and every mutator cast its elements, so anything else stored
     * here fails at bind time. The constructor keeps the caller's list itself, so most mutators
     * change that list, but removeItemsByUser swaps in a new one and breaks the link.
     */
    private List items;
    Context context;

    /* 用来记录各个话题图片对应的gridview显示的adapter */
    private Map<String, QListImageAdapter> imageAdapters;
    /* 用来记录评论的view的集合 */
    private Map<String, View> commentViews;

    /* 图片地址前缀 */
    String channelId;

    /**
     * Shared by the praise count, praise button, comment count, share and follow controls; it gets
     * the post through the view tag. It stays null until setItemClickListener is called, and each
     * bind passes whatever value it holds at that moment.
     */
    private View.OnClickListener itemClickListener;
    /**
     * True by default. When false, an avatar tap opens the post detail instead of the author's
     * profile, and the follow button is hidden.
     */
    boolean showAttention = true;

    /**
     * channelId is put in front of each relative image path before the path is resolved, and it is
     * also passed to the image grid adapters and to the image viewer.
     */
    public FragmentCommunityCarefulAdapter(Context context, List items, String channelId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.channelId = channelId;
        imageAdapters = new HashMap<>();
        commentViews = new HashMap<>();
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

    /**
     * Builds or recycles a row, resets it, and then fills it in order: flags and author, text and
     * counters, tags, praise state, image grid, then either the type 3 avatar strip or the comment
     * previews, and finally the follow button and row click. The reset must run first because a
     * recycled row still shows the previous post's sections.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QuestionViewHolder holder;
        // Views are looked up only once, when a row is first inflated; later binds read them from
        // the holder in the view's tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_fragment_choice, null);
            holder = new QuestionViewHolder();

            holder.ivIcon = Ex.Android(context).getViewHolder(convertView, R.id.iaql_iv_icon);
            holder.ivRank = Ex.Android(context).getViewHolder(convertView, R.id.iaql_iv_rank);
            holder.sgvImages = Ex.Android(context).getViewHolder(convertView, R.id.iaql_sgv_images);
            holder.ivBottom = Ex.Android(context).getViewHolder(convertView, R.id.iaql_iv_bottom);
            holder.ivMgr = Ex.Android(context).getViewHolder(convertView, R.id.iaql_iv_mgr);
            holder.tvNick = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_nick);
            holder.tvCflag = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_cflag);
            holder.tvCtitle = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_ctitle);
            holder.tvCmain = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_cmain);
            holder.tvCommentSum = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_comment_sum);
            holder.tvJoinSum = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_join_sum);
            holder.tvLev = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_lev);
            holder.tvLocation = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_location);
            holder.tvMore = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_more);
            holder.tvShare = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_share);
            holder.tvTime = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_time);
            holder.ivVip = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_vip);
            holder.tvZanSum = Ex.Android(context).getViewHolder(convertView, R.id.iaql_tv_zan_sum);
            // Saves the praise count's colors from the layout so a praised post can restore them
            // after a recycled row was turned grey by a non-praised bind.
            holder.zanSumColors = holder.tvZanSum.getTextColors();
            holder.llComment = Ex.Android(context).getViewHolder(convertView, R.id.iaql_ll_commtent);
            holder.rlMoreComment = Ex.Android(context).getViewHolder(convertView, R.id.iaql_rl_more_comment);
            holder.llJoinPeople = Ex.Android(context).getViewHolder(convertView, R.id.iaql_ll_join_people);
            holder.hlvImages = Ex.Android(context).getViewHolder(convertView, R.id.iaql_hlv_images);
            holder.vLinePeople = Ex.Android(context).getViewHolder(convertView, R.id.iaql_v_line_people);
            holder.ivTags = Ex.Android(context).getViewHolder(convertView, R.id.imageview_tags);
            holder.llTags = Ex.Android(context).getViewHolder(convertView, R.id.linear_tags);
            holder.tvZan = Ex.Android(context).getViewHolder(convertView, R.id.textview_zan);
            holder.llBottom = Ex.Android(context).getViewHolder(convertView, R.id.linear_bottom);

            convertView.setTag(holder);
        } else {
            holder = (QuestionViewHolder) convertView.getTag();
        }

        // The cast needs every element of items to be a ChoiceData.
        final ChoiceData data = (ChoiceData) items.get(position);

        // Hides every optional section so nothing left over from a recycled row stays visible; the
        // branches below turn back on only what this post needs.
        holder.rlMoreComment.setVisibility(View.GONE);
        holder.tvCflag.setVisibility(View.GONE);
        holder.tvCtitle.setVisibility(View.GONE);
        holder.ivBottom.setVisibility(View.GONE);
        holder.tvLocation.setVisibility(View.GONE);
        holder.llJoinPeople.setVisibility(View.GONE);
        holder.tvZan.setVisibility(View.GONE);
        holder.llComment.setVisibility(View.GONE);
        holder.llBottom.setVisibility(View.VISIBLE);
        holder.sgvImages.setVisibility(View.GONE);
        holder.vLinePeople.setVisibility(View.GONE);

        // Runs before any field of the post is read during this bind.
        data.dealNull();

        // Only the value 1 marks a pinned post; any other value leaves the flag hidden.
        if (data.isTop == 1) {
            holder.tvCflag.setText(Ex.Android(context).string(R.string.layout_top));
            holder.tvCflag.setVisibility(View.VISIBLE);
        }

        /* 设置头像 */
        holder.ivIcon.setImageResource(R.drawable.avatar_shequ_default_headimg);
        // The avatar's target depends on showAttention: the author's profile when true, otherwise
        // the same detail screen as a row tap, chosen by type 3 or not.
        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (!showAttention) {
                    if (data.type == 3) {
                        bundle.putString(DetailShowImageActivity.EXTRA_ID, data.id);
                        Ex.Activity(context).startNew(ShowImgDetailActivity.class, bundle);
                    } else {
                        bundle.putString("topicId", data.id);
                        Ex.Activity(context).startNew(DetailTopicActivity.class, bundle);
                    }
                } else {
                    bundle.putString(MeDetailActivity.EXTRA_USER_ID, data.uid);
                    Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
                }
            }
        });

        // With no head URL the default avatar set above stays. Otherwise the URL is channelId plus
        // the relative path, resolved by ImageUrlHelper.
        if (!Ex.String().isEmpty(data.headUrl)) {
            String portraitUrl = ImageUrlHelper.getInstance().resolve(channelId + data.headUrl);
            int MAXMEM = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
            long TOTALMEM = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
            long FREEMEM = (int) Runtime.getRuntime().freeMemory() / 1024 / 1024;
            System.out.println("---> " + "maxMemory=" + MAXMEM + "M,totalMemory=" + TOTALMEM + "M,freeMemory=" + FREEMEM + "M");
            // Any exception from the load is swallowed, so a failed load leaves the default avatar
            // in place.
            try {
                m.c(context).a(portraitUrl)
                        .d(R.drawable.avatar_shequ_default_headimg)
                        .j(R.drawable.avatar_shequ_default_headimg)
                        .f()
                        .g()
                        .a(holder.ivIcon);
            } catch (Exception e) {

            }
        }

        // The nickname opens the author's profile regardless of showAttention, unlike the avatar.
        KLApplication.setLevelBackground(holder.tvLev, data.level);
        holder.tvNick.setText(data.nickname);

        holder.tvNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_USER_ID, data.uid);
                Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
            }
        });

        // Any non-zero isMaster shows the rank icon; it is set both ways because the row may be
        // recycled.
        if (data.isMaster != 0) {
            holder.ivRank.setVisibility(View.VISIBLE);
        } else {
            holder.ivRank.setVisibility(View.GONE);
        }

        // createTime is in seconds. The L suffix makes the product long, so 1500000000 becomes
        // 1500000000000 ms without int overflow.
        holder.tvTime.setText(TimeFormatter.getInstance().formatTime(data.createTime * 1000L));

        String content = data.content;
        holder.tvCmain.setText(content);

        holder.tvCommentSum.setText(data.commentCount + "");
        // Cleared for every post; only the type 3 branch below writes a participant count here.
        holder.tvJoinSum.setText("" + "");

        holder.ivTags.setVisibility(View.GONE);
        holder.llTags.setVisibility(View.GONE);

        // Tag views are inflated again on every bind, so the old ones must be removed first or a
        // recycled row would pile up tags from earlier posts.
        if (holder.llTags != null && holder.llTags.getChildCount() > 0) {
            holder.llTags.removeAllViews();
        }

        /* 加入标签 */
        if (data.tags != null && data.tags.size() > 0) {
            holder.llTags.setVisibility(View.VISIBLE);
            holder.ivTags.setVisibility(View.VISIBLE);

            int count = data.tags.size();
            for (int i = 0; i < count; i++) {
                // Each tag gets its own view. A tap opens OfficialAnnouncementActivity with the
                // tag name and the mode value 2.
                View v = inflater.inflate(R.layout.item_community_tags_listview, null);
                final String tagName = data.tags.get(i);
                TextView tv = Ex.Android(context).getViewHolder(v, R.id.textview_tag);
                tv.setText(tagName);

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_intent_tagname", tagName);
                        bundle.putInt("extra_intent_tag", 2);
                        Ex.Activity(context).startNew(OfficialAnnouncementActivity.class, bundle);
                    }
                });

                holder.llTags.addView(v);
            }
        } else {
            holder.ivTags.setVisibility(View.GONE);
            holder.llTags.setVisibility(View.GONE);
        }

        // Location shows only when non-empty; the reset above hides it otherwise.
        if (!Ex.String().isEmpty(data.location)) {
            holder.tvLocation.setText(data.location);
            holder.tvLocation.setVisibility(View.VISIBLE);
        }

        // A praised post (isPraise 1) gets the filled icon and the saved original colors; any
        // other value gets the outline icon and grey. A negative count shows as "0": unliking at 0
        // in updateLikeState gives -1, which displays "0". setBounds is needed because
        // setCompoundDrawables draws with the drawable's own bounds.
        if (data.isPraise == 1) {
            Drawable nav_up = context.getResources().getDrawable(R.drawable.ico_shequ_praise_count_xin1);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.tvZanSum.setCompoundDrawables(nav_up, null, null, null);
            holder.tvZanSum.setTextColor(holder.zanSumColors);
            if (data.praise < 0) {
                holder.tvZanSum.setText("0");
            } else {
                holder.tvZanSum.setText(data.praise + "");
            }
        } else {
            Drawable nav_up = context.getResources().getDrawable(R.drawable.ico_shequ_praise_count_xin);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            holder.tvZanSum.setCompoundDrawables(nav_up, null, null, null);
            if (data.praise < 0) {
                holder.tvZanSum.setText("0");
            } else {
                holder.tvZanSum.setText(data.praise + "");
            }
            holder.tvZanSum.setTextColor(context.getResources().getColor(R.color.kl_999999));
        }

        // The title is kept to one line and cut with an ellipsis at the end.
        if (!Ex.String().isEmpty(data.title)) {
            holder.tvCtitle.setText(data.title);
            holder.tvCtitle.setSingleLine(true);
            holder.tvCtitle.setEllipsize(TextUtils.TruncateAt.END);

            holder.tvCtitle.setVisibility(View.VISIBLE);
        }

        // The grid shows only when the post has at least one picture.
        if (!TimeFormatter.getInstance().isEmpty(data.pics) && data.pics != null && data.pics.size() > 0) {
            holder.sgvImages.setVisibility(View.VISIBLE);

            int size = data.pics.size();
            // Counts of 1, 2 or 4 use two columns (4 makes a 2x2 block); any other count uses
            // three, e.g. 3 in one row or 5 in two rows.
            if (size == 1 || size == 2 || size == 4) {
                holder.sgvImages.setNumColumns(2);
            } else {
                holder.sgvImages.setNumColumns(3);
            }

            // Copies all of the post's picture paths, in order, into a new list for the grid
            // adapter.
            List<String> shortPics = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                shortPics.add(data.pics.get(i));
            }

            QListImageAdapter questionImageAdapter;
            // The adapter is cached by post id and reused on later binds. It keeps the list it was
            // built with, so a post whose pictures change keeps showing the old ones until
            // clearImageAdapters empties the cache.
            if (imageAdapters.containsKey(data.id) && imageAdapters.get(data.id) != null) {
                questionImageAdapter = imageAdapters.get(data.id);
            } else {
                questionImageAdapter = new QListImageAdapter(context, shortPics, channelId);
                imageAdapters.put(data.id, questionImageAdapter);
            }
            holder.sgvImages.setAdapter(questionImageAdapter);

            // A tap passes the picture's index, the post id, channelId as the path prefix, and all
            // paths joined with commas to the image viewer.
            holder.sgvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
                    String pics = joinStrings(data.pics);

                    Bundle bundle = new Bundle();
                    bundle.putInt(DetailImageActivity.EXTRA_INDEX, item);
                    bundle.putString(DetailImageActivity.EXTRA_TOPIC_ID, data.id);
                    bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL, channelId);
                    bundle.putString(DetailImageActivity.EXTRA_IMAGES, pics);

                    Ex.Activity(context).startNew(DetailImageActivity.class, bundle);
                }
            });
        }

        // Type 3 posts replace the bottom bar and comment previews with a standalone praise button
        // and a strip of participant avatars. The participant count reuses commentCount, e.g. 12
        // gives "12人参与".
        if (data.type == 3) {
            holder.llComment.setVisibility(View.GONE);
            holder.tvZan.setVisibility(View.VISIBLE);
            holder.llBottom.setVisibility(View.GONE);

            holder.rlMoreComment.setVisibility(View.GONE);
            holder.llJoinPeople.setVisibility(View.VISIBLE);
            holder.vLinePeople.setVisibility(View.VISIBLE);
            holder.tvJoinSum.setText(data.commentCount + "人参与");

            // Same filled or outline choice and negative-to-"0" rule as the praise count above,
            // applied to the standalone button.
            if (data.isPraise == 1) {
                Drawable nav_up = context.getResources().getDrawable(R.drawable.ico_shequ_praise_count_xin1);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.tvZan.setCompoundDrawables(nav_up, null, null, null);
                if (data.praise < 0) {
                    holder.tvZan.setText("0");
                } else {
                    holder.tvZan.setText(data.praise + "");
                }
            } else {
                Drawable nav_up = context.getResources().getDrawable(R.drawable.ico_shequ_praise_count_xin);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                holder.tvZan.setCompoundDrawables(nav_up, null, null, null);
                if (data.praise < 0) {
                    holder.tvZan.setText("0");
                } else {
                    holder.tvZan.setText(data.praise + "");
                }

                holder.tvZan.setTextColor(context.getResources().getColor(R.color.kl_999999));
            }

            // The listener finds the post through this tag.
            holder.tvZan.setTag(data);
            holder.tvZan.setOnClickListener(itemClickListener);

            int size = data.headIcons.size();
            // Avatar views are inflated again on every bind, so the previous post's avatars are
            // removed first.
            if (holder.hlvImages != null && holder.hlvImages.getChildCount() > 0) {
                holder.hlvImages.removeAllViews();
            }

            for (int i = 0; i < size; i++) {
                View v = inflater.inflate(R.layout.item_qas_people_listview, null);
                // One avatar view per head icon, in list order. A tap opens that participant's
                // profile by uid, and the default image shows until a URL is set.
                final HeadIconsBean bean = data.headIcons.get(i);
                RoundedImageView riv = Ex.Android(context).getViewHolder(v, R.id.iqpl_ri_icon);
                bean.dealNull();
                riv.setImageResource(R.drawable.avatar_shequ_default_headimg);
                riv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString(MeDetailActivity.EXTRA_USER_ID, bean.uid);
                        Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
                    }
                });
                if (bean != null) {
                    if (!Ex.String().isEmpty(bean.headUrl)) {
                        // The participant's URL is built like the author's: channelId plus the
                        // relative path, then resolved. Nothing is requested when headUrl is
                        // empty.
                        String portraitUrl = ImageUrlHelper.getInstance().resolve(channelId + bean.headUrl);
                        b_2.b().b(riv, portraitUrl, R.drawable.avatar_shequ_default_headimg, R.drawable.avatar_shequ_default_headimg);
                    }
                }

                // A view inflated with a null root has no parent, so this detach matters only for
                // a view that is already attached elsewhere.
                if (v.getParent() != null) {
                    ((LinearLayout) (v.getParent())).removeView(v);
                }
                holder.hlvImages.addView(v);
            }
        } else {
            holder.tvZan.setVisibility(View.GONE);

            // Non-type-3 posts show the comment previews and the more-comments row, and hide the
            // standalone praise button.
            holder.rlMoreComment.setVisibility(View.VISIBLE);

            holder.llComment.setVisibility(View.VISIBLE);

            int size = data.commentList.size();
            // Preview views are rebuilt on every bind, so old ones are cleared to stop a recycled
            // row from collecting comments.
            if (holder.llComment != null && holder.llComment.getChildCount() > 0) {
                holder.llComment.removeAllViews();
            }

            for (int i = 0; i < size; i++) {
                // Stops after index 2, so at most three previews show: a post with 5 comments
                // shows the first 3 in list order, and addComment puts new comments first.
                if (i > 2) {
                    break;
                }

                View v = null;
                CommentBean cb = data.commentList.get(i);
                data.dealNull();
                // Null entries in commentList are skipped without using up a preview slot.
                if (cb != null) {
                    if (null == v) {
                        v = inflater.inflate(R.layout.item_careful_comment_listview, null);
                        EmojiconTextView ifcl_tv_content = Ex.Android(context).getViewHolder(v, R.id.ifcl_tv_content);
                        EmojiconTextView ifcl_tv_nick = Ex.Android(context).getViewHolder(v, R.id.ifcl_tv_nick);
                        RelativeLayout ifcl_rl_oper = Ex.Android(context).getViewHolder(v, R.id.ifcl_rl_oper);

                        // Previews are cut to one line, and their per-comment action row is
                        // hidden.
                        ifcl_tv_content.setMaxLines(1);
                        ifcl_rl_oper.setVisibility(View.GONE);

                        if (cb.nickname != null) {
                            // The nickname is trimmed and followed by a colon before the trimmed
                            // comment text.
                            ifcl_tv_nick.setText(cb.nickname.trim() + ":");
                        }
                        if (cb != null) {
                            ifcl_tv_content.setText(cb.content.trim());
                        }

                        final CommentBean comment = cb;
                        // Tapping the commenter's nickname opens that commenter's profile.
                        ifcl_tv_nick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Bundle bundle = new Bundle();
                                bundle.putString(MeDetailActivity.EXTRA_USER_ID, comment.uid);
                                Ex.Activity(context).startNew(MeDetailActivity.class, bundle);
                            }
                        });

                        // Stores the newest preview view under the comment id, replacing any
                        // earlier view for the same id.
                        commentViews.put(cb.id, v);
                    }
                    if (v.getParent() != null) {
                        ((LinearLayout) (v.getParent())).removeView(v);
                    }
                    holder.llComment.addView(v);
                }
            }
        }

        // The praise count, comment count and share controls all carry the post and hand off to
        // the shared listener.
        holder.tvZanSum.setTag(data);
        holder.tvZanSum.setOnClickListener(itemClickListener);

        holder.tvCommentSum.setTag(data);
        holder.tvCommentSum.setOnClickListener(itemClickListener);

        // The follow button hides for the signed-in user's own posts and whenever showAttention is
        // false. Otherwise it shows the followed or not-followed icon from AttentionBlackDao, and
        // both states carry the post for the shared listener.
        if (!KLApplication.getAdminUser().uid.equals(data.uid) && showAttention) {
            if (AttentionBlackDao.isAttention(data.uid)) {
                holder.ivMgr.setOnClickListener(itemClickListener);
                holder.ivMgr.setTag(data);
                holder.ivMgr.setVisibility(View.VISIBLE);
                holder.ivMgr.setImageResource(R.drawable.btn_shequ_attent);
            } else {
                holder.ivMgr.setImageResource(R.drawable.btn_shequ_unattent);
                holder.ivMgr.setVisibility(View.VISIBLE);
                holder.ivMgr.setTag(data);
                holder.ivMgr.setOnClickListener(itemClickListener);
            }
        } else {
            holder.ivMgr.setVisibility(View.GONE);
        }

        holder.tvShare.setTag(data);
        holder.tvShare.setOnClickListener(itemClickListener);

        // A row tap opens ShowImgDetailActivity by id for type 3, or DetailTopicActivity with the
        // "topicId" key for any other type.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                if (data.type == 3) {
                    bundle.putString(DetailShowImageActivity.EXTRA_ID, data.id);
                    Ex.Activity(context).startNew(ShowImgDetailActivity.class, bundle);
                } else {
                    bundle.putString("topicId", data.id);
                    Ex.Activity(context).startNew(DetailTopicActivity.class, bundle);
                }
            }
        });
        return convertView;
    }


    /**
     * Holds a row's views so they are looked up only once per inflated row. zanSumColors keeps the
     * praise count's original colors for restoring them.
     */
    private static class QuestionViewHolder {
        RoundedImageView ivIcon;
        ImageView ivRank;
        SeeGridView sgvImages;
        ImageView ivBottom;
        ImageView ivMgr;
        TextView tvNick;
        TextView tvCflag;
        TextView tvCtitle;
        TextView tvCmain;
        TextView tvCommentSum;
        TextView tvJoinSum;
        TextView tvLev;
        TextView tvLocation;
        TextView tvShare;
        TextView tvMore;
        TextView tvTime;
        ImageView ivVip;
        TextView tvZanSum;
        ColorStateList zanSumColors;
        LinearLayout llComment;
        RelativeLayout rlMoreComment;
        LinearLayout llJoinPeople;
        LinearLayout hlvImages;
        View vLinePeople;

        ImageView ivTags;
        TextView tvTags;
        LinearLayout llTags;
        TextView tvZan;
        LinearLayout llBottom;
    }

    /**
     * Binds read the listener field each time, so a new listener reaches rows only as they are
     * bound again; this method does not refresh the list itself.
     */
    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Puts the object at the top of the shared list and refreshes. The return value is always 2,
     * whatever was inserted.
     */
    public int insertItem(Object object) {
        items.add(0, object);
        notifyDataSetChanged();
        return 2;
    }

    /**
     * Finds the first post whose id equals topicId, puts the comment at the front of its list so
     * it becomes the first preview, and adds one to its comment count. A null comment does nothing
     * and skips the refresh; an unknown id still refreshes.
     */
    public void addComment(CommentBean bean, String topicId) {
        if (bean != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ChoiceData data = (ChoiceData) items.get(i);
                if (topicId.equals(data.id)) {
                    // An empty comment list is replaced by a new one so the add below has a
                    // target.
                    if (TimeFormatter.getInstance().isEmpty(data.commentList)) {
                        data.commentList = new ArrayList<>();
                    }
                    data.commentList.add(0, bean);
                    data.commentCount++;
                    break;
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied too.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Dropping the cache makes each post build a fresh grid adapter when next bound; nothing is
     * redrawn until a refresh happens.
     */
    public void clearImageAdapters() {
        if (imageAdapters != null) {
            imageAdapters.clear();
        }
    }

    /**
     * Removes only the first post with this id. The break is required: size is read once before
     * the loop, so going on after a removal would index past the shortened list.
     */
    public void removeItem(String id) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ChoiceData data = (ChoiceData) items.get(i);
            if (id.equals(data.id)) {
                items.remove(i);
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Keeps every post whose author differs from uid, in order, in a new list. After this, items
     * no longer refers to the caller's list.
     */
    public void removeItemsByUser(String uid) {
        int size = items.size();
        List<ChoiceData> tempItems = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ChoiceData data = (ChoiceData) items.get(i);
            if (!uid.equals(data.uid)) {
                tempItems.add(data);
            }
        }

        items = tempItems;
        notifyDataSetChanged();
    }


    /**
     * A null or empty batch clears the list. Otherwise existing posts matching a batch post by id
     * are updated in place and keep their positions, and unmatched batch posts go to the end. For
     * example, items [A,B] and batch [B',C] update B from B' and give [A,B,C].
     */
    public void refreshItems(List tempItems) {
        if (tempItems == null || tempItems.size() == 0) {
            items.clear();
            notifyDataSetChanged();
            return;
        }

        int size = tempItems.size();
        int totalSize = items.size();
        List<ChoiceData> result = new ArrayList<ChoiceData>();
        result.addAll(tempItems);
        for (int i = 0; i < totalSize; i++) {
            ChoiceData data2 = (ChoiceData) items.get(i);
            for (int j = 0; j < size; j++) {
                ChoiceData data1 = (ChoiceData) tempItems.get(j);
                // Each existing post matches at most one batch entry, and that entry is taken out
                // of the list to be appended.
                if (data1 != null && data1.id.equals(data2.id)) {
                    data2.set(data1);
                    result.remove(data1);
                    break;
                }
            }
        }

        items.addAll(result);
        notifyDataSetChanged();
    }


    /**
     * 修改点赞方法
     *
     * @param id     话题ID
     * @param status 1为点赞，其他为取消点赞
     */
    public void updateLikeState(String id, int status) {
        // Does nothing when the list is empty. Otherwise it changes the first post with this id,
        // then refreshes even when no post matched.
        if (items == null || items.size() == 0) {
            return;
        }

        int size = items.size();
        for (int i = 0; i < size; i++) {
            ChoiceData data = (ChoiceData) items.get(i);
            if (data != null) {
                if (id.equals(data.id)) {
                    // Status 1 adds one like and marks the post liked; any other status takes one
                    // away and unmarks it with no lower limit, and negative counts display as "0"
                    // in getView.
                    if (status == 1) {
                        data.praise++;
                        data.isPraise = 1;
                    } else {
                        data.praise--;
                        data.isPraise = 0;
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one to the first matching post's comment count and refreshes. It returns true only when
     * that post has no comment list entries, so it is false for an empty adapter, an unknown id,
     * or a post that already has comments.
     */
    public boolean incrementCommentCount(String topicId) {
        if (items == null || items.size() == 0) {
            return false;
        }

        int size = items.size();
        boolean result = false;
        for (int i = 0; i < size; i++) {
            ChoiceData data = (ChoiceData) items.get(i);
            if (data != null) {
                if (topicId.equals(data.id)) {
                    data.commentCount++;

                    if (TimeFormatter.getInstance().isEmpty(data.commentList)) {
                        result = true;
                    }

                    break;
                }
            }
        }

        notifyDataSetChanged();
        return result;
    }

    /**
     * Joins the paths with commas and cuts the last comma: ["a","b"] gives "a,b," and then "a,b".
     * An empty or null list gives "".
     */
    private String joinStrings(List<String> pics) {
        String pics_str = "";
        if (TimeFormatter.getInstance().isEmpty(pics)) {
            return pics_str;
        } else {
            StringBuffer sb = new StringBuffer();
            int size = pics.size();
            for (int i = 0; i < size; i++) {
                sb.append(pics.get(i) + ",");
            }
            pics_str = sb.toString();
            return pics_str.substring(0, pics_str.length() - 1);
        }
    }

    /**
     * Pairs each image id with the product at the same index and returns null when either list is
     * empty. The loop follows imgIds, so products must be at least as long as imgIds.
     */
    private Map<String, Object> buildProductMap(List<String> imgIds, List<ProductBean> products) {
        Map<String, Object> result = null;
        if (!TimeFormatter.getInstance().isEmpty(imgIds) && !TimeFormatter.getInstance().isEmpty(products)) {
            result = new HashMap<>();
            for (int i = 0; i < imgIds.size(); i++) {
                result.put(imgIds.get(i), products.get(i));
            }
        }

        return result;
    }

    /**
     * Takes effect on the next bind of each row; no refresh is started here.
     */
    public void setShowAttention(boolean showAttention) {
        this.showAttention = showAttention;
    }
}
