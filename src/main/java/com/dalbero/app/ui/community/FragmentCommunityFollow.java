/*
 * Shows the logged-in user's feed from followed users or, when the user follows nobody, a list of
 * recommended people, both filled from the same list request. Each request carries a "what" code
 * that picks its parameters in onStart and its handler in onSuccess or onError. Both adapters
 * share one dataList, while lastTimeCursor and isRefreshing decide whether a response starts over
 * or continues paging. Click handlers store the clicked item in fields that onStart and onSuccess
 * read later. Like and follow results are broadcast and come back through onReceiver to update the
 * content adapter.
 */
package com.dalbero.app.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.BlacklistChangeEvent;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.event.CommunityCommentEvent;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.FragmentCommunityCarefulAdapter;
import com.dalbero.app.ui.community.adapter.RecommendPeopleListAdapter;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.community.bean.ChoiceDataList;
import com.dalbero.app.ui.community.bean.ZanBean;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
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

public class FragmentCommunityFollow extends KLBaseFragment implements OnClickListener, ExNetIble, ExReceiverIble, IXListViewLoadMore, IXListViewRefreshListener {

    /**
     * Request codes 1 to 3; with codes 4 to 6 below, every value is distinct, so the switches in
     * onStart and onSuccess can route each response back to the right branch.
     */
    public class WhatMessage {

        private static final int whatLoadList = 1;
        private static final int whatAddAttention = 2;
        private static final int whatRemoveAttention = 3;
    }

    /**
     * Codes for follow, unfollow and like actions taken on content-list items; they must not reuse
     * any WhatMessage value or a response would land in the wrong case.
     */
    private static final int whatAddAttentionFromList = 4;
    private static final int whatRemoveAttentionFromList = 5;
    private static final int whatZanTopic = 6;
    private String searchKeyword;
    private boolean needRefresh;
    private int scrollPosition;
    private int headerHeight;
    private String shareUrl;
    @ViewInject(R.id.followPointview)
    private PointDataView followPointView;

    @ViewInject(R.id.show_follow_people_layout)
    private RelativeLayout showFollowPeopleLayout;
    @ViewInject(R.id.follow_people_listview)
    private XListView followPeopleListView;
    @ViewInject(R.id.show_follow_content_layout)
    private RelativeLayout showFollowContentLayout;
    @ViewInject(R.id.follow_content_listview)
    private XListView followContentListView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout pubLlRefresh;// 刷新
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout pubRlWifiNot;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout pubRlLoading;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView pubTvWifiNot;// 没有网络

    /**
     * Both adapters are built on the same dataList, so clearing or appending it changes what
     * either list shows; only one of the two layouts is made visible after a list response.
     */
    private FragmentCommunityCarefulAdapter carefulAdapter;
    private RecommendPeopleListAdapter recommendAdapter;
    private List<ChoiceData> dataList;
    private int pageIndex = 1;
    List<ChoiceData> newChoiceItems;
    /**
     * Paging cursor sent by buildLastTimeParams. 0 requests the first page; after a
     * followed-content page it takes net.lastTime, so the next load-more continues from there.
     * Refresh, reload, user refresh and blacklist update set it back to 0.
     */
    long lastTimeCursor =0L;
    private String pageCursor = "";
    /**
     * True makes the next followed-content response replace dataList, false appends to it. It
     * starts true so the first load from initData replaces.
     */
    private boolean isRefreshing = true;
    /**
     * Item behind the recommended-people follow button, read by onStart to build the parameters
     * and by onSuccess to save or delete the local follow record. Each click overwrites it, so
     * both requests from two quick clicks use the later item.
     */
    private ChoiceData currentChoice;
    private TextView zanTextView;
    /**
     * Set by the like and comment clicks; onStart uses the pair for like parameters and the like
     * broadcast carries topicId.
     */
    private String topicId = "";
    private String topicUserId = "";
    /**
     * Author of the clicked content item, copied from the item so a successful follow can store
     * level, name, avatar and master flag through saveAttention once the response arrives.
     */
    private String attentionUserId = "";
    private int attentionUserType;
    private String attentionUserIcon = "";
    private String attentionUserName = "";
    private int attentionUserMaster;
    private ImageView mgrImageView;


    @Override
    protected String getPageName() {
        return "tweetConcern";
    }

