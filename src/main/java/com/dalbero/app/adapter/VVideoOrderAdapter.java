/*
 * Binds NetVideo items into rows of an on-demand video list, using one row layout that holds two
 * alternative sections. layoutType, fixed at construction, picks the section: TYPE_GRID shows a
 * large picture card, while other values show a compact row. Within the compact row, TYPE_DEFAULT
 * shows nickname and watch count and TYPE_TIME shows publish time. Durations are formatted through
 * TimeFormatter in one of two styles chosen by useAltDuration. updateVideo, mergeVideos,
 * clearVideos and incrementWatchNum edit the caller's list in place, and each row click builds a
 * VideoOrderClickListener with this adapter and the video.
 */
package com.dalbero.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

/**
 * <p/>
 * 视频点播列表Adapter
 */
public class VVideoOrderAdapter extends BaseAdapter {
    Context context;

    private LayoutInflater inflater;
    public static final String TAG = VVideoOrderAdapter.class.getSimpleName();

    /**
     * Raw list whose elements are cast to NetVideo on bind and in every update method.
     */
    private List videos;

    /**
     * TYPE_GRID selects the large card section; TYPE_DEFAULT and TYPE_TIME both use the compact
     * section with different extra fields.
     */
    public static final int TYPE_DEFAULT = 0, TYPE_GRID = 1, TYPE_TIME = 2;
    /** 布局类型 */
    private int layoutType;

    private String baseUrl;

    /** 视频时长是否使用另一种格式 */
    private boolean useAltDuration;

