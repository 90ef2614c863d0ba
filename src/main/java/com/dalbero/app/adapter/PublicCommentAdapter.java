/*
 * Binds a list of top-level comments to list rows. Each row shows the author's nickname and text,
 * the time, the location, the praise and reply counts, an avatar, an optional image grid and the
 * inline replies. getView recycles rows through CommentViewHolder and uses two caches, keyed by
 * comment id and shared by all rows: one for image-grid adapters and one for inflated reply views.
 * The mutators addFirst, removeById, addChildComment, mergeChildren and upsertComments edit the
 * caller's list in place, but only removeById calls notifyDataSetChanged, so after the others the
 * caller must refresh. The click and long-click listeners come from the setters and are read at
 * bind time, so set them before the list first draws.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.ui.pub.CommentListActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.SeeGridView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconTextView;

import org.kymjs.kjframe.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公开的评论适配器
 */
public class PublicCommentAdapter extends BaseAdapter {
    public static final String TAG = PublicCommentAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    /**
     * The caller's raw list, edited in place. Every element must be a NetComment, since each
     * method casts to it.
     */
    private List comments;
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;

    String baseUrl;
    Context context;

    /**
     * Image-grid adapters keyed by top-level comment id. A new adapter is made only when an id has
     * none, and clear() empties the map.
     */
    private Map<String, CommentImageAdapter> imageAdapters;
    /**
     * Inflated reply views keyed by reply id and reused across rows and binds. A view's text,
     * avatar and long-click listener are set only when it is first built.
     */
    private Map<String, View> childViews;

    @SuppressWarnings("unchecked")
    public PublicCommentAdapter(Context ct, List comments, String baseUrl) {
        inflater = LayoutInflater.from(ct);
        this.context = ct;
        this.comments = comments;
        this.baseUrl = baseUrl;

        this.imageAdapters = new HashMap<String, CommentImageAdapter>();
        this.childViews = new HashMap<String, View>();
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
        // The position doubles as the id, so ids shift when items are inserted or removed above a
        // row.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_acl_comment_listview, null);
            holder = new CommentViewHolder();
            holder.avatar = Ex.Android(context).getViewHolder(convertView, R.id.ifcl_ri_icon);////头像
            holder.content = Ex.Android(context).getViewHolder(convertView, R.id.ifcl_tv_content);// 内容
            holder.time = Ex.Android(context).getViewHolder(convertView, R.id.ifcl_tv_time);//时间
            holder.location = Ex.Android(context).getViewHolder(convertView, R.id.ifcl_tv_location);// 位置
            holder.praise = Ex.Android(context).getViewHolder(convertView, R.id.ifcl_tv_zan);// 赞
            holder.commentCount = Ex.Android(context).getViewHolder(convertView, R.id.ifcl_tv_comment);// 评论
            holder.imageGrid = Ex.Android(context).getViewHolder(convertView, R.id.ifcl_sgv_content);// 图片
            holder.commentsLayout = Ex.Android(context).getViewHolder(convertView, R.id.ifcl_ll_comment);// 子评论(回复)
            holder.moreComments = Ex.Android(context).getViewHolder(convertView, R.id.ifcl_tv_more_comment);
            // The holder goes in the plain tag. The comment itself is later stored under the keyed
            // tag R.id.content_view_comment_item_id, so the two never overwrite each other.
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        final NetComment one = (NetComment) comments.get(position);

        // The optional parts are reset to GONE on every bind, because a recycled row keeps the
        // visibility left by whichever comment it showed before. Each section below turns its part
        // back on only when it has data.
        holder.imageGrid.setVisibility(View.GONE);
        holder.commentsLayout.setVisibility(View.GONE);
        holder.moreComments.setVisibility(View.GONE);

        // Runs before any field of the comment is read below.
        one.dealNull();

        // 评论用户昵称：评论内容
        if (one.userInfo != null) {
            // Builds "nickname: text", with newlines flattened to spaces and a space inserted
            // before each backslash. The colored span runs from 0 to nickname length + 1, covering
            // the nickname and its colon. For example, nickname "Ann" with content " hi\nall "
            // gives "Ann: hi all", with "Ann:" (0 to 4) colored.
            String nn = one.userInfo.nickname + ": ";
            String mm = one.content.trim().replace("\n", " ").replace("\\", " \\");
            SpannableStringBuilder style = new SpannableStringBuilder(nn + mm);
            style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(R.color.kl_4d92e0)), 0, one.userInfo.nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.content.setText(style);
        } else {
            holder.content.setText("");
        }

