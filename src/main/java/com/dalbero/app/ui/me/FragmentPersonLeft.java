/*
 * Shows a user's posted topics in a paged list and handles like, follow and comment taps on its
 * items. The first request starts from initData, and later pages load through the list's load-more
 * callback. Each topics response updates paginationCursor and pageNo, which the next request and
 * updateList use. Taps copy the tapped item's fields into fields that onStart reads when building
 * the request and that onSuccess uses when the response arrives. Results go out as broadcasts that
 * onReceiver picks up, and bus events reset paging and reload the list.
 */
package com.dalbero.app.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.BlacklistChangeEvent;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.event.CommunityCommentEvent;
import com.dalbero.app.event.CommunityCommentEvent2;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.LeaderBoardActivity;
import com.dalbero.app.ui.community.OfficialAnnouncementActivity;
import com.dalbero.app.ui.community.SendContentActivity;
import com.dalbero.app.ui.community.adapter.FragmentCommunityCarefulAdapter;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.community.bean.ChoiceDataList;
import com.dalbero.app.ui.community.bean.ZanBean;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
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
 * Profile page tab listing the topics a user has posted.
 */

public class FragmentPersonLeft extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Logging tag and prefix for the intent keys below, so each key starts with the simple name of
     * MeDetailActivity.
     */
    public static final String TAG13 = MeDetailActivity.class.getSimpleName();
    public static final String INTENT_ID_KEY = TAG13 + "intent_id";
    public static final String INTENT_IS_MASTER_KEY = TAG13 + "intent_is_master";
    /**
     * Request type codes. requestData hands them back to onStart, onSuccess and onError, which use
     * them to pick the parameters and the handling.
     */
    private static final int REQ_TYPE_USER_INFO = 0x01;
    private static final int REQ_TYPE_MY_TOPICS = 0x02;
    private static final int REQ_TYPE_ZAN = 0x03;
    private static final int REQ_TYPE_ATTENTION_ADD = 0x04;
    private static final int REQ_TYPE_ATTENTION_DELETE = 0x05;
    /**
     * Broadcast action for like results. getReceiverActions also lists it, so this fragment
     * receives the broadcasts it sends itself.
     */
    public static final String INTENT_PERSON_ZAN_KEY = TAG13 + "intent_person_zan";
    public static final String FROM_FRAGMENT_CHOICE = "fromFragmentChoice";

    /**
     * Whose topics are loaded. It is sent with every topics request and compared with the
     * logged-in uid in onNewCommentPublished.
     */
    private String personUid = "";

    /**
     * Copied from the tapped item on a follow click and saved with the follow record when the add
     * request succeeds.
     */
    private int attentionIsMaster;

    /**
     * lastTime from the last topics response, sent with the next request so the server returns the
     * following page. A value of 0 starts from the beginning, and both refresh events set it back
     * to 0.
     */
    private long paginationCursor = 0;

    /**
     * Set by like and comment taps before a request is sent. onStart reads them for the like
     * parameters, and onSuccess puts topicId in the broadcast, so a second tap before the first
     * response arrives overwrites them.
     */
    private String topicId = "";
    private String topicUserId = "";

    /**
     * Author fields copied from the item on a follow tap. onStart uses targetUid, and onSuccess
     * stores all of them locally.
     */
    private String targetUid = "";
    private String targetNick = "";
    private String targetAvatar = "";
    private int targetRank;

    private String emptyText = "";

    private TextView zanTextView;
    private ImageView attentionIconView;

    /**
     * Page counter. At 1, the next non-empty result replaces choiceDataList, and an empty result
     * shows the empty state. Above 1, an empty result shows the no-more footer instead.
     */
    private int pageNo = 1;
    private int unusedCount = 0;
    /**
     * Set true before each topics request and cleared once pageNo is incremented, so each
     * successful non-empty load advances pageNo once.
     */
    boolean shouldIncrementPage;

    private Activity hostActivity;
    private FragmentCommunityCarefulAdapter carefulAdapter;
    /**
     * Local copy of the loaded items. onError checks its size to choose between a toast and the
     * full-screen error views.
     */
    private List<ChoiceData> choiceDataList;

    @ViewInject(R.id.pub_xlv_content)
    private XListView listView;

    private View contentView;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;

    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_tv_init_title)
    private TextView initTitleView;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotTextView;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotTextView;
    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout listContainer;

    /**
     * Read from the fragment arguments; getInt gives 0 when the key is absent.
     */
    private int isMaster;

    /**
     * Set to 0 in onError.
     */
    private int retryCount;

    @Override
    protected int recordCreatePoint() {
        return R.layout.fragment_person_left;
    }

    @Override
    protected void recordResumePoint() {
        // Registers this fragment as its own network and receiver callback, then reads the profile
        // uid and flag passed in by the host.
        setIbles(this, this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            personUid = arguments.getString(INTENT_ID_KEY);
            isMaster = arguments.getInt(INTENT_IS_MASTER_KEY);
        }
    }

    @Override
    protected void bindViews(View rootView) {
        hostActivity = getActivity();
        choiceDataList = new ArrayList<ChoiceData>();
        // No adapter until the first non-empty response, so updateList knows to build one.
        listView.setAdapter(null);
        bindRetryListeners(rootView);
    }

    @Override
    protected void initData() {
        // Set so that the first successful non-empty page moves pageNo from 1 to 2.
        shouldIncrementPage = true;
        // The first call sets up load-more on the list; the second hides the footer and sends the
        // first topics request.
        registerReceivers();
        unregisterReceivers();
    }

    private void registerReceivers() {
        String _channelRefreshTimeString = Ex.Perference(context2).getLong("config_pre_tag_careful_list_refresh_time") + "";
        Long _refreshTime = Long.valueOf(_channelRefreshTimeString);
        if (_refreshTime == 0) {
            _refreshTime = System.currentTimeMillis();
        }

        // Pull-to-refresh is off, so further pages come only from load-more, which reuses the
        // current cursor.
        listView.disablePullRefreash();
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                shouldIncrementPage = true;
                requestData("http://app.sample.example/new/user/getMyTopicByUid.do", REQ_TYPE_MY_TOPICS, false, CODE_POST, false);
            }
        });
    }

    private void unregisterReceivers() {
        // The footer stays hidden until updateList shows it again after a response.
        listView.hidePullLoad();
        requestData("http://app.sample.example/new/user/getMyTopicByUid.do", REQ_TYPE_MY_TOPICS, false, CODE_POST, false);
    }

    /**
     * 网络ible
     */
    @Override
    public Map<String, String> onStart(int requestType) {
        // Unknown request types return null parameters.
        Map<String, String> params = null;
        switch (requestType) {
            case REQ_TYPE_USER_INFO:
                params = MgrNet.getCommunityNet().buildDefaultParams(context2);
                break;
            case REQ_TYPE_MY_TOPICS:
                // Cursor plus uid: the server returns this user's topics after the last page
                // received.
                params = MgrNet.getPersonNet().buildLastTimeUidParams(context2, paginationCursor, personUid);
                break;
            case REQ_TYPE_ZAN:
                params = MgrNet.getCommunityNet().buildTopicLikeParams(context2, topicId, topicUserId);
                break;
            case REQ_TYPE_ATTENTION_ADD:
                params = MgrNet.getUserNet().buildConcernParams(context2, targetUid);
                break;
            case REQ_TYPE_ATTENTION_DELETE:
                params = MgrNet.getUserNet().buildConcernCheckParams(context2, targetUid);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int requestType) {
        // No object-valued parameters are sent for any request type.
        return null;
    }


    @Override
    public void onSuccess(int requestType, String string, boolean string2) {
        // An empty body only shows a toast; the layouts keep their current visibility.
        if (Ex.String().isEmpty(string)) {
            ToastUtils.show(hostActivity, R.string.content_tip_request_result_empty);
        } else {
            // The body is first parsed as a generic Result. Status 0 means success, and every
            // success switches the screen to the list before the per-type handling runs.
            Result net = Ex.T().getString2Cls(string, Result.class);
            if (net != null && net.status == 0) {
                wifiNotLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                switch (requestType) {

                    case REQ_TYPE_MY_TOPICS:/** 我发布的记录 */
                        // The same body is parsed again as a topics page. The cursor is taken
                        // before filtering, so the next page starts after the last item the server
                        // sent even if some items are removed.
                        ChoiceDataList listObject = Ex.T().getString2Cls(string, ChoiceDataList.class);
                        paginationCursor = listObject.lastTime;
                        List<ChoiceData> _dataList = listObject.data;
                        if (_dataList != null) {
                            // Drops items whose authors are blacklisted. A page with only
                            // blacklisted items reaches updateList as an empty list, and a null
                            // data field skips updateList altogether.
                            _dataList = AttentionBlackDao.removeBlacklisted(_dataList);
                            updateList(_dataList, "http://res.app.sample.example/", false);
                        }
                        break;
                    case REQ_TYPE_ZAN:/** 添加点赞记录 */
                        // The generic data object is serialized back to JSON and parsed as a
                        // ZanBean. Type 1 shows the success text with "+1", and any other type
                        // shows it with "-1".
                        ZanBean zanBean = Ex.T().getString2Cls(new Gson().toJson(net.data), ZanBean.class);
                        if (zanBean.type == 1) {
                            ToastUtils.showText(context2, Ex.Android(context2).string(R.string.content_topic_zan_success) + " +1");
                        } else {
                            ToastUtils.showText(context2, Ex.Android(context2).string(R.string.content_topic_zan_success) + " -1");
                        }
                        // The topic id and like type are broadcast, and onReceiver here passes
                        // them to the adapter to update that item.
                        Intent i = new Intent();
                        i.putExtra("intent_zan", topicId);
                        i.putExtra("intent_zan_type", zanBean.type);
                        i.setAction(INTENT_PERSON_ZAN_KEY);
                        hostActivity.sendBroadcast(i);
                        break;
                    case REQ_TYPE_ATTENTION_ADD:/** 添加关注记录 */
                        // The follow is saved locally using the author fields captured at tap
                        // time. The broadcast then makes onReceiver redraw the list so follow
                        // icons match the local records.
                        AttentionBlackDao.saveAttention(targetUid, targetRank, targetNick, targetAvatar, attentionIsMaster);
                        Intent intent1 = new Intent();
                        intent1.putExtra("intent_attention", topicId);
                        intent1.setAction("intent_attention_extra");
                        hostActivity.sendBroadcast(intent1);
                        break;
                    case REQ_TYPE_ATTENTION_DELETE:/** 取消关注记录 */
                        AttentionBlackDao.deleteAttention(targetUid);
                        Intent intent2 = new Intent();
                        intent2.putExtra("intent_attention", topicId);
                        intent2.setAction("intent_attention_extra");
                        hostActivity.sendBroadcast(intent2);
                        break;
                }

            } else {
                // A response that can't be parsed is only logged. A non-zero status shows the
                // server message, and for types other than like it is also logged.
                if (net == null) {
                    LogUtils.log(TAG13, " ====> 操作失败：net == null");
                } else {
                    if (requestType == REQ_TYPE_ZAN) {
                        ToastUtils.showText(hostActivity, net.message);
                    } else {
                        ToastUtils.showText(hostActivity, net.message);
                        LogUtils.log(TAG13, " ====> 操作失败：status:{" + net.status + "}" + "/message:{" + net.message + "}");
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(int requestType, InputStream string, HashMap<String, String> cookies, boolean fastOpen) {

    }

    /**
     * Merges a page of items into the list. The channelId argument is passed to the adapter as the
     * resource base address, and the only caller passes isRefresh false.
     */
    private void updateList(List list, String channelId, boolean isRefresh) {
        listView.showPullLoad();
        // An empty page: on page 1 the empty state is shown; later pages stop the spinner and mark
        // the footer as no-more.
        if (list == null || list.size() == 0) {
            if (pageNo == 1) {
                showEmptyState();
            } else {
                listView.stopLoadMore();
                listView.noMoreForShow();
                listView.getFootView().mHintView.setText(context2.getString(R.string.xlistview_footer_hint_no_more));
            }
        } else {
            // The first non-empty page creates the adapter with this page's list and makes this
            // fragment its click listener. Later pages go to refreshItems instead.
            if (carefulAdapter == null) {
                if (pageNo == 1) {
                    choiceDataList.clear();
                }
                choiceDataList.addAll(list);
                carefulAdapter = new FragmentCommunityCarefulAdapter(hostActivity, list, channelId);
                carefulAdapter.setShowAttention(false);
                carefulAdapter.setItemClickListener(this);
                listView.setAdapter(carefulAdapter);
            } else {
                // A footer already in the no-more state keeps it; otherwise only the loading
                // spinner stops.
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                // With isRefresh false this is always true. A refresh with exactly one item would
                // leave the data unchanged.
                if (!isRefresh || list.size() != 1) {
                    if (pageNo == 1) {
                        choiceDataList.clear();
                    }
                    choiceDataList.addAll(list);
                    carefulAdapter.refreshItems(list);
                    carefulAdapter.notifyDataSetChanged();
                }

            }
            // Example: initData sets the flag and page one returns items, so pageNo becomes 2.
            // Load-more sets it again and the next page returns items, so pageNo becomes 3; if
            // that page were empty instead, pageNo stays 2 and the footer shows no-more.
            if (shouldIncrementPage) {
                pageNo++;
                shouldIncrementPage = false;
            }
        }
    }

    /**
     * 错误提示
     */
    @Override
    public void onError(int requestType, int responseCode, String message) {
        // The load-more spinner stops whatever the request type.
        if (listView != null) {
            listView.stopLoadMore();
        }

        // 判断是否有缓存 有缓存 则提示网络错误吐丝
        if (choiceDataList.size() > 0) {
            ToastUtils.show(hostActivity, R.string.content_tip_net_error);
        } else { // 否则提示无网络
            // Reached only when nothing has loaded yet. Code 600 shows the no-network view with
            // its retry text; any other code shows the empty state.
            if (responseCode == 600) {
                refreshLayout.setVisibility(View.VISIBLE);
                wifiNotLayout.setVisibility(View.VISIBLE);
                initNotLayout.setVisibility(View.GONE);
                listContainer.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            } else {
                showEmptyState();
            }
            LogUtils.log(TAG13, "=e{" + responseCode + "}/mesaage{" + message + "}/what{" + requestType + "}");
            ToastUtils.show(hostActivity, R.string.content_tip_net_error);
            retryCount = 0;
        }
    }

    @Override
    public void onReceiver(Intent intent) {
        // A like broadcast updates one item, with type defaulting to 1 when the extra is missing.
        // A follow broadcast redraws every row, because one author can appear on many items.
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        /** 点赞 */
        if (action.equals(INTENT_PERSON_ZAN_KEY) && bundle != null) {
            String topicId = intent.getStringExtra("intent_zan");
            int type = bundle.getInt("intent_zan_type", 1);
            if (carefulAdapter != null) {
                carefulAdapter.updateLikeState(topicId, type);
            }
        }

        if (action.equals("intent_attention_extra") && bundle != null) {
            if (carefulAdapter != null) {
                carefulAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected String[] getReceiverActions() {
        // The parent's action list is not kept; only these two actions are returned.
        super.getReceiverActions();
        return new String[]{INTENT_PERSON_ZAN_KEY, "intent_attention_extra"};
    }


    @Override
    protected void handleCustomMessage(int actionId, Message msg) {
    }

    @Override
    public void onClick(View view) {
        // List item views carry their ChoiceData as the view tag. The like, follow and comment
        // taps each require login and send the user to login when not logged in.
        switch (view.getId()) {
            case R.id.pub_tv_ext1: {
                Intent intent = new Intent(context2, WebYouZanActivity.class);
                intent.putExtra("shop_youzan_url", "www.baidu.com");
                startActivity(intent);
                break;
            }
            case R.id.imageView1: {
                Bundle _bundle = new Bundle();
                _bundle.putString("extra_intent_tagname", "试用活动");
                _bundle.putInt("extra_intent_tag", 1);
                Ex.Activity(context2).startNew(OfficialAnnouncementActivity.class, _bundle);
                break;
            }
            case R.id.imageView2: {
                Ex.Activity(context2).startNew(LeaderBoardActivity.class, null);
                break;
            }
            case R.id.relative_guanfang: {
                Bundle _bundle = new Bundle();
                _bundle.putString("extra_intent_tagname", "示例活动");
                _bundle.putInt("extra_intent_tag", 0);
                Ex.Activity(context2).startNew(OfficialAnnouncementActivity.class, _bundle);
                break;
            }
            case R.id.iaql_iv_mgr: {/** 关注 */
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(hostActivity, TAG13);
                    return;
                }
                attentionIconView = ((ImageView) view);
                ChoiceData tag = (ChoiceData) view.getTag();
                // Following yourself is rejected with a toast before any request is sent.
                if (KLApplication.getAdminUser().uid.equals(tag.uid)) {
                    ToastUtils.showText(hostActivity, "自己不能关注自己");
                    return;
                }
                targetUid = tag.uid;
                targetRank = tag.level;
                targetNick = tag.nickname;
                targetAvatar = tag.headUrl;
                attentionIsMaster = tag.isMaster;
                // The local follow record decides whether this tap removes or adds the follow.
                // onSuccess then updates that record to match.
                if (AttentionBlackDao.isAttention(tag.uid)) {
                    requestData("http://app.sample.example/concern/delete.do", REQ_TYPE_ATTENTION_DELETE, false, CODE_GET, false);
                } else {
                    requestData("http://app.sample.example/concern/add.do", REQ_TYPE_ATTENTION_ADD, false, CODE_GET, false);
                }
                break;
            }
            // The like counter and the like label send the same request; the tapped view is kept
            // in zanTextView.
            case R.id.iaql_tv_zan_sum: {
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(hostActivity, TAG13);
                    return;
                }
                zanTextView = ((TextView) view);
                ChoiceData tag = (ChoiceData) view.getTag();
                topicId = tag.id;
                topicUserId = tag.uid;
                requestData("http://app.sample.example/new/cy/praise/topic/new.do", REQ_TYPE_ZAN, false, CODE_POST, false);
                break;
            }
            case R.id.iaql_tv_comment_sum: {
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(hostActivity, TAG13);
                    return;
                }
                ChoiceData tag = (ChoiceData) view.getTag();
                topicId = tag.id;
                topicUserId = tag.uid;
                Bundle _bundle = new Bundle();
                _bundle.putString("bundle_id", topicId);
                // Items of type 3 open the compose screen in image mode; all others open it in
                // comment mode.
                if (tag.type == 3) {
                    _bundle.putInt("bundle_type", SendContentActivity.TYPE_SHOW_IMAGE);//活动评论
                    Ex.Activity(context2).startNew(SendContentActivity.class, _bundle);
                } else {
                    _bundle.putInt("bundle_type", SendContentActivity.TYPE_COMMENT);//文章评论
                    Ex.Activity(context2).startNew(SendContentActivity.class, _bundle);
                }
                break;
            }
            case R.id.textview_zan: {
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(hostActivity, TAG13);
                    return;
                }
                zanTextView = ((TextView) view);
                ChoiceData tag = (ChoiceData) view.getTag();
                topicId = tag.id;
                topicUserId = tag.uid;
                requestData("http://app.sample.example/new/cy/praise/topic/new.do", REQ_TYPE_ZAN, false, CODE_POST, false);
                break;
            }
            // Both retry texts rerun initData, which sends a topics request with the current
            // cursor and pageNo.
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not: {
                initData();
                break;
            }
        }

    }

    /**
     * Routes the two retry texts to onClick.
     */
    private void bindRetryListeners(View rootView) {
        wifiNotTextView.setOnClickListener(this);
        initNotTextView.setOnClickListener(this);
    }


    @Subscribe
    public void onUserRefresh(UserRefreshEvent e) {
        LogUtils.print("onUserRefresh_精选_社区");
        if (carefulAdapter != null) {
            pageNo = 1;
            paginationCursor = 0;
            shouldIncrementPage = true;
            carefulAdapter.refreshItems(null);
            unregisterReceivers();
        }
    }

    @Subscribe
    public void onCommunityNewComment(CommunityCommentEvent e) {
        LogUtils.print("CommunityNewCommentEvent_精选_社区");
        if (carefulAdapter == null || e.comment == null) {
            return;
        }
        carefulAdapter.addComment(e.comment, e.topicId);
    }

    @Subscribe
    public void onNewCommentPublished(CommunityCommentEvent2 e) {
        LogUtils.print("FragmentCommunityNewCommentEvent_精选_社区_新发布的评论");
        if (KLApplication.isLoggedIn() && KLApplication.getAdminUser().uid.equals(personUid)) {
            if (carefulAdapter == null || e.topic == null) {
                return;
            }
            carefulAdapter.insertItem(e.topic);
            listView.setSelection(0);
        }
    }

    @Subscribe
    public void onBlacklistUpdated(BlacklistUpdateEvent e) {
        LogUtils.print("CommunityNewCommentEvent_精选_社区_黑名单更新");
        if (carefulAdapter == null) {
            return;
        }
        pageNo = 1;
        paginationCursor = 0;
        shouldIncrementPage = true;
        carefulAdapter.refreshItems(null);
        unregisterReceivers();
    }

    @Subscribe
    public void onBlacklistScrollToTop(BlacklistChangeEvent e) {
        LogUtils.print("CommunityNewCommentEvent_精选_社区_黑名单更新");
        if (e.type != 1 || carefulAdapter == null) {
            return;
        }
        listView.setSelection(0);
    }

    /**
     * Shows the empty-topics message and hides its retry text, so this view offers no retry.
     */
    private void showEmptyState() {
        refreshLayout.setVisibility(View.VISIBLE);
        wifiNotLayout.setVisibility(View.GONE);
        listContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        initTitleView.setText(R.string.person_empty_left);
        initNotLayout.setVisibility(View.VISIBLE);
        initNotTextView.setVisibility(View.GONE);
    }

    @Override
    protected String getPageName() {
        return "personHomePage";
    }

}
