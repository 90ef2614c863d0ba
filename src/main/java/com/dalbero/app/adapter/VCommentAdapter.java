/*
 * Shows a list of comments in a ListView, one row per entry of the list given to the constructor.
 * The adapter keeps that list object itself and changes it in place. getView builds two kinds of
 * row: an entry with an empty id becomes a centered notice with no avatar, time, place or like
 * count, and any other entry becomes a full comment row with a colored nickname prefix and click
 * handlers. removeComment and clear refresh the view themselves; addCommentToTop and mergeComments
 * only change the data, so the caller must call notifyDataSetChanged afterwards.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * 评论列表适配器
 */
public class VCommentAdapter extends BaseAdapter {
    public static final String LOG_TAG = VCommentAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    Context context;

    /**
     * Entries are cast to NetComment whenever they are read. This is the caller's own list, held
     * by reference and not copied.
     */
    private List comments;
    private String label;

    public VCommentAdapter(Context con, List comments, String label) {
        inflater = LayoutInflater.from(con);
        this.context = con;
        this.comments = comments;
        this.label = label;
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
    public View getView(final int position, View v, ViewGroup p) {
        final CommentViewHolder holder;
        if (null == v) {
            v = inflater.inflate(
                    R.layout.item_avd_comment_listview, null);
            holder = new CommentViewHolder();
            holder.iconView = Ex.Android(context).getViewHolder(v, R.id.iacl_ri_icon);
            holder.contentView = Ex.Android(context).getViewHolder(v, R.id.iacl_tv_content);
            // The layout's own padding is saved once per inflated row. A recycled row that last
            // showed a notice has padding 0,10,0,4, and the comment branch puts these saved values
            // back.
            holder.padLeft = holder.contentView.getPaddingLeft();
            holder.padTop = holder.contentView.getPaddingTop();
            holder.padRight = holder.contentView.getPaddingRight();
            holder.padBottom = holder.contentView.getPaddingBottom();
            holder.zanView = Ex.Android(context).getViewHolder(v, R.id.iacl_tv_zan);
            holder.locationView = Ex.Android(context).getViewHolder(v,R.id.ifcl_tv_location);
            holder.timeView = Ex.Android(context).getViewHolder(v,R.id.ifcl_tv_time);

            v.setTag(holder);
        } else {
            holder = (CommentViewHolder) v.getTag();
        }
        final NetComment comment = (NetComment) comments.get(position);

        comment.dealNull();

        // An empty id marks a notice entry. Rows are recycled between both kinds, so every setting
        // this branch changes is set again in the other branch.
        if (Ex.String().isEmpty(comment.id)) {
            holder.locationView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.zanView.setVisibility(View.GONE);

            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(""+comment.content);
            holder.contentView.setGravity(Gravity.CENTER);
            holder.contentView.setPadding(0, 10, 0, 4);
            holder.contentView.setTextColor(Ex.Android(context).resources().getColor(R.color.kl_dbb052));
            holder.contentView.setBackgroundResource(R.drawable.shape_button_fff7e2);
            holder.iconView.setVisibility(View.GONE);
            // Clearing the listeners and the keyed tag stops a recycled row from reacting to taps
            // or carrying the comment it showed before.
            v.setOnClickListener(null);
            v.setOnLongClickListener(null);
            v.setTag(R.id.content_view_comment_item_id, null);
        } else {
            holder.locationView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);

            holder.contentView.setVisibility(View.VISIBLE);
            // Gravity, color, background and padding are all reset, because this view may last
            // have been bound as a notice.
            holder.contentView.setGravity(Gravity.LEFT);
            holder.contentView.setTextColor(Ex.Android(context).resources().getColor(R.color.kl_777777));
            holder.contentView.setBackgroundColor(Ex.Android(context).resources().getColor(R.color.transparent));
            holder.contentView.setPadding(holder.padLeft, holder.padTop, holder.padRight, holder.padBottom);

            holder.zanView.setVisibility(View.VISIBLE);
            if(comment.userInfo != null) {
                // The body is trimmed, each newline becomes a space and each backslash gets a
                // space in front of it. The result is prefixed with "nickname: ".
                final String contentStr = comment.userInfo.nickname + ": " + comment.content.trim().replace("\n", " ").replace("\\", " \\");
                SpannableStringBuilder contentSsb = new SpannableStringBuilder(contentStr);
                // The span covers the nickname plus the colon. For example, nickname "Ann" gives
                // "Ann: hi" and colors indices 0 to 4, which is "Ann:". A null nickname gives a
                // zero-length span.
                contentSsb.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(R.color.kl_4d92e0)), 0,
                        comment.userInfo.nickname != null ? comment.userInfo.nickname.length() + 1 : 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(contentSsb);
            } else {
                holder.contentView.setText("" + comment.content);
            }

            holder.zanView.setText("" + comment.praise);
            holder.locationView.setText(comment.location);
            // createTime holds seconds and is multiplied by 1000 to get the milliseconds the
            // formatter expects.
            holder.timeView.setText(TimeFormatter.getInstance().formatTime(comment.createTime * 1000L));

            // The like view carries its comment as its tag, so the shared click listener can tell
            // which comment was tapped.
            holder.zanView.setTag(comment);
            holder.zanView.setOnClickListener(itemClickListener);

            // The row gets a fixed id and stores the comment under that keyed tag. This tag is
            // separate from the holder stored with setTag(Object), so listeners can recognize a
            // comment row and read its data without disturbing the holder.
            v.setId(R.id.content_view_comment_item_id);
            v.setTag(R.id.content_view_comment_item_id, comment);
            v.setOnClickListener(itemClickListener);
            v.setOnLongClickListener(itemLongClickListener);

            // The avatar is reset to the default first, so a recycled row does not keep the
            // previous comment's picture.
            holder.iconView.setImageResource(R.drawable.avatar_shequ_left_unlogin);
            holder.iconView.setOnClickListener(new CommentAuthorClickListener(this,comment));

            if(null != comment.userInfo && !Ex.String().isEmpty(comment.userInfo.head_img_url)){
                // A relative avatar path is joined onto a fixed host and then passed through
                // formatAvatarUrl.
                String urlUser = "http://res.app.example/" + comment.userInfo.head_img_url;
                LogUtils.log(LOG_TAG, " urlUser = " + urlUser);
                String url = ImageUrlHelper.getInstance().formatAvatarUrl(urlUser);

                org.kymjs.kjframe.b_2.b().b(holder.iconView,
                    url, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
            }else{
                holder.iconView.setImageResource(R.drawable.avatar_shequ_left_unlogin);
            }
        }

        return v;
    }

