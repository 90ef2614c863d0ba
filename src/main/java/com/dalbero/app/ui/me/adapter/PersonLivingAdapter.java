/*
 * Binds PersonLivingBean entries to recycled list rows showing a cover, the collect state, a
 * duration or preview time, tags, and view and praise counts. By default, taps on the cover and
 * share area go to ItemClickListener, which rejects fast clicks and sends a logged-out user to
 * login. For an uncollected item it posts an add-to-collection request; the four-argument
 * constructor swaps in the caller's listener instead. Each request stores its row in pendingIndex,
 * and LiveAdapterResponseListener reads it back when a flag 25 or 26 reply reports status "0",
 * updates isCollected on that bean and refreshes the list so getView redraws the icon.
 */
package com.dalbero.app.ui.me.adapter;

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
import com.dalbero.app.ui.me.bean.PersonLivingBean;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;

import java.util.List;

import org.kymjs.kjframe.b_2;

/**
 * 直播
 * 
 */
public class PersonLivingAdapter extends BaseAdapter {

	Context context;
	/**
	 * Held by reference: getCount and getView read the caller's list directly, and the collection
	 * responses write isCollected into its beans.
	 */
	List<PersonLivingBean> livingList;
	private int pendingFlag;
	/**
	 * Row index of the latest addCollection or removeCollection call; onSuccess uses it to find
	 * the bean to update, so it reflects only the most recent request.
	 */
	private int pendingIndex;
	private AbHttpUtil httpUtil;
	/**
	 * Prefix for relative picture paths; getView prepends it to any picUrl that does not contain
	 * "http".
	 */
	private String imageBaseUrl;
	private ShareContentBean shareContent;
	private View.OnClickListener clickListener;

	public PersonLivingAdapter(Context context, List<PersonLivingBean> liveingList, String imageBaseUrl) {
		this.context = context;
		this.livingList = liveingList;
		this.imageBaseUrl = imageBaseUrl;

		httpUtil = AbHttpUtil.getInstance(context);
	}

	/**
	 * Field initializers run before this body, so the default ItemClickListener is built first and
	 * then replaced by clickListener; passing null leaves the cover and share views with no click
	 * handler.
	 */
	public PersonLivingAdapter(Context context, List<PersonLivingBean> liveingList, String imageBaseUrl, View.OnClickListener clickListener) {
		this.context = context;
		this.livingList = liveingList;
		this.imageBaseUrl = imageBaseUrl;

		httpUtil = AbHttpUtil.getInstance(context);
		// 传入的监听器替换默认的点击处理
		this.itemClickListener = clickListener;
	}

	@Override
	public int getCount() {
		return livingList.size();
	}

