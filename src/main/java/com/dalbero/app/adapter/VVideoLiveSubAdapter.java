/*
 * Binds NetVideo items into rows of a live-video list, and each adapter instance serves one of
 * three list kinds fixed at construction. getView inflates a row once and caches its child views
 * in a ViewHolder kept as the row's tag. On every bind it resets the shared views, then picks
 * labels, icons and click listeners from listType, provider, hasApplied, hasfinished, and a
 * comparison of beginTime with the currentTime captured in the constructor. The list passed in is
 * kept by reference, so clearVideos and mergeVideos change the caller's list directly. Each click
 * listener built here receives this adapter and the bound video.
 */
package com.dalbero.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.util.ImageUrlHelper;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * <p/>
 * 视频直播-直播列表Adapter
 */
public class VVideoLiveSubAdapter extends BaseAdapter {
    Context context;

    private LayoutInflater inflater;
    public static final String TAG = VVideoLiveSubAdapter.class.getSimpleName();
    /** 列表类型：直播 */
    public static final int TYPE_LIVE = 1;
    /** 列表类型：回放 */
    public static final int TYPE_PREVIEW = 2;
    /** 列表类型：预留 */
    public static final int TYPE_RESERVED = 3;

    /**
     * Raw list whose elements getView and mergeVideos cast to NetVideo, so an element of any other
     * type fails with ClassCastException when it is bound or merged.
     */
    private List videos;

    /**
     * Compared against TYPE_LIVE, TYPE_PREVIEW and TYPE_RESERVED in getView; any other value skips
     * all three state blocks, leaving those views as the layout or an earlier bind left them.
     */
    int listType;

    /**
     * Joined directly, with no separator, in front of the relative picture and avatar paths of
     * each video.
     */
    private String baseUrl;

    /**
     * Time reference set once in the constructor; a video whose beginTime is later than this
     * counts as not yet started, and the adapter itself never moves this value forward.
     */
    long currentTime;

