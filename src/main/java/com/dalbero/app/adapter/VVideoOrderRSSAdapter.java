/*
 * Backs a list of video subscription entries, one row per followed user, showing the user's
 * avatar, badges, nickname, a follow button and a nested list of that user's videos. getView binds
 * each NetVideoOrderRSS to a recycled holder and builds a fresh VVideoOrderAdapter for the nested
 * videos. Follow state lives in an in-memory map keyed by uid: addAttention and removeAttention
 * update it, and getView reads it. The follow button's click handling comes from outside through
 * setAttentionClickListener. addItems merges new pages by uid, and increaseWatchNum bumps a
 * video's count in place.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.NetVideoOrderRSS;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.makeramen.roundedimageview.RoundedImageView;

import org.kymjs.kjframe.b_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频订阅RSS适配器
 *
 */
public class VVideoOrderRSSAdapter extends BaseAdapter
{
	public static final String TAG = VVideoOrderRSSAdapter.class.getSimpleName();

	private LayoutInflater inflater;
	
	/**
	 * Raw list holding NetVideoOrderRSS entries. getView, addItems and increaseWatchNum cast each
	 * element, so any other type fails at runtime. It is the caller's list, and clearItems and
	 * addItems change it in place.
	 */
	private List rssList;
	
	/**  用户头像的基础路径  **/
	private String imageBaseUrl;

	Context context;

	private View.OnClickListener attentionClickListener;
	
	/** 记录是否点击过该条目的关注事件  **/
	private Map<String, Boolean> attentionMap;
	
