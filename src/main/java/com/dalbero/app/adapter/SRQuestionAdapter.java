/*
 * Backs a search-result list of questions showing the title, or the content when the title is
 * empty, a flag when the question has pictures, and praise and comment counts. Rows are bound
 * through a holder kept in the row's tag. The praise view carries its question as tag for the
 * listener set through setClickListener. The question list is shared with the caller:
 * mergeQuestions updates or appends entries without refreshing, while increasePraise and
 * increaseCommentCount change counts and refresh.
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
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class SRQuestionAdapter extends BaseAdapter {

	public static final String TAG = SRQuestionAdapter.class.getSimpleName();

	private LayoutInflater inflater;

	private List questions;

	private String keyword;

	Context context;

	private View.OnClickListener clickListener;

	public SRQuestionAdapter(Context context, List questions, String keyword) {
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
		SRQuestionViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ase_search_result_question_listview, null);
			holder = new SRQuestionViewHolder();

			holder.title = Ex.Android(this.context).getViewHolder(convertView, R.id.iasrql_tv_title);
			holder.zanSum = Ex.Android(this.context).getViewHolder(convertView, R.id.iasrql_tv_zan_sum);
			holder.commentSum = Ex.Android(this.context).getViewHolder(convertView, R.id.iasrql_tv_comment_sum);
			holder.flag = Ex.Android(this.context).getViewHolder(convertView, R.id.iasrql_tv_flag);
			convertView.setTag(holder);
		} else {
			holder = (SRQuestionViewHolder) convertView.getTag();
		}

		NetQuestion question = (NetQuestion) questions.get(position);
		question.dealNull();

		if (!Ex.String().isEmpty(question.title)) {
			holder.title.setText(question.title);
		} else {
			holder.title.setText(question.content);
		}

		// The flag is shown for any question with a non-empty pic list and hidden otherwise, which
		// also resets recycled rows.
		if (!TimeFormatter.getInstance().isEmpty(question.pic))
			holder.flag.setVisibility(View.VISIBLE);
		else
			holder.flag.setVisibility(View.GONE);
		
		holder.zanSum.setText(question.praise + "");
		holder.commentSum.setText(question.commentCount + "");

		// The shared listener reads the question from this tag to know which item was tapped.
		holder.zanSum.setTag(question);
		holder.zanSum.setOnClickListener(this.clickListener);

		convertView.setOnClickListener(new SRQuestionClickListener(this, question));

		return convertView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private static class SRQuestionViewHolder {

		EmojiconTextView title;

		TextView zanSum;

		TextView commentSum;

		TextView flag;

	}

	public void clear() {
		if (null != this.questions) {
			this.questions.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Matches are found only among the first rawSize entries, which are counted before any append,
	 * so duplicate new ids within one batch are all appended. Matching entries are updated through
	 * set, null items are skipped, and no refresh is triggered.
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

	/**
	 * Adds one praise to the first question with qid and refreshes; an empty list returns without
	 * refreshing, and qid must be non-null.
	 */
	public void increasePraise(String qid) {
		if (null != this.questions && this.questions.size() != 0) {
			int size = this.questions.size();

			for (int i = 0; i < size; i++) {
				NetQuestion question = (NetQuestion) this.questions.get(i);
				if (question != null) {
					if (qid.equals(question.id)) {
						question.praise += 1;
						break;
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Adds one to the first matching question's comment count; unlike QuestionAdapter's version it
	 * returns nothing and does not look at the comment list.
	 */
	public void increaseCommentCount(String qid) {
		if (null != this.questions && this.questions.size() != 0) {
			int size = this.questions.size();

			for (int i = 0; i < size; i++) {
				NetQuestion question = (NetQuestion) this.questions.get(i);
				if (question != null) {
					if (qid.equals(question.id)) {
						question.commentCount += 1;
						break;
					}
				}
			}
			this.notifyDataSetChanged();
		}
	}
}
