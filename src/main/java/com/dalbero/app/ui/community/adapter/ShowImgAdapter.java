/*
 * Shows a two-column image grid as a list. Each ShowImgData fills one row with a left entry and an
 * optional right entry, and each entry has a like count, a like icon, a name and an image. getView
 * always binds the left side, and the right side only when getCategory() is non-null. One shared
 * clickListener is attached to the like icons and images, and the row position goes in their tags.
 * addLike finds an entry by id on the requested side, raises its count, marks it liked and
 * refreshes the list.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.community.bean.ShowImgData;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.b_2;

public class ShowImgAdapter extends BaseAdapter {
	private Context context;
	private List<ShowImgData> items;

	public ShowImgAdapter(Context context, List<ShowImgData> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowImgData item = items.get(position);
		ShowImgViewHolder showImgViewHolder;
		int count;
		if (convertView == null) {
			showImgViewHolder = new ShowImgViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_showimg, null);
			showImgViewHolder.leftLikeCount = (TextView) convertView
					.findViewById(R.id.item_showimg_left_dznum);
			showImgViewHolder.leftLikeIcon = (ImageView) convertView
					.findViewById(R.id.showimg_left_dianzan);
			showImgViewHolder.leftName = (TextView) convertView
					.findViewById(R.id.item_showimg_left_nickname);
			showImgViewHolder.leftImage = (ImageView) convertView
					.findViewById(R.id.left_show_img);
			showImgViewHolder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.show_img_left_layout);

			showImgViewHolder.rightLikeCount = (TextView) convertView
					.findViewById(R.id.showimg_right_dznum);
			showImgViewHolder.rightLikeIcon = (ImageView) convertView
					.findViewById(R.id.showimg_right_dianzan);
			showImgViewHolder.rightName = (TextView) convertView
					.findViewById(R.id.item_showimg_right_nickname);
			showImgViewHolder.rightImage = (ImageView) convertView
					.findViewById(R.id.right_show_img);
			convertView.setTag(showImgViewHolder);
		} else {
			showImgViewHolder = (ShowImgViewHolder) convertView.getTag();
		}

		// Left side mapping: getTimestamp is the like count, getViewCount() == 1 means liked,
		// getCover is the name and getName is the image path. addLike updates the first two.
		if (item != null) {
			// left左方数据赋值
			count = (int) item.getTimestamp();
			// A count of 0 shows empty text and 1 to 9999 shows the digits. Anything larger shows
			// whole ten-thousands with a "w" suffix by integer division, so 25000 shows "2w".
			if (count == 0) {
				showImgViewHolder.leftLikeCount.setText("");
			} else if (count > 0 && count <= 9999) {
				showImgViewHolder.leftLikeCount.setText(count + "");
			} else {
				count = count / 10000;
				showImgViewHolder.leftLikeCount.setText(count + "w");
			}
			if (item.getViewCount() == 1) {
				showImgViewHolder.leftLikeIcon
						.setImageResource(R.drawable.ico_shequ_praise_count_xin1);
				showImgViewHolder.leftLikeCount.setTextColor(context
						.getResources().getColor(R.color.kl_999999));
			} else {
				showImgViewHolder.leftLikeIcon
						.setImageResource(R.drawable.ico_shequ_praise_count_nor);
				showImgViewHolder.leftLikeCount.setTextColor(context
						.getResources().getColor(R.color.kl_999999));
			}
			showImgViewHolder.leftLikeIcon.setOnClickListener(clickListener);
			// The like icon carries the position as its plain tag, while the image below uses a
			// keyed tag under its own view id. The shared clickListener therefore has to read each
			// kind of view's tag its own way.
			showImgViewHolder.leftLikeIcon.setTag(position);

			showImgViewHolder.leftName.setText(item.getCover());

			String headImgUrl = "http://res.app.example/" + item.getName();
			String url1 = ImageUrlHelper.getInstance().getUrl(headImgUrl);
			b_2.b().b(showImgViewHolder.leftImage, url1,
					ImageUrlHelper.with(context).getPlaceholderRes(), ImageUrlHelper.with(context).getPlaceholderRes());
			showImgViewHolder.leftImage.setOnClickListener(clickListener);
			showImgViewHolder.leftImage.setTag(R.id.left_show_img , position);
			
			// The right-side views are hidden first and shown only when getCategory() is non-null.
			// The reset matters because rows are recycled.
			setRightVisibility(showImgViewHolder, View.INVISIBLE);
			// right右方数据赋值
			if (item.getCategory() != null) {
				setRightVisibility(showImgViewHolder, View.VISIBLE);
				// Right side mapping: getDuration is the like count, getRank() == 1 means liked,
				// getNote is the name and getImageUrl is the image path. Counts use the same
				// formatting as the left side.
				count = (int) item.getDuration();
				if (count == 0) {
					showImgViewHolder.rightLikeCount.setText("");
				} else if (count > 0 && count <= 9999) {
					showImgViewHolder.rightLikeCount.setText(count + "");
				} else {
					count = count / 10000;
					showImgViewHolder.rightLikeCount.setText(count + "w");
				}
				if (item.getRank() == 1) {
					showImgViewHolder.rightLikeIcon
							.setImageResource(R.drawable.ico_shequ_praise_count_xin1);
					showImgViewHolder.rightLikeCount.setTextColor(context
							.getResources().getColor(R.color.kl_999999));
				} else {
					showImgViewHolder.rightLikeIcon
							.setImageResource(R.drawable.ico_shequ_praise_count_nor);
					showImgViewHolder.rightLikeCount.setTextColor(context
							.getResources().getColor(R.color.kl_999999));
				}

				showImgViewHolder.rightLikeIcon.setOnClickListener(clickListener);
				showImgViewHolder.rightLikeIcon.setTag(position);
				showImgViewHolder.rightName.setText(item.getNote());
				
				String headImgUrl1 = "http://res.app.example/"
						+ item.getImageUrl();
				String url2 = ImageUrlHelper.getInstance().getUrl(headImgUrl1);
				b_2.b().b(showImgViewHolder.rightImage, url2,
						ImageUrlHelper.with(context).getPlaceholderRes(), ImageUrlHelper.with(context).getPlaceholderRes());
				showImgViewHolder.rightImage.setOnClickListener(clickListener);
				showImgViewHolder.rightImage.setTag(R.id.right_show_img , position);
			}
		}
		return convertView;
	}

	/**
	 * Sets all four right-side views together. INVISIBLE, unlike GONE, keeps their space, so the
	 * left entry stays in its column when a row has no right entry. leftLayout is not touched.
	 */
	private static void setRightVisibility(ShowImgViewHolder holder, int visibility) {
		holder.rightLikeCount.setVisibility(visibility);
		holder.rightLikeIcon.setVisibility(visibility);
		holder.rightName.setVisibility(visibility);
		holder.rightImage.setVisibility(visibility);
	}

	private static class ShowImgViewHolder {
		public TextView leftLikeCount;
		public ImageView leftLikeIcon;
		public TextView leftName;
		public ImageView leftImage;
		public RelativeLayout leftLayout;

		public TextView rightLikeCount;
		public ImageView rightLikeIcon;
		public TextView rightName;
		public ImageView rightImage;
	}

	private String keyword;

	/**
	 * Shared by the four clickable views of every row. getView attaches the value held at bind
	 * time, so this must be set before rows are bound.
	 */
	private View.OnClickListener clickListener;

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Null or empty input leaves items unchanged; otherwise the entries copied into cacheList are
	 * appended to items. No notifyDataSetChanged is issued here.
	 */
	public void mergeItems(List<ShowImgData> newHost) {
		if (newHost == null || newHost.size() == 0) {
			return;
		}

		int size = newHost.size();
		int oldSize = items.size();
		List<ShowImgData> cacheList = new ArrayList<ShowImgData>();
		cacheList.addAll(newHost);
		for (int i = 0; i < oldSize; i++) {
			ShowImgData oldHost = items.get(i);
			for (int j = 0; j < size; j++) {
				ShowImgData newHost_sub = newHost.get(j);
			}
		}

		items.addAll(cacheList);
	}

	// 点赞：计数加一并标记为已赞
	public void addLike(String avatarId, final String side) {
		if (items == null || items.size() == 0) {
			return;
		}
		// If side is "right", avatarId is matched against getCategory, the count in getDuration
		// goes up by one and setRank(1) is called. Any other side value matches getAddress, raises
		// getTimestamp and calls setViewCount(1). Example: a left count of 9999 becomes 10000 and
		// then shows as "1w".
		int size = items.size();
		for (int i = 0; i < size; i++) {
			ShowImgData showImgData = items.get(i);
			if (showImgData != null) {
				if (side.equals("right")) {
					if (showImgData.getCategory().equals(avatarId)) {
						showImgData.setDuration(showImgData.getDuration() + 1);
						showImgData.setRank(1);
						// Only the first matching entry is updated; the loop stops there.
						break;
					}
				} else {
					if (showImgData.getAddress().equals(avatarId)) {
						showImgData.setTimestamp(showImgData.getTimestamp() + 1);
						showImgData.setViewCount(1);
						break;
					}
				}

			}
		}
		// The list is refreshed after the loop even when no entry matched.
		notifyDataSetChanged();
	}
}
