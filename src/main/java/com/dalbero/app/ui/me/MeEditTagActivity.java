/*
 * Lets the user pick up to ten profile tags from a server-supplied list and save their ids.
 * Loading runs as a chain: loadData requests the full tag list, showSelectTags builds one
 * clickable view per tag and then requests the user's current tags, and addUserTags moves each of
 * those into the user row while hiding its twin in the selectable row. Both rows are tracked in
 * maps keyed by tag name, so moving a tag means updating the map, the layout and the other row's
 * visibility together. The request code passed to request() comes back as what in onStart,
 * onSuccess and onError, which switch on it.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.NetTagName;
import com.dalbero.app.net.entry.NetUserInfoDetail;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MeEditTagActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = MeEditTagActivity.class.getSimpleName();

    /**
     * Request codes handed to request() and returned as what to onStart, onSuccess and onError;
     * they must stay distinct so the switches there route each reply correctly.
     */
    private static final int REQUEST_USER_INFO = 0X1;
    private static final int REQUEST_TAG_LIST = 0X2;

    private static final int REQUEST_UPDATE_TAG = 0X3;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;                               // 头部标题

    @ViewInject(R.id.amet_fl_user_tag)
    private FlowLayout userTagLayout;                      // 用户个性标签

    @ViewInject(R.id.amet_fl_select_tag)
    private FlowLayout selectTagLayout;                     // 可选个性标签

    @ViewInject(R.id.amet_tv_oper)
    TextView operButton;

    /*refresh layout*/
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailedLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiErrorLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailedText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiErrorText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView emptyText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initText;


    /**
     * Tags the user currently holds, keyed by tag name and mapped to their views in userTagLayout;
     * its size drives the ten-tag limit and its keys become the ids sent on save.
     */
    Map<String, View> userTagViews;
    /**
     * Selectable tag views keyed by tag name, so a user tag can find its counterpart and hide or
     * reshow it.
     */
    private Map<String, View> selectTagViews;

    /**
     * Last tag list from the server; the only source for turning a tag name back into its id.
     */
    private List<NetTag> tagList;

    /**
     * Filled just before the update request so that onStart can read it when building that
     * request's parameters.
     */
    private String selectedTagIds;               // 选中标签ID，用逗号隔开

    /**
     * Becomes true once a non-empty list has been shown; after that an empty reply no longer
     * switches to the init status layout.
     */
    private boolean tagListLoaded;                     // 标签是否加载过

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
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_edit_tag), true);

        // The title bar's extra button (id pub_tv_ext) is the save action handled in onClick; its
        // drawables are cleared so it shows only text.
        titleBar.setExt(Ex.Android(mContext).string(R.string.layout_success), true, this);
        titleBar.getExt().setCompoundDrawables(null, null, null, null);

        operButton.setOnClickListener(this);

        // The three retry texts reload the tag list, while the empty-state text closes the page;
        // see onClick.
        emptyText.setOnClickListener(this);
        wifiErrorText.setOnClickListener(this);
        initText.setOnClickListener(this);
        loadFailedText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        loadTagList();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int msgCode, Message message) {

    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are rejected with a toast before any action runs.
        if (TimeFormatter.getInstance().isFastClick()) {//点的速度过快
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
        } else {
            ActivityUtils.hideSoftInput(mActivity);
            switch (v.getId()) {
                case R.id.pub_tv_ext:
                    // Save: the comma-joined ids are computed and stored for onStart first; with
                    // no user tags nothing is sent.
                    selectedTagIds = getSelectedTagIds();
                    if (Ex.String().isEmpty(selectedTagIds)) {
                        ToastUtils.show(mActivity, R.string.content_tip_select_tag_not_empty);
                        return;
                    } else {
                        request("http://app.service.example/user/updateUserTag.do", REQUEST_UPDATE_TAG, false, 103, false);
                    }
                    break;
                case R.id.amet_tv_oper:
                    // The button's label is the delete-mode state: while it shows the delete label
                    // the mode is off, so a click turns it on and relabels the button to the done
                    // text, and the reverse.
                    if (operButton.getText().toString().equals(Ex.Android(mContext).string(R.string.layout_del_tag))) {
                        setDeleteMode(true);// 编辑模式
                        operButton.setText(R.string.layout_success);
                    } else if (operButton.getText().toString().equals(Ex.Android(mContext).string(R.string.layout_success))) {
                        setDeleteMode(false);// 非编辑模式
                        operButton.setText(R.string.layout_del_tag);
                    }
                    break;
                case R.id.pub_tv_wifi_not:// 重新加载数据
                case R.id.pub_tv_init_not:// 重新加载数据
                case R.id.pub_tv_load_not:// 重新加载数据
                    loadData();
                    break;
                // The empty-state text closes the page instead of retrying.
                case R.id.pub_tv_find_not:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_USER_INFO:
                params = MgrNet.getUserNet().buildSignedUidParams(mContext);
                break;
            case REQUEST_TAG_LIST:
                params = MgrNet.getTagNet().buildCategoryPageParams(mContext, 3, 1, 0);
                break;
            case REQUEST_UPDATE_TAG:
                params = MgrNet.getUserNet().buildTagIdsParams(mContext, selectedTagIds);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFromCache) {
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);
            // Status 0 marks success: the status container is hidden, and the reply's data object
            // is re-serialized to JSON and parsed into the type that matches the request.
            if (net != null && net.status == 0) {
                refreshLayout.setVisibility(View.GONE);
                switch (what) {
                    case REQUEST_USER_INFO:
                        NetUserInfoDetail netUserInfo = Ex.T().getString2Cls(new Gson().toJson(net.data), NetUserInfoDetail.class);
                        if (netUserInfo != null) {
                            if (userTagViews == null) {
                                userTagViews = new HashMap<>();
                            }
                            // Each of the user's tag names is added to the user row and its
                            // selectable twin hidden.
                            addUserTags(netUserInfo.userInfo.tags);
                        }
                        break;
                    case REQUEST_TAG_LIST:
                        NetTagName netTagList = Ex.T().getString2Cls(new Gson().toJson(net.data), NetTagName.class);
                        if (netTagList != null) {
                            if (selectTagViews == null) {
                                selectTagViews = new HashMap<>();
                            }
                            // Kept for the name-to-id lookups made when saving.
                            tagList = netTagList.tagList;
                            showSelectTags(tagList);

                        }
                        break;
                    case REQUEST_UPDATE_TAG:
                        ToastUtils.show(mActivity, R.string.content_tip_update_user_tag_success);
                        // After a successful save the page closes.
                        finish();
                        break;
                }
            } else {
                if (net == null) {
                    LogUtils.log(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.show(mActivity, net.message);
                }
                // Only a failed tag-list reply changes the screen, to the empty layout whose text
                // closes the page; other failures only log and toast the server message.
                switch (what) {
                    case REQUEST_TAG_LIST:// 标签
                        showStatusLayout(emptyLayout);
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> header, boolean isFromCache) {

    }

    @Override
    public void onError(int what, int status, String e) {
        // Status 600 shows the network error layout and any other status shows load failed; both
        // offer a retry text.
        if (status == 600) {
            showStatusLayout(wifiErrorLayout);
        } else {
            showStatusLayout(loadFailedLayout);
        }
        LogUtils.log(TAG, "=e{" + status + "}/mesaage{" + e + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * 加载标签数据
     */
    private void loadTagList() {
        request("http://app.service.example/tag/get.do", REQUEST_TAG_LIST, false, 103, false);
    }


    /**
     * 添加用户标签到View
     */
    private void addUserTags(List tags) {
        // Tag names arrive as an untyped list and are cast to String; a null or empty list leaves
        // both rows unchanged.
        if (tags == null || tags.size() == 0) {
            return;
        }
        int tagSize = tags.size();
        for (int i = 0; i < tagSize; i++) {
            String tagName = (String) tags.get(i);
            addUserTag(tagName);
            setSelectTagVisibility(tagName, View.GONE);
        }
    }

    /**
     * 展示可选标签数据
     */
    private void showSelectTags(List tags) {
        // An empty list shows the init layout only before any list has loaded, so a later empty
        // reload keeps the tags already shown.
        if (tags == null || tags.size() == 0) {
            if (!tagListLoaded) {
                showStatusLayout(initLayout);
            }
            return;
        }
        tagListLoaded = true;
        // The user's own tags are requested only once there is a list to match them against; the
        // reply goes through addUserTags.
        request("http://app.service.example/user/getUserInfoAndTag.do", REQUEST_USER_INFO, false, 103, false);// 加载用户自己标签
        // The row and its map are rebuilt from scratch so a reload does not duplicate views.
        selectTagLayout.removeAllViews();
        selectTagViews.clear();
        int tagSize = tags.size();
        for (int i = 0; i < tagSize; i++) {
            NetTag tag = (NetTag) tags.get(i);
            View itemView = createTagView(tag.tagName, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // More than nine user tags means ten are already chosen, so another pick is
                    // refused; with nine, the pick goes through and makes ten.
                    if (userTagViews != null && userTagViews.size() > 9) {
                        ToastUtils.show(mActivity, R.string.content_tip_user_tag_not_10);
                    } else {
                        // The picked view is hidden rather than removed, so deleting the tag later
                        // can show it again.
                        v.setVisibility(View.GONE);
                        addUserTag(v.getTag().toString());
                        // Delete mode is switched off and the button relabeled, so every user tag,
                        // the new one included, shares one icon state.
                        if (operButton.getText().toString().equals(Ex.Android(mContext).string(R.string.layout_success))) {
                            setDeleteMode(false);// 非编辑模式
                            operButton.setText(R.string.layout_del_tag);
                        }
                    }
                }
            });
            // Tags the user already holds start hidden, covering user tags that were added before
            // this rebuild.
            if (userTagViews != null && userTagViews.containsKey(tag.tagName)) {
                itemView.setVisibility(View.GONE);
            }
            selectTagViews.put(tag.tagName, itemView);
            selectTagLayout.addView(itemView);
        }
    }

    /**
     * 添加用户标签
     */
    private void addUserTag(String tagName) {
        if (userTagViews == null) {
            userTagViews = new HashMap<>();
        }
        // Duplicate names are ignored, so each tag name appears at most once in the user row.
        if (!userTagViews.containsKey(tagName)) {
            View itemView = createTagView(tagName, true);
            userTagViews.put(tagName, itemView);
            userTagLayout.addView(itemView);
        }
    }

    /**
     * 移除用户标签
     */
    private void removeUserTag(String tagName) {
        // Drops both the view and the map entry; an unknown name does nothing.
        if (userTagViews.containsKey(tagName)) {
            userTagLayout.removeView(userTagViews.get(tagName));
            userTagViews.remove(tagName);
        }
    }

    /**
     * 获取选中的标签ID字符串，以逗号分开
     */
    private String getSelectedTagIds() {
        // Builds e.g. "5,7" from tags with ids 5 and 7: each key maps to its id plus a comma
        // ("5,7,"), then the last character is dropped. Order follows HashMap iteration, not
        // display order, and a name missing from tagList contributes an empty id.
        if (userTagViews == null) {
            return "";
        }
        Iterator<String> iter = userTagViews.keySet().iterator();
        StringBuffer buffer = new StringBuffer();
        while (iter.hasNext()) {
            buffer.append(getTagIdByName(iter.next()) + ",");
        }
        String ids = buffer.toString();
        // With no keys the buffer is empty, so nothing is trimmed and an empty string is returned.
        return Ex.String().isEmpty(ids) ? "" : ids.substring(0, ids.length() - 1);
    }

    /**
     * 编辑模式
     */
    private void setDeleteMode(boolean isDel) {
        // Shows or hides the delete icon on each view currently in the user map; views added
        // afterwards keep the state they were inflated with.
        if (userTagViews != null) {
            Iterator<View> iter = userTagViews.values().iterator();
            ImageView imageView;
            while (iter.hasNext()) {
                imageView = (ImageView) iter.next().findViewById(R.id.iati_iv_del);
                if (isDel) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 展示/隐藏可选标签View
     */
    private void setSelectTagVisibility(String tagName, int visibility) {
        // Names with no selectable view are ignored, which also covers user tags absent from the
        // server list.
        if (selectTagViews != null && selectTagViews.containsKey(tagName)) {
            selectTagViews.get(tagName).setVisibility(visibility);
        }
    }

    /**
     * 根据TagName获取tagId
     */
    private String getTagIdByName(String tagName) {
        // Linear search by exact name over tagList; returns the first match's id, or an empty
        // string when none matches.
        int size = tagList.size();
        for (int i = 0; i < size; i++) {
            NetTag tag = tagList.get(i);
            if (tag.tagName.equals(tagName)) {
                return tag.id;
            }
        }
        return "";
    }

    /**
     * 创建标签View
     */
    private View createTagView(String tagName, boolean isEdit) {
        // Each tag view carries its name as its tag so click handlers can find map entries; only
        // user tags (isEdit) get a delete icon handler.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_amet_tag_imageview, null);
        TextView tv = (TextView) rootView.findViewById(R.id.iati_tv_tagname);
        ImageView iv = (ImageView) rootView.findViewById(R.id.iati_iv_del);
        rootView.setTag(tagName);
        tv.setText(tagName);
        if (isEdit) {
            iv.setTag(tagName);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting a user tag reshows its selectable twin before dropping it from the
                    // user row.
                    setSelectTagVisibility(v.getTag().toString(), View.VISIBLE);
                    removeUserTag(v.getTag().toString());
                }
            });
        }
        return rootView;
    }

    /**
     * 显示指定的状态布局，隐藏其他状态布局
     */
    private void showStatusLayout(RelativeLayout layout) {
        // The container is made visible and every status layout, loading included, hidden before
        // the requested one is shown, so exactly one is visible.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initLayout.setVisibility(View.GONE);
        wifiErrorLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }
}
