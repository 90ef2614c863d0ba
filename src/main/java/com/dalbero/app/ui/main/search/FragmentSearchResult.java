/*
 * Shows the results of a keyword search as a paged, pull-to-refresh list of topics, lectures or
 * videos, chosen by the type in the fragment arguments. loadResults sets up the list callbacks and
 * sends the search request for that type. Each request id comes back in onStart to build its
 * parameters and in onSuccess or onError to handle the reply. onSuccess parses the reply and
 * passes it to one of the show*List methods, which create or extend the adapter and advance
 * pageIndex. Broadcasts received in onReceiver are posted as messages to handleMessage, which
 * re-fetches single items, reloads the list or patches counts in the adapters.
 */
package com.dalbero.app.ui.main.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.adapter.LLogAdapter;
import com.dalbero.app.adapter.SRQuestionAdapter;
import com.dalbero.app.adapter.VVideoOrderAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetLogDetail;
import com.dalbero.app.net.entry.NetLogList;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetQuestionList;
import com.dalbero.app.net.entry.NetVideoOrderList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:搜索结果
 */

public class FragmentSearchResult extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {
    /**
     * Prefix for every action and bundle key below, so the broadcast strings carry this class's
     * simple name.
     */
    public static final String TAG = FragmentSearchResult.class.getSimpleName();
    //====================================话题详情receiver
    public static final String ACTION_RECEIVE_QUESTION_ITEM = TAG + "receive_get_question_item";
    /**
     * Extra holding the topic id that MSG_TOPIC_DETAIL stores in targetId before the topic detail
     * request.
     */
    public static final String BUNDLE_QUESTION_ID = TAG + "bundle_question_id";
    /**
     * Message codes from here on pair one-to-one with the broadcast actions, so onReceiver can
     * translate an action into a handleMessage case.
     */
    private static final int MSG_TOPIC_DETAIL = 1001;
    //====================================微课详情receiver
    public static final String ACTION_RECEIVE_LOG_ITEM = TAG + "receive_get_log_item";
    public static final String BUNDLE_LOG_ID = TAG + "bundle_log_id";
    private static final int MSG_LOG_DETAIL = 1002;
    //====================================重新加载列表receiver
    public static final String ACTION_RECEIVE_LOG_LIST = TAG + "receive_get_log_list";
    public static final String BUNDLE_TYPE = TAG + "bundle_type";
    public static final String BUNDLE_TAG_NAME = TAG + "bundle_tag_name";
    private static final int MSG_RELOAD_LIST = 1003;
    //====================================插入微课receiver
    public static final String ACTION_RECEIVE_INSERT_LOG_LIST = TAG + "receive_insert_log_list";
    public static final String BUNDLE_LOG_INSERT_ID = TAG + "bundle_log_insert_id";
    private static final int MSG_INSERT_LOG = 1004;
    //====================================微课读取数更新 receiver
    public static final String ACTION_RECEIVE_REFRESH_LOG_READ_NUM = TAG + "receive_refresh_log_item_read_num";
    public static final String BUNDLE_REFRESH_LOG_ID = TAG + "bundle_refresh_log_id";
    private static final int MSG_REFRESH_LOG_READ = 1005;
    //====================================订单更新 receiver
    public static final String ACTION_RECEIVE_REFRESH_VIDEO_ORDER_NUM = TAG + "receive_refresh_video_item_order_num";
    public static final String BUNDLE_REFRESH_VIDEO_ID = TAG + "bundle_refresh_video_id";
    private static final int MSG_REFRESH_VIDEO_ORDER = 1006;
    //====================================话题点赞更新 receiver
    public static final String ACTION_RECEIVE_REFRESH_QUESTION_ZAN_NUM = TAG + "receive_refresh_question_item_zan_num";
    public static final String BUNDLE_REFRESH_QUESTION_ID = TAG + "bundle_refresh_question_id";
    private static final int MSG_REFRESH_QUESTION_ZAN = 1007;
    //====================================话题评论更新 receiver
    public static final String ACTION_RECEIVE_REFRESH_QUESTION_COMMENT_NUM = TAG + "receive_refresh_question_item_comment_num";
    private static final int MSG_REFRESH_QUESTION_COMMENT = 1008;
    //====================================网络请求
    private static final int REQ_QUESTION_LIST = 0;
    /**
     * Request ids, used in onStart to pick the parameters and in onSuccess to pick the parser; the
     * three list ids also decide when a failed reply shows the not-found layout.
     */
    private static final int REQ_PRAISE_QUESTION = 1;
    private static final int REQ_QUESTION_DETAIL = 2;
    private static final int REQ_LOG_LIST = 3;
    private static final int REQ_VIDEO_ORDER_LIST = 4;
    private static final int REQ_LOG_DETAIL = 5;
    private static final int REQ_LOG_DETAIL_ALT = 6;
    /**
     * Values of BUNDLE_TYPE read in initData; loadResults only acts on TYPE_TOPIC, TYPE_LECTURE
     * and TYPE_VIDEO, so TYPE_LOG or any other value sends no request.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_LECTURE = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_LOG = 3;
    /**
     * Page sent with the next list request; it starts at 1, goes back to 1 on pull-refresh and
     * goes up by one after each non-empty page while needPageIncrement is set.
     */
    int pageIndex = 1;
    //====================================辅助视图类
    @ViewInject(R.id.pub_xlv_content)
    XListView listView;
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
    @ViewInject(R.id.pub_tv_init_title)
    private TextView initTitleText;
    @ViewInject(R.id.pub_prl_tip)
    private TextView tipText;
    /**
     * Only one adapter is used for a given searchType, and each stays null until its first
     * non-empty page arrives, so every use checks it for null.
     */
    SRQuestionAdapter questionAdapter;
    LLogAdapter logAdapter;
    private VVideoOrderAdapter videoOrderAdapter;
    /**
     * Set once any page has rows; from then on empty or failed replies leave the rows on screen
     * instead of swapping in a state layout.
     */
    private boolean hasData;
    /**
     * Read by the pull-refresh listeners, where a value above 1 stops the header without
     * reloading; onError sets it back to 0.
     */
    int failedPageCount;
    /**
     * Lets the next non-empty page advance pageIndex, and is cleared once it has. A topic detail
     * reply clears it first, so that one inserted row does not count as a page.
     */
    boolean needPageIncrement;
    /**
     * When true, the next non-empty page replaces the adapter instead of appending to it; the
     * show*List methods set it back to false.
     */
    private boolean adapterInvalid;
    private boolean unused;
    //====================================搜索类型与关键字
    private int searchType;
    /**
     * Search keyword from BUNDLE_TAG_NAME, sent with every list request together with pageIndex.
     */
    private String keyword;
    //====================================话题id
    private String targetId;
    //====================================点赞数视图
    private TextView zanTextView;
    //====================================微课id
    private String logId;

