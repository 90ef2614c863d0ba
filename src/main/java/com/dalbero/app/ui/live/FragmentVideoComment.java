/*
 * Shows one video's comments in a paged XListView, under a header holding the video's title, play
 * count and publish time, which are read from the fragment arguments. Every server call goes
 * through requestData with a request ID. onStart builds that request's parameters from the current
 * state (pageNo, commentId, deletingComment), and onSuccess or onError handles the reply.
 * Broadcasts about new or pushed comments arrive in onReceiver, are posted to the handler, and
 * handleCustomMessage puts them at the top through showComments. showComments builds the adapter
 * on the first non-empty list, then merges into it or prepends to it, and advances pageNo only
 * while loadingMore is set, so each list request path sets loadingMore first.
 */
package com.dalbero.app.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.VCommentAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.NetVCommentList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频评论界面
 */
public class FragmentVideoComment extends KLBaseFragment implements View.OnClickListener, View.OnLongClickListener,
		ExNetIble, ExReceiverIble {

	/**
	 * Handler message codes. onReceiver maps each broadcast action to one of these, and
	 * handleCustomMessage handles it.
	 */
	private static final int MSG_INSERT_COMMENT = 1001;
	private static final int MSG_VIDEO_COMMENT = 1002;
	private static final int MSG_GETUI_COMMENT = 1003;

	/**
	 * Request IDs passed to requestData and switched on in onStart, onSuccess and onError to pick
	 * parameters and reply handling.
	 */
	private static final int REQUEST_COMMENT_LIST = 1;
	private static final int REQUEST_PRAISE = 2;
	private static final int REQUEST_DELETE = 3;

	/*static intents*/
	public static final String TAG2 = FragmentVideoComment.class.getSimpleName();
	/**
	 * Broadcast actions are prefixed with the class's simple name, and getReceiverActions
	 * registers all three.
	 */
	public static final String ACTION_INSERT_COMMENT_ITEM = TAG2 + "receive_insert_comment_item";
	public static final String ACTION_COMMENT_IN_VIDEO = TAG2 + "receive_comming_in_video";
	public static final String ACTION_COMMENT_GETUI = TAG2 + "receive_comment_getui";

	/**
	 * Argument keys; EXTRA_ID through EXTRA_CREATE_TIME are read in recordResumePoint,
	 * EXTRA_COMMENT_OBJECT carries a parcelable NetComment and EXTRA_COMMENT_STRING a
	 * "||"-separated comment record.
	 */
	public static final String EXTRA_ID = TAG2 + "bundle_id";
	public static final String EXTRA_CONTENT = TAG2 + "bundle_content";
	public static final String EXTRA_PLAY_NUM = TAG2 + "bundle_play_num";
	public static final String EXTRA_CREATE_TIME = TAG2 + "bundle_create_time";
	public static final String EXTRA_COMMENT_OBJECT = TAG2 + "bundle_create_object_comment";
	public static final String EXTRA_COMMENT_STRING = TAG2 + "bundle_create_string_number";

	//传参数
	private String picIp; //评论图片的ip
	/**
	 * Compared with each incoming comment's videoId so that only this video's comments are added
	 * to the list.
	 */
	private String videoId; //视频id

	/*ownner view*/
	private TextView contentText; //标题

	/**
	 * Filled in addHeaderView, and MSG_VIDEO_COMMENT rewrites this count from the pushed record.
	 */
	private TextView playNumText; //播放数
	private TextView createTimeText; //创建时间

	/**
	 * The praise count view last tapped, kept so a successful REQUEST_PRAISE can bump the number
	 * it shows.
	 */
	private TextView zanText;
	/**
	 * Null until showComments receives its first non-empty list.
	 */
	private VCommentAdapter commentAdapter;
	/*self*/
	private NetComment selectedComment; //当前操作的评论
	/**
	 * Set only when an admin confirms the delete dialog; onStart and onSuccess read its id for
	 * REQUEST_DELETE.
	 */
	private NetComment deletingComment;
	/**
	 * The comment whose praise field is incremented when REQUEST_PRAISE succeeds.
	 */
	private NetComment praisedComment;
	/**
	 * Set to true once showComments receives a non-empty list.
	 */
	private boolean hasComments; //是否获取到评论
	private int commentCount;
	/**
	 * While true, the next non-empty showComments advances pageNo and clears this flag; a failed
	 * list request also clears it.
	 */
	boolean loadingMore;

	/*status*/
	private boolean adapterDirty;
	/**
	 * Set by MSG_INSERT_COMMENT so that the next non-empty page clears the adapter before merging,
	 * replacing the list with a fresh page 1.
	 */
	private boolean refreshPending; //插入评论后，清空列表重新加载
	/**
	 * Keeps addHeaderView from inflating and adding the header more than once.
	 */
	private boolean headerAdded; //状态控制，是否添加头

	@ViewInject(R.id.pub_ll_xlistview)
	private LinearLayout listContainer;
	@ViewInject(R.id.pub_xlv_content)
	private XListView listView;
	/**
	 * Overlay that holds the loading and error panels; showStateLayout shows it with one panel and
	 * success replies hide it.
	 */
	@ViewInject(R.id.pub_ll_refresh)
	private LinearLayout refreshLayout;

	@ViewInject(R.id.pub_rl_loading)
	private RelativeLayout loadingLayout;
	@ViewInject(R.id.pub_rl_load_not)
	private RelativeLayout loadNotLayout;
	@ViewInject(R.id.pub_rl_wifi_not)
	private RelativeLayout wifiNotLayout;
	@ViewInject(R.id.pub_rl_find_not)
	private RelativeLayout findNotLayout;
	@ViewInject(R.id.pub_rl_init_not)
	private RelativeLayout initNotLayout;
	@ViewInject(R.id.pub_tv_load_not)
	private TextView loadNotText;
	@ViewInject(R.id.pub_tv_wifi_not)
	private TextView wifiNotText;
	@ViewInject(R.id.pub_tv_find_not)
	private TextView findNotText;
	@ViewInject(R.id.pub_tv_init_not)
	private TextView initNotText;

	/**
	 * One-based page sent with each list request; showComments advances it after a page loads, and
	 * MSG_INSERT_COMMENT resets it to 1.
	 */
	private int pageNo = 1;
	/**
	 * Copied from the tapped comment for the praise request parameters.
	 */
	private String commentId;
	private String videoContent; //标题
	private String videoPlayNum;
	private String videoCreateTime;

	@Override
	protected int recordCreatePoint() {
		return R.layout.public_xlistview_refresh;
	}

	@Override
	protected void recordResumePoint() {
		// Passes this fragment as both the network and the receiver callback, so the onStart,
		// onSuccess and onReceiver methods below are the ones invoked.
		setIbles(this, this);
		Bundle bundle = getArguments();
		// Assumes arguments were supplied; the header texts read here are shown by addHeaderView.
		videoId = bundle.getString(EXTRA_ID);
		videoContent = bundle.getString(EXTRA_CONTENT);
		videoPlayNum = bundle.getString(EXTRA_PLAY_NUM);
		videoCreateTime = bundle.getString(EXTRA_CREATE_TIME);
	}


	@Override
	protected void bindViews(View view) {
		refreshLayout.setVisibility(View.GONE);
		// The load-more footer requests the next page using the current pageNo; setting
		// loadingMore makes the reply advance it.
		listView.setPullLoadEnable(new IXListViewLoadMore() {
			public void onLoadMore() {//点击加载更多，触发onloadMore
				loadingMore = true;
				requestData("http://app.example/video/getCommentList.do", REQUEST_COMMENT_LIST, false, CODE_GET, false);
			}
		});
		addHeaderView(true);
	}

	@Override
	protected void initData() {
		// loadComments does not set the flag itself, so it is set here for the first page, which
		// moves pageNo from 1 to 2 on success.
		loadingMore = true;
		loadComments();
	}

	@Override
	protected String[] getReceiverActions() {
		return new String[]{ACTION_INSERT_COMMENT_ITEM, ACTION_COMMENT_IN_VIDEO, ACTION_COMMENT_GETUI};
	}


	@Override
	protected void handleCustomMessage(int actionID, Message message) {
		// message.obj is the broadcast's extras bundle, set in onReceiver, and may be null.
		Bundle bundle = (Bundle) message.obj;//接收消息体

		switch (actionID) {
			case MSG_GETUI_COMMENT:
				if (bundle != null) {
					//将视频评论赋到selectedComment中
					String extraCommentString = bundle.getString(EXTRA_COMMENT_STRING);
					if (extraCommentString != null) {
						// Splits on the literal "||" with limit -1 so that trailing empty fields
						// are kept, e.g. "a||b||" gives ["a","b",""]; seven fields are read in the
						// order content, location, id, videoId, uid, nickname, head image.
						String[] strings = extraCommentString.split("\\|\\|", -1);
						selectedComment = new NetComment();
						// Creation time is the receive time, in seconds since the epoch.
						selectedComment.createTime = System.currentTimeMillis() / 1000;
						selectedComment.content = strings[0];
						selectedComment.location = strings[1];
						selectedComment.id = strings[2];
						selectedComment.videoId = strings[3];
						selectedComment.uid = strings[4];

						selectedComment.userInfo = new NetUserInfo();
						selectedComment.userInfo.uid = strings[4];
						selectedComment.userInfo.nickname = strings[5];
						selectedComment.userInfo.head_img_url = strings[6];

						if (selectedComment != null && KLApplication.isLogin()
								&& videoId.equals(selectedComment.videoId)) {
							if (selectedComment.userInfo == null) {
								selectedComment.userInfo = KLApplication.getLoginUser().userInfo; //设置当前用户的信息
							}
							LogUtils.debug(TAG2, " exMessage mComment = " + selectedComment.id);
							List<NetComment> netComments = new ArrayList<NetComment>();
							netComments.add(selectedComment);
							// Passing extra=true with a single comment makes showComments call
							// addCommentToTop instead of merging.
							showComments(netComments, true);
							//使ListView划到最顶部
							if (listView != null && listView.getCount() > 0) {
								listView.setSelection(0);
							}
						}
					}
				}

				break;
			case MSG_INSERT_COMMENT:
				if (bundle != null) {
					selectedComment = bundle.getParcelable(EXTRA_COMMENT_OBJECT);
					// Only comments for this video are inserted, and only while a user is logged
					// in.
					if (selectedComment != null && KLApplication.isLogin()
							&& videoId.equals(selectedComment.videoId)) {
						selectedComment.userInfo = KLApplication.getLoginUser().userInfo; //设置当前用户的信息
						LogUtils.debug(TAG2, " exMessage mComment = " + selectedComment.id);
						List<NetComment> netComments = new ArrayList<NetComment>();
						netComments.add(selectedComment);
						showComments(netComments, true);
						//使ListView划到最顶部
						if (listView != null && listView.getCount() > 0) {
							listView.setSelection(0);
						}
						// After showing the comment locally, page 1 is fetched again;
						// refreshPending makes that reply replace the list, and loadingMore makes
						// it move pageNo back to 2.
						loadingMore = true;
						pageNo = 1;//重新设置分页
						refreshPending = true;//更新，置为true,刷新即可

						requestData("http://app.example/video/getCommentList.do", REQUEST_COMMENT_LIST, false, CODE_GET, false);
					}
				}
				break;
			case MSG_VIDEO_COMMENT:
				if (bundle != null) {
					String extraCommentString = bundle.getString(EXTRA_COMMENT_STRING);
					// The record holds content, play count and videoId in that order; only the
					// content is put into the new comment.
					String[] strings = extraCommentString.split("\\|\\|");
					LogUtils.debug(TAG2, " exMessage mComment = " + extraCommentString);

					if (videoId.equals(strings[2])) {
						//评论部分
				        NetComment mComment = new NetComment();
						mComment.content = strings[0];
						mComment.videoId = strings[2];
						//播放数
						playNumText.setText(strings[1] + " 人已经看过");

						if (mComment != null && KLApplication.isLogin()) {

							LogUtils.debug(TAG2, " exMessage mComment = " + strings[0]);
							List<NetComment> netComments = new ArrayList<NetComment>();
							//刷新数据
							netComments.add(mComment);
							showComments(netComments, true);
							//使ListView划到最顶部
							if (listView != null && listView.getCount() > 0) {
								listView.setSelection(0);
							}
						}
					}
				}
				break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Clears the support Fragment's private mChildFragmentManager field by reflection; if
			// the field is missing or not accessible, the failure is rethrown as a
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
			case R.id.content_view_comment_item_id:
				if (KLApplication.isLogin()) {
					// The adapter tags each item view with its NetComment under this view ID.
					final NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);
					if (comment != null) {
						selectedComment = comment;
					}
					// Only users with mIsAdmin == 1 get the delete dialog; other users only update
					// selectedComment.
					if (comment != null && KLApplication.getLoginUser().mIsAdmin == 1) { //控制管理人员才能删除

						KLDialog.getInstance(activity).showConfirmDialog("你是管理员身份，要对这条评论删除吗？",
								new KLDialogCallback() {
							@Override
							public void onResult(int which) {
								if (which == KLDialogCallback.BUTTON_CONFIRM) {
									// onStart reads deletingComment.id for this request, so
									// deletingComment must still be set when it runs.
									deletingComment = comment;
									requestData("http://app.example/cy/deleteVideoComment.do", REQUEST_DELETE, false, CODE_POST, false);
								}
								// The dialog is dismissed whichever button was pressed.
								KLDialog.getInstance(activity).dismissDialog();
							}
						});
					}
				}
				break;
		}
		// Returning false leaves the long press unconsumed.
		return false;
	}


	@Override
	public void onClick(View v) {
		//view click

		if (TimeFormatter.getInstance().isTooFast()) {//时间控制
			//不允许短时间内多次操作
			ToastUtils.show(activity, R.string.content_tip_is_fast);
			return;
		}
		//设置焦点
		ActivityUtils.resetFocus(activity);

		switch (v.getId()) {
			case R.id.iacl_tv_zan:
				// The praise count view carries its NetComment as its plain tag.
				selectedComment = (NetComment) v.getTag();
				if (selectedComment != null) {
					commentId = selectedComment.id;
					praisedComment = selectedComment;
					zanText = (TextView) v;
					requestData("http://app.example/cy/praiseComment.do", REQUEST_PRAISE, false, CODE_GET, false);
				}
				break;
			// The not-found panel closes the activity, while the three retry panels reload the
			// first page.
			case R.id.pub_tv_find_not:
				activity.finish();
				break;
			case R.id.pub_rl_load_not:
			case R.id.pub_tv_wifi_not:
			case R.id.pub_tv_init_not:
				initData();
				break;
		}
	}

	@Override
	public Map<String, String> onStart(int actionID) {
		Map<String, String> params = null;
		switch (actionID) {
			case REQUEST_COMMENT_LIST:
				// Page parameters use the current pageNo, so a state change made before
				// requestData decides which page comes back.
				params = MgrNet.getVideoNet().buildVideoPageParams(context2, videoId, pageNo);
				break;
			case REQUEST_PRAISE:
				params = MgrNet.getCommentNet().buildCommentTypeParams(context2, commentId, 5);
				break;
			case REQUEST_DELETE:
				// deletingComment is set right before this request is sent, in the admin confirm
				// callback.
				params = MgrNet.getAdminNet().buildVideoTopicParams(context2, deletingComment.id, videoId);
				break;
		}
		return params;
	}

	@Override
	public Map<String, Object> onStartNetParam(int actionID) {
		return null;
	}

	@Override
	public void onSuccess(int actionID, String result, boolean cached) {
		LogUtils.debug(TAG2, " ====> result:{" + result + "}/what:{" + actionID + "}");
		if (Ex.String().isEmpty(result)) {
			//数据检测，不为空
			ToastUtils.show(activity, R.string.content_tip_request_result_empty);
			return;
		}
		// Every reply is parsed into the Result envelope first, and status 0 means success.
		Result net = Ex.T().getString2Cls(result, Result.class);
		if (net != null && net.status == 0) {
			refreshLayout.setVisibility(View.GONE);
			switch (actionID) {
				case REQUEST_DELETE:
					ToastUtils.show(activity, R.string.content_tip_del_video_comment_success);
					// The removal is skipped when no adapter exists yet or the id is empty.
					if (!Ex.String().isEmpty(deletingComment.id) && commentAdapter != null) {
						commentAdapter.removeComment(deletingComment.id);
					}
					break;
				case REQUEST_COMMENT_LIST:
					Gson gson = new Gson();
					// data is serialized back to JSON so it can be parsed as NetVCommentList.
					String dataString = gson.toJson(net.data);
					NetVCommentList mNetVCommentList = Ex.T().getString2Cls(dataString, NetVCommentList.class);
					if (mNetVCommentList != null) {
						// picIp is stored before showComments so that a newly built adapter
						// receives it.
						picIp = mNetVCommentList.picIp;
						showComments(mNetVCommentList.videoComments, false);
					}
					break;
				case REQUEST_PRAISE:
					ToastUtils.show(activity, R.string.content_tip_zan_success);
					// The new count comes from the displayed text, e.g. "12" becomes 13, and the
					// model's praise is incremented separately.
					int tempzan = Integer.valueOf(zanText.getText().toString()) + 1;
					praisedComment.praise = praisedComment.praise + 1; //数据刷新
					zanText.setText(tempzan + ""); //视图刷新
					break;
			}
			return;
		}
		// Failures are logged and toasted, and a failed page stops the load-more footer. The list
		// and overlay are left as they are.
		if (net == null) {
			LogUtils.debug(TAG2, " ====> 操作失败：net == null");
		} else {
			LogUtils.debug(TAG2, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
			ToastUtils.show(activity, net.message);
		}
		// Only list requests touch the footer, so a failed page does not leave it spinning.
		if (actionID == REQUEST_COMMENT_LIST) {
			loadingMore = false;
			listView.stopLoadMore();
		}
	}

	@Override
	public void onSuccess(int actionID, InputStream result, HashMap<String, String> headers, boolean cached) {
	}

	@Override
	public void onError(int actionID, int httpCode, String result) {
		LogUtils.debug(TAG2, "=e{" + httpCode + "}/mesaage{" + result + "}/what{" + actionID + "}");
		ToastUtils.show(activity, R.string.content_tip_net_error);
		// Same footer reset as a failed list reply; other network errors only show the toast.
		if (actionID == REQUEST_COMMENT_LIST) {
			loadingMore = false;
			listView.stopLoadMore();
		}
	}

	@Override
	public void onReceiver(Intent intent) {
		//receiver param
		String action = intent.getAction();
		// Extras may be null; handleCustomMessage checks for that before reading them.
		Bundle bundle = intent.getExtras();

		// Each action is checked separately, and the three actions are distinct strings.
		if (action != null && action.equals(ACTION_INSERT_COMMENT_ITEM)) {
			// Each matching action is forwarded to handleCustomMessage through the handler, with the
			// extras as message.obj.
			Message message = handler.obtainMessage();//创建消息
			message.what = MSG_INSERT_COMMENT;
			message.obj = bundle;
			handler.sendMessage(message);//发送消息，在handleMessage中接收，并处理
		}
		if (action != null && action.equals(ACTION_COMMENT_IN_VIDEO)) {
			Message message = handler.obtainMessage();
			message.what = MSG_VIDEO_COMMENT;
			message.obj = bundle;
			handler.sendMessage(message);
		}
		if (action != null && action.equals(ACTION_COMMENT_GETUI)) {
			Message message = handler.obtainMessage();
			message.what = MSG_GETUI_COMMENT;
			message.obj = bundle;
			handler.sendMessage(message);
		}
		//receiver param end
	}

	private void loadComments() {
		// Sends only the request; callers set loadingMore beforehand when the reply should advance
		// pageNo.
		requestData("http://app.example/video/getCommentList.do", REQUEST_COMMENT_LIST, false, CODE_GET, false);
	}

	private void addHeaderView(boolean showHeaderTag) {
		if (showHeaderTag && !headerAdded) {
			headerAdded = true;
			//添加页面Header
			View headerView = LayoutInflater.from(context2).inflate(R.layout.item_avd_comment_top_listview, null);

			contentText = Ex.Android(context2).getViewHolder(headerView, R.id.iavtl_tv_content);
			playNumText = Ex.Android(context2).getViewHolder(headerView, R.id.iavtl_tv_playnum);
			createTimeText = Ex.Android(context2).getViewHolder(headerView, R.id.iavtl_tv_create_time);
			contentText.setText(videoContent);
			playNumText.setText(videoPlayNum + " 人已经看过");
			createTimeText.setText(videoCreateTime + " 发布");
			// The header is added while the list has no adapter; showComments sets the real
			// adapter when data arrives.
			listView.addHeaderView(headerView);
			listView.setAdapter(null);
		}
	}

	private void showComments(List<NetComment> newComments, boolean extra) {
		// A null list only retracts the footer, leaving the adapter, pageNo and loadingMore as
		// they are.
		if (newComments == null) {
			listView.stopLoadMore(); //收回底部
			return;
		}
		// An empty list marks the end of the data in the footer without advancing pageNo.
		if (newComments.size() == 0) {
			listView.noMoreForShow();//显示没有数据了
			return;
		}
		hasComments = true;
		if (commentAdapter != null && !adapterDirty) { //视频评论展示
			// Clearing here, after the new list was checked non-empty, means a refresh never
			// leaves the list blank.
			if (refreshPending) {
				commentAdapter.clear();
				refreshPending = false;
			}
			//停止收起加载
			int state = listView.getFootView().getState();
			// Keeps the no-more state when the footer already shows it; otherwise the footer is
			// retracted.
			if (state == XListViewFooter.STATE_NOMORE) {
				listView.noMoreForShow(); //显示没有更多
			} else {
				listView.stopLoadMore();
			}
			if (extra && newComments.size() == 1) {
				commentAdapter.addCommentToTop(newComments.get(0));
			} else {
				commentAdapter.mergeComments(newComments);
			}
			commentAdapter.notifyDataSetChanged();
		} else {
			// The first non-empty list builds the adapter with the picIp held at that moment and
			// wires item tap and long-press to this fragment.
			commentAdapter = new VCommentAdapter(activity, newComments, picIp);
			commentAdapter.setOnItemClickListener(this);
			commentAdapter.setOnItemLongClickListener(this);
			listView.setAdapter(commentAdapter);
			adapterDirty = false;
		}
		// With loadingMore set, e.g. after page 1 loads, pageNo goes from 1 to 2 and the flag is
		// cleared so that one reply advances it only once.
		if (loadingMore) {
			pageNo++;
			loadingMore = false; //防止一次加入多份
		}
	}

	/**
	 * Scrolls the list to the top when it has rows; it registers nothing.
	 */
	public void registerReceivers() {
		LogUtils.debug(TAG2, " fullScroll = 0");
		if (listView != null && listView.getCount() > 0) {
			listView.setSelection(0);
		}
	}
	//展示
	private void showStateLayout(RelativeLayout relativeLayout) {
		// Shows the overlay, hides all five state panels, then shows only the given one.
		refreshLayout.setVisibility(View.VISIBLE);
		findNotLayout.setVisibility(View.GONE);
		initNotLayout.setVisibility(View.GONE);
		wifiNotLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		loadNotLayout.setVisibility(View.GONE);
		relativeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getPageName() {
		// The same simple-name tag that prefixes the actions and extras.
		return TAG2;
	}

}