    private View.OnClickListener itemClickListener;

    /**
     * Rows pick up the listener when getView binds them, so rows bound before this call keep the
     * old value until they are bound again.
     */
    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private View.OnLongClickListener itemLongClickListener;

    public void setOnItemLongClickListener(View.OnLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * The comment is inserted into the shared list at index 0, and no refresh is triggered.
     */
    public void addCommentToTop(Object comment) {
        comments.add(0, comment);
    }

    public void clear() {
        if (comments != null) {
            comments.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Scans top-level comments in order. In each one, the first child with this id is removed. The
     * scan stops once a top-level comment with this id is removed. commentId must be non-null,
     * since equals is called on it.
     */
    public void removeComment(String commentId) {
        int size = comments.size();
        int size2;
        for (int i = 0; i < size; i++) {
            NetComment wrapperComment = (NetComment) comments.get(i);
            if (wrapperComment.childCommentsList != null) {
                size2 = wrapperComment.childCommentsList.size();
                for (int ii = 0; ii < size2; ii++) {
                    if (commentId.equals(wrapperComment.childCommentsList.get(ii).id)) {
                        wrapperComment.childCommentsList.remove(ii);
                        break;
                    }
                }
            }
            if (commentId.equals(wrapperComment.id)) {
                comments.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    // 合并新的评论信息，已有的直接进行合并，没有的添加到集合中
    public void mergeComments(List comments) {
        // Null or empty input leaves the list unchanged.
        if (null != comments && 0 != comments.size()) {
            int commentSize = comments.size();
            // size is read before the loop, so incoming entries are matched only against comments
            // present before the call. Two incoming entries with the same new id are therefore
            // both appended. Incoming ids must be non-null.
            int size = this.comments.size();

            for (int i = 0; i < commentSize; i++) {
                NetComment wrapperComment = (NetComment) comments.get(i);
                if (null == wrapperComment) {
                    continue;
                }
                boolean merge = false;
                for (int ii = 0; ii < size; ii++) {
                    NetComment currentComment = (NetComment) this.comments.get(ii);

                    // 已有新回复
                    if (wrapperComment.id.equals(currentComment.id)) {
                        merge = true;
                        // 直接整合新的评论对象
                        currentComment.set(wrapperComment);
                        // Only the first existing comment with a matching id is updated.
                        break;
                    }
                }
                // 没有的新回复直接添加到集合中
                if (!merge) {
                    this.comments.add(comments.get(i));
                }
            }
        }
    }

    /**
     * Holds the row's child views and the content view's original padding. It is stored as the
     * row's plain tag.
     */
    private static class CommentViewHolder {
        RoundedImageView iconView;
        TextView contentView;
        TextView zanView;
        TextView locationView;
        TextView timeView;
        int padLeft, padTop, padRight, padBottom;
    }
}