    /**
     * Layout with the XListView and the shared loading, not-found, no-network and load-failure
     * panels that the injected views refer to.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.public_xlistview_refresh;
    }

    /**
     * The arguments Bundle must be present, because it is read without a null check; a missing
     * type falls back to TYPE_TOPIC.
     */
    @Override
    protected void initData() {
        registerCallbacks(this, this);
        Bundle bundle = getArguments();
        searchType = bundle.getInt(BUNDLE_TYPE, TYPE_TOPIC);
        keyword = bundle.getString(BUNDLE_TAG_NAME);
    }

    /**
     * The four retry or back texts all go to onClick, where three reload and the not-found one
     * closes the activity.
     */
    @Override
    protected void initView(View view) {
        initTitleText.setText(R.string.content_tip_not_search_result);

        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
    }

    /**
     * Sets the flag before loading, so the first page that returns moves pageIndex on.
     */
    @Override
    protected void refreshData() {
        needPageIncrement = true;
        loadResults();
    }

    /**
     * Actions this fragment listens for; onReceiver matches each one to a message code.
     */
    @Override
    protected String[] getReceiverActions() {
        return new String[]{
                ACTION_RECEIVE_QUESTION_ITEM, ACTION_RECEIVE_LOG_ITEM, ACTION_RECEIVE_LOG_LIST, ACTION_RECEIVE_INSERT_LOG_LIST,
                ACTION_RECEIVE_REFRESH_LOG_READ_NUM, ACTION_RECEIVE_REFRESH_VIDEO_ORDER_NUM,
                ACTION_RECEIVE_REFRESH_QUESTION_COMMENT_NUM, ACTION_RECEIVE_REFRESH_QUESTION_ZAN_NUM
        };
    }

