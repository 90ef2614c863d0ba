/*
 * Renders live comments as chat bubbles with avatar, nickname and text, choosing avatar and bubble
 * height from how many lines the text wraps to. The wrap width is computed once in the constructor
 * from screen width, and each bind measures the text with a StaticLayout at that width to pick one
 * of three sizes. bubbleEnabled switches all rows between the filled bubble and a blank row with
 * transparent icon and empty text. imgBaseUrl prefixes avatar paths and is set only through
 * setImgBaseUrl; addComment and setComments change the data without calling notifyDataSetChanged.
 */
package com.dalbero.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.LiveCommentBean;
import com.dalbero.app.net.entry.LiveCommentBean.LiveComments;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;

import org.kymjs.kjframe.b_2;

import java.util.List;

public class LiveCommentAdapter extends BaseAdapter {
    private List<LiveComments>     comments;
    private boolean                bubbleEnabled;
    private String                 imgBaseUrl;
    private Context                context;
    private DisplayMetrics displayMetrics;
    /**
     * Pixel width used to measure comment text; fixed at construction, so a later screen-size
     * change is not picked up.
     */
    int maxTextWidth;

    public LiveCommentAdapter(Context context, List<LiveComments> comments) {
        this.context = context;
        this.comments = comments;
        displayMetrics = context.getResources().getDisplayMetrics();
        // Integer division comes first: a 1080 px screen gives 1080 / 5 = 216, times 4 = 864, and
        // maxTextWidth is 864 minus dp_75 in pixels.
        int widthMax = displayMetrics.widthPixels / 5 * 4;
        maxTextWidth = widthMax
                - context.getResources().getDimensionPixelOffset(R.dimen.dp_75);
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

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before the view is set up; an out-of-range position throws here.
        LiveComments comment = comments.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.live_comment_list_item, null);
            holder = new ViewHolder();
            holder.contentTv = (TextView) convertView
                    .findViewById(R.id.live_comment_content_tv);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.live_comment_name_tv);
            holder.headIv = (ImageView) convertView
                    .findViewById(R.id.live_comment_head_iv);
            holder.bubbleLayout = (LinearLayout) convertView
                    .findViewById(R.id.live_comment_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Blank mode clears background, icon and both texts so a recycled row shows nothing from
        // the comment it last held.
        if (!bubbleEnabled) {
            // setBackground exists only from API 16, hence the branch to the older
            // setBackgroundDrawable and the TargetApi annotation on this method.
            if (TimeFormatter.isApi16OrLater()) {
                holder.bubbleLayout.setBackground(null);
            } else {
                holder.bubbleLayout.setBackgroundDrawable(null);
            }
            holder.headIv.setImageResource(R.drawable.live_icon_transparent);
            holder.contentTv.setText("");
            holder.nameTv.setText("");
        } else {
            if (TimeFormatter.isApi16OrLater()) {
                holder.bubbleLayout.setBackground(context.getResources()
                        .getDrawable(R.drawable.right_round_white_shape));
            } else {
                holder.bubbleLayout.setBackgroundDrawable(context
                        .getResources().getDrawable(
                                R.drawable.right_round_white_shape));
            }
            // The placeholder avatar is set first so a row keeps no earlier image when this
            // comment has no head image URL.
            holder.headIv
                    .setImageResource(R.drawable.avatar_shequ_left_unlogin);
            LiveCommentBean.LiveCommentUserInfo userInfo = comment
                    .getUserInfo();

            holder.contentTv.setText(comment.getContent());
            // Measures with the TextView's own paint at maxTextWidth, with zero spacing arguments
            // and no padding; the result only picks a size tier and is never drawn.
            int lines = new StaticLayout(comment.getContent(),
                    holder.contentTv.getPaint(), maxTextWidth,
                    Alignment.ALIGN_NORMAL, 0, 0, false).getLineCount();
            // Three tiers: 3 or more lines gives a dp_70 avatar and bubble height, 2 lines dp_55,
            // and fewer dp_40; each tier uses a dp_40 left margin. New params are set on every
            // bind because a recycled row carries the previous comment's size.
            if (lines >= 3) {
                LayoutParams headLp = new LayoutParams(context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_70),
                        context.getResources().getDimensionPixelOffset(
                                R.dimen.dp_70));
                LayoutParams layoutLp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, context.getResources()
                                .getDimensionPixelOffset(R.dimen.dp_70));
                layoutLp.setMargins(context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_40), 0, 0, 0);
                holder.headIv.setLayoutParams(headLp);
                holder.bubbleLayout.setLayoutParams(layoutLp);
            } else if (lines >= 2) {
                LayoutParams headLp = new LayoutParams(context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_55),
                        context.getResources().getDimensionPixelOffset(
                                R.dimen.dp_55));
                LayoutParams layoutLp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, context.getResources()
                                .getDimensionPixelOffset(R.dimen.dp_55));
                layoutLp.setMargins(context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_40), 0, 0, 0);
                holder.headIv.setLayoutParams(headLp);
                holder.bubbleLayout.setLayoutParams(layoutLp);
            } else {
                LayoutParams headLp = new LayoutParams(context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_40),
                        context.getResources().getDimensionPixelOffset(
                                R.dimen.dp_40));
                LayoutParams layoutLp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, context.getResources()
                                .getDimensionPixelOffset(R.dimen.dp_40));
                layoutLp.setMargins(context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_40), 0, 0, 0);
                holder.headIv.setLayoutParams(headLp);
                holder.bubbleLayout.setLayoutParams(layoutLp);
            }
            // A missing userInfo shows an empty nickname instead of failing.
            holder.nameTv.setText(userInfo != null ? userInfo.getNickname() : "");
            if (userInfo != null && userInfo.getHead_img_url() != null) {
                // The path is prefixed with imgBaseUrl, so setImgBaseUrl must run before rows with
                // avatars are bound; 200 is passed as the second argument to getUrl.
                String url = ImageUrlHelper.getInstance().getUrl(
                        imgBaseUrl + comment.getUserInfo().getHead_img_url(),
                        200);
                b_2.b().b(holder.headIv, url,
                        R.drawable.avatar_shequ_left_unlogin,
                        R.drawable.avatar_shequ_left_unlogin);
            }
        }
        return convertView;
    }

    public void setImgBaseUrl(String imgBaseUrl) {
        this.imgBaseUrl = imgBaseUrl;
    }

    public String getImgBaseUrl() {
        return imgBaseUrl;
    }

    class ViewHolder {
        public TextView   nameTv;
        public TextView   contentTv;
        public ImageView  headIv;
        public LinearLayout bubbleLayout;

    }

    public void setBubbleEnabled(boolean bubbleEnabled) {
        this.bubbleEnabled = bubbleEnabled;
    }

    public boolean isBubbleEnabled() {
        return bubbleEnabled;
    }

    /**
     * Appends to the shared list; the row appears only after the adapter is notified.
     */
    public void addComment(LiveComments liveComments) {
        comments.add(liveComments);
    }

    /**
     * Replaces the list reference without notifying, so the old rows stay until
     * notifyDataSetChanged.
     */
    public void setComments(List<LiveComments> comments) {
        this.comments = comments;
    }

}
