/*
 * Binds a list of recorded videos to rows showing the uploader's avatar, cover, title, duration,
 * tags, counts and follow and collect icons, and sends the follow and collect requests those rows
 * trigger. getView recycles rows through a holder, wires one shared click listener whose targets
 * travel in view tags, and makes a fresh avatar listener per bind. Each request gets its own
 * ActionResponseListener holding the uid or row it was sent for; on a success status it updates
 * the video list or the local attention store and calls notifyDataSetChanged so getView redraws
 * the icons.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.b_2;

import java.util.List;

public class VideoRecordAdapter extends BaseAdapter {

    Context context;
    /**
     * Kept by reference from the constructor or setVideos; binding, the request handlers' loops
     * and the count updates all read whichever list was set last.
     */
    List<VideoLiveVideos> videos;

    // 分享内容
    private ShareContentBean shareContent;

    /**
     * Prefix for relative cover paths and for every avatar path; setImageBaseUrl changes it only
     * for rows bound afterwards.
     */
    private String imageBaseUrl;

    public VideoRecordAdapter(Context context, List<VideoLiveVideos> videos,
            String imageBaseUrl) {
        this.context = context;
        this.videos = videos;
        this.imageBaseUrl = imageBaseUrl;
        this.http = AbHttpUtil.getInstance(context);
    }

    public void clear() {
        // Empties the list object the caller passed in; no notifyDataSetChanged is issued here, so
        // the caller must refresh the view.
        videos.clear();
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
        // Row ids are plain positions, so they shift when rows are removed and are not stable
        // across data changes.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecordViewHolder holder;
        VideoLiveVideos bean = videos.get(position);

        // A new row is inflated and its views looked up once; the holder stored as the tag saves
        // those lookups when the row is recycled.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.live_list_item, null);
            holder = new RecordViewHolder();
            holder.headIcon = (RoundedImageView) convertView.findViewById(R.id.live_list_item_header_iv);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.live_list_item_username_tv);
            holder.signText = (TextView) convertView.findViewById(R.id.live_list_item_sign_tv);
            holder.attentionButton = (ImageView) convertView.findViewById(R.id.live_list_item_attention_tv);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.imageview_collect);
            holder.liveCover = (ImageView) convertView.findViewById(R.id.live_list_item_live_iv); // 需要适配图片等比缩放
            holder.typeText = (TextView) convertView.findViewById(R.id.live_list_item_type_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.live_list_item_status_tv);
            holder.titleText = (TextView) convertView.findViewById(R.id.live_list_item_title_tv);
            holder.tagText = (TextView) convertView.findViewById(R.id.live_list_item_tag_tv);
            holder.viewsText = (TextView) convertView.findViewById(R.id.live_list_item_views_tv);
            holder.praiseText = (TextView) convertView.findViewById(R.id.live_list_item_zambia_tv);
            holder.shareText = (TextView) convertView.findViewById(R.id.live_list_item_share_tv);
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.live_list_item_share_rl);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.iaql_iv_rank);
            holder.shopText = (TextView) convertView.findViewById(R.id.live_list_item_shop_tv1);

            // One listener instance serves every row; it learns which row was tapped from the tags
            // set further down during binding.
            holder.shareLayout.setOnClickListener(itemClickListener);
            holder.attentionButton.setOnClickListener(itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }

        // Images are reset to defaults first so a recycled row never shows the previous video's
        // avatar, cover or collect state while new images load.
        holder.headIcon
                .setImageResource(R.drawable.avatar_shequ_left_unlogin);
        holder.liveCover.setImageResource(R.drawable.bg_wd_personal_top);

        holder.collectIcon.setImageResource(R.drawable.ico_living_list_collect_nor);

        // With a null entry only these defaults apply; texts and visibilities keep whatever the
        // recycled row last showed.
        if (bean != null) {
            // Any nonzero collected flag shows the filled icon.
            if (bean.getIsCollected() == 0) {
                holder.collectIcon.setImageResource(R.drawable.ico_living_list_collect_nor);
            } else {
                holder.collectIcon.setImageResource(R.drawable.ico_living_list_collect_pre);
            }
            // 显示大V标识
            if (bean.getIsMaster() != 0) {
                holder.rankIcon.setVisibility(View.VISIBLE);
            } else {
                holder.rankIcon.setVisibility(View.GONE);
            }

            // 显示图片
            if (null != bean && !Ex.String().isEmpty(bean.getPic())) {
                String url = "";
                if(bean.getPic().contains("http")){
                    url = bean.getPic();
                }else{
                    url = imageBaseUrl + bean.getPic();
                }
                b_2.b().b(holder.liveCover,
                        url,
                        ImageUrlHelper.with(context).getPlaceholderRes(),
                        ImageUrlHelper.with(context).getPlaceholderRes());

                // 适配图片
                ViewGroup.LayoutParams lp = holder.liveCover.getLayoutParams();
                // Height keeps a 640:360 ratio to the screen width less 20 dp; multiplying before
                // the integer division keeps precision, e.g. width 1080 and 20 dp as 60 px give
                // (1080 - 60) * 360 / 640 = 573.
                lp.height = (Ex.Device(context).getResolutionWidth() - Ex.T().getDip2Px(context, 20.0F)) * 360 / 640;
                holder.liveCover.setLayoutParams(lp);
            }
            bean.getBuyurl();
            LogUtils.log(bean.getTitle() + " bean.getType()=" + bean.getType()
                    + "----bean.getPlayType()=" + bean.getPlayType());

            // 有商品时显示购物车
            if(bean.getHasProduct()==1 || bean.getHasProduct2()==1){
                holder.shopText.setVisibility(View.VISIBLE);
            }else {
                holder.shopText.setVisibility(View.GONE);
            }

            // Newlines become spaces so a multi-line title renders on one line.
            holder.titleText.setText(bean.getTitle().replace("\n", " "));

            // A zero duration shows 00:00 without calling the formatter; other values go through
            // TimeFormatter.formatDuration.
            String duration = bean.getDuration() == 0 ? "00:00" : TimeFormatter.getInstance()
                    .formatDuration(bean.getDuration());
            holder.typeText.setText(duration);

            holder.typeText.setBackgroundResource(R.drawable.blue_transparent_round_shape);
            // setPadding takes raw pixels, so this spacing does not scale with screen density.
            holder.typeText.setPadding(14, 3, 14, 3);
            holder.statusText.setVisibility(View.GONE);

            holder.nicknameText.setText(bean.getNickname());

            // Avatar paths are always prefixed with imageBaseUrl, unlike covers, which are
            // prefixed only when they lack http.
            String headImg = imageBaseUrl + bean.getHeadUrl();
            ImageUrlHelper.getInstance().buildUrl(headImg);
            b_2.b().b(holder.headIcon, headImg,
                    R.drawable.avatar_shequ_left_unlogin,
                    R.drawable.avatar_shequ_left_unlogin);

            // A new listener is made on every bind so it carries this row's current position after
            // recycling.
            holder.headIcon.setOnClickListener(new VideoRecordProfileClickListener(this, position));

            // With empty tags the text is cleared, so a recycled row does not keep its earlier tag
            // text.
            if (!Ex.String().isEmpty(bean.getTags())) {
                holder.tagText.setText(bean.getTags());
            } else {
                holder.tagText.setText("");
            }

            // An empty description falls back to the empty_sign string resource.
            if (Ex.String().isEmpty(bean.getUdesc())) {
                holder.signText.setText(R.string.empty_sign);
            } else {
                holder.signText.setText(bean.getUdesc());
            }

            holder.viewsText.setText(bean.getWatchCount());
            holder.praiseText.setText(bean.getPraise());

            // The attention button carries its row's bean and position under two resource-id keys,
            // and the share layout carries its position, for the shared item listener to read.
            holder.attentionButton.setTag(R.color.black, bean);
            holder.attentionButton.setTag(R.color.white, position);
            holder.shareLayout.setTag(position);

            // The follow icon comes from the local attention store, not the bean's concerned flag;
            // the follow handlers below update that store so the icon changes on the next bind.
            if(!AttentionBlackDao.isAttention(bean.getUid())) {
                holder.attentionButton.setImageResource(R.drawable.btn_shequ_unattent);
            } else {
                holder.attentionButton.setImageResource(R.drawable.btn_shequ_attent);
            }

            // Login is checked first so the user info uid is read only for a logged-in user; the
            // follow button is hidden on the user's own videos.
            if(KLApplication.isLoggedIn() && KLApplication.getUserInfo().uid.equals(bean.getUid())) {
                holder.attentionButton.setVisibility(View.GONE);
            } else {
                holder.attentionButton.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Created once per adapter during field initialization, which runs before the constructor
     * body, and attached to every row's share and attention views.
     */
    View.OnClickListener itemClickListener = new VideoRecordItemClickListener(this);

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    /**
     * Replaces the list reference without notifying; the caller refreshes.
     */
    public void setVideos(List<VideoLiveVideos> videos) {
        this.videos = videos;
    }

    /**
     * Caches one row's view lookups; stored as that row's tag and reused when the row is recycled.
     */
    private static class RecordViewHolder {
        public RoundedImageView headIcon;
        public TextView nicknameText;
        public TextView signText;
        public ImageView attentionButton;
        public ImageView collectIcon;
        public ImageView liveCover;
        public TextView typeText;
        public TextView statusText;
        public TextView titleText;
        public TextView tagText;
        public TextView viewsText;
        public TextView praiseText;
        public TextView shareText;
        public RelativeLayout shareLayout;
        public ImageView rankIcon;
        public TextView shopText;
    }

    private AbHttpUtil http;
    int selectedPosition;
    /**
     * Request codes sent with each post and echoed back to onSuccess to pick the handling branch.
     */
    private static final int requestAddConcern = 13;
    private static final int requestCodRemoveConcern = 14;
    private static final int requestCodAddCollection = 25;
    private static final int requestCodRemoveCollection = 26;
    /**
     * Holds the position of the last collect request. Each response updates the row captured by
     * its own listener.
     */
    private int collectPosition;

    /**
     * onSuccess branches on the echoed request code; a parsed status of 0 counts as success, and
     * onStart and onFinish do nothing.
     */
    class ActionResponseListener extends AbStringHttpResponseListener {
        // Captured when the request is sent, so the response updates the row it was sent for.
        String targetUid;
        /**
         * Set for collection requests and for adding a follow; removeConcern leaves it null
         * because that branch needs only targetUid.
         */
        VideoLiveVideos target;

        @Override
        public void onStart(int statusCode) {
        }

        @Override
        public void onSuccess(int statusCode, int requestCode, String content) {
            switch(requestCode){
                case requestAddConcern:
                    BaseBean bean = BaseBean.parser(content);
                    if(bean != null) {
                        if(bean.getStatus().equals("0")) {
                            // Every row whose uploader uid matches is marked, since several videos
                            // in the list can share one uid.
                            for(int i = 0 ; i < videos.size() ; i++) {
                                if(videos.get(i).getUid().equals(targetUid)) {
                                    videos.get(i).setIsConcerned("1");
                                }
                            }
                            // Null when no row had the uid at send time; the flags are still set,
                            // but nothing is saved to the local store.
                            if (target != null) {
                                AttentionBlackDao.saveAttention(target.getUid(), target.getLevel(),
                                        target.getNickname(), target.getHeadUrl(), target.getIsMaster());
                            }
                            notifyDataSetChanged();

                        } else {
                            // A nonzero status shows the server's message; an unparsable body
                            // shows the network error text instead.
                            ToastUtils.showText(context, bean.getMessage());
                        }
                    } else {
                        ToastUtils.showRes(context, R.string.content_tip_net_error);
                    }

                    break;
                case requestCodRemoveConcern:
                    BaseBean bean1 = BaseBean.parser(content);
                    if(bean1 != null) {
                        if(bean1.getStatus().equals("0")) {
                            for(int i = 0 ; i < videos.size() ; i++) {
                                if(videos.get(i).getUid().equals(targetUid)) {
                                    videos.get(i).setIsConcerned("0");
                                }
                            }
                            // Deleting from the local store is what turns the follow icon back to
                            // unfollowed on the next bind.
                            AttentionBlackDao.deleteAttention(targetUid);
                            notifyDataSetChanged();

                        } else {
                            ToastUtils.showText(context, bean1.getMessage());
                        }
                    } else {
                        ToastUtils.showRes(context, R.string.content_tip_net_error);
                    }
                    break;
                case requestCodAddCollection:
                    BaseBean bean2 = BaseBean.parser(content);
                    if (bean2 != null) {
                        // For collection requests a nonzero status is not reported to the user;
                        // only an unparsable body shows a toast.
                        if (bean2.getStatus().equals("0")) {
                            target.setIsCollected(1);
                            notifyDataSetChanged();
                            ToastUtils.showRes(context, R.string.content_tip_collection_already);
                        }
                    } else {
                        ToastUtils.showRes(context, R.string.content_tip_net_error);
                    }
                    break;
                case requestCodRemoveCollection:
                    BaseBean bean3 = BaseBean.parser(content);
                    if (bean3 != null) {
                        if (bean3.getStatus().equals("0")) {
                            target.setIsCollected(0);
                            notifyDataSetChanged();
                            ToastUtils.showRes(context, R.string.content_tip_operation_success);
                        }
                    } else {
                        ToastUtils.showRes(context, R.string.content_tip_net_error);
                    }
                    break;
            }
        }

        @Override
        public void onFailure(int statusCode, int requestCode,
                              String content, Throwable error) {
            // Every request code gets the same network error toast, and no row or store entry
            // changes.
            ToastUtils.showRes(context, R.string.content_tip_net_error);
        }

        @Override
        public void onFinish(int statusCode) {

        }
    }

    /**
     * The row at position is captured in the listener before the post; the response updates it.
     */
    final void addCollection(String liveId, int position) {
        collectPosition = position;

        // position must be a valid index, since videos.get throws otherwise; the same type value
        // is sent here and in removeCollection.
        AbRequestParams params = new AbRequestParams();
        params.put("uid", KLApplication.getUserInfo().uid);
        params.put("collectionId", liveId);
        params.put("type", "5");
        ActionResponseListener listener = new ActionResponseListener();
        listener.target = videos.get(position);
        http.post("http://app.service.example/collection/add.do", requestCodAddCollection, params,
                listener);
    }

    private void removeCollection(String liveId, int position) {
        collectPosition = position;

        AbRequestParams params = new AbRequestParams();
        params.put("uid", KLApplication.getUserInfo().uid);
        params.put("collectionId", liveId);
        params.put("type", "5");
        ActionResponseListener listener = new ActionResponseListener();
        listener.target = videos.get(position);
        http.post("http://app.service.example/collection/delete.do", requestCodRemoveCollection, params,
                listener);
    }

    /**
     * The uid and its row are captured in the listener when the request is sent; the follow
     * handlers use them rather than selectedPosition.
     */
    final void addConcern(String id) {
        AbRequestParams params = new AbRequestParams();
        params.put("account_id", KLApplication.getUserInfo().uid);
        params.put("concerned_account_id", id);
        ActionResponseListener listener = new ActionResponseListener();
        listener.targetUid = id;
        // findByUid returns the first row with this uid, or null if the list holds none.
        listener.target = findByUid(id);
        http.post("http://app.service.example/concern/add.do", requestAddConcern, params,
                listener);
    }

    final void removeConcern(String id) {
        AbRequestParams params = new AbRequestParams();
        params.put("account_id", KLApplication.getUserInfo().uid);
        params.put("concerned_account_id", id);
        ActionResponseListener listener = new ActionResponseListener();
        listener.targetUid = id;
        http.post("http://app.service.example/concern/delete.do", requestCodRemoveConcern, params,
                listener);
    }

    /**
     * Linear scan returning the first row whose uid equals the argument, or null when none does.
     */
    private VideoLiveVideos findByUid(String uid) {
        for (VideoLiveVideos v : videos) {
            if (v.getUid().equals(uid)) {
                return v;
            }
        }
        return null;
    }

    public void setShareContent(ShareContentBean shareContent) {
        this.shareContent = shareContent;
    }

    /** Copies the praise and watch counts of v into the row with its id; the caller refreshes. */
    public void updateVideo(VideoLiveVideos v) {
        // Every row with a matching id is updated, not only the first; no notifyDataSetChanged is
        // called here.
        for (VideoLiveVideos u : videos) {
            if (u.get_id().equals(v.get_id())) {
                u.setPraise(v.getPraise());
                u.setWatchCount(v.getWatchCount());
            }
        }
    }

    /**
     * Declared with Object, so List.remove(Object) runs: an Integer argument is matched by equals,
     * not taken as an index. No refresh is issued.
     */
    public void remove(Object i) {
        videos.remove(i);
    }

    public void updateCounts(VideoLiveVideos news) {
        // Same matching and copying as updateVideo, praise and watch counts into every row sharing
        // the id, with no refresh.
        for (int i = 0; i < videos.size(); i++) {
            VideoLiveVideos live = videos.get(i);
            if (live.get_id().equals(news.get_id())) {
                live.setPraise(news.getPraise());
                live.setWatchCount(news.getWatchCount());
            }
        }
    }

}
