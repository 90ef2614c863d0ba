/*
 * Shows a user's own questions and their latest comment in one scrolling page, reading the user id
 * from the fragment arguments. A load sends two requests, one for the question list and one for
 * the latest comment. onStart builds the parameters for each request code, and onSuccess decodes
 * the reply's data field into the matching entry class before showQuestionList or
 * showAnswerQuestion fills the views. The flags hasData and isEmpty are shared by both requests,
 * so a status layout replaces the content only when nothing has loaded and both requests came back
 * empty or failed. Broadcasts about a question's detail, praise or comment count become handler
 * messages, and handleMessage updates the adapter and the comment section in place.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.SRQuestionAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionAnswer;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetQuestionList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.question.DetailQuestionActivity;
import com.dalbero.app.ui.main.question.DetailShowImageActivity;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的提问
 */
public class FragmentMeDetailQuestion extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * REQUEST
     */
    // 我的提问
    private static final int REQUEST_MY_TOPIC = 1;
    // 我的评论
    private static final int REQUEST_MY_COMMENT = 2;
    // 问题详情
    private static final int REQUEST_TOPIC_DETAIL = 3;
    // 赞
    private static final int REQUEST_PRAISE_TOPIC = 4;


    /**
     * MSG
     */
    private static final int MSG_GET_QUESTION_ITEM = 1001;
    /**
     * Message codes mirror the three broadcast actions below; onReceiver maps each action to one
     * of these before handleMessage acts on it.
     */
    private static final int MSG_REFRESH_ZAN_NUM = 1002;
    private static final int MSG_REFRESH_COMMENT_NUM = 1003;


    /**
     * TAG
     */
    public static final String TAG = FragmentMeDetailQuestion.class.getSimpleName();
    /**
     * Broadcast actions this fragment listens for, each prefixed with the class simple name;
     * getReceiverActions returns all three.
     */
    public static final String RECEIVE_GET_QUESTION_ITEM = TAG + "receive_get_question_item";
    public static final String RECEIVE_REFRESH_ZAN_NUM = TAG + "receive_refresh_question_item_zan_num";
    public static final String RECEIVE_REFRESH_COMMENT_NUM = TAG + "receive_refresh_question_item_comment_num";
    /**
     * Argument keys read in initData: the user whose questions are listed and an int flag.
     */
    public static final String INTENT_ID = TAG + "intent_id";
    public static final String INTENT_IS_MASTER = TAG + "intent_is_master";
    /**
     * Keys inside broadcast bundles: BUNDLE_QUESTION_ID carries the id to fetch for a detail
     * broadcast, BUNDLE_REFRESH_QUESTION_ID the id whose praise or comment count went up.
     */
    public static final String BUNDLE_QUESTION_ID = TAG + "bundle_question_id";
    public static final String BUNDLE_REFRESH_QUESTION_ID = TAG + "bundle_refresh_question_id";

    /**
     * ID
     */
    private String userId;
    private int isMaster;


    /**
     * ohter
     */
    private SRQuestionAdapter adapter;
    /**
     * Topic shown in the latest-comment section; handleMessage compares broadcast ids against its
     * id to update the visible counters.
     */
    private NetQuestion currentQuestion;
    /**
     * Counter view tapped for a praise; the praise success branch reads and raises its text and
     * its tagged question, so it must be set before the praise request is sent.
     */
    private TextView zanTextView;
    private int requestCount;
    /**
     * Becomes true the first time a non-empty question list is shown and is not reset here, so
     * later failures only toast.
     */
    private boolean hasData;
    /**
     * Set before a load or a More tap so that a successful list advances pageNumber once; the
     * detail reply clears it first so a single fetched question does not advance the page.
     */
    private boolean isRefreshing;
    /**
     * When true, the next list reply builds a new adapter instead of appending; building the
     * adapter clears it.
     */
    private boolean adapterInvalid;
    private boolean unusedFlag;
    /**
     * Shared by the two load requests: the first to come back empty or failed sets it, and the
     * second then finds it set and shows a status layout if nothing has loaded. A successful reply
     * clears it.
     */
    private boolean isEmpty;
    private String unusedText;
    /**
     * Id read by onStart for the detail and praise requests; it is written right before each of
     * those requests is sent.
     */
    private String requestParam;
    /**
     * Page sent with both list requests, starting at 1 and raised by one after each successful
     * list shown while isRefreshing is set.
     */
    private int pageNumber = 1;


    /**
     * LISTVIEW
     */
    @ViewInject(R.id.fmq_slv_content)
    private ScrollView contentScrollView;//ListView的父布局滚见

    /**
     * Paged list of the user's questions; its footer state decides whether more pages are offered
     * after an append.
     */
    @ViewInject(R.id.fmq_xlv_me_question)
    private XListView listView;//我提的问题ListView

    @ViewInject(R.id.fmq_ll_me_question)
    private LinearLayout meQuestionLayout;//我提问的布局

    @ViewInject(R.id.fmq_ll_answer_question)
    private LinearLayout answerQuestionLayout;//回答问题布局

    @ViewInject(R.id.fmq_tv_me_question)
    private TextView meQuestionText;//我的提问TextView MORE

    @ViewInject(R.id.fmq_tv_answer_question)
    private TextView answerQuestionText;//回答问题/最新评论TextView


    /**
     * answerQuestion
     */
    @ViewInject(R.id.iasrql_tv_title)
    private EmojiconTextView titleView;//标题

    @ViewInject(R.id.iasrql_tv_zan_sum)
    private TextView zanSumView;//赞

    @ViewInject(R.id.iasrql_tv_comment_sum)
    private TextView commentSumView;//评论数量

    @ViewInject(R.id.fmq_tv_comment)
    private EmojiconTextView commentView;//最新评论


    /**
     * STATUS
     */
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;//加载中布局

    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;//加载失败布局

    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;//网络未连接布局

    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;//：抱歉，未找到 布局

    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;//初始化失败布局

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


    /**
     * INIT
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me_question;
    }

    @Override
    protected void initData() {
        // Passes this fragment as both listener arguments of the base class; it implements the
        // network and receiver callbacks below.
        setListener(this, this);
        Bundle bundle = getArguments();
        // Without arguments userId stays null and is still sent with the list requests.
        if (bundle != null) {
            userId = bundle.getString(INTENT_ID);
            isMaster = bundle.getInt(INTENT_IS_MASTER);
        }
    }

    @Override
    protected void initView(View view) {
        initTitleText.setText(R.string.content_tip_not_user_question);
        // The More text, every retry text and the comment-section entry all route to onClick,
        // which tells them apart by view id.
        meQuestionText.setOnClickListener(this);
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
        answerQuestionText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Marks the next list reply as a page load so showQuestionList advances pageNumber; retry
        // taps also come through here.
        isRefreshing = true;
        loadMyQuestionAndComments();
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[]{RECEIVE_GET_QUESTION_ITEM, RECEIVE_REFRESH_COMMENT_NUM, RECEIVE_REFRESH_ZAN_NUM};
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        switch (what) {
            case MSG_GET_QUESTION_ITEM:
                //通知详情问题
                requestParam = msg.obj.toString();
                // The question id from the broadcast is kept in requestParam because onStart reads
                // it for the detail request; the reply is shown as a one-item list appended to the
                // adapter.
                request("http://api.example/cy/getTopicDetail.do", REQUEST_TOPIC_DETAIL, false, 103, false);
                break;

            case MSG_REFRESH_ZAN_NUM:
                //通知点赞
                Bundle bundleZan = (Bundle) msg.obj;
                // The bundle can be null because onReceiver forwards praise and comment broadcasts
                // without checking their extras.
                if (bundleZan != null) {
                    String refreshZanId = bundleZan.getString(BUNDLE_REFRESH_QUESTION_ID);
                    if (!Ex.String().isEmpty(refreshZanId)) {
                        if (adapter != null) {
                            // The adapter updates its own matching row; the check below covers the
                            // same topic when it is shown in the latest-comment section.
                            adapter.addPraise(refreshZanId);
                        }

                        if (currentQuestion != null && currentQuestion.id.equals(refreshZanId)) {
                            currentQuestion.praise++;
                            zanSumView.setText(currentQuestion.praise + "");
                            // Retagging keeps a later praise tap pointing at the updated question
                            // object.
                            zanSumView.setTag(currentQuestion);
                            zanSumView.setOnClickListener(this);
                        }
                    }

                }
                break;

            // Same flow as the praise case, raising commentCount and its counter instead of
            // praise.
            case MSG_REFRESH_COMMENT_NUM:
                //通知评论
                Bundle bundleComment = (Bundle) msg.obj;
                if (bundleComment != null) {
                    String refreshCommentId = bundleComment.getString(BUNDLE_REFRESH_QUESTION_ID);
                    if (!Ex.String().isEmpty(refreshCommentId)) {
                        if (adapter != null) {
                            adapter.addComment(refreshCommentId);
                        }

                        if (currentQuestion != null && currentQuestion.id.equals(refreshCommentId)) {
                            currentQuestion.commentCount++;
                            commentSumView.setText(currentQuestion.commentCount + "");
                            commentSumView.setTag(currentQuestion);
                            commentSumView.setOnClickListener(this);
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
            // Clears the support Fragment's private mChildFragmentManager field through reflection
            // after the base detach; if the field is missing or access is denied, the checked
            // exception is rethrown unchecked.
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
     * OnClick & Net
     */
    @Override
    public void onClick(View view) {
        // A tap arriving too soon after the previous one only shows a toast and does nothing else.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }
        f.f(activity);

        //根据ID选择
        switch (view.getId()) {
            // All three retry texts rerun the full two-request load with the current pageNumber,
            // which is 2 if the first list already loaded.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                loadData();
                break;

            // The not-found text closes the hosting activity.
            case R.id.pub_tv_find_not:
                activity.finish();
                break;


            case R.id.fmq_tv_me_question:
                //More
                isRefreshing = true;
                // More requests only the next page of questions; the reply is appended to the
                // existing adapter.
                request("http://api.example/cy/getMyTopic.do", REQUEST_MY_TOPIC, false, 103, false);
                break;

            case R.id.fmq_tv_answer_question:
            case R.id.iasrql_tv_title:
                //问题item整体点击
                NetQuestionAnswer questionAnswer = (NetQuestionAnswer) view.getTag();
                // titleView and answerQuestionText carry the NetQuestionAnswer set in
                // showAnswerQuestion. Topic types 1 and 2 open DetailQuestionActivity, 3 opens
                // DetailShowImageActivity, and 4 or any other type does nothing.
                if (null != questionAnswer) {
                    Bundle bundle = new Bundle();
                    if (questionAnswer.topic.type == 1) {
                        //问题详情
                        bundle.putString(DetailQuestionActivity.EXTRA_ID, questionAnswer.topic.id);
                        Ex.Activity(context).b(DetailQuestionActivity.class, bundle);
                    }
                    if (questionAnswer.topic.type == 4) {
                    }
                    if (questionAnswer.topic.type == 3) {
                        bundle.putString(DetailShowImageActivity.INTENT_ID, questionAnswer.topic.id);
                        Ex.Activity(context).b(DetailShowImageActivity.class, bundle);
                    }
                    if (questionAnswer.topic.type == 2) {
                        bundle.putString(DetailQuestionActivity.EXTRA_ID, questionAnswer.topic.id);
                        Ex.Activity(context).b(DetailQuestionActivity.class, bundle);
                    }
                }
                break;

            case R.id.iasrql_tv_zan_sum:
                //赞增加
                NetQuestion question = (NetQuestion) view.getTag();
                // The tag is a NetQuestion; its id becomes requestParam and the tapped view is
                // remembered so the success branch can raise the shown number.
                if (null != question) {
                    requestParam = question.id;
                    zanTextView = (TextView) view;
                    request("http://api.example/cy/praiseTopic.do", REQUEST_PRAISE_TOPIC, false, 103, false);
                }
                break;


            case R.id.iasrql_tv_comment_sum:
                //评论详情
                NetQuestion question2 = (NetQuestion) view.getTag();
                // Same type routing as the title tap, but the tag here is the NetQuestion itself
                // rather than its wrapper.
                if (null != question2) {
                    Bundle bundle = new Bundle();
                    if (question2.type == 1) {
                        //问题详情
                        bundle.putString(DetailQuestionActivity.EXTRA_ID, question2.id);
                        Ex.Activity(context).b(DetailQuestionActivity.class, bundle);
                    }
                    if (question2.type == 4) {
                    }
                    if (question2.type == 3) {
                        bundle.putString(DetailShowImageActivity.INTENT_ID, question2.id);
                        Ex.Activity(context).b(DetailShowImageActivity.class, bundle);
                    }
                    if (question2.type == 2) {
                        bundle.putString(DetailQuestionActivity.EXTRA_ID, question2.id);
                        Ex.Activity(context).b(DetailQuestionActivity.class, bundle);
                    }
                }
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Builds the parameter map for each request code from userId, pageNumber or requestParam;
        // an unknown code gets null.
        switch (what) {
            case REQUEST_MY_TOPIC:
                //我的提问
                return MgrNet.getMeNet().getMyTopicParams(context, userId, pageNumber);

            case REQUEST_MY_COMMENT:
                //回答问题
                return MgrNet.getMeNet().getMyCommentParams(context, userId, pageNumber);

            case REQUEST_TOPIC_DETAIL:
                //问题详情
                return MgrNet.getTopicNet().getTopicDetailParams(context, requestParam);

            case REQUEST_PRAISE_TOPIC:
                //点赞
                return MgrNet.getTopicNet().getPraiseTopicParams(context, requestParam);

        }
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty reply gets a toast and leaves all flags and layouts untouched.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }

        // Only status 0 counts as success; the data field is serialized back to JSON with Gson and
        // decoded again into the entry class for the request code.
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (null != net && net.status == 0) {
            // Any successful reply hides the status container, including the detail and praise
            // replies.
            refreshLayout.setVisibility(View.GONE);
            switch (what) {
                case REQUEST_MY_TOPIC:
                    //我的提问
                    NetQuestionList questionList = Ex.T().getString2Cls(new Gson().toJson(net.data), NetQuestionList.class);
                    // A decoded list whose topicList is null is still passed on, and
                    // showQuestionList handles it as a failed load.
                    if (questionList != null) {
                        showQuestionList(questionList.topicList, questionList.picIp);
                    }
                    break;

                case REQUEST_MY_COMMENT:
                    //回答问题/最新评论
                    NetQuestionAnswer answerQuestion = Ex.T().getString2Cls(new Gson().toJson(net.data), NetQuestionAnswer.class);
                    if (answerQuestion != null) {
                        showAnswerQuestion(answerQuestion);
                    }
                    break;

                case REQUEST_TOPIC_DETAIL:
                    //问题详情
                    NetQuestionDetail itemQuestion = Ex.T().getString2Cls(new Gson().toJson(net.data), NetQuestionDetail.class);
                    if (itemQuestion != null) {
                        // Wraps the single topic in a list and clears isRefreshing so that
                        // appending it does not advance pageNumber.
                        List<NetQuestion> questions = new ArrayList<>();
                        questions.add(itemQuestion.topic);
                        isRefreshing = false;
                        showQuestionList(questions,
                                itemQuestion.picIp);
                    }
                    break;

                case REQUEST_PRAISE_TOPIC:
                    //赞
                    ae.a(activity, R.string.content_tip_zan_success);
                    //前端模拟数据递增
                    int zanAdd = Integer.valueOf(zanTextView.getText().toString());
                    zanTextView.setText(++zanAdd + "");
                    ((NetQuestion) zanTextView.getTag()).praise++;
                    break;
            }
        } else {
            // A non-zero status shows the server message as a toast; a reply that cannot be
            // decoded is only logged.
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");

            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isCache) {
    }

    @Override
    public void onError(int what, int errType, String errMessage) {
        // Errors switch to a status layout only while nothing has loaded and the other request of
        // the pair has already returned empty or failed. Otherwise only a toast appears and current
        // content stays.
        if (!hasData && isEmpty) {
            // errType 600 picks the no-network layout; any other code picks the load-failed one.
            if (errType == 600) {
                showStatusLayout(wifiNotLayout);

            } else {
                showStatusLayout(loadNotLayout);
            }
        }

        // Setting the flag after the check means the first failing load request only toasts, while
        // the second one, or a later empty list, brings up a status layout.
        if (what == REQUEST_MY_TOPIC || what == REQUEST_MY_COMMENT) {
            isEmpty = true;
        }

        u_2.c(TAG, "=e{" + errType + "}/mesaage{" + errMessage + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    /**
     * Receiver
     */
    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();//动作
        Bundle bundle = intent.getExtras();//数据
        // Only the detail action requires extras here; the two count actions pass the bundle on
        // even when it is null, and handleMessage checks it.
        if (action.equals(RECEIVE_GET_QUESTION_ITEM) && bundle != null) {
            //通知问题详情
            Message msg = handler.obtainMessage();
            msg.what = MSG_GET_QUESTION_ITEM;
            msg.obj = bundle.getString(BUNDLE_QUESTION_ID);
            handler.sendMessage(msg);
        }
        if (action.equals(RECEIVE_REFRESH_COMMENT_NUM)) {
            //通知评论加评论数量
            Message msg = handler.obtainMessage();
            msg.what = MSG_REFRESH_COMMENT_NUM;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
        if (action.equals(RECEIVE_REFRESH_ZAN_NUM)) {
            //通知赞加数量
            Message msg = handler.obtainMessage();
            msg.what = MSG_REFRESH_ZAN_NUM;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }

    /**
     * OTHER:载入我的提问和最新评论数据
     */
    private void loadMyQuestionAndComments() {
        // Both requests are sent back to back and nothing here orders their replies, which is why
        // the empty and failure handling relies on the shared isEmpty flag.
        request("http://api.example/cy/getMyTopic.do", REQUEST_MY_TOPIC, false, 103, false);
        request("http://api.example/cy/getMyComment.do", REQUEST_MY_COMMENT, false, 103, false);
    }


    private void showQuestionList(List<NetQuestion> list, String pid) {
        // A null list counts as a failed load: the init-failed layout appears only if nothing has
        // loaded and the other request already set isEmpty; otherwise this reply sets isEmpty for
        // the other request to find.
        if (list == null) {
            //我的提问请求失败
            if (!hasData && isEmpty) {
                showStatusLayout(initNotLayout);
            }

            if (!isEmpty) {
                isEmpty = true;
            }

            return;
        }

        // An empty page switches the More text to the no-more string; on a first load where the
        // other request was also empty, the init-failed layout is shown.
        if (list.size() == 0) {
            meQuestionText.setText(R.string.layout_not_more_question);
            //首次加载时就为空的就显示失败的布局
            if (!hasData && isEmpty) {
                showStatusLayout(initNotLayout);
            }

            if (!isEmpty) {
                isEmpty = true;
            }

            return;
        }

        meQuestionLayout.setVisibility(View.VISIBLE);//显示我提的问题的布局
        meQuestionText.setText(R.string.layout_look_more_question);

        // A non-empty list clears isEmpty and records that data exists, so later empty or failed
        // replies no longer replace the content.
        isEmpty = false;
        hasData = true;

        // An existing adapter gets the page appended; otherwise a new adapter is built with pid
        // and with this fragment as its click listener.
        if (adapter != null && !adapterInvalid) {
            // 3: 底部已无更多数据
            if (listView.getFootView().getState() == 3) {
                listView.noMoreForShow();

            } else {
                listView.stopLoadMore();
            }

            adapter.addData(list);
            adapter.notifyDataSetChanged();
            Ex.Android(context).a(listView);
        } else {
            adapter = new SRQuestionAdapter(activity, list, pid);
            adapter.setOnClickListener(this);
            listView.setAdapter(adapter);
            Ex.Android(context).a(listView);
            adapterInvalid = false;

        }

        // Example: the first load uses page 1; after the list shows, pageNumber becomes 2, so the
        // next More tap asks for page 2.
        if (isRefreshing) {
            pageNumber++;
            isRefreshing = false;
        }
    }


    private void showAnswerQuestion(NetQuestionAnswer question) {
        // A missing reply or topic counts as a failure: the init-failed layout appears when
        // isEmpty is already set, with no hasData check; otherwise the flag is set for the other
        // request.
        if (question == null || question.topic == null) {
            //回答问题请求失败
            if (isEmpty) {
                showStatusLayout(initNotLayout);
            }

            if (!isEmpty) {
                isEmpty = true;
            }

            return;
        }

        isEmpty = false;
        answerQuestionLayout.setVisibility(View.VISIBLE);

        // dealNull is called on the reply before any of its fields are read below.
        question.dealNull();
        currentQuestion = question.topic;
        // The title falls back to the topic content and then to an empty string; anything over 22
        // characters is cut to 22 plus an ellipsis, so a 30-character title shows as 25
        // characters.
        String title = "";
        if (!Ex.String().isEmpty(question.topic.title)) {
            title = question.topic.title;

        } else if (!Ex.String().isEmpty(question.topic.content)) {
            title = question.topic.content;
        }

        if ((title).length() > 22) {
            title = title.substring(0, 22) + "...";
        }

        //设置标题
        titleView.setText(title);
        // Tags link the shown views to the reply for onClick: the title and answerQuestionText
        // carry the whole reply, while the two counters carry only the topic.
        titleView.setTag(question);
        titleView.setOnClickListener(this);

        //设置赞数量
        zanSumView.setText(question.topic.praise + "");
        zanSumView.setTag(question.topic);
        zanSumView.setOnClickListener(this);

        //评论数量
        commentSumView.setText(question.topic.commentCount + "");
        commentSumView.setTag(question.topic);
        commentSumView.setOnClickListener(this);

        //设置评论内容
        u_2.c(TAG, " loadAnswerQuestion question.comment.content = " + question.comment.content);
        commentView.setText(question.comment.content);
        // The comment view's height is set from getMaxLineHeight applied to the title text.
        ViewGroup.LayoutParams params = commentView.getLayoutParams();
        params.height = (int) commentView.getMaxLineHeight(title);
        commentView.setLayoutParams(params);

        //给所有的提问来源TextView打上标记
        answerQuestionText.setTag(question);
    }

    /**
     * scrollToTop
     */
    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Scrolls the outer ScrollView to its top; this is public so code outside the fragment can
        // call it.
        contentScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * 显示同级控件
     */
    private void showStatusLayout(RelativeLayout relativeLayout) {
        // Makes the status container visible, hides all five status layouts, then shows only the
        // given one, so two status layouts never stay visible together.
        refreshLayout.setVisibility(View.VISIBLE);

        //全部关闭
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);

        //开启想要显示的控件
        relativeLayout.setVisibility(View.VISIBLE);
    }
}
