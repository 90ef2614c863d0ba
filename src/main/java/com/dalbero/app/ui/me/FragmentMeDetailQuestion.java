/*
 * Shows a given user's questions on their profile: the user's topic list, plus a card for one
 * topic they commented on. initData fires two GET requests. onStart builds each request's params
 * from userId, pageNumber and currentTopicId, so those fields must be set before requestData is
 * called. onSuccess unwraps a Result envelope and switches on the request type to fill the list or
 * the card. A broadcast carrying a question id is passed through the handler to fetch that topic's
 * detail, which is merged into the list. Otto events and praise requests keep the shown praise and
 * comment counts in step. hasLoadedData and isEmptyState decide when a state layout covers the
 * content.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.TopicPraisedEvent;
import com.dalbero.app.event.TopicUpdateEvent;
import com.dalbero.app.adapter.SRQuestionAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionAnswer;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetQuestionList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.community.ShowImgDetailActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 他人详情里的‘提问’
 */
public class FragmentMeDetailQuestion extends KLBaseFragment implements OnClickListener, ExNetIble, ExReceiverIble {

    // region 参数
    private final static int TYPE_MY_TOPIC = 0x0001;
    /**
     * Request type codes. Each is passed to requestData and comes back as the `what`/`i` argument
     * that onStart, onSuccess and onError switch on.
     */
    private final static int TYPE_MY_COMMENT = 0x0002;
    private final static int TYPE_TOPIC_DETAIL = 0x0003;
    private final static int TYPE_PRAISE_TOPIC = 0x0004;

    /**
     * Handler message code that handleCustomMessage turns into a topic-detail request.
     */
    private static final int MSG_RECEIVE_TOPIC_ID = 1001;

    /**
     * Used as the log tag and as the prefix of the action and key constants below.
     */
    public static final String TAG8 = FragmentMeDetailQuestion.class.getSimpleName();

    /**
     * The one action returned by getReceiverActions. onReceiver reads BUNDLE_QUESTION_ID from its
     * extras.
     */
    public static final String ACTION_RECEIVE_GET_QUESTION_ITEM = TAG8 + "receive_get_question_item"; // 获取问题

    /**
     * Argument key for userId, which both page requests send.
     */
    public static final String INTENT_ID = TAG8 + "intent_id";

    /**
     * Argument key read with getInt, so a missing value gives 0.
     */
    public static final String INTENT_IS_MASTER = TAG8 + "intent_is_master";

    public static final String BUNDLE_QUESTION_ID = TAG8 + "bundle_question_id";
    public static final String BUNDLE_REFRESH_QUESTION_ID = TAG8 + "bundle_refresh_question_id";
    // endregion

    // region 属性绑定
    @ViewInject(R.id.fmq_ll_me_question)
    private LinearLayout meQuestionLayout;

    @ViewInject(R.id.fmq_ll_answer_question)
    private LinearLayout answerQuestionLayout;

    @ViewInject(R.id.fmq_tv_me_question)
    private TextView meQuestionText;

    @ViewInject(R.id.fmq_tv_answer_question)
    private TextView answerQuestionText;

    @ViewInject(R.id.iasrql_tv_title)
    private EmojiconTextView titleText;

    @ViewInject(R.id.iasrql_tv_zan_sum)
    private TextView zanSumText;

    @ViewInject(R.id.iasrql_tv_comment_sum)
    private TextView commentSumText;

    @ViewInject(R.id.fmq_tv_comment)
    private EmojiconTextView commentContentText;

    /**
     * Container for the state layouts. showStateLayout makes it visible, and any response with
     * status 0 hides it again.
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

    @ViewInject(R.id.pub_tv_init_title)
    private TextView initTitleText;
    // endregion

    private SRQuestionAdapter questionAdapter;

    // region 属性

    private boolean hasLoadedData;

    /**
     * Stays null when the fragment has no arguments.
     */
    private String userId;

    private int isMaster;

    private int unusedCounter; // 尚未使用

    // 用作 当前加载数据 位于第一页数据
    private boolean isLoadingFirstPage;

    // adapter 控制标记 否刷新列表
    private boolean adapterNeedsReset;

    private boolean unusedFlag; // 尚未使用

    /**
     * Set after an empty or null result, or after a failed list or comment request. Cleared by a
     * non-empty result. Because two requests start together, the first empty outcome only sets
     * this flag; only a second one, while it is already set, shows a state layout.
     */
    private boolean isEmptyState;

    private String unusedText; // 尚未使用

