/*
 * Binds a list of live-video entries to rows built from live_list_item and sends the collect and
 * follow requests for those rows. getView reuses each row's views through a ViewHolder, fills them
 * from a VideoLiveVideos bean, and puts that bean and its position into view tags so that the one
 * shared click listener can tell which row was tapped. The request methods post through a single
 * AbHttpUtil, each with a fresh ActionResponseListener that holds the item it was sent for. The
 * listener picks its work by request code (25, 26, 13, 14), changes the list or AttentionBlackDao,
 * and then calls notifyDataSetChanged. The list is held by reference, so the caller and this
 * adapter share it.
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
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.KJBitmap;

import java.util.List;

public class VideoLiveAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy, so outside changes show up here. clearVideos,
     * removeVideo, updateVideo and setVideoList change it without calling notifyDataSetChanged, so
     * the caller must refresh the view.
     */
    List<VideoLiveVideos> videoList;
    Context context;
    /**
     * Prefix joined to relative picture and avatar paths. setImageBaseUrl can replace it, and the
     * new value is used from the next getView on.
     */
    private String imageBaseUrl;
    // position of the item whose uploader is being followed or unfollowed
    int position;
    private AbHttpUtil httpUtil;
    private ShareContentBean shareContent;


    public VideoLiveAdapter(Context context, List<VideoLiveVideos> videoList, String imageBaseUrl) {
        super();
        this.context = context;
        this.videoList = videoList;
        this.imageBaseUrl = imageBaseUrl;
        // Fetched once with the constructor's context. All four request methods post through this
        // one instance.
        httpUtil = AbHttpUtil.getInstance(context);
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so a row's id changes when an earlier entry is removed.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final VideoLiveVideos bean = videoList.get(position);
        // Rows are inflated only when no recycled view is given. Inflating with a null parent
        // means the root's layout params from the XML are not applied.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.live_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headerIv = (RoundedImageView) convertView
                    .findViewById(R.id.live_list_item_header_iv);
            viewHolder.usernameTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_username_tv);
            viewHolder.signTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_sign_tv);
            viewHolder.attentionIv = (ImageView) convertView
                    .findViewById(R.id.live_list_item_attention_tv);
            viewHolder.liveIv = (ImageView) convertView
                    .findViewById(R.id.live_list_item_live_iv);
            viewHolder.collectIv = (ImageView) convertView
                    .findViewById(R.id.imageview_collect);
            viewHolder.typeTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_type_tv);
            viewHolder.statusTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_status_tv);
            viewHolder.titleTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_title_tv);
            viewHolder.tagTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_tag_tv);
            viewHolder.viewsTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_views_tv);
            viewHolder.praiseTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_zambia_tv);
            viewHolder.shareTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_share_tv);
            viewHolder.shareLayout = (RelativeLayout) convertView
                    .findViewById(R.id.live_list_item_share_rl);
            viewHolder.shopTv = (TextView) convertView
                    .findViewById(R.id.live_list_item_shop_tv2);
            // Listeners are set only once, when the view is created. Each later bind passes the
            // row's current data through the tags set further down, not through new listeners.
            viewHolder.shareLayout.setOnClickListener(clickListener);
            viewHolder.attentionIv.setOnClickListener(clickListener);
            viewHolder.headerIv.setOnClickListener(clickListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (bean != null) {
            // A recycled row still shows the last item's images, so they are reset before the new
            // picture loads.
            viewHolder.liveIv.setImageResource(R.drawable.bg_wd_personal_top); // 复位
            viewHolder.collectIv.setImageResource(R.drawable.ico_living_list_collect_nor); // 复位

            // photo
            String url = null;
            if (bean.getPic() == null || !bean.getPic().startsWith("http")) {
                url = imageBaseUrl + bean.getPic();
            } else {
                url = bean.getPic();
            }
            // The default image is used both while the picture loads and when loading fails.
            KJBitmap
                    .b().b(viewHolder.liveIv,
                    url,
                    ImageUrlHelper.getInstance(context).getDefaultImage(),
                    ImageUrlHelper.getInstance(context).getDefaultImage());

            // action
            bean.getBuyurl();
            LogUtils.log(bean.getTitle() + " bean.getType()=" + bean.getType() + "----bean.getPlayType()=" + bean.getPlayType());
            // The shop label shows when either product flag equals 1. For example hasProduct 0
            // with hasProduct2 1 still shows it.
            if (bean.getHasProduct() == 1 || bean.getHasProduct2() == 1) {
                viewHolder.shopTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.shopTv.setVisibility(View.GONE);
            }
            // Only 0 counts as not collected; any other value shows the filled icon. The response
            // handler sets this field to 1 or 0 after a collect or uncollect.
            if (bean.getIsCollected() == 0) {
                viewHolder.collectIv.setImageResource(R.drawable.ico_living_list_collect_nor);
            } else {
                viewHolder.collectIv.setImageResource(R.drawable.ico_living_list_collect_pre);
            }

            // title
            viewHolder.titleTv.setText(bean.getTitle().replace("\n", " "));
            // Every row gets the same fixed live label and the same background, whatever the
            // bean's type.
            viewHolder.typeTv.setText("直播" + "LIVE");
            viewHolder.typeTv.setBackgroundResource(R.drawable.town_transparent_round_shape);
            viewHolder.statusTv.setVisibility(View.VISIBLE);

            // username
            viewHolder.usernameTv.setText(bean.getNickname());
            /**
             * 设置头像
             */
            String headUrl = ImageUrlHelper
                    .instance().buildUrl(imageBaseUrl + bean.getHeadUrl());

            // Unlike the cover picture, the avatar path always gets imageBaseUrl in front before
            // buildUrl, even if it already starts with http.
            KJBitmap
                    .b().b(viewHolder.headerIv,
                    headUrl,
                    R.drawable.avatar_shequ_left_unlogin,// 加载中的图片
                    R.drawable.avatar_shequ_left_unlogin);// 加载失败的图片
            // tag
            if (!Ex.String().isEmpty(bean.getTags())) {
                // An empty tag is set to "" on purpose, so a recycled row does not keep the last
                // item's tags.
                viewHolder.tagTv.setText(bean.getTags());
            } else {
                viewHolder.tagTv.setText("");
            }
            // sign
            if (Ex.String().isEmpty(bean.getUdesc())) {
                // With no description the row shows a string resource in its place.
                viewHolder.signTv.setText(R.string.empty_sign);
            } else {
                viewHolder.signTv.setText(bean.getUdesc());
            }
            // praise
            viewHolder.praiseTv.setText(bean.getPraise());
            // pv
            viewHolder.viewsTv.setText(bean.getWatchCount());
            // Keyed tags need application resource ids as keys, and Android rejects others. These
            // two color ids act only as separate keys: one holds the bean and the other the
            // position.
            viewHolder.attentionIv.setTag(R.color.black, bean);
            viewHolder.attentionIv.setTag(R.color.white, position);
            // The share area and avatar hold only the position, not the bean.
            viewHolder.shareLayout.setTag(position);
            viewHolder.headerIv.setTag(position);
            // The follow icon comes from the local AttentionBlackDao store, not from the bean's
            // isConcerned field. So the follow handlers must update that store for the icon to
            // change.
            if (!AttentionBlackDao.isAttention(bean.getUid())) {
                viewHolder.attentionIv
                        .setImageResource(R.drawable.btn_shequ_unattent);
            } else {
                viewHolder.attentionIv
                        .setImageResource(R.drawable.btn_shequ_attent);
            }
            // The follow button is hidden only on the logged-in user's own videos. When nobody is
            // logged in it is always shown.
            if (KLApplication.isLoggedIn() && KLApplication.getAdminUser().uid.equals(bean.getUid())) {
                viewHolder.attentionIv.setVisibility(View.GONE);
            } else {
                viewHolder.attentionIv.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * This runs as an instance initializer before the constructor body. It is one listener for all
     * rows and reads each row's data from the tags on the tapped view.
     */
    View.OnClickListener clickListener = new VideoLiveItemClickListener(this);
    private int collectPosition;

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    /**
     * Posts uid, collectionId and type "5" with request code 25. It reads the uid from the admin
     * user, so a logged-in user is expected. The item at pos is taken now, so the response updates
     * it even if the list changes meanwhile.
     */
    final void addCollection(String id, int pos) {
        // There is one shared slot for collect requests, but each request also carries the item it
        // was sent for, and its response updates that item.
        collectPosition = pos;
        ActionResponseListener listener = new ActionResponseListener();
        listener.item = videoList.get(pos);
        AbRequestParams params = new AbRequestParams();
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", id);
        params.put("type", "5");
        httpUtil.post("http://api.example/collection/add.do", 25, params,
                listener);
    }

    /**
     * Same as addCollection but with request code 26, which makes the handler set isCollected back
     * to 0.
     */
    private void removeCollection(String id, int pos) {
        collectPosition = pos;
        AbRequestParams params = new AbRequestParams();
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", id);
        params.put("type", "5");
        ActionResponseListener listener = new ActionResponseListener();
        listener.item = videoList.get(pos);
        httpUtil.post("http://api.example/collection/delete.do", 26, params,
                listener);
    }

    /**
     * Uses the shared position field, not a parameter, to choose the item. The caller must set
     * position to the tapped row's index first. The request uses code 13.
     */
    final void addConcern(String id) {
        AbRequestParams params = new AbRequestParams();
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", id);
        ActionResponseListener listener = new ActionResponseListener();
        listener.item = videoList.get(position);
        httpUtil.post("http://api.example/concern/add.do", 13, params,
                listener);
    }

    /**
     * 取消关注
     */
    final void removeConcern(String id) {
        // Mirrors addConcern with request code 14, so the handler clears the follow state and
        // deletes the local record.
        AbRequestParams params = new AbRequestParams();
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", id);
        ActionResponseListener listener = new ActionResponseListener();
        listener.item = videoList.get(position);
        httpUtil.post("http://api.example/concern/delete.do", 14, params,
                listener);
    }

    /**
     * One holder per inflated row, stored as the row's plain tag. This is separate from the keyed
     * tags set on the child views.
     */
    private static class ViewHolder {
        public RoundedImageView headerIv;
        public TextView usernameTv;
        public TextView signTv;
        public ImageView attentionIv;
        public ImageView liveIv;
        public ImageView collectIv;
        public TextView typeTv;
        public TextView statusTv;
        public TextView titleTv;
        public TextView tagTv;
        public TextView viewsTv;
        public TextView praiseTv;
        public TextView shareTv;
        public RelativeLayout shareLayout;
        public TextView shopTv;

    }

    /**
     * An inner class, so it can reach videoList, context and notifyDataSetChanged. Each request
     * builds its own instance, so overlapping requests do not share an item.
     */
    class ActionResponseListener extends AbStringHttpResponseListener {
        // the item the request was sent for
        VideoLiveVideos item;

        @Override
        public void onStart(int requestCode) {

        }

        @Override
        public void onSuccess(int statusCode, int requestCode, String content) {
            // requestCode is the number passed to httpUtil.post by the request method, so every
            // code here must match one of those calls.
            switch (requestCode) {
                /** 收藏 */
                case 25:

                    // A null parse result gives the network-error toast. A parsed reply with a
                    // status other than "0" does nothing here, while the follow cases show the
                    // server's message.
                    BaseBean aBean = BaseBean.parser(content);
                    if (aBean != null) {
                        if (aBean.getStatus().equals("0")) {
                            // The item was captured when the request was sent.
                            item.setIsCollected(1);
                            notifyDataSetChanged();
                            ToastUtils.show(context, R.string.content_tip_collection_already);
                        }
                    } else {
                        ToastUtils.show(context, R.string.content_tip_net_error);
                    }
                    break;
                /** 取消收藏 */
                case 26:

                    BaseBean cBean = BaseBean.parser(content);
                    if (cBean != null) {
                        if (cBean.getStatus().equals("0")) {
                            item.setIsCollected(0);
                            notifyDataSetChanged();
                            ToastUtils.show(context, R.string.content_tip_collection_already);
                        }
                    } else {
                        ToastUtils.show(context, R.string.content_tip_net_error);
                    }
                    break;
                case 13:
                    BaseBean baseBean = BaseBean.parser(content);
                    if (baseBean != null) {
                        if (baseBean.getStatus().equals("0")) {
                            // Following applies to every row by the same uploader. For example,
                            // three videos whose uid equals the item's uid all get isConcerned
                            // "1".
                            for (int i = 0; i < videoList.size(); i++) {
                                // This reads the item carried by the request, captured when the
                                // request was sent.
                                if (videoList.get(i).getUid().equals(item.getUid())) {
                                    videoList.get(i).setIsConcerned("1");
                                }
                            }
                            // Saving to the local store is what turns the follow icon on, since
                            // getView checks AttentionBlackDao.
                            AttentionBlackDao.saveAttention(item.getUid(), item.getLevel(), item.getNickname(), item.getHeadUrl(), item.getIsMaster());
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showText(context, baseBean.getMessage());
                        }
                    } else {
                        ToastUtils.show(context, R.string.content_tip_net_error);
                    }
                    break;
                case 14:
                    BaseBean baseBean1 = BaseBean.parser(content);
                    if (baseBean1 != null) {
                        if (baseBean1.getStatus().equals("0")) {
                            for (int i = 0; i < videoList.size(); i++) {
                                if (videoList.get(i).getUid().equals(item.getUid())) {
                                    videoList.get(i).setIsConcerned("0");
                                }
                            }
                            // Deleting the local record turns the icon back to unfollowed on the
                            // next getView.
                            AttentionBlackDao.deleteAttention(item.getUid());
                            notifyDataSetChanged();
                        } else {
                            ToastUtils.showText(context, baseBean1.getMessage());
                        }
                    } else {
                        ToastUtils.show(context, R.string.content_tip_net_error);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFinish(int requestCode) {

        }

        @Override
        public void onFailure(int statusCode, int requestCode, String content,
                              Throwable error) {
            // Any transport failure gives the same toast whatever the request code, and leaves the
            // item and the local store unchanged.
            ToastUtils.show(context, R.string.content_tip_net_error);
        }
    }


    /**
     * Clears the shared list in place, so the caller's list is emptied too.
     */
    public void clearVideos() {
        videoList.clear();
    }

    /**
     * Entries are matched by get_id, and any entry with that id is a target for removal.
     */
    public void removeVideo(VideoLiveVideos v) {
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).get_id().equals(v.get_id())) {
                videoList.remove(i);
            }
        }
    }

    /**
     * Only the praise and watch counts are copied onto matching entries. The given object is never
     * put into the list.
     */
    public void updateVideo(VideoLiveVideos v) {
        for (int i = 0; i < videoList.size(); i++) {
            VideoLiveVideos u = videoList.get(i);
            if (u.get_id().equals(v.get_id())) {
                u.setPraise(v.getPraise());
                u.setWatchCount(v.getWatchCount());
            }
        }
    }


    /**
     * Swaps the reference without notifying, so the caller should call notifyDataSetChanged after
     * this.
     */
    public void setVideoList(List<VideoLiveVideos> videoList) {
        this.videoList = videoList;
    }

    /**
     * Stores the given share content. getView does not read it.
     */
    public void setShareContent(ShareContentBean shareContent) {
        this.shareContent = shareContent;
    }
}