    /**
     * Supplies the layout resource for this fragment.
     */
    @Override
    protected int recordCreatePoint() {
        return R.layout.fragment_community_follow;
    }


    /**
     * Hands this fragment to setIbles once for each callback interface it implements, and does so
     * again on every resume.
     */
    @Override
    protected void recordResumePoint() {
        setIbles(this, this);
    }

    /**
     * Both list views get this fragment as load-more and pull-refresh listener, so onLoadMore and
     * onRefresh serve whichever list is visible.
     */
    @Override
    protected void bindViews(View view) {
        followPeopleListView.setPullLoadEnable(this);
        followPeopleListView.setPullRefreshEnable(this);
        View followHeaderView= LayoutInflater.from(activity).inflate(R.layout.follow_layout_header,null);
        followPeopleListView.addHeaderView(followHeaderView);


        followContentListView.setPullLoadEnable(this);
        followContentListView.setPullRefreshEnable(this);

        followPointView.setReLoadListener(new OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                // Cursor and refresh flag are reset before the retry so it fetches the first page
                // and replaces the list instead of appending to it.
                lastTimeCursor = 0L;
                isRefreshing = true;
                request("http://app.example/new/cy/concern/list.do", WhatMessage.whatLoadList, CODE_POST, true);
            }
        });

    }

    /**
     * The shared list must exist before either adapter is built, and click listeners point at this
     * fragment so item taps reach onClick. The loading state is shown, then the first page is
     * requested with cursor 0 and isRefreshing still true.
     */
    @Override
    protected void initData() {
        // onStart and the toasts read context2, so it must be set before the first request below.
        context2 = getContext();
        dataList = new ArrayList<ChoiceData>();
        carefulAdapter = new FragmentCommunityCarefulAdapter(activity, dataList, "http://res.app.example/");
        recommendAdapter = new RecommendPeopleListAdapter(activity, dataList);
        recommendAdapter.setAttentionClickListener(this);
        carefulAdapter.setItemClickListener(this);
        followPeopleListView.setAdapter(recommendAdapter);
        followContentListView.setAdapter(carefulAdapter);
        followPointView.showLoading();
        request("http://app.example/new/cy/concern/list.do", WhatMessage.whatLoadList, CODE_POST, true);
    }

    /**
     * Routes taps by view id. A logged-out user is sent to login and nothing is requested. Every
     * handled view must carry its ChoiceData item as tag; another tag type would fail the cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v) {
        if (!KLApplication.isLoggedIn()) {
            KLApplication.startLogin(activity, TAG);
        } else {
            switch (v.getId()) {
                case R.id.follow_master_list_item_attention_tv:
                    currentChoice = (ChoiceData) v.getTag();
                    // Follow state comes from the local AttentionBlackDao table, not from the
                    // item: a followed user gets the delete request, anyone else the add request,
                    // both sent as POST.
                    if (AttentionBlackDao.isAttention(currentChoice.uid)) {
                        request("http://app.example/concern/delete.do", WhatMessage.whatRemoveAttention, CODE_POST, true);
                    } else {
                        request("http://app.example/concern/add.do", WhatMessage.whatAddAttention, CODE_POST, true);
                    }
                    break;
                // Like tap: the view and item are kept so onStart can build the like parameters
                // from topicId and topicUserId.
                case R.id.textview_zan:
                    if (!KLApplication.isLoggedIn()) {
                        KLApplication.startLogin(activity, TAG);
                    } else {
                        zanTextView = (TextView) v;
                        ChoiceData item = (ChoiceData) v.getTag();
                        topicId = item.id;
                        topicUserId = item.uid;
                        requestData("http://app.example/new/cy/praise/topic/new.do", whatZanTopic, false, CODE_POST, false);
                    }
                    break;
                // Follow toggle on a content item. The author's fields are saved before the
                // request because the response handler only receives the code and the body; this
                // path sends GET, unlike the recommended-people button.
                case R.id.iaql_iv_mgr:
                    if (!KLApplication.isLoggedIn()) {
                        KLApplication.startLogin(activity, TAG);
                    } else {
                        mgrImageView = (ImageView) v;
                        ChoiceData item = (ChoiceData) v.getTag();
                        attentionUserId = item.uid;
                        attentionUserType = item.level;
                        attentionUserName = item.nickname;
                        attentionUserIcon = item.headUrl;
                        attentionUserMaster = item.isMaster;
                        if (AttentionBlackDao.isAttention(item.uid)) {
                            requestData("http://app.example/concern/delete.do", whatRemoveAttentionFromList, false, CODE_GET, false);
                        } else {
                            requestData("http://app.example/concern/add.do", whatAddAttentionFromList, false, CODE_GET, false);
                        }
                    }
                    break;
                // Tapping the like count does exactly what the like button does.
                case R.id.iaql_tv_zan_sum:
                    if (!KLApplication.isLoggedIn()) {
                        KLApplication.startLogin(activity, TAG);
                    } else {
                        zanTextView = (TextView) v;
                        ChoiceData item = (ChoiceData) v.getTag();
                        topicId = item.id;
                        topicUserId = item.uid;
                        requestData("http://app.example/new/cy/praise/topic/new.do", whatZanTopic, false, CODE_POST, false);
                    }
                    break;
                // Opens SendContentActivity for the topic without any request: items of type 3
                // open in image-show mode, all others in comment mode.
                case R.id.iaql_tv_comment_sum:
                    if (!KLApplication.isLoggedIn()) {
                        KLApplication.startLogin(activity, TAG);
                    } else {
                        ChoiceData data = (ChoiceData) v.getTag();
                        topicId = data.id;
                        topicUserId = data.uid;
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_id", topicId);
                        if (data.type == 3) {
                            bundle.putInt("bundle_type", SendContentActivity.TYPE_SHOW_IMAGE);
                            Ex.Activity(context2).startNew(SendContentActivity.class, bundle);
                        } else {
                            bundle.putInt("bundle_type", SendContentActivity.TYPE_COMMENT);
                            Ex.Activity(context2).startNew(SendContentActivity.class, bundle);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 加载更多
    @SuppressWarnings("unchecked")
    @Override
    public void onLoadMore() {
        if (!KLApplication.isLoggedIn()) {
            followContentListView.stopLoadMore();
            followPeopleListView.stopLoadMore();
            KLApplication.startLogin(activity, TAG);
        } else {
            isRefreshing = false;
            request("http://app.example/new/cy/concern/list.do", WhatMessage.whatLoadList, CODE_POST, true);
        }
    }

    // 下拉刷新
    @SuppressWarnings("unchecked")
    @Override
    public void onRefresh() {
        if (!KLApplication.isLoggedIn()) {
            followPeopleListView.stopRefresh(TimeFormatter.getInstance().format(
                    System.currentTimeMillis(),
                    "MM-dd HH:mm"));
            followContentListView.stopRefresh(TimeFormatter.getInstance().format(
                    System.currentTimeMillis(),
                    "MM-dd HH:mm"));
            KLApplication.startLogin(activity, TAG);
        } else {
            isRefreshing = true;
            lastTimeCursor=0L;
            request("http://app.example/new/cy/concern/list.do", WhatMessage.whatLoadList, CODE_POST, true);
        }
    }

    @Subscribe
    public void onUserRefreshEvent(UserRefreshEvent event) {
        LogUtils.log("onUserRefresh_社区");
        if (carefulAdapter != null) {
            pageIndex = 1;
            lastTimeCursor = 0L;
            needRefresh = true;
            carefulAdapter.refreshItems(null);
            request("http://app.example/new/cy/concern/list.do", WhatMessage.whatLoadList, CODE_POST, true);
        }
    }

    @Subscribe
    public void onCommunityCommentEvent(CommunityCommentEvent event) {
        LogUtils.log("CommunityNewCommentEvent_精选_社区");
        if (carefulAdapter != null && event.topicId != null) {
            carefulAdapter.addComment(event.comment, event.topicId);
        }
    }


    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @SuppressWarnings("unused")
    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> params = null;
        switch (what) {
            case WhatMessage.whatLoadList:
                params = MgrNet.getUserNet().buildLastTimeParams(context2, lastTimeCursor);
                break;
            case WhatMessage.whatAddAttention:// 社区列表中添加关注
                params = MgrNet.getUserNet().buildConcernParams(context2, currentChoice.uid);
                break;
            case WhatMessage.whatRemoveAttention:// 社区列表中取消关注
                params = MgrNet.getUserNet().buildConcernCheckParams(context2, currentChoice.uid);
                break;
            case whatAddAttentionFromList:// 动态列表中添加
                params = MgrNet.getUserNet().buildConcernParams(context2, attentionUserId);
                break;
            case whatRemoveAttentionFromList:// 动态列表中取消关注
                params = MgrNet.getUserNet().buildConcernCheckParams(context2, attentionUserId);
                break;
            case whatZanTopic:// 赞
                params = MgrNet.getCommunityNet().buildTopicLikeParams(context2, topicId, topicUserId);
                break;
            default:
                break;
        }
        return params;
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headerInfo, boolean fromCache) {
    }

    @SuppressWarnings("unused")
    @Override
    public void onSuccess(int what, String result, boolean fromCache) {
        LogUtils.log(" ====> result:{" + result + "}" + "/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);
            if (net != null && net.status == 0) {
                followPointView.hideLoading();
                switch (what) {
                    case WhatMessage.whatLoadList:
                        // The data part is written back to JSON and parsed again as
                        // ChoiceDataList; a null result shows the network-error state.
                        ChoiceDataList dataItems = Ex.T()
                                .getString2Cls(new Gson().toJson(net.data), ChoiceDataList.class);
                        if (dataItems != null) {
                            // 代表没有了
                            if (dataItems.list.size() == 0) {
                                if (isRefreshing) {
                                    dataList.clear();
                                    carefulAdapter.notifyDataSetChanged();
                                    recommendAdapter.notifyDataSetChanged();
                                }
                                followPeopleListView.stopRefresh(TimeFormatter.getInstance().format(
                                        System.currentTimeMillis(),
                                        "MM-dd HH:mm"));
                                followContentListView.stopRefresh(TimeFormatter.getInstance().format(
                                        System.currentTimeMillis(),
                                        "MM-dd HH:mm"));
                                followPeopleListView.getFootView().mHintView.setText(context2.getString(R.string.xlistview_footer_hint_no_more));
                                followPeopleListView.stopLoadMore();
                                followPeopleListView.noMoreForShow();
                                followContentListView.stopLoadMore();
                                followContentListView.noMoreForShow();
                                followContentListView.getFootView().mHintView.setText(context2.getString(R.string.xlistview_footer_hint_no_more));
                            } else {
                                // 有关注
                                if (dataItems.hasConcern == 1) {
                                    lastTimeCursor = net.lastTime;
                                    followContentListView.setRefreshTime(TimeFormatter.getInstance().format(
                                            System.currentTimeMillis(),
                                            "MM-dd HH:mm"));
                                    showFollowPeopleLayout.setVisibility(View.GONE);
                                    showFollowContentLayout.setVisibility(View.VISIBLE);

                                    if (dataItems.list.size() == 0) {
                                        followContentListView.stopLoadMore();
                                        followContentListView.noMoreForShow();
                                        followContentListView.getFootView().mHintView.setText(context2.getString(R.string.xlistview_footer_hint_no_more));
                                    } else {
                                        // The footer is set back to ready and load-more
                                        // re-enabled, undoing noMoreForShow left by an earlier
                                        // empty page.
                                        followContentListView.getFootView().setState(XListViewFooter.STATE_READY);
                                        followContentListView.setPullLoadEnable(this);
                                        // Blacklisted authors are dropped before adding, so a page
                                        // may add fewer items than it returned. For example, 20
                                        // shown plus a load-more page of 10 with 2 blacklisted
                                        // gives 28.
                                        newChoiceItems = AttentionBlackDao.removeBlacklisted(dataItems.list);
                                        // Refresh replaces the list and stops the header;
                                        // load-more appends to it.
                                        if (isRefreshing) {
                                            followContentListView.stopRefresh(TimeFormatter.getInstance().format(
                                                    System.currentTimeMillis(),
                                                    "MM-dd HH:mm"));
                                            dataList.clear();
                                            dataList.addAll(newChoiceItems);
                                        } else {
                                            dataList.addAll(newChoiceItems);
                                        }
                                        if (dataItems.list.size() <= 0) {
                                            followPointView.showEmpty();
                                        } else {
                                            followPointView.setVisibility(View.GONE);
                                            carefulAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                // hasConcern 0 shows recommended people. Both branches below clear
                                // and refill the list and mark no more, so recommendations never
                                // page past the first response.
                                if (dataItems.hasConcern == 0) {
                                    followPeopleListView.setRefreshTime(TimeFormatter.getInstance().format(
                                            System.currentTimeMillis(),
                                            "MM-dd HH:mm"));
                                    showFollowContentLayout.setVisibility(View.GONE);
                                    showFollowPeopleLayout.setVisibility(View.VISIBLE);

                                    if (dataItems.list.size() == 0) {
                                        followPeopleListView.stopRefresh(TimeFormatter.getInstance().format(
                                                System.currentTimeMillis(),
                                                "MM-dd HH:mm"));
                                        followPeopleListView.stopLoadMore();
                                        followPeopleListView.noMoreForShow();
                                        followPeopleListView.getFootView().mHintView.setText(context2.getString(R.string.xlistview_footer_hint_no_more));
                                    } else {
                                        newChoiceItems = AttentionBlackDao.removeBlacklisted(dataItems.list);
                                        if (isRefreshing) {
                                            followPeopleListView.stopLoadMore();
                                            followPeopleListView.noMoreForShow();
                                            followPeopleListView.stopRefresh(TimeFormatter.getInstance().format(
                                                    System.currentTimeMillis(),
                                                    "MM-dd HH:mm"));
                                            dataList.clear();
                                            dataList.addAll(newChoiceItems);
                                        } else {
                                            followPeopleListView.stopLoadMore();
                                            followPeopleListView.noMoreForShow();
                                            followPeopleListView.stopRefresh(TimeFormatter.getInstance().format(
                                                    System.currentTimeMillis(),
                                                    "MM-dd HH:mm"));
                                            dataList.clear();
                                            dataList.addAll(newChoiceItems);
                                        }
                                        if (dataItems.list.size() <= 0) {
                                            followPointView.showEmpty();
                                        } else {
                                            followPointView.setVisibility(View.GONE);
                                            recommendAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        } else {
                            followPointView.showNetError();
                        }
                        break;
                    case WhatMessage.whatAddAttention:
                        // The follow result is parsed again from the raw body as BaseBean, where
                        // status "0" is success. On success the local follow record is saved, so
                        // isAttention gives the new state on the next tap and in the redraw.
                        BaseBean base = BaseBean.parser(result);
                        if (base != null) {
                            if (base.getStatus().equals("0")) {
                                AttentionBlackDao.saveAttention(currentChoice.uid, currentChoice.level,
                                        currentChoice.nickname, currentChoice.headUrl, currentChoice.isMaster);
                                ToastUtils.show(context2, "关注成功");
                                recommendAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(context2, base.getMessage());
                            }
                        } else {
                            ToastUtils.show(context2, R.string.content_tip_net_error);
                        }
                        break;
                    case WhatMessage.whatRemoveAttention:
                        BaseBean baseRmAtn = BaseBean.parser(result);
                        if (baseRmAtn != null) {
                            if (baseRmAtn.getStatus().equals("0")) {
                                AttentionBlackDao.deleteAttention(currentChoice.uid);
                                ToastUtils.show(context2, "已取消关注");
                                recommendAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(context2, baseRmAtn.getMessage());
                            }
                        } else {
                            ToastUtils.show(context2, R.string.content_tip_net_error);
                        }
                        break;
                    case whatAddAttentionFromList:
                        BaseBean baseBean = BaseBean.parser(result);
                        if (baseBean != null) {
                            if (baseBean.getStatus().equals("0")) {
                                AttentionBlackDao.saveAttention(attentionUserId, attentionUserType,
                                        attentionUserName, attentionUserIcon, attentionUserMaster);
                                // Broadcasts the follow change; onReceiver in this fragment,
                                // registered for this action, redraws the content list.
                                Intent intent = new Intent();
                                intent.putExtra("intent_attention", topicId);
                                intent.setAction("intent_attention_extra");
                                activity.sendBroadcast(intent);
                                ToastUtils.show(context2, "关注成功");
                            } else {
                                ToastUtils.show(context2, baseBean.getMessage());
                            }
                        } else {
                            ToastUtils.show(context2, R.string.content_tip_net_error);
                        }
                        break;
                    case whatRemoveAttentionFromList:
                        BaseBean baseBeanRm = BaseBean.parser(result);
                        if (baseBeanRm != null) {
                            if (baseBeanRm.getStatus().equals("0")) {
                                // The local record is removed before the toast and broadcast, so
                                // receivers that redraw already see the user as not followed.
                                AttentionBlackDao.deleteAttention(attentionUserId);
                                ToastUtils.show(context2, "已取消关注");
                                Intent intent = new Intent();
                                intent.putExtra("intent_attention", topicId);
                                intent.setAction("intent_attention_extra");
                                activity.sendBroadcast(intent);
                            } else {
                                ToastUtils.show(context2, baseBeanRm.getMessage());
                            }
                        } else {
                            ToastUtils.show(context2, R.string.content_tip_net_error);
                        }
                        break;
                    case whatZanTopic:
                        // type 1 toasts "+1" and any other type "-1". The broadcast carries the
                        // topic id and type, and onReceiver passes them to updateLikeState.
                        ZanBean zanBean = Ex.T().getString2Cls(new Gson().toJson(net.data), ZanBean.class);

                        if (zanBean.type == 1) {
                            ToastUtils.show(context2,
                                    Ex.Android(context2).string(R.string.content_topic_zan_success) + " +1");
                        } else {
                            ToastUtils.show(context2,
                                    Ex.Android(context2).string(R.string.content_topic_zan_success) + " -1");
                        }
                        Intent intent = new Intent();
                        intent.putExtra("intent_zan", topicId);
                        intent.putExtra("intent_zan_type", zanBean.type);
                        intent.setAction("intent_zan_extra");
                        activity.sendBroadcast(intent);
                        break;
                    default:
                        break;
                }
            } else {
                // Only a failed list request resets the list UI and shows the error state; other
                // failed codes just log and toast.
                if (what == WhatMessage.whatLoadList) {
                    followPeopleListView.stopRefresh(TimeFormatter.getInstance().format(
                            System.currentTimeMillis(),
                            "MM-dd HH:mm"));
                    followContentListView.stopRefresh(TimeFormatter.getInstance().format(
                            System.currentTimeMillis(),
                            "MM-dd HH:mm"));
                    followPeopleListView.stopLoadMore();
                    followContentListView.stopLoadMore();
                    followPointView.showError();
                }
                // A server message is shown only when the body parsed; an unparsable body is only
                // logged.
                if (net == null) {
                    LogUtils.log(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}" + "/message:{"+ net.message + "}");
                    ToastUtils.show(activity, net.message);
                }
            }
        }
    }

    @Override
    public void onError(int what, int error, String errorStr) {
        ToastUtils.show(activity, R.string.content_tip_net_error);
        switch (what) {
            case WhatMessage.whatLoadList:
                followPeopleListView.stopRefresh(TimeFormatter.getInstance().format(
                        System.currentTimeMillis(),
                        "MM-dd HH:mm"));
                followContentListView.stopRefresh(TimeFormatter.getInstance().format(
                        System.currentTimeMillis(),
                        "MM-dd HH:mm"));

                followPointView.showError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if (action.equals("intent_zan_extra") && extras != null) {
            String topicId = intent.getStringExtra("intent_zan");
            int zanType = extras.getInt("intent_zan_type", 1);
            carefulAdapter.updateLikeState(topicId, zanType);
        }
        if (action.equals("intent_attention_extra") && extras != null) {
            carefulAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String[] getReceiverActions() {
        super.getReceiverActions();
        String[] action = new String[]{"intent_zan_extra",
                "intent_attention_extra"};
        return action;
    }

    @Subscribe
    public void onBlacklistChangeEvent(BlacklistChangeEvent event) {
        LogUtils.log("CommunityNewCommentEvent_精选_社区_黑名单更新");
        if (event.type == 3 && carefulAdapter != null) {
            followContentListView.setSelection(0);
        }
    }

    @Subscribe
    public void onBlacklistUpdateEvent(BlacklistUpdateEvent event) {
        LogUtils.log("CommunityNewCommentEvent_精选_社区_黑名单更新");
        if (carefulAdapter != null) {
            pageIndex = 1;
            lastTimeCursor = 0L;
            needRefresh = true;
            carefulAdapter.refreshItems(null);
            requestData("http://app.example/new/cy/concern/list.do", WhatMessage.whatLoadList, false, CODE_POST, false);
        }
    }


}