    /**
     * Read by onStart for the detail and praise requests, so it must be assigned before
     * requestData is called.
     */
    private String currentTopicId;

    /**
     * The topic shown in the answer card. The Otto handlers compare its id to update the card's
     * counters.
     */
    private NetQuestion currentQuestion; // 用作赞与转到帖子 的处理

    /**
     * The counter view that was clicked. The praise success branch reads its text and its
     * NetQuestion tag.
     */
    private TextView praiseTextView; // 用作 赞成功后更新‘赞’数

    // endregion

    @ViewInject(R.id.fmq_slv_content)
    private ScrollView scrollView;

    @ViewInject(R.id.fmq_xlv_me_question)
    private XListView listView;

    /**
     * Layout resource inflated for this fragment.
     */
    @Override
    protected int recordCreatePoint() {
        return R.layout.fragment_me_question;
    }

    @Override
    protected void recordResumePoint() {
        // Hands this fragment to the base class as its network and receiver callback before any
        // request is made.
        setIbles(this, this);

        // Arguments are read here, so userId and isMaster are in place before the requests that
        // initData starts.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString(INTENT_ID);
            isMaster = arguments.getInt(INTENT_IS_MASTER);
        }
    }

    @Override
    protected void bindViews(View rootView) {
        // Wires the "more", answer and retry buttons to onClick.
        initTitleText.setText(R.string.content_tip_not_user_question);
        meQuestionText.setOnClickListener(this);
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
        answerQuestionText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Set first so that the first non-empty list moves pageNumber forward; then both requests
        // are fired.
        isLoadingFirstPage = true;
        unregisterReceivers();
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[]{
                ACTION_RECEIVE_GET_QUESTION_ITEM
        };
    }

    /**
     * Page sent with both page requests. It starts at 1 and goes up by one after each non-empty
     * list that arrives while isLoadingFirstPage is true.
     */
    private int pageNumber = 1;

    /**
     * 处理自定义消息
     */
    @Override
    protected void handleCustomMessage(int msgWhat, Message msg) {
        switch (msgWhat) {

            case MSG_RECEIVE_TOPIC_ID:
                // The id is stored before the request because onStart builds the detail params
                // from currentTopicId.
                currentTopicId = msg.obj.toString();
                requestData("http://api.example/cy/getTopicDetail.do", TYPE_TOPIC_DETAIL, false, CODE_GET, false);
                break;

            default:
                break;
        }
    }

    /**
     * 清除 Fragment 中子 FragmentManager 的引用
     */
    @Override
    public void onDetach() {
        // Uses reflection to set the support Fragment's private mChildFragmentManager field to
        // null after detaching. If the field is absent or not accessible, a RuntimeException is
        // thrown from onDetach.
        super.onDetach();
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

    @Override
    public void onClick(View v) {
        // A click that TimeFormatter reports as too fast only shows a toast and does nothing else.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
        } else {
            ActivityUtils.hideKeyboard(activity);
            NetQuestionAnswer questionAnswer;
            Bundle bundle;
            switch (v.getId()) {
                case R.id.fmq_tv_me_question:
                    // Re-arms the page counter and fetches pageNumber. For example, after the
                    // initial load of page 1, pageNumber is 2; this click fetches page 2, merges
                    // it, and sets pageNumber to 3.
                    isLoadingFirstPage = true;
                    requestData("http://api.example/cy/getMyTopic.do", TYPE_MY_TOPIC, false, CODE_GET, false);
                    break;

                // Falls through to the title case. Both views carry a NetQuestionAnswer tag, which
                // is null until showAnswerQuestion has run, so an early click does nothing.
                case R.id.fmq_tv_answer_question:

                case R.id.iasrql_tv_title:
                    questionAnswer = (NetQuestionAnswer) v.getTag();
                    if (questionAnswer != null) {
                        bundle = new Bundle();
                        // Show-image topics open ShowImgDetailActivity; all other types open
                        // DetailTopicActivity with the id under "topicId".
                        if (questionAnswer.topic.type == NetQuestion.TYPE_SHOW_IMAGE) {
                            bundle.putString(DetailShowImageActivity.EXTRA_ID, questionAnswer.topic.id);
                            Ex.Activity(context).startNew(ShowImgDetailActivity.class, bundle);
                        } else {
                            bundle.putString("topicId", questionAnswer.topic.id);
                            Ex.Activity(context).startNew(DetailTopicActivity.class, bundle);
                        }
                    }
                    break;

                // Remembers the topic id and the clicked view, then asks for praise. The shown
                // count changes only when the request succeeds.
                case R.id.iasrql_tv_zan_sum:
                    NetQuestion netQuestion = (NetQuestion) v.getTag();
                    if (netQuestion != null) {
                        currentTopicId = netQuestion.id;
                        praiseTextView = (TextView) v;
                        requestData("http://api.example/cy/praiseTopic.do", TYPE_PRAISE_TOPIC, false, CODE_GET, false);
                    }
                    break;

                // Same routing as the title, using the NetQuestion tag set on the counter.
                case R.id.iasrql_tv_comment_sum:
                    NetQuestion question = (NetQuestion) v.getTag();
                    if (question != null) {
                        bundle = new Bundle();
                        if (question.type == NetQuestion.TYPE_SHOW_IMAGE) {
                            bundle.putString(DetailShowImageActivity.EXTRA_ID, question.id);
                            Ex.Activity(context).startNew(ShowImgDetailActivity.class, bundle);
                        } else {
                            bundle.putString("topicId", question.id);
                            Ex.Activity(context).startNew(DetailTopicActivity.class, bundle);
                        }
                    }
                    break;

                // The three retry buttons rerun initData, which sends both requests again with
                // isLoadingFirstPage set.
                case R.id.pub_tv_load_not:

                case R.id.pub_tv_wifi_not:

                case R.id.pub_tv_init_not:
                    initData();
                    break;

                // The "not found" action closes the host activity.
                case R.id.pub_tv_find_not:
                    activity.finish();
                    break;
            }
        }
    }

    /**
     * Builds the query map for each request type from fields set earlier. An unknown type returns
     * null.
     */
    @Override
    public Map<String, String> onStart(int i) {
        HashMap<String, String> net = null;
        switch (i) {
            case TYPE_MY_TOPIC:
                net = MgrNet.getUserNet().buildVisitorPageParamsC(context, userId, pageNumber);
                break;

            case TYPE_MY_COMMENT:
                net = MgrNet.getUserNet().buildVisitorPageParams(context, userId, pageNumber);
                break;

            case TYPE_TOPIC_DETAIL:
                net = MgrNet.getQuestionNet().buildIdParams(context, currentTopicId);
                break;

            case TYPE_PRAISE_TOPIC:
                net = MgrNet.getQuestionNet().buildTopicTypeOneParams(context, currentTopicId);
                break;
        }
        return net;
    }

    /**
     * No extra parameter map is sent for any request.
     */
    @Override
    public Map<String, Object> onStartNetParam(int i) {
        return null;
    }

    @Override
    public void onSuccess(int i, String result, boolean from_cache) {
        LogUtils.log(TAG8, " ====> result:{" + result + "}/what:{" + i + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            Result net;
            // Parses the outer envelope first. Each case then re-serializes net.data with Gson and
            // parses that JSON into its own entity type.
            net = Ex.T().getString2Cls(result, Result.class);
            // Only status 0 counts as success. It hides the state layouts before the result is
            // shown.
            if (net != null && net.status == 0) {
                refreshLayout.setVisibility(View.GONE);
                NetQuestionList netQuestionList;
                NetQuestionAnswer netQuestionAnswer;
                NetQuestionDetail netQuestionDetail;
                switch (i) {
                    case TYPE_MY_TOPIC:
                        netQuestionList = Ex.T().getString2Cls(new Gson().toJson(net.data), NetQuestionList.class);
                        if (netQuestionList != null) {
                            showQuestionList(netQuestionList.topicList, netQuestionList.picIp);
                        }
                        break;

                    case TYPE_MY_COMMENT:
                        netQuestionAnswer = Ex.T().getString2Cls(new Gson().toJson(net.data), NetQuestionAnswer.class);
                        if (netQuestionAnswer != null) {
                            showAnswerQuestion(netQuestionAnswer);
                        }
                        break;

                    case TYPE_TOPIC_DETAIL:
                        netQuestionDetail = Ex.T().getString2Cls(new Gson().toJson(net.data), NetQuestionDetail.class);
                        if (netQuestionDetail != null) {
                            // The single topic is wrapped in a one-element list. Clearing
                            // isLoadingFirstPage keeps this merge from moving pageNumber forward.
                            List<NetQuestion> questions = new ArrayList<>();
                            questions.add(netQuestionDetail.topic);

                            isLoadingFirstPage = false;
                            showQuestionList(questions, netQuestionDetail.picIp);
                        }
                        break;

                    case TYPE_PRAISE_TOPIC:
                        // Adds one to both the view text and the tagged NetQuestion, so a later
                        // rebind shows the same value. For example, "7" becomes "8" and praise
                        // becomes 8.
                        ToastUtils.show(activity, R.string.content_tip_zan_success);

                        int praiseCount = Integer.valueOf(praiseTextView.getText().toString());
                        praiseCount += 1;
                        praiseTextView.setText("" + praiseCount);
                        ((NetQuestion) praiseTextView.getTag()).praise += 1;
                        break;
                }
            } else if (net == null) {
                // A body that does not parse is only logged; no toast is shown.
                LogUtils.log(TAG8, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG8, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                // A non-zero status shows the server's message to the user.
                ToastUtils.show(activity, net.message);
            }
        }
    }

    /**
     * Stream responses are ignored.
     */
    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> map, boolean form_cache) {
    }

    @Override
    public void onError(int i, int code, String message) {
        // The wifi or load-failed layout is shown only when nothing has loaded yet and an earlier
        // empty or failed result set isEmptyState. Code 600 picks the wifi layout; any other code
        // picks the generic one.
        if (!hasLoadedData) {
            if (isEmptyState) {
                if (code == 600) {
                    showStateLayout(wifiNotLayout);
                } else {
                    showStateLayout(loadNotLayout);
                }
            }
        }
        // Only list and comment failures mark the empty state. If both initial requests fail with
        // code 600, the first failure only sets the flag and the second shows wifiNotLayout.
        if (i == TYPE_MY_TOPIC || i == TYPE_MY_COMMENT) {
            isEmptyState = true;
        }
        LogUtils.log(TAG8, "=e{" + code + "}/mesaage{" + message + "}/what{" + i + "}");
        // Every failure ends with a generic network-error toast.
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
        // Only the question-item action with non-null extras is handled. It is posted to the
        // handler, so the detail request starts from handleCustomMessage.
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        if (action.equals(ACTION_RECEIVE_GET_QUESTION_ITEM)) {
            if (bundle != null) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_RECEIVE_TOPIC_ID;
                msg.obj = bundle.getString(BUNDLE_QUESTION_ID);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Starts the topic-list request and the latest-comment request together. Both use the current
     * pageNumber and userId.
     */
    private void unregisterReceivers() {
        requestData("http://api.example/cy/getMyTopic.do", TYPE_MY_TOPIC, false, CODE_GET, false);
        requestData("http://api.example/cy/getMyComment.do", TYPE_MY_COMMENT, false, CODE_GET, false);
    }

    /**
     * Handles three cases: null, empty and non-empty lists. The null and empty cases share the
     * same two-step empty-state gating.
     */
    private void showQuestionList(List<NetQuestion> questions, String ipPath) {
        if (questions == null) {
            if (!hasLoadedData) {
                if (isEmptyState) {
                    showStateLayout(initNotLayout);
                }
            }
            if (!isEmptyState) {
                isEmptyState = true;
            }
        } else if (questions.size() == 0) {
            // An empty page changes the "more" button label to the no-more text.
            meQuestionText.setText(R.string.layout_not_more_question);
            if (!hasLoadedData) {
                if (isEmptyState) {
                    showStateLayout(initNotLayout);
                }
            }
            if (!isEmptyState) {
                isEmptyState = true;
            }
        } else {
            // A non-empty page shows the section, clears the empty state and sets hasLoadedData,
            // so later failures no longer cover the list.
            meQuestionLayout.setVisibility(View.VISIBLE);
            meQuestionText.setText(R.string.layout_look_more_question);
            isEmptyState = false;
            hasLoadedData = true;
            // The first page creates the adapter and sizes the list from its children. Later pages
            // merge into the same adapter.
            if (questionAdapter == null || adapterNeedsReset) {
                questionAdapter = new SRQuestionAdapter(activity, questions, ipPath);
                questionAdapter.setClickListener(this);
                listView.setAdapter(questionAdapter);
                Ex.Android(context).setListViewHeightBasedOnChildren(listView);
                adapterNeedsReset = false;
            } else {
                // Ends the footer's loading state, keeping the "no more" look if the footer
                // already shows it.
                if (listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    listView.noMoreForShow();
                } else {
                    listView.stopLoadMore();
                }
                questionAdapter.mergeQuestions(questions);
                questionAdapter.notifyDataSetChanged();
                Ex.Android(context).setListViewHeightBasedOnChildren(listView);
            }
            // pageNumber moves forward only while the flag is set. This is why the detail merge,
            // which clears the flag first, does not skip a page.
            if (isLoadingFirstPage) {
                pageNumber += 1;
                isLoadingFirstPage = false;
            }
        }
    }

    private void showAnswerQuestion(NetQuestionAnswer netQuestionAnswer) {
        // Unlike showQuestionList, this does not check hasLoadedData. An empty comment result
        // shows initNotLayout whenever isEmptyState is already set, even after the list has
        // loaded.
        if (netQuestionAnswer == null || netQuestionAnswer.topic == null) {
            if (isEmptyState) {
                showStateLayout(initNotLayout);
            }
            if (!isEmptyState) {
                isEmptyState = true;
            }
        } else {
            isEmptyState = false;
            answerQuestionLayout.setVisibility(View.VISIBLE);

            netQuestionAnswer.dealNull();

            currentQuestion = netQuestionAnswer.topic; // 用作 赞与转到帖子 处理所用

            // Uses the title, or the content if the title is empty, cut to 22 characters. For
            // example, a 30-character title shows its first 22 characters followed by "...".
            String title = "";
            if (!Ex.String().isEmpty(netQuestionAnswer.topic.title)) {
                title = netQuestionAnswer.topic.title;
            } else if (!Ex.String().isEmpty(netQuestionAnswer.topic.content)) {
                title = netQuestionAnswer.topic.content;
            }
            if (title.length() > 22) {
                title = title.substring(0, 22) + "...";
            }
            titleText.setText(title);
            // Tag types must match the casts in onClick: the title and answer button carry the
            // NetQuestionAnswer, and both counters carry the topic's NetQuestion.
            titleText.setTag(netQuestionAnswer);
            titleText.setOnClickListener(this);
            zanSumText.setText(netQuestionAnswer.topic.praise + ""); // 属性赋值转化字符串类型
            zanSumText.setTag(netQuestionAnswer.topic);
            zanSumText.setOnClickListener(this);
            commentSumText.setText(netQuestionAnswer.topic.commentCount + ""); // 属性赋值转化字符串类型
            commentSumText.setTag(netQuestionAnswer.topic);
            commentSumText.setOnClickListener(this);
            LogUtils.log(TAG8, " loadAnswerQuestion question.comment.content = " + netQuestionAnswer.comment.content);
            commentContentText.setText(netQuestionAnswer.comment.content);
            answerQuestionText.setTag(netQuestionAnswer);
        }
    }

    /**
     * Public hook that scrolls the outer ScrollView back to the top.
     */
    public void registerReceivers() {
        LogUtils.log(TAG8, " fullScroll = 0");
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Hides every state layout, then shows only the one passed in. refreshLayout stays visible
     * until the next response with status 0.
     */
    private void showStateLayout(RelativeLayout relayout) {
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        relayout.setVisibility(View.VISIBLE);
    }

    /**
     * otto 事件订阅，赞操作
     *
     * @param event 赞事件
     */
    @Subscribe
    public void onTopicPraised(TopicPraisedEvent event) {
        // Praise events with an empty id are ignored. Otherwise the matching adapter row is
        // updated, and the answer card too if it shows the same topic.
        if (!Ex.String().isEmpty(event.topicId)) {
            if (questionAdapter != null) {
                questionAdapter.increasePraise(event.topicId);
            }
            if (currentQuestion != null && currentQuestion.id.equals(event.topicId)) {
                ++currentQuestion.praise;
                zanSumText.setText(currentQuestion.praise + "");
                zanSumText.setTag(currentQuestion);
                zanSumText.setOnClickListener(this);
            }
        }
    }

    /**
     * otto 事件订阅，评论操作
     *
     * @param event 评论事件
     */
    @Subscribe
    public void onTopicCommented(TopicUpdateEvent event) {
        // Same as the praise handler, applied to comment counts.
        if (!Ex.String().isEmpty(event.topicId)) {
            if (questionAdapter != null) {
                questionAdapter.increaseCommentCount(event.topicId);
            }
            if (currentQuestion != null && currentQuestion.id.equals(event.topicId)) {
                ++currentQuestion.commentCount;
                commentSumText.setText(currentQuestion.commentCount + "");
                commentSumText.setTag(currentQuestion);
                commentSumText.setOnClickListener(this);
            }
        }
    }

    @Override
    protected String getPageName() {
        // Page name, taken from the class's simple name.
        return TAG8;
    }

}
