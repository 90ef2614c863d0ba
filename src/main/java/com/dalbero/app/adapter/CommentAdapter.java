/*
 * Binds a list of NetComment objects to comment rows, and the mode fixed at construction decides
 * which parts of a row show and which listeners attach. getView reuses rows through a view holder
 * and fills in text, time, counts and avatar. It also shows an image grid whose adapters are kept
 * per comment id, and nests a MODE_CHILD instance of this class for child comments, passing down
 * the click and long-click listeners. The list handed in is changed in place by the add, remove
 * and merge methods; only removeComment, incrementPraise and clear call notifyDataSetChanged.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.dalbero.app.ui.question.DetailCommentActivity;
import com.dalbero.app.ui.question.DetailQuestionActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.MyLinearLayoutForListView;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.SeeGridView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论数据适配器
 */
public class CommentAdapter extends BaseAdapter {
	/**
	 * Each adapter uses one of these modes, which getView compares against; nested child adapters
	 * always get MODE_CHILD.
	 */
	public final static int MODE_NORMAL = 0;
	public final static int MODE_CHILD = 1;
	public final static int MODE_READ_ONLY = 2;
	public final static int MODE_NO_COUNTS = 3;
	public final static int MODE_CLICKABLE = 4;
	public final static String LOG_TAG = CommentAdapter.class.getSimpleName();
	private View.OnClickListener clickListener ;
	private View.OnLongClickListener longClickListener ;
	Context context;
	String baseUrl;
	private LayoutInflater inflater;
	private List comments;
	/**
	 * Grid adapters keyed by comment id, so rebinding a recycled row for the same comment reuses
	 * its adapter; clear empties this map.
	 */
	private Map<String, CommentImageAdapter> imageAdapters;
	private int mode;
	int level;

