/*
 * Shows notices with an icon, title, time and content, and merges a new batch into the list,
 * updating matching notices in place and appending the rest.
 */
package com.dalbero.app.ui.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.ui.me.bean.PersonNoticeBean;
import com.dalbero.app.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class PersonNoticeAdapter extends BaseAdapter {

	private Context context;
	private String baseUrl;
	private List<PersonNoticeBean> notices = new ArrayList();
	private LayoutInflater inflater;

	public PersonNoticeAdapter(Context context, List<PersonNoticeBean> list) {
		this.context = context;
		this.notices = list;
		inflater = LayoutInflater.from(this.context);
		baseUrl = "http://res.example/";
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_person_personnotice, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.msg_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.notice_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.notice_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.notic_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonNoticeBean bean = notices.get(position);
		bean.dealNull();
		// Type 1 shows the mail icon and type 2 the default icon; other types leave whatever icon
		// the view already had.
		if (bean.type == 1)
			holder.iconView.setImageResource(R.drawable.ico_latest_notice_mail);
		else if (bean.type == 2)
			holder.iconView.setImageResource(R.drawable.ico_latest_notice_default);
		holder.titleText.setText(bean.title);
		// createTime is treated as seconds; the long literal makes the product a long, since e.g.
		// 1,500,000,000 * 1000 would overflow an int.
		holder.timeText.setText(TimeFormatter.getInstance().formatDate(bean.createTime * 1000L));
		holder.contentText.setText(bean.content);
		return convertView;
	}

	/**
	 * A null or empty batch clears the list. Otherwise each current notice takes its data from the
	 * first batch entry with the same id, and that entry is removed from the caller's list v. What
	 * remains is appended, so current [A, B] and batch [B', C] become [A, B updated from B', C].
	 * Only the clearing branch calls notifyDataSetChanged.
	 */
	public void mergeNotices(List v) {
		if (v == null || v.size() == 0) {
			notices.clear();
			notifyDataSetChanged();
		} else {
			int sz2 = v.size();
			int sz1 = notices.size();
			for (int i = 0; i < sz1; i++) {
				PersonNoticeBean n = notices.get(i);
				for (int j = 0; j < sz2; j++) {
					PersonNoticeBean n2 = (PersonNoticeBean) v.get(j);
					if (n2 != null && n2.id.equals(n.id)) {
						n.set(n2);
						v.remove(n2);
						// Shrinks the bound along with the list so the inner loop stays within the
						// batch after a removal.
						sz2--;
						break;
					}
				}
			}
			notices.addAll(v);
		}
	}

	private class ViewHolder {
		public TextView contentText;
		public ImageView iconView;
		public TextView timeText;
		public TextView titleText;
	}
}
