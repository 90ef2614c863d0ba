/*
 * Backs a list view of question posts. getView binds one NetQuestion per row through a holder kept
 * in the row's tag. It first hides every optional part, then shows the flag, title, location and
 * pictures, and finally either a strip of participant avatars or a list of comment rows, depending
 * on the question type. Two maps shared by all rows cache image-grid adapters by question id and
 * inflated comment rows by comment id, so one comment view can move between rows. The mutators
 * edit the same list that getView reads; insertItem, addComment and mergeQuestions leave the
 * refresh to the caller. Taps on praise, comment count, manager and share go to one listener set
 * through setClickListener, with the question as each view's tag.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.SeeGridView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconTextView;

import org.kymjs.kjframe.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAdapter extends BaseAdapter {

	public static final String TAG = QuestionAdapter.class.getSimpleName();

	private LayoutInflater inflater;

	/**
	 * List of NetQuestion objects, held by reference from the constructor. It stays the caller's
	 * own list until removeByUser swaps in a new one.
	 */
	private List questions;

	/**
	 * Inflated comment rows keyed by comment id, kept for the adapter's life and reused by any row
	 * that shows the same comment.
	 */
	private Map<String, View> commentViews;

	/**
	 * Image-grid adapters keyed by question id; once stored, a question's adapter is reused, so
	 * its image list is the one built at the first bind.
	 */
	private Map<String, QListImageAdapter> imageAdapters;

	Context context;

	/**
	 * Shared handler for praise, comment-count, manager and share taps; rows bound before
	 * setClickListener is called get a null listener.
	 */
	private View.OnClickListener clickListener;

	/**
	 * Prefix joined to each relative avatar or picture path before it is formatted or loaded.
	 */
	private String imageBaseUrl;

	public QuestionAdapter(Context context, List questions, String imageBaseUrl) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.questions = questions;
		this.imageBaseUrl = imageBaseUrl;
		this.imageAdapters = new HashMap<String, QListImageAdapter>();
		this.commentViews = new HashMap<String, View>();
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionViewHolder holder;
		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_aq_question_listview, null);
			holder = new QuestionViewHolder();
			holder.avatar = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_iv_icon);
			holder.rankIcon = Ex.Android(context).getViewHolder(convertView, R.id.iaql_iv_rank);
			holder.images = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_sgv_images);
			holder.bottomImage = Ex.Android(context).getViewHolder(convertView, R.id.iaql_iv_bottom);
			holder.managerIcon = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_iv_mgr);
			holder.nick = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_nick);
			holder.flag = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_cflag);
			holder.title = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_ctitle);
			holder.content = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_cmain);
			holder.commentSum = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_comment_sum);
			holder.joinSum = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_join_sum);
			holder.level = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_lev);
			holder.location = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_location);
			holder.moreComment = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_more_comment);
			holder.share = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_share);
			holder.time = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_time);
			holder.vipIcon = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_vip);
			holder.zanSum = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_tv_zan_sum);
			holder.line2 = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_v_line2);
			holder.commentLayout = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_ll_commtent);
			holder.moreCommentLayout = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_rl_more_comment);
			holder.joinPeopleLayout = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_ll_join_people);
			holder.imagesLayout = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_hlv_images);
			holder.linePeople = Ex.Android(this.context).getViewHolder(convertView, R.id.iaql_v_line_people);
			convertView.setTag(holder);
		} else {
			holder = (QuestionViewHolder) convertView.getTag();
		}

		NetQuestion question = (NetQuestion) questions.get(position);

		// Recycled rows keep the previous question's visibility, so every optional part is hidden
		// here and shown again only by the checks below.
		holder.moreCommentLayout.setVisibility(View.GONE);
		holder.flag.setVisibility(View.GONE);
		holder.title.setVisibility(View.GONE);
		holder.bottomImage.setVisibility(View.GONE);
		holder.location.setVisibility(View.GONE);
		holder.joinPeopleLayout.setVisibility(View.GONE);
		holder.moreComment.setVisibility(View.GONE);
		holder.images.setVisibility(View.GONE);
		holder.linePeople.setVisibility(View.GONE);
		holder.line2.setVisibility(View.GONE);
		question.dealNull();
		if (question.isTop == 1) {
			holder.flag.setText(Ex.Android(this.context).string(R.string.layout_top));
			holder.flag.setVisibility(View.VISIBLE);
		}
		// Checked after isTop, so a question with both flags set shows the commend text.
		if (question.isCommend == 1) {
			holder.flag.setText(Ex.Android(this.context).string(R.string.layout_commend));
			holder.flag.setVisibility(View.VISIBLE);
		}
		// The placeholder is set before any URL is handled, so a question without a head image
		// never shows the avatar left by a recycled row.
		holder.avatar.setImageResource(R.drawable.avatar_shequ_left_unlogin);
		holder.avatar.setOnClickListener(new QuestionUserClickListener(this, question));
		if (!Ex.String().isEmpty(question.userInfo.head_img_url)) {
			String avatarUrl = ImageUrlHelper.getInstance().formatUrl(imageBaseUrl + question.userInfo.head_img_url);
			// Integer division turns the runtime memory figures into whole megabytes for the
			// printed line; the values are not used for binding.
			int MB = 1024 * 1024;
			int maxMemory = (int) Runtime.getRuntime().maxMemory() / MB;
			int memory = (int) Runtime.getRuntime().totalMemory() / MB;
			int free = (int) Runtime.getRuntime().freeMemory() / MB;

			System.out.println("---> maxMemory=" + maxMemory + "M" + ",totalMemory=" + memory + "M,freeMemory=" + free + "M");
			b_2.b().b(holder.avatar, avatarUrl, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
		}
		KLApplication.showLevel(holder.level, question.userInfo.level);
		holder.nick.setText(question.userInfo.nickname);
		if (0 != question.userInfo.is_master) {
			holder.rankIcon.setVisibility(View.VISIBLE);
		} else {
			holder.rankIcon.setVisibility(View.GONE);
		}
		// createTime is scaled by 1000 before formatting; the L suffix keeps the multiplication in
		// long.
		holder.time.setText(TimeFormatter.getInstance().formatTime(question.createTime * 1000L));
		String content = question.content;
		// Text over 150 characters is cut to its first 150 plus an ellipsis, so 200 characters
		// become 153.
		if (content.length() > 150) {
			content = content.substring(0, 150) + "...";
		}
		holder.content.setText(content);
		holder.commentSum.setText(question.commentCount + "");
		// Blanked for every row; only the TYPE_SHOW_IMAGE branch with comments fills it in again.
		holder.joinSum.setText("");
		// The more-comment link and its divider appear only above three comments; with exactly
		// three they stay hidden.
		if (question.commentCount > 3) {
			holder.moreComment.setVisibility(View.VISIBLE);
			holder.line2.setVisibility(View.VISIBLE);
		}
		if (!Ex.String().isEmpty(question.location)) {
			holder.location.setText(question.location);
			holder.location.setVisibility(View.VISIBLE);
		}
		holder.zanSum.setText(question.praise + "");
		if (question.title != null) {
			holder.title.setText(question.title);
			holder.title.setSingleLine(true);
			holder.title.setEllipsize(TextUtils.TruncateAt.END);
			holder.title.setVisibility(View.VISIBLE);
		}

		List<String> images = question.pic;
		if (!TimeFormatter.getInstance().isEmpty(images)) {
			// A single picture in a TYPE_SHOW_IMAGE question is shown as one large image; any
			// other non-empty set goes to the grid.
			if (images.size() == 1 && question.type == NetQuestion.TYPE_SHOW_IMAGE) {
				String url = imageBaseUrl + images.get(0);
				ViewGroup.LayoutParams lp = holder.bottomImage.getLayoutParams();
				// Height is set to 260/630 of the screen width. For example, 1080 px wide gives
				// 1080*260/630 = 445 after integer division.
				int width = Ex.Device(this.context).getResolutionWidth() * 260 / 630;
				lp.height = width;
				holder.bottomImage.setLayoutParams(lp);
				holder.bottomImage.setImageResource(R.color.kl_image_bg);
				b_2.b().b(holder.bottomImage, url, ImageUrlHelper.with(context).getDefaultImage(), ImageUrlHelper.with(context).getDefaultImage());
				holder.bottomImage.setVisibility(View.VISIBLE);
			} else if (images.size() > 0) {
				holder.images.setVisibility(View.VISIBLE);
				holder.images.setNumColumns(3);
				List imageList = new ArrayList<String>();
				// At most three pictures go into the grid: 5 pictures give 3 and 2 give 2.
				int max = images.size() > 2 ? 3 : images.size();
				for (int i = 0; i < max; i++) {
					imageList.add(images.get(i));
				}
				QListImageAdapter adapter;
				// A cached adapter is reused as is; imageList is used only when no adapter is
				// stored for this id yet.
				if (this.imageAdapters.containsKey(question.id) && null != this.imageAdapters.get(question.id)) {
					adapter = this.imageAdapters.get(question.id);
				} else {
					adapter = new QListImageAdapter(this.context, imageList, this.imageBaseUrl);
					this.imageAdapters.put(question.id, adapter);
				}
				holder.images.setAdapter(adapter);
				holder.images.setOnItemClickListener(new QuestionItemClickListener(this, question));
			}
		}

		if (!TimeFormatter.getInstance().isEmpty(question.comment)) {

			if (question.type == NetQuestion.TYPE_SHOW_IMAGE) {// 参与人列表
				holder.moreCommentLayout.setVisibility(View.GONE);
				// Each comment becomes one avatar in the participant strip. These views are
				// inflated fresh on every bind and are not cached.
				holder.joinPeopleLayout.setVisibility(View.VISIBLE);
				holder.linePeople.setVisibility(View.VISIBLE);
				holder.joinSum.setText("共" + question.commentCount + "人参与");
				final int JQcommentSize = question.comment.size();
				// Avatars from the previous bind of this row are cleared before the new ones are
				// added.
				if (null != holder.imagesLayout && holder.imagesLayout.getChildCount() > 0) {
					holder.imagesLayout.removeAllViews();
				}
				for (int i = 0; i < JQcommentSize; i++) {
					View v = inflater.inflate(R.layout.item_qas_people_listview, null);
					NetComment comment = question.comment.get(i);

					RoundedImageView iv = Ex.Android(this.context).getViewHolder(v, R.id.iqpl_ri_icon);
					comment.dealNull();
					iv.setImageResource(R.drawable.avatar_shequ_left_unlogin);
					iv.setOnClickListener(new QuestionCommentUserClickListener(this, comment));
					if (null != comment.userInfo && !Ex.String().isEmpty(comment.userInfo.head_img_url)) {
						String avatarUrl = ImageUrlHelper.getInstance().formatUrl(imageBaseUrl + comment.userInfo.head_img_url);
						b_2.b().b(iv, avatarUrl, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
					}

					holder.imagesLayout.addView(v);
				}
			} else {
				// Other types list comment rows, taken from the commentViews cache when the
				// comment id was seen before.
				holder.moreCommentLayout.setVisibility(View.VISIBLE);

				final int commentSize = question.comment.size();
				// Detaches earlier comment rows so that the layout holds only this question's
				// comments.
				if (null != holder.commentLayout && holder.commentLayout.getChildCount() > 0) {
					holder.commentLayout.removeAllViews();
				}

				for (int i = 0; i < commentSize; i++) {
					NetComment comment = question.comment.get(i);
					question.dealNull();

					View view = null;
					if (this.commentViews.containsKey(comment.id)) {
						view = this.commentViews.get(comment.id);
					}

					// Text, avatar and listener are set only when the view is first made, so a
					// cached view keeps the content it was built with.
					if (null == view) {
						view = inflater.inflate(R.layout.item_iaql_comment_listview, null);

						RoundedImageView avatar = Ex.Android(this.context).getViewHolder(view, R.id.ifcl_ri_icon);
						EmojiconTextView content2 = Ex.Android(this.context).getViewHolder(view, R.id.ifcl_tv_content);
						RelativeLayout oPerator = Ex.Android(this.context).getViewHolder(view, R.id.ifcl_rl_oper);

						content2.setMaxLines(3);
						oPerator.setVisibility(View.GONE);

						if (null != comment.userInfo) {
							// Newlines become spaces and each backslash gets a space before it.
							// The colour span runs from 0 to nickname length + 1, covering the
							// nickname and colon: "Ann: hi" colours "Ann:".
							String data = comment.userInfo.nickname + ": " + comment.content.trim().replace("\n", " ").replace("\\", " \\");
							SpannableStringBuilder style = new SpannableStringBuilder(data);
							style.setSpan(new ForegroundColorSpan(Ex.Android(this.context).resources().getColor(R.color.kl_4d92e0)), 0, comment.userInfo.nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							content2.setText(style);
						}
						avatar.setImageResource(R.drawable.avatar_shequ_left_unlogin);
						avatar.setOnClickListener(new QuestionReplyUserClickListener(this, comment));
						if (null != comment.userInfo && !Ex.String().isEmpty(comment.userInfo.head_img_url)) {
							String avatarUrl = imageBaseUrl + comment.userInfo.head_img_url;
							avatarUrl = ImageUrlHelper.getInstance().formatUrl(avatarUrl);
							b_2.b().b(avatar, avatarUrl, ImageUrlHelper.with(context).getDefaultImage(), ImageUrlHelper.with(context).getDefaultImage());
						}

						this.commentViews.put(comment.id, view);
					}

					// A view can have only one parent, and addView throws if a cached comment view
					// is still attached to another row's layout.
					if (view.getParent() != null) {// 移除原始父view
						LinearLayout oldParent = (LinearLayout) view.getParent();
						oldParent.removeView(view);
					}

					holder.commentLayout.addView(view);
				}
			}

		}

		// Each tappable view carries its question as tag, so the shared listener can tell which
		// question was hit.
		holder.zanSum.setTag(question);
		holder.zanSum.setOnClickListener(this.clickListener);
		holder.commentSum.setTag(question);
		holder.commentSum.setOnClickListener(this.clickListener);
		// The manager icon is shown and wired to the listener only for questions whose uid differs
		// from the admin user's uid.
		if (KLApplication.getAdminUser().uid.equals(question.uid)) {// 自己
			holder.managerIcon.setVisibility(View.GONE);
		} else {
			holder.managerIcon.setVisibility(View.VISIBLE);
			holder.managerIcon.setTag(question);
			holder.managerIcon.setOnClickListener(this.clickListener);
		}
		holder.share.setTag(question);
		holder.share.setOnClickListener(this.clickListener);

		convertView.setOnClickListener(new QuestionClickListener(this, question));

		return convertView;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Child views of one row, looked up once at inflate time and kept in the row's tag.
	 */
	private static class QuestionViewHolder {

		RoundedImageView avatar;

		ImageView rankIcon;

		SeeGridView images;

		ImageView bottomImage;

		ImageView managerIcon;

		TextView nick;

		TextView time;

		TextView content;
		TextView title;

		TextView commentSum;

		TextView level;

		TextView joinSum;

		TextView location;

		TextView moreComment;

		TextView share;

		ImageView vipIcon;

		TextView zanSum;

		
		View line2;
		
		TextView flag;

		LinearLayout commentLayout;

		RelativeLayout moreCommentLayout;

		LinearLayout joinPeopleLayout;

		LinearLayout imagesLayout;
		
		View linePeople;

	}

	/**
	 * Inserts before the first question that is neither top nor commend, so pinned entries stay
	 * first. If the list is empty or every item is pinned, rawIndex stays 0 and the item goes to
	 * the front. Returns the index plus 2: with two pinned items it inserts at 2 and returns 4. No
	 * refresh is triggered.
	 */
	public int insertItem(Object item) {
		int rawIndex = 0;
		int size = this.questions.size();
		for (int j = 0; j < size; j++) {
			NetQuestion question = (NetQuestion) this.questions.get(j);
			if (question.isTop == 0 && question.isCommend == 0) {
				rawIndex = j;
				break;
			}
		}
		this.questions.add(rawIndex, item);
		return rawIndex + 2;
	}

	/**
	 * Puts the comment first in the comment list of the question whose id equals topicId, creating
	 * the list when it is empty. Only the first match changes, and the view is not refreshed.
	 */
	public void addComment(NetComment comment) {
		if (null != comment) {
			int size = this.questions.size();
			for (int i = 0; i < size; i++) {
				NetQuestion question = (NetQuestion) this.questions.get(i);
				if (comment.topicId.equals(question.id)) {
					if (TimeFormatter.getInstance().isEmpty(question.comment)) {
						question.comment = new ArrayList<NetComment>();
					}
					question.comment.add(0, comment);
					break;
				}
			}
		}
	}

	/**
	 * Empties the list in place, so a list the caller still shares empties too, then refreshes.
	 */
	public void clear() {
		if (null != this.questions) {
			this.questions.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Removes only the first question with this id and refreshes even when none matched; qid must
	 * be non-null because equals is called on it.
	 */
	public void removeQuestion(String qid) {
		int size = this.questions.size();
		for (int i = 0; i < size; i++) {
			NetQuestion question = (NetQuestion) this.questions.get(i);
			if (qid.equals(question.id)) {
				this.questions.remove(i);
				break;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Builds a new list without this user's questions and swaps it in. From then on the adapter no
	 * longer shares the list passed to the constructor.
	 */
	public void removeByUser(String uid) {
		int size = this.questions.size();
		List questions = new ArrayList<NetQuestion>();
		for (int i = 0; i < size; i++) {
			NetQuestion question = (NetQuestion) this.questions.get(i);
			if (!uid.equals(question.uid)) {
				questions.add(question);
			}
		}
		this.questions = questions;
		this.notifyDataSetChanged();
	}

	/**
	 * An incoming question whose id matches an existing one updates it through set and is dropped
	 * from tmp; the rest are appended in incoming order. Each existing question takes only its
	 * first match, and no refresh is triggered.
	 */
	public void mergeQuestions(List questions) {
		if (null != questions && questions.size() != 0) {
			int addSize = questions.size();
			int rawSize = this.questions.size();
			List tmp = new ArrayList<NetQuestion>();
			tmp.addAll(questions);

			for (int j = 0; j < rawSize; j++) {
				NetQuestion rawQuestion = (NetQuestion) this.questions.get(j);
				for (int k = 0; k < addSize; k++) {
					NetQuestion addQuestion = (NetQuestion) questions.get(k);
					if (null != addQuestion) {
						if (addQuestion.id.equals(rawQuestion.id)) {
							rawQuestion.set(addQuestion);
							tmp.remove(addQuestion);
							break;
						}
					}
				}
			}
			this.questions.addAll(tmp);
		}
	}

	/**
	 * Adds one praise to the first question with qid and refreshes; an empty list returns without
	 * refreshing.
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
	 * @param qid
	 * @return true = 该问题此前尚无评论
	 */
	public boolean increaseCommentCount(String qid) {
		// Returns false when the list is empty or no id matches; the view is refreshed whenever
		// the list is non-empty, even without a match.
		if (null != this.questions && this.questions.size() != 0) {
			int size = this.questions.size();
			boolean addCommentFlag = false;
			for (int i = 0; i < size; i++) {
				NetQuestion question = (NetQuestion) this.questions.get(i);
				if (question != null) {
					if (qid.equals(question.id)) {
						question.commentCount += 1;
						if (TimeFormatter.getInstance().isEmpty(question.comment)) {
							addCommentFlag = true;
							break;
						}
						break;
					}
				}
			}
			this.notifyDataSetChanged();
			return addCommentFlag;
		}
		return false;
	}
}
