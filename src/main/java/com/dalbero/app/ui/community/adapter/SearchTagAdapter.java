/*
 * Lists tags returned by a search, each row showing the tag name and its icon. getView reuses rows
 * through a ViewHolder stored in the view's tag, and builds the icon path from a fixed host prefix
 * plus the tag's icon.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.community.bean.TagBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.kymjs.kjframe.b_2;

public class SearchTagAdapter extends BaseAdapter {

	private Context context;
	private List<TagBean.Tag> tags;
	private LayoutInflater inflater;
	private String imageBaseUrl;

	public SearchTagAdapter(Context context, List<TagBean.Tag> tags) {
		this.context = context;
		this.tags = tags;
		inflater = LayoutInflater.from(this.context);
		imageBaseUrl = "http://res.app.example/";

	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_search_tag_list, null);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.user_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TagBean.Tag tag = tags.get(position);
		// The tag name goes into the view held as nickname and the icon into the view held as
		// avatar. The same placeholder resource is passed for both resource arguments.
		viewHolder.nickname.setText(tag.tagName);
		String coverUrl = ImageUrlHelper.getInstance().getUrl(imageBaseUrl + tag.icon);
		b_2.b().b(viewHolder.avatar, coverUrl,
					ImageUrlHelper.with(context).getPlaceholderRes(), ImageUrlHelper.with(context).getPlaceholderRes());
		return convertView;
	}

	private class ViewHolder {
		public TextView nickname;
		public RoundedImageView avatar;
	}

}
