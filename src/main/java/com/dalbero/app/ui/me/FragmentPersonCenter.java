/*
 * Shows one person's list of live and recorded videos in a paged list, and lets the viewer follow
 * that person, play an item, or, as the owner with master rights, start, edit or delete a booked
 * live. Each network call goes through requestData with a request code; the same code comes back
 * as what in onStart to build query parameters and in onSuccess or onError to pick a handler.
 * onSuccess first screens the response with isResultError, then hands it to the matching handle
 * method. An item click stores selectedBean and selectedPosition, and later parameter building and
 * result handling read them, so a click must come before follow or delete requests. pageCursor and
 * isRefresh are shared between the request and its response to decide whether a page replaces or
 * extends livingBeans.
 */
package com.dalbero.app.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalbero.app.R;
import com.dalbero.app.event.RefreshEvent;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NCreateLiveActivity;
import com.dalbero.app.ui.live.NCreateLiveBookActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.ui.me.adapter.PersonLivingAdapter;
import com.dalbero.app.ui.me.bean.PersonLivingBean;
import com.dalbero.app.ui.me.bean.PersonLivingListBean;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.PointEmptyView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.EventUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener, network callback, receiver callback and load-more/refresh
 * listener, so every callback described here arrives on this one instance.
 */
public class FragmentPersonCenter extends KLBaseFragment
        implements View.OnClickListener, ExNetIble,ExReceiverIble,
        IXListViewLoadMore, IXListViewRefreshListener {

    /**
     * Also serves as the prefix of every EXTRA_ key, so changing it changes the argument keys that
     * callers must use when building this fragment's Bundle.
     */
    public static final String TAG12 = FragmentMeDetailVideo.class.getSimpleName();
    /**
     * Request codes echoed back as what into onStart, onSuccess and onError; each must stay
     * distinct or responses would reach the wrong handler.
     */
    private static final int REQUEST_LIVING_LIST = 0;
    private static final int REQUEST_SHARE_CONTENT = 1;
    public static final int REQUEST_CONCERN_ADD = 3;
    public static final int REQUEST_DELETE_LIVE = 4;
    public static final int REQUEST_CONCERN_DELETE = 5;
    /**
     * Argument keys read once in recordResumePoint; values missing from the Bundle come back as
     * null for strings and 0 for ints.
     */
    public static final String EXTRA_ID = TAG12 + "intent_id";
    public static final String EXTRA_IS_MASTER = TAG12 + "intent_is_master";
    public static final String EXTRA_IS_LEAVE = TAG12 + "intent_is_leave";
    public static final String EXTRA_IS_NICKNAME = TAG12 + "intent_is_nickname";
    public static final String EXTRA_IS_HEADURL = TAG12 + "intent_is_headurl";

    @ViewInject(R.id.live_record_listview)
    XListView listView;
    @ViewInject(R.id.live_record_pointview)
    PointEmptyView emptyView;

    private PersonLivingAdapter adapter;
    private List<PersonLivingBean> livingBeans;
    private String personId;
    /**
     * Time cursor sent with the list request: 0 asks for the first page, and after each successful
     * page it is replaced by the response's lastTime.
     */
    private long pageCursor = 0;
    /**
     * True when the next list response replaces the list, false when it appends; also selects
     * stopRefresh versus stopLoadMore.
     */
    private boolean isRefresh = true;
    /**
     * Both follow and unfollow responses go to handleConcernResult, so this flag records which one
     * was sent.
     */
    private boolean isConcernAdd;
    /**
     * Set by an item click and read later by onStart and the delete and follow handlers, so it
     * must still describe the clicked row when the response arrives.
     */
    private PersonLivingBean selectedBean;
    private int selectedPosition;
    /**
     * Owner details from the arguments, written to the local attention record when a follow
     * succeeds.
     */
    private int leaveState;
    private String nickname = "";
    private String headUrl = "";
    private int isMaster;

    @Override
    protected int recordCreatePoint() {
        // Layout resource inflated for this page.
        return R.layout.fragment_person_center;
    }

    @Override
    protected void recordResumePoint() {
        // Registers this fragment as both the network and receiver handler before any request is
        // made.
        setIbles(this,this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If arguments exist but a key is missing, the string fields become null instead of
            // keeping their "" default.
            personId = bundle.getString(EXTRA_ID);
            leaveState = bundle.getInt(EXTRA_IS_LEAVE);
            nickname = bundle.getString(EXTRA_IS_NICKNAME);
            headUrl = bundle.getString(EXTRA_IS_HEADURL);
            isMaster = bundle.getInt(EXTRA_IS_MASTER);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from list item images, from the master operation dialog and from the
        // delete confirmation layout.
        switch (v.getId()) {
            case R.id.live_list_item_live_iv:
                onLiveItemClick(v);
                break;
            case R.id.pview_start_live_layout:
                // Each dialog action closes the shared operation dialog before starting the next
                // screen or popup.
                KLOperationDialog.getInstance(activity).dismiss();
                Bundle bundle = new Bundle();
                // Starting a live from a booked item hands over its id, cover URL and title under
                // the keys the next screen reads.
                bundle.putString("extra_intent_book_id", selectedBean.id);
                bundle.putString("2004", selectedBean.picUrl);
                bundle.putString("2006", selectedBean.title);
                Ex.Activity(activity).start(NCreateLiveActivity.class, bundle);
                break;
            case R.id.pview_edit_layout:
                KLOperationDialog.getInstance(activity).dismiss();
                Bundle bundle2 = new Bundle();
                bundle2.putString("2004", selectedBean.picUrl);
                // Editing also passes the booked begin time so the booking screen can be
                // pre-filled.
                bundle2.putString("2003", selectedBean.id);
                bundle2.putString("2006", selectedBean.title);
                bundle2.putString("2005", selectedBean.beginTime);
                Ex.Activity(activity).start(NCreateLiveBookActivity.class, bundle2);
                break;
            case R.id.pview_delete_layout:
                KLOperationDialog.getInstance(activity).dismiss();
                showDeletePopup();
                break;
            case R.id.pview_delete_ok_layout:
                // Also reachable from the popup's own confirm listener, which calls requestDelete
                // directly.
                requestDelete();
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindViews(View view) {
        registerReceivers();
    }

    private void registerReceivers() {
        // Shows the last refresh time stored under the same preference key that handleLivingList
        // writes after a refresh.
        listView.setRefreshTime(TimeFormatter.getInstance().getRefreshTime(
                    "config_pre_tag_record_live_list_refresh_time",
                    context2));
        listView.setPullLoadEnable(this);
        listView.setPullRefreshEnable(this);
        // Pull-to-refresh is turned off after the listener is attached, so new pages come only
        // from load-more; onRefresh still resets paging if it is called.
        listView.disablePullRefreash();
        // The empty view's reload button re-sends the share and list requests through
        // unregisterReceivers.
        emptyView.setReLoadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unregisterReceivers();
            }
        });
        // The same list object is shared with the adapter; handlers change it in place and then
        // call notifyDataSetChanged.
        livingBeans = new ArrayList<>();
        // Passing this as the listener makes item image clicks return to onClick with the row
        // position in the view's tag.
        adapter = new PersonLivingAdapter (activity, livingBeans, "http://res.app.livehost.example/",this);
        listView.setAdapter(adapter);
        // Stays in loading state until the first list response or error replaces it.
        emptyView.showLoading();
    }

    private void onLiveItemClick(View v) {
        // The position is read from the tag stored under the image id and indexes livingBeans
        // directly.
        selectedPosition = (Integer) v.getTag(R.id.live_list_item_live_iv);
        selectedBean = livingBeans.get(selectedPosition);
        // Type "2" owned by someone else leads to the follow flow; type "2" owned by the current
        // user who is master opens the master dialog; anything else is played. For example, an own
        // type "2" item with is_master 0 falls through to playback.
        if (selectedBean.type.equals("2") && !KLApplication.getAdminUser().uid.equals(selectedBean.uid)) {
            handleConcern();
        } else if (selectedBean.type.equals("2") && KLApplication.getAdminUser().uid.equals(selectedBean.uid)
                && KLApplication.getAdminUser().userInfo.is_master == 1) {
            KLOperationDialog.getInstance(activity).showMasterConfigDialog().bindMasterConfigListeners(this);
        } else {
            // Playback picks a player in this order: playType 1 first, then type "3", and
            // otherwise the generic player only when playback is supported, else a toast.
            if (selectedBean.playType == 1) {
                Intent intent = new Intent(context2, NPCVideoPlayBackActivity.class);
                intent.putExtra(NPCVideoPlayBackActivity.INTENT_ID, selectedBean.id);
                intent.putExtra(NPCVideoPlayBackActivity.INTENT_PATH, selectedBean.recordUrl);
                startActivity(intent);
            } else if (selectedBean.type.equals("3")) {
                Intent intent = new Intent(context2, NCCVideoPlayActivity.class);
                intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, selectedBean.id);
                intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
                startActivity(intent);
            } else {
                if (TimeFormatter.isPlaybackSupported()) {
                    Intent intent = new Intent(context2, NVideoPlayerBackActivity.class);
                    intent.putExtra("videoId", selectedBean.id);
                    startActivity(intent);
                } else {
                    ToastUtils.show(context2,R.string.content_no_support_play);
                }
            }
        }
    }

    @Override
    protected void initData() {
        // First load: share content, then page one of the list.
        unregisterReceivers();
    }

    /**
     * Sends both requests without waiting; their responses may arrive in either order, since each
     * has its own handler.
     */
    final void unregisterReceivers() {
        requestShareContent();
        requestLivingList();
    }

    @Override
    public void onLoadMore() {
        // The cursor is kept, so the next page continues from the last lastTime received.
        isRefresh = false;
        requestLivingList();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // Resetting the cursor fetches the first page, and isRefresh makes the handler clear the
        // old rows.
        pageCursor = 0;
        requestLivingList();
    }

    private void requestLivingList() {
        requestData("http://app.livehost.example/new/user/getMyQukVideoByUid.do", REQUEST_LIVING_LIST, false,
                CODE_GET, false);
    }

    private void requestShareContent() {
        requestData("http://app.livehost.example/share/getShareContent.do", REQUEST_SHARE_CONTENT, false,
                CODE_GET, false);
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Unknown codes return null parameters. The delete and follow cases read selectedBean, so
        // those requests are only valid after an item click.
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_LIVING_LIST:
                params = MgrNet.getPersonNet().buildLastTimeUidParams(context2, pageCursor, personId);
                break;
            case REQUEST_SHARE_CONTENT:
                params = MgrNet.getQukanNet().buildDefaultParams(context2);
                break;
            case REQUEST_CONCERN_ADD:
                params = MgrNet.getUserNet().buildConcernParams(context2, selectedBean.uid);
                break;
            case REQUEST_DELETE_LIVE:
                params = MgrNet.getJinShanNet().buildIdOnlyParams(context2, selectedBean.id);
                break;
            case REQUEST_CONCERN_DELETE:
                params = MgrNet.getUserNet().buildConcernCheckParams(context2, selectedBean.uid);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No object parameters are sent for any request.
        return null;
    }

    @Override
    public void onSuccess(int what, String response, boolean isCache) {
        // Only list failures also update the empty view and stop the list spinner; other failures
        // end here after the toast from isResultError.
        if (isResultError(response)) {
            if (what == REQUEST_LIVING_LIST) {
                this.emptyView.showError();
                if (isRefresh) {
                    listView.stopRefresh(CommonUtil.formatMonthDayTime(new Date()));
                } else {
                    listView.stopLoadMore();
                }
            }
            return;
        }
        switch (what) {
            case REQUEST_LIVING_LIST:
                handleLivingList(response);
                break;
            case REQUEST_SHARE_CONTENT:
                handleShareContent(response);
                break;
            case REQUEST_DELETE_LIVE:
                handleDeleteResult(response);
                break;
            case REQUEST_CONCERN_ADD:
                handleConcernResult(response);
                break;
            case REQUEST_CONCERN_DELETE:
                handleConcernResult(response);
                break;
        }
    }

    /**
     * Returns true for an empty body, an unparsable body or a nonzero status. An empty body shows
     * a generic toast, a parse failure only logs, and status 1 with message "x" logs and toasts
     * "x".
     */
    private boolean isResultError(String response) {
        if (Ex.String().isEmpty(response)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return true;
        }
        Result net = Ex.T().getString2Cls(response, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.log(TAG12, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG12, " ====> 操作失败：status:{" + net.status + "}/"
                        + "message:{" + net.message + "}");
                ToastUtils.show(activity, net.message);
            }
            return true;
        }
        return false;
    }

    private void handleConcernResult(String response) {
        BaseBean baseBean = BaseBean.parser(response);
        if (baseBean != null) {
            // Status is compared as the string "0" here, unlike the int status checked in
            // isResultError.
            if (baseBean.getStatus().equals("0")) {
                // Updates the local attention record keyed by personId, using the details taken
                // from the arguments.
                if (isConcernAdd) {
                    AttentionBlackDao.saveAttention(personId,leaveState,nickname,headUrl,isMaster);
                } else {
                    AttentionBlackDao.deleteAttention(personId);
                }
                // Notifies other screens through an event bus post and a broadcast carrying
                // personId, then redraws rows that show follow state.
                EventUtils.post(new RefreshEvent(5));
                adapter.notifyDataSetChanged();
                //发送关注状态广播
                Intent intent = new Intent();
                intent.putExtra("intent_attention",personId);
                intent.setAction("intent_attention_extra");
                activity.sendBroadcast(intent);
            } else {
                ToastUtils.show(activity,baseBean.getMessage());
            }
        }
    }

    private void handleConcern() {
        // Decides from the local attention record for personId: already followed shows an info
        // dialog only, otherwise the viewer is asked to follow.
        if (AttentionBlackDao.isAttention(personId)){
            showPhoneNoticeDialog();
        } else {
            showConcernDialog();
        }
    }

    private void handleShareContent(String response) {
        ShareContentBean bean = ShareContentBean.parser(response);
        if (bean != null && bean.getStatus().equals("0")) {
            // A failed or unparsable share response is ignored, and the adapter keeps any earlier
            // share content.
            adapter.setShareContent(bean);
        }
    }

    private void handleLivingList(String response) {
        PersonLivingListBean listBean = Ex.T().getString2Cls(response, PersonLivingListBean.class);
        // The footer is reset to ready and load-more re-enabled on every response, before the
        // result is examined.
        listView.getFootView().setState(XListViewFooter.STATE_READY);
        listView.setPullLoadEnable(this);
        if (listBean != null) {
            // An empty page after the first marks the end of the list. An empty first page (cursor
            // 0) instead goes on to show the empty view.
            if (pageCursor != 0 && listBean.livings.size() == 0) {
                listView.stopLoadMore();
                listView.noMoreForShow();
                listView.getFootView().mHintView.setText(context2.getString(R.string.xlistview_footer_hint_no_more));
            } else {
                if (listBean.status == 0) {
                    if (isRefresh) {
                        livingBeans.clear();
                        livingBeans.addAll(listBean.livings);
                    } else {
                        livingBeans.addAll(listBean.livings);
                    }
                    // Advances the cursor so the next load-more starts after the last item
                    // received.
                    pageCursor = listBean.lastTime;
                    if (livingBeans.size() <= 0) {
                        this.emptyView.showEmpty(context2.getString(R.string.person_empty_center));
                    } else {
                        this.emptyView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    this.emptyView.showError();
                }
                if (isRefresh) {
                    // Stores the refresh time so the list header can show it next time
                    // registerReceivers runs.
                    Ex.Perference(context2).putLong(
                            "config_pre_tag_record_live_list_refresh_time",
                            System.currentTimeMillis());
                    listView.stopRefresh(CommonUtil.formatMonthDayTime(new Date()));
                } else {
                    listView.stopLoadMore();
                }
            }
        }
    }

    final void requestDelete() {
        // The id to delete comes from selectedBean through onStart.
        requestData("http://app.livehost.example/JSLive/delete.do", REQUEST_DELETE_LIVE, false, CODE_GET, false);
    }

    private void handleDeleteResult(String response) {
        BaseBean baseBean = BaseBean.parser(response);
        if (baseBean != null && "0".equals(baseBean.getStatus())) {
            // Removes by the stored position, which assumes the list has not changed since the
            // item was clicked.
            livingBeans.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(int what, InputStream result,
                          HashMap<String, String> headers,  boolean isCache) {
    }

    @Override
    public void onError(int what, int errorCode, String message) {
        // Only list failures are shown to the user; other request errors are dropped silently.
        switch (what) {
            case REQUEST_LIVING_LIST:
                this.emptyView.showError();
                LogUtils.log(TAG12, "=e{" + errorCode + "}/mesaage{" + message + "}/what{" + what + "}");
                ToastUtils.show(activity, R.string.content_tip_net_error);
                if (isRefresh) {
                    listView.stopRefresh(CommonUtil.formatMonthDayTime(new Date()));
                } else {
                    listView.stopLoadMore();
                }
                break;
            default:
                break;
        }
    }

    private void showDeletePopup() {
        //动态加载一个布局文件
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new popup is inflated on each call, so no state carries over between deletions.
        View popupView = inflater.inflate(R.layout.widget_operation_master_delete_dialog, null);
        //创建一个PopuWidow对象
        final PopupWindow pw = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        //使其获取焦点
        pw.setFocusable(true);
        //设置半透明背景
        pw.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        LinearLayout tv_delete_ok = (LinearLayout) popupView.findViewById(R.id.pview_delete_ok_layout);
        LinearLayout tv_delete_cancel = (LinearLayout) popupView.findViewById(R.id.pview_delete_cancle_layout);
        // Confirming sends the delete request and closes the popup; the row is removed only when
        // the response succeeds.
        tv_delete_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestDelete();
                pw.dismiss();
            }
        });
        tv_delete_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        // Anchored to the bottom of the window at full width.
        pw.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }

    private void showConcernDialog() {
        // The right button starts the follow request; either button closes the dialog.
        KLDialog.getInstance(activity).showTitleAttentionDialog(
                "关注ta",
                "直播开始时将收到通知，请确保手机设置中“示例应用”通知权限已开启～",
                "取消", "关注", new KLDialogCallback() {
                    @Override
                    public void onButtonClick(int type) {
                        if (type == KLDialogCallback.BUTTON_LEFT) {
                            KLDialog.getInstance(activity).dismissDialog();
                        } else if (type == KLDialogCallback.BUTTON_RIGHT) {
                            toggleConcern();
                            KLDialog.getInstance(activity).dismissDialog();
                        }
                    }
                });
    }

    private void showPhoneNoticeDialog() {
        // Informs the viewer they already follow; its single button only closes the dialog.
        KLDialog.getInstance(activity).showTitleAttentionedDialog(
                Ex.Android(context2).string(R.string.layout_add_attention_ed1),
                Ex.Android(context2).string(R.string.content_tip_phone_notice_set),
                Ex.Android(context2).string(R.string.layout_zhidao_tag),
                new KLDialogCallback() {
                    @Override
                    public void onButtonClick(int type) {
                        if (type == KLDialogCallback.BUTTON_SINGLE) {
                            KLDialog.getInstance(activity).dismissDialog();
                        }
                    }
                });
    }

    // 已关注则取消关注，否则添加关注
    final void toggleConcern() {
        // The bean is re-read from the stored position, and the local record is checked by the
        // item's uid. isConcernAdd must be set before the request, because the shared result
        // handler reads it.
        selectedBean = livingBeans.get(selectedPosition);
        if (AttentionBlackDao.isAttention(selectedBean.uid)) {
            isConcernAdd = false;
            requestData("http://app.livehost.example/concern/delete.do", REQUEST_CONCERN_DELETE,
                    false, CODE_GET, false);
        } else {
            isConcernAdd = true;
            requestData("http://app.livehost.example/concern/add.do", REQUEST_CONCERN_ADD,
                    false, CODE_GET, false);
        }
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    protected String getPageName() {
        // Page name handed to the base fragment for this screen.
        return "personHomePage";
    }
}