    public VVideoOrderAdapter(Context context, List videos, String baseUrl, int layoutType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.videos = videos;
        this.baseUrl = baseUrl;
        this.layoutType = layoutType;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when items are removed.
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Both sections are looked up for every fresh row, because a recycled row may later be
        // bound with the other section visible.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fvs_video_order_listview, null);
            holder = new ViewHolder();
            holder.niceContentLayout = (LinearLayout) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_ll_nice_content);
            holder.niceImage = (ImageView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_iv_nice_img);
            holder.niceTitle = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_nice_title);
            holder.niceContentText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_nice_content);
            holder.niceLookText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_nice_look);
            holder.niceUserText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_nice_user);
            holder.niceLineView = Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_v_nice_line);
            holder.bigLongText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_video_big_long);

            holder.commentContainer = (LinearLayout) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_ll_commen_content);
            holder.itemImage = (ImageView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_iv_item);
            holder.titleText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_title);
            holder.lookText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_look);
            holder.userNameText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_user_name);
            holder.timeText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_time);
            holder.videoLongText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_tv_video_long);
            holder.dashLineView = Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifll_v_line_dash);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NetVideo video = (NetVideo) videos.get(position);
        video.dealNull();
        // The grid branch shows the card section and hides the compact one and both divider lines.
        if (layoutType == TYPE_GRID) {
            holder.niceContentLayout.setVisibility(View.VISIBLE);
            holder.commentContainer.setVisibility(View.GONE);
            holder.dashLineView.setVisibility(View.GONE);
            holder.niceLineView.setVisibility(View.GONE);
            holder.niceImage.setImageResource(R.color.kl_image_bg);

            ImageView obj = holder.niceImage;
            ViewGroup.LayoutParams params = obj.getLayoutParams();
            // Height keeps a 360:640 ratio to the width minus the getDip2Px value for 20, in
            // integer arithmetic; for a width of 1080 and a subtracted 60 it is 1020 * 360 / 640 =
            // 573.
            params.height = ((Ex.Device(context).getResolutionWidth() - //
                    Ex.T().getDip2Px(context, 20.0F)) * 360 //
                    / 640);
            obj.setLayoutParams(params);

            // An empty picture path keeps the placeholder colour set above and makes no request.
            if (!Ex.String().isEmpty(video.pic)) {
                String picUrl = baseUrl + video.pic;
                holder.niceImage.setImageResource(R.color.kl_image_bg);
                org.kymjs.kjframe.b_2.b().b(holder.niceImage, //
                        picUrl, //
                        ImageUrlHelper.with(context).getDefaultImageRes(), //
                        ImageUrlHelper.with(context).getDefaultImageRes());
            }
            holder.niceTitle.setText(video.title);
            holder.niceContentText.setText(video.content);
            holder.niceLookText.setText(video.watchNum + "");
            holder.niceUserText.setText(video.userInfo.nickname);
            if (useAltDuration) {
                // A duration of 0 is shown as the literal 00:00 instead of being passed to the
                // formatter.
                holder.bigLongText.setText(video.duration == 0L ? "00:00" : // 
                        TimeFormatter.getInstance().formatDurationAlt(video.duration));
            } else {
                holder.bigLongText.setText(video.duration == 0L ? "00:00" : TimeFormatter.getInstance().//
                        formatDuration(video.duration));
            }
        } else {
            holder.niceContentLayout.setVisibility(View.GONE);
            holder.commentContainer.setVisibility(View.VISIBLE);
            holder.dashLineView.setVisibility(View.VISIBLE);
            holder.itemImage.setImageResource(R.color.kl_image_bg);
            if (!Ex.String().isEmpty(video.pic)) {
                holder.itemImage.setImageResource(R.color.kl_image_bg);
                // The compact picture URL is built with an 800 by 400 size, unlike the grid card,
                // which uses the plain joined URL.
                String picUrl = ImageUrlHelper.getInstance().buildSizedUrl(baseUrl + video.pic, 800, 400);
                org.kymjs.kjframe.b_2.b().b(holder.itemImage, //
                        picUrl, //
                        ImageUrlHelper.with(context).getDefaultImageRes(), //
                        ImageUrlHelper.with(context).getDefaultImageRes());
            }
            holder.titleText.setText(video.title);
            holder.lookText.setText(video.watchNum + "");
            if (useAltDuration) {
                holder.videoLongText.setText(video.duration == 0L ? "00:00" : // 
                        TimeFormatter.getInstance().formatDurationAlt(video.duration));
            } else {
                holder.videoLongText.setText(video.duration == 0L ? "00:00" : // 
                        TimeFormatter.getInstance().formatDuration(video.duration));
            }


            if (layoutType == TYPE_DEFAULT || layoutType == TYPE_GRID) {
                holder.userNameText.setVisibility(View.VISIBLE);
                holder.lookText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);

                holder.userNameText.setText(video.userInfo.nickname);
            }
            // TYPE_TIME swaps nickname and watch count for the publish time.
            if (layoutType == TYPE_TIME) {
                holder.userNameText.setVisibility(View.GONE);
                holder.lookText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);

                // publishTime is multiplied by 1000L, so the product is computed as a long; a
                // value of 1500 becomes 1500000 before formatting.
                holder.timeText.setText(TimeFormatter.getInstance().formatPublishTime(video.publishTime * 1000L));
            }
        }

        // A new listener is built on every bind and replaces the one from the row's previous
        // video.
        convertView.setOnClickListener(new VideoOrderClickListener(this, video));
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout niceContentLayout;
        ImageView niceImage;
        TextView niceTitle;
        TextView niceContentText;
        TextView niceLookText;
        TextView niceUserText;
        View niceLineView;
        TextView bigLongText;

        LinearLayout commentContainer;
        ImageView itemImage;
        TextView titleText;
        TextView lookText;
        TextView userNameText;
        TextView timeText;
        TextView videoLongText;
        View dashLineView;
    }

    /**
     * 更新视频
     * 
     * @param videoObject
     */
    public void updateVideo(Object videoObject) {
        // Finds the first list item with the same id and copies the given video into it with set,
        // keeping its position; if nothing matches, the list is unchanged, and no redraw is
        // requested.
        NetVideo v = (NetVideo) videoObject;
        NetVideo obj;
        for (int i = 0; i < videos.size(); i++) {
            obj = (NetVideo) videos.get(i);
            if (v.id.equals(obj.id)) {
                obj.set(v);
                break;
            }
        }
    }

    /**
     * Empties the caller's list in place and redraws; a null list is left untouched.
     */
    public void clearVideos() {
        if (videos != null) {
            this.videos.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 视频列表时长是否使用另一种时长格式.
     * 
     * @param b
     */
    public void setUseAltDuration(boolean b) {
        this.useAltDuration = b;
    }

    /**
     * 只支持增量添加, 对于list尾部增量添加.
     * 
     * @param videos0
     *            增量的video列表
     */
    public void mergeVideos(List videos0) {
        // A null or empty batch returns at once, and null elements in it are skipped.
        if (videos0 == null || videos0.size() == 0) {
            return;
        }
        NetVideo video;
        NetVideo oldVideo;
        boolean have = false;
        int size = videos0.size();
        // The size is fixed before appending, so only items present before the call are searched;
        // duplicate new ids within one batch are each appended.
        int oldSize = this.videos.size();
        for (int i = 0; i < size; i++) {
            video = (NetVideo) videos0.get(i);
            if (video == null) {
                continue;
            }
            have = false;
            // 判断原先列表中是否有此元素
            for (int j = 0; j < oldSize; j++) {
                oldVideo = (NetVideo) videos.get(j);
                // A matching id updates the existing object in place; old [A, B] with batch [B',
                // C] becomes [A, B with B' values, C].
                if (video.id.equals(oldVideo.id)) {
                    oldVideo.set(video);
                    have = true;
                    break;
                }
            }
            // 如果列表中没有， 则为新增的视频
            if (!have) {
                videos.add(videos0.get(i));
            }
        }
    }

    /**
     * 给指定视频增量观看数
     * 
     * @param id
     *            视频id
     */
    public void incrementWatchNum(String id) {
        // An empty or null list returns without a redraw.
        if (videos == null || videos.size() == 0) {
            return;
        }
        NetVideo video;
        int size = videos.size();
        for (int i = 0; i < size; i++) {
            video = (NetVideo) videos.get(i);
            if (video == null) {
                continue;
            }
            // Only the first video with this id is incremented; a watchNum of 41 becomes 42.
            if (id.equals(video.id)) {
                video.watchNum++;
                break;
            }
        }
        // The redraw runs even when no id matched.
        notifyDataSetChanged();
    }
}
