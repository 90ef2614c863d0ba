/*
 * Shows a list of VideoLiveVideos rows and lets a row be added to or removed from the user's
 * collection over HTTP. getView inflates a row once, keeps its views in a ViewHolder stored as the
 * row's tag, and rebinds the fields on each call so recycled rows do not keep stale state.
 * addToCollection and removeFromCollection first store the row index in the shared position field,
 * then post a request whose CollectResponseListener copies that index when it is built. When the
 * reply has status "0", the listener flips the item's collected flag and calls
 * notifyDataSetChanged, and getView then redraws the icon.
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
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.ToastUtil;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;

import org.kymjs.kjframe.KJBitmap;

import java.util.List;

/**
 * 达人视频列表适配器
 */
public class MasterVideoListAdapter extends BaseAdapter {

    // 当前收藏操作对应的列表位置
    private int position=0;
    /**
     * One listener instance, built with this adapter, serves the share area of every row; rows are
     * told apart only by the position tag set at the end of getView.
     */
    View.OnClickListener shareClickListener= new MasterVideoItemClickListener(this);
    private AbHttpUtil httpUtil;
    Context context;
    /**
     * Held by reference, not copied, so collected-flag updates from CollectResponseListener also
     * change the caller's objects; getCount reads its size, so it must not be null.
     */
    List<VideoLiveVideos> videos;
    /**
     * Prepended to picture values that do not start with "http"; it stays null until
     * setImagePrefix is called.
     */
    private String imagePrefix;

    private ShareContentBean shareContent;


