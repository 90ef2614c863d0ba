/*
 * Backs a search-result list where each row shows a question's title, or its content when the
 * title is empty, plus praise and comment counts. getView binds rows through a holder kept in the
 * row's tag. The praise view carries the question as tag for the listener set through
 * setClickListener, while a row tap goes to a listener built with the adapter and the question.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetQuestion;
import com.torsano.lib.core.utils.Ex;

import java.util.List;

public class SRLogAdapter extends BaseAdapter {

	public static final String TAG = SRLogAdapter.class.getSimpleName();

	private LayoutInflater inflater;

	/**
	 * Held by reference from the constructor, so clear and mergeQuestions change the caller's list
	 * too.
	 */
	private List questions;

	private String keyword;

	Context context;

	private View.OnClickListener clickListener;

	public SRLogAdapter(Context context, List questions, String keyword) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.questions = questions;
		this.keyword = keyword;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SRLogViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ase_search_result_log_listview, null);
			holder = new SRLogViewHolder();

			holder.title = Ex.Android(this.context).getViewHolder(convertView, R.id.iasrll_tv_title);
			holder.zanSum = Ex.Android(this.context).getViewHolder(convertView, R.id.iasrll_tv_zan_sum);
			holder.commentSum = Ex.Android(this.context).getViewHolder(convertView, R.id.iasrll_tv_comment_sum);
			convertView.setTag(holder);
		} else {
			holder = (SRLogViewHolder) convertView.getTag();
		}

		NetQuestion question = (NetQuestion) questions.get(position);
		question.dealNull();

		// Falls back to the content when the title is null or empty.
		if (!Ex.String().isEmpty(question.title)) {
			holder.title.setText(question.title);
		} else {
			holder.title.setText(question.content);
		}
		holder.zanSum.setText(question.praise + "");
		holder.commentSum.setText(question.commentCount + "");

		holder.zanSum.setTag(question);
		holder.zanSum.setOnClickListener(this.clickListener);

		convertView.setOnClickListener(new SRLogClickListener(this, question));

		return convertView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private static class SRLogViewHolder {

		TextView title;

		TextView zanSum;

		TextView commentSum;
	}

	public void clear() {
		if (null != this.questions) {
			this.questions.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * An incoming question whose id matches one of the first rawSize entries updates that entry
	 * through set; otherwise it is appended. rawSize is read before any append, so two incoming
	 * items with the same new id are both added. Null incoming items are skipped, and no refresh
	 * is triggered.
	 */
	public void mergeQuestions(List questions) {
		if (null != questions && questions.size() != 0) {
			int addSize = questions.size();
			int rawSize = this.questions.size();
			for (int i = 0; i < addSize; i++) {
				NetQuestion addQuestion = (NetQuestion) questions.get(i);
				if (null != addQuestion) {
					boolean qFlag = false;
					for (int j = 0; j < rawSize; j++) {
						NetQuestion rawQuestion = (NetQuestion) this.questions.get(j);
						if (addQuestion.id.equals(rawQuestion.id)) {
							rawQuestion.set(addQuestion);
							qFlag = true;
							break;
						}
					}
					if (!qFlag) {
						this.questions.add(questions.get(i));
					}
				}
			}
		}
	}
}
