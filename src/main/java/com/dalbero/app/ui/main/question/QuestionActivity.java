/*
 * Runs a community feed screen built from a paged, pull-to-refresh XListView with a header holding
 * tag chips, a ranked-people row, a notice list and three switchable panels. Loading is a chain:
 * loadStatistic fetches global statistics, and a successful result makes showSummary fire the
 * topic-list, notice, rank and tag requests, whose results fill the header and list. Every request
 * goes through request(url, id, ...), after which onStart(id) builds its parameters and onSuccess
 * or onError receives the outcome under the same id. Because of this, fields such as questionId,
 * questionUid, commentId and currentQuestion must be set before request is called. Broadcasts
 * arrive in onReceiver and are re-posted as handler messages, so handleMessage does all the
 * resulting list updates.
 */
package com.dalbero.app.ui.main.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.ImageUrlBuilder;
import com.dalbero.app.adapter.QNoticeAdapter;
import com.dalbero.app.adapter.QPeopleAdapter;
import com.dalbero.app.adapter.QuestionAdapter;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.ShareUMeng;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetCommentDetail;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetPeople;
import com.dalbero.app.net.entry.NetPeopleList;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetQuestionList;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.NetTagName;
import com.dalbero.app.net.entry.NetVpAndSizeList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.pub.SendActivity;
import com.dalbero.app.ui.main.search.SearchActivity;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own views, for the question adapter's item views and for the
 * operation dialog, all of which pass this. It also takes the network callbacks (onStart,
 * onSuccess, onError) and the broadcast callback (onReceiver), both registered through
 * registerCallbacks in initListener.
 */