    public MasterVideoListAdapter(Context context, List<VideoLiveVideos> videos){
        this.context = context;
        this.videos = videos;
        this.httpUtil = AbHttpUtil.getInstance(context);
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
        // The id is just the position, so it changes whenever items are inserted or removed before
        // it.
        return position;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null entry still yields a row, but only the default collect icon and the position tag
        // are bound; the other views keep what they last showed.
        VideoLiveVideos vo = videos.get(position);

        if (convertView == null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.master_video_list_item, null);
            holder = new ViewHolder();
            holder.liveIcon = (ImageView) convertView.findViewById(R.id.master_video_list_item_live_iv);
            holder.collectIcon = (ImageView) convertView.findViewById(R.id.imageview_collect);
            holder.typeText = (TextView) convertView.findViewById(R.id.master_video_list_item_type_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.master_video_list_item_status_tv);

            holder.titleText = (TextView) convertView.findViewById(R.id.master_video_list_item_title_tv);
            holder.tagText = (TextView) convertView.findViewById(R.id.master_video_list_item_tag_tv);
            holder.viewsText = (TextView) convertView.findViewById(R.id.master_video_list_item_views_tv);
            holder.praiseText = (TextView) convertView.findViewById(R.id.master_video_list_item_zambia_tv);
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.master_video_list_item_share_rl);
            holder.shopText1 = (TextView) convertView.findViewById(R.id.live_list_item_shop_tv1);
            holder.shopText2 = (TextView) convertView.findViewById(R.id.live_list_item_shop_tv2);
            //对分享按钮添加点击事件
            holder.shareLayout.setOnClickListener(shareClickListener);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset before binding so a recycled row does not keep the previous item's filled icon.
        holder.collectIcon.setImageResource(R.drawable.ico_living_list_collect_nor);
        if(vo != null){
            // A value starting with "http" is used as a full URL; anything else is appended to
            // imagePrefix. Both calls pass the helper's placeholder resource for both image slots.
            if(vo.getPic() != null && vo.getPic().startsWith("http")){
                KJBitmap.create().b(holder.liveIcon, vo.getPic(), ImageUrlHelper.getInstance(context).getPlaceholderRes(), ImageUrlHelper.getInstance(context).getPlaceholderRes());
            }else{
                KJBitmap.create().b(holder.liveIcon,imagePrefix + (vo != null?vo.getPic():null), ImageUrlHelper.getInstance(context).getPlaceholderRes(), ImageUrlHelper.getInstance(context).getPlaceholderRes());
            }

            // Any value other than 0 counts as collected and shows the pressed icon.
            if (vo.getIsCollected() == 0) {
                holder.collectIcon.setImageResource(R.drawable.ico_living_list_collect_nor);
            } else {
                holder.collectIcon.setImageResource(R.drawable.ico_living_list_collect_pre);
            }

            holder.titleText.setText(vo.getTitle());
            // Only a flag equal to the string "0" takes the live branch; null or any other value
            // takes the duration branch. Each branch sets the visibility of both shop labels, so a
            // recycled row cannot keep the other branch's label. Live rows use shopText2 and other
            // rows use shopText1, and either one appears when at least one of the two product
            // flags is 1.
            if(vo.getHasFinished() != null&&vo.getHasFinished().equals("0")){
                holder.typeText.setText("直播LIVE");
                holder.typeText.setBackgroundResource(R.drawable.town_transparent_round_shape);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.shopText1.setVisibility(View.GONE);
                if (vo.getHasProduct() == 1 || vo.getHasProduct2() == 1) {
                    holder.shopText2.setVisibility(View.VISIBLE);
                } else {
                    holder.shopText2.setVisibility(View.GONE);
                }



            }else{
                // A duration of 0 is shown as "00:00" without calling the formatter; setPadding
                // takes pixels here, 14 left and right and 3 top and bottom.
                holder.typeText.setText(vo.getDuration()==0 ? "00:00" : TimeFormatter.getInstance().formatDuration(vo.getDuration()));
                holder.typeText.setBackgroundResource(R.drawable.blue_transparent_round_shape);
                holder.typeText.setPadding(14, 3, 14, 3);
                holder.statusText.setVisibility(View.GONE);
                holder.shopText2.setVisibility(View.GONE);

                if (vo.getHasProduct() == 1 || vo.getHasProduct2() == 1) {
                    holder.shopText1.setVisibility(View.VISIBLE);
                } else {
                    holder.shopText1.setVisibility(View.GONE);
                }

            }
            holder.viewsText.setText(vo.getWatchCount());
            holder.praiseText.setText(vo.getPraise());
            holder.tagText.setText(vo.getTags());
        }
        // The share listener is one object shared by all rows, so this tag is what ties a tap to
        // this row; rewriting it on every bind stops a recycled view from carrying its earlier
        // index.
        holder.shareLayout.setTag(position);
        return convertView;
    }
    public void setImagePrefix(String prefix){
        this.imagePrefix = prefix;
    }

    public void setShareContent(ShareContentBean shareContent){
        this.shareContent = shareContent;
    }

    private static class ViewHolder{
        public ImageView liveIcon;
        public ImageView collectIcon;
        public TextView   typeText;
        public TextView   statusText;
        public TextView   titleText;
        public TextView   tagText;
        public TextView   viewsText;
        public TextView   praiseText;
        public RelativeLayout shareLayout;//分享布局
        public TextView   shopText1;
        public TextView   shopText2;
    }
    /**
     * Handles both collection requests: requestCode 25 is add and 26 is remove, matching the codes
     * passed to httpUtil.post. The result is written to the index that the shared position field
     * held when this listener was created.
     */
    class CollectResponseListener extends AbStringHttpResponseListener {
        /**
         * Copied at construction, which both request methods do right after setting position. If
         * row 3 is added and then row 5 before the first reply, the two listeners hold 3 and 5,
         * and each reply updates its own row.
         */
        private final int itemPosition = position;

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onSuccess(int statusCode, int requestCode, String content) {
            switch(requestCode){
                case 25: //加入收藏
                {
                    BaseBean baseBean = BaseBean.parser(content);
                    if(baseBean != null){
                        // Only status "0" changes the item. Any other status shows no message, and
                        // a reply that cannot be parsed shows the network error toast.
                        if(baseBean.getStatus().equals("0")){
                            videos.get(itemPosition).setIsCollected(1);
                            notifyDataSetChanged();

                            ToastUtil.show(context, R.string.content_tip_collection_already);
                        }
                    }else{
                        ToastUtil.show(context, R.string.content_tip_net_error);
                    }
                    break;
                }
                case 26://取消收藏
                {
                    BaseBean baseBean = BaseBean.parser(content);
                    if(baseBean != null){
                        if(baseBean.getStatus().equals("0")){
                            videos.get(itemPosition).setIsCollected(0);
                            notifyDataSetChanged();
                            ToastUtil.show(context, R.string.content_tip_collection_already);
                        }
                    }else{
                        ToastUtil.show(context, R.string.content_tip_net_error);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onFailure(int statusCode, int requestCode, String content, Throwable error) {
            // A failed request with either code ends here and leaves the item's flag as it was.
            ToastUtil.show(context, R.string.content_tip_net_error);
        }
    }
    /**
     * 收藏操作
     * @param modelId 模块ID(课程ID、视频ID等)
     * @param what 列表中的位置
     */

    final void addToCollection(String modelId, int what){
        // Must be set before the listener is created on the post line, because the listener copies
        // position while it is being built.
        this.position = what;
        AbRequestParams params = new AbRequestParams();
        // The admin user is dereferenced directly, so getAdminUser must return a user when this
        // runs.
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", modelId);
        // Add and remove send the same three parameters; only the endpoint and request code
        // differ.
        params.put("type", "5");
        httpUtil.post("http://api.videoapp.example/collection/add.do", 25, params, new CollectResponseListener());
    }

    /**
     * 取消收藏
     * @param model 模块ID(课程ID、视频ID等)
     * @param what 列表中的位置
     */
    private void removeFromCollection(String model, int what){
        // Same order as addToCollection: position is set before the listener copies it, and code
        // 26 selects the remove branch.
        this.position = what;
        AbRequestParams params = new AbRequestParams();
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("collectionId", model);
        params.put("type", "5");
        httpUtil.post("http://api.videoapp.example/collection/delete.do", 26, params, new CollectResponseListener());
    }



}
