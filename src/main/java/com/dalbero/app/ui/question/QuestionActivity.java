/*
 * Runs the community feed screen: a pull-to-refresh topic list whose header holds tag filters, a
 * people ranking and notices, a left side menu, and per-topic actions such as praise, comment,
 * share, follow, collect, block and delete. Every server call goes through request() with a
 * REQUEST_* code; onStart builds that call's parameters from the current* and cursor fields,
 * onSuccess unwraps the Result envelope and routes by code, and onError shows a failure state.
 * loadData requests the global statistic, and its success fires the topic list, notice, rank and
 * tag requests, which make up one header load cycle. Click handlers must store the target ids and
 * views in fields before calling request(), because onStart and onSuccess read them from there.
 * Otto bus events from other screens update the same QuestionAdapter in place.
 */
package com.dalbero.app.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.CommentAddedEvent;
import com.dalbero.app.event.NewTopicEvent;
import com.dalbero.app.event.RefreshAdapterEvent;
import com.dalbero.app.event.ShieldTopicEvent;
import com.dalbero.app.event.TopicPraisedEvent;
import com.dalbero.app.event.TopicUpdateEvent;
import com.dalbero.app.event.WarnChangedEvent;
import com.dalbero.app.adapter.QNoticeAdapter;
import com.dalbero.app.adapter.QPeopleAdapter;
import com.dalbero.app.adapter.QuestionAdapter;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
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
import com.dalbero.app.ui.pub.SendActivity;
import com.dalbero.app.ui.search.SearchActivity;
import com.dalbero.app.ui.search.SearchResultActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the title bar, bottom buttons, header "more" links, list rows and
 * the operation dialog, so onClick tells them apart only by view id.
 */