public class QuestionActivity extends KLBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Prefixes every action and extra key below, so those strings follow the class name; senders
     * that use these constants stay in step automatically.
     */
    public static final String TAG = QuestionActivity.class.getSimpleName();

    /**
     * Request ids are passed to request() and come back unchanged in onStart, onSuccess and
     * onError. Each value here and in the group declared further down (0x00–0x02) is distinct,
     * which the switch statements rely on to tell responses apart.
     */
    private static final int REQUEST_GLOBAL_STATISTIC = 0x03;
    private static final int REQUEST_TOPIC_DETAIL = 0x04;
    private static final int REQUEST_COMMUNITY_NOTICE = 0x05;
    private static final int REQUEST_TAG_LIST = 0x06;
    private static final int REQUEST_CONCERN_ADD = 0x07;
    private static final int REQUEST_CONCERN_DELETE = 0x08;

    private static final int REQUEST_CHECK_OPERATION = 0x09;
    private static final int REQUEST_COLLECTION_ADD = 0x0A;
    private static final int REQUEST_COLLECTION_DELETE = 0x0B;
    private static final int REQUEST_BLACK_LIST_ADD = 0x0C;
    private static final int REQUEST_SHIELD_TOPIC = 0x0D;
    private static final int REQUEST_TOPIC_DETAIL_RETAIN = 0x0E;
    private static final int REQUEST_RANK_LIST = 0x0F;
    private static final int REQUEST_SHARE = 0x10;
    private static final int REQUEST_COMMENT_DETAIL = 0x11;
    private static final int REQUEST_TOPIC_DETAIL_ZERO = 0x12;

    /**
     * Handler message codes, posted by onReceiver or showQuestions and consumed by handleMessage;
     * all ten values are distinct.
     */
    private static final int MSG_REFRESH_ADAPTER = 0x03F2;
    private static final int MSG_OPEN_TOPIC = 0x03E9;
    private static final int MSG_RELOAD_LIST = 0x03EA;
    private static final int MSG_INSERT_QUESTION = 0x03EB;
    private static final int MSG_INSERT_COMMENT = 0x03EE;
    private static final int MSG_REMOVE_QUESTION = 0x03EF;
    private static final int MSG_REFRESH_ZAN = 0x03EC;
    private static final int MSG_REFRESH_COMMENT_NUM = 0x03ED;
    private static final int MSG_WARN_RECEIVED = 0x03F0;
    private static final int MSG_WARN_CLEARED = 0x03F1;

    /**
     * Broadcast actions this screen listens for; getReceiverActions lists all eight, and
     * onReceiver maps each one to a single message code.
     */
    public static final String ACTION_WARN_RECEIVED = TAG + "receive_user_has_warn";
    public static final String ACTION_WARN_CLEARED = TAG + "receive_user_clear_warn";
    public static final String ACTION_QUESTION_LIST = TAG + "receive_get_question_list";
    public static final String ACTION_REMOVE_QUESTION = TAG + "receive_remove_question";
    public static final String ACTION_INSERT_QUESTION = TAG + "receive_insert_question";
    public static final String ACTION_INSERT_COMMENT = TAG + "receive_insert_question_comment";
    public static final String ACTION_REFRESH_ZAN = TAG + "receive_refresh_question_item_zan_num";
    public static final String ACTION_REFRESH_COMMENT_NUM = TAG + "receive_refresh_question_item_comment_num";

    /**
     * Bundle keys read in handleMessage: the question id for opening or removing a topic, the
     * refresh id for praise and comment counters, the question object and picture host for
     * insertion, and the comment object for comment insertion.
     */
    public static final String EXTRA_QUESTION_ID = TAG + "bundle_question_id";
    public static final String EXTRA_INSERT_QUESTION_ID = TAG + "bundle_question_insert_id";
    public static final String EXTRA_INSERT_COMMENT_ID = TAG + "bundle_insert_comment_id";
    public static final String EXTRA_REFRESH_QUESTION_ID = TAG + "bundle_refresh_question_id";
    public static final String EXTRA_QUESTION_OBJECT = TAG + "bundle_question_object";
    public static final String EXTRA_COMMENT_OBJECT = TAG + "bundle_comment_object";
    public static final String EXTRA_PIC_IP = TAG + "bundle_pic_ip";

    /**
     * Ids for the paged topic list and the two praise requests; they share the id space with the
     * request constants above.
     */
    private static final int REQUEST_TAG_QUESTION_LIST = 0x00;
    private static final int REQUEST_QUESTION_ZAN = 0x01;
    private static final int REQUEST_COMMENT_ZAN = 0x02;

    /**
     * Views bound by the ViewInject annotation from activity_question; warnText is shown while the
     * application reports a pending warning.
     */
    @ViewInject(R.id.pub_tv_warn) private TextView warnText;
    @ViewInject(R.id.pub_tb_title) private KLTittleBar titleBar;
    @ViewInject(R.id.aq_plv_content) XListView listView;
    @ViewInject(R.id.aq_tv_me) private TextView meText;
    @ViewInject(R.id.aq_tv_send) private TextView sendText;

    /**
     * Status panels inside refreshLayout. showStatus makes exactly one of them visible, and any
     * successful response hides refreshLayout as a whole.
     */
    @ViewInject(R.id.pub_ll_refresh) private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading) private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not) private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not) private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_find_not) private RelativeLayout findNotLayout;
    @ViewInject(R.id.pub_rl_init_not) private RelativeLayout initNotLayout;

    @ViewInject(R.id.pub_tv_load_not) private TextView loadNotText;
    @ViewInject(R.id.pub_tv_wifi_not) private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_find_not) private TextView findNotText;
    @ViewInject(R.id.pub_tv_init_not) private TextView initNotText;

    /**
     * Views from the list header that initView inflates; the three panel layouts are switched by
     * showPanel, and peopleContainer receives the rows built by showPeople.
     */
    private LinearLayout questionLayout;
    private LinearLayout peopleLayout;
    private LinearLayout noticeLayout;
    private TextView questionMoreText;
    private TextView peopleMoreText;
    private TextView noticeMoreText;
    private FlowLayout tagFlowLayout;
    LinearLayout peopleContainer;
    private ListView noticeListView;

    /**
     * questionAdapter stays null until showQuestions gets its first non-empty list, so every other
     * use checks it for null first.
     */
    QuestionAdapter questionAdapter;
    QNoticeAdapter noticeAdapter;
    private QPeopleAdapter peopleAdapter;

    /**
     * Tag chips added by showTags; selectTag walks this list to reset every chip's style before it
     * highlights the chosen one.
     */
    private List<View> tagViews = new ArrayList<View>();

    /**
     * Page number sent with the topic-list request. It starts at 1, advances only in showQuestions
     * when needRefresh is set, and is reset to 1 by pull-refresh, a tag click and MSG_RELOAD_LIST.
     */
    int pageIndex = 1;
    /**
     * Set before a page fetch so that the next non-empty showQuestions advances pageIndex exactly
     * once; single-item inserts clear it so they leave paging untouched.
     */
    boolean needRefresh;
    /**
     * When true, showQuestions builds a fresh adapter instead of appending; showQuestions clears
     * it after building one.
     */
    private boolean needNewAdapter;
    /**
     * Paging cursor taken from the last list item and sent with the topic-list request; 0 and ""
     * ask the server to start from the top.
     */
    long lastUpdateTime = 0;
    String lastTopId = "";
    /**
     * Counts successful list-type responses and wraps to 0 on reaching 5, and it is reset to 0 by
     * onError and by a tag click. Pull-refresh only stops its spinner while the count is above 1.
     * Example: the initial load produces five counted successes (statistics, page 1, notices,
     * ranks, tags), which take the count 1→5 and then back to 0.
     */
    int errorCount;

    /**
     * Tag filter sent with the topic list; "" means all tags, and a tag-chip click changes it.
     */
    String tagName;

    /**
     * Becomes true on the first successful statistics response; until then onError and showSummary
     * replace the content with full-screen status panels.
     */
    private boolean hasLoaded;

    /**
     * Left menu that aq_tv_me toggles and that the back key closes first (see dispatchKeyEvent).
     */
    private SlidingMenu slidingMenu;

    /**
     * Target of the operation being requested. The click handlers set it and onStart reads it to
     * build parameters, so it must be assigned before request() is called.
     */
    private String questionId;

    /**
     * Author uid of the question chosen through the manage button, used by the concern, check and
     * blacklist requests.
     */
    private String questionUid;

    /**
     * Comment targeted by the comment-praise and comment-detail requests.
     */
    private String commentId;

    /**
     * Question chosen through the manage or share button; the check result reads its
     * userInfo.is_master, and the share result builds its text from it.
     */
    private NetQuestion currentQuestion;

    /**
     * View whose displayed number is incremented when the comment-praise request succeeds; its tag
     * must hold the NetComment.
     */
    private TextView zanCommentView;

    /**
     * Same as the comment counterpart, but for question praise; its tag must hold the NetQuestion.
     */
    private TextView zanQuestionView;

    private int pendingCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected void initListener() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // Builds the sliding menu from activity_main_left and attaches it to this activity; the
        // open listener deliberately does nothing on open or scroll.
        slidingMenu = new SlidingMenu(mActivity);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(mActivity, 0);
        slidingMenu.setMenu(R.layout.activity_main_left);
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onScroll() {
            }
        });

        // Title bar: a tap on the title scrolls the list to the top, and the extra button opens
        // search; both land in onClick.
        titleBar.setTitleText(Ex.Android(mContext).getString(R.string.layout_title_community), true);
        titleBar.getExt().setOnClickListener(this);
        titleBar.getTitle().setOnClickListener(this);

        meText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);

        // The header is inflated without a parent and then added to the list, so the header panels
        // scroll together with the feed.
        final View topLayout = LayoutInflater.from(mContext).inflate(
                R.layout.item_aq_question_top_listview, null);
        questionLayout = (LinearLayout) Ex.Android(mContext).findView(topLayout, R.id.ifq_ll_question);
        peopleLayout = (LinearLayout) Ex.Android(mContext).findView(topLayout, R.id.ifp_ll_people);
        noticeLayout = (LinearLayout) Ex.Android(mContext).findView(topLayout, R.id.ifn_ll_notice);
        questionMoreText = (TextView) Ex.Android(mContext).findView(topLayout, R.id.iiq_tv_next);
        peopleMoreText = (TextView) Ex.Android(mContext).findView(topLayout, R.id.iip_tv_next);
        noticeMoreText = (TextView) Ex.Android(mContext).findView(topLayout, R.id.iin_tv_next);
        tagFlowLayout = (FlowLayout) Ex.Android(mContext).findView(topLayout, R.id.iiq_fl_content);
        peopleContainer = (LinearLayout) Ex.Android(mContext).findView(topLayout, R.id.iip_ll_content);
        noticeListView = (ListView) Ex.Android(mContext).findView(topLayout, R.id.iin_lv_content);

        noticeMoreText.setOnClickListener(this);
        peopleMoreText.setOnClickListener(this);
        questionMoreText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);

        // The stored last-refresh time is 0 when it was never saved; substituting the current time
        // makes the label show a real time on the first run.
        Long lastRefreshTime = Ex.Perference(mContext).getLong("config_pre_tag_question_list_refresh_time");

        if (lastRefreshTime == 0)
            lastRefreshTime = System.currentTimeMillis();

        // The header is added before any adapter is set, because older Android versions throw when
        // a header is added after setAdapter; the null adapter keeps the list empty until
        // showQuestions installs one.
        listView.addHeaderView(topLayout);
        listView.setAdapter(null);
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(lastRefreshTime, "MM-dd HH:mm"));
        // Load-more derives the paging cursor from the last adapter item. A last item with isTop 1
        // and id "42" sends lastTopId "42" plus its updateTime, while a non-top item sends "" with
        // its updateTime. An empty adapter leaves the previous cursor in place.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // Marks this fetch as a page advance, so that a non-empty result moves pageIndex
                // forward.
                needRefresh = true;

                if (questionAdapter != null && questionAdapter.getCount() > 0) {
                    int count = questionAdapter.getCount();
                    NetQuestion lastQuestion = (NetQuestion) questionAdapter.getItem(count - 1);
                    if (lastQuestion != null) {
                        lastUpdateTime = lastQuestion.updateTime;

                        if (lastQuestion.isTop == 1) {
                            lastTopId = lastQuestion.id;
                        } else {
                            lastTopId = "";
                        }
                    } else {
                        lastUpdateTime = 0;
                        lastTopId = "";
                    }
                }

                // Parameters for this call come from onStart, which combines tagName, pageIndex
                // and the cursor fields set just above.
                request("http://app.community.example/cy/index.do", REQUEST_TAG_QUESTION_LIST, false, 103, false);
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // While errorCount is above 1 a pull only stops the spinner and reloads nothing.
                if (errorCount > 1) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // Resets paging and the cursor, then empties the question list, the notices
                    // and the people rows, so the reload chain fills them again instead of
                    // appending to them.
                    pageIndex = 1;
                    needRefresh = true;
                    lastUpdateTime = 0;
                    lastTopId = "";

                    if (questionAdapter != null) questionAdapter.clear();
                    if (noticeAdapter != null) noticeAdapter.clear();

                    if (peopleContainer != null && peopleContainer.getChildCount() > 0) {
                        peopleContainer.removeAllViews();
                    }

                    // Reinstalls the load-more listener with the same cursor logic; its body
                    // matches the one installed in initView.
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            needRefresh = true;

                            if (questionAdapter != null && questionAdapter.getCount() > 0) {
                                int count = questionAdapter.getCount();
                                NetQuestion lastQuestion = (NetQuestion) questionAdapter.getItem(count - 1);
                                if (lastQuestion != null) {
                                    lastUpdateTime = lastQuestion.updateTime;

                                    if (lastQuestion.isTop == 1) {
                                        lastTopId = lastQuestion.id;
                                    } else {
                                        lastTopId = "";
                                    }
                                } else {
                                    lastUpdateTime = 0;
                                    lastTopId = "";
                                }
                            }

                            request("http://app.community.example/cy/index.do", REQUEST_TAG_QUESTION_LIST, false, 103, false);
                        }
                    });

                    // Reloading starts again from statistics, whose success refetches the list,
                    // notices, ranks and tags.
                    loadStatistic();

                    // The spinner is stopped right away rather than when the responses arrive; the
                    // saved time is what initView reads on the next start.
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));

                    Ex.Perference(mContext).putLong("config_pre_tag_question_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The initial warning state comes from application flags; later changes arrive as
        // broadcasts through MSG_WARN_RECEIVED and MSG_WARN_CLEARED.
        if (KLApplication.getInstance().mIsWarnNotice || KLApplication.getInstance().mIsWarnReceive) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }

        // needRefresh is true, so the first non-empty page takes pageIndex from 1 to 2; an empty
        // tagName requests all tags.
        needRefresh = true;
        tagName = "";

        loadStatistic();
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[] {
                ACTION_WARN_CLEARED,
                ACTION_WARN_RECEIVED,
                ACTION_INSERT_QUESTION,
                ACTION_INSERT_COMMENT,
                ACTION_REMOVE_QUESTION,
                ACTION_QUESTION_LIST,
                ACTION_REFRESH_COMMENT_NUM,
                ACTION_REFRESH_ZAN
        };
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        Bundle bundle = (Bundle) msg.obj;
        switch (what) {
            // Loads a single topic by id; the REQUEST_TOPIC_DETAIL response appends it unless it
            // is a notice.
            case MSG_OPEN_TOPIC:
                if (bundle != null) {
                    questionId = bundle.getString(EXTRA_QUESTION_ID);
                    request("http://app.community.example/cy/getTopicDetail.do", REQUEST_TOPIC_DETAIL, false, 103, false);
                }
                break;
            // Same reset as pull-refresh, and in addition clears the tag filter so the reload
            // shows all tags.
            case MSG_RELOAD_LIST:
                needRefresh = true;
                pageIndex = 1;
                tagName = "";
                lastUpdateTime = 0;
                lastTopId = "";
                if (questionAdapter != null) questionAdapter.clear();
                if (noticeAdapter != null) noticeAdapter.clear();
                if (peopleContainer != null && peopleContainer.getChildCount() > 0) {
                    peopleContainer.removeAllViews();
                }
                loadStatistic();
                break;
            // Shows a newly posted question. It attaches the current user's info and clears
            // needRefresh so paging stays put, and it passes isInsertOne so the adapter places the
            // item and the list scrolls to its position.
            case MSG_INSERT_QUESTION:
                if (bundle != null) {
                    String ip = bundle.getString(EXTRA_PIC_IP);
                    NetQuestion question = bundle.getParcelable(EXTRA_QUESTION_OBJECT);
                    if (question != null) {
                        question.userInfo = KLApplication.getInstance().userInfo;

                        List<NetQuestion> questionList = new ArrayList<NetQuestion>(); {
                            questionList.add(question);
                        }

                        needRefresh = false;
                        showQuestions(questionList, ip, true);
                    }
                }
                break;
            // Both counter refreshes look the question up by id inside the adapter; an empty id or
            // a missing adapter does nothing.
            case MSG_REFRESH_ZAN:
                if (bundle != null) {
                    String id = bundle.getString(EXTRA_REFRESH_QUESTION_ID);
                    if (!Ex.String().isEmpty(id) && questionAdapter != null) {
                        questionAdapter.refreshPraiseNum(id);
                    }
                }
                break;
            case MSG_REFRESH_COMMENT_NUM:
                if (bundle != null) {
                    String id = bundle.getString(EXTRA_REFRESH_QUESTION_ID);
                    if (!Ex.String().isEmpty(id) && questionAdapter != null) {
                        if (questionAdapter.refreshCommentNum(id)) {
                        }
                    }
                }
                break;
            // Stores the id in the shared questionId field before removing it, so a later dialog
            // action would target this id.
            case MSG_REMOVE_QUESTION:
                if (bundle != null) {
                    questionId = bundle.getString(EXTRA_QUESTION_ID);
                    if (!Ex.String().isEmpty(questionId) && questionAdapter != null) {
                        questionAdapter.removeQuestion(questionId);
                    }
                }
                break;
            // Attaches the current user's info to a comment the user just posted, then adds it
            // through the adapter and redraws.
            case MSG_INSERT_COMMENT:
                if (bundle != null) {
                    NetComment comment = bundle.getParcelable(EXTRA_COMMENT_OBJECT);
                    if (comment != null) {
                        comment.userInfo = KLApplication.getInstance().userInfo;
                        if (questionAdapter != null) {
                            questionAdapter.addComment(comment);
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case MSG_WARN_RECEIVED:
                warnText.setVisibility(View.VISIBLE);
                break;
            case MSG_WARN_CLEARED:
                warnText.setVisibility(View.GONE);
                break;
            case MSG_REFRESH_ADAPTER:
                if (questionAdapter != null) {
                    questionAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every click first passes the fast-click filter; a rejected click shows a tip and goes no
        // further.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(mActivity, R.string.content_tip_is_fast);
            return;
        }
        f.f(mActivity);

        // Covers this screen's own views, the adapter item views (praise, manage, share, comment)
        // and the operation dialog items, all of which share this listener.
        switch (view.getId()) {
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            case R.id.pub_tv_ext: {
                Bundle b = new Bundle();
                b.putInt(SearchActivity.EXTRA_RESULT_TAB_TYPE, 2);
                Ex.Activity(mActivity).startWithExtras(SearchActivity.class, b);
                break;
            }
            case R.id.aq_tv_me:
                slidingMenu.toggle();
                break;
            case R.id.aq_tv_send:
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                } else {
                    Ex.Activity(mActivity).start(SendActivity.class);
                }
                break;
            // The three "next" links hide all panels and show another one, in the cycle question →
            // people → notice → question.
            case R.id.iin_tv_next:
                showPanel(questionLayout);
                break;
            case R.id.iip_tv_next:
                showPanel(noticeLayout);
                break;
            case R.id.iiq_tv_next:
                showPanel(peopleLayout);
                break;
            // The view's tag holds the comment; keeping the view lets onSuccess bump the number it
            // displays.
            case R.id.ifcl_tv_zan: {
                NetComment comment = (NetComment) view.getTag();
                if (comment != null) {
                    commentId = comment.id;
                    zanCommentView = (TextView) view;
                    request("http://app.community.example/cy/praiseComment.do", REQUEST_COMMENT_ZAN, false, 103, false);
                }
                break;
            }
            // Requires login and refuses the user's own question. It records the question, its
            // author and its id, then asks check.do for the concern and collection state that the
            // operation dialog needs.
            case R.id.iaql_iv_mgr: {
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                } else {
                    NetQuestion question = (NetQuestion) view.getTag(); if (question != null) {
                        currentQuestion = question;
                        questionUid = question.uid;
                        questionId = question.id;
                        if (KLApplication.getInstance().uid.equals(questionUid)) {
                            ae.a(mActivity, R.string.content_tip_not_oper_slef_question); return;
                        }
                        request("http://app.community.example/cy/check.do", REQUEST_CHECK_OPERATION, false, 103, false);
                    }
                }
                break;
            }
            // Keeps the praise view so that a successful REQUEST_QUESTION_ZAN can parse its number
            // and increment it.
            case R.id.iaql_tv_zan_sum: {
                NetQuestion question = (NetQuestion) view.getTag();
                if (question != null) {
                    questionId = question.id;
                    zanQuestionView = (TextView) view;
                    request("http://app.community.example/cy/praiseTopic.do", REQUEST_QUESTION_ZAN, false, 103, false);
                }
                break;
            }
            // Share content is fetched first; the text, link and image are put together in
            // onSuccess from currentQuestion.
            case R.id.iaql_tv_share: {
                currentQuestion = (NetQuestion) view.getTag();
                if (currentQuestion != null) {
                    request("http://app.community.example/share/getShareContent.do", REQUEST_SHARE, false, 103, false);
                }
                break;
            }
            // Opens the composer for the question: types 1 and 2 pass EXTRA_TYPE 3, type 3 passes
            // EXTRA_TYPE 2, and other types open nothing.
            case R.id.iaql_tv_comment_sum: {
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                } else {
                    NetQuestion question = (NetQuestion) view.getTag();
                    if (question != null) {
                        if (question.type == 1) {
                            Bundle b = new Bundle();
                            b.putInt(SendActivity.EXTRA_TYPE, 3);
                            b.putString(SendActivity.EXTRA_ID, question.id);
                            Ex.Activity(mActivity).startWithExtras(SendActivity.class, b);
                        }
                        if (question.type == 4) {
                        }
                        if (question.type == 3) {
                            Bundle b = new Bundle();
                            b.putInt(SendActivity.EXTRA_TYPE, 2);
                            b.putString(SendActivity.EXTRA_ID, question.id);
                            Ex.Activity(mActivity).startWithExtras(SendActivity.class, b);
                        }
                        if (question.type == 2) {
                            Bundle b = new Bundle();
                            b.putInt(SendActivity.EXTRA_TYPE, 3);
                            b.putString(SendActivity.EXTRA_ID, question.id);
                            Ex.Activity(mActivity).startWithExtras(SendActivity.class, b);
                        }
                    }
                }
                break;
            }
            // The retry links rerun initData, which restarts the whole load chain from statistics.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                initData();
                break;
            case R.id.pub_tv_find_not:
                mActivity.finish();
                break;
            // Admin delete closes the operation dialog and asks for confirmation; on confirm it
            // deletes questionId, the id recorded by the last manage click.
            case R.id.wod_tv_admin_delete:
                KLOperationDialog.getInstance(mActivity).dismiss();
                KLDialog.getInstance(mActivity).showConfirm("确定要删除吗？", new KLDialogCallback() {
                    @Override
                    public void onResult(int flag) {
                        if (flag == KLDialogCallback.CONFIRM) {
                            request("http://app.community.example/cy/deleteTopic.do", REQUEST_TOPIC_DETAIL_ZERO, false, 103, false);
                        }
                        KLDialog.getInstance(mActivity).dismiss();
                    }
                });
                break;
            // Chooses add or delete by comparing the item's current label with the plain
            // "collection" string; the check response set that label from the server's isCollected
            // flag.
            case R.id.wod_tv_collection:
                if (questionId != null) {
                    String collection = Ex.Android(mContext).getString(R.string.layout_collection);
                    if (((TextView) view).getText().toString().equals(collection)) {
                        request("http://app.community.example/collection/add.do", REQUEST_COLLECTION_ADD, false, 103, false);
                    } else {
                        request("http://app.community.example/collection/delete.do", REQUEST_COLLECTION_DELETE, false, 103, false);
                    }
                }
                break;
            // Same label comparison for following the author: the plain "attention" label means
            // follow, and any other label means unfollow.
            case R.id.wod_tv_attention:
                if (questionUid != null) {
                    String attention = Ex.Android(mContext).getString(R.string.layout_attention);
                    if (((TextView) view).getText().toString().equals(attention)) {
                        request("http://app.community.example/concern/add.do", REQUEST_CONCERN_ADD, false, 103, false);
                    } else {
                        request("http://app.community.example/concern/delete.do", REQUEST_CONCERN_DELETE, false, 103, false);
                    }
                }
                break;
            // Shielding hides this topic; its success also removes the topic from the adapter.
            case R.id.wod_tv_shielding:
                if (questionId != null) {
                    request("http://app.community.example/forbidden/insertForbiddenTopic.do", REQUEST_SHIELD_TOPIC, false, 103, false);
                }
                break;
            // Blacklisting targets the author uid, not the topic.
            case R.id.wod_tv_join_list:
                if (questionUid != null) {
                    request("http://app.community.example/forbidden/insertForbidden.do", REQUEST_BLACK_LIST_ADD, false, 103, false);
                }
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int requestID) {
        Map<String, String> map = null;
        switch (requestID) {
            case REQUEST_GLOBAL_STATISTIC:
                map = MgrNet.getCommunity().statisticParams(mContext);
                break;
            case REQUEST_TOPIC_DETAIL:
            case REQUEST_TOPIC_DETAIL_RETAIN:
                map = MgrNet.getCommunity().topicDetailParams(mContext, questionId);
                break;
            case REQUEST_COMMUNITY_NOTICE:
                map = MgrNet.getCommunity().noticeParams(mContext);
                break;
            case REQUEST_TAG_LIST:
                map = MgrNet.getTag().tagListParams(mContext, 1, 1, 8);
                break;

            case REQUEST_CONCERN_ADD:
                map = MgrNet.getUser().addConcernParams(mContext, questionUid);
                break;
            case REQUEST_CONCERN_DELETE:
                map = MgrNet.getUser().deleteConcernParams(mContext, questionUid);
                break;
            case REQUEST_CHECK_OPERATION:
                map = MgrNet.getCommon().checkParams(mContext, questionUid, questionId);
                break;
            case REQUEST_COLLECTION_ADD:
                map = MgrNet.getUser().addCollectionParams(mContext, questionId, 1);
                break;
            case REQUEST_COLLECTION_DELETE:
                map = MgrNet.getUser().deleteCollectionParams(mContext, questionId);
                break;

            case REQUEST_BLACK_LIST_ADD:
                map = MgrNet.getUser().addForbiddenParams(mContext, questionUid);
                break;
            case REQUEST_SHIELD_TOPIC:
                map = MgrNet.getCommunity().shieldTopicParams(mContext, questionId);
                break;
            case REQUEST_RANK_LIST:
                map = MgrNet.getUser().rankListParams(mContext, pageIndex);
                break;
            case REQUEST_SHARE:
                map = MgrNet.getCommon().shareParams(mContext);
                break;
            case REQUEST_COMMENT_DETAIL:
                map = MgrNet.getComment().commentDetailParams(mContext, commentId);
                break;
            case REQUEST_TOPIC_DETAIL_ZERO:
                map = MgrNet.getAdmin().deleteTopicParams(mContext, questionId);
                break;
            case REQUEST_TAG_QUESTION_LIST:
                map = MgrNet.getCommunity().topicListParams(mContext, tagName, pageIndex, lastUpdateTime, lastTopId);
                break;
            case REQUEST_QUESTION_ZAN:
                map = MgrNet.getCommunity().praiseTopicParams(mContext, questionId);
                break;
            case REQUEST_COMMENT_ZAN:
                map = MgrNet.getComment().praiseCommentParams(mContext, commentId, 2);
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int requestID) {
        return null;
    }

    @Override
    public void onSuccess(int requestID, String originData, boolean isCache) {
        // Counts list-type responses into errorCount before the body is checked, so an empty or
        // failed body still counts.
        u_2.c(TAG, originData);
        switch (requestID) {
            case REQUEST_TAG_QUESTION_LIST:
            case REQUEST_GLOBAL_STATISTIC:
            case REQUEST_COMMUNITY_NOTICE:
            case REQUEST_TAG_LIST:
            case REQUEST_RANK_LIST:
                // Topic-list pages after the first are not counted. pageIndex only rises after
                // showQuestions runs later in this method, so the first page response still sees 1
                // and is counted.
                if (requestID == REQUEST_TAG_QUESTION_LIST && pageIndex > 1) break;
                errorCount++;
                if (errorCount == 5) {
                    errorCount = 0;
                }
                break;
        }
        // An empty body shows a tip and stops; nothing else, including the status panels, changes.
        if (Ex.String().isEmpty(originData)) {
            ae.a(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        // Status 0 means success. A non-zero status shows the server message, and among the
        // requests only a failed topic list switches to the not-found panel.
        Result r = Ex.T().fromJson(originData, Result.class);
        if (r == null || r.status != 0) {
            if (r == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + r.status + "}/message:{" + r.message + "}");
                ae.a(mActivity, r.message);
            }
            switch (requestID) {
                case REQUEST_TAG_QUESTION_LIST:
                    showStatus(findNotLayout);
                    break;
            }
        } else {
            // Any success hides the status overlay. Each case below re-serializes the generic data
            // with Gson and parses it into the type that request returns.
            refreshLayout.setVisibility(View.GONE);
            switch (requestID) {
                // The praise count is parsed from the view text and incremented, and the model's
                // praise is also incremented so that a rebind shows the same number. Example: text
                // "7" becomes "8".
                case REQUEST_QUESTION_ZAN: {
                    ae.a(mActivity, R.string.content_tip_zan_success);
                    int origin = Integer.valueOf(zanQuestionView.getText().toString());
                    int result = origin + 1;
                    zanQuestionView.setText("" + result);
                    NetQuestion question = (NetQuestion) zanQuestionView.getTag();
                    question.praise = question.praise + 1;
                    break;
                }
                case REQUEST_COMMENT_ZAN: {
                    ae.a(mActivity, R.string.content_tip_zan_success);
                    int origin = Integer.valueOf(zanCommentView.getText().toString());
                    int result = origin + 1;
                    zanCommentView.setText("" + result);
                    NetComment comment = (NetComment) zanCommentView.getTag();
                    comment.praise = comment.praise + 1;
                    break;
                }
                // A non-null summary continues the load chain through showSummary.
                case REQUEST_GLOBAL_STATISTIC: {
                    NetVpAndSizeList summary = Ex.T().fromJson(
                            new Gson().toJson(r.data), NetVpAndSizeList.class);
                    if (summary != null) {
                        showSummary(summary);
                    }
                    break;
                }
                // A page of topics; isInsertOne is false, so the topics are appended, or they
                // create the adapter if there is none yet.
                case REQUEST_TAG_QUESTION_LIST: {
                    NetQuestionList question = Ex.T().fromJson(
                            new Gson().toJson(r.data), NetQuestionList.class);
                    if (question != null) {
                        showQuestions(question.topicList, question.picIp, false);
                    }
                    break;
                }
                // Notices (isNotice 1) are not added to the feed. Other topics are appended as a
                // one-item list, and needRefresh is cleared so pageIndex stays unchanged.
                case REQUEST_TOPIC_DETAIL: {
                    NetQuestionDetail question = Ex.T().fromJson(
                            new Gson().toJson(r.data), NetQuestionDetail.class);
                    if (question != null && question.topic.isNotice != 1) {
                        List<NetQuestion> questionList = new ArrayList<NetQuestion>(); {
                            questionList.add(question.topic);
                        }
                        needRefresh = false;
                        showQuestions(questionList, question.picIp, false);
                    }
                    break;
                }
                // Same as the plain detail, but inserted at the adapter's chosen position and
                // scrolled into view instead of appended.
                case REQUEST_TOPIC_DETAIL_RETAIN: {
                    NetQuestionDetail question = Ex.T().fromJson(
                            new Gson().toJson(r.data), NetQuestionDetail.class);
                    if (question != null && question.topic.isNotice != 1) {
                        List<NetQuestion> questionList = new ArrayList<NetQuestion>(); {
                            questionList.add(question.topic);
                        }
                        needRefresh = false;
                        showQuestions(questionList, question.picIp, true);
                    }
                    break;
                }
                case REQUEST_COMMUNITY_NOTICE: {
                    NetQuestionList notice = Ex.T().fromJson(
                            new Gson().toJson(r.data), NetQuestionList.class);
                    if (notice != null) {
                        showNotices(notice.topicList);
                    }
                    break;
                }
                case REQUEST_TAG_LIST: {
                    NetTagName tag = Ex.T().fromJson(new Gson().toJson(r.data), NetTagName.class);
                    if (tag != null) {
                        showTags(tag.tagList);
                    }
                    break;
                }
                case REQUEST_RANK_LIST: {
                    NetPeopleList people = Ex.T().fromJson(new Gson().toJson(r.data), NetPeopleList.class);
                    if (people != null) {
                        showPeople(people.rankList, people.picIp);
                    }
                    break;
                }

                case REQUEST_CONCERN_ADD:
                    ae.a(mActivity, R.string.content_tip_attention_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                case REQUEST_CONCERN_DELETE:
                    ae.a(mActivity, R.string.content_tip_attention_cannel_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                // Opens the operation dialog with this activity as its listener. Each label shows
                // the add wording or the cancel wording depending on isConcern and isCollected,
                // and later clicks decide between add and delete by that text. is_master 2 on the
                // author selects a different set of visible items, and admins also see delete.
                case REQUEST_CHECK_OPERATION: {
                    NetOperMgr operationMgr = Ex.T().fromJson(new Gson().toJson(r.data), NetOperMgr.class);
                    if (operationMgr != null) {
                        KLOperationDialog.getInstance(mActivity).show().setClickListener(this);
                        String sAttention = Ex.Android(mContext).getString(R.string.layout_attention);
                        String sCollection = Ex.Android(mContext).getString(R.string.layout_collection);
                        String attention;
                        String collection;
                        if (operationMgr.isConcern == 1) {
                            attention = Ex.Android(mContext).getString(R.string.layout_attention_cannel);
                        } else {
                            attention = sAttention;
                        }
                        if (operationMgr.isCollected == 1) {
                            collection = Ex.Android(mContext).getString(R.string.layout_collection_cannel);
                        } else {
                            collection = sCollection;
                        }
                        KLOperationDialog.getInstance(mActivity).setTexts(attention, null, collection,  null);
                        if (currentQuestion.userInfo.is_master == 2) {
                            KLOperationDialog.getInstance(mActivity).setItemsVisible(true, false, true, false);
                        } else {
                            KLOperationDialog.getInstance(mActivity).setItemsVisible(false, true, true, true);
                        }
                        if (KLApplication.getInstance().mIsAdmin == 1) {
                            KLOperationDialog.getInstance(mActivity).setAdminDeleteVisible(true);
                        }
                    }
                    break;
                }
                case REQUEST_COLLECTION_ADD:
                    ae.a(mActivity, R.string.content_tip_collection_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                case REQUEST_COLLECTION_DELETE:
                    ae.a(mActivity, R.string.content_tip_collection_cannel_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;

                case REQUEST_BLACK_LIST_ADD:
                    ae.a(mActivity, R.string.content_tip_join_black_list_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                // After shielding, the topic is removed locally by the questionId recorded by the
                // manage click.
                case REQUEST_SHIELD_TOPIC:
                    ae.a(mActivity, R.string.content_tip_cshielding_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    if (!Ex.String().isEmpty(questionId) && questionAdapter != null) {
                        questionAdapter.removeQuestion(questionId);
                    }
                    break;
                // Builds the share from templates by replacing [title] and [id], so a template
                // "t/[id]" with id "42" becomes "t/42". For type 2 the text falls back from title
                // to content to qContent. The question's first picture, when it has one, replaces
                // the default image, and the title falls back to the content.
                case REQUEST_SHARE: {
                    NetShareList shareList = Ex.T().fromJson(new Gson().toJson(r.data), NetShareList.class);
                    if (shareList != null) {
                        if (currentQuestion != null) {
                            NetShare share = shareList.community;
                            share.dealNull();
                            String content = "";
                            String target = "";
                            String img = share.pic;
                            if (currentQuestion.type == 1) {
                                content = share.qContent;
                                target = share.url2.replace("[id]", currentQuestion.id);
                            }
                            if (currentQuestion.type == 3) {
                                content = share.ssContent.replace("[title]", currentQuestion.title);
                                target = share.url1.replace("[id]", currentQuestion.id);
                            }
                            if (currentQuestion.type == 2) {
                                if (!Ex.String().isEmpty(currentQuestion.title)) {
                                    content = share.csContent.replace("[title]", currentQuestion.title);
                                } else if (!Ex.String().isEmpty(currentQuestion.content)) {
                                    content = share.csContent.replace("[title]", currentQuestion.content);
                                } else {
                                    content = share.qContent;
                                }
                                target = share.url2.replace("[id]", currentQuestion.id);
                            }
                            if (!ClickFilter.getInstance().isEmpty(currentQuestion.pic)) {
                                img = "http://res.app.community.example/" + (String) currentQuestion.pic.get(0);
                            }
                            String title = "";
                            if (!Ex.String().isEmpty(currentQuestion.title)) {
                                title = currentQuestion.title;
                            } else if (!Ex.String().isEmpty(currentQuestion.content)) {
                                title = currentQuestion.content;
                            }
                            ShareUMeng.getInstance(mActivity).showDefault(content, title, img, target);
                        }
                    }
                    break;
                }
                // Adds the fetched comment to the adapter and redraws.
                case REQUEST_COMMENT_DETAIL: {
                    NetCommentDetail detail = Ex.T().fromJson(new Gson().toJson(r.data), NetCommentDetail.class);
                    if (detail != null && questionAdapter != null) {
                        questionAdapter.addComment(detail.comment);
                        questionAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Admin delete succeeded: the topic is removed from the adapter by questionId.
                case REQUEST_TOPIC_DETAIL_ZERO:
                    ae.a(mActivity, R.string.content_tip_operation_success);
                    if (!Ex.String().isEmpty(questionId) && questionAdapter != null) {
                        questionAdapter.removeQuestion(questionId);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int requestID, InputStream stream, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int requestID, int error, String message) {
        if (!hasLoaded) {
            if (error == 600) {
                if (questionAdapter == null) {
                    showStatus(wifiNotLayout);
                }
            } else {
                showStatus(loadFailLayout);
            }
        }
        if (listView != null) listView.stopLoadMore();
        u_2.c(TAG, "=e{" + error + "}/mesaage{" + message + "}/what{" + requestID + "}");
        ae.a(mActivity, R.string.content_tip_net_error);
        errorCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        if (action.equals(ACTION_WARN_RECEIVED)) {
            mHandler.sendEmptyMessage(MSG_WARN_RECEIVED);
        }
        if (action.equals(ACTION_WARN_CLEARED)) {
            mHandler.sendEmptyMessage(MSG_WARN_CLEARED);
        }
        if (action.equals(ACTION_QUESTION_LIST)) {
            mHandler.sendEmptyMessage(MSG_RELOAD_LIST);
        }
        if (action.equals(ACTION_REFRESH_COMMENT_NUM)) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_REFRESH_COMMENT_NUM;
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
        if (action.equals(ACTION_REFRESH_ZAN)) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_REFRESH_ZAN;
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
        if (action.equals(ACTION_REMOVE_QUESTION) && bundle != null) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_REMOVE_QUESTION;
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
        if (action.equals(ACTION_INSERT_QUESTION) && bundle != null) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_INSERT_QUESTION;
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
        if (action.equals(ACTION_INSERT_COMMENT) && bundle != null) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_INSERT_COMMENT;
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Start of the load chain; a successful response reaches showSummary, which issues the
     * remaining four requests.
     */
    final void loadStatistic() {
        request("http://app.community.example/cy/getGlobalStatistic.do", REQUEST_GLOBAL_STATISTIC, false, 103, false);
    }

    /**
     * Marks the screen as loaded and issues the four content requests, whose responses arrive
     * independently. It also re-enables sending (showStatus disables it) and shows topic and visit
     * counts in the list header.
     */
    private void showSummary(NetVpAndSizeList summary) {
        if (summary == null) {
            if (!hasLoaded) {
                showStatus(initNotLayout);
            }
        } else {
            hasLoaded = true;
            request("http://app.community.example/cy/index.do", REQUEST_TAG_QUESTION_LIST, false, 103, false);

            request("http://app.community.example/cy/getCommunityNotice.do", REQUEST_COMMUNITY_NOTICE, false, 103, false);

            request("http://app.community.example/rankList/getRankList.do", REQUEST_RANK_LIST, false, 103, false);

            request("http://app.community.example/tag/get.do", REQUEST_TAG_LIST, false, 103, false);

            sendText.setEnabled(true);
            StringBuffer buffer = new StringBuffer();
            buffer.append("  话题数：" + summary.topicCount);
            buffer.append("  访问数：" + summary.pv);
            if (buffer.toString().length() != 0) {
                listView.setExtContent(buffer.toString());
            }
        }
    }

    /**
     * A null list only stops the footer. An empty list marks the list as having no more items and,
     * on page 1, clears the adapter without advancing pageIndex. Otherwise it creates the adapter,
     * inserts one item, or appends a page, then advances pageIndex if needRefresh was set.
     * Example: load-more sets needRefresh, page 2 returns five topics, and pageIndex becomes 3.
     */
    private void showQuestions(List<NetQuestion> net, String ip, boolean isInsertOne) {
        if (net == null) {
            listView.stopLoadMore();
        } else {
            if (net.size() == 0) {
                listView.noMoreForShow();
                if (pageIndex == 1 && questionAdapter != null) {
                    questionAdapter.clear();
                    questionAdapter.notifyDataSetChanged();
                }
                return;
            } else {
                if (questionAdapter == null || needNewAdapter) {
                    questionAdapter = new QuestionAdapter(mActivity, net, ip);
                    questionAdapter.setClickListener(this);
                    listView.setAdapter(questionAdapter);
                    needNewAdapter = false;
                } else {
                    // When the footer already reports state 3 the list stays in its no-more state;
                    // otherwise the load-more spinner is stopped.
                    if (listView.getFootView().getState() == 3) {
                        listView.noMoreForShow();
                    } else {
                        listView.stopLoadMore();
                    }

                    if (isInsertOne && net.size() == 1) {
                        int position = questionAdapter.insertQuestion(net.get(0));
                        questionAdapter.notifyDataSetChanged();

                        u_2.c(TAG, " loadContent position = " + position);
                        listView.setSelection(position);
                    } else {
                        questionAdapter.addQuestions(net);
                        // Posting a message rather than calling notifyDataSetChanged here defers
                        // the redraw until after the current callback returns.
                        mHandler.sendEmptyMessage(MSG_REFRESH_ADAPTER);
                    }
                }

                if (needRefresh) {
                    pageIndex++;
                    needRefresh = false;
                }
            }
        }
    }

    /**
     * Prepends an "all" chip (id "0") to the list it receives, then rebuilds the chips. The first
     * chip is highlighted, and a later chip whose name equals tagName re-highlights itself,
     * because selectTag resets every earlier chip. With tagName "" no name matches, so "all" stays
     * selected.
     */
    private void showTags(List<NetTag> net) {
        if (net != null) {
            NetTag netTag = new NetTag();
            netTag.id = "0";
            netTag.tagName = Ex.Android(mContext).getString(R.string.layout_all);
            net.add(0, netTag);

            tagFlowLayout.removeAllViews();

            View tagView;
            int size = net.size();
            for (int index = 0; index < size; index++) {
                final NetTag tag = net.get(index);
                tagView = createTagView(tag.tagName);

                if (index == 0) {
                    selectTag(tagView);
                }
                if (tagName.equals(tag.tagName)) {
                    selectTag(tagView);
                }

                tagView.setTag(tag);
                // A chip click maps the "all" label to "" and resets errorCount, paging and the
                // header lists. It then restarts the chain through loadStatistic, which also
                // refetches the tags; because tagName is kept, the rebuilt chips restore the
                // selection.
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NetTag netTag = (NetTag) v.getTag();
                        tagName = netTag.tagName;

                        String all = Ex.Android(mContext).getString(R.string.layout_all);
                        if (tagName.equals(all)) {
                            tagName = "";
                        }
                        selectTag(v);

                        errorCount = 0;

                        listView.setPullLoadEnable(new IXListViewLoadMore() {
                            @Override
                            public void onLoadMore() {
                                needRefresh = true;

                                if (questionAdapter != null && questionAdapter.getCount() > 0) {
                                    int count = questionAdapter.getCount();
                                    NetQuestion lastQuestion = (NetQuestion) questionAdapter.getItem(count - 1);
                                    if (lastQuestion != null) {
                                        lastUpdateTime = lastQuestion.updateTime;

                                        if (lastQuestion.isTop == 1) {
                                            lastTopId = lastQuestion.id;
                                        } else {
                                            lastTopId = "";
                                        }
                                    } else {
                                        lastUpdateTime = 0;
                                        lastTopId = "";
                                    }
                                }

                                request("http://app.community.example/cy/index.do", REQUEST_TAG_QUESTION_LIST, false, 103, false);
                            }
                        });


                        pageIndex = 1;
                        needRefresh = true;
                        lastUpdateTime = 0;
                        lastTopId = "";

                        if (questionAdapter != null) questionAdapter.clear();
                        if (noticeAdapter != null) noticeAdapter.clear();

                        if (peopleContainer != null && peopleContainer.getChildCount() > 0) {
                            peopleContainer.removeAllViews();
                        }

                        listView.setPullLoadEnable(new IXListViewLoadMore() {
                            @Override
                            public void onLoadMore() {
                                needRefresh = true;

                                if (questionAdapter != null && questionAdapter.getCount() > 0) {
                                    int count = questionAdapter.getCount();
                                    NetQuestion lastQuestion = (NetQuestion) questionAdapter.getItem(count - 1);
                                    if (lastQuestion != null) {
                                        lastUpdateTime = lastQuestion.updateTime;

                                        if (lastQuestion.isTop == 1) {
                                            lastTopId = lastQuestion.id;
                                        } else {
                                            lastTopId = "";
                                        }
                                    } else {
                                        lastUpdateTime = 0;
                                        lastTopId = "";
                                    }
                                }

                                request("http://app.community.example/cy/index.do", REQUEST_TAG_QUESTION_LIST, false, 103, false);
                            }
                        });

                        loadStatistic();

                        listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));

                        Ex.Perference(mContext).putLong("config_pre_tag_question_list_refresh_time", System.currentTimeMillis());
                    }
                });
                tagViews.add(tagView);
                tagFlowLayout.addView(tagView);
            }
        }
    }

    /**
     * Appends one row per ranked person to peopleContainer rather than replacing rows, so callers
     * empty the container before a reload. Each avatar shows a placeholder and loads ip +
     * head_img_url only when both parts are non-empty.
     */
    private void showPeople(List<NetPeople> people, String ip) {
        if (people != null && people.size() != 0) {
            int size = people.size();
            View peopleView;
            ImageView icon;
            TextView score;
            for (int index = 0; index < size; index++) {
                final NetPeople net = people.get(index);
                peopleView = LayoutInflater.from(mContext).inflate(R.layout.item_iip_people_listview, null);
                icon = (ImageView) Ex.Android(mContext).findView(peopleView, R.id.iipl_ri_icon);
                score = (TextView) Ex.Android(mContext).findView(peopleView, R.id.iipl_tv_zan);

                net.dealNull();
                score.setText(net.score + "赞");

                icon.setImageResource(R.drawable.avatar_wd_admin);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Ex.Activity(mContext).launch(PeopleActivity.class);
                    }
                });
                if (!Ex.String().isEmpty(ip) && !Ex.String().isEmpty(net.userInfo.head_img_url)) {
                    String url = ImageUrlBuilder.getInstance().build(ip + net.userInfo.head_img_url);
                    u_2.c(TAG, url);
                    AbImageLoader.getInstance(mActivity).display(icon, url);
                }
                peopleContainer.addView(peopleView);
            }
        }
    }

    /**
     * An empty or null list leaves the previous notice adapter in place; a non-empty one replaces
     * it.
     */
    private void showNotices(List<NetQuestion> notices) {
        if (notices != null && notices.size() != 0) {
            noticeAdapter = new QNoticeAdapter(mActivity, notices);
            noticeListView.setAdapter(noticeAdapter);
        }
    }

    /**
     * Creates a chip in the unselected style; selectTag applies the same colour and border when it
     * deselects, so the two must stay in step.
     */
    private View createTagView(String v) {
        View tagView = LayoutInflater.from(mContext).inflate(R.layout.public_textview, null);
        TextView text = (TextView) tagView.findViewById(R.id.pub_tv_item);
        text.setTextSize(13f);
        text.setPadding(Ex.T().dip2px(mContext, 13f), Ex.T().dip2px(mContext, 2f), Ex.T().dip2px(mContext, 13f), Ex.T().dip2px(mContext, 2f));
        text.setBackgroundResource(R.drawable.shape_button_tag_8781bd_border);
        text.setTextColor(Ex.Android(mContext).getResources().getColor(R.color.kl_8781bd));
        text.setText(v);
        return tagView;
    }

    /**
     * Hides all three header panels before showing the given one, so exactly one stays visible.
     */
    private void showPanel(View panel) {
        questionLayout.setVisibility(View.GONE);
        noticeLayout.setVisibility(View.GONE);
        peopleLayout.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Resets every chip in tagViews to the unselected look, then gives the given view the filled
     * background with white text.
     */
    private void selectTag(View v) {
        int size = tagViews.size();
        TextView bg;
        for (int index = 0; index < size; index++) {
            bg = (TextView) tagViews.get(index).findViewById(R.id.pub_tv_item);
            bg.setTextColor(Ex.Android(mContext).getResources().getColor(R.color.kl_8781bd));
            bg.setBackgroundResource(R.drawable.shape_button_tag_8781bd_border);
        }

        TextView bg2 = (TextView) v.findViewById(R.id.pub_tv_item);
        bg2.setTextColor(Ex.Android(mContext).getResources().getColor(R.color.white));
        bg2.setBackgroundResource(R.drawable.shape_button_tag_8781bd);
    }

    /**
     * Position 0 is the header, so this scrolls back to the top of the whole list.
     */
    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * Shows one status panel inside the overlay and disables sending until showSummary enables it
     * again.
     */
    private void showStatus(RelativeLayout net) {
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        net.setVisibility(View.VISIBLE);
        sendText.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