	@Override
	public Object getItem(int position) {
		return livingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonLivingBean live = livingList.get(position);
		VideoLiveViewHolder videoLiveViewHolder;
		// Child views are looked up once per newly inflated row; recycled rows reuse the holder
		// stored in the row's tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.person_living_list_item, null);
			videoLiveViewHolder = new VideoLiveViewHolder();
			videoLiveViewHolder.cover = (ImageView) convertView.findViewById(R.id.live_list_item_live_iv);
			videoLiveViewHolder.collectIcon = (ImageView) convertView.findViewById(R.id.imageview_collect);
			videoLiveViewHolder.typeText = (TextView) convertView.findViewById(R.id.live_list_item_type_tv);
			// The type label's inflated layout params are kept so a non-preview row can restore
			// them after a preview row replaced them.
			videoLiveViewHolder.typeParams = videoLiveViewHolder.typeText.getLayoutParams();
			videoLiveViewHolder.statusText = (TextView) convertView.findViewById(R.id.live_list_item_status_tv);
			videoLiveViewHolder.titleText = (TextView) convertView.findViewById(R.id.live_list_item_title_tv);
			videoLiveViewHolder.tagText = (TextView) convertView.findViewById(R.id.live_list_item_tag_tv);
			videoLiveViewHolder.viewsText = (TextView) convertView.findViewById(R.id.live_list_item_views_tv);
			videoLiveViewHolder.zambiaText = (TextView) convertView.findViewById(R.id.live_list_item_zambia_tv);
			videoLiveViewHolder.shareText = (TextView) convertView.findViewById(R.id.live_list_item_share_tv);
			videoLiveViewHolder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.live_list_item_share_rl);
			videoLiveViewHolder.shopText = (TextView) convertView.findViewById(R.id.live_list_item_shop_tv1);
			// Bound once at inflation because the listener is the same object for every row; the
			// position it needs is put in the tag on each bind instead.
			videoLiveViewHolder.shareLayout.setOnClickListener(itemClickListener);
			convertView.setTag(videoLiveViewHolder);
		} else {
			videoLiveViewHolder = (VideoLiveViewHolder) convertView.getTag();
		}
		// The placeholder cover and the uncollected icon are set on every bind because a recycled
		// row still shows the previous item's image and state.
		videoLiveViewHolder.cover.setImageResource(R.drawable.bg_wd_personal_top);
		videoLiveViewHolder.cover.setOnClickListener(itemClickListener);
		// The cover keeps its position under a resource-id key, while the share layout keeps it as
		// its plain tag, which ItemClickListener reads as an Integer.
		videoLiveViewHolder.cover.setTag(R.id.live_list_item_live_iv, position);
		videoLiveViewHolder.shareLayout.setTag(position);
		videoLiveViewHolder.collectIcon.setImageResource(R.drawable.ico_living_list_collect_nor);
		if (live != null) {
			// isCollected 0 means not collected; any other value shows the selected icon.
			if (live.isCollected == 0) {
				videoLiveViewHolder.collectIcon.setImageResource(R.drawable.ico_living_list_collect_nor);
			} else {
				videoLiveViewHolder.collectIcon.setImageResource(R.drawable.ico_living_list_collect_pre);
			}
			if (live != null && !Ex.String().isEmpty(live.picUrl)) {
				// A picUrl containing "http" anywhere is used as is; otherwise it is treated as
				// relative, e.g. "live/a.jpg" becomes imageBaseUrl + "live/a.jpg".
				String url = live.picUrl.contains("http") ? live.picUrl : imageBaseUrl + live.picUrl;

				b_2.b().b(videoLiveViewHolder.cover, url, ImageUrlHelper.getInstance(context).getDefaultImageRes(), ImageUrlHelper.getInstance(context).getDefaultImageRes());

				ViewGroup.LayoutParams layoutParams = videoLiveViewHolder.cover.getLayoutParams();
				// Gives a 640:360 cover for the screen width less 20 dp, multiplying before
				// dividing to limit integer truncation; e.g. 1080 px wide with 20 dp = 60 px gives
				// (1080 - 60) * 360 / 640 = 573.
				layoutParams.height = (Ex.Device(context).getResolutionWidth() - Ex.T().getDip2Px(context, 20.0F)) * 360 / 640;
				videoLiveViewHolder.cover.setLayoutParams(layoutParams);

			}
			String buyUrl = live.buyUrl;

			// hasProduct 1 shows the shop label; any other value hides it, which also clears it
			// from a recycled row.
			if (live.hasProduct == 1)
				videoLiveViewHolder.shopText.setVisibility(View.VISIBLE);
			else videoLiveViewHolder.shopText.setVisibility(View.GONE);
			videoLiveViewHolder.titleText.setText(live.title);
			// Type "2" is a scheduled preview: its label shows the formatted begin time, or
			// "00:00" when beginTime is the empty string.
			if ("2".equals(live.type)) {
				videoLiveViewHolder.typeText.setText("".equals(live.beginTime) ? "00:00" : ("预告|" + CommonUtil.formatShortDate(live.beginTime)));

				videoLiveViewHolder.typeText.setBackgroundResource(R.drawable.transparent_black_bg_left_round_shape);
				videoLiveViewHolder.typeText.setPadding(14, 3, 14, 3);
				// A fresh wrap-content params object pins the label to the parent's right edge
				// with a 20 px top margin, replacing the inflated params for this row.
				RelativeLayout.LayoutParams layoutParams_videoLiveViewHolder = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams_videoLiveViewHolder.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams_videoLiveViewHolder.rightMargin = 0;
				layoutParams_videoLiveViewHolder.topMargin = 20;
				videoLiveViewHolder.typeText.setLayoutParams(layoutParams_videoLiveViewHolder);
			} else {
				// Other types show the formatted duration, or "00:00" for a zero duration, and
				// restore the params saved at inflation so a row reused from a preview loses the
				// right-aligned placement.
				videoLiveViewHolder.typeText.setText(live.duration == 0 ? "00:00" : TimeFormatter.getInstance().formatDuration(live.duration));
				videoLiveViewHolder.typeText.setBackgroundResource(R.drawable.blue_transparent_round_shape);
				videoLiveViewHolder.typeText.setLayoutParams(videoLiveViewHolder.typeParams);
				videoLiveViewHolder.typeText.setPadding(14, 3, 14, 3);
			}

			videoLiveViewHolder.statusText.setVisibility(View.GONE);
			if (!Ex.String().isEmpty(live.tags)) {
				videoLiveViewHolder.tagText.setText(live.tags);
			} else {
				videoLiveViewHolder.tagText.setText("");
			}
			// Concatenating with "" turns the count into a String for setText.
			videoLiveViewHolder.viewsText.setText("" + live.watchCount);
			videoLiveViewHolder.zambiaText.setText("" + live.praise);
		}

		return convertView;
	}

	public void setImageBaseUrl(String imageBaseUrl) {
		this.imageBaseUrl = imageBaseUrl;
	}

	public void setLivingList(List<PersonLivingBean> livingList) {
		// Replaces the list reference without notifying; call notifyDataSetChanged afterwards to
		// redraw.
		this.livingList = livingList;
	}

	/**
	 * Its initializer runs before either constructor body, which is why the four-argument
	 * constructor can overwrite it.
	 */
	View.OnClickListener itemClickListener = new ItemClickListener(this);

	private static class VideoLiveViewHolder {
		public ImageView cover;
		public ImageView collectIcon;
		public TextView typeText;
		public ViewGroup.LayoutParams typeParams;
		public TextView statusText;
		public TextView titleText;
		public TextView tagText;
		public TextView viewsText;
		public TextView zambiaText;
		public TextView shareText;
		public RelativeLayout shareLayout;
		public TextView shopText;
	}

	/**
	 * Records the row in pendingIndex and posts with flag 25, which onSuccess matches to set
	 * isCollected to 1 on that row.
	 */
	final void addCollection(String collectionId, int index) {
		pendingIndex = index;
		// 请求添加收藏接口
		AbRequestParams params = new AbRequestParams();
		params.put("uid", KLApplication.getAdminUser().uid);
		params.put("collectionId", collectionId);
		params.put("type", "5");
		httpUtil.post("http://api.example/collection/add.do", 25, params, new LiveAdapterResponseListener());
	}

	/**
	 * Counterpart of addCollection: flag 26 makes onSuccess set isCollected back to 0 for
	 * pendingIndex.
	 */
	private void removeCollection(String collectionId, int index) {
		pendingIndex = index;
		// 请求取消收藏接口
		AbRequestParams params = new AbRequestParams();
		params.put("uid", KLApplication.getAdminUser().uid);
		params.put("collectionId", collectionId);
		params.put("type", "5");
		httpUtil.post("http://api.example/collection/delete.do", 26, params, new LiveAdapterResponseListener());
	}

	/**
	 * Posts with flag 13; onSuccess has no case for 13 or 14, so only a failure produces feedback,
	 * through the network-error toast.
	 */
	private void followUser(String uid) {
		// 请求关注用户接口
		AbRequestParams params = new AbRequestParams();
		params.put("account_id", KLApplication.getAdminUser().uid);
		params.put("concerned_account_id", uid);
		httpUtil.post("http://api.example/concern/add.do", 13, params, new LiveAdapterResponseListener());
	}

	private void unfollowUser(String uid) {
		// 请求取消关注用户接口
		AbRequestParams params = new AbRequestParams();
		params.put("account_id", KLApplication.getAdminUser().uid);
		params.put("concerned_account_id", uid);
		httpUtil.post("http://api.example/concern/delete.do", 14, params, new LiveAdapterResponseListener());
	}

	public void setShareContent(ShareContentBean shareContent) {
		this.shareContent = shareContent;
	}

	class LiveAdapterResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart(int flag) {
		}

		@Override
		public void onFailure(int statusCode, int flag, String content, Throwable error) {
			// Every failed request, whatever its flag, shows the same network-error toast.
			ToastUtils.show(context, R.string.content_tip_net_error);
		}

		@Override
		public void onFinish(int flag) {
		}

		@Override
		public void onSuccess(int statusCode, int flag, String content) {
			switch (flag) {
			case 25:
				// A null parse result is reported as a network error; a parsed reply whose status
				// is not "0" changes nothing and shows no message.
				BaseBean s3 = BaseBean.parser(content);
				if (s3 != null) {
					if (s3.getStatus().equals("0")) {
						livingList.get(pendingIndex).isCollected = 1;
						// notifyDataSetChanged makes the list call getView again, which redraws
						// this row's icon from the updated isCollected.
						notifyDataSetChanged();
						ToastUtils.show(context, R.string.content_tip_collection_already);
					}
				} else {
					ToastUtils.show(context, R.string.content_tip_net_error);
				}
				break;
			case 26:
				BaseBean s4 = BaseBean.parser(content);
				if (s4 != null) {
					if (s4.getStatus().equals("0")) {
						livingList.get(pendingIndex).isCollected = 0;
						notifyDataSetChanged();
						ToastUtils.show(context, R.string.content_tip_collection_already);
					}
				} else {
					ToastUtils.show(context, R.string.content_tip_net_error);
				}
				break;
			default:
				break;
			}
		}
	}

	public void removeItem(Object obj) {
		// Removes by equals and does not call notifyDataSetChanged, so the caller must refresh the
		// list afterwards.
		livingList.remove(obj);
	}

	public void scanItems(PersonLivingBean bean) {
		int sz = livingList.size();
		for (int i = 0; i < sz; i++) {

		}
	}

	static class ItemClickListener implements View.OnClickListener {
		final PersonLivingAdapter adapter;

		ItemClickListener(PersonLivingAdapter personlivingadapter) {
			adapter = personlivingadapter;
		}

		@Override
		public void onClick(View v)
		{
			// The fast-click check runs before the id switch, so a rapid tap on any bound view
			// shows the toast and is dropped.
			if(TimeFormatter.getInstance().isFastClick()){
				ToastUtils.show(adapter.context, R.string.content_tip_is_fast);
				return;
			}
			// Only the share layout's id has a case; a cover tap, which also reaches this
			// listener, goes no further.
			switch(v.getId()) {
				case R.id.live_list_item_share_rl:
					// A logged-out user is sent to login and no request is made.
					if(!KLApplication.isLoggedIn()) {
						KLApplication.startLogin(adapter.context, "");
						return;
					}
					// The Integer tag is the position set by getView on each bind, so it matches
					// the row currently shown even after recycling.
					int index = ((Integer)v.getTag()).intValue();
					// Only uncollected items trigger a request. Tapping an already collected item, or
					// the row of a null entry, does nothing.
					if(adapter.livingList.get(index) != null && adapter.livingList.get(index).isCollected == 0) {
						adapter.addCollection(adapter.livingList.get(index).id, index);
						return;
					}
					break;
			}
		}
	}
}