    public VVideoLiveSubAdapter(Context context, List videos, String baseUrl, int listType, long currentTime) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.videos = videos;
        this.baseUrl = baseUrl;
        this.currentTime = currentTime;
        this.listType = listType;
    }

    @Override
    public int getCount() {
        // Reads the list given to the constructor, so that list must be non-null for the adapter
        // to be shown.
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes for an item whenever items before it are
        // removed.
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Children are looked up only for a fresh row; a recycled row brings its holder back
        // through the tag, which is why later steps reset every view that some branch might have
        // changed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fvs_video_live_sub_listview, null);
            holder = new ViewHolder();
            holder.imageContainer = (FrameLayout) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_fl_img);
            holder.flagText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_tv_flag);
            holder.nicknameText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_tv_nickname);
            holder.rankIcon = (ImageView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_iv_rank);
            holder.readNumText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_tv_readnum);
            holder.videoImage = (ImageView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_iv_video_img);
            holder.warnText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_tv_warn);
            holder.warnIcon = (ImageView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_iv_warn);
            holder.titleText = (TextView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_tv_title);
            holder.userIcon = (RoundedImageView) Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_ri_user_icon);
            holder.lineView = Ex.Android(context)//
                    .getViewHolder(convertView, R.id.ifvlsl_v_line_view);
            // Storing the holder lets later binds of this recycled row skip all the lookups above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NetVideo video = (NetVideo) videos.get(position);
        video.dealNull();

        FrameLayout obj = holder.imageContainer;
        ViewGroup.LayoutParams params = obj.getLayoutParams();
        // Gives the image area a fixed 300:640 ratio to the width value, in integer arithmetic;
        // for a width of 1080 the height is 1080 * 300 / 640 = 506.
        params.height = Ex.Device(context).getResolutionWidth() * 300 / 640;
        obj.setLayoutParams(params);

        // setLayerType exists only from Honeycomb on, so the call is guarded by the runtime check,
        // and the TargetApi annotation marks the method accordingly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            holder.lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        holder.titleText.setText(video.title);

        Drawable titleBg = holder.titleText.getBackground();
        // Drawable alpha runs from 0 to 255, so 100 leaves the title background at roughly 39
        // percent opacity.
        titleBg.setAlpha(100);
        holder.nicknameText.setText(video.userInfo.nickname);
        holder.readNumText.setText(video.watchNum + "");
        // Forced visible on every bind because the preview and reserved branches hide it for
        // provider 2, and a recycled row would otherwise stay hidden.
        holder.readNumText.setVisibility(View.VISIBLE);

        // Any nonzero is_master shows the rank icon; only 0 hides it.
        if (video.userInfo.is_master != 0) {
            holder.rankIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rankIcon.setVisibility(View.GONE);
        }
        // A new listener is created on each bind, which replaces the one left by the row's
        // previous video.
        holder.userIcon.setOnClickListener(new VideoAuthorClickListener(this, video));

        // The default avatar is set first so a recycled row does not keep the previous user's
        // picture when the new video has no head_img_url.
        holder.userIcon.setImageResource(R.drawable.avatar_shequ_left_unlogin);
        if (video.userInfo != null) {
            if (!Ex.String().isEmpty(video.userInfo.head_img_url)) {
                ImageUrlHelper instance = ImageUrlHelper.getInstance();
                String avatarUrl = instance.buildUrl(baseUrl + video.userInfo.head_img_url);
                org.kymjs.kjframe.b_2.b().b(holder.userIcon, avatarUrl, //
                        R.drawable.avatar_shequ_left_unlogin, //
                        R.drawable.avatar_shequ_left_unlogin);
            }
        }
        String picUrl = baseUrl + video.pic;
        // The placeholder colour is set before the call below so the old video's picture is not
        // shown while the new one is requested.
        holder.videoImage.setImageResource(R.color.kl_image_bg);
        org.kymjs.kjframe.b_2.b().b(holder.videoImage, //
                picUrl, //
                ImageUrlHelper.with(context).getDefaultImageRes(), //
                ImageUrlHelper.with(context).getDefaultImageRes());
        // Provider 1 gets the live flag and a visible warn text, provider 2 the recorded flag and
        // a hidden warn text; other values change neither view.
        if (video.provider == 1) {
            // 直播
            holder.flagText.setBackgroundResource(R.drawable.view_videolist_zhibo);
            holder.warnText.setVisibility(View.VISIBLE);
        } else if (video.provider == 2) {
            holder.flagText.setBackgroundResource(R.drawable.view_videolist_lubo);
            holder.warnText.setVisibility(View.GONE);
        }


        // In the live list, the state comes from three cases checked in order: not yet started,
        // finished, or currently live.
        if (listType == TYPE_LIVE) {
            // With currentTime 1000 and beginTime 1200 the video has not started, so the row shows
            // the reservation controls instead of play controls.
            if (video.beginTime > currentTime) {
                if (video.provider == 1) {
                    holder.warnIcon.setImageResource(R.drawable.btn_videolist_order);
                    Drawable d1 = Ex.Android(context).resources()//
                            .getDrawable(R.drawable.view_video_order);
                    holder.readNumText.setCompoundDrawablesWithIntrinsicBounds(d1, //
                            null, null, null);
                } else if (video.provider == 2) {
                    holder.warnIcon.setImageResource(R.drawable.btn_videolist_locked);
                    Drawable d = Ex.Android(context).resources()//
                            .getDrawable(R.drawable.view_video_visit);
                    holder.readNumText.setCompoundDrawablesWithIntrinsicBounds(d, //
                            null, null, null);
                }
                // hasApplied 0 offers a reservation and 1 shows it as already made on a grey
                // background at alpha 60; other values leave the text and background as they were.
                if (video.hasApplied == 0) {
                    holder.warnText.setText("预约");
                    holder.warnText.setBackgroundResource(R.drawable.shape_button_ff759f_video_live);
                } else if (video.hasApplied == 1) {
                    holder.warnText.setText("已预约");
                    holder.warnText.setBackgroundResource(R.drawable.shape_button_5c5c5c);
                    Drawable d = holder.warnText.getBackground();
                    d.setAlpha(60);
                }
                holder.warnIcon.setOnClickListener(new VideoLiveSubscribeClickListener(this, video));
                holder.warnText.setOnClickListener(new VideoLiveReserveClickListener(this, video));
                // The row itself is made unclickable here, because a recycled row may still carry
                // a play or notify listener from a started video.
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            } else if (video.hasfinished == 1) {
                if (video.provider == 1) {
                    Drawable d1 = Ex.Android(context).resources()//
                            .getDrawable(R.drawable.view_videolist_visiter);
                    holder.readNumText.setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);
                } else if (video.provider == 2) {
                    Drawable d1 = Ex.Android(context).resources()//
                            .getDrawable(R.drawable.view_video_visit);
                    holder.readNumText.setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);
                }
                holder.warnText.setText("直播已结束");
                holder.warnIcon.setImageResource(R.drawable.btn_play_live);
                convertView.setOnClickListener(new VideoLiveNotifyClickListener(this, video));
            } else {
                if (video.provider == 1) {
                    Drawable d1 = Ex.Android(context).resources()//
                            .getDrawable(R.drawable.view_videolist_visiter);
                    holder.readNumText.setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);
                } else if (video.provider == 2) {
                    Drawable d1 = Ex.Android(context).resources()//
                            .getDrawable(R.drawable.view_video_visit);
                    holder.readNumText.setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);
                }
                holder.warnText.setText("正在直播...");
                holder.warnIcon.setImageResource(R.drawable.btn_play_live);
                convertView.setOnClickListener(new VideoPlayClickListener(this, video));
            }
        }

        // The preview list ignores beginTime and hasfinished; only provider and hasApplied choose
        // what is shown.
        if (listType == TYPE_PREVIEW) {
            // 回放--预约/已预约
            Drawable d1 = Ex.Android(context).resources()//
                    .getDrawable(R.drawable.view_video_order);
            holder.readNumText.setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);

            // Provider 2 hides the watch count here, which is the reason getView forces it visible
            // earlier on every bind.
            if (video.provider == 1) {
                holder.readNumText.setVisibility(View.VISIBLE);
            } else if (video.provider == 2) {
                holder.readNumText.setVisibility(View.GONE);
            }

            if (video.hasApplied == 0) {
                holder.warnText.setText("预约");
                holder.warnText.setBackgroundResource(R.drawable.shape_button_ff759f_video_live);
            } else if (video.hasApplied == 1) {
                holder.warnText.setText("已预约");
                holder.warnText.setBackgroundResource(R.drawable.shape_button_5c5c5c);
                holder.warnText.getBackground().setAlpha(60);
            }
            if (video.provider == 1) {
                holder.warnIcon.setImageResource(R.drawable.btn_videolist_order);
            } else if (video.provider == 2) {
                holder.warnIcon.setImageResource(R.drawable.btn_videolist_locked);
            }
            // Unlike the live list, no row click listener is set or cleared here, so a recycled
            // row keeps whatever listener it had.
            holder.warnIcon.setOnClickListener(new VideoLiveStateClickListener(this, video));
            holder.warnText.setOnClickListener(new VideoLiveStateAltClickListener(this, video));
        }

        // The reserved list shows the same views as the preview list and differs only in the two
        // listener classes it attaches.
        if (listType == TYPE_RESERVED) {
            // 预留
            Drawable d1 = Ex.Android(context).resources()//
                    .getDrawable(R.drawable.view_video_order);
            holder.readNumText.setCompoundDrawablesWithIntrinsicBounds(d1, null, null, null);
            if (video.provider == 1) {
                holder.readNumText.setVisibility(View.VISIBLE);
            } else if (video.provider == 2) {
                holder.readNumText.setVisibility(View.GONE);
            }
            if (video.hasApplied == 0) {
                holder.warnText.setText("预约");
                holder.warnText.setBackgroundResource(R.drawable.shape_button_ff759f_video_live);
            } else if (video.hasApplied == 1) {
                holder.warnText.setText("已预约");
                holder.warnText.setBackgroundResource(R.drawable.shape_button_5c5c5c);
                holder.warnText.getBackground().setAlpha(60);
            }
            if (video.provider == 1) {
                holder.warnIcon.setImageResource(R.drawable.btn_videolist_order);
            } else if (video.provider == 2) {
                holder.warnIcon.setImageResource(R.drawable.btn_videolist_locked);
            }
            holder.warnIcon.setOnClickListener(new VideoReservedIconClickListener(this, video));
            holder.warnText.setOnClickListener(new VideoReservedTextClickListener(this, video));
        }

        return convertView;
    }

    /**
     * Child views of one inflated row, looked up once and reused on every later bind of that row.
     */
    private static class ViewHolder {
        FrameLayout imageContainer;
        TextView flagText;
        TextView nicknameText;
        ImageView rankIcon;
        TextView readNumText;
        ImageView videoImage;
        TextView warnText;
        ImageView warnIcon;
        TextView titleText;
        RoundedImageView userIcon;
        View lineView;
    }

    private View.OnClickListener itemClickListener;

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Empties the caller's list in place and redraws; a null list is left untouched and no redraw
     * happens.
     */
    public void clearVideos() {
        if (videos != null) {
            this.videos.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 只支持增量添加, 对于list尾部增量添加.
     * 
     * @param videos0
     *            增量的video列表
     */
    public void mergeVideos(List videos0) {
        // A null or empty batch returns at once, and null elements inside a batch are skipped.
        if (videos0 == null || videos0.size() == 0) {
            return;
        }
        NetVideo video;
        NetVideo oldVideo;
        boolean have = false;
        int size = videos0.size();
        // The size is taken before any append, so the inner search covers only items that were
        // present before this call; a batch holding two new items with the same id therefore adds
        // both.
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
                // A match by id updates the existing object in place through set, which keeps its
                // position in the list; for an old list [A, B] and a batch [B', C], B takes B'
                // values and C is appended.
                if (video.id.equals(oldVideo.id)) {
                    oldVideo.set(video);
                    have = true;
                    break;
                }
            }
            // 如果列表中没有， 则为新增的视频
            if (!have) {
                // New items are appended at the end; this method does not call
                // notifyDataSetChanged.
                videos.add(videos0.get(i));
            }
        }
    }
}
