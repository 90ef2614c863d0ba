/*
 * Feeds an AdapterView with video rows taken from a caller-owned list of NetVideo objects. Each
 * row is inflated from one layout that holds both a large-picture section and a compact row
 * section, and only one of them is shown, chosen by the mode fixed at construction. getView
 * recycles rows through a holder cached in the view tag, fills in text, duration and pictures, and
 * attaches a click handler that opens NCCVideoPlayActivity for that video. updateVideo, addVideos
 * and increaseWatchNum merge changes into the same list by matching id. setUseHourFormat switches
 * the duration format used on the next getView.
 */
package com.dalbero.app.ui.video.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

import org.kymjs.kjframe.b_2;

// 视频列表适配器，显示样式由下面的mode字段决定
public class VNewVideoAdapter extends BaseAdapter {
    public static final String TAG = VNewVideoAdapter.class.getSimpleName();

    // 普通的视频列表适配器，无时间戳
    public static final int TYPE_NORMAL = 0;

    // 大图样式的视频列表适配器
    public static final int TYPE_SIMPLE = 1;

    // 带时间戳的发布列表适配器
    public static final int TYPE_PUBLISH = 2;

    private LayoutInflater inflater;

    /**
     * The caller's list object itself is kept, not a copy, so clear and addVideos change the list
     * the caller passed in; every element is cast to NetVideo when read.
     */
    private List videos;

    /**
     * Prefix joined with each video's pic path to form the picture URL.
     */
    private String baseUrl;

    /**
     * TYPE_SIMPLE shows the large-picture section; any other value shows the compact row, with
     * TYPE_NORMAL and TYPE_PUBLISH choosing which extra fields it shows.
     */
    private int mode;

    /**
     * False until setUseHourFormat is called; when true, formatHourDuration is used instead of
     * formatDuration for non-zero durations.
     */
    private boolean useHourFormat;

    Context context;