    /**
     * Runs the work posted by onReceiver. Each case that reads a Bundle checks it for null,
     * because several actions forward intent extras that may be missing.
     */
    @Override
    protected void handleMessage(int what, Message msg) {
        Bundle bundle = null;
        switch (what) {
            case MSG_TOPIC_DETAIL:
                // Stores the id before request, because onStart reads targetId to build the topic
                // detail parameters.
                targetId = msg.obj.toString();
                request("http://api.backend.example/cy/getTopicDetail.do", REQ_QUESTION_DETAIL, false, 103, false);
                break;
            case MSG_LOG_DETAIL:
                // The id is taken from the bundle and stored in logId before the request, since
                // onStart builds the lecture detail parameters from that field.
                bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    logId = bundle.getString(BUNDLE_LOG_ID);
                    request("http://api.backend.example/bl/detail.do", REQ_LOG_DETAIL, false, 103, false);
                }
                break;
            case MSG_RELOAD_LIST:
                loadResults();
                break;
            case MSG_INSERT_LOG:
                // Only records the inserted id in logId; no request or list change follows in this
                // case.
                bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    logId = bundle.getString(BUNDLE_LOG_INSERT_ID);
                }
                break;
            case MSG_REFRESH_LOG_READ:
                bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    String refreshLogId = bundle.getString(BUNDLE_REFRESH_LOG_ID);
                    // An empty id or an adapter that is not built yet, for example while another
                    // search type is showing, leaves the list unchanged.
                    if (!Ex.String().isEmpty(refreshLogId) && logAdapter != null) {
                        logAdapter.refreshReadNum(refreshLogId);
                    }
                }
                break;
            case MSG_REFRESH_VIDEO_ORDER:
                bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    String refreshVideoId = bundle.getString(BUNDLE_REFRESH_VIDEO_ID);
                    if (!Ex.String().isEmpty(refreshVideoId) && videoOrderAdapter != null) {
                        videoOrderAdapter.refreshOrderNum(refreshVideoId);
                    }
                }
                break;
            case MSG_REFRESH_QUESTION_ZAN:
                bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    String questionId = bundle.getString(BUNDLE_REFRESH_QUESTION_ID);
                    if (!Ex.String().isEmpty(questionId) && questionAdapter != null) {
                        questionAdapter.refreshZanNum(questionId);
                    }
                }
                break;
            case MSG_REFRESH_QUESTION_COMMENT:
                bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    String questionId = bundle.getString(BUNDLE_REFRESH_QUESTION_ID);
                    if (!Ex.String().isEmpty(questionId) && questionAdapter != null) {
                        questionAdapter.refreshCommentNum(questionId);
                    }
                }
                break;
        }
    }

    /**
     * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
     * null through reflection; if the field is missing or cannot be set, the error is rethrown
     * unchecked and stops the detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空 mChildFragmentManager
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles the state-panel texts and the praise counts, which reach here because
     * showQuestionList gives the topic adapter this fragment as its click listener.
     */
    @Override
    public void onClick(View v) {
        // Clicks that ClickFilter counts as too fast show a tip and go no further, so repeated
        // taps cannot send duplicate praise requests.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        } else
            f.f(activity);

        switch (v.getId()) {
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            case R.id.iasrql_tv_zan_sum:
                // The count view carries its NetQuestion as a tag. Both the id and the view are
                // stored before the request, since onStart needs targetId and the praise reply
                // updates this view.
                NetQuestion question = (NetQuestion) v.getTag();
                if(question != null){
                    targetId = question.id;
                    zanTextView = (TextView) v;
                    request("http://api.backend.example/cy/praiseTopic.do", REQ_PRAISE_QUESTION, false, 103, false);
                }
                break;
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_init_not:
            case R.id.pub_tv_wifi_not:
                refreshData();
                break;
            case R.id.pub_tv_find_not:
                activity.finish();
                break;
        }
    }

    /**
     * Builds the form parameters for each request id from the fields set before request was
     * called: keyword and pageIndex for searches, targetId for topics and logId for lectures. An
     * unknown id returns null.
     */
    @Override
    public Map<String, String> onStart(int requestId) {
        Map<String, String> params = null;
        switch (requestId) {
            case REQ_QUESTION_LIST:
                params = MgrNet.getTopicNet().searchTopicParams(context, keyword, pageIndex);
                break;
            case REQ_PRAISE_QUESTION:
                params = MgrNet.getTopicNet().praiseTopicParams(context, targetId);
                break;
            case REQ_QUESTION_DETAIL:
                params = MgrNet.getTopicNet().topicDetailParams(context, targetId);
                break;
            case REQ_LOG_LIST:
                params = MgrNet.getLogNet().searchLogParams(context, keyword, pageIndex);
                break;
            case REQ_VIDEO_ORDER_LIST:
                params = MgrNet.getVideoNet().searchVideoParams(context, keyword, pageIndex);
                break;
            // Both lecture detail ids send the same parameters, built from the current logId.
            case REQ_LOG_DETAIL:
            case REQ_LOG_DETAIL_ALT:
                params = MgrNet.getLogNet().logDetailParams(context, logId);
                break;
        }
        return params;
    }

    /**
     * No extra object parameters are sent for any request.
     */
    @Override
    public Map<String, Object> onStartNetParam(int requestId) {
        return null;
    }

    /**
     * Handles a text reply. The body must parse to a Result with status 0; its data field is
     * written back to JSON with Gson and parsed again into the list or detail class for this
     * request id.
     */
    @Override
    public void onSuccess(int requestId, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + requestId + "}");

        // For the three list requests the counter is raised and then set back to 0 if it reached
        // 1, so a reply that arrives with the counter at 0 leaves it at 0.
        switch (requestId) {
            case REQ_QUESTION_LIST:
                failedPageCount++;
                if (failedPageCount == 1) {
                    failedPageCount = 0;
                }
                break;
            case REQ_LOG_LIST:
                failedPageCount++;
                if (failedPageCount == 1) {
                    failedPageCount = 0;
                }
                break;
            case REQ_VIDEO_ORDER_LIST:
                failedPageCount++;
                if (failedPageCount == 1) {
                    failedPageCount = 0;
                }
                break;
        }

        // An empty body only shows a tip, and list state is left as it was.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            Gson gson = new Gson();
            Result net = Ex.T().getString2Cls(result, Result.class);

            // Status 0 is the only success case, and it hides the state panels before the data is
            // shown.
            if (net != null && net.status == 0) {
                refreshLayout.setVisibility(View.GONE);
                switch (requestId) {
                    case REQ_QUESTION_LIST:
                        // A reply that cannot be parsed yields null and is skipped, so the list
                        // stays as it was.
                        NetQuestionList questionList = Ex.T().getString2Cls(gson.toJson(net.data), NetQuestionList.class);
                        if (null != questionList) showQuestionList(questionList.topicList, questionList.picIp);
                        break;

                    case REQ_LOG_LIST:
                        NetLogList netLogList = Ex.T().getString2Cls(gson.toJson(net.data), NetLogList.class);
                        if (null != netLogList) showLogList(netLogList.lectureList, netLogList.picIp);
                        break;

                    case REQ_VIDEO_ORDER_LIST:
                        NetVideoOrderList videoOrderList = Ex.T().getString2Cls(gson.toJson(net.data), NetVideoOrderList.class);
                        if (null != videoOrderList) showVideoList(videoOrderList.videos, videoOrderList.picIp);
                        break;

                    case REQ_LOG_DETAIL:
                        NetLogDetail netLogDetail = Ex.T().getString2Cls(gson.toJson(net.data), NetLogDetail.class);
                        if (null != netLogDetail && logAdapter != null) {
                            logAdapter.updateItem(netLogDetail.lecture);
                            logAdapter.notifyDataSetChanged();
                        }
                        break;

                    case REQ_QUESTION_DETAIL:
                        NetQuestionDetail netQuestionDetail = Ex.T().getString2Cls(gson.toJson(net.data), NetQuestionDetail.class);
                        if (null != netQuestionDetail) {
                            // The single topic goes through the normal list path, so it is added
                            // as one more row to an existing adapter, or becomes the first row of
                            // a new one.
                            List questions = new ArrayList();
                            questions.add(netQuestionDetail.topic);
                            needPageIncrement = false;
                            showQuestionList(questions, netQuestionDetail.picIp);
                        }
                        break;
                    case REQ_PRAISE_QUESTION:
                        ae.a(activity, R.string.content_tip_zan_success);
                        // Takes the count shown on the clicked view as a whole number and adds
                        // one, for example "5" becomes "6", and it also raises the tagged
                        // NetQuestion's praise so the two stay the same.
                        int zanNumber = Integer.valueOf(zanTextView.getText().toString()) + 1;
                        zanTextView.setText("" + zanNumber);
                        NetQuestion question = (NetQuestion) zanTextView.getTag();
                        question.praise++;
                        break;
                }
            } else {
                // With a null Result only a log line is written; with a non-null Result the server
                // message is also shown to the user.
                if (net == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ae.a(activity, net.message);
                }

                // Only failed list requests swap in the not-found panel; failed detail or praise
                // requests keep the current list.
                switch (requestId) {
                    case REQ_QUESTION_LIST:
                    case REQ_LOG_LIST:
                    case REQ_VIDEO_ORDER_LIST:
                        showStateLayout(findNotLayout);
                        break;
                }
            }
        }
    }

    /**
     * Stream replies are not used by this fragment.
     */
    @Override
    public void onSuccess(int requestId, InputStream result, HashMap<String, String> netfile, boolean isCache) {

    }

    /**
     * A failure shows a state panel only while no rows have been shown yet: response code 600
     * selects the no-network panel and every other code the load-failure panel.
     */
    @Override
    public void onError(int requestId, int responseCode, String exception) {
        if (!hasData) {
            if (responseCode == 600) {
                showStateLayout(wifiNotLayout);
            } else {
                showStateLayout(loadNotLayout);
            }
        }

        if (listView != null) {
            listView.stopLoadMore();
        }

        u_2.c(TAG, "=e{" + responseCode + "}/mesaage{" + exception + "}/what{" + requestId + "}");
        ae.a(activity, R.string.content_tip_net_error);
        // Resets the counter that the pull-refresh listeners check, so the next refresh reloads
        // from page 1.
        failedPageCount = 0;
    }

    /**
     * Turns each received broadcast into a message for handleMessage. The first three actions need
     * extras to be present; the reload needs none, and the count updates pass the extras on, even
     * when null, for handleMessage to check.
     */
    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        if (action.equals(ACTION_RECEIVE_QUESTION_ITEM) && bundle != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_TOPIC_DETAIL;
            msg.obj = bundle.getString(BUNDLE_QUESTION_ID);
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_RECEIVE_LOG_ITEM) && bundle != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_LOG_DETAIL;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_RECEIVE_INSERT_LOG_LIST) && bundle != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_INSERT_LOG;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        // Reload sends an empty message, and handleMessage runs loadResults with the current
        // pageIndex and keyword.
        if (action.equals(ACTION_RECEIVE_LOG_LIST)) {
            handler.sendEmptyMessage(MSG_RELOAD_LIST);
        }

        if (action.equals(ACTION_RECEIVE_REFRESH_LOG_READ_NUM)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_REFRESH_LOG_READ;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_RECEIVE_REFRESH_VIDEO_ORDER_NUM)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_REFRESH_VIDEO_ORDER;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_RECEIVE_REFRESH_QUESTION_COMMENT_NUM)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_REFRESH_QUESTION_COMMENT;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_RECEIVE_REFRESH_QUESTION_ZAN_NUM)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_REFRESH_QUESTION_ZAN;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }


    //=========================================自定义方法

    final void loadResults() {
        // Each call reinstalls the pull listeners for the current type before the request, so the
        // list always calls back with the right request id.
        if (searchType == TYPE_TOPIC) {
            setupTopicList();
            request("http://api.backend.example/search/searchTopicByKeyWord.do", REQ_QUESTION_LIST, false, 103, false);
        }

        if (searchType == TYPE_LECTURE) {
            setupLectureList();
            request("http://api.backend.example/search/searchLectureByKeyWord.do", REQ_LOG_LIST, false, 103, false);
        }

        if (searchType == TYPE_VIDEO) {
            setupVideoList();
            request("http://api.backend.example/search/searchVideoByKeyWord.do", REQ_VIDEO_ORDER_LIST, false, 103, false);
        }
    }

    /**
     * Installs load-more and pull-refresh listeners for video search. Load-more asks for the
     * current pageIndex, which the last non-empty page has already advanced.
     */
    private void setupVideoList() {
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd hh:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                needPageIncrement = true;
                request("http://api.backend.example/search/searchVideoByKeyWord.do", REQ_VIDEO_ORDER_LIST, false, 103, false);
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // While the counter is above 1 a pull only stops the header, with no reload.
                if (failedPageCount > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // Starting over: page 1, adapter emptied and load-more reinstalled, so later
                    // pages append to the new first page, not to the old rows.
                    pageIndex = 1;
                    needPageIncrement = true;
                    if (videoOrderAdapter != null) videoOrderAdapter.clear();

                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            needPageIncrement = true;
                            request("http://api.backend.example/search/searchVideoByKeyWord.do", REQ_VIDEO_ORDER_LIST, false, 103, false);
                        }
                    });

                    // loadResults installs the listeners again and sends the page 1 request.
                    loadResults();//加载列表
                    // The header is stopped right after sending, without waiting for the reply,
                    // which arrives later in onSuccess.
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd hh:mm"));
                }
            }
        });
    }

    /**
     * Same listener setup as for videos, but for lecture search, so load-more and refresh use
     * REQ_LOG_LIST and clear logAdapter.
     */
    private void setupLectureList() {
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd hh:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                needPageIncrement = true;
                request("http://api.backend.example/search/searchLectureByKeyWord.do", REQ_LOG_LIST, false, 103, false);
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (failedPageCount > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    pageIndex = 1;
                    needPageIncrement = true;
                    if (logAdapter != null) logAdapter.clear();

                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            needPageIncrement = true;
                            request("http://api.backend.example/search/searchLectureByKeyWord.do", REQ_LOG_LIST, false, 103, false);
                        }
                    });

                    loadResults();//加载列表
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd hh:mm"));
                }
            }
        });
    }


    /**
     * Same listener setup as for videos, but for topic search, so load-more and refresh use
     * REQ_QUESTION_LIST and clear questionAdapter.
     */
    private void setupTopicList() {
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd hh:mm"));
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                needPageIncrement = true;
                request("http://api.backend.example/search/searchTopicByKeyWord.do", REQ_QUESTION_LIST, false, 103, false);
            }
        });

        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (failedPageCount > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    pageIndex = 1;
                    needPageIncrement = true;
                    if (questionAdapter != null) questionAdapter.clear();

                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            needPageIncrement = true;
                            request("http://api.backend.example/search/searchTopicByKeyWord.do", REQ_QUESTION_LIST, false, 103, false);
                        }
                    });

                    loadResults();//加载列表
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd hh:mm"));
                }
            }
        });
    }

    private void reserved() {

    }

    private void placeholderRender(List list, String picIp) {
        //do nothing
    }

    /**
     * Three cases by list: null only stops load-more; empty marks the end and, on page 1, shows
     * the empty-result tip; non-empty creates or extends the adapter. Only the first two show the
     * initial panel, and only while nothing has been shown.
     */
    private void showVideoList(List videos, String picIp) {
        if (videos == null) {
            listView.stopLoadMore();
            if (!hasData) {
                showStateLayout(initNotLayout);
            }
        } else if (videos.size() == 0) {
            // Only page 1 gets the empty-result tip, because an empty later page just means the
            // earlier pages were the last.
            if (pageIndex == 1) {
                refreshLayout.setVisibility(View.VISIBLE);
                tipText.setText(R.string.content_tip_search_result_empty);
            }
            if (!hasData) {
                showStateLayout(initNotLayout);
            }
            listView.noMoreForShow();
        } else {
            hasData = true;
            // The first page builds the adapter from the returned list; later pages go through
            // addAll on the same adapter.
            if (videoOrderAdapter == null || adapterInvalid) {
                videoOrderAdapter = new VVideoOrderAdapter(activity, videos, picIp, 0);
                listView.setAdapter(videoOrderAdapter);
                adapterInvalid = false;
            } else {
                // Depending on the footer state, the footer is set to show no more rows or is just
                // stopped.
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                videoOrderAdapter.addAll(videos);
                videoOrderAdapter.notifyDataSetChanged();
            }
            // Example: page 1 with rows and the flag set moves pageIndex to 2, so the next
            // load-more asks for page 2; the flag is then cleared so only one step is taken.
            if (needPageIncrement) {
                pageIndex++;
                needPageIncrement = false;
            }
        }
    }

    /**
     * Same three-case handling as showVideoList, applied to lecture rows and logAdapter.
     */
    private void showLogList(List logs, String picIp) {
        if (logs == null) {
            listView.stopLoadMore();
            if (!hasData) {
                showStateLayout(initNotLayout);
            }
        } else if (logs.size() == 0) {
            if (pageIndex == 1) {
                refreshLayout.setVisibility(View.VISIBLE);
                tipText.setText(R.string.content_tip_search_result_empty);
            }
            if (!hasData) {
                showStateLayout(initNotLayout);
            }
            listView.noMoreForShow();
        } else {
            hasData = true;
            if (logAdapter == null || adapterInvalid) {
                logAdapter = new LLogAdapter(activity, logs, picIp, 0);
                listView.setAdapter(logAdapter);
                adapterInvalid = false;
            } else {
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                logAdapter.addAll(logs);
                logAdapter.notifyDataSetChanged();
            }
            if (needPageIncrement) {
                pageIndex++;
                needPageIncrement = false;
            }
        }
    }

    /**
     * Same three-case handling as showVideoList, applied to topic rows and questionAdapter. It is
     * also used for a single topic detail, with needPageIncrement already cleared.
     */
    private void showQuestionList(List questions, String picIp) {
        if (questions == null) {
            listView.stopLoadMore();
            if (!hasData) {
                showStateLayout(initNotLayout);
            }
        } else if (questions.size() == 0) {
            if (pageIndex == 1) {
                refreshLayout.setVisibility(View.VISIBLE);
                tipText.setText(R.string.content_tip_search_result_empty);
            }
            if (!hasData) {
                showStateLayout(initNotLayout);
            }
            listView.noMoreForShow();
        } else {
            hasData = true;
            if (questionAdapter == null || adapterInvalid) {
                questionAdapter = new SRQuestionAdapter(activity, questions, picIp);
                // This fragment is the click listener for the rows, which is how praise clicks
                // reach onClick.
                questionAdapter.setOnClickListener(this);
                listView.setAdapter(questionAdapter);
                adapterInvalid = false;
            } else {
                if (listView.getFootView().getState() == 3) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                questionAdapter.addAll(questions);
                questionAdapter.notifyDataSetChanged();
            }
            if (needPageIncrement) {
                pageIndex++;
                needPageIncrement = false;
            }
        }
    }


    //===============================公共方法
    public void scrollToTop() {
        // Jumps to the first row only when the list exists and has rows.
        u_2.c(TAG, " fullScroll = 0");
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * Makes the panel area visible and leaves exactly the given panel showing.
     */
    private void showStateLayout(RelativeLayout currentLayout) {
        refreshLayout.setVisibility(View.VISIBLE);

        // All five panels are hidden before the chosen one is shown; in the reverse order the
        // chosen panel would be hidden again.
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);

        // The argument must be one of the injected panel layouts, since it is used without a null
        // check.
        currentLayout.setVisibility(View.VISIBLE);
    }

}
