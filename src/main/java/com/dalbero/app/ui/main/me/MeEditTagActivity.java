/*
 * Lets the user build a list of at most ten profile tags from a server-supplied catalog and save
 * it. loadData requests the catalog. Its success fills the selectable layout and only then
 * requests the user's current tags, which go into the user layout while their catalog entries are
 * hidden. Tapping a catalog tag moves it into the user list, and a user tag's delete icon moves it
 * back; two name-keyed view maps plus the catalog list hold this shared state. The title bar's
 * done button turns the user tags into catalog ids and sends the update, which closes the screen
 * on success.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.NetTagName;
import com.dalbero.app.net.entry.NetUserInfoDetail;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 标签编辑
 */
public class MeEditTagActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
	// the debug tag of this activity
	public static final String TAG = MeEditTagActivity.class.getSimpleName();

	// the request types of this activity
	private static final int REQUEST_USER_INFO = 0x01;
	/**
	 * These request codes come back as the first argument of onStart and onSuccess, telling those
	 * methods which call they are serving.
	 */
	private static final int REQUEST_TAG_NAMES = 0x02;
	private static final int REQUEST_UPDATE_TAGS = 0x03;

	@ViewInject(R.id.pub_tb_title)
	private KLTittleBar titleBar;

	// the controls of this activity
	@ViewInject(R.id.pub_rl_find_not)
	private RelativeLayout emptyLayout;

	@ViewInject(R.id.pub_rl_init_not)
	private RelativeLayout initLayout;

	@ViewInject(R.id.pub_rl_wifi_not)
	private RelativeLayout noNetworkLayout;

	@ViewInject(R.id.pub_rl_load_not)
	private RelativeLayout loadFailLayout;

	@ViewInject(R.id.pub_rl_loading)
	private RelativeLayout loadingLayout;

	@ViewInject(R.id.pub_tv_find_not)
	private TextView emptyText;

	@ViewInject(R.id.pub_tv_init_not)
	private TextView initText;

	@ViewInject(R.id.pub_tv_wifi_not)
	private TextView noNetworkText;

	@ViewInject(R.id.pub_tv_load_not)
	private TextView loadFailText;

	@ViewInject(R.id.pub_ll_refresh)
	private LinearLayout refreshLayout;

	// the controls of this activity
	@ViewInject(R.id.amet_fl_user_tag)
	private FlowLayout userTagLayout;
	@ViewInject(R.id.amet_fl_select_tag)
	private FlowLayout selectTagLayout;
	@ViewInject(R.id.amet_tv_oper)
	TextView operText;

	// the member variables of this activity
	Map<String, View> userTagViews;
	/**
	 * Both maps key views by tag name, so a name has at most one view in each. userTagViews stays
	 * null until the user info reply arrives, and several handlers treat null as "not loaded yet".
	 */
	private Map<String, View> selectTagViews;
	// 是否加载过标签列表?
	private boolean tagListLoaded;
	/**
	 * Catalog from the last tag list reply. getTagId looks names up here to turn them into ids.
	 */
	private List<NetTag> tagList;
	/**
	 * Set when the done button is tapped, then read by onStart when building the update request.
	 */
	private String selectedTagIds;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_me_edit_tag;
	}

	@Override
	protected void initData() {
		registerCallbacks(this, this);
	}

	@Override
	protected void initView() {
		// titlebar初始化
		titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_edit_tag), true);
		titleBar.setExt(Ex.Android(mContext).string(R.string.layout_success), true, this);
		titleBar.getExt().setCompoundDrawables(null, null, null, null);

		operText.setOnClickListener(this);

		// 初始化提示相关
		emptyText.setOnClickListener(this);
		noNetworkText.setOnClickListener(this);
		initText.setOnClickListener(this);
		loadFailText .setOnClickListener(this);

	}

	@Override
	protected void loadData() {
		requestTagNames();
	}

	@Override
	protected String[] getRequiredPermissions() {
		return super.getRequiredPermissions();
	}

	@Override
	protected void handleMessage(int evt_type, Message msg) {

	}

	@Override
	public void onClick(View v) {
		if (!ClickFilter.getInstance().isFastClick()) {
			f.f(mActivity);
			switch (v.getId()) {
			case R.id.amet_tv_oper:
				// Delete mode is stored in the label text itself. While the label reads the
				// delete-tag string, a tap shows every delete icon and switches the label to the
				// done string; the next tap reverses both.
				if (operText.getText().toString().equals(Ex.Android(mContext).string(R.string.layout_del_tag))) {
					// 显示所有用户标签的删除按钮
					setDeleteVisible(true);
					operText.setText(R.string.layout_success);
				} else if (operText.getText().toString().equals(Ex.Android(mContext).string(R.string.layout_success))) {
					// 隐藏所有用户标签的删除按钮
					setDeleteVisible(false);
					operText.setText(R.string.layout_del_tag);
				}
				break;
			case R.id.pub_tv_ext:
				// Empty means no user tags are present, or user info never loaded, so nothing is
				// sent.
				selectedTagIds = getSelectedTagIds();
				if (Ex.String().isEmpty(selectedTagIds)) {
					ae.a(mActivity, R.string.content_tip_select_tag_not_empty);
				} else {
					sendRequest("http://api.example/user/updateUserTag.do", REQUEST_UPDATE_TAGS, false, 103, false);
				}
				break;
			case R.id.pub_tv_find_not:
				finish();
				break;
			case R.id.pub_tv_load_not:
			case R.id.pub_tv_wifi_not:
			case R.id.pub_tv_init_not:
				loadData();
				break;
			default:
				break;

			}
		} else {
			ae.a(mActivity, R.string.content_tip_is_fast);
		}
	}

	@Override
	public Map<String, String> onStart(int reconnectCount) {
		Map<String, String> map;
		// reconnectCount is compared with the request codes, so each case builds the parameters
		// for one of the three requests. An unknown code gives null.
		switch (reconnectCount) {
		case REQUEST_USER_INFO:
			map = MgrNet.user().userInfoParams(mContext);
			break;
		case REQUEST_TAG_NAMES:
			int target = 3;
			int isUser = 1;
			int sex = 0;
			map = MgrNet.tag().tagListParams(mContext, target, isUser, sex);
			break;
		case REQUEST_UPDATE_TAGS:
			map = MgrNet.user().updateTagParams(mContext, selectedTagIds);
			break;
		default:
			map = null;
			break;
		}
		return map;
	}

	@Override
	public Map<String, Object> onStartNetParam(int reconnectCount) {
		return null;
	}

	@Override
	public void onSuccess(int action_type, String result, boolean isParser) {
		u_2.c(TAG, " ====> result:{" + result + "}/what:{" + action_type + "}");
		if (Ex.String().isEmpty(result)) {
			ae.a(mActivity, R.string.content_tip_request_result_empty);
		} else {
			Result r = Ex.T().getString2Cls(result, Result.class);
			if (r != null && r.status == 0) {
				refreshLayout.setVisibility(View.GONE);
				switch (action_type) {
				case REQUEST_USER_INFO:
					NetUserInfoDetail userInfo = Ex.T().getString2Cls(new Gson().toJson(r.data), NetUserInfoDetail.class);
					if (userInfo != null) {
						// The map is created on the first user info success, which also enables
						// catalog taps and id building.
						if (userTagViews == null) {
							userTagViews = new HashMap<String, View>();
						}
						addUserTags(userInfo.userInfo.tags);
					}
					break;
				case REQUEST_TAG_NAMES:
					NetTagName resultData = Ex.T().getString2Cls(new Gson().toJson(r.data), NetTagName.class);
					if (resultData != null) {
						if (selectTagViews == null) {
							selectTagViews = new HashMap<String, View>();
						}
						tagList = resultData.tagList;
						showSelectTags(resultData.tagList);
					}
					break;
				case REQUEST_UPDATE_TAGS:
					ae.a(mActivity, R.string.content_tip_update_user_tag_success);
					finish();
					break;
				default:
					break;
				}
			} else {
				if (r == null) {
					u_2.c(TAG, " ====> 操作失败：net == null");
				} else {
					u_2.c(TAG, " ====> 操作失败：status:{" + r.status + "}/message:{" + r.message + "}");
					ae.a(mActivity, r.message);
				}
				// 标签数据加载失败
				switch (action_type) {
				// Only a failed catalog request switches to the empty state, whose text closes the
				// screen when tapped. Failures of the other two requests leave the screen
				// unchanged.
				case REQUEST_TAG_NAMES:
					showState(emptyLayout);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onSuccess(int action_type, InputStream inputStream, HashMap<String, String> headers, boolean isParser) {

	}

	@Override
	public void onError(int reconnectCount, int statusCode, String content) {
		// Status 600 selects the no-network layout and any other status the load-failure layout.
		// The texts of both retry through loadData.
		if (statusCode == 600) {
			showState(noNetworkLayout);
		} else {
			showState(loadFailLayout);
		}
		u_2.c(TAG, "=e{" + statusCode + "}/mesaage{" + content + "}/what{" + reconnectCount + "}");
		ae.a(mActivity, R.string.content_tip_net_error);
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	/**
	 * 请求标签列表
	 */
	private void requestTagNames() {
		sendRequest("http://api.example/tag/get.do", REQUEST_TAG_NAMES, false, 103, false);
	}

	/**
	 * 添加用户标签
	 * 
	 * @param tags
	 */
	private void addUserTags(List tags) {
		if (tags == null || tags.size() == 0) {
			return;
		}
		for (int i = 0, length = tags.size(); i < length; i++) {
			String tagName = (String) tags.get(i);
			addUserTag(tagName);
			// Each name becomes a user tag, and its catalog view, if already built, is hidden, so
			// the tag does not appear in both lists.
			setSelectTagVisibility(tagName, View.GONE);
		}
	}

	/**
	 * 显示可选标签
	 * 
	 * @param tags
	 */
	private void showSelectTags(List tags) {
		// An empty catalog on the first load shows the init state. Once a load has succeeded, a
		// later empty reply keeps the old views.
		if (tags == null || tags.size() == 0) {
			if (!tagListLoaded) { // 首次加载
				showState(initLayout);
			}
			return;
		}
		tagListLoaded = true;
		// User tags are requested only after a non-empty catalog has been stored, so tagList is
		// available when ids are needed. Existing catalog views are then dropped and rebuilt.
		sendRequest("http://api.example/user/getUserInfoAndTag.do", REQUEST_USER_INFO, false, 103, false);
		selectTagLayout.removeAllViews();
		selectTagViews.clear();
		for (int i = 0, length = tags.size(); i < length; i++) {
			NetTag tag = (NetTag) tags.get(i);
			View view = createTagView(tag.tagName, false);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored until user info has loaded, because addUserTag needs the
					// map.
					if (userTagViews == null) {
						return;
					}
					// More than nine means ten are already chosen. For example, a size of 10 shows
					// the limit tip and adds nothing.
					if (userTagViews.size() > 9) { // 用户标签已达 10 个
						ae.a(mActivity, R.string.content_tip_user_tag_not_10);
					} else {
						v.setVisibility(View.GONE);
						addUserTag(v.getTag().toString());
						// If delete mode is on, adding a tag turns it off, hiding every delete
						// icon and resetting the label.
						if (operText.getText().toString().equals(Ex.Android(mContext).string(R.string.layout_success))) {
							setDeleteVisible(false);
							operText.setText(R.string.layout_del_tag);
						}
					}
				}
			});
			// This covers a reload where user tags are already known. On the first load,
			// addUserTags hides the view later instead.
			if (userTagViews != null && userTagViews.containsKey(tag.tagName)) {
				view.setVisibility(View.GONE);
			}
			selectTagViews.put(tag.tagName, view);
			selectTagLayout.addView(view);
		}
	}

	/**
	 * 添加用戶标签
	 * 
	 * @param tagName
	 */
	private void addUserTag(String tagName) {
		// A name already present is ignored, so repeated adds never create a second view.
		if (!userTagViews.containsKey(tagName)) {
			View view = createTagView(tagName, true);
			userTagViews.put(tagName, view);
			userTagLayout.addView(view);
		}
	}

	/**
	 * 移除用戶标签
	 * 
	 * @param tagName
	 */
	private void removeUserTag(String tagName) {
		// Removing both the view and the map entry keeps the map size equal to the shown user
		// tags, which the ten-tag check relies on.
		if (userTagViews.containsKey(tagName)) {
			userTagLayout.removeView(userTagViews.get(tagName));
			userTagViews.remove(tagName);
		}
	}

	/**
	 * 获取选中的tagIds，以逗号分隔
	 */
	private String getSelectedTagIds() {
		if (userTagViews == null) {
			return "";
		}
		Iterator it = userTagViews.keySet().iterator();
		StringBuffer builder = new StringBuffer();
		while (it.hasNext()) {
			String tagName = (String) it.next();
			// Iteration follows HashMap key order, so the ids come out in no fixed order. A name
			// missing from tagList adds an empty entry.
			builder.append(getTagId(tagName) + ",");
		}
		String ids = builder.toString();
		if (Ex.String().isEmpty(ids)) {
			return "";
		}
		// Drops the trailing comma. For example, ids 5 and 7 build "5,7," and return "5,7".
		return ids.substring(0, ids.length() - 1);
	}

	/**
	 * 设置用户标签是否带删除按钮
	 * 
	 * @param visible
	 */
	private void setDeleteVisible(boolean visible) {
		if (userTagViews == null) {
			return;
		}
		for (View view : userTagViews.values()) {
			ImageView delIv = (ImageView) view.findViewById(R.id.iati_iv_del);
			if (visible) {
				delIv.setVisibility(View.VISIBLE);
			} else {
				delIv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置选择标签的可见性
	 * 
	 * @param tagName
	 * @param visibility
	 */
	private void setSelectTagVisibility(String tagName, int visibility) {
		if (selectTagViews != null && selectTagViews.containsKey(tagName)) {
			selectTagViews.get(tagName).setVisibility(visibility);
		}
	}

	/**
	 * 根据Tag name 获取 id，找不到时返回空串
	 * 
	 * @param tagName
	 */
	private String getTagId(String tagName) {
		// Linear scan by name. It expects tagList to be non-null, as it is after a catalog reply.
		for (int i = 0, length = tagList.size(); i < length; i++) {
			NetTag tag = tagList.get(i);
			if (tag.tagName.equals(tagName)) {
				return tag.id;
			}
		}
		return "";
	}

	/**
	 * 创建标签视图
	 * 
	 * @param tagName
	 * @param delete
	 *            是否带删除按钮
	 */
	private View createTagView(String tagName, boolean delete) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_amet_tag_imageview, null);
		TextView tagNameTv = (TextView) view.findViewById(R.id.iati_tv_tagname);
		ImageView delIv = (ImageView) view.findViewById(R.id.iati_iv_del);
		// The name is stored on the view and on its delete icon so the click listeners can read it
		// back through getTag.
		view.setTag(tagName);
		tagNameTv.setText(tagName);
		if (delete) {
			delIv.setTag(tagName);
			delIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Re-shows the catalog entry before removing the user tag, returning the name
					// to the selectable list.
					setSelectTagVisibility(v.getTag().toString(), View.VISIBLE);
					removeUserTag(v.getTag().toString());
				}
			});
		}
		return view;
	}

	/**
	 * 显示状态
	 * 
	 * @param layout
	 */
	private void showState(RelativeLayout layout) {
		// Shows the container, hides all five state layouts, then reveals only the one given, so
		// exactly one state is visible.
		refreshLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		initLayout.setVisibility(View.GONE);
		noNetworkLayout.setVisibility(View.GONE);
		loadFailLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

}