        // createTime is multiplied by 1000L so the product is computed as a long rather than an
        // int.
        holder.time.setText(TimeFormatter.getInstance().formatTime(one.createTime * 1000L));
        holder.location.setText(one.location);
        // The counts are turned into Strings because TextView.setText(int) would treat the number
        // as a string resource id.
        holder.praise.setText(one.praise + "");
        holder.commentCount.setText(one.childNum + "");

        // 头像
        holder.avatar.setImageResource(R.drawable.avatar_shequ_left_unlogin);
        // The placeholder set just above covers authors with no image and stops a reused row from
        // keeping the previous avatar. The click listener is rebuilt for this comment on every
        // bind.
        holder.avatar.setOnClickListener(new PublicCommentUserClickListener(this, one));
        if (null != one.userInfo && !Ex.String().isEmpty(one.userInfo.head_img_url)) {
            // The image path is relative: it is appended to baseUrl and then passed through
            // formatUrl.
            String url = baseUrl + one.userInfo.head_img_url;
            url = ImageUrlHelper.getInstance().formatUrl(url);
            b_2.b().b(holder.avatar, url,
                    R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
        }

        // 图片
        if (!TimeFormatter.getInstance().isEmpty(one.pic) && one.pic.size() > 0) {
            holder.imageGrid.setVisibility(View.VISIBLE);
            CommentImageAdapter ciadapter;

            // Adapters are cached per comment id, so rebinding the same comment reuses the adapter
            // built from its pic list at first bind.
            if (imageAdapters.containsKey(one.id) && imageAdapters.get(one.id) != null) {
                ciadapter = imageAdapters.get(one.id);
            } else {
                ciadapter = new CommentImageAdapter(context, one.pic, baseUrl);
                imageAdapters.put(one.id, ciadapter);
            }

            holder.imageGrid.setAdapter(ciadapter);

            // The picture paths are joined with commas for the click listener; for example,
            // ["a.jpg","b.jpg"] gives "a.jpg,b.jpg".
            String urlString = joinPics(one.pic);

            holder.imageGrid.setOnItemClickListener(new PublicCommentImageClickListener(this, urlString));
        }

        // 子评论分页尚未设置时，设为2
        if (context instanceof CommentListActivity && ((CommentListActivity) context).getChildPage(one.id) < 1) {
            ((CommentListActivity) context).putChildPage(one.id, 2);
        }

        // 子评论(回复)
        if (!TimeFormatter.getInstance().isEmpty(one.childCommentsList) && one.childCommentsList.size() > 0) {
            holder.commentsLayout.setVisibility(View.VISIBLE);

            int count = one.childCommentsList.size();
            // The more button appears only when the total reply count exceeds 3. Every reply in
            // childCommentsList is still added below, however many there are.
            if (one.childNum > 3) {
                holder.moreComments.setVisibility(View.VISIBLE);
            }

            // A recycled row's layout still holds the previous comment's reply views, so it is
            // emptied before this comment's replies are added.
            if (holder.commentsLayout.getChildCount() > 0) {
                holder.commentsLayout.removeAllViews();
            }

            for (int i = 0; i < count; i++) {
                final NetComment child = one.childCommentsList.get(i);
                child.dealNull();

                View view = null;
                // Reuses the view built the first time this reply id was shown. That view's text
                // and avatar are not refreshed from child on later binds.
                if (childViews.containsKey(child.id)) {
                    view = childViews.get(child.id);
                }

                if (view == null) {
                    view = inflater.inflate(R.layout.item_acl_comment_linearlayout, null);
                    RoundedImageView avatarImage = Ex.Android(context).getViewHolder(view, R.id.iacl_ri_icon);
                    EmojiconTextView commentContent = Ex.Android(context).getViewHolder(view, R.id.iacl_tv_content);

                    // 评论用户昵称：评论内容
                    if (child.userInfo != null) {
                        // Uses the same "nickname: text" layout and nickname-plus-colon coloring
                        // as the top-level comment.
                        String nn = child.userInfo.nickname + ": ";
                        String mm = child.content.trim().replace("\n", " ").replace("\\", " \\");
                        SpannableStringBuilder style = new SpannableStringBuilder(nn + mm);
                        style.setSpan(new ForegroundColorSpan(Ex.Android(context).resources().getColor(R.color.kl_4d92e0)), 0, child.userInfo.nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commentContent.setText(style);
                    } else {
                        commentContent.setText("");
                    }

                    avatarImage.setImageResource(R.drawable.avatar_shequ_left_unlogin);
                    avatarImage.setOnClickListener(new PublicCommentAvatarClickListener(this, child));
                    if (null != child.userInfo && !Ex.String().isEmpty(child.userInfo.head_img_url)) {
                        String url = baseUrl + child.userInfo.head_img_url;
                        b_2.b().b(avatarImage, url,
                                R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
                    }

                    // The reply is stored under the same keyed tag and id that the row uses below,
                    // so a long-click on a reply delivers a view carrying the reply rather than
                    // its parent. The long-click listener captured here is whichever one was set
                    // when this view was built.
                    view.setId(R.id.content_view_comment_item_id);
                    view.setTag(R.id.content_view_comment_item_id, child);
                    view.setOnLongClickListener(itemLongClickListener);

                    childViews.put(child.id, view);
                }

                //这里需要注意，如果是唯一视图，need remove from parent first
                if (view.getParent() != null) {
                    // A cached reply view may still sit in another row's layout, and addView
                    // throws IllegalStateException for a view that already has a parent, so it is
                    // detached first.
                    LinearLayout pp = (LinearLayout) view.getParent();
                    pp.removeView(view);
                }

                holder.commentsLayout.addView(view);
            }
        }

        //点赞按钮
        holder.praise.setTag(one);
        // The praise and more buttons carry the comment as their plain tag, while the row and the
        // count below carry it under the keyed tag. All four share itemClickListener.
        holder.praise.setOnClickListener(itemClickListener);

        //更多评论的按钮
        holder.moreComments.setTag(one);
        holder.moreComments.setOnClickListener(itemClickListener);

        // The row's plain tag already holds the holder, so the comment goes under the keyed tag.
        convertView.setId(R.id.content_view_comment_item_id);
        convertView.setTag(R.id.content_view_comment_item_id, one);
        convertView.setOnClickListener(itemClickListener);
        convertView.setOnLongClickListener(itemLongClickListener);

        holder.commentCount.setId(R.id.content_view_comment_item_id);
        holder.commentCount.setTag(R.id.content_view_comment_item_id, one);
        holder.commentCount.setOnClickListener(itemClickListener);
        holder.commentCount.setOnLongClickListener(itemLongClickListener);
        return convertView;
    }

    public void setItemClickListener(View.OnClickListener ls) {
        this.itemClickListener = ls;
    }

    public void setItemLongClickListener(View.OnLongClickListener longClickListener) {
        this.itemLongClickListener = longClickListener;
    }

    public void clear() {
        // Also empties both caches, so no adapter or reply view outlives the list. Does nothing
        // when the list is null.
        if (comments != null) {
            comments.clear();
            this.imageAdapters.clear();
            this.childViews.clear();
            notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    public void addFirst(Object obj) {
        // Inserts at the top with no duplicate check and no notifyDataSetChanged.
        comments.add(0, obj);
    }

    @SuppressWarnings("unchecked")
    public void removeById(String id) {
        // For each top-level comment, the first reply with this id is removed. Then, if the
        // comment itself has the id, it is removed and the scan stops, so comments after it are
        // not searched. Breaking right after each removal keeps the sizes read up front valid. id
        // must be non-null.
        int c = comments.size();
        for (int i = 0; i < c; i++) {
            NetComment one = (NetComment) comments.get(i);
            //去除更多CommentsList中包含的id，再去除主回复中包含的id
            if (one.childCommentsList != null) {
                int size = one.childCommentsList.size();
                for (int j = 0; j < size; j++) {
                    if (id.equals(one.childCommentsList.get(j).id)) {
                        one.childCommentsList.remove(j);
                        break;
                    }
                }
            }
            if (id.equals(one.id)) {
                comments.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    // 在parentId Comment的childList中添加回复
    @SuppressWarnings("unchecked")
    public void addChildComment(Object obj) {
        // Adds child at the front of every top-level comment whose id equals child.parentId and
        // increments that comment's childNum, without refreshing. Every top-level comment needs a
        // non-null id, since equals is called on it.
        NetComment child = (NetComment) obj;
        int c = comments.size();
        for (int i = 0; i < c; i++) {
            NetComment one = (NetComment) comments.get(i);
            if (one.id.equals(child.parentId)) {
                if (one.childCommentsList == null) {
                    one.childCommentsList = new ArrayList<NetComment>();
                }
                one.childCommentsList.add(0, child);
                one.childNum++;
            }
        }
    }

    // comments是原comment集合，ls中的内容是要合并到comments中的评论的子评论
    @SuppressWarnings("unchecked")
    public void mergeChildren(List ls) {
        // For each non-null entry in ls, finds the top-level comment with the same id and merges
        // the entry's replies into it. Entries with a null id or no match are skipped. Both reply
        // lists must be non-null, because mergeReplies reads their sizes.
        int cnt = ls.size();
        for (int i = 0; i < cnt; i++) {
            NetComment nc = (NetComment) ls.get(i);
            if (nc == null) {
                continue;
            }
            for (int j = 0; j < comments.size(); j++) {
                NetComment one = (NetComment) comments.get(j);
                if (nc.id != null && nc.id.equals(one.id)) {
                    mergeReplies(one.childCommentsList, nc.childCommentsList);
                    break;
                }
            }
        }
    }

    /**
     * 如果已经存在，则覆盖，如果不存在，则在最后添加
     */
    public void upsertComments(List toUpdateArr) {
        // len is read before any append, so new entries are never compared with ones added in this
        // call. For example, list [A] with updates [A', B, B'] updates A from A' and merges its
        // replies, then appends both B and B'. Each entry needs a non-null id. No refresh is done
        // here.
        if (toUpdateArr == null || toUpdateArr.size() == 0) return;

        int size = toUpdateArr.size();
        int len = comments.size();

        for (int i = 0; i < size; i++) {
            NetComment one = (NetComment) toUpdateArr.get(i);
            if (one == null) continue;

            boolean isAdded = false;
            for (int j = 0; j < len; j++) {
                NetComment orig = (NetComment) comments.get(j);
                if (one.id.equals(orig.id)) {
                    orig.set(one);
                    mergeReplies(orig.childCommentsList, one.childCommentsList);
                    isAdded = true;
                    break;
                }
            }
            if (!isAdded) {
                comments.add(toUpdateArr.get(i));
            }
        }
    }

    // 把原来回复信息和新的回复信息，智能合并一下
    @SuppressWarnings("unchecked")
    private void mergeReplies(List orig, List newly) {
        // Both sizes are read first, so appended replies are not compared again. For example, orig
        // [a, b] and newly [b', c] set b from b' and append c, giving [a, b, c]. A reply with a
        // null id is always appended. Both lists must be non-null.
        int size = orig.size();
        int size2 = newly.size();

        for (int k = 0; k < size2; k++) {
            NetComment nc = (NetComment) newly.get(k);
            if (nc == null) continue;

            boolean isR_Added = false;
            for (int l = 0; l < size; l++) {
                NetComment rplOrig = (NetComment) orig.get(l);
                if (nc.id != null && nc.id.equals(rplOrig.id)) {
                    rplOrig.set(nc);
                    isR_Added = true;
                    break;
                }
            }
            if (!isR_Added) {
                orig.add(newly.get(k));
            }
        }
    }

    /**
     * 把集合拼成字符串
     */
    private String joinPics(List list) {
        // 把集合的chars拼接起来
        if (list == null || list.size() == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        int s = list.size();
        for (int i = 0; i < s; i++) {
            sb.append((String) list.get(i)).append(",");
        }

        String ss = sb.toString();
        // Cuts the trailing comma left by the last append. A null or empty list has already
        // returned "", and every element must be a String.
        return ss.substring(0, ss.length() - 1);
    }

    /**
     * 列表视图的的缓存
     *
     */
    private static class CommentViewHolder {
        RoundedImageView avatar; // 头像
        EmojiconTextView content; // 内容
        TextView time; // 时间
        TextView location; // 位置
        TextView praise; // 赞
        TextView commentCount; // 评论
        SeeGridView imageGrid; // 图片列表
        LinearLayout commentsLayout; // 子评论(回复)列表
        TextView moreComments; // 更多评论
    }

}
