/*
 * Shows a pull-to-refresh list of live videos grouped by day, with an auto-scrolling banner above
 * it, and lets the user sign up for a live session or cancel a sign-up. Loading starts with the
 * banner request. A successful banner response installs the banner header and then requests a list
 * page. Each list response either builds the adapter or merges into it, then advances pageNo.
 * Broadcasts received in onReceiver become handler messages, so refresh, sign-up and live-finished
 * handling all run in handleCustomMessage. onStart supplies the parameters for each request code
 * and onSuccess dispatches each response by the same code, with the chosen video id kept in
 * selectedVideoId between them.
 */
package com.dalbero.app.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.VLiveBannerPagerAdapter;
import com.dalbero.app.adapter.VVideoLiveMainAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.AppConstants;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetBannerVideoLive;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.NetVideoLiveCheckOrder;
import com.dalbero.app.net.entry.NetVideoLiveList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.indicator.CirclePageIndicator;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * <p/>
 * 视频--直播
 * <p/>
 * <p/>
 */
public class FragmentVideoLive extends KLBaseFragment implements
        View.OnClickListener, ExNetIble, ExReceiverIble {
    // =============================================================================================
    // ●●●●●●●●●● Configs about ${CLASSNAME} ●●●●●●●●●●
    // =============================================================================================
    public static final String TAG22 = FragmentVideoLive.class.getSimpleName();
    /** 刷新数据 **/
    public static final String ACTION_REFRESH = TAG22 + "receive_refresh";
    /** 报名事件 **/
    public static final String ACTION_APPLICANT_EVENT = TAG22 + "receive_applicant_event";
    /** 直播已结束 **/
    public static final String ACTION_LIVE_FINISHED = TAG22 + "receive_live_has_finish";
    /** video id  **/
    public static final String EXTRA_VIDEO_ID = TAG22 + "bundle_video_id";
    /** 是否已报名 0：未报名 1：已报名 **/
    public static final String EXTRA_HAS_APPLICANT = TAG22 + "bundle_video_hasapplicant";
    // 直播开始时间
    public static final String EXTRA_BEGIN_TIME = TAG22 + "bundle_video_begin_time";
    // 服务器当前时间
    public static final String EXTRA_SERVER_TIME = TAG22 + "bundle_video_server_time";
    // 时间标记类型 2：明天， 3：后天
    public static final String EXTRA_VIDEO_TYPE = TAG22 + "bundle_video_type";
    /** 视频的提供商 **/
    public static final String EXTRA_PROVIDER = TAG22 + "bundle_video_provider";
    /**
     * Request codes passed to requestData; onStart and onSuccess both switch on them, onStart to
     * pick the parameters and onSuccess to pick how the response is parsed.
     */
    private static final int WHAT_LIST = 0;
    private static final int WHAT_BANNER = 1;
    private static final int WHAT_ADD_ORDER = 2;
    private static final int WHAT_CANCEL_ORDER = 3;
    private static final int WHAT_CHECK_ORDER = 4;

    // | -------------------- |
    // |        handler       |
    // | -------------------- |
    private static final int MSG_REFRESH = 1002;
    /**
     * Together with MSG_REFRESH, these are the handler message codes that onReceiver posts and
     * handleCustomMessage consumes.
     */
    private static final int MSG_APPLY_LIVE = 1003;
    private static final int MSG_LIVE_FINISHED = 1004;

    // =============================================================================================
    // ●●●●●●●●●● Widget Ibles & Views of ${CLASSNAME} ●●●●●●●●●●
    // =============================================================================================
    // 列表区域
    @ViewInject(R.id.pub_xlv_content)
    XListView contentList;
    // 刷新区域
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    /**
     * State panels inside refreshLayout; showStateLayout hides all of them and then shows one, and
     * a response with status 0 hides refreshLayout as a whole.
     */
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;
    // 首次无场景
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    /**
     * Retry texts: tapping the load, wifi or init text reruns initData, and tapping the find text
     * finishes the host activity (see onClick).
     */
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;
    // Main Adapter
    VVideoLiveMainAdapter mainAdapter;
    // Banner Adapter
    VLiveBannerPagerAdapter bannerAdapter;
    // Banner
    ViewPager bannerPager;
    /**
     * Created together with bannerPager in setupBanner, so both stay null until the first banner
     * response parses; showBanners dereferences both.
     */
    private CirclePageIndicator bannerIndicator;

    private TextView tipText;

    // =============================================================================================
    // ●●●●●●●●●● Widget Values of ${CLASSNAME} ●●●●●●●●●●
    // =============================================================================================
    // 请求成功标识
    private boolean hasLoadedData;
    // 报名的直播是否即将开始
    private boolean isSoonLive;
    /**
     * pageNo is the next list page to request: it starts at 1, goes back to 1 on refresh, and
     * showVideoList increments it only when needReload is set. loadRound counts banner and list
     * responses, wrapping to 0 on the second, and onError also resets it to 0.
     */
    int pageNo = 1, loadRound;
    /**
     * needReload lets the next non-empty list response advance pageNo once; resetList makes that
     * response build a new adapter instead of merging into the old one.
     */
    boolean needReload, resetList;
    // | -------------------- |
    // |     Banner选择项    |
    // | -------------------- |
    private boolean bannerAdded, bannerEmpty;
    /**
     * bannerCount is the number of banner pages from the last non-empty response; bannerPosition
     * is the current page, updated both by swipes and by the auto-scroll task.
     */
    int bannerCount, bannerPosition;
    // 当前选择报名的Video Id
    private String selectedVideoId;
    // Banner切换
    Runnable bannerScrollTask = new Runnable() {
        @Override
        public void run() {
            // With no pager or at most one page the task returns without reposting itself, which
            // also ends the scroll loop.
            if (bannerPager == null || bannerCount <= 1)
                return;
            // 动态让小红点 跟随viewPager
            if (bannerPosition == bannerCount - 1)
                bannerPosition = -1;
            // Wrap example: with bannerCount 3 and position 2, position was just set to -1, so
            // this selects page 0; in all other cases it moves one page forward.
            bannerPager.setCurrentItem(++bannerPosition);
            // 延时进行下次循环
            handler.removeCallbacks(this);
            // Removing the task before reposting keeps at most one pending copy of it queued, even
            // if startBannerAutoScroll posted it again.
            handler.postDelayed(this, AppConstants.PreferenceKeys.defaultTimeoutMs);
        }
    };

    // =============================================================================================
    // ▲▲▲▲▲▲▲▲▲▲ ${CLASSNAME} Initialization Methods ▲▲▲▲▲▲▲▲▲▲
    // =============================================================================================

    @Override
    protected int recordCreatePoint() {
        // The fragment inflates the shared list-plus-state-panels layout.
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void recordResumePoint() {
        // Registers this fragment as both the network callback and the broadcast callback on each
        // resume.
        setIbles(this, this);
    }

    @Override
    protected void bindViews(View savedInstanceState) {
        // Grey list background with a 5 dp bottom padding converted to pixels.
        contentList.setBackgroundColor(
                Ex.Android(context2).resources().getColor(R.color.kl_efefef));
        contentList.setPadding(0, 0, 0, Ex.T().getDip2Px(context2, 5.0F));

        // All four retry texts route to onClick.
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Clears the loaded flag and arms page advancing, then starts loading through
        // unregisterReceivers, which issues the banner request; the list request follows from the
        // banner response.
        hasLoadedData = false;
        needReload = true;
        unregisterReceivers();
    }

    @Override
    protected String[] getReceiverActions() {
        // Each of these actions is turned into a handler message in onReceiver.
        return new String[]{ACTION_REFRESH, ACTION_APPLICANT_EVENT,
                ACTION_LIVE_FINISHED};
    }

    @Override
    protected void handleCustomMessage(int msgAction, Message message) {
        // 传过来的类型
        Bundle bundle = (Bundle) message.obj;
        // message.obj holds the Bundle that onReceiver attaches for MSG_APPLY_LIVE; for the two
        // empty messages it is null, and those cases never read it.
        switch (msgAction) {
            case MSG_REFRESH:
                // Resets paging so that the next list response rebuilds the adapter from page 1,
                // then restarts the chain with the banner request.
                hasLoadedData = false;
                needReload = true;
                pageNo = 1;
                resetList = true;
                unregisterReceivers();
                break;
            case MSG_APPLY_LIVE:
            /** 当前用户还未登录,现跳转到登录页面 */
                if (!KLApplication.isLoggedIn()) {
                    // A user who is not logged in is sent to login and the event is dropped
                    // without any request.
                    KLApplication.startLogin(activity, TAG22);
                    return;
                }
                // 当前用户已登陆

                selectedVideoId = bundle.getString(EXTRA_VIDEO_ID);
                // The video id is stored for onStart, which builds the add or cancel parameters
                // from it. Bundle getters return 0 for keys that are missing.
                int hasApplicant = bundle.getInt(EXTRA_HAS_APPLICANT);
                long beginTime = bundle.getLong(EXTRA_BEGIN_TIME);
                long currentServerTime = bundle.getLong(EXTRA_SERVER_TIME);
                int videoType = bundle.getInt(EXTRA_VIDEO_TYPE);
                int provider = bundle.getInt(EXTRA_PROVIDER);
                // 今日直播、开始时间大于服务器当前时间
                if (beginTime > currentServerTime && provider == 2) {
                    // For provider 2, a start time later than the server time only shows a notice
                    // and returns; the same happens below for type 2 (tomorrow) and type 3 (day
                    // after). Other providers fall through to sign-up or cancel.
                    KLDialog.getInstance(activity).showWarnDialog(Ex.Android(context2).string(
                            R.string.content_tip_live_video_today), new KLDialogCallback() {
                        @Override
                        public void onDialogResult(int result) {
                        }
                    });
                    return;
                }
                // 明日直播
                else if (videoType == 2 && provider == 2) {
                    // Provider 2 entry marked as tomorrow (type 2): notice only, no request.
                    KLDialog.getInstance(activity).showWarnDialog(Ex.Android(context2).string(
                            R.string.content_tip_live_video_tomorrow), new KLDialogCallback() {
                        @Override
                        public void onDialogResult(int result) {
                        }
                    });
                    return;
                }
                // 后日直播
                else if (videoType == 3 && provider == 2) {
                    // Provider 2 entry marked as the day after tomorrow (type 3): notice only, no
                    // request.
                    KLDialog.getInstance(activity).showWarnDialog(Ex.Android(context2).string(
                            R.string.content_tip_live_video_dayaftertomorrow), new KLDialogCallback() {
                        @Override
                        public void onDialogResult(int result) {
                        }
                    });
                    return;
                }

                // Reset on each event. It becomes true only when both times are positive and the
                // start is at most 600 ahead, for example begin 1000 and server 500 give 500.
                // onSuccess uses it to pick the sign-up message.
                isSoonLive = false;
                // hasApplicant 0 requests a sign-up, 1 requests a cancel, and any other value
                // sends nothing.
                if (hasApplicant == 0) {    // 该 [直播] 用户还没有报名
                    if (beginTime > 0 && currentServerTime > 0
                            && (beginTime - currentServerTime) <= 600L)
                        isSoonLive = true;
                    /** 报名 **/
                    this.requestData(
                            "https://app.livevideo.example/video/live/addApplicant.do",
                            WHAT_ADD_ORDER,
                            false,
                            CODE_POST,
                            false);
                } else if (hasApplicant == 1) { // 该用户 已报名
                    /** 取消报名 **/
                    this.requestData(
                            "https://app.livevideo.example/video/live/deleteApplicant.do",
                            WHAT_CANCEL_ORDER,
                            false,
                            CODE_POST,
                            false);
                }

                break;
            case MSG_LIVE_FINISHED: // finish live message

                // A finished live session only gets a notice; the list is not reloaded.
                KLDialog.getInstance(activity).showWarnDialog(Ex.Android(context2).string(
                                R.string.content_tip_live_video_has_finish),
                        new KLDialogCallback() {
                            @Override
                            public void onDialogResult(int result) {
                            }
                        });

                break;
        }
    }

    @Override
    public void onDetach() {
        // After the normal detach, reflection sets the support Fragment's private
        // mChildFragmentManager to null. If that field is not found or cannot be set, a
        // RuntimeException is thrown out of onDetach.
        super.onDetach();
        try {
            Field childField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childField.setAccessible(true);
            childField.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    // =============================================================================================
    // ▲▲▲▲▲▲▲▲▲▲ ${CLASSNAME} UI Methods ▲▲▲▲▲▲▲▲▲▲
    // =============================================================================================
    @Override
    public void onClick(View v) {
        // A tap that TimeFormatter reports as too fast only shows a toast and does nothing else.
        if (TimeFormatter.getInstance().isFastClick())
            ToastUtils.show(activity, R.string.content_tip_is_fast);
        else {
            ActivityUtils.hideSoftInput(activity);
            switch (v.getId()) {
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    // Retry reruns the whole banner-then-list load.
                    initData();
                    break;
                case R.id.pub_tv_find_not:
                    activity.finish();
                    break;
            }
        }
    }

    // =============================================================================================
    // ▲▲▲▲▲▲▲▲▲▲ ${CLASSNAME} Business Methods ▲▲▲▲▲▲▲▲▲▲
    // =============================================================================================

    @Override
    public Map<String, String> onStart(int netMsgWhat) {
        // An unknown code leaves the parameters null. The add, cancel and check codes read
        // selectedVideoId, so it must be set before requestData is called with them.
        Map<String, String> params = null;
        switch (netMsgWhat) {
            case WHAT_LIST:
                params = MgrNet.getVideoNet().buildPageParams(context2, pageNo);
                break;
            case WHAT_BANNER:
                params = MgrNet.getVideoNet().buildChannelCodeParams(context2);
                break;
            case WHAT_ADD_ORDER:
                params = MgrNet.getVideoNet().buildVideoUserParams(context2, selectedVideoId);
                break;
            case WHAT_CANCEL_ORDER:
                params = MgrNet.getVideoNet().buildVideoUserInfoParams(context2, selectedVideoId);
                break;
            case WHAT_CHECK_ORDER:
                params = MgrNet.getVideoNet().buildVideoUserStatusParams(context2, selectedVideoId);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int netMsgWhat) {
        // No object-typed parameters are sent for any request.
        return null;
    }

    @Override
    public void onSuccess(int netMsgWhat, String result, boolean isCache) {
        LogUtils.log(TAG22, " ====> result:{" + result + "}/what:{" + netMsgWhat + "}");
        switch (netMsgWhat) {
            case WHAT_LIST:
            case WHAT_BANNER:
                // Runs before the empty and status checks, so failed banner or list responses also
                // advance loadRound. Example: the banner response makes it 1, then the list
                // response makes it 2, which wraps to 0.
                loadRound++;
                if (loadRound == 2)
                    loadRound = 0;
                break;
        }
        // An empty body only shows a toast; no state panel changes.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            // Parses the common envelope; status 0 is treated as success, and a null parse or any
            // other status goes to the failure branch below.
            Result net = Ex.T().getString2Cls(result, Result.class);
            if (net != null && net.status == 0) {
                // Any success hides the state panels, whatever the request code.
                refreshLayout.setVisibility(View.GONE);
                switch (netMsgWhat) {
                    case WHAT_BANNER:
                        // net.data is serialized back to JSON with Gson and parsed again into the
                        // typed class.
                        NetBannerVideoLive netBannerVideoList = Ex.T().getString2Cls(
                                new Gson().toJson(net.data), NetBannerVideoLive.class);
                        if (netBannerVideoList != null) {
                            // Adds the banner header at most once. The first list page is
                            // requested only after a banner response parses, which chains the two
                            // requests.
                            setupBanner(true);
                            showBanners(netBannerVideoList.banners, netBannerVideoList.picIp);
                            this.requestData(
                                    "https://app.livevideo.example/video/live/list.do",
                                    WHAT_LIST,
                                    false,
                                    CODE_GET,
                                    false);
                        }
                        break;
                    case WHAT_LIST:
                        NetVideoLiveList netVideoList = Ex.T().getString2Cls(
                                new Gson().toJson(net.data), NetVideoLiveList.class);
                        // 列表
                        if (netVideoList != null) {
                            // Only non-empty day groups get a key. If all three are empty, the map
                            // has size 0 and showVideoList treats it as no more data.
                            Map map = new HashMap();
                            if (!TimeFormatter.getInstance().isEmpty(netVideoList.videos.today))
                                map.put("today", netVideoList.videos.today);
                            if (!TimeFormatter.getInstance().isEmpty(netVideoList.videos.tomorrow))
                                map.put("tomorrow", netVideoList.videos.tomorrow);
                            if (!TimeFormatter.getInstance().isEmpty(netVideoList.videos.dayAfterTomorrow))
                                map.put("dayAfterTomorrow", netVideoList.videos.dayAfterTomorrow);
                            showVideoList(map, netVideoList.picIp, netVideoList.servertime);
                        }
                        break;
                    case WHAT_ADD_ORDER:
                        // isSoonLive, set in handleCustomMessage, chooses between the
                        // starting-soon message and the plain success message.
                        String msg = isSoonLive ? Ex.Android(context2).string(R.string.content_tip_live_video_time) :
                                Ex.Android(context2).string(R.string.content_tip_video_live_add_order_success);
                        KLDialog.getInstance(activity).showWarnDialog(msg,
                                new KLDialogCallback() {
                                    @Override
                                    public void onDialogResult(int result) {
                                    }
                                });
                        // Marks the selected video as signed up in the list that is already
                        // loaded, with no reload.
                        updateApplyState(1);
                        break;
                    case WHAT_CANCEL_ORDER:
                        KLDialog.getInstance(activity).showWarnDialog(Ex.Android(context2).string(
                                        R.string.content_tip_video_live_cannel_order_success),
                                new KLDialogCallback() {
                                    @Override
                                    public void onDialogResult(int result) {
                                    }
                                });
                        updateApplyState(0);
                        break;
                    case WHAT_CHECK_ORDER:
                        // hasApplied 1 opens the player with the selected video id; any other
                        // value shows a not-signed-up toast.
                        NetVideoLiveCheckOrder checkOrder = Ex.T().getString2Cls(
                                new Gson().toJson(net.data),
                                NetVideoLiveCheckOrder.class);
                        if (checkOrder != null) {
                            if (checkOrder.hasApplied == 1) { // 已报名
                                /** 跳到播放页 **/
                                Bundle mBundle = new Bundle();
                                mBundle.putString(NCCVideoPlayActivity.EXTRA_ID, selectedVideoId);
                                Ex.Activity(context2).startNew(
                                        NCCVideoPlayActivity.class,
                                        mBundle);
                            } else {
                                ToastUtils.show(activity, R.string.content_tip_video_live_no_order);
                            }
                        }
                        break;
                }
            } else {
                // On failure the server message is toasted when there is an envelope, and banner
                // or list failures show the load-failed panel.
                if (net == null)
                    LogUtils.log(TAG22, " ====> 操作失败：net == null");
                else {
                    LogUtils.log(TAG22, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.show(activity, net.message);
                }
                switch (netMsgWhat) {
                    case WHAT_LIST:
                    case WHAT_BANNER:
                        showStateLayout(loadNotLayout);
                        break;
                }
            }
        }
    }

    /**
     * Stream responses are not used by this fragment.
     */
    @Override
    public void onSuccess(int netMsgWhat, InputStream in,
                          HashMap<String, String> mapReHeader, boolean isCache) {

    }

    @Override
    public void onError(int netMsgWhat, int code, String msg) {
        // Panels change only before any data has loaded. Code 600 shows the no-network panel, and
        // only while no adapter exists; every other code shows the load-failed panel.
        if (!hasLoadedData) {
            if (code == 600) {    // 无网络
                if (mainAdapter == null)
                    showStateLayout(wifiNotLayout);
            } else {
                showStateLayout(loadNotLayout); // 加载失败
            }
        }
        // Stops the footer spinner, then logs, toasts, and resets loadRound to 0 so pull gestures
        // request again.
        if (contentList != null)
            contentList.stopLoadMore();
        LogUtils.log(TAG22, "=e{" + code + "}/mesaage{" + msg + "}/what{"
                + netMsgWhat + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
        loadRound = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Each action is posted as a handler message so that the real handling runs in
        // handleCustomMessage; the sign-up extras travel as message.obj.
        if (action.equals(ACTION_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
        if (action.equals(ACTION_APPLICANT_EVENT)) {
            Message message = handler.obtainMessage();
            message.what = MSG_APPLY_LIVE;
            message.obj = bundle;
            handler.sendMessage(message);
        }
        if (action.equals(ACTION_LIVE_FINISHED)) {
            handler.sendEmptyMessage(MSG_LIVE_FINISHED);
        }
    }

    /**
     * Each adapter item is a List of NetVideo for one day group. Every video whose id matches
     * selectedVideoId gets the new state, and watchNum moves by one, for example 10 to 11 on
     * sign-up and back to 10 on cancel. mainAdapter must already exist.
     */
    private void updateApplyState(int newState) {
        for (int i = 0; i < mainAdapter.getCount(); i++) {
            List<NetVideo> items = (List<NetVideo>) mainAdapter.getItem(i);
            for (NetVideo video : items) {
                if (selectedVideoId.equals(video.id)) {
                    video.hasApplied = newState;
                    if (newState == 1)
                        video.watchNum++;
                    else
                        video.watchNum--;
                }
            }
        }
        mainAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a load by requesting the banners; onSuccess requests the list once the banner
     * response parses.
     */
    final void unregisterReceivers() {
        this.requestData(
                "https://app.livevideo.example/video/live/banners.do",
                WHAT_BANNER,
                false,
                CODE_GET,
                false);
    }

    /**
     * With true, the header is inflated and added only on the first call, guarded by bannerAdded.
     * The refresh-time label and both pull listeners are set on every call.
     */
    private synchronized void setupBanner(boolean removed) {
        if (removed) {
            if (bannerAdded)
                return;
            bannerAdded = true;
            View bannerView = LayoutInflater.from(context2).inflate(
                    R.layout.item_banner_video_viewpager, null);
            bannerPager = Ex.Android(context2).getViewHolder(
                    bannerView, R.id.ibvv_vp_pager);
            bannerIndicator = (CirclePageIndicator) Ex.Android(context2)
                    .getViewHolder(bannerView, R.id.ibvv_cpi_indicator);
            bannerView.setPadding(0, 0, 0, 0);
            // 尺寸640*260
            ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
            // Keeps the 640x260 banner ratio: a 1080 px wide screen gives 1080 * 260 / 640 = 438
            // px after integer division.
            params.height = Ex.Device(activity).getResolutionWidth() * 260 / 640;
            bannerPager.setLayoutParams(params);
            // 监听 banner滑动
            bannerIndicator
                    .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1,
                                                   int arg2) {
                        }

                        @Override
                        public void onPageSelected(int arg0) {
                            // Keeps the auto-scroll position in step with manual swipes, so the
                            // next tick continues from the page the user chose.
                            bannerPosition = arg0;
                        }
                    });
            contentList.addHeaderView(bannerView);
        }
        // A stored value of 0 means no refresh has been saved yet, so the current time is shown
        // instead.
        Long lastRefreshTime = Ex.Perference(context2).getLong("config_pre_tag_video_live_list_refresh_time");
        Long refreshTime = (lastRefreshTime == 0) ? System.currentTimeMillis() : lastRefreshTime;
        contentList.setRefreshTime(TimeFormatter.getInstance().format(refreshTime, "MM-dd HH:mm"));
        // Load more requests the list with the current pageNo; setting needReload lets a
        // successful response advance pageNo to the next page.
        contentList.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                if (loadRound > 1)
                    contentList.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                else {
                    hasLoadedData = true;
                    needReload = true;
                    FragmentVideoLive.this.requestData(
                            "https://app.livevideo.example/video/live/list.do",
                            WHAT_LIST,
                            false,
                            CODE_GET,
                            false);
                }
            }
        });
        // Pull to refresh resets paging, clears both adapters, stops the banner task and
        // reinstalls load more. It then restarts loading with the banner request, closes the
        // header and saves the refresh time.
        contentList
                .setPullRefreshEnable(new IXListViewRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (loadRound > 1)
                            contentList.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                        else {
                            pageNo = 1;
                            resetList = true;
                            hasLoadedData = false;
                            needReload = true;
                            if (mainAdapter != null)
                                mainAdapter.clear();
                            if (bannerAdapter != null) {
                                bannerAdapter.clear();
                                bannerPosition = 0;
                                // Cancels the pending auto-scroll; showBanners starts it again
                                // when the new banners arrive.
                                handler.removeCallbacks(bannerScrollTask);
                            }
                            contentList.setPullLoadEnable(new IXListViewLoadMore() {
                                @Override
                                public void onLoadMore() {
                                    if (loadRound > 1)
                                        contentList.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                                    else {
                                        hasLoadedData = true;
                                        needReload = true;
                                        FragmentVideoLive.this.requestData(
                                                "https://app.livevideo.example/video/live/list.do",
                                                WHAT_LIST,
                                                false,
                                                CODE_GET,
                                                false);
                                    }
                                }
                            });
                            unregisterReceivers();
                            contentList.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                            // Read back at the start of the next setupBanner call to label the
                            // header.
                            Ex.Perference(context2).putLong("config_pre_tag_video_live_list_refresh_time", System.currentTimeMillis());
                        }
                    }
                });
    }

    /**
     * An empty banner list hides the pager and indicator. The first empty result only sets
     * bannerEmpty; the init-empty panel appears when bannerEmpty was already set. A non-empty list
     * builds a new adapter, shows the indicator only for more than one page, and restarts
     * auto-scroll from page 0.
     */
    private void showBanners(List banners, String picIP) {
        if (banners == null || banners.size() == 0) {
            if (bannerEmpty)
                showStateLayout(initNotLayout);
            if (!bannerEmpty)
                bannerEmpty = true;
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
        } else {
            bannerEmpty = false;
            bannerPager.setVisibility(View.VISIBLE);
            if (banners.size() > 1)
                bannerIndicator.setVisibility(View.VISIBLE);
            else
                bannerIndicator.setVisibility(View.GONE);
            bannerAdapter = new VLiveBannerPagerAdapter(context2, banners, picIP);
            bannerPager.setAdapter(bannerAdapter);
            bannerIndicator.setViewPager(bannerPager);
            bannerCount = banners.size();
            bannerPosition = 0;
            startBannerAutoScroll();
        }
    }

    /**
     * A null map stops the footer spinner and an empty map marks the footer as having no more
     * data. In both cases the init-empty panel appears only when nothing has loaded yet and
     * bannerEmpty was already set, so an empty banner followed by an empty list shows it.
     */
    private void showVideoList(Map map, String picIp, long serverTime) {
        if (map == null) {
            contentList.stopLoadMore();
            if (!hasLoadedData)
                if (bannerEmpty)
                    showStateLayout(initNotLayout);
            if (!bannerEmpty)
                bannerEmpty = true;
        } else if (map.size() == 0) {
            contentList.noMoreForShow();
            if (!hasLoadedData)
                if (bannerEmpty)
                    showStateLayout(initNotLayout);
            if (!bannerEmpty)
                bannerEmpty = true;
        } else {
            bannerEmpty = false;
            hasLoadedData = true;
            // A new adapter is built on the first page and after a refresh; otherwise the page is
            // merged in and the footer keeps its no-more state.
            if (mainAdapter == null || resetList) {
                mainAdapter = new VVideoLiveMainAdapter(activity,
                        map,
                        picIp,
                        serverTime);
                mainAdapter.setOnItemClickListener(this);
                contentList.setAdapter(mainAdapter);
                resetList = false;
            } else {
                // STATE_NOMORE: footer already shows "no more"
                if (contentList.getFootView().getState() == XListViewFooter.STATE_NOMORE)
                    contentList.noMoreForShow();
                else
                    contentList.stopLoadMore();
                mainAdapter.mergeVideos(map);
                mainAdapter.notifyDataSetChanged();
            }
            // pageNo advances once per request that set needReload; for example, the first page
            // moves it from 1 to 2.
            if (needReload) {
                pageNo++;
                needReload = false;
            }
        }
    }

    /**
     * The first banner switch happens after defaultTimeoutMs, and the task then reposts itself.
     */
    private void startBannerAutoScroll() {
        handler.postDelayed(bannerScrollTask,
                AppConstants.PreferenceKeys.defaultTimeoutMs);
    }

    private String imageIP;

    /**
     * Scrolls the list back to the first row when it has any rows.
     */
    public void registerReceivers() {
        LogUtils.log(TAG22, " fullScroll = 0");
        if (contentList != null && contentList.getCount() > 0)
            contentList.setSelection(0);
    }

    /**
     * Shows the panel container, hides all five panels, and then makes only the given one visible.
     */
    private void showStateLayout(RelativeLayout viewLayout) {
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        viewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getPageName() {
        // The page name is the class's simple name.
        return TAG22;
    }
}
