/*
 * Renders each label string as a clickable text row in recycled views. A tap opens
 * OfficialAnnouncementActivity with the label under "extra_intent_tagname" and the fixed value 2
 * under "extra_intent_tag".
 */
package com.dalbero.app.ui.community.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class TopicLabelAdapter extends BaseAdapter {

	Context context;
	List<String> labels;
	private LayoutInflater inflater;

	public TopicLabelAdapter(Context context, List<String> labels) {
		this.context = context;
		// Held by reference, so a null list makes getCount throw.
		this.labels = labels;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		TopicLabelHolder viewHolder;
		if (view == null) {
			viewHolder = new TopicLabelHolder();
			view = inflater.inflate(R.layout.public_label_textview, null);
			viewHolder.labelView = (TextView) view
					.findViewById(R.id.pub_tv_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (TopicLabelHolder) view.getTag();
		}

		final String s = labels.get(i);
		viewHolder.labelView.setText(s);

		// The listener covers the whole row and is replaced on every bind, so a recycled row opens
		// the label it currently shows.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("extra_intent_tagname", s);
				bundle.putInt("extra_intent_tag", 2);
				Ex.Activity(context).startNew(
						OfficialAnnouncementActivity.class, bundle);
			}
		});

		return view;
	}

	private static class TopicLabelHolder {
		TextView labelView;
	}
}
