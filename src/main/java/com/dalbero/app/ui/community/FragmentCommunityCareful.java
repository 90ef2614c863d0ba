/*
 * Shows the community's featured feed: a header with two promo images, a broadcast line, an
 * official-activity entry and an auto-rotating banner pager, above a paged XListView of posts.
 * initData sends two POSTs, top info and the featured list, through requestData. onStart builds
 * each request's parameters from fields, and onSuccess branches on the request type to bind the
 * header, add posts, or finish a like or follow. Click handlers copy the tapped item's ids into
 * fields before sending, so those fields feed both onStart and onSuccess. Like and follow results
 * are broadcast and caught again in onReceiver, and bus events reload or patch the list.
 */
package com.dalbero.app.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbero.app.R;
import com.dalbero.app.event.BlacklistChangeEvent;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.event.CommunityCommentEvent;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.AppConstants;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.ChoiceTopBannerAdapter;
import com.dalbero.app.ui.community.adapter.FragmentCommunityCarefulAdapter;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.community.bean.ChoiceDataList;
import com.dalbero.app.ui.community.bean.ChoiceTopData;
import com.dalbero.app.ui.community.bean.ZanBean;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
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
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区/精选
 */
public class FragmentCommunityCareful extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {
    /**
     * Request type codes given to requestData and handed back to onStart, onSuccess and onError,
     * which branch on them.
     */
    private static final int REQUEST_TOP_INFO = 1;//顶部信息
    private static final int REQUEST_CHOICE_LIST = 2;//精选列表
    private static final int REQUEST_ZAN = 3;//点赞
    private static final int REQUEST_FOLLOW = 4;//关注
    private static final int REQUEST_UNFOLLOW = 5;//取消关注
    public static final String FROM_FRAGMENT_CHOICE = "fromFragmentChoice";


    /**
     * Stays null until showList first receives a list; onReceiver and the bus handlers check for
     * null and do nothing before then.
     */
    FragmentCommunityCarefulAdapter listAdapter;
    /**
     * Posts shown so far; in onError a non-empty list means an error only toasts, while an empty
     * one swaps the screen to an error panel.
     */
    List<ChoiceData> choiceList;

    private Activity hostActivity;

    private View headerView;

    @ViewInject(R.id.pub_xlv_content)
    XListView listView;
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;
    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout listContainer;
    private ChoiceTopData topData;
    private ImageView trialActivityImage;
    private ImageView activeListImage;
    private TextView broadcastText;
    private RelativeLayout officialLayout;
    private RelativeLayout topBannerLayout;
    private View bannerView;
    //轮播条
    ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private ChoiceTopBannerAdapter bannerAdapter;
    /**
     * Current banner page, kept in step by the indicator's page listener on swipes and advanced by
     * autoScrollTask, so auto-scroll continues from where the user left it.
     */
    int bannerPosition;
    /**
     * Banner count from the last top-info response; autoScrollTask uses it to wrap and to stop
     * when there is one banner or none.
     */
    int bannerCount;
    private int attentionExtraA;
    private int attentionExtraD;
    private TextView zanTextView;
    private ImageView followImageView;

    /**
     * Paging cursor sent with every list request: 0 asks for the first page, each response's
     * lastTime replaces it, and showList treats 1 as the end of data.
     */
    long listCursor = 0;
    /**
     * topicId, userId, targetUserId and the attention fields are set in onClick just before a like
     * or follow request and read again by onStart and onSuccess; a second tap before the reply
     * arrives overwrites them.
     */
    private String topicId = "";
    private String userId = "";
    private String targetUserId = "";
    private String attentionAvatar = "";
    private String attentionNick = "";
    private String emptyTip = "";

    /**
     * Starts at 1 and rises once per load in showList while refreshPending is set; while it is 1,
     * showList empties choiceList before adding the new page.
     */
    int pageIndex = 1;
    /**
     * When above one, a pull-to-refresh only stops the indicator and reloads nothing.
     */
    int totalPages;
    //加载数据后是否需要增加页码的标志
    boolean refreshPending;
    boolean isCachedData;

