/*
 * Lists recommended people, each row showing an avatar, a nickname, a description line and a
 * follow-state icon. getView recycles rows through a holder in the view's tag and sends name and
 * avatar taps to the user's detail page. Taps on the follow icon go to a listener supplied from
 * outside through setAttentionClickListener. mergeItems updates known people by id and appends new
 * ones without changing the caller's list.
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.b_2;

public class RecommendPeopleListAdapter extends BaseAdapter {
	Context context;
	private List<ChoiceData> items;
	/**
	 * Shared by the follow icon of every row; each icon's tag holds that row's ChoiceData, so this
	 * one listener can tell which person was tapped.
	 */
	private View.OnClickListener attentionClickListener;

	private String keyword;
	
	public RecommendPeopleListAdapter(Context context, List<ChoiceData> items) {
		super();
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
		ChoiceData item = (ChoiceData) items.get(position);
		FollowMasterListViewHolder holder;
		if (convertView == null) {
			holder = new FollowMasterListViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.follow_rpeople_item, null);
			holder.headerImage = (RoundedImageView) convertView
					.findViewById(R.id.follow_master_list_item_header);
			holder.name = (TextView) convertView.findViewById(R.id.follow_master_list_item_name);
			holder.signinName = (TextView) convertView
					.findViewById(R.id.follow_master_list_item_singinName);
			holder.attentionIcon = (ImageView) convertView
					.findViewById(R.id.follow_master_list_item_attention_tv);

			convertView.setTag(holder);
		} else {
			holder = (FollowMasterListViewHolder) convertView.getTag();
		}
		
		// An empty description is replaced by a fixed placeholder text. The check calls equals on
		// description, so description must be non-null.
		if(item.description.equals(""))
			holder.signinName.setText("这人有点神秘，关注才能解密~");
		else
			holder.signinName.setText(item.description);
		
		// Name and avatar each get a new listener on every bind, and both open MeDetailActivity
		// for this item's uid.
		holder.name.setOnClickListener(new NameClickListener(this, item));
		
		holder.headerImage.setOnClickListener(new AvatarClickListener(this, item));

		// The item stored in the tag is what attentionClickListener reads to find the person
		// behind the tap.
		holder.attentionIcon.setTag(item);

		// The icon shows AttentionBlackDao's answer for this uid at bind time and changes only
		// when the row is bound again, for example after notifyDataSetChanged.
		if (AttentionBlackDao.isAttention(item.uid)) {
			holder.attentionIcon.setImageResource(R.drawable.btn_shequ_attent);
		} else {
			holder.attentionIcon
					.setImageResource(R.drawable.btn_shequ_unattent);
		}

		// The field's value at bind time is attached, so rows bound before
		// setAttentionClickListener keep the earlier value until they are bound again.
		holder.attentionIcon.setOnClickListener(attentionClickListener);
		
		// The avatar path is the fixed host prefix plus headUrl, passed through
		// ImageUrlHelper.getUrl.
		String headImgUrl = "http://res.app.example/"+item.headUrl;
		String url = ImageUrlHelper.getInstance().getUrl(headImgUrl);
		b_2.b().b(holder.headerImage,
				url, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);

		holder.name.setText(item.nickname);

		return convertView;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setAttentionClickListener(
			View.OnClickListener attentionClickListener) {
		this.attentionClickListener = attentionClickListener;
	}

	/**
	 * Null or empty input returns and leaves the list unchanged. Matching reads newHost while
	 * removals go to the copy cacheList, so the caller's list is untouched. Example: items [A]
	 * with newHost [A', B] copies A' into A and appends only B, giving [A, B]. No
	 * notifyDataSetChanged is issued here.
	 */
	public void mergeItems(List<ChoiceData> newHost) {
		if (newHost == null || newHost.size() == 0) {
			return;
		}

		int size = newHost.size();
		int oldSize = items.size();
		List<ChoiceData> cacheList = new ArrayList<ChoiceData>();
		cacheList.addAll(newHost);
		for (int i = 0; i < oldSize; i++) {
			ChoiceData oldHost = items.get(i);
			// size is read once before the loops; that holds because newHost itself is never
			// modified.
			for (int j = 0; j < size; j++) {
				ChoiceData newHost_sub = (ChoiceData) newHost.get(j);
				if (newHost_sub != null && newHost_sub.id.equals(oldHost.id)) {
					oldHost.set(newHost_sub);
					cacheList.remove(newHost_sub);
					// Only the first match for each old item is merged. Another entry with the
					// same id stays in cacheList and is appended.
					break;
				}
			}
		}

		items.addAll(cacheList);
	}

	private static class FollowMasterListViewHolder {
		public TextView label;
		public RoundedImageView headerImage;
		public TextView name;
		public TextView signinName;
		public ImageView attentionIcon;
	}

	static class NameClickListener implements View.OnClickListener {
		final RecommendPeopleListAdapter adapter;
		final ChoiceData data;

		NameClickListener(RecommendPeopleListAdapter adapter, ChoiceData data) {
			this.adapter = adapter;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString(MeDetailActivity.EXTRA_USER_ID, data.uid);
			Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
		}
	}

	static class AvatarClickListener implements View.OnClickListener {
		final RecommendPeopleListAdapter adapter;
		final ChoiceData data;

		AvatarClickListener(RecommendPeopleListAdapter adapter, ChoiceData data) {
			this.adapter = adapter;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString(MeDetailActivity.EXTRA_USER_ID, data.uid);
			Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
		}
	}
}