	/**
	 * userList is stored as is, not copied, so the caller's list sees every add, remove and merge
	 * made here.
	 */
	public CommentAdapter(Context context, List userList, String baseUrl, int mode) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.comments = userList;
		this.mode = mode;
		this.baseUrl = baseUrl;
		this.imageAdapters = new HashMap();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		// Every element of the list must be a NetComment, or this cast throws.
		final NetComment comment = (NetComment) comments.get(position);
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_iaql_comment_listview,null);
			holder = new CommentViewHolder();
			holder.avatar = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_ri_icon);
			holder.content = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_tv_content);
			holder.time = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_tv_time);
			holder.location = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_tv_location);
			holder.praise = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_tv_zan);
			holder.commentCount = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_tv_comment);
			holder.operLayout = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_rl_oper);
			holder.commentLayout = Ex.Android(this.context).getViewHolder(convertView,R.id.ifcl_ll_comment);
			holder.childList = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_xlv_commtent_child);
			holder.moreButton = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_tv_more_comment);
			holder.imageGrid = Ex.Android(this.context).getViewHolder(convertView, R.id.ifcl_sgv_content);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		// The convertView may come from a row that showed child comments or images, so both start
		// hidden and the branches below turn on what this comment needs.
		holder.commentLayout.setVisibility(View.GONE);
		holder.imageGrid.setVisibility(View.GONE);
		comment.dealNull();
		//是否可操作
		if (mode == MODE_READ_ONLY || mode == MODE_CHILD) {
			holder.operLayout.setVisibility(View.GONE);
		} else {
			holder.operLayout.setVisibility(View.VISIBLE);
		}
		//数量控制
		if (mode == MODE_NO_COUNTS) {
			holder.praise.setVisibility(View.GONE);
			holder.commentCount.setVisibility(View.GONE);
		}
		//显示内容
		if (comment.userInfo != null) {
			// Nickname, colon, space, then trimmed content: nickname "Ann" and content " hi " give
			// "Ann: hi".
			String contentStr = comment.userInfo.nickname + ": "+ comment.content.trim();
			if (!Ex.String().isEmpty(comment.userInfo.nickname)) {
				SpannableStringBuilder spBuider = new SpannableStringBuilder(contentStr);
				// The span runs from 0 to nickname length plus one, so for "Ann" it is 0 to 4 and
				// colours "Ann:", leaving the space and content in the default colour.
				spBuider.setSpan(new ForegroundColorSpan(Ex.Android(this.context).resources().getColor(R.color.kl_4d92e0)), 0, comment.userInfo.nickname.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.content.setText(spBuider);
			} else {
				holder.content.setText(contentStr);
			}
		}
		//显示时间
		holder.time.setText(TimeFormatter.getInstance().formatTime(comment.createTime * 1000L));
		holder.location.setText(comment.location);
		holder.praise.setText(comment.praise + "");
		holder.commentCount.setText(comment.childNum + "");
		// The default avatar is set first so a recycled row does not keep the previous comment's
		// picture when this comment has no head image.
		holder.avatar.setImageResource(R.drawable.avatar_shequ_left_unlogin);
		holder.avatar.setOnClickListener(new CommentUserClickListener(this, comment));

		// The head image path is appended to baseUrl and passed through ImageUrlHelper before
		// loading.
		if (comment.userInfo != null && !Ex.String().isEmpty(comment.userInfo.head_img_url)) {
			//拿图片路由
			String userHeadImg = ImageUrlHelper.getInstance().getAvatarUrl(this.baseUrl + comment.userInfo.head_img_url);
			org.kymjs.kjframe.b_2.b().b(holder.avatar, userHeadImg, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
		}
		holder.moreButton.setTag(comment);
		holder.moreButton.setOnClickListener(this.clickListener);

		//图片评论
		if (mode == MODE_NORMAL && !TimeFormatter.getInstance().isEmpty(comment.pic)
				&& comment.pic.size() > 0) {
			// The grid only appears in MODE_NORMAL and only when pic has entries.
			holder.imageGrid.setVisibility(View.VISIBLE);
			CommentImageAdapter imageAdapter;
			// Reusing the cached adapter keeps a comment's grid state across rebinds; a missing or
			// null entry creates and stores a new one.
			if (this.imageAdapters.containsKey(comment.id)
					&& this.imageAdapters.get(comment.id) != null) {
				imageAdapter = this.imageAdapters.get(comment.id);
			} else {
				imageAdapter = new CommentImageAdapter(this.context, comment.pic, this.baseUrl);
				this.imageAdapters.put(comment.id, imageAdapter);
			}
			holder.imageGrid.setAdapter(imageAdapter);
			// The click listener gets all paths as one comma-joined string, e.g. "a.jpg,b.jpg".
			final String imageUrls = joinImageUrls(comment.pic);
			holder.imageGrid.setOnItemClickListener(new CommentImageItemClickListener(this, imageUrls));
		}

		//评论区域显示
		if (!TimeFormatter.getInstance().isEmpty(comment.childCommentsList)
				&& comment.childCommentsList.size() > 0) {
			holder.commentLayout.setVisibility(View.VISIBLE);
			holder.moreButton.setVisibility(View.GONE);
			// childNum is read separately from the list size, so the button shows when childNum is
			// 4 or more, e.g. 3 hides it and 4 shows it.
			if (comment.childNum > 3) {
				holder.moreButton.setVisibility(View.VISIBLE);
			}
			// A new child adapter is built on each bind. Listeners are copied at this moment, so
			// they must be set on this adapter before rows are bound for nested rows to get them.
			CommentAdapter adapter = new CommentAdapter(this.context,
					comment.childCommentsList, this.baseUrl, MODE_CHILD);
			adapter.setClickListener(this.clickListener);
			adapter.setLongClickListener(this.longClickListener);
			holder.childList.setAdapter(adapter);
			if (context instanceof DetailLogActivity) {
			}
			if (context instanceof DetailQuestionActivity) {
			}
			if (context instanceof DetailCommentActivity) {
			}
		}


		// Praise and more button carry the comment as their plain tag for the shared click
		// listener.
		holder.praise.setTag(comment);
		holder.praise.setOnClickListener(this.clickListener);
		holder.moreButton.setTag(comment);
		holder.moreButton.setOnClickListener(this.clickListener);


		if (mode == MODE_CLICKABLE) {
			// The same id serves as the view id and as the key under which the comment is stored
			// on the view.
			convertView.setId(R.id.content_view_comment_item_id);
			convertView.setTag(R.id.content_view_comment_item_id, comment);
			convertView.setOnClickListener(this.clickListener);
			convertView.setOnLongClickListener(this.longClickListener);
			holder.commentCount.setId(R.id.content_view_comment_item_id);
			holder.commentCount.setTag(R.id.content_view_comment_item_id, comment);
			holder.commentCount.setOnClickListener(this.clickListener);
			holder.commentCount.setOnLongClickListener(this.longClickListener);
		}

		// Child rows get only the long-click listener and no click listener.
		if (mode == MODE_CHILD) {
			convertView.setId(R.id.content_view_comment_item_id);
			convertView.setTag(R.id.content_view_comment_item_id, comment);
			convertView.setOnLongClickListener(this.longClickListener);
		}

		// Same wiring as MODE_CLICKABLE, except the comment count gets no long-click listener.
		if (mode == MODE_NORMAL) {
			convertView.setId(R.id.content_view_comment_item_id);
			convertView.setTag(R.id.content_view_comment_item_id, comment);
			convertView.setOnClickListener(this.clickListener);
			convertView.setOnLongClickListener(this.longClickListener);
			holder.commentCount.setId(R.id.content_view_comment_item_id);
			holder.commentCount.setTag(R.id.content_view_comment_item_id, comment);
			holder.commentCount.setOnClickListener(this.clickListener);
		}

		// Read-only rows get their own listener built from this adapter and the comment, not the
		// shared clickListener.
		if (mode == MODE_READ_ONLY) {
			convertView.setOnClickListener(new CommentTopicClickListener(this, comment));
		}

		return convertView;
	}

	/**
	 * getView reads this field on every bind, and nested adapters copy it, so set it before the
	 * list is shown.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Prepends without notifying; the caller must call notifyDataSetChanged.
	 */
	public void addComment(Object currentComment) {
		this.comments.add(0, currentComment);
	}

	/**
	 * Walks top-level comments in order. For each one it first drops a matching child, then checks
	 * the item itself, and stops at the first top-level match. Children of items after that match
	 * are not searched.
	 */
	public void removeComment(String commentId) {
		int len = this.comments.size();

		for(int i = 0; i < len; ++i) {
			NetComment item = (NetComment)this.comments.get(i);
			if (item.childCommentsList != null) {
				int childLen = item.childCommentsList.size();

				for(int j = 0; j < childLen; ++j) {
					// Only the first child with that id is removed from each item's child list.
					if (commentId.equals(((NetComment)item.childCommentsList.get(j)).id)) {
						item.childCommentsList.remove(j);
						break;
					}
				}
			}

			if (commentId.equals(item.id)) {
				this.comments.remove(i);
				break;
			}
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Prepends the child to every top-level comment whose id equals its parentId and increments
	 * that item's childNum; it does not notify.
	 */
	public void addChildComment(Object currentComment) {
		NetComment childComment = (NetComment)currentComment;
		int len = this.comments.size();

		for(int i = 0; i < len; ++i) {
			NetComment item = (NetComment)this.comments.get(i);
			if (item.id.equals(childComment.parentId)) {
				if (item.childCommentsList == null) {
					item.childCommentsList = new ArrayList();
				}

				item.childCommentsList.add(0, childComment);
				++item.childNum;
			}
		}

	}

	/**
	 * For each non-null incoming comment with an id, finds the first loaded comment with the same
	 * id and merges the incoming children into it. That loaded comment's childCommentsList must
	 * not be null, since mergeCommentList reads its size.
	 */
	public void mergeChildComments(List childComments) {
		int len = childComments.size();

		for(int i = 0; i < len; ++i) {
			NetComment currentNet = (NetComment)childComments.get(i);
			if (currentNet != null) {
				for(int j = 0; j < this.comments.size(); ++j) {
					NetComment item = (NetComment)this.comments.get(j);
					if (currentNet.id != null && currentNet.id.equals(item.id)) {
						this.mergeCommentList(item.childCommentsList, currentNet.childCommentsList);
						break;
					}
				}
			}
		}

	}

	/**
	 * Updates entries of currentList in place by id and appends the rest of totalList. For
	 * example, current [A] and total [A', B] leave [A updated from A', B].
	 */
	private void mergeCommentList(List currentList, List totalList) {
		// currentLen is fixed before the loop, so appended entries are never compared. Two entries
		// in totalList with the same new id are both appended.
		int currentLen = currentList.size();
		int totalLen = totalList.size();

		for(int j = 0; j < totalLen; ++j) {
			NetComment netTotalComment = (NetComment)totalList.get(j);
			if (netTotalComment != null) {
				boolean isInCurrent = false;

				for(int k = 0; k < currentLen; ++k) {
					NetComment netCurrentComment = (NetComment)currentList.get(k);
					if (netTotalComment.id != null
							&& netTotalComment.id.equals(netCurrentComment.id)) {
						isInCurrent = true;
						netCurrentComment.set(netTotalComment);
						break;
					}
				}

				if (!isInCurrent) {
					currentList.add(totalList.get(j));
				}
			}
		}

	}

	/**
	 * Increments praise only on the first top-level comment with that id and notifies only when
	 * one was found; child comments are not searched.
	 */
	public void incrementPraise(String id) {
		if (this.comments != null && this.comments.size() != 0) {
			boolean isChanged = false;
			int len = this.comments.size();

			for (int i = 0; i < len; ++i) {
				NetComment item = (NetComment) this.comments.get(i);
				if (item != null && id.equals(item.id)) {
					++item.praise;
					isChanged = true;
					break;
				}
			}

			if (isChanged) {
				this.notifyDataSetChanged();
			}

		}
	}

	/**
	 * ["a","b"] builds "a,b," and drops the last character to give "a,b"; a null or empty list
	 * gives "".
	 */
	private String joinImageUrls(List images) {
		if (images != null && images.size() != 0) {
			StringBuffer sb = new StringBuffer();
			int len = images.size();

			for(int i = 0; i < len; ++i) {
				sb.append((String)images.get(i) + ",");
			}

			String temp = sb.toString();
			return temp.substring(0, temp.length() - 1);
		} else {
			return "";
		}
	}

	/**
	 * Clears the shared comment list and the per-comment grid adapters together, so stale adapters
	 * are not reused for new comments with the same ids.
	 */
	public void clear() {
		if (this.comments != null) {
			this.comments.clear();
			this.imageAdapters.clear();
			this.notifyDataSetChanged();
		}

	}

	/**
	 * Incoming comments whose id matches a loaded one update it in place and merge its children,
	 * creating the child list if null. Others are appended. Only the loaded entries present at the
	 * start are compared, and it does not notify.
	 */
	public void mergeComments(List goodComments) {
		if (goodComments != null && goodComments.size() != 0) {
			int argLen = goodComments.size();
			int loadLen = this.comments.size();

			for(int i = 0; i < argLen; ++i) {
				NetComment netComment = (NetComment)goodComments.get(i);
				if (netComment != null) {
					boolean isLoadedComment = false;

					for(int j = 0; j < loadLen; ++j) {
						NetComment loadComment = (NetComment) this.comments.get(j);
						if (netComment.id.equals(loadComment.id)) {
							loadComment.set(netComment);
							if (loadComment.childCommentsList == null) {
								loadComment.childCommentsList = new ArrayList();
							}
							if (netComment.childCommentsList != null) {
								this.mergeCommentList(loadComment.childCommentsList,netComment.childCommentsList);
							}
							isLoadedComment = true;
							break;
						}
					}

					if (!isLoadedComment) {
						this.comments.add(goodComments.get(i));
					}
				}
			}
		}

	}

	/**
	 * Holds the row's child views so a recycled row skips the lookups.
	 */
	private static class CommentViewHolder {
		RoundedImageView avatar;
		EmojiconTextView content;
		LinearLayout commentLayout;
		MyLinearLayoutForListView childList;
		TextView time;
		TextView location;
		TextView praise;
		TextView commentCount;
		TextView moreButton;
		SeeGridView imageGrid;
		RelativeLayout operLayout;
	}
}