    private int pendingIndex = 0;

    //region 生命周期
    @Override
    protected int recordCreatePoint() {
        return R.layout.fragment_community_careful;
    }

    @Override
    protected void recordResumePoint() {
        setIbles(this, this);
    }

    @Override
    protected void bindViews(View convertView) {
        // The header is inflated with no parent and later added to the list as a header view, so
        // it scrolls with the posts.
        hostActivity = getActivity();
        choiceList = new ArrayList<ChoiceData>();
        headerView = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_choice_top, null);
        // initTopBanner hooks listeners on the injected retry text views, so it has to run after
        // the ViewInject fields are bound.
        initTopBanner(headerView);
        bannerPager = Ex.Android(hostActivity).getViewHolder(headerView, R.id.ibv_vp_pager);
        bannerIndicator = Ex.Android(hostActivity).getViewHolder(headerView, R.id.ibv_cpi_indicator);
        //banner图高度
        final ViewGroup.LayoutParams bannerLP = bannerPager.getLayoutParams();
        // Banner height scales with screen width at 158/750 using integer math, e.g. a width of
        // 1080 gives 1080*158/750 = 227 px.
        bannerLP.height = Ex.Device(hostActivity).getResolutionWidth() * 158 / 750;
        bannerPager.setLayoutParams(bannerLP);
        // The listener sits on the indicator, which is tied to the pager in bindTopData, and
        // records each selected page into bannerPosition.
        bannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                bannerPosition = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        listView.addHeaderView(headerView);
        // No adapter yet; showList creates the real one from the first list response.
        listView.setAdapter(null);
    }

    @Override
    protected void initData() {
        // Set so that the first list response moves pageIndex from 1 to 2.
        refreshPending = true;
        initPullRefresh();
        requestList();
    }

    private void initPullRefresh() {
        // A stored value of 0 means no refresh was saved yet, so the label shows the current time
        // instead.
        Long refreshTimeLong = Ex.Perference(context).getLong("config_pre_tag_careful_list_refresh_time");
        if (refreshTimeLong == 0) {
            refreshTimeLong = System.currentTimeMillis();
        }
        //刷新时间
        listView.setRefreshTime(TimeFormatter.getInstance().format(refreshTimeLong, "MM-dd HH:mm"));
        //加载方法
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                refreshPending = true;
                requestData("http://app.community.example/new/cy/choose/list.do",
                        REQUEST_CHOICE_LIST, false, CODE_POST, false);
            }
        });

        //刷新方法
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (totalPages > 1) {
                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // Resets paging and empties both the local list and the adapter so the next
                    // response starts from the first page.
                    pageIndex = 1;
                    listCursor = 0;
                    refreshPending = true;
                    if (choiceList != null) {
                        choiceList.clear();
                    }
                    if (listAdapter != null) {
                        listAdapter.refreshItems(null);
                        listAdapter.clearImageAdapters();
                    }
                    // Installs the same load-more handler that initPullRefresh sets up.
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            refreshPending = true;
                            requestData("http://app.community.example/new/cy/choose/list.do",
                                    REQUEST_CHOICE_LIST, false, CODE_POST, false);
                        }
                    });

                    // Reloads header and list, ends the indicator and saves the time that the next
                    // initPullRefresh will show.
                    requestList();
                    listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_careful_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    final void requestList() {
        // The footer stays hidden until showList shows it again; the two responses arrive on their
        // own and onSuccess tells them apart by type.
        listView.hidePullLoad();
        //顶部菜单栏
        requestData("http://app.community.example/new/cy/info.do", REQUEST_TOP_INFO, false, CODE_POST, false);
        //列表
        requestData("http://app.community.example/new/cy/choose/list.do", REQUEST_CHOICE_LIST, false, CODE_POST, false);
    }

    //endregion
    //region 网络请求
    @Override
    public Map<String, String> onStart(int type) {
        // Any type not listed below gets null parameters.
        Map<String, String> params = null;
        switch (type) {
            case REQUEST_TOP_INFO:
                params = MgrNet.getCommunityNet().buildHostParams(context);
                break;
            case REQUEST_CHOICE_LIST:
                // The list page is chosen by listCursor, which is 0 for the first page.
                params = MgrNet.getCommunityNet().buildUserTimeParams(context, listCursor);
                break;
            case REQUEST_ZAN:
                params = MgrNet.getCommunityNet().buildTopicLikeParams(context, topicId, userId);
                break;
            case REQUEST_FOLLOW:
                // Follow and unfollow both send targetUserId, which onClick sets before the
                // request.
                params = MgrNet.getUserNet().buildConcernParams(context, targetUserId);
                break;
            case REQUEST_UNFOLLOW:
                params = MgrNet.getUserNet().buildConcernCheckParams(context, targetUserId);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int netParamId) {

        return null;
    }

    @Override
    public void onSuccess(int type, String responseString, boolean isCachedData) {
        Result net = null;

        // An empty response only toasts; the loading and error panels are left unchanged.
        if (Ex.String().isEmpty(responseString)) {
            ToastUtils.showToast(hostActivity, R.string.content_tip_request_result_empty);
        } else {
            net = Ex.T().getString2Cls(responseString, Result.class);
            // Status 0 is success; every success type hides the error and loading panels and shows
            // the list.
            if (net != null && net.status == 0) {
                wifiNotLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                switch (type) {
                    case REQUEST_TOP_INFO:
                        // net.data is turned back into JSON with Gson and parsed as ChoiceTopData.
                        topData = Ex.T().getString2Cls(new Gson().toJson(net.data), ChoiceTopData.class);
                        if (topData != null) {
                            bindTopData(topData, "http://res.community.example/");
                        }
                        break;
                    case REQUEST_CHOICE_LIST:
                        // The list is parsed from the whole response rather than net.data, and
                        // lastTime is stored before showList runs, so showList's end check sees
                        // the new cursor.
                        ChoiceDataList choiceDataList = Ex.T().getString2Cls(responseString, ChoiceDataList.class);
                        listCursor = choiceDataList.lastTime;
                        if (choiceDataList.data != null) {
                            // Items are passed through AttentionBlackDao.removeBlacklisted before
                            // they are shown.
                            showList(AttentionBlackDao.removeBlacklisted(choiceDataList.data), "http://res.community.example/", false);
                        }
                        break;
                    case REQUEST_ZAN:
                        ZanBean zanBean = Ex.T().getString2Cls(new Gson().toJson(net.data), ZanBean.class);
                        // Type 1 shows "+1" after the like message; any other type, e.g. 0, shows
                        // "-1".
                        if (zanBean.type == 1) {
                            ToastUtils.showToast(context, Ex.Android(context).string(R.string.content_topic_zan_success) + " +1");
                        } else {
                            ToastUtils.showToast(context, Ex.Android(context).string(R.string.content_topic_zan_success) + " -1");
                        }
                        // This action is one of those returned by getReceiverActions, so
                        // onReceiver gets it back and updates the item's like state in the
                        // adapter.
                        Intent intent = new Intent();
                        intent.putExtra("intent_zan", topicId);
                        intent.putExtra("intent_zan_type", zanBean.type);
                        intent.setAction("intent_zan_extra");
                        hostActivity.sendBroadcast(intent);
                        break;
                    case REQUEST_FOLLOW:
                        // The local attention store changes only after the server succeeds;
                        // onClick later reads it with isAttention to choose between follow and
                        // unfollow.
                        AttentionBlackDao.saveAttention(
                                targetUserId,
                                attentionExtraA,
                                attentionAvatar,
                                attentionNick,
                                attentionExtraD);
                        //发送广播
                        Intent intentFollow = new Intent();
                        // The extra carries topicId, but onReceiver only redraws the adapter for
                        // this action.
                        intentFollow.putExtra("intent_attention", topicId);
                        intentFollow.setAction("intent_attention_extra");
                        hostActivity.sendBroadcast(intentFollow);
                        break;
                    case REQUEST_UNFOLLOW:
                        AttentionBlackDao.deleteAttention(targetUserId);
                        //发送广播
                        Intent intentUnfollow = new Intent();
                        intentUnfollow.putExtra("intent_attention", topicId);
                        intentUnfollow.setAction("intent_attention_extra");
                        hostActivity.sendBroadcast(intentUnfollow);
                        break;
                }
            } else {
                // A response that cannot be parsed is only logged, with no toast.
                if (net == null) {
                    LogUtils.log(TAG, " ====> 操作失败：net == null");
                } else {
                    // A failed like shows the server message and returns before the failure log.
                    if (type == REQUEST_ZAN) {
                        //点赞也直接提示服务的错误
                        ToastUtils.showToast(hostActivity, net.message);
                        return;
                    }
                    LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.showToast(hostActivity, net.message);
                }
            }
        }
    }

    /**
     * Shows a page of posts, sets the footer state and advances pageIndex; isHead is false in
     * every call here.
     */
    private void showList(List list, String netUrl, boolean isHead) {
        listView.showPullLoad();
        // A null list only ends the loading footer.
        if (list == null) {
            listView.stopLoadMore();
        } else {
            // When listCursor is 1 it returns before any adapter change or pageIndex increase.
            if (listCursor == 1) {//表示没有更多数据
                listView.noMoreForShow();
                return;
            }
            // The first page with data creates the adapter from that list and hooks this fragment
            // as its item click listener.
            if (listAdapter == null) {
                if (pageIndex == 1) {
                    choiceList.clear();
                }
                choiceList.addAll(list);
                listAdapter = new FragmentCommunityCarefulAdapter(hostActivity, list, netUrl);
                listAdapter.setItemClickListener(this);
                listView.setAdapter(listAdapter);
            } else {
                // Footer STATE_NOMORE is treated as the end-of-data state. Any other state just ends
                // the loading footer.
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                // Every call here passes isHead false, so this branch always runs; on page 1 the
                // local list is emptied first.
                if ((!isHead)
                        || list.size() != 1) {
                    if (pageIndex == 1) {
                        choiceList.clear();
                    }
                    choiceList.addAll(list);
                    listAdapter.refreshItems(list);
                    listAdapter.notifyDataSetChanged();
                }
            }
            // E.g. after a refresh pageIndex goes from 1 to 2, so the next load-more keeps the
            // posts already shown.
            if (refreshPending) {
                pageIndex++;
                refreshPending = false;
            }
        }
    }

    @Override
    public void onSuccess(int type, InputStream inStream, HashMap<String, String> responseHeaders, boolean isCachedData) {
    }

    @Override
    public void onError(int type, int error, String msg) {
        if (listView != null) {
            // The loading footer ends on any error, whatever the request type.
            listView.stopLoadMore();
        }
        // If posts are already shown, the error only toasts and the list stays on screen.
        if (choiceList.size() > 0) {
            ToastUtils.showToast(hostActivity, R.string.content_tip_net_error);
        } else {
            //没有网络
            if (error == 600) {
                refreshLayout.setVisibility(View.VISIBLE);
                wifiNotLayout.setVisibility(View.VISIBLE);
                initNotLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                wifiNotLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                initNotLayout.setVisibility(View.VISIBLE);
            }
            LogUtils.log(TAG, "=e{" + error + "}/mesaage{" + msg + "}/what{" + type + "}");
            ToastUtils.showToast(hostActivity, R.string.content_tip_net_error);
            isCachedData = false;
        }
    }

    @Override
    public void onReceiver(Intent intent) {
        String intentAct = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (intentAct.equals("intent_zan_extra")) {
            if (bundle != null && listAdapter != null) {
                String zanID = bundle.getString("intent_zan");
                // A missing type defaults to 1 before the adapter updates the matching topic.
                int zanType = bundle.getInt("intent_zan_type", 1);
                listAdapter.updateLikeState(zanID, zanType);
            }
        }
        if (intentAct.equals("intent_attention_extra")) {
            if (bundle != null && listAdapter != null) {
                // Attention changes only redraw the list; the adapter's rows decide how they show
                // them.
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected String[] getReceiverActions() {
        super.getReceiverActions();
        // The array returned lists only the two actions that onReceiver handles.
        return new String[]{"intent_zan_extra", "intent_attention_extra"};
    }

    @Override
    protected void handleCustomMessage(int id, Message msg) {

    }

    //endregion
    //region 界面呈现
    /**
     * 顶部数据展示
     */
    private void bindTopData(ChoiceTopData obj, String picUrl) {
        // A failed image load is caught and ignored so the rest of the header still binds.
        try {
            Glide.with(context).load(picUrl + obj.bannerLeft)
                    .d(R.drawable.ad_shequ_trial_activities)
                    .j(R.drawable.ad_shequ_trial_activities).f().g().into(trialActivityImage);
        } catch (Exception ex) {
        }
        try {
            Glide.with(context).load(picUrl + obj.bannerRight)
                    .d(R.drawable.ad_shequ_active_list)
                    .j(R.drawable.ad_shequ_active_list).f().g().into(activeListImage);
        } catch (Exception ex) {
        }

        // An empty broadcast leaves the earlier text in place.
        if (!Ex.String().isEmpty(obj.broadcast)) {
            broadcastText.setText(obj.broadcast);
        }
        bannerCount = obj.banners.size();
        // E.g. 0 banners hides the banner area; 1 banner shows it but makes the indicator
        // INVISIBLE, which keeps its space in the layout.
        if (bannerCount < 1) {
            topBannerLayout.setVisibility(View.GONE);
            bannerView.setVisibility(View.GONE);
        } else {
            topBannerLayout.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
        }
        if (bannerCount == 1) {
            bannerIndicator.setVisibility(View.INVISIBLE);
        } else {
            bannerIndicator.setVisibility(View.VISIBLE);
        }
        headerView.setPadding(0, 0, 0, Ex.T().getDip2Px(hostActivity, 0f));
        // Each top-info response builds a new banner adapter and starts again from page 0.
        bannerAdapter = new ChoiceTopBannerAdapter(hostActivity, obj.banners, picUrl);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        bannerPosition = 0;
        //滑动
        startBannerAutoScroll();
    }

    //region 启动自动轮播
    private void startBannerAutoScroll() {
        // The first rotation comes after twice AppConstants.PreferenceKeys.defaultTimeoutMs.
        handler.postDelayed(autoScrollTask, AppConstants.PreferenceKeys.defaultTimeoutMs * 2);
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // With one banner or none, the task does not post itself again, so rotation stops.
            if (bannerPager != null && bannerCount > 1) {
                // Wraps to the start: with 3 banners, at position 2 it sets -1 and the
                // pre-increment moves to page 0.
                if (bannerPosition == (bannerCount - 1)) {
                    bannerPosition = -1;
                }
                bannerPager.setCurrentItem(++bannerPosition);
                // removeCallbacks drops any other pending copy, e.g. one posted by a later
                // bindTopData, so only one reschedule stays queued.
                handler.removeCallbacks(this);
                handler.postDelayed(this, AppConstants.PreferenceKeys.defaultTimeoutMs * 2);
            }
        }
    };
    //endregion

    //endregion

    //region 业务动作
    @Override
    public void onClick(View view) {
        // Handles header taps, list item taps set through the adapter, and the two retry texts.
        switch (view.getId()) {
            case R.id.pub_tv_ext1://有赞页面的入口
                // Opens the web activity with a fixed address in its extra.
                Intent intent = new Intent(context, WebYouZanActivity.class);
                intent.putExtra("shop_youzan_url", "www.baidu.com");
                startActivity(intent);
                break;
            case R.id.imageView1://点击试用活动跳转页面
                Bundle bundle = new Bundle();
                bundle.putString("extra_intent_tagname", "试用活动");
                // The trial entry passes tag 1, and the official entry below passes tag 0, to the
                // same announcement activity.
                bundle.putInt("extra_intent_tag", 1);
                Ex.Activity(context).startNew(OfficialAnnouncementActivity.class, bundle);
                break;
            case R.id.imageView2://点击活动榜单跳转页面
                Ex.Activity(context).startNew(LeaderBoardActivity.class, null);
                break;
            case R.id.relative_guanfang://点击官方活动跳转页面
                Bundle bundleOffical = new Bundle();
                bundleOffical.putString("extra_intent_tagname", "官方活动");
                bundleOffical.putInt("extra_intent_tag", 0);
                Ex.Activity(context).startNew(OfficialAnnouncementActivity.class, bundleOffical);
                break;
            case R.id.iaql_iv_mgr://关注
                // Following needs a login; when logged out it starts the login flow and returns
                // without a request.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(hostActivity, TAG);
                    return;
                }
                followImageView = (ImageView) view;
                ChoiceData dataFollow = (ChoiceData) view.getTag();
                // The tapped item's uid is compared with the logged-in user's uid to block
                // following oneself.
                if (KLApplication.getAdminUser().uid.equals(dataFollow.uid)) {
                    ToastUtils.showToast(hostActivity, "自己不能关注自己");
                    return;
                }
                // These values are copied into fields because onStart and onSuccess read them
                // after the request returns.
                targetUserId = dataFollow.uid;
                attentionExtraA = dataFollow.level;
                attentionAvatar = dataFollow.nickname;
                attentionNick = dataFollow.headUrl;
                attentionExtraD = dataFollow.isMaster;
                // The local attention store, not the server, decides whether this tap follows or
                // unfollows.
                if (AttentionBlackDao.isAttention(dataFollow.uid)) {
                    requestData("http://app.community.example/concern/delete.do", REQUEST_UNFOLLOW, false, CODE_GET, false);
                } else {
                    requestData("http://app.community.example/concern/add.do",
                            REQUEST_FOLLOW, false, CODE_GET, false);
                }
                break;
            // This like entry and the one under textview_zan run the same steps: log in if needed,
            // store the ids, then post the like.
            case R.id.iaql_tv_zan_sum://点赞
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(hostActivity, TAG);
                    return;
                }
                zanTextView = (TextView) view;
                ChoiceData zanData = (ChoiceData) view.getTag();
                topicId = zanData.id;
                userId = zanData.uid;

                requestData("http://app.community.example/new/cy/praise/topic/new.do",
                        REQUEST_ZAN, false, CODE_POST, false);
                break;

            case R.id.iaql_tv_comment_sum://评论
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(hostActivity, TAG);
                    return;
                }
                ChoiceData dataComment = (ChoiceData) view.getTag();
                topicId = dataComment.id;
                userId = dataComment.uid;
                Bundle commentBundle = new Bundle();
                commentBundle.putString("bundle_id", topicId);
                // Type 3 is passed on as TYPE_SHOW_IMAGE, and every other type as TYPE_COMMENT.
                if (dataComment.type == 3){
                    commentBundle.putInt("bundle_type", SendContentActivity.TYPE_SHOW_IMAGE);
                    Ex.Activity(context).startNew(SendContentActivity.class, commentBundle);
                }else {
                    commentBundle.putInt("bundle_type", SendContentActivity.TYPE_COMMENT);
                    Ex.Activity(context).startNew(SendContentActivity.class, commentBundle);
                }
                break;
            case R.id.textview_zan://赞
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(hostActivity, TAG);
                    return;
                }
                zanTextView = (TextView) view;
                ChoiceData zanData1 = (ChoiceData) view.getTag();
                topicId = zanData1.id;
                userId = zanData1.uid;

                requestData("http://app.community.example/new/cy/praise/topic/new.do",
                        REQUEST_ZAN, false, CODE_POST, false);
                break;
            case R.id.pub_tv_wifi_not:
                // Both retry texts re-run initData, which sends the top-info and list requests
                // again.
                initData();
                break;
            case R.id.pub_tv_init_not:
                initData();
                break;

        }
    }

    private void initTopBanner(View paramView) {
        //部分控件点击事件
        topBannerLayout = Ex.Android(hostActivity).getViewHolder(paramView, R.id.relative_top_banner);
        bannerView = Ex.Android(hostActivity).getViewHolder(paramView, R.id.banner_view);
        trialActivityImage = Ex.Android(hostActivity).getViewHolder(paramView, R.id.imageView1);
        activeListImage = Ex.Android(hostActivity).getViewHolder(paramView, R.id.imageView2);

        //将banner高度调整
        final ViewGroup.LayoutParams imageView1LP = trialActivityImage.getLayoutParams();
        // The two promo images use the same width-based height as the banner pager.
        imageView1LP.height = Ex.Device(hostActivity).getResolutionWidth() * 158 / 750;
        trialActivityImage.setLayoutParams(imageView1LP);
        final ViewGroup.LayoutParams imageView2LP = activeListImage.getLayoutParams();
        imageView2LP.height = Ex.Device(hostActivity).getResolutionWidth() * 158 / 750;
        activeListImage.setLayoutParams(imageView2LP);

        trialActivityImage.setOnClickListener(this);
        activeListImage.setOnClickListener(this);

        broadcastText = Ex.Android(hostActivity).getViewHolder(paramView, R.id.text_broadcast);
        officialLayout = Ex.Android(hostActivity).getViewHolder(paramView, R.id.relative_guanfang);
        officialLayout.setOnClickListener(this);

        // Retry texts belong to the fragment layout, not the header, and are hooked here because
        // they share this click handler.
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
    }

    //endregion

    //region 事件消息
    @Subscribe
    public void onUserRefreshEvent(UserRefreshEvent event) {
        LogUtils.log("onUserRefresh_精选_社区");
        // Reloads from the first page only once an adapter exists; before that the first load is
        // still under way.
        if (listAdapter != null) {
            pageIndex = 1;
            listCursor = 0;
            refreshPending = true;
            listAdapter.refreshItems(null);
            requestList();
        }
    }

    /**
     * 接收评论事件
     */
    @Subscribe
    public void onCommunityCommentEvent(CommunityCommentEvent event) {
        LogUtils.log("CommunityNewCommentEvent_精选_社区");
        // Comments without a topic id are ignored; otherwise the adapter adds the comment to the
        // matching topic.
        if (listAdapter != null && event.topicId != null) {
            listAdapter.addComment(event.comment, event.topicId);
        }
    }

    /**
     * 接收黑名单更新事件
     */
    @Subscribe
    public void onBlacklistUpdateEvent(BlacklistUpdateEvent event) {
        LogUtils.log("CommunityNewCommentEvent_精选_社区_黑名单更新");
        // Reloads from the first page so that the list passes through removeBlacklisted again.
        if (listAdapter != null) {
            pageIndex = 1;
            listCursor = 0;
            refreshPending = true;
            listAdapter.refreshItems(null);
            requestList();
        }
    }

    /**
     * 接收滚动至顶部的事件
     */
    @Subscribe
    public void onScrollToTopEvent(BlacklistChangeEvent event) {
        LogUtils.log("CommunityNewCommentEvent_精选_社区_黑名单更新");
        // Only type 1 scrolls the list to the top, and only after the adapter exists.
        if (event.type == 1 && listAdapter != null) {
            //滚动至顶部
            listView.setSelection(0);
        }
    }

    //endregion

    @Override
    protected String getPageName() {
        return "tweetChoice";
    }
}