public class QuestionActivity extends KLBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    // global

    public static final String LOG_TAG = QuestionActivity.class.getSimpleName();

    /**
     * Codes passed as what to request(); onStart picks the parameters and onSuccess the handler by
     * this value, so each code must stay distinct.
     */
    private static final int REQUEST_TOPIC_LIST = 0;

    private static final int REQUEST_PRAISE_TOPIC = 1;

    private static final int REQUEST_PRAISE_COMMENT = 2;

    private static final int REQUEST_GLOBAL_STATISTIC = 3;

    private static final int REQUEST_TOPIC_DETAIL = 4;

    private static final int REQUEST_COMMUNITY_NOTICE = 5;

    private static final int REQUEST_TAG_LIST = 6;

    private static final int REQUEST_ATTENTION_ADD = 7;

    private static final int REQUEST_ATTENTION_DELETE = 8;

    private static final int REQUEST_CHECK_OPERATION = 9;

    private static final int REQUEST_COLLECTION_ADD = 10;

    private static final int REQUEST_COLLECTION_DELETE = 11;

    private static final int REQUEST_JOIN_BLACK_LIST = 12;

    private static final int REQUEST_SHIELD_TOPIC = 13;

    private static final int REQUEST_TOPIC_DETAIL_NOTICE = 14;

    private static final int REQUEST_RANK_LIST = 15;

    private static final int REQUEST_SHARE_CONTENT = 16;

    private static final int REQUEST_COMMENT_DETAIL = 17;

    private static final int REQUEST_DELETE_TOPIC = 18;

    // ui

    @ViewInject(R.id.pub_tv_warn)
    private TextView warnText;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    /**
     * The inflated top header (tags, people, notices) is added as this list's header view, and its
     * pull header and footer drive refresh and load-more.
     */
    @ViewInject(R.id.aq_plv_content)
    XListView contentListView;

    @ViewInject(R.id.aq_tv_me)
    private TextView meText;

    @ViewInject(R.id.aq_tv_send)
    private TextView sendText;

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;

    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailedLayout;

    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiFailedLayout;

    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;

    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initFailedLayout;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailedText;

    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiFailedText;

    @ViewInject(R.id.pub_tv_find_not)
    private TextView emptyText;

    @ViewInject(R.id.pub_tv_init_not)
    private TextView initFailedText;

    /**
     * Three header sections that share one slot; showHeaderSection keeps exactly one of them
     * visible.
     */
    private LinearLayout questionHeaderLayout;

    private LinearLayout peopleHeaderLayout;

    private LinearLayout noticeHeaderLayout;

    private TextView questionMoreText;

    private TextView peopleMoreText;

    private TextView noticeMoreText;

    /**
     * Rebuilt by showTags on each tag response, with a synthetic "all" tag first.
     */
    private FlowLayout tagFlowLayout;

    /**
     * showPeople only appends rows here, so refresh and tag switches empty it first to avoid
     * duplicates.
     */
    LinearLayout peopleContainer;

    /**
     * Shows notices through noticeAdapter, which showNotices replaces.
     */
    private ListView noticeListView;

    private SlidingMenu slidingMenu;

    // cursor data

    private List<View> tagViews = new ArrayList<View>();

    // model data

    QuestionAdapter questionAdapter;

    /**
     * Replaced only when a non-empty notice list arrives; refresh and tag switches clear it.
     */
    QNoticeAdapter noticeAdapter;

    private QPeopleAdapter peopleAdapter;

    /**
     * Set true by the first successful statistic and never reset in this class; while it is false,
     * onError covers the screen with a failure layout.
     */
    private boolean isHeaderLoaded;

    /**
     * Successes counted within the current header cycle; onRefresh refuses to start while this is
     * above 1, and onError and tag clicks set it back to 0.
     */
    int loadCycleCount;

    /**
     * 1-based page of the topic feed sent with REQUEST_TOPIC_LIST (and REQUEST_RANK_LIST); it
     * advances only when showTopicList gets a non-empty page while isPageAdvancePending is set.
     */
    int pageNumber = 1;

    /**
     * Cursor sent with the next topic page: the updateTime of the last item shown, or 0 on a fresh
     * load.
     */
    long lastUpdateTime = 0;

    /**
     * Id of the last item shown when that item is pinned (isTop 1), otherwise empty; sent together
     * with lastUpdateTime.
     */
    String lastTopTopicId = "";

    /**
     * Set before each page request and cleared once a non-empty page advances pageNumber;
     * single-topic inserts clear it first so they do not move the page.
     */
    boolean isPageAdvancePending;

    /**
     * When true, the next non-empty topic list builds a new QuestionAdapter instead of merging; it
     * is reset to false right after.
     */
    private boolean needNewAdapter;

    /**
     * Target ids for the most recent click; onStart reads them when the request starts, so a later
     * click overwrites what earlier actions will use.
     */
    private String currentTopicId;

    private String currentUserId;

    private String currentCommentId;

    /**
     * Tag filter sent with the topic list; an empty string stands for the "all" tag.
     */
    String currentTagName;

    /**
     * Topic chosen by the last management or share click; CHECK_OPERATION reads its author's
     * is_master and SHARE_CONTENT its type, title and pictures.
     */
    private NetQuestion currentQuestion;

    /**
     * Praise views from the last praise click; the matching onSuccess case parses, increments and
     * rewrites their text.
     */
    private TextView currentCommentPraiseView;

    private TextView currentTopicPraiseView;

    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    protected String[] getPermissions() {
        // Returns an empty array, so this screen lists no permissions.
        return new String[0];
    }

    @Override
    protected void initListeners() {
        // Registers this activity as both the network and receiver callback, so onStart, onSuccess
        // and onError below serve every request() made here.
        setCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // The side menu wraps the activity content and shows activity_main_left; the aq_tv_me
        // button toggles it and dispatchKeyEvent closes it on back.
        slidingMenu = new SlidingMenu(mActivity);
        // 它可以让菜单是向右划出还是左划出
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);// 阴影宽度
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 菜单距离屏幕另一侧的距离
        slidingMenu.setFadeDegree(0.35f);// 淡入淡出效果
        slidingMenu.attachToActivity(mActivity, 0);
        // 设置当前滑动菜单布局
        slidingMenu.setMenu(R.layout.activity_main_left);
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
            }

            @Override
            public void onScroll() {
            }
        });
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_community), true);
        titleBar.getExt().setOnClickListener(this);
        titleBar.getTitle().setOnClickListener(this);
        meText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        emptyText.setOnClickListener(this);
        wifiFailedText.setOnClickListener(this);
        initFailedText.setOnClickListener(this);
        // The header is inflated without a parent and its parts are looked up before it is
        // attached to the list, so the click wiring below works on the detached tree.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_aq_question_top_listview,
                null);
        questionHeaderLayout = Ex.Android(mContext).getViewHolder(headerView, R.id.ifq_ll_question);
        peopleHeaderLayout = Ex.Android(mContext).getViewHolder(headerView, R.id.ifp_ll_people);
        noticeHeaderLayout = Ex.Android(mContext).getViewHolder(headerView, R.id.ifn_ll_notice);
        questionMoreText = Ex.Android(mContext).getViewHolder(headerView, R.id.iiq_tv_next);
        peopleMoreText = Ex.Android(mContext).getViewHolder(headerView, R.id.iip_tv_next);
        noticeMoreText = Ex.Android(mContext).getViewHolder(headerView, R.id.iin_tv_next);
        tagFlowLayout = Ex.Android(mContext).getViewHolder(headerView, R.id.iiq_fl_content);
        peopleContainer = Ex.Android(mContext).getViewHolder(headerView, R.id.iip_ll_content);
        noticeListView = Ex.Android(mContext).getViewHolder(headerView, R.id.iin_lv_content);
        noticeMoreText.setOnClickListener(this);
        peopleMoreText.setOnClickListener(this);
        questionMoreText.setOnClickListener(this);
        loadFailedText.setOnClickListener(this);
        // Last saved refresh time; 0, meaning nothing was stored yet, falls back to now so the
        // pull header never shows an empty stamp.
        Long configRefreshTime = Ex.Perference(mContext).getLong(
                "config_pre_tag_question_list_refresh_time");
        configRefreshTime = configRefreshTime == 0 ? System.currentTimeMillis() : configRefreshTime;
        contentListView.addHeaderView(headerView);
        // The list starts with only the header; showTopicList attaches a QuestionAdapter when the
        // first non-empty page arrives.
        contentListView.setAdapter(null);
        contentListView.setRefreshTime(TimeFormatter.getInstance().format(configRefreshTime,
                "MM-dd HH:mm"));
        // Load-more takes the cursor from the last row: if that row has updateTime 5000 and isTop
        // 0, the next request sends 5000 and an empty pinned id; if the adapter is empty the
        // cursor is left as it was.
        contentListView.setPullLoadEnable(new IXListViewLoadMore() {

            @Override
            public void onLoadMore() {
                isPageAdvancePending = true;
                if (questionAdapter != null) {
                    int adapterCount = questionAdapter.getCount();
                    if (adapterCount > 0) {
                        NetQuestion item = (NetQuestion) questionAdapter.getItem(adapterCount - 1);
                        // A null last item resets the cursor to the start rather than sending
                        // stale values.
                        if (item != null) { // item可能为空
                            lastUpdateTime = item.updateTime;
                            if (item.isTop == 1) {
                                lastTopTopicId = item.id;
                            } else {
                                lastTopTopicId = "";
                            }
                        } else {
                            lastUpdateTime = 0;
                            lastTopTopicId = "";
                        }
                    }
                }
                // The cursor fields are set above because onStart reads them when this request
                // starts.
                request("http://api.example/cy/index.do",
                        REQUEST_TOPIC_LIST, false,
                        103, false);
            }
        });
        contentListView.setPullRefreshEnable(new IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                // Refuses a refresh while a header cycle is under way: after the second of its
                // five successes the count is 2 to 4, so only the pull spinner is stopped.
                if (loadCycleCount > 1) {
                    contentListView.stopRefresh(TimeFormatter.getInstance().format(
                            System.currentTimeMillis(), "MM-dd HH:mm"));
                    return;
                }
                // A refresh restarts the feed at page 1 with an empty cursor and clears the
                // notices and people rows, since their handlers only add data.
                pageNumber = 1;

                isPageAdvancePending = true;
                lastUpdateTime = 0;
                lastTopTopicId = "";
                if (questionAdapter != null) {
                    questionAdapter.clear();
                }
                if (noticeAdapter != null) {
                    noticeAdapter.clear();
                }
                if (peopleContainer != null && peopleContainer.getChildCount() > 0) {
                    peopleContainer.removeAllViews();
                }
                // Installs a fresh load-more listener with the same cursor logic as the one set in
                // initView.
                contentListView.setPullLoadEnable(new IXListViewLoadMore() {

                    @Override
                    public void onLoadMore() {
                        isPageAdvancePending = true;

                        if (questionAdapter != null) {
                            int adapterCount = questionAdapter.getCount();
                            if (adapterCount > 0) {
                                NetQuestion item = (NetQuestion) questionAdapter.getItem(adapterCount - 1);
                                if (item != null) { // item可能为空
                                    lastUpdateTime = item.updateTime;
                                    if (item.isTop == 1) {
                                        lastTopTopicId = item.id;
                                    } else {
                                        lastTopTopicId = "";
                                    }
                                } else {
                                    lastUpdateTime = 0;
                                    lastTopTopicId = "";
                                }
                            }
                        }

                        request("http://api.example/cy/index.do",
                                REQUEST_TOPIC_LIST, false,
                                103, false);
                    }
                });
                // Reloads the whole header through the statistic, whose success re-requests the
                // topic list, notices, ranking and tags.
                requestGlobalStatistic();
                contentListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(),
                        "MM-dd HH:mm"));
                // Saves the refresh time so the next launch shows it in the pull header.
                Ex.Perference(mContext)
                        .putLong("config_pre_tag_question_list_refresh_time",
                                System.currentTimeMillis());
            }
        });
    }

    @Override
    protected void loadData() {
        // The warn label shows when either warn flag of the signed-in user is set;
        // onWarnStateEvent repeats this check when the flags change.
        if (KLApplication.getAdminUser().mIsWarnNotice || KLApplication.getAdminUser().mIsWarnReceive) {

            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }
        // Also used by the retry texts in onClick, so a retry drops any tag filter and restarts
        // the header cycle from the statistic.
        isPageAdvancePending = true;
        currentTagName = "";
        requestGlobalStatistic();
    }

    @Override
    protected void handleMessage(int what, Message msg) {
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps only show a toast, which also keeps duplicate requests from being
        // sent.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(mActivity);
        switch (v.getId()) {
            case R.id.pub_tv_title: {
                scrollToTop();
            }
                break;
            case R.id.pub_tv_ext: {
                Bundle bundle = new Bundle();
                bundle.putInt(SearchActivity.EXTRA_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
                Ex.Activity(mActivity).start(SearchActivity.class, bundle);
            }
                break;
            case R.id.aq_tv_me: {
                slidingMenu.toggle();
            }
                break;
            case R.id.aq_tv_send: {
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, LOG_TAG);
                    return;
                }
                Ex.Activity(mActivity).start(SendActivity.class);
            }
                break;
            // The three "more" links rotate the header: the notice link shows questions, the
            // question link shows people and the people link shows notices.
            case R.id.iin_tv_next: {
                showHeaderSection(questionHeaderLayout);
            }
                break;
            case R.id.iip_tv_next: {
                showHeaderSection(noticeHeaderLayout);
            }
                break;
            case R.id.iiq_tv_next: {
                showHeaderSection(peopleHeaderLayout);
            }
                break;
            // Row views carry their NetComment or NetQuestion as the view tag; a missing tag ends
            // the click without a request.
            case R.id.ifcl_tv_zan: { // praise comment
                NetComment netCommentTag = (NetComment) v.getTag();
                if (netCommentTag == null) {
                    return;
                }
                // The id and view are stored before request() because onStart reads the id and
                // onSuccess updates this exact view.
                currentCommentId = netCommentTag.id;
                currentCommentPraiseView = (TextView) v;
                request("http://api.example/cy/praiseComment.do",
                        REQUEST_PRAISE_COMMENT, false,
                        103, false);
            }
                break;
            case R.id.iaql_iv_mgr: { // opr center
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, LOG_TAG);
                    return;
                }
                // Stores the question, its author and its id for the operation dialog; later
                // dialog clicks reuse these fields.
                NetQuestion netQuestionTag = (NetQuestion) v.getTag();
                if (netQuestionTag == null) {
                    return;
                }
                currentQuestion = netQuestionTag;
                currentUserId = netQuestionTag.uid;
                currentTopicId = netQuestionTag.id;
                // Managing one's own topic is refused before any request.
                if (KLApplication.getAdminUser().uid.equals(currentUserId)) {
                    ToastUtils.show(mActivity, R.string.content_tip_not_oper_slef_question);
                    return;
                }
                request("http://api.example/cy/check.do",
                        REQUEST_CHECK_OPERATION, false,
                        103, false);
            }
                break;
            case R.id.iaql_tv_zan_sum: { // praise question
                NetQuestion questionTag = (NetQuestion) v.getTag();
                if (questionTag == null) {
                    return;
                }
                currentTopicId = questionTag.id;
                // The view is kept so the REQUEST_PRAISE_TOPIC success can raise its number in
                // place.
                currentTopicPraiseView = (TextView) v;
                request("http://api.example/cy/praiseTopic.do",
                        REQUEST_PRAISE_TOPIC, false,
                        103, false);
            }
                break;
            case R.id.iaql_tv_share: {
                // The tag is stored even when null, so a missing tag also clears the selection
                // that the share handler needs.
                currentQuestion = (NetQuestion) v.getTag();
                if (currentQuestion == null) {
                    return;
                }
                request("http://api.example/share/getShareContent.do",
                        REQUEST_SHARE_CONTENT, false,
                        103, false);
            }
                break;
            case R.id.iaql_tv_comment_sum: { // add comment

                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, LOG_TAG);
                    return;
                }
                NetQuestion questionTag = (NetQuestion) v.getTag();
                if (questionTag == null) {
                    return;
                }
                // Types 1 and 2 open the composer as TYPE_COMMENT, type 3 as TYPE_SHOW_IMAGE, and
                // type 4 does nothing. Each passes the topic id along.
                if (questionTag.type == NetQuestion.TYPE_QUESTION) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_COMMENT);
                    bundle.putString(SendActivity.BUNDLE_ID, questionTag.id);
                    Ex.Activity(mActivity).start(SendActivity.class, bundle);
                }
                if (questionTag.type == NetQuestion.TYPE_LOG) {
                    // no function
                }
                if (questionTag.type == NetQuestion.TYPE_SHOW_IMAGE) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_SHOW_IMAGE);
                    bundle.putString(SendActivity.BUNDLE_ID, questionTag.id);
                    Ex.Activity(mActivity).start(SendActivity.class, bundle);
                }
                if (questionTag.type == NetQuestion.TYPE_TOPIC) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_COMMENT);
                    bundle.putString(SendActivity.BUNDLE_ID, questionTag.id);
                    Ex.Activity(mActivity).start(SendActivity.class, bundle);
                }
            }
                break;
            // Each retry text reruns loadData, which restarts the header cycle from the statistic.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                loadData();
                break;
            // The empty-state text closes the screen instead of retrying.
            case R.id.pub_tv_find_not:
                mActivity.finish();
                break;
            case R.id.wod_tv_admin_delete: {
                // The operation dialog is closed first and a confirmation dialog follows; deletion
                // uses the topic id stored by the last management click.
                KLOperationDialog.getInstance(mActivity).dismiss();
                KLDialog.getInstance(mActivity).showConfirm("确定要删除吗？", new KLDialogCallback() {

                    @Override
                    public void onResult(int confirmStatus) {
                        // Only a confirm sends the delete; the dialog is dismissed either way.
                        if (confirmStatus == CONFIRM) {
                            request("http://api.example/cy/deleteTopic.do",
                                    REQUEST_DELETE_TOPIC, false,
                                    103, false);
                        }
                        KLDialog.getInstance(mActivity).dismiss();
                    }
                });
            }
                break;
            case R.id.wod_tv_collection: {
                if (currentTopicId == null) {
                    return;
                }
                TextView textView = (TextView) v;
                // The dialog label decides the call: the plain collect text sends an add, any
                // other text (the cancel label set from isCollected) sends a delete.
                if (textView.getText().toString()
                        .equals(Ex.Android(mContext).string(R.string.layout_collection))) {
                    request("http://api.example/collection/add.do",
                            REQUEST_COLLECTION_ADD, false,
                            103, false);
                } else {
                    request("http://api.example/collection/delete.do",
                            REQUEST_COLLECTION_DELETE, false,
                            103, false);
                }
            }
                break;
            case R.id.wod_tv_attention: {
                if (currentUserId == null) {
                    return;
                }
                TextView textView = (TextView) v;
                // Same label rule as collection: the plain attention text adds a follow, the
                // cancel label from isConcern removes it.
                if (textView.getText().toString()
                        .equals(Ex.Android(mContext).string(R.string.layout_attention))) {
                    request("http://api.example/concern/add.do",
                            REQUEST_ATTENTION_ADD, false,
                            103, false);
                } else {
                    request("http://api.example/concern/delete.do",
                            REQUEST_ATTENTION_DELETE, false,
                            103, false);
                }
            }
                break;
            case R.id.wod_tv_shielding: {
                if (currentTopicId == null) {
                    return;
                }
                // On success the topic is also removed from the feed by currentTopicId.
                request("http://api.example/forbidden/insertForbiddenTopic.do",
                        REQUEST_SHIELD_TOPIC, false,
                        103, false);
            }
                break;
            case R.id.wod_tv_join_list: {
                if (currentUserId == null) {
                    return;
                }
                request("http://api.example/new/cy/black.do",
                        REQUEST_JOIN_BLACK_LIST, false,
                        103, false);
            }
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Each case reads the current fields at call time, so they must hold the intended target
        // before request() runs.
        switch (what) {
            case REQUEST_TOPIC_LIST:
                // Sends the tag filter and the page cursor; an empty tag name means all topics.
                return MgrNet.getQuestionNet().buildTagPageCursorParams(mContext, currentTagName, pageNumber, lastUpdateTime,
                        lastTopTopicId);
            case REQUEST_PRAISE_TOPIC:
                return MgrNet.getQuestionNet().buildTopicTypeOneParams(mContext, currentTopicId);
            case REQUEST_TOPIC_DETAIL_NOTICE:
            case REQUEST_TOPIC_DETAIL:
                return MgrNet.getQuestionNet().buildIdParams(mContext, currentTopicId);
            case REQUEST_PRAISE_COMMENT:
                return MgrNet.getCommentNet().buildCommentTypeParams(mContext, currentCommentId, 2);
            case REQUEST_GLOBAL_STATISTIC:
                return MgrNet.getQuestionNet().buildBaseParams(mContext);
            case REQUEST_COMMUNITY_NOTICE:
                return MgrNet.getQuestionNet().buildMemberParams(mContext);
            case REQUEST_TAG_LIST:
                return MgrNet.getTagNet().buildCategoryPageParams(mContext, 1, 1, 8);
            case REQUEST_ATTENTION_ADD:
                return MgrNet.getUserNet().buildConcernParams(mContext, currentUserId);
            case REQUEST_ATTENTION_DELETE:
                return MgrNet.getUserNet().buildConcernCheckParams(mContext, currentUserId);
            case REQUEST_CHECK_OPERATION:
                return MgrNet.getUserNet().buildTopicTargetParams(mContext, currentUserId, currentTopicId);
            case REQUEST_COLLECTION_ADD:
                return MgrNet.getUserNet().buildCollectionParams(mContext, currentTopicId, 1);
            case REQUEST_COLLECTION_DELETE:
                return MgrNet.getUserNet().buildCollectionDeleteParams(mContext, currentTopicId);
            case REQUEST_JOIN_BLACK_LIST:
                return MgrNet.getUserNet().buildBlackParams(mContext, currentUserId);
            case REQUEST_SHIELD_TOPIC:
                return MgrNet.getQuestionNet().buildTopicOnlyParams(mContext, currentTopicId);
            case REQUEST_RANK_LIST:
                // The ranking page uses the same pageNumber as the feed, so it follows the feed's
                // page at that moment.
                return MgrNet.getUserNet().buildPageParams(mContext, pageNumber);
            case REQUEST_SHARE_CONTENT:
                return MgrNet.getKLAppNet().buildBareParams(mContext);
            case REQUEST_COMMENT_DETAIL:
                return MgrNet.getCommentNet().buildIdParams(mContext, currentCommentId);
            case REQUEST_DELETE_TOPIC:
                return MgrNet.getAdminNet().buildTopicParams(mContext, currentTopicId);
        }
        // Codes with no case here get a null parameter map.
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFromCache) {
        LogUtils.debug(LOG_TAG, result);
        switch (what) {
            case REQUEST_TOPIC_LIST:
            case REQUEST_GLOBAL_STATISTIC:
            case REQUEST_COMMUNITY_NOTICE:
            case REQUEST_TAG_LIST:
            case REQUEST_RANK_LIST:
                // Every success of these five requests counts, even an empty body or a non-zero
                // status, because this runs before those checks. One full header cycle is five
                // successes (statistic, topic list, notices, rank, tags), so the count goes 1..5
                // and wraps to 0. Load-more successes are not part of a cycle and do not count.
                if (what == REQUEST_TOPIC_LIST && pageNumber > 1) break;
                loadCycleCount++;
                if (loadCycleCount == 5) {
                    loadCycleCount = 0;
                }
                break;
        }
        // An empty body ends here with a toast, after the cycle count above has already been
        // updated.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        // Status 0 is the only success; anything else logs, shows the server message, and for the
        // topic list shows the empty layout.
        Result rs = Ex.T().getString2Cls(result, Result.class);
        if (rs == null || rs.status != 0) {
            if (rs == null) {
                LogUtils.debug(LOG_TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(LOG_TAG, " ====> 操作失败：status:{" + rs.status + "}/message:{" + rs.message + "}");
                ToastUtils.show(mActivity, rs.message);
            }
            switch (what) {
                case REQUEST_TOPIC_LIST:
                    showStateLayout(emptyLayout);
                    break;
            }
            return;
        }
        // Any successful envelope hides the full-screen state overlay shown by showStateLayout.
        refreshLayout.setVisibility(View.GONE);
        switch (what) {
            case REQUEST_TOPIC_LIST: {
                NetQuestionList ques = Ex.T()
                        .getString2Cls(new Gson().toJson(rs.data), NetQuestionList.class);
                if (ques != null) {
                    showTopicList(ques.topicList, ques.picIp, false);
                }
            }
                break;
            case REQUEST_PRAISE_TOPIC: {
                ToastUtils.show(mActivity, R.string.content_tip_zan_success);
                // The shown count is parsed, raised by one and written back, e.g. "12" becomes
                // "13"; the text must be a plain integer for Integer.parseInt, and the tagged
                // topic's praise field is raised too so a redrawn row keeps the new count.
                int zanCount = Integer.parseInt(currentTopicPraiseView.getText().toString());
                zanCount++;
                currentTopicPraiseView.setText(zanCount + "");
                NetQuestion questionTag = (NetQuestion) currentTopicPraiseView.getTag();
                questionTag.praise++;
            }
                break;
            case REQUEST_PRAISE_COMMENT: {
                ToastUtils.show(mActivity, R.string.content_tip_zan_success);
                int zanCount = Integer.parseInt(currentCommentPraiseView.getText().toString());
                zanCount++;
                currentCommentPraiseView.setText(zanCount + "");
                NetComment commTag = (NetComment) currentCommentPraiseView.getTag();
                commTag.praise++;
            }
                break;
            case REQUEST_GLOBAL_STATISTIC: {
                NetVpAndSizeList vsList = Ex.T().getString2Cls(new Gson().toJson(rs.data), NetVpAndSizeList.class);
                if (vsList != null) {
                    showTopicStatistics(vsList);
                }
            }
                break;
            case REQUEST_COMMUNITY_NOTICE: { // notice
                NetQuestionList notice = Ex.T().getString2Cls(new Gson().toJson(rs.data),
                        NetQuestionList.class);
                if (notice != null) {
                    showNotices(notice.topicList);
                }
            }
                break;
            case REQUEST_TAG_LIST: {
                NetTagName tagName = Ex.T().getString2Cls(new Gson().toJson(rs.data), NetTagName.class);
                if (tagName != null) {
                    showTags(tagName.tagList);
                }
            }
                break;
            case REQUEST_ATTENTION_ADD: {
                ToastUtils.show(mActivity, R.string.content_tip_attention_success);
                KLOperationDialog.getInstance(mActivity).dismiss();
            }
                break;
            case REQUEST_ATTENTION_DELETE: {
                ToastUtils.show(mActivity, R.string.content_tip_attention_cannel_success);
                KLOperationDialog.getInstance(mActivity).dismiss();
            }
                break;
            case REQUEST_CHECK_OPERATION: { // oper
                NetOperMgr oper = Ex.T().getString2Cls(new Gson().toJson(rs.data), NetOperMgr.class);
                if (oper != null) {
                    // The dialog sends its clicks back to onClick, where the wod_tv_* cases act on
                    // the ids stored by the management click.
                    KLOperationDialog.getInstance(mActivity).show().setOnClickListener((View.OnClickListener) this);
                    String attentionText = Ex.Android(mContext).string(R.string.layout_attention);
                    String collectionText = Ex.Android(mContext).string(R.string.layout_collection);
                    // A value of 1 swaps in the cancel labels, which the collection and attention
                    // clicks later compare against.
                    if (oper.isConcern == 1) {
                        attentionText = Ex.Android(mContext).string(R.string.layout_attention_cannel);
                    }
                    if (oper.isCollected == 1) {
                        collectionText = Ex.Android(mContext).string(R.string.layout_collection_cannel);
                    }
                    KLOperationDialog.getInstance(mActivity).setItemTexts(attentionText, null, collectionText, null);
                    // When the author's is_master is 2 the dialog shows its first and third items,
                    // otherwise its second, third and fourth.
                    if (currentQuestion.userInfo.is_master == 2) {
                        KLOperationDialog.getInstance(mActivity).setItemsVisible(true, false, true, false);
                    } else {
                        KLOperationDialog.getInstance(mActivity).setItemsVisible(false, true, true, true);
                    }
                    // Admin items are added only for users whose mIsAdmin is 1.
                    if (KLApplication.getAdminUser().mIsAdmin == 1) {
                        KLOperationDialog.getInstance(mActivity).setAdminVisible(true);
                    }
                }
            }
                break;
            case REQUEST_COLLECTION_ADD: {
                ToastUtils.show(mActivity, R.string.content_tip_collection_success);
                KLOperationDialog.getInstance(mActivity).dismiss();
            }
                break;
            case REQUEST_COLLECTION_DELETE: {
                ToastUtils.show(mActivity, R.string.content_tip_collection_cannel_success);
                KLOperationDialog.getInstance(mActivity).dismiss();
            }
                break;
            case REQUEST_JOIN_BLACK_LIST: {
                ToastUtils.show(mActivity, R.string.content_tip_join_black_list_success);
                KLOperationDialog.getInstance(mActivity).dismiss();
            }
                break;
            case REQUEST_SHIELD_TOPIC: { // choose: black topic
                ToastUtils.show(mActivity, R.string.content_tip_cshielding_success);
                KLOperationDialog.getInstance(mActivity).dismiss();
                // The shielded topic is removed locally, so the list updates without a reload.
                if (!Ex.String().isEmpty(currentTopicId) && questionAdapter != null) {
                    questionAdapter.removeQuestion(currentTopicId);
                }
            }
                break;
            case REQUEST_TOPIC_DETAIL: { // detail
                NetQuestionDetail detail = Ex.T().getString2Cls(new Gson().toJson(rs.data),
                        NetQuestionDetail.class);
                // Notice topics are skipped; the detail is shown as a one-item list with page
                // advance cleared so pageNumber stays put.
                if (detail != null && detail.topic.isNotice != 1) {
                    List<NetQuestion> topicList = new ArrayList<NetQuestion>();
                    topicList.add(detail.topic);
                    isPageAdvancePending = false;
                    showTopicList(topicList, detail.picIp, false);
                }
            }
                break;
            case REQUEST_TOPIC_DETAIL_NOTICE: { // detail
                NetQuestionDetail detail = Ex.T().getString2Cls(new Gson().toJson(rs.data),
                        NetQuestionDetail.class);
                if (detail != null && detail.topic.isNotice != 1) {
                    List<NetQuestion> topicList = new ArrayList<NetQuestion>();
                    topicList.add(detail.topic);
                    isPageAdvancePending = false;
                    // Same as the plain detail but with scroll set, so the topic is inserted and
                    // the list jumps to it.
                    showTopicList(topicList, detail.picIp, true);
                }
            }
                break;
            case REQUEST_RANK_LIST: { // rank
                NetPeopleList people = Ex.T().getString2Cls(new Gson().toJson(rs.data),
                        NetPeopleList.class);
                if (people != null) {
                    showPeople(people.rankList, people.picIp);
                }
            }
                break;
            case REQUEST_SHARE_CONTENT: { // share
                NetShareList shareList = Ex.T().getString2Cls(new Gson().toJson(rs.data),
                        NetShareList.class);
                // Nothing is built unless both the share templates and the selected topic are
                // present.
                if (shareList == null || currentQuestion == null) {
                    return;
                }
                NetShare share = shareList.community;
                // dealNull runs before the template fields are read below.
                share.dealNull();
                String title;
                String content;
                String imageUrl = share.pic;
                if (currentQuestion.type == NetQuestion.TYPE_QUESTION) {
                    content = share.qContent;
                    title = share.url2.replace("[id]", currentQuestion.id);
                }
                if (currentQuestion.type == NetQuestion.TYPE_SHOW_IMAGE) {
                    content = share.ssContent;
                    title = content.replace("[title]", currentQuestion.title);
                    title = share.url1.replace("[id]", currentQuestion.id);
                }
                if (currentQuestion.type == NetQuestion.TYPE_TOPIC) {
                    if (!Ex.String().isEmpty(currentQuestion.title)) {
                        content = share.csContent;
                        title = content.replace("[title]", currentQuestion.title);
                    } else if (!Ex.String().isEmpty(currentQuestion.content)) {
                        content = share.csContent;
                        title = content.replace("[title]", currentQuestion.content);
                    } else {
                        title = share.qContent;
                    }
                    title = share.url2.replace("[id]", currentQuestion.id);
                }
                // The topic's first picture, when it has any, replaces the template picture.
                if (!TimeFormatter.getInstance().isEmpty(currentQuestion.pic)) {
                    imageUrl = "http://res.example/" + currentQuestion.pic.get(0);
                }
                if (!Ex.String().isEmpty(currentQuestion.title)) {
                    content = currentQuestion.title;
                } else if (!Ex.String().isEmpty(currentQuestion.content)) {
                    content = currentQuestion.content;
                }
            }
                break;
            case REQUEST_COMMENT_DETAIL: { // detail
                NetCommentDetail detail = Ex.T().getString2Cls(new Gson().toJson(rs.data),
                        NetCommentDetail.class);
                if (detail != null) {
                    if (questionAdapter != null) {
                        // The loaded comment is added to its topic row and the list is redrawn.
                        questionAdapter.addComment(detail.comment);
                        questionAdapter.notifyDataSetChanged();
                    }
                }
            }
                break;
            case REQUEST_DELETE_TOPIC: { // admin oper
                ToastUtils.show(mActivity, R.string.content_tip_operation_success);
                if (!Ex.String().isEmpty(currentTopicId) && questionAdapter != null) {
                    questionAdapter.removeQuestion(currentTopicId);
                }
            }
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isFromCache) {
    }

    @Override
    public void onError(int what, int code, String msg) {
        // Full-screen failure states only appear before the first header load; later errors only
        // toast.
        if (!isHeaderLoaded) {
            // 600: connection failed
            if (code == 600) {
                // Code 600 shows the no-network state only while no feed adapter exists, so topics
                // already on screen stay visible; other codes show the load-failed state.
                if (questionAdapter == null) {
                    showStateLayout(wifiFailedLayout);
                }
            } else {
                showStateLayout(loadFailedLayout);
            }
        }
        if (contentListView != null) {
            // Stops the load-more spinner that a failed page request would otherwise leave
            // running.
            contentListView.stopLoadMore();
        }
        LogUtils.debug(LOG_TAG, "=e{" + code + "}/mesaage{" + msg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
        // Resetting the cycle count keeps an interrupted cycle from blocking pull refresh.
        loadCycleCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    final void requestGlobalStatistic() {
        // Starts a header cycle; its success runs showTopicStatistics, which sends the other four
        // requests.
        request("http://api.example/cy/getGlobalStatistic.do",
                REQUEST_GLOBAL_STATISTIC, false,
                103, false);
    }

    private void showTopicStatistics(NetVpAndSizeList vsList) {
        if (vsList == null) {
            if (!isHeaderLoaded) {
                showStateLayout(initFailedLayout);
            }
        } else {
            // Marks the header as loaded, then sends the four remaining requests of the cycle,
            // each handled by its own onSuccess case.
            isHeaderLoaded = true;
            request("http://api.example/cy/index.do",
                    REQUEST_TOPIC_LIST, false,
                    103, false);
            request("http://api.example/cy/getCommunityNotice.do",
                    REQUEST_COMMUNITY_NOTICE, false,
                    103, false);
            request("http://api.example/rankList/getRankList.do",
                    REQUEST_RANK_LIST, false,
                    103, false);
            request("http://api.example/tag/get.do",
                    REQUEST_TAG_LIST, false,
                    103, false);

            // Re-enables sending, which showStateLayout disables while a state layout is up.
            sendText.setEnabled(true);
            StringBuffer buffer = new StringBuffer();
            // With 12 topics and 340 visits the text reads "  话题数：12  访问数：340" and is shown as the
            // list's extra header line.
            buffer.append("  话题数：").append(vsList.topicCount);
            buffer.append("  访问数：").append(vsList.pv);
            if (buffer.toString().length() != 0) {
                contentListView.setExtContent(buffer.toString());
            }
        }
    }

    private void showTopicList(List<NetQuestion> netQuestion, String picIp, boolean scroll) {
        // A null list only stops the footer spinner and leaves cursor and page unchanged.
        if (netQuestion == null) {
            contentListView.stopLoadMore();
        } else if (netQuestion.size() == 0) {
            // An empty page marks the end of the feed; on page 1, after a refresh or tag switch,
            // the adapter is also emptied and redrawn.
            contentListView.noMoreForShow();
            if (pageNumber == 1 && questionAdapter != null) {
                questionAdapter.clear();
                questionAdapter.notifyDataSetChanged();
            }
        } else {
            // The first non-empty list creates the adapter with its picIp and wires its row clicks
            // to onClick; picIp is only handed over when the adapter is created.
            if (questionAdapter == null || needNewAdapter) {
                questionAdapter = new QuestionAdapter(mActivity, netQuestion, picIp);
                questionAdapter.setClickListener(this);
                contentListView.setAdapter(questionAdapter);
                needNewAdapter = false;
            } else {
                // footer STATE_NOMORE: nothing more to load
                if (contentListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    contentListView.noMoreForShow();
                } else {
                    contentListView.stopLoadMore();
                }
                // A single topic with scroll set, from a new post or a notice detail, is inserted
                // where insertItem decides and the list moves to the position it returns.
                if (scroll && netQuestion.size() == 1) {
                    int position = questionAdapter.insertItem(netQuestion.get(0));
                    questionAdapter.notifyDataSetChanged();
                    LogUtils.debug(LOG_TAG, " loadContent position = " + position);
                    contentListView.setSelection(position);
                } else {
                    // Other batches are merged and a RefreshAdapterEvent is posted, which
                    // onRefreshAdapterEvent answers by redrawing the adapter.
                    questionAdapter.mergeQuestions(netQuestion);
                    BusUtils.post(new RefreshAdapterEvent());
                }
            }
            // Example: the first load runs with page 1 and the flag set, so after showing it the
            // page is 2 and the flag is clear; the next load-more sets the flag again and moves it
            // to 3.
            if (isPageAdvancePending) {
                pageNumber++;
                isPageAdvancePending = false;
            }
        }
    }

    private void showTags(List<NetTag> netTags) {
        if (netTags != null) {
            // A synthetic "all" tag with id "0" is put at the front of the server's list, which is
            // changed in place; its label is mapped back to an empty name when clicked.
            NetTag allTag = new NetTag();
            allTag.id = "0";
            allTag.tagName = Ex.Android(mContext).string(R.string.layout_all);
            netTags.add(0, allTag);
            // Old tag views are removed before the new set is added, so repeated tag responses do
            // not stack.
            tagFlowLayout.removeAllViews();
            int size = netTags.size();
            for (int i = 0; i < size; i++) {
                final NetTag tag = netTags.get(i);
                View textView = createTagView(tag.tagName);
                // The first tag is highlighted at once; a later tag whose name equals
                // currentTagName takes over, because highlightTag resets every view in tagViews.
                if (i == 0) { // first
                    highlightTag(textView);
                }
                if (currentTagName.equals(tag.tagName)) {
                    highlightTag(textView);
                }
                textView.setTag(tag);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final NetTag pressTag = (NetTag) v.getTag();
                        // Choosing "all" sends an empty tag name, the same as the initial load in
                        // loadData.
                        currentTagName = pressTag.tagName;

                        if (currentTagName.equals(Ex.Android(mContext).string(R.string.layout_all))) {
                            currentTagName = "";
                        }
                        highlightTag(v);
                        // Reset so that a tag switch is never blocked by the refresh guard and the
                        // new cycle counts from zero.
                        loadCycleCount = 0;
                        contentListView.setPullLoadEnable(new IXListViewLoadMore() {

                            @Override
                            protected Object clone() throws CloneNotSupportedException {
                                return super.clone();
                            }

                            @Override
                            public void onLoadMore() {
                                isPageAdvancePending = true;
                                if (questionAdapter != null) {
                                    int adapterCount = questionAdapter.getCount();
                                    if (adapterCount > 0) {
                                        NetQuestion item = (NetQuestion) questionAdapter
                                                .getItem(adapterCount - 1);
                                        if (item != null) {
                                            lastUpdateTime = item.updateTime;
                                            if (item.isTop == 1) {
                                                lastTopTopicId = item.id;
                                            } else {
                                                lastTopTopicId = "";
                                            }
                                        } else {
                                            lastUpdateTime = 0;
                                            lastTopTopicId = "";
                                        }
                                    }
                                }
                                request("http://api.example/cy/index.do",
                                        REQUEST_TOPIC_LIST, false,
                                        103, false);
                            }
                        });

                        // A new tag restarts the feed at page 1 with an empty cursor and clears
                        // the header lists, as pull refresh does.
                        pageNumber = 1;

                        isPageAdvancePending = true;
                        lastUpdateTime = 0;
                        lastTopTopicId = "";
                        if (questionAdapter != null) {
                            questionAdapter.clear();
                        }
                        if (noticeAdapter != null) {
                            noticeAdapter.clear();
                        }
                        if (peopleContainer != null && peopleContainer.getChildCount() > 0) {
                            peopleContainer.removeAllViews();
                        }
                        contentListView.setPullLoadEnable(new IXListViewLoadMore() {

                            @Override
                            public void onLoadMore() {
                                isPageAdvancePending = true;

                                if (questionAdapter != null) {
                                    int adapterCount = questionAdapter.getCount();
                                    if (adapterCount > 0) {
                                        NetQuestion item = (NetQuestion) questionAdapter
                                                .getItem(adapterCount - 1);
                                        if (item != null) { // item可能为空
                                            lastUpdateTime = item.updateTime;
                                            if (item.isTop == 1) {
                                                lastTopTopicId = item.id;
                                            } else {
                                                lastTopTopicId = "";
                                            }
                                        } else {
                                            lastUpdateTime = 0;
                                            lastTopTopicId = "";
                                        }
                                    }
                                }

                                request("http://api.example/cy/index.do",
                                        REQUEST_TOPIC_LIST, false,
                                        103, false);
                            }
                        });
                        // Reruns the full header cycle; its topic request picks up the new tag
                        // when onStart reads currentTagName.
                        requestGlobalStatistic();
                        contentListView.stopRefresh(TimeFormatter.getInstance().format(
                                System.currentTimeMillis(), "MM-dd HH:mm"));
                        // The switch counts as a refresh, so the pull header time is stamped and
                        // saved.
                        Ex.Perference(mContext).putLong(
                                "config_pre_tag_question_list_refresh_time",
                                System.currentTimeMillis());
                    }
                });
                // Tracked so highlightTag can reset this view when another tag is chosen.
                tagViews.add(textView);
                tagFlowLayout.addView(textView);
            }
        }
    }

    private void showPeople(List<NetPeople> people, String picIp) {
        // A null or empty ranking adds nothing; rows are only appended, so callers clear
        // peopleContainer first.
        if (people != null && people.size() != 0) {
            int size = people.size();
            for (int i = 0; i < size; i++) {
                NetPeople NetPeople = people.get(i);
                View headerView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_iip_people_listview, null);
                RoundedImageView iconView = Ex.Android(mContext).getViewHolder(headerView,
                        R.id.iipl_ri_icon);
                TextView zanText = Ex.Android(mContext).getViewHolder(headerView, R.id.iipl_tv_zan);
                // dealNull runs before score and userInfo are read below.
                NetPeople.dealNull();
                zanText.setText(NetPeople.score + "赞");
                // Each avatar starts with the default picture and keeps it when no image URL can
                // be built.
                iconView.setImageResource(R.drawable.avatar_shequ_left_unlogin);
                iconView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Every avatar opens the same PeopleActivity with no extras, whichever
                        // person was tapped.
                        Ex.Activity(mContext).startNew(PeopleActivity.class);
                    }
                });
                // The remote avatar loads only when both picIp and the head path are non-empty;
                // picIp "A" and path "b/c.png" give "Ab/c.png" before ImageUrlHelper maps it.
                if (!Ex.String().isEmpty(picIp)
                        && !Ex.String().isEmpty(NetPeople.userInfo.head_img_url)) {
                    String iconUrl = ImageUrlHelper.getInstance().getImageUrl(
                            picIp + NetPeople.userInfo.head_img_url);
                    LogUtils.debug(LOG_TAG, iconUrl);
                    org.kymjs.kjframe.b_2
                            .b()
                            .b(iconView, iconUrl,
                                    R.drawable.avatar_shequ_left_unlogin,
                                    R.drawable.avatar_shequ_left_unlogin);
                }
                peopleContainer.addView(headerView);
            }
        }
    }

    private void showNotices(List<NetQuestion> notice) {
        // An empty notice list keeps the current adapter instead of replacing it.
        if (notice != null && notice.size() != 0) {
            noticeAdapter = new QNoticeAdapter(mActivity, notice);
            noticeListView.setAdapter(noticeAdapter);
        }
    }

    private View createTagView(String tag) {
        View textView = LayoutInflater.from(mContext).inflate(R.layout.public_textview, null);
        TextView tagView = (TextView) textView.findViewById(R.id.pub_tv_item);
        // Builds the unselected look (13sp text, 13dp by 2dp padding, bordered background);
        // highlightTag restores exactly this look on the tags it resets.
        tagView.setTextSize(13.0F);
        tagView.setPadding(Ex.T().getDip2Px(mContext, 13), Ex.T().getDip2Px(mContext, 2),
                Ex.T().getDip2Px(mContext, 13), Ex.T().getDip2Px(mContext, 2));
        tagView.setBackgroundResource(R.drawable.shape_button_tag_8781bd_border);
        tagView.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_8781bd));
        tagView.setText(tag);
        return textView;
    }

    private void showHeaderSection(View view) {
        // Hides all three sections before showing the one passed in, so exactly one stays visible.
        questionHeaderLayout.setVisibility(View.GONE);
        noticeHeaderLayout.setVisibility(View.GONE);
        peopleHeaderLayout.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    private void highlightTag(View view) {
        // Resets every tracked tag to the unselected style, then fills the chosen one, so at most
        // one tag looks selected.
        int size = tagViews.size();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) tagViews.get(i).findViewById(R.id.pub_tv_item);
            textView.setTextColor(Ex.Android(mContext).resources()
                    .getColor(R.color.kl_8781bd));
            textView.setBackgroundResource(R.drawable.shape_button_tag_8781bd_border);
        }
        TextView bt = (TextView) view.findViewById(R.id.pub_tv_item);
        bt.setTextColor(Ex.Android(mContext).resources().getColor(R.color.white));
        bt.setBackgroundResource(R.drawable.shape_button_tag_8781bd);
    }

    public void scrollToTop() {
        LogUtils.debug(LOG_TAG, " fullScroll = 0");
        // Jumps only when the list has rows, which the title tap uses to return to the top.
        if (contentListView != null && contentListView.getCount() > 0) {
            contentListView.setSelection(0);
        }
    }

    private void showStateLayout(RelativeLayout layout) {
        // Shows the overlay with exactly one state layout and disables sending until
        // showTopicStatistics enables it again.
        refreshLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        initFailedLayout.setVisibility(View.GONE);
        wifiFailedLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        sendText.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK
                && ev.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes an open side menu and consumes the key; otherwise normal back handling
            // runs.
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    // umeng
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the UMeng share API so its share flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onWarnStateEvent(WarnChangedEvent event) {
        // Same rule as in loadData, run again when another screen changes the warn flags.
        if (KLApplication.getAdminUser().mIsWarnNotice || KLApplication.getAdminUser().mIsWarnReceive) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onCommentUpdateEvent(TopicPraisedEvent event) {
        // A praise made elsewhere raises that topic's count in the feed; events with an empty id
        // or before any adapter exists are ignored.
        if (!Ex.String().isEmpty(event.topicId) && questionAdapter != null) {
            questionAdapter.increasePraise(event.topicId);
        }
    }

    @Subscribe
    public void onTopicUpdateEvent(TopicUpdateEvent event) {
        // A topic update from elsewhere raises that topic's comment count here.
        if (!Ex.String().isEmpty(event.topicId) && questionAdapter != null) {
            questionAdapter.increaseCommentCount(event.topicId);
        }
    }

    @Subscribe
    public void onTopicRemovedEvent(ShieldTopicEvent event) {
        // A topic shielded elsewhere is dropped from this feed too.
        if (!Ex.String().isEmpty(event.topicId) && questionAdapter != null) {
            questionAdapter.removeQuestion(event.topicId);
        }
    }

    @Subscribe
    public void onNewTopicEvent(NewTopicEvent event) {
        if (event.question != null) {
            // The new topic gets the signed-in user's info before it is shown.
            event.question.userInfo = KLApplication.getAdminUser().userInfo;
            List<NetQuestion> temp = new ArrayList<NetQuestion>();
            temp.add(event.question);
            // Page advance is cleared so inserting the topic does not move pageNumber, and scroll
            // makes the list jump to it when an adapter already exists.
            isPageAdvancePending = false;
            showTopicList(temp, event.picIp, true);
        }
    }

    @Subscribe
    public void onNewCommentEvent(CommentAddedEvent event) {
        if (event.comment != null) {
            // The comment gets the signed-in user's info and is added only when the feed adapter
            // exists.
            event.comment.userInfo = KLApplication.getAdminUser().userInfo;
            if (questionAdapter != null) {
                questionAdapter.addComment(event.comment);
                questionAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onRefreshAdapterEvent(RefreshAdapterEvent event) {
        // Answers the event that showTopicList posts after merging a batch.
        if (questionAdapter != null) {
            questionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getPageName() {
        // The page name is the class's simple name, the same value used as LOG_TAG.
        return LOG_TAG;
    }
}