    public VNewVideoAdapter(Context context, List videos, String baseUrl,
                            int mode) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.videos = videos;
        this.baseUrl = baseUrl;
        this.mode = mode;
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
        // The position doubles as the id, so an id is not tied to a video once the list changes.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; the holder with every looked-up
        // child is stored in the tag so later calls skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fvs_video_order_listview, null);
            holder = new VideoViewHolder();
            holder.niceContent = Ex.Android(context).getViewHolder(convertView, R.id.ifll_ll_nice_content);
            holder.niceImage = Ex.Android(context).getViewHolder(convertView, R.id.ifll_iv_nice_img);
            holder.niceTitle = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_nice_title);
            holder.niceDesc = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_nice_content);
            holder.niceLook = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_nice_look);
            holder.niceUser = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_nice_user);
            holder.niceLine = Ex.Android(context).getViewHolder(convertView, R.id.ifll_v_nice_line);
            holder.niceDuration = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_video_big_long);
            holder.commentContent = Ex.Android(context).getViewHolder(convertView, R.id.ifll_ll_commen_content);
            holder.itemImage = Ex.Android(context).getViewHolder(convertView, R.id.ifll_iv_item);
            holder.itemTitle = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_title);
            holder.itemLook = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_look);
            holder.itemUser = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_user_name);
            holder.itemTime = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_time);
            holder.itemDuration = Ex.Android(context).getViewHolder(convertView, R.id.ifll_tv_video_long);
            holder.itemLine = Ex.Android(context).getViewHolder(convertView, R.id.ifll_v_line_dash);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        // The cast requires every list element to be a NetVideo; dealNull is called on it before
        // any field is read.
        final NetVideo video = (NetVideo) videos.get(position);
        video.dealNull();

        // Both sections and the divider lines are set on every call because a recycled row keeps
        // whatever visibility it was last given.
        if (mode == TYPE_SIMPLE) {
            holder.niceContent.setVisibility(View.VISIBLE);
            holder.commentContent.setVisibility(View.GONE);
            holder.itemLine.setVisibility(View.GONE); // 隐藏分割线
            holder.niceLine.setVisibility(View.GONE);
            // The image is reset to the background colour before a new picture is requested, so a
            // recycled row doesn't keep the previous video's picture, and it stays that colour
            // when pic is empty.
            holder.niceImage.setImageResource(R.color.kl_image_bg);
            ViewGroup.LayoutParams lp = holder.niceImage.getLayoutParams();
            // 按 640:360 的比例计算图片高度
            lp.height = ((Ex.Device(context).getResolutionWidth()) - Ex.T().getDip2Px(context, 20.0F)) * 360 / 640;
            holder.niceImage.setLayoutParams(lp);
            if (!Ex.String().isEmpty(video.pic)) {
                // This section uses the joined URL as is, whereas the compact row asks getSizedUrl
                // for an 800 by 400 version.
                String imgUrl = baseUrl + video.pic;
                holder.niceImage.setImageResource(R.color.kl_image_bg);
                b_2.b().b(holder.niceImage, imgUrl, ImageUrlHelper.getInstance(context).getPlaceholder(), ImageUrlHelper.getInstance(context).getPlaceholder());
            }
            holder.niceTitle.setText(video.title);
            holder.niceDesc.setText(video.content);

            // Concatenating with an empty string turns the count into text; passing an int
            // straight to setText would be taken as a string resource id.
            holder.niceLook.setText("" + video.watchNum);
            // userInfo is read without a null check, so each video shown in this mode needs one.
            holder.niceUser.setText(video.userInfo.nickname);
            // A duration of zero shows 00:00 without calling TimeFormatter.
            if (useHourFormat) {
                holder.niceDuration
                        .setText(video.duration == 0 ? "00:00" : TimeFormatter
                                .getInstance().formatHourDuration(video.duration));
            } else {
                holder.niceDuration
                        .setText(video.duration == 0 ? "00:00" : TimeFormatter
                                .getInstance().formatDuration(video.duration));
            }
        } else {
            holder.niceContent.setVisibility(View.GONE);
            holder.commentContent.setVisibility(View.VISIBLE);
            holder.itemLine.setVisibility(View.VISIBLE); // 显示分割线
            holder.itemImage.setImageResource(R.color.kl_image_bg);
            if (!Ex.String().isEmpty(video.pic)) {
                holder.itemImage.setImageResource(R.color.kl_image_bg);
                String imgUrl = ImageUrlHelper.getInstance().getSizedUrl(baseUrl + video.pic, 800, 400);
                b_2.b().b(holder.itemImage, imgUrl, ImageUrlHelper.getInstance(context).getPlaceholder(), ImageUrlHelper.getInstance(context).getPlaceholder());
            }
            holder.itemTitle.setText(video.title);
            holder.itemLook.setText("" + video.watchNum);

            if (useHourFormat) {
                holder.itemDuration
                        .setText(video.duration == 0 ? "00:00" : TimeFormatter
                                .getInstance().formatHourDuration(video.duration));
            } else {
                holder.itemDuration
                        .setText(video.duration == 0 ? "00:00" : TimeFormatter
                                .getInstance().formatDuration(video.duration));
            }
            // The normal mode shows the user name and watch count and hides the publish time.
            if (mode == TYPE_NORMAL || mode == TYPE_SIMPLE) {
                holder.itemUser.setVisibility(View.VISIBLE);
                holder.itemLook.setVisibility(View.VISIBLE);
                holder.itemTime.setVisibility(View.GONE);
                holder.itemUser.setText(video.userInfo.nickname);
            }
            // The publish mode swaps the user and watch count for the publish time; multiplying by
            // 1000L makes the product a long before formatPublishTime receives it.
            if (mode == 2) {
                holder.itemUser.setVisibility(View.GONE);
                holder.itemLook.setVisibility(View.GONE);
                holder.itemTime.setVisibility(View.VISIBLE);
                holder.itemTime.setText(TimeFormatter.getInstance().formatPublishTime(
                        video.publishTime * 1000L));
            }
        }

        // A new listener is set on every call, replacing the one from the row's previous video,
        // and it captures this call's video.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(NCCVideoPlayActivity.EXTRA_VIDEO_ID,  video.id);
                // Provider 2 maps to play type 2, and every other provider maps to type 1.
                bundle.putInt(NCCVideoPlayActivity.EXTRA_TYPE, video.provider == 2 ? 2 : 1);
                Ex.Activity(context).startNew(NCCVideoPlayActivity.class, bundle);
            }
        });
        return convertView;
    }

    /**
     * Copies the given NetVideo into the first list entry with the same id through set; nothing
     * changes when no id matches, and the adapter is not notified, so the caller must refresh the
     * view.
     */
    public void updateVideo(Object video) {
        NetVideo newVideo = (NetVideo) video;
        for (int i = 0; i < videos.size(); i++) {
            NetVideo obj = (NetVideo) videos.get(i);
            if (newVideo.id.equals((obj.id))) {
                obj.set(newVideo);
                break;
            }

        }
    }

    /**
     * Empties the shared list and redraws; a null list is left alone.
     */
    public void clear() {
        if (videos != null) {
            videos.clear();
            this.notifyDataSetChanged();
        }
    }

    public void setUseHourFormat(boolean useHourFormat) {
        this.useHourFormat = useHourFormat;
    }

    /**
     * 添加更多数据
     * @param newVideos
     */
    @SuppressWarnings("unchecked")
    public void addVideos(List newVideos) {
        // Null or empty input returns at once. Each non-null new video either updates the existing
        // entry with the same id through set or is appended. Only the totalSize entries present
        // before the call are searched, so two new videos sharing an id are both appended. The
        // adapter is not notified here.
        if (newVideos == null || newVideos.size() == 0) {
            return;
        }
        int len;
        boolean same = false;
        NetVideo video;
        NetVideo obj;
        len = newVideos.size();
        int totalSize = videos.size();
        for(int i = 0; i<len; i ++)
        {
            video = (NetVideo)newVideos.get(i);
            if(video == null)
            {
                continue;
            }
            same = false;
            for(int j = 0; j<totalSize; j ++)
            {
                obj = (NetVideo)videos.get(j);
                if(video.id.equals(obj.id))
                {
                    obj.set(video);
                    same = true;
                    break;
                }
            }
            if(!same)
            {
                videos.add(newVideos.get(i));
            }
        }
    }

    /**
     * Raises watchNum by one, for example from 41 to 42, on the first entry whose id equals
     * videoId, then notifies even when nothing matched; a null or empty list returns without
     * notifying.
     */
    public void increaseWatchNum(String videoId) {
        if (videos == null || videos.size() == 0) {
            return;
        }
        NetVideo video = null;
        int size = videos.size();
        for(int i = 0; i< size; i ++)
        {
            video = (NetVideo)videos.get(i);
            if(video != null && videoId.equals(video.id))
            {
                video.watchNum ++;
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * The nice fields belong to the large-picture section inside niceContent, and the item fields
     * to the compact row inside commentContent.
     */
    private static class VideoViewHolder {
        LinearLayout niceContent;
        ImageView niceImage;
        TextView niceTitle;
        TextView niceDesc;
        TextView niceLook;
        TextView niceUser;
        View niceLine;
        TextView niceDuration;

        LinearLayout commentContent;

        ImageView itemImage;
        TextView itemTitle;
        TextView itemLook;
        TextView itemUser;
        TextView itemTime;
        TextView itemDuration;
        View itemLine;
    }
}
