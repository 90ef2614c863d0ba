/*
 * Shows a ranked leaderboard. Each row takes its rank from its list position, a trend icon from
 * the bean's change value, and also shows the praise count, a level badge, the nickname and an
 * avatar that opens the user's detail page. Rows are recycled through a ViewHolder kept in the
 * view's tag. mergeItems updates existing beans in place by id and appends new ones, so ranks
 * follow list order after a merge.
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
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.community.bean.LeaderBroardBean;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.torsano.lib.core.utils.Ex;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import org.kymjs.kjframe.b_2;

public class LeaderBoardAdapter extends BaseAdapter  {

	Context context;
	private LayoutInflater inflater;
	/**
	 * Fixed host prefix set in the constructor; each bean's headUrl is appended to it to form the
	 * avatar path.
	 */
	private String imageBaseUrl;
	List <LeaderBroardBean> beans;
	public LeaderBoardAdapter(Context context, List <LeaderBroardBean> beans) {
		this.context = context;
		this.beans = beans;
		inflater = LayoutInflater.from(context);
		imageBaseUrl = "http://res.app.example/";
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_leader_board_list, null);
			viewHolder.rank = (TextView) convertView.findViewById(R.id.rank);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			viewHolder.praiseSum = (TextView) convertView.findViewById(R.id.praise_sum);
			viewHolder.userIcon = (RoundedImageView) convertView.findViewById(R.id.user_icon);
			viewHolder.level = (TextView) convertView.findViewById(R.id.level);
			viewHolder.levelState = (ImageView) convertView.findViewById(R.id.level_state);
			viewHolder.divider = (View) convertView.findViewById(R.id.view);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final LeaderBroardBean bean = beans.get(position);
		// Only the first row shows the divider. The else branch resets it because a recycled view
		// may come from row 0.
		if(position == 0) {
			viewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.GONE);
		}
		// Rank is one-based: position 0 shows "1" and position 9 shows "10".
		viewHolder.rank.setText((position+1)+"");
		// change is compared with 2. For example, 0 or 1 picks the asc icon, 3 picks the desc
		// icon, and exactly 2 picks the equal icon.
		if (bean.change < 2) {
			viewHolder.levelState.setImageResource(R.drawable.list_shequ_asc);
		} else if (bean.change > 2) {
			viewHolder.levelState.setImageResource(R.drawable.list_shequ_desc);
		} else {
			viewHolder.levelState.setImageResource(R.drawable.list_shequ_equal);
		}
		viewHolder.praiseSum.setText(bean.praise+"");
		KLApplication.setLevelBackground(viewHolder.level, bean.level);
		viewHolder.nickname.setText(bean.nickname);
		b_2.b().b(viewHolder.userIcon,
				imageBaseUrl + bean.headUrl, R.drawable.avatar_shequ_default_headimg, R.drawable.avatar_shequ_default_headimg);
		// A fresh listener on each bind keeps the avatar tap tied to the bean now shown in this
		// recycled row.
		viewHolder.userIcon.setOnClickListener(new AvatarClickListener(this, bean));


		return convertView;
	}


	/**
	 * Null or empty input clears the whole list and notifies. Otherwise beans are matched by id,
	 * and the caller's newHost is changed because matched entries are removed from it. Example:
	 * beans [A, B] with newHost [B', C] copies B' into B through set, leaves newHost as [C], and
	 * ends with beans [A, B, C].
	 */
	public void mergeItems(List newHost) {
		if (newHost == null || newHost.size() ==0) {
			beans.clear();
			notifyDataSetChanged();
			return;
		}

		int oldSize = beans.size();
		for (int i = 0 ; i<oldSize; i++) {
			LeaderBroardBean oldHost = beans.get(i);
			// matched items are removed from newHost, so its current size bounds the scan
			for (int j=0;j<newHost.size(); j++) {
				LeaderBroardBean newHost_sub = (LeaderBroardBean) newHost.get(j);
				// Null entries never match, so they remain in newHost and are appended at the end.
				if (newHost_sub != null && newHost_sub.id.equals(oldHost.id)) {
					oldHost.set(newHost_sub);
					newHost.remove(newHost_sub);

					// The scan stops at the first id match, so a later entry with the same id is
					// not merged and is appended as a separate row.
					break;
				}
			}
		}

		// Unlike the empty-input branch, this path does not call notifyDataSetChanged.
		beans.addAll(newHost);
	}



	private class ViewHolder {
		public TextView rank;
		public TextView nickname;
		public TextView praiseSum;
		public RoundedImageView userIcon;
		public TextView level;
		public ImageView levelState;
		public View divider;
	}

	static class AvatarClickListener implements View.OnClickListener {
		final LeaderBoardAdapter adapter;
		final LeaderBroardBean bean;

		AvatarClickListener(LeaderBoardAdapter adapter, LeaderBroardBean bean) {
			this.adapter = adapter;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			// The profile is looked up by uid, not by the id that mergeItems matches on.
			bundle.putString(MeDetailActivity.EXTRA_USER_ID, bean.uid);
			Ex.Activity(adapter.context).startNew(MeDetailActivity.class, bundle);
		}
	}

}