	/**
	 * RSSAdapter的构造函数
	 * @param context
	 * @param rssList  RSS列表
	 * @param imageBaseUrl  图片基础路径
	 */
	public VVideoOrderRSSAdapter(Context context,
			List rssList, String imageBaseUrl) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.rssList = rssList;
		this.imageBaseUrl = imageBaseUrl;
		// Only addAttention writes here, always with true, so a uid counts as followed exactly
		// when it is a key. removeAttention deletes the key rather than storing false.
		attentionMap = new HashMap<String, Boolean>();
	}
	
	@Override
	public int getCount() {
		return rssList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return rssList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RssItemHolder holder = null;
		// Child views are inflated and looked up only for a new row. Recycled rows reuse the
		// holder stored as the view's tag, so every per-item field below must be reset or
		// overwritten on each call.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_fvs_video_order_rss_listview, null);
			holder = new RssItemHolder();
			holder.nickView = Ex.Android(context).getViewHolder(convertView, R.id.ifrl_tv_nick);
			holder.rankIcon = Ex.Android(context).getViewHolder(convertView, R.id.ifrl_iv_rank);
			holder.levelView = Ex.Android(context).getViewHolder(convertView, R.id.ifrl_tv_lev);
			holder.attentionButton = Ex.Android(context).getViewHolder(convertView, R.id.ifrl_tv_attention_add);
			holder.vipIcon = Ex.Android(context).getViewHolder(convertView, R.id.ifrl_tv_vip);
			holder.moreInfoLayout = Ex.Android(context).getViewHolder(convertView, R.id.ifrl_rl_more_info);
			holder.avatarImage = Ex.Android(context).getViewHolder(convertView, R.id.ifrl_ri_icon);
			holder.videoListView = Ex.Android(context).getViewHolder(convertView, R.id.pub_xlv_content);
			convertView.setTag(holder);
		}else {
			holder = (RssItemHolder) convertView.getTag();
		}
		
		NetVideoOrderRSS rss = (NetVideoOrderRSS) rssList.get(position);
		rss.dealNull();
		
		// 设置加载图片
		holder.avatarImage.setImageResource(R.drawable.avatar_shequ_left_unlogin);
		// Fresh listeners capture this row's entry, so clicks on a recycled row act on the current
		// user and not the previous one.
		holder.avatarImage.setOnClickListener(new VideoOrderRssProfileClickListener(this, rss));
		holder.moreInfoLayout.setOnClickListener(new VideoOrderRssNameClickListener(this, rss));
		
		// 加载用户头像
		if (null != rss.userInfo && !Ex.String().isEmpty(rss.userInfo.head_img_url)) {
			// A relative head image path is prefixed with imageBaseUrl and then turned into a
			// thumbnail URL. The default avatar drawable is passed for both the placeholder and
			// the error image.
			String avatar_url = imageBaseUrl + rss.userInfo.head_img_url;
			avatar_url = ImageUrlHelper.getInstance().getThumbnailUrl(avatar_url);
			b_2.b()
					.b(holder.avatarImage, avatar_url,
							R.drawable.avatar_shequ_left_unlogin,R.drawable.avatar_shequ_left_unlogin);
		}

		// 达人图标
		int rankIconStatus = (null != rss.userInfo) ? rss.userInfo.is_master : 0;
		// A missing userInfo counts as 0 and hides the badge; any nonzero is_master shows it.
		if (rankIconStatus!=0) {
			holder.rankIcon.setVisibility(View.VISIBLE);
		} else {
			holder.rankIcon.setVisibility(View.GONE);
		}

		// 设置视频ListView
		holder.videoListView.setAdapter(null);
		// Clearing the adapter and hiding the nested list first keeps a recycled row from showing
		// the previous entry's videos when this entry has none.
		holder.videoListView.setVisibility(View.GONE);
		if (!TimeFormatter.getInstance().isEmpty(rss.videos)) {
			holder.videoListView.setVisibility(View.VISIBLE);
			VVideoOrderAdapter adapter = new VVideoOrderAdapter(context, rss.videos, imageBaseUrl, 2);
			holder.videoListView.setAdapter(adapter);
			// The nested list's height is set only after its adapter is attached, so the
			// calculation can take the new rows into account inside the outer row.
			Ex.Android(context).setListViewHeightBasedOnChildren(holder.videoListView);
		}

		// 设置等级文字
		KLApplication.setLevelBackground(holder.levelView, rss.userInfo.level);

		// 设置昵称显示
		holder.nickView.setText(rss.userInfo.nickname);

		// 设置当前rss的相关关注按钮属性
		holder.attentionButton.setTag(rss); // 将当前rss对象作为按钮的Tag属性

		// 根据当前条目的关注情况, 修改相应的布局属性
		if(attentionMap.containsKey(rss.uid) && attentionMap.get(rss.uid)){
			// The "1" or "0" flag mirrors attentionMap and sits beside the rss object tagged
			// above. The shared attentionClickListener can read both to learn which user was
			// tapped and in which state.
			holder.attentionButton.setTag(R.id.content_user_attention_flag, "1");
			holder.attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
		}else{
			holder.attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
			holder.attentionButton.setTag(R.id.content_user_attention_flag, "0");
		}
		holder.attentionButton.setOnClickListener(attentionClickListener);
		return convertView;
	}
	
	public void setAttentionClickListener(View.OnClickListener atientionClickListener) {
		this.attentionClickListener = atientionClickListener;
	}
	
	/**
	 * 增加关注标志
	 * @param uid
	 */
	public void addAttention(String uid) {
		attentionMap.put(uid, true);
	}
	
	/**
	 * 移除关注标志
	 * @param uid
	 */
	public void removeAttention(String uid) {
		attentionMap.remove(uid);
	}
	
	/*************************** 更新列表相关   *********************************/
	
	  /**
	   * 清空列表项
	   */
	  public void clearItems() {
		// When the list is null nothing happens, not even a refresh.
		if (rssList != null) {
			rssList.clear();
			notifyDataSetChanged();
		}
	  }
	  
	  /**
	   * 加载时，增加列表项
	   *
	   * @param items 新增项
	   */
	  public void addItems(List items) {
		// Merges a page into rssList by uid. An item whose uid already exists updates the existing
		// object through set; any other item is appended; null items are skipped.
		if (items == null || items.size() == 0) {
		  return;
		}
		int oldSize = items.size();
		// Only the entries present before this call are searched, so two items with the same uid
		// in one batch are both appended. Unlike clearItems, this method does not call
		// notifyDataSetChanged.
		int newSize = rssList.size();
		for (int i = 0; i < oldSize; i++) {
			NetVideoOrderRSS news = (NetVideoOrderRSS) items.get(i);
		  if (news == null) {
			continue;
		  }
		  boolean is_contain = false;
		  for (int j = 0; j < newSize; j++) {
			  NetVideoOrderRSS vItem = (NetVideoOrderRSS) rssList.get(j);
			if (news.uid.equals(vItem.uid)) {
				vItem.set(news);
			  is_contain = true;
			  break;
			}
		  }
		  if (!is_contain) {
			rssList.add(items.get(i));
		  }
		}
	  }
	
	/**
	 * 更新指定视频的播放数量
	 * @param videoId 视频id
	 */
	public void increaseWatchNum(String videoId) {
		
		// 根据点击的视频id在视频集合中查询相应的视频, 并将该视频的播放次数加1
		if(null != rssList && rssList.size() != 0){
			int parentSize = rssList.size();
			
			// Every subscription is scanned. The inner break stops only within one entry, so a
			// video id listed under several users has each copy incremented, for example watchNum
			// 5 becomes 6 in each.
			for (int i = 0; i < parentSize; i++) {
				
				NetVideoOrderRSS videoOrderRss = (NetVideoOrderRSS) rssList.get(i);

				if (videoOrderRss != null) {
					
					int childSize = videoOrderRss.videos.size();
					
					for (int j = 0; j < childSize; j++) {
						NetVideo video = videoOrderRss.videos.get(j);
						if (videoId.equals(video.id)) {
							video.watchNum++;
							break;
						}
					}
				}
			}
			
			// 界面通知
			notifyDataSetChanged();
		}
	}

	private static class RssItemHolder
	{
		TextView nickView;
		ImageView rankIcon;
		TextView levelView;
		TextView attentionButton;
		ImageView vipIcon;
		RelativeLayout moreInfoLayout;
		RoundedImageView avatarImage;
		XListView videoListView;
	}
}
