/*
 * Shows one community question or notice with its author, text, images, tags, related questions
 * and a paged comment list, and turns the user's actions on it into server requests. Each request
 * is started through request() with a WHAT_ code. onStart maps the same code to parameters read
 * from fields, and onSuccess or onError branch on it, so fields such as commentId or praiseTopicId
 * must be set before their request is made. Loading runs as a chain: initData asks for the detail,
 * showQuestion then asks for the comments, and showTags asks for related questions. Broadcasts
 * from other screens arrive in onReceiver, are reposted as handler messages and applied in
 * handleMessage, while success branches broadcast praise, collection and removal changes back out.
 */
package com.dalbero.app.ui.main.question;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.ah;
import com.ab.f.f;
import com.ab.f.r;
import com.ab.f.u_2;
import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.ImageUrlBuilder;
import com.dalbero.app.adapter.CommentAdapter;
import com.dalbero.app.adapter.QLikeAdapter;
import com.dalbero.app.adapter.TabsAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.ShareUMeng;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetCommentDetail;
import com.dalbero.app.net.entry.NetCommentList;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetQuestionList;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.me.FragmentMeCollection;
import com.dalbero.app.ui.main.me.FragmentMeDetailQuestion;
import com.dalbero.app.ui.main.me.MeDetailActivity;
import com.dalbero.app.ui.main.pub.CommentListActivity;
import com.dalbero.app.ui.main.pub.DetailImageActivity;
import com.dalbero.app.ui.main.pub.SendActivity;
import com.dalbero.app.ui.main.search.FragmentSearchResult;
import com.dalbero.app.ui.main.search.SearchActivity;
import com.dalbero.app.ui.main.search.SearchResultActivity;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.widget.HorizontalListView;
import com.torsano.lib.ext.widget.SeeListView;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, long-click, network and broadcast callback, so every view, adapter row
 * and dialog button that is given this listener ends up in the single onClick or onLongClick
 * switch below.
 */
public class DetailQuestionActivity extends KLBaseSwipeBackActivity implements
        OnClickListener, OnLongClickListener, ExNetIble, ExReceiverIble {
    /**
     * Request codes passed to request() and handed back as the types argument of onStart,
     * onSuccess and onError; each value must stay distinct or two branches would answer the same
     * response.
     */
    private static final int WHAT_QUESTION_DETAIL = 0x00;
    private static final int WHAT_COMMENT_LIST = 0x01;
    private static final int WHAT_PRAISE_TOPIC = 0x04;
    private static final int WHAT_PRAISE_COMMENT = 0x05;
    private static final int WHAT_CONCERN_ADD = 0x06;
    private static final int WHAT_CONCERN_DELETE = 0x07;
    private static final int WHAT_CHECK_MANAGER = 0x08;
    private static final int WHAT_CHILD_COMMENT_LIST = 0x09;
    private static final int WHAT_COLLECTION_ADD = 0x0a;
    private static final int WHAT_COLLECTION_DELETE = 0x0b;
    private static final int WHAT_JOIN_BLACK_LIST = 0x0c;
    private static final int WHAT_SHIELD_TOPIC = 0x0d;
    private static final int WHAT_CONCERNED_TOPIC_LIST = 0x0e;
    private static final int WHAT_COMMENT_DETAIL = 0x0f;
    private static final int WHAT_CHILD_COMMENT_DETAIL = 0x10;
    private static final int WHAT_SHARE_CONTENT = 0x11;
    private static final int WHAT_DELETE_TOPIC = 0x12;
    private static final int WHAT_DELETE_COMMENT = 0x13;

    /**
     * Handler message ids. onReceiver only posts these, and the matching view updates happen later
     * in handleMessage.
     */
    private static final int MSG_INSERT_COMMENT = 0x3E9;
    private static final int MSG_INSERT_COMMENT_CHILD = 0x3EA;
    private static final int MSG_LOAD_DETAIL = 0x3EB;
    private static final int MSG_COMMENT_COUNT_CHANGED = 0x3EC;
    private static final int MSG_COMMENT_ZAN_CHANGED = 0x3EF;
    private static final int MSG_SHOW_WARN = 0x3ED;
    private static final int MSG_HIDE_WARN = 0x3EE;

    /**
     * Read from EXTRA_TYPE: TYPE_NOTICE changes the title bar text, and tags are shown only for
     * TYPE_QUESTION.
     */
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_NOTICE = 1;
    private static final int DEFAULT_TYPE = 0;

    /**
     * Prefixing every action and key with the class's simple name keeps them apart from the same
     * suffixes used by other screens; TAG is also passed to the login screen and used in log
     * lines.
     */
    public static final String TAG = DetailQuestionActivity.class.getSimpleName();
    /**
     * All seven actions are returned by getReceiverActions and dispatched by exact string match in
     * onReceiver.
     */
    public static final String ACTION_USER_HAS_WARN = TAG + "receive_user_has_warn";
    public static final String ACTION_USER_CLEAR_WARN = TAG + "receive_user_clear_warn";
    public static final String ACTION_GET_DETAIL = TAG + "receive_get_detail";
    public static final String ACTION_REFRESH_COMMENT_NUM = TAG + "receive_refresh_question_item_comment_num";
    public static final String ACTION_REFRESH_COMMENT_ZAN_NUM = TAG
            + "receive_refresh_question_item_comment_zan_num";
    public static final String ACTION_INSERT_COMMENT = TAG + "receive_insert_question_comment";
    public static final String ACTION_INSERT_COMMENT_CHILD = TAG
            + "receive_insert_question_comment_child";
    /**
     * Launch extras: EXTRA_ID holds the question id sent with almost every request; EXTRA_TYPE
     * picks question or notice display.
     */
    public static final String EXTRA_ID = TAG + "intent_id";
    public static final String EXTRA_TYPE = TAG + "intent_type";
    /**
     * Bundle keys read in handleMessage from broadcasts sent by other screens; the comment object
     * under BUNDLE_COMMENT_OBJECT is read as a Parcelable.
     */
    public static final String BUNDLE_COMMENT_ID = TAG + "bundle_comment_id";
    public static final String BUNDLE_INSERT_COMMENT_ID = TAG + "bundle_insert_comment_id";
    public static final String BUNDLE_INSERT_COMMENT_CHILD_ID = TAG
            + "bundle_insert_comment_child_id";
    public static final String BUNDLE_COMMENT_OBJECT = TAG + "bundle_comment_object";
    public static final String BUNDLE_REFRESH_QUESTION_ID = TAG + "bundle_refresh_question_id";
    public static final String BUNDLE_REFRESH_COMMENT_ID = TAG + "bundle_refresh_comment_id";

    @ViewInject(R.id.iaql_xlv_commtent)
    private SeeListView commentListView;
    @ViewInject(R.id.iaql_tv_more_comment)
    private TextView moreCommentView;
    @ViewInject(R.id.ial_ll_like)
    private LinearLayout likeLayout;
    @ViewInject(R.id.ial_fl_content)
    private FlowLayout contentFlowLayout;
    @ViewInject(R.id.ial_xlv_content)
    private XListView contentListView;

    /**
     * The pub_ views make up one status overlay: showStatus shows exactly one of the five layouts,
     * and any successful response hides the whole overlay again.
     */
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailedLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiErrorLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout notFoundLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initEmptyLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailedText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiErrorText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView notFoundText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initEmptyText;

    @ViewInject(android.R.id.tabhost)
    private TabHost tabHost;
    @ViewInject(R.id.pub_vp_content)
    private ViewPager contentPager;

    private TabsAdapter tabsAdapter;
    private View[] tabViews;

    /**
     * Created in initView and toggled by the "me" button; dispatchKeyEvent closes it on back
     * before the activity sees the key.
     */
    private SlidingMenu slidingMenu;

    /**
     * Created on the first non-empty comment page in showComments and null until then, which is
     * why showChildComments and the praise-count handler check it before use.
     */
    private CommentAdapter commentAdapter;

    /**
     * Set only by a successful detail response; many click branches and the share, manager-check
     * and delete paths read it, and most of them check it for null first.
     */
    private NetQuestion question;
    /**
     * The comment last tapped, long-pressed or praised; the delete-comment request and the
     * praise-comment success branch both read its id afterwards.
     */
    private NetComment selectedComment;

    @ViewInject(R.id.pub_tv_warn)
    private TextView warnText;
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.aqd_sl_content)
    private ScrollView contentScrollView;
    @ViewInject(R.id.aqd_tv_me)
    private TextView meButton;
    @ViewInject(R.id.aqd_tv_receive)
    private TextView receiveButton;

    @ViewInject(R.id.iaql_iv_mgr)
    private ImageView managerIcon;
    @ViewInject(R.id.iaql_iv_icon)
    private ImageView avatarView;
    @ViewInject(R.id.iaql_iv_rank)
    private ImageView rankView;

    @ViewInject(R.id.iaql_tv_nick)
    private TextView nickView;
    @ViewInject(R.id.iaql_tv_vip)
    private ImageView vipView;
    @ViewInject(R.id.iaql_tv_lev)
    private TextView levelView;
    @ViewInject(R.id.iaql_tv_time)
    private TextView timeView;
    @ViewInject(R.id.iaql_tv_location)
    private TextView locationView;
    @ViewInject(R.id.iaql_tv_ctitle)
    private TextView titleView;
    @ViewInject(R.id.iaql_tv_cflag)
    private TextView flagView;
    @ViewInject(R.id.iaql_tv_cmain)
    private TextView contentView;
    @ViewInject(R.id.iaql_tv_more)
    private TextView moreView;
    @ViewInject(R.id.iaql_hsl_images)
    private HorizontalScrollView imagesScrollView;
    @ViewInject(R.id.iaql_ll_question_images)
    private LinearLayout questionImagesLayout;
    @ViewInject(R.id.iaql_tv_zan_sum)
    private TextView zanSumView;
    @ViewInject(R.id.iaql_tv_share)
    private TextView shareView;
    @ViewInject(R.id.iaql_tv_comment_sum)
    private TextView commentSumView;
    @ViewInject(R.id.iaql_hlv_images)
    private HorizontalListView imagesListView;
    @ViewInject(R.id.iaql_tv_join_sum)
    private TextView joinSumView;
    @ViewInject(R.id.iaql_rl_more_comment)
    private RelativeLayout moreCommentLayout;

    @ViewInject(R.id.iaql_ll_all_comment)
    private LinearLayout allCommentLayout;

    /**
     * Scaled copies made in the image callback; they are kept here so onDestroy can pass them all
     * to recycleBitmaps.
     */
    List<Bitmap> loadedBitmaps;

    /**
     * Becomes true once a detail with user info has been shown; after that, errors no longer
     * replace the page with a status layout.
     */
    private boolean questionLoaded;

    /**
     * Lets showComments move commentPage forward only once, after the first non-empty page;
     * initData sets it back to true.
     */
    private boolean isFirstCommentPage;
    /**
     * Only when true does showChildComments advance childPage and record it per comment; it is
     * cleared again once used.
     */
    private boolean pendingChildLoad;
    /**
     * When true, the next non-empty comment list builds a new adapter instead of appending to the
     * current one.
     */
    private boolean adapterStale;

    /**
     * Both start at 1 and are sent with the comment-list request; childPage is also sent alone
     * with the child-comment request.
     */
    private int commentPage = 1;
    private int childPage = 1;

    /**
     * Once true, showQuestion no longer cuts the content to 200 characters, so a reloaded detail
     * keeps the full text after "more" was tapped.
     */
    private boolean contentExpanded;

    private String questionId;
    /**
     * Prefix for the relative image paths in the responses; the detail and comment-list responses
     * both overwrite it, and avatar, image and share URLs are built from it.
     */
    String picBaseUrl;

    /**
     * Request inputs: each is set just before its request because onStart reads these fields, not
     * arguments, when it builds the parameters.
     */
    private String praiseTopicId;
    private String commentId;
    private String childCommentId;
    String tagKeyword;

    private int questionType;

    /**
     * The count views that were tapped, kept so the praise success branches can read their current
     * number and write the incremented one back.
     */
    private TextView commentZanView;
    private TextView topicZanView;

    /**
     * Hidden when a child-comment page comes back empty.
     */
    private TextView childMoreView;

    /**
     * Next child-comment page per parent comment id, written by showChildComments through
     * putChildPage.
     */
    private Map<String, Integer> childPageByComment = new HashMap<>();
    /**
     * Every tag view created by showTags, walked by highlightTag to reset their colours.
     */
    private List<View> tagViews = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base activity for this screen.
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initIntent() {
        // Registers this activity as both the network callback and the broadcast callback, so
        // onStart, onSuccess, onError and onReceiver below are the ones called.
        setCallbacks(this, this);

        Intent intent = getIntent();
        // Each extra is read only if present; without EXTRA_ID questionId stays null, and without
        // EXTRA_TYPE questionType stays 0, the same as DEFAULT_TYPE and TYPE_QUESTION.
        if (intent != null && intent.hasExtra(EXTRA_ID)) {
            questionId = intent.getStringExtra(EXTRA_ID);
        }

        if (intent != null && intent.hasExtra(EXTRA_TYPE)) {
            questionType = intent.getIntExtra(EXTRA_TYPE, DEFAULT_TYPE);
        }
    }

    @Override
    protected void initView() {
        // Sets up the slide-out menu with the activity_main_left layout, attached to this
        // activity; meButton toggles it and the back key closes it.
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(activity, 0);
        slidingMenu.setMenu(R.layout.activity_main_left);
        // Both callbacks are empty; opening or scrolling the menu triggers nothing on this screen.
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

            @Override
            public void onOpen() {
            }

            @Override
            public void onScroll() {
            }
        });

        // A notice gets the notice-detail title; every other type value falls back to the
        // question-detail title.
        if (questionType == TYPE_NOTICE) {
            titleBar.setTitleText(Ex.Android(context).getString(R.string.layout_title_notice_detail), true);
        } else {
            titleBar.setTitleText(Ex.Android(context).getString(R.string.layout_title_question_detail), true);
        }

        // Underlines the "more" link shown under long content.
        moreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The title bar's extra button opens search and tapping the title scrolls to the top; the
        // other views below all route to onClick.
        titleBar.getExt().setOnClickListener(this);
        titleBar.getTitle().setOnClickListener(this);
        meButton.setOnClickListener(this);
        receiveButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
        managerIcon.setOnClickListener(this);
        zanSumView.setOnClickListener(this);
        moreCommentView.setOnClickListener(this);
        commentSumView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        // The status overlay texts act as retry buttons: three of them call initData again and the
        // not-found one closes the screen.
        notFoundText.setOnClickListener(this);
        wifiErrorText.setOnClickListener(this);
        initEmptyText.setOnClickListener(this);
        loadFailedText.setOnClickListener(this);
    }

    /**
     * Runs on start and again from the retry buttons: it shows the warning bar if either warning
     * flag is set on the application, resets the first-page marker and starts the detail request.
     */
    @Override
    protected void initData() {
        if (KLApplication.getInstance().mIsWarnNotice || KLApplication.getInstance().mIsWarnReceive) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }

        isFirstCommentPage = true;

        loadQuestionDetail();
    }

    @Override
    protected String[] getReceiverActions() {
        // Only these actions are delivered to onReceiver; an action left out of this array is
        // never handled.
        String[] actions = {ACTION_REFRESH_COMMENT_ZAN_NUM, ACTION_USER_CLEAR_WARN,
                ACTION_USER_HAS_WARN, ACTION_INSERT_COMMENT, ACTION_INSERT_COMMENT_CHILD,
                ACTION_GET_DETAIL, ACTION_REFRESH_COMMENT_NUM};
        return actions;
    }

    @Override
    protected void handleMessage(int msgId, Message msg) {
        // Messages sent with sendEmptyMessage carry no obj, so bundle is null for them; each
        // branch that needs the bundle checks it first.
        Bundle bundle = (Bundle) msg.obj;

        switch (msgId) {
            case MSG_SHOW_WARN:
                warnText.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDE_WARN:

                warnText.setVisibility(View.GONE);

                break;
            case MSG_INSERT_COMMENT:

                // A comment sent from another screen is shown without a reload: its author is
                // filled in with the logged-in user, and a one-item list in insert mode makes
                // showComments call insertComment rather than append.
                if (bundle != null) {
                    commentId = bundle.getString(BUNDLE_INSERT_COMMENT_ID);

                    NetComment comment = bundle.getParcelable(BUNDLE_COMMENT_OBJECT);

                    if (comment != null) {
                        comment.userInfo = KLApplication.getInstance().userInfo;

                        List<NetComment> list = new ArrayList<NetComment>();

                        list.add(comment);

                        showComments(list, true);
                    }

                }

                break;
            case MSG_INSERT_COMMENT_CHILD:

                // Same as above for a reply; the one-item list goes to showChildComments, which
                // does nothing while commentAdapter is still null.
                if (bundle != null) {
                    childCommentId = bundle.getString(BUNDLE_INSERT_COMMENT_CHILD_ID);

                    NetComment comment = bundle.getParcelable(BUNDLE_COMMENT_OBJECT);

                    if (comment != null) {
                        comment.userInfo = KLApplication.getInstance().userInfo;

                        List<NetComment> list = new ArrayList<NetComment>();

                        list.add(comment);

                        showChildComments(list, true);
                    }
                }

                break;
            case MSG_LOAD_DETAIL:

                // Triggered by ACTION_GET_DETAIL and sends the same request as loadQuestionDetail,
                // so showQuestion runs again with fresh data.
                request("http://app.service.example/cy/getTopicDetail.do", WHAT_QUESTION_DETAIL, false,
                        103, false);

                break;
            case MSG_COMMENT_COUNT_CHANGED:

                // Counts one new comment per broadcast, and only when it names this question: a
                // commentCount of 5 becomes 6 and the count view shows "6".
                if (bundle != null) {
                    String id = bundle.getString(BUNDLE_REFRESH_QUESTION_ID);

                    if (!Ex.String().isEmpty(id)) {
                        if (question != null && question.id.equals(id)) {
                            question.commentCount++;

                            commentSumView.setText("" + question.commentCount);
                        }
                    }
                }

                break;
            case MSG_COMMENT_ZAN_CHANGED:

                // Passes the praised comment id on to the adapter, which updates its own rows.
                if (bundle != null) {
                    String id = bundle.getString(BUNDLE_REFRESH_COMMENT_ID);

                    if (!Ex.String().isEmpty(id)) {
                        if (commentAdapter != null) {
                            commentAdapter.addPraise(id);
                        }
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * 界面销毁
     */
    @Override
    protected void onDestroy() {
        // Runs the base teardown before handing the scaled image copies, possibly null if no image
        // loaded, to recycleBitmaps.
        super.onDestroy();

        ClickFilter.getInstance().recycleBitmaps(loadedBitmaps);
    }

    /**
     * Only comment rows are handled. A logged-out user is sent to login. An admin (mIsAdmin == 1)
     * gets a delete confirmation and the event is consumed by returning true; for everyone else it
     * returns false.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.content_view_comment_item_id:

                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);

                    break;
                }

                // The row stores its comment under its own view id as tag key; selectedComment is
                // replaced only when that tag is present.
                NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);

                if (comment != null) {
                    selectedComment = comment;
                }

                // 如果当前登录是圆子管理员
                if (KLApplication.getInstance().mIsAdmin == 1) {
                    KLDialog.getInstance(activity).show("你是管理员身份，要对这条评论删除吗？",
                            new KLDialogCallback() {

                                @Override
                                public void onClick(int button) {
                                    // The delete request reads selectedComment.id in onStart,
                                    // which is why it was stored above before the dialog opened;
                                    // the dialog is dismissed whichever button was pressed.
                                    if (button == KLDialogCallback.BUTTON_CONFIRM) {
                                        request("http://app.service.example/cy/deleteCommunityComment.do",
                                                WHAT_DELETE_COMMENT, false, 102,
                                                false);
                                    }

                                    KLDialog.getInstance(activity).dismiss();
                                }

                            });

                    return true;
                }

                break;

            default:
                break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Every click, including adapter rows and dialog buttons routed here, first passes the
        // fast-click filter; a click that arrives too soon only shows a tip and is dropped.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);

            return;
        } else {
            f.f(activity);
        }

        switch (v.getId()) {
            // Tapping a comment row opens the composer as a reply, passing type 4 with the
            // comment's topic id, comment id and author uid; a logged-out user is sent to login
            // instead.
            case R.id.content_view_comment_item_id:

                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);

                    break;
                }

                NetComment replyComment = (NetComment) v.getTag(R.id.content_view_comment_item_id);

                if (replyComment != null) {
                    selectedComment = replyComment;

                    Bundle replyBundle = new Bundle();
                    replyBundle.putInt(SendActivity.EXTRA_TYPE, 4);
                    replyBundle.putString(SendActivity.EXTRA_ID, replyComment.topicId);
                    replyBundle.putString(SendActivity.EXTRA_COMMENT_ID, replyComment.id);
                    replyBundle.putString(SendActivity.EXTRA_REPLY_UID, replyComment.uid);

                    Ex.Activity(context).launch(SendActivity.class, replyBundle);
                }

                break;
            case R.id.pub_tv_title:

                scrollToTop();

                break;
            // Opens the search screen with result tab type 2.
            case R.id.pub_tv_ext:
                Bundle bundle = new Bundle();
                bundle.putInt(SearchActivity.EXTRA_RESULT_TAB_TYPE, 2);

                Ex.Activity(activity).start(SearchActivity.class, bundle);
                break;
            case R.id.aqd_tv_me:

                slidingMenu.toggle();

                break;
            // Both the receive button and the comment count open the composer with type 3 for a
            // top-level comment on this question, and only after login and once the question has
            // loaded.
            case R.id.aqd_tv_receive: // fall through
            case R.id.iaql_tv_comment_sum:


                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);

                    break;
                }

                if (question != null) {
                    Bundle sendBundle = new Bundle();
                    sendBundle.putInt(SendActivity.EXTRA_TYPE, 3);
                    sendBundle.putString(SendActivity.EXTRA_ID, question.id);

                    Ex.Activity(activity).start(SendActivity.class, sendBundle);
                }

                break;
            // The praise button's plain tag holds its NetComment; the comment id goes into
            // commentId for onStart, and the view is kept so the success branch can bump its
            // number.
            case R.id.ifcl_tv_zan:

                selectedComment = (NetComment) v.getTag();

                if (selectedComment != null) {
                    commentId = selectedComment.id;

                    commentZanView = (TextView) v;

                    request("http://app.service.example/cy/praiseComment.do", WHAT_PRAISE_COMMENT, false,
                            103, false);
                }

                break;
            // Opens the full comment list for this question with list type 1; the more-comment
            // text below does the same.
            case R.id.ifcl_tv_more_comment:
                Bundle commentBundle = new Bundle();
                commentBundle.putString(CommentListActivity.EXTRA_ID, questionId);
                commentBundle.putInt(CommentListActivity.EXTRA_TYPE, 1);

                Ex.Activity(activity).start(CommentListActivity.class, commentBundle);

                break;
            // The manager menu needs login and a loaded question. On the user's own question it
            // shows a tip and returns; otherwise a check request runs, and its success branch
            // builds the operation dialog.
            case R.id.iaql_iv_mgr:

                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);

                    break;
                }

                if (question != null) {
                    if (KLApplication.getInstance().uid.equals(question.uid)) {
                        ae.a(activity, R.string.content_tip_not_oper_slef_question);

                        return;
                    }

                    request("http://app.service.example/cy/check.do", WHAT_CHECK_MANAGER, false,
                            103, false);
                }

                break;
            // Shows the full content in place of the 200-character cut and sets contentExpanded so
            // later detail reloads keep it full.
            case R.id.iaql_tv_more:
                moreView.setVisibility(View.GONE);

                contentView.setText(question.content);

                contentExpanded = true;

                break;
            // Stores the question id and the tapped count view for the praise request and its
            // success branch.
            case R.id.iaql_tv_zan_sum:

                if (question != null) {
                    praiseTopicId = question.id;

                    topicZanView = (TextView) v;

                    request("http://app.service.example/cy/praiseTopic.do", WHAT_PRAISE_TOPIC, false,
                            103, false);
                }

                break;
            // The share text comes from the server; the share panel opens only in the
            // WHAT_SHARE_CONTENT success branch.
            case R.id.iaql_tv_share:

                if (question != null) {
                    request("http://app.service.example/share/getShareContent.do", WHAT_SHARE_CONTENT, false,
                            103, false);
                }

                break;
            case R.id.iaql_tv_more_comment:

                Bundle detailBundle = new Bundle();
                detailBundle.putString(CommentListActivity.EXTRA_ID, questionId);
                detailBundle.putInt(CommentListActivity.EXTRA_TYPE, 1);

                Ex.Activity(activity).start(CommentListActivity.class, detailBundle);

                break;
            case R.id.pub_tv_load_not: // fall through
            case R.id.pub_tv_wifi_not: // fall through
            case R.id.pub_tv_init_not:

                initData();

                break;
            case R.id.pub_tv_find_not:

                activity.finish();

                break;
            // Operation-dialog buttons reach this method because the manager-check success branch
            // set this activity as the dialog's click listener. Deleting the post closes that
            // dialog and asks for confirmation first.
            case R.id.wod_tv_admin_delete: // 删除帖子

                KLOperationDialog.getInstance(activity).dismiss();

                KLDialog.getInstance(activity).show("确定要删除吗？", new KLDialogCallback() {

                    @Override
                    public void onClick(int button) {
                        if (button == KLDialogCallback.BUTTON_CONFIRM) {
                            request("http://app.service.example/cy/deleteTopic.do", WHAT_DELETE_TOPIC,
                                    false, 103, false);
                        }

                        KLDialog.getInstance(activity).dismiss();
                    }
                });

                break;
            // The action depends on the button's current label, set in the manager-check branch:
            // if it reads the layout_collection string the question is added, otherwise removed.
            case R.id.wod_tv_collection:

                if (questionId != null) {
                    String collectionValue = ((TextView) v).getText().toString();

                    if (collectionValue.equals(Ex.Android(context).getString(R.string.layout_collection))) {
                        request("http://app.service.example/collection/add.do", WHAT_COLLECTION_ADD, false,
                                103, false);
                    } else {
                        request("http://app.service.example/collection/delete.do", WHAT_COLLECTION_DELETE, false,
                                103, false);
                    }
                }

                break;
            // Same label test as collection: the layout_attention label means follow the author,
            // any other label means unfollow.
            case R.id.wod_tv_attention:

                if (question.uid != null) {
                    String attentionValue = ((TextView) v).getText().toString();

                    if (attentionValue.equals(Ex.Android(context).getString(R.string.layout_attention))) {
                        request("http://app.service.example/concern/add.do", WHAT_CONCERN_ADD, false,
                                103, false);
                    } else {
                        request("http://app.service.example/concern/delete.do", WHAT_CONCERN_DELETE, false,
                                103, false);
                    }
                }

                break;
            // Hides this question for the user; on success the question list is told to remove it
            // and this screen closes.
            case R.id.wod_tv_shielding:

                if (questionId != null) {
                    request("http://app.service.example/forbidden/insertForbiddenTopic.do", WHAT_SHIELD_TOPIC,
                            false, 103, false);
                }

                break;
            // Puts the question's author on the user's block list.
            case R.id.wod_tv_join_list:

                if (question.uid != null) {
                    request("http://app.service.example/forbidden/insertForbidden.do", WHAT_JOIN_BLACK_LIST,
                            false, 103, false);
                }

                break;
        }
    }

    @Override
    public Map<String, String> onStart(int types) {
        Map<String, String> params = null;

        switch (types) {
            case WHAT_QUESTION_DETAIL:
                params = MgrNet.topic().getTopicDetail(context, questionId);

                break;
            case WHAT_COMMENT_LIST:
                // Sends both page counters, so the first load asks for page 1 of comments together
                // with page 1 of their replies.
                params = MgrNet.comment().getCommentList(context, questionId, commentPage, childPage);

                break;
            case WHAT_PRAISE_TOPIC:
                params = MgrNet.topic().praiseTopic(context, praiseTopicId);

                break;
            case WHAT_PRAISE_COMMENT:
                params = MgrNet.comment().praiseComment(context, commentId, 2);

                break;
            case WHAT_CONCERN_ADD:
                params = MgrNet.user().addConcern(context, question.uid);

                break;
            case WHAT_CONCERN_DELETE:
                params = MgrNet.user().deleteConcern(context, question.uid);

                break;
            case WHAT_CHECK_MANAGER:
                // The check returns whether the user already follows the author and has saved the
                // question, which decides the dialog's labels.
                params = MgrNet.common().checkOperation(context, question.uid, questionId);

                break;
            case WHAT_CHILD_COMMENT_LIST:
                params = MgrNet.comment().getChildComments(context, commentId, childPage);

                break;
            case WHAT_COLLECTION_ADD:
                params = MgrNet.user().addCollection(context, questionId, 1);

                break;
            case WHAT_COLLECTION_DELETE:
                params = MgrNet.user().deleteCollection(context, questionId);

                break;
            case WHAT_JOIN_BLACK_LIST:
                params = MgrNet.user().addBlackList(context, question.uid);

                break;
            case WHAT_SHIELD_TOPIC:
                params = MgrNet.topic().shieldTopic(context, questionId);

                break;
            case WHAT_CONCERNED_TOPIC_LIST:
                params = MgrNet.topic().getConcernedTopics(context, tagKeyword);

                break;
            case WHAT_COMMENT_DETAIL:
                params = MgrNet.comment().getCommentDetail(context, commentId);

                break;
            case WHAT_CHILD_COMMENT_DETAIL:
                // Uses the same detail call as WHAT_COMMENT_DETAIL but with the reply id, and the
                // success branch sends the result to the reply path.
                params = MgrNet.comment().getCommentDetail(context, childCommentId);

                break;
            case WHAT_SHARE_CONTENT:
                params = MgrNet.common().getShareContent(context);

                break;
            case WHAT_DELETE_TOPIC:
                params = MgrNet.admin().deleteTopic(context, questionId);

                break;
            case WHAT_DELETE_COMMENT:
                // Reads the comment id from selectedComment, which the long-press handler set
                // before its confirmation dialog.
                params = MgrNet.admin().deleteComment(context, questionId, selectedComment.id);

                break;
            default:
                break;
        }

        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int types) {

        return null;
    }

    @Override
    public void onSuccess(int types, String result, boolean isToCache) {
        // Logs the raw response with its request code, then rejects an empty body with a tip
        // before any parsing.
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + types + "}");

        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);

            return;
        }

        Result net = Ex.T().fromJson(result, Result.class);

        // A status of 0 means success; any success also hides the status overlay, so a retry that
        // works restores the page.
        if (net != null && net.status == 0) {
            refreshLayout.setVisibility(View.GONE);

            switch (types) {
                case WHAT_QUESTION_DETAIL:

                    // net.data is written back to JSON with Gson and read again as the concrete
                    // type. picBaseUrl is set before showQuestion because that method builds
                    // avatar and image URLs from it.
                    NetQuestionDetail netQuestionDetail = Ex.T().fromJson(
                            new Gson().toJson(net.data),
                            NetQuestionDetail.class);
                    if (netQuestionDetail != null) {
                        picBaseUrl = netQuestionDetail.picIp;
                        question = netQuestionDetail.topic;

                        showQuestion(question);
                    }

                    break;
                case WHAT_COMMENT_LIST:

                    // A normal page is appended, not inserted, which also advances commentPage
                    // after the first non-empty page.
                    NetCommentList commentList = Ex.T().fromJson(
                            new Gson().toJson(net.data),
                            NetCommentList.class);
                    if (commentList != null) {
                        picBaseUrl = commentList.picIp;

                        showComments(commentList.commentList, false);
                    }

                    break;
                case WHAT_PRAISE_TOPIC:
                    ae.a(activity, R.string.content_tip_zan_success);

                    // The new count is read from the tapped view's text, incremented and written
                    // back, while question.praise is bumped separately. A view showing "12" ends
                    // up showing "13".
                    int newTopicPraiseCount = Integer
                            .valueOf(topicZanView.getText()
                                    .toString());

                    newTopicPraiseCount++;
                    question.praise++;

                    topicZanView.setText("" + newTopicPraiseCount);

                    // 刷新小区页面的点赞数
                    Bundle commzanBundle = new Bundle();
                    // The same bundle gains one key per receiver before each broadcast, so the
                    // question list, search results and my-posts screens each find the question id
                    // under their own key.
                    commzanBundle.putString(QuestionActivity.EXTRA_REFRESH_QUESTION_ID,
                            questionId);

                    Ex.Activity(context).sendBroadcast(QuestionActivity.ACTION_REFRESH_ZAN, commzanBundle);

                    // 刷新搜索页面的点赞数
                    commzanBundle.putString(FragmentSearchResult.BUNDLE_REFRESH_QUESTION_ID,
                            questionId);

                    Ex.Activity(context).sendBroadcast(
                            FragmentSearchResult.ACTION_RECEIVE_REFRESH_QUESTION_ZAN_NUM,
                            commzanBundle);

                    // 刷新我的帖子详情列表
                    commzanBundle.putString(FragmentMeDetailQuestion.BUNDLE_REFRESH_QUESTION_ID,
                            questionId);

                    Ex.Activity(context).sendBroadcast(FragmentMeDetailQuestion.RECEIVE_REFRESH_ZAN_NUM,
                            commzanBundle);

                    break;
                case WHAT_PRAISE_COMMENT:
                    ae.a(activity, R.string.content_tip_zan_success);

                    // Same pattern as the topic praise: the shown number goes up by one and the
                    // comment model is kept in step.
                    int newCommentPraiseCount = Integer.valueOf(commentZanView
                            .getText().toString());
                    newCommentPraiseCount++;

                    selectedComment.praise++;

                    commentZanView.setText(newCommentPraiseCount + "");

                    break;
                // Follow and unfollow only confirm and close the operation dialog; the labels are
                // rebuilt the next time the check runs.
                case WHAT_CONCERN_ADD:

                    ae.a(activity, R.string.content_tip_attention_success);

                    KLOperationDialog.getInstance(activity).dismiss();

                    break;
                case WHAT_CONCERN_DELETE:

                    ae.a(activity, R.string.content_tip_attention_cannel_success);

                    KLOperationDialog.getInstance(activity).dismiss();

                    break;
                case WHAT_CHECK_MANAGER:

                    NetOperMgr operMgr = Ex.T().fromJson(
                            new Gson().toJson(net.data),
                            NetOperMgr.class);
                    if (operMgr != null) {
                        // Shows the dialog with this activity as its click listener, then replaces
                        // the default labels: isConcern == 1 turns the follow label into
                        // cancel-follow, and isCollected == 1 turns the save label into
                        // cancel-save.
                        KLOperationDialog.getInstance(activity).show().setOnClickListener(this);

                        String bottomLeftText = Ex.Android(context)
                                .getString(R.string.layout_attention);
                        String bottomRightText = Ex.Android(context)
                                .getString(R.string.layout_collection);

                        if (operMgr.isConcern == 1) {
                            bottomLeftText = Ex.Android(context)
                                    .getString(R.string.layout_attention_cannel);
                        }

                        if (operMgr.isCollected == 1) {
                            bottomRightText = Ex.Android(context)
                                    .getString(R.string.layout_collection_cannel);
                        }

                        KLOperationDialog.getInstance(activity).setTexts(bottomLeftText, null,
                                bottomRightText, null);

                        // Which dialog items show depends on the author's is_master value 2; the
                        // admin delete item is added only when mIsAdmin is 1.
                        if (question.userInfo.is_master == 2) {
                            KLOperationDialog.getInstance(activity).setItemsVisible(true, false, true,
                                    false);
                        } else {
                            KLOperationDialog.getInstance(activity).setItemsVisible(false, true, true,
                                    true);
                        }

                        if (KLApplication.getInstance().mIsAdmin == 1) {
                            KLOperationDialog.getInstance(activity).setAdminDeleteVisible(true);
                        }
                    }

                    break;
                case WHAT_CHILD_COMMENT_LIST:

                    NetCommentList childCommentList = Ex.T().fromJson(
                            new Gson().toJson(net.data),
                            NetCommentList.class);
                    if (childCommentList != null) {
                        // An empty reply page hides the "more replies" view and returns from
                        // onSuccess right away.
                        if (childCommentList.commentList.size() == 0) {
                            if (childMoreView != null) {
                                childMoreView
                                        .setVisibility(View.GONE);
                            }

                            return;
                        }

                        // Replies are wrapped in a stand-alone parent NetComment that carries only
                        // commentId and the reply list, which is the shape addChildComments
                        // receives from this branch.
                        List<NetComment> holder = new ArrayList<NetComment>();

                        NetComment parentComment = new NetComment();
                        parentComment.id = commentId;
                        parentComment.childCommentsList = childCommentList.commentList;

                        holder.add(parentComment);

                        showChildComments(holder, false);
                    }

                    break;
                case WHAT_COLLECTION_ADD:

                    ae.a(activity, R.string.content_tip_collection_success);

                    KLOperationDialog.getInstance(activity).dismiss();

                    // Tells the collection screen to add this question, passing type 2 and
                    // collection type 3; the remove branch below sends collection type 4.
                    Bundle addBundle = new Bundle();
                    addBundle.putString(FragmentMeCollection.BUNDLE_ID, questionId);
                    addBundle.putInt(FragmentMeCollection.BUNDLE_TYPE, 2);
                    addBundle.putInt(FragmentMeCollection.BUNDLE_TYPE_COLLECTION, 3);

                    Ex.Activity(context).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION,
                            addBundle);

                    break;
                case WHAT_COLLECTION_DELETE:

                    ae.a(activity, R.string.content_tip_collection_cannel_success);

                    KLOperationDialog.getInstance(activity).dismiss();

                    Bundle removeBundle = new Bundle();
                    removeBundle.putString(FragmentMeCollection.BUNDLE_ID, questionId);
                    removeBundle.putInt(FragmentMeCollection.BUNDLE_TYPE, 2);
                    removeBundle.putInt(FragmentMeCollection.BUNDLE_TYPE_COLLECTION, 4);

                    Ex.Activity(context).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION,
                            removeBundle);

                    break;
                case WHAT_JOIN_BLACK_LIST:

                    ae.a(activity, R.string.content_tip_join_black_list_success);

                    KLOperationDialog.getInstance(activity).dismiss();

                    break;
                case WHAT_SHIELD_TOPIC:

                    ae.a(activity, R.string.content_tip_cshielding_success);

                    KLOperationDialog.getInstance(activity).dismiss();

                    // Tells the question list to drop this question before closing the screen, so
                    // the user does not return to it.
                    Bundle removeQuestionBundle = new Bundle();
                    removeQuestionBundle.putString(QuestionActivity.EXTRA_QUESTION_ID,
                            questionId);

                    Ex.Activity(context).sendBroadcast(QuestionActivity.ACTION_REMOVE_QUESTION,
                            removeQuestionBundle);

                    // 关闭当前页面
                    finish();

                    break;
                case WHAT_CONCERNED_TOPIC_LIST:

                    NetQuestionList questionList = Ex.T().fromJson(
                            new Gson().toJson(net.data),
                            NetQuestionList.class);

                    if (questionList != null) {
                        u_2.c(TAG, " questionList = 0");

                        // The related list for the first tag is filtered and shown by
                        // showLikeQuestions.
                        showLikeQuestions(questionList.topicList);
                    }

                    break;
                case WHAT_COMMENT_DETAIL:

                    NetCommentDetail commentDetail = Ex.T().fromJson(
                            new Gson().toJson(net.data),
                            NetCommentDetail.class);
                    // A single fetched comment goes through the insert path, so the adapter adds
                    // it with insertComment when the adapter already exists.
                    if (commentDetail != null) {
                        List<NetComment> holder = new ArrayList<NetComment>();

                        holder.add(commentDetail.comment);

                        showComments(holder, true);
                    }

                    break;
                case WHAT_CHILD_COMMENT_DETAIL:

                    NetCommentDetail netCommentDetail = Ex.T().fromJson(
                            new Gson().toJson(net.data),
                            NetCommentDetail.class);
                    if (netCommentDetail != null) {
                        List<NetComment> holder = new ArrayList<NetComment>();

                        holder.add(netCommentDetail.comment);

                        showChildComments(holder, true);
                    }

                    break;
                case WHAT_SHARE_CONTENT:

                    NetShareList netShare = Ex.T().fromJson(
                            new Gson().toJson(net.data),
                            NetShareList.class);
                    if (netShare != null) {
                        if (netShare != null && question != null) {
                            NetShare share = netShare.community;
                            // dealNull runs before the string fields are used, which the replace
                            // calls below rely on.
                            share.dealNull();

                            String shareTitle = "";
                            String targetUrl = "";
                            String picUrl = share.pic;

                            // The type picks the template. For type 3 with title "Spring" and id
                            // "42", "[title]" in ssContent becomes "Spring" and "[id]" in url1
                            // becomes "42". Types 1 and 2 use url2, and any other type leaves both
                            // strings empty.
                            if (question.type == 1) {
                                shareTitle = share.qContent;
                                targetUrl = share.url2;
                                targetUrl = targetUrl.replace("[id]",
                                        question.id);
                            }

                            if (question.type == 3) {
                                shareTitle = share.ssContent;
                                shareTitle = shareTitle.replace("[title]",
                                        question.title);
                                targetUrl = share.url1;
                                targetUrl = targetUrl.replace("[id]",
                                        question.id);
                            }

                            if (question.type == 2) {
                                shareTitle = share.csContent;
                                shareTitle = shareTitle.replace("[title]",
                                        question.title);
                                targetUrl = share.url2;
                                targetUrl = targetUrl.replace("[id]",
                                        question.id);
                            }

                            // The question's first picture, prefixed with picBaseUrl, takes the
                            // place of the server's default share picture.
                            if (!ClickFilter.getInstance().isEmpty(question.pic)) {
                                picUrl = picBaseUrl + (String) question.pic.get(0);
                            }

                            // The body text is the title, or the content when the title is empty,
                            // or an empty string when both are empty.
                            String centerText = "";
                            if (!Ex.String().isEmpty(question.title)) {
                                centerText = question.title;
                            } else if (!Ex.String().isEmpty(question.content)) {
                                centerText = question.content;
                            }

                            ShareUMeng config = ShareUMeng.getInstance(activity);
                            config.showDefault(shareTitle, centerText, picUrl, targetUrl);
                        }
                    }

                    break;
                case WHAT_DELETE_TOPIC:

                    // After the post is deleted, control returns to the question list screen, as
                    // long as a question id is known.
                    ae.a(activity, R.string.content_tip_operation_success);

                    if (!Ex.String().isEmpty(questionId)) {
                        Ex.Activity(activity).returnTo(QuestionActivity.class);
                    }

                    break;
                case WHAT_DELETE_COMMENT:

                    ae.a(activity, R.string.content_tip_del_question_comment_success);

                    // Removes the deleted comment from the adapter by id, so the list changes
                    // without a reload.
                    if (!Ex.String().isEmpty(selectedComment.id) && commentAdapter != null) {
                        commentAdapter.removeComment(selectedComment.id);
                    }

                    break;
            }

        } else {
            // Failures are logged, and the server message is shown when there is one; only a
            // failed detail request switches to the not-found layout, while other failed actions
            // leave the page as it is.
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{"
                        + net.message + "}");

                ae.a(activity, net.message);
            }

            switch (types) {
                case WHAT_QUESTION_DETAIL:
                    showStatus(notFoundLayout);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int types, InputStream result,
                          HashMap<String, String> headers, boolean isToCache) {

    }

    @Override
    public void onError(int types, int errorCode, String arrorMessage) {
        // Status layouts appear only before the detail has loaded. Error code 600 shows the
        // network layout, and only while question is still null; any other code shows the
        // load-failed layout. The tip is shown in every case.
        if (!questionLoaded) {
            if (errorCode == 600) {
                if (question == null) {
                    showStatus(wifiErrorLayout);
                }
            } else {
                showStatus(loadFailedLayout);
            }
        }

        u_2.c(TAG, "=e{" + errorCode + "}/mesaage{" + arrorMessage + "}/what{" + types
                + "}");

        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
        // Each action is tested in turn and only posts a message, so the view work runs in
        // handleMessage. The two insert actions are posted only with extras, while the refresh
        // actions pass a possibly null bundle that the handler checks.
        String action = intent.getAction();

        Bundle bundle = intent.getExtras();

        if (action.equals(ACTION_USER_HAS_WARN)) {
            // 显示预警
            handler.sendEmptyMessage(MSG_SHOW_WARN);
        }

        if (action.equals(ACTION_USER_CLEAR_WARN)) {
            // 影藏预警
            handler.sendEmptyMessage(MSG_HIDE_WARN);
        }

        if (action.equals(ACTION_INSERT_COMMENT)) {
            if (bundle != null) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_INSERT_COMMENT;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        }

        if (action.equals(ACTION_INSERT_COMMENT_CHILD)) {
            if (bundle != null) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_INSERT_COMMENT_CHILD;
                msg.obj = bundle;
                handler.sendMessage(msg);
            }
        }

        if (action.equals(ACTION_GET_DETAIL)) {
            handler.sendEmptyMessage(MSG_LOAD_DETAIL);
        }

        if (action.equals(ACTION_REFRESH_COMMENT_NUM)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_COMMENT_COUNT_CHANGED;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_REFRESH_COMMENT_ZAN_NUM)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_COMMENT_ZAN_CHANGED;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }

    private void loadQuestionDetail() {
        // First step of the load chain; a successful response leads to showQuestion, which starts
        // the comment request.
        request("http://app.service.example/cy/getTopicDetail.do", WHAT_QUESTION_DETAIL, false, 103,
                false);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showQuestion(final NetQuestion topic) {
        // A topic without user info counts as not found, but only before the first successful
        // load. Otherwise questionLoaded is set and the comment request starts before any view is
        // filled.
        if (topic == null || topic.userInfo == null) {
            if (!questionLoaded) {
                showStatus(notFoundLayout);
            }

            return;
        } else {
            questionLoaded = true;

            request("http://app.service.example/cy/getCommentsAndChild.do", WHAT_COMMENT_LIST, false,
                    103, false);
        }

        // Re-enabled here because showStatus disables the receive button whenever a status layout
        // is shown.
        receiveButton.setEnabled(true);

        topic.dealNull();

        // When a topic is both pinned and recommended, the recommend text is set last and is the
        // one shown.
        if (topic.isTop == 1) {
            flagView.setText(R.string.layout_top);
            flagView.setVisibility(View.VISIBLE);
        }

        if (topic.isCommend == 1) {
            flagView.setText(R.string.layout_recommend);
            flagView.setVisibility(View.VISIBLE);
        }

        // 自己不能操作自己的帖子
        if (KLApplication.getInstance().uid.equals(question.uid)) {
            managerIcon.setVisibility(View.GONE);
        } else {
            managerIcon.setVisibility(View.VISIBLE);
        }

        // The default avatar stays in place unless the author has a head image path, which is
        // loaded from picBaseUrl plus that path.
        avatarView.setImageResource(R.drawable.avatar_wd_admin);
        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_ID, topic.uid);

                Ex.Activity(activity).launch(MeDetailActivity.class, bundle);
            }
        });

        if (topic.userInfo != null && !Ex.String().isEmpty(topic.userInfo.head_img_url)) {
            String headImgUrl = picBaseUrl + topic.userInfo.head_img_url;

            AbImageLoader.a(activity).a(avatarView, headImgUrl);
        }

        KLApplication.showLevel(levelView, topic.userInfo.level);

        nickView.setText(topic.userInfo.nickname);

        // Any is_master value other than 0 shows the rank badge.
        if (topic.userInfo.is_master != 0) {
            rankView.setVisibility(View.VISIBLE);
        } else {
            rankView.setVisibility(View.GONE);
        }

        // The cast to long comes before the multiply, so seconds become milliseconds without int
        // overflow: createTime 1,500,000,000 gives 1,500,000,000,000.
        timeView.setText(ClickFilter.getInstance().formatTime((long) topic.createTime * 1000));

        String questionContent = topic.content;

        // Long content is cut until the "more" link is clicked
        if (!contentExpanded) {
            // A 250-character text is cut to its first 200 characters and the "more" link shows;
            // text of 200 characters or fewer shows in full and marks the content as expanded.
            if (questionContent.length() > 200) {
                questionContent = questionContent.substring(0, 200);

                moreView.setVisibility(View.VISIBLE);

                contentExpanded = false;
            } else {
                moreView.setVisibility(View.GONE);

                contentExpanded = true;
            }
        }

        contentView.setText(questionContent);

        commentSumView.setText(question.commentCount + "");
        // The join count view is always cleared.
        joinSumView.setText("");

        if (!Ex.String().isEmpty(topic.location)) {
            locationView.setText(topic.location);

            locationView.setVisibility(View.VISIBLE);
        }

        zanSumView.setText("" + topic.praise);

        if (topic.title != null) {
            titleView.setText(topic.title);
            titleView.setVisibility(View.VISIBLE);
        }

        // Images and tags each guard against running twice, so reloading the detail does not add
        // duplicate views.
        if (!ClickFilter.getInstance().isEmpty(question.pic)) {
            showQuestionImages(question.pic);
        }

        if (!ClickFilter.getInstance().isEmpty(topic.tags)) {
            if (questionType == TYPE_QUESTION) {
                showTags(topic.tags);
            }
        }

        // The more-comments link appears only at 6 comments or more; a count of 5 hides it.
        if (question.commentCount < 6) {
            moreCommentView.setVisibility(View.GONE);
        } else {
            moreCommentView.setVisibility(View.VISIBLE);
        }

    }

    private void showTags(List<String> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }

        // A visible tag area means tags were already added on an earlier load, so this returns
        // instead of adding them twice.
        if (likeLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        int size = tags.size();

        likeLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < size; i++) {
            String tagText = tags.get(i);

            View tagView = createTagView(tagText);

            // The first tag is used to load related questions
            if (i == 0) {
                // The keyword is stored before the request because onStart reads tagKeyword for
                // the related-topics call.
                tagKeyword = tagText;

                request("http://app.service.example/cy/getConcernedTopic.do", WHAT_CONCERNED_TOPIC_LIST, false,
                        103, false);
            }

            tagView.setTag(tagText);
            tagView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tag view's own tag holds its text, so a click searches for the tapped
                    // tag in search-result tab type 2, not for the first tag.
                    tagKeyword = v.getTag().toString();

                    Bundle bundle = new Bundle();
                    bundle.putString(SearchResultActivity.EXTRA_TAG_NAME, tagKeyword);
                    bundle.putInt(SearchResultActivity.EXTRA_TAB_TYPE, 2);

                    Ex.Activity(activity).start(SearchResultActivity.class, bundle);
                }
            });

            tagViews.add(tagView);

            contentFlowLayout.addView(tagView);
        }
    }

    private View createTagView(String tagName) {
        // Inflates the shared one-text layout; padding is 13 dp on the sides and 2 dp top and
        // bottom, converted to pixels for the device.
        View view = LayoutInflater.from(context).inflate(
                R.layout.public_textview, null);

        TextView textView = (TextView) view.findViewById(R.id.pub_tv_item);

        textView.setText(tagName);
        textView.setTextSize(13);
        textView.setPadding(Ex.T().dip2px(context, 13), Ex.T().dip2px(context, 2),
                Ex.T().dip2px(context, 13), Ex.T().dip2px(context, 2));

        textView.setBackgroundResource(R.drawable.shape_button_tag_8781bd_border);
        textView.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_8781bd));

        return view;
    }

    // 显示焦点问题
    private void showLikeQuestions(List<NetQuestion> topicList) {

        // An empty or null list leaves the related area untouched, and so does a list that held
        // only the current question.
        if (topicList == null || topicList.size() == 0) {
            return;
        }

        // Leave the current question out of the related list
        for (int i = 0; i < topicList.size(); i++) {
            NetQuestion product = topicList.get(i);
            if (product.id.equals(question.id)) {
                topicList.remove(i);
            }
        }

        if (topicList.size() == 0) {
            return;
        }

        QLikeAdapter adapter = new QLikeAdapter(context, topicList);
        contentListView.setAdapter(adapter);

        Ex.Android(context).setListViewHeight(contentListView);
    }

    /**
     * An empty page marks the end: the link reads "no more" and is disabled. A non-empty page
     * builds the adapter on first use or when stale, or adds rows to the current adapter; a single
     * item in insert mode is placed with insertComment.
     */
    private void showComments(List<NetComment> commentList, boolean isInsertMode) {
        if (commentList != null) {
            if (commentList.size() == 0) {
                moreCommentView.setText(R.string.layout_not_more_comment);

                moreCommentView.setEnabled(false);
            } else {
                moreCommentView.setText(R.string.layout_look_more_comment);

                moreCommentView.setEnabled(true);

                if ((commentAdapter == null) || adapterStale) {
                    commentAdapter = new CommentAdapter(activity, commentList, picBaseUrl, 0);
                    commentAdapter.setOnClickListener(this);
                    commentAdapter.setOnLongClickListener(this);

                    commentListView.setAdapter(commentAdapter);

                    adapterStale = false;
                } else {
                    if (isInsertMode) {
                        if (commentList.size() == 1) {
                            commentAdapter.insertComment(commentList.get(0));
                        } else {
                            commentAdapter.addComments(commentList);
                        }
                    } else {
                        commentAdapter.addComments(commentList);
                    }

                    commentAdapter.notifyDataSetChanged();
                }

                // The list height is reset after every change, and the more-comments area is shown
                // once any comment exists.
                Ex.Android(context).setListViewHeight(commentListView);

                moreCommentLayout.setVisibility(View.VISIBLE);

                // The page counter moves only once, from 1 to 2, after the first non-empty page,
                // then the flag is cleared.
                if (isFirstCommentPage) {
                    commentPage++;

                    isFirstCommentPage = false;
                }
            }
        }
    }

    /**
     * Replies need an existing adapter to attach to; an empty list or a null adapter drops them.
     */
    private void showChildComments(List<NetComment> commentList, boolean isInsertMode) {
        if (commentList == null || commentList.size() == 0) {
            return;
        }

        if (commentAdapter == null) {
            return;
        }

        if (isInsertMode) {
            if (commentList.size() == 1) {
                commentAdapter.insertChildComment(commentList.get(0));
            } else {
                commentAdapter.addChildComments(commentList);
            }
        } else {
            commentAdapter.addChildComments(commentList);
        }

        commentAdapter.notifyDataSetChanged();

        Ex.Android(context).setListViewHeight(commentListView);

        // Only a pending reply load advances the reply page; the new page is stored under the
        // current commentId.
        if (pendingChildLoad) {
            childPage++;

            putChildPage(commentId, childPage);

            pendingChildLoad = false;
        }
    }

    /**
     * 显示帖子的图片列表
     */
    private void showQuestionImages(List<String> url) {
        if (url == null || url.size() == 0) {
            return;
        }

        // A visible strip means the images were already added, so the rest is skipped.
        if (imagesScrollView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (loadedBitmaps == null) {
            loadedBitmaps = new ArrayList<>();
        }

        imagesScrollView.setVisibility(View.VISIBLE);

        if (!ClickFilter.getInstance().isEmpty(url)) {
            for (int i = 0; i < url.size(); i++) {
                View imagesView = LayoutInflater.from(context).inflate(
                        R.layout.item_iaql_images_listview, null);

                final String item = url.get(i);

                ImageView thumbView = (ImageView) Ex.Android(context).findView(imagesView, R.id.iiil_iv_image);

                // Each relative path is joined to picBaseUrl before being passed to
                // ImageUrlBuilder.
                String requesUrl = ImageUrlBuilder.getInstance().build(picBaseUrl + item);

                u_2.c(TAG, " requesUrl = " + requesUrl + "/item = " + item);
                u_2.c(TAG, " position = " + i);

                AbImageLoader.a(context).a(
                        thumbView,
                        requesUrl, 0, 0, new AbImageLoader.a() {

                            @Override
                            public void c(ImageView iv) {

                            }

                            @Override
                            public void a(ImageView iv) {

                            }

                            @Override
                            public void b(ImageView iv) {

                            }

                            // The first three callbacks are empty; only a delivered bitmap changes
                            // the view.
                            @Override
                            public void a(ImageView iv, Bitmap bitmap) {
                                // Scale to a fixed height, keeping the aspect ratio
                                Bitmap newCopy = r.a(bitmap, Ex.T()
                                                .dip2px(context,
                                                        200.0F)
                                                * bitmap.getWidth()
                                                / bitmap.getHeight(),
                                        (int) ah.a(
                                                context,
                                                200.0F)
                                );

                                // Recorded so onDestroy can release the copy along with the
                                // others.
                                loadedBitmaps.add(newCopy);

                                iv.setImageBitmap(newCopy);
                            }
                        });

                // The position is kept on the view; a tap opens the image viewer at that index
                // with the base URL and all paths joined by getPicUrls.
                imagesView.setTag(R.id.content_view_question_image_item_id, i);
                imagesView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String picUrls = getPicUrls();

                        int index = (Integer) v
                                .getTag(R.id.content_view_question_image_item_id);

                        Bundle bundle = new Bundle();
                        bundle.putInt(DetailImageActivity.EXTRA_INDEX, index);
                        bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL,
                                picBaseUrl);
                        bundle.putString(DetailImageActivity.EXTRA_IMAGES, picUrls);

                        Ex.Activity(activity).launch(DetailImageActivity.class, bundle);
                    }
                });

                questionImagesLayout.addView(imagesView);
            }
        }
    }

    // Joins the question's picture paths with commas
    final String getPicUrls() {
        // Returns "" when there are no pictures. For paths "a.jpg" and "b.jpg" the loop builds
        // "a.jpg,b.jpg," and the last comma is cut off, giving "a.jpg,b.jpg".
        if (ClickFilter.getInstance().isEmpty(question.pic)) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            int size = question.pic.size();

            for (int i = 0; i < size; i++) {
                String item = (String) question.pic.get(i);

                sb.append(item + ",");
            }

            String picUrlsTemp = sb.toString();

            return picUrlsTemp.substring(0, picUrlsTemp.length() - 1);
        }
    }

    public void putChildPage(String commentId, Integer page) {
        // An existing entry for the same comment id is overwritten, so each comment keeps only its
        // latest page.
        childPageByComment.put(commentId, page);
    }

    public Integer getChildPage(String commentId) {
        // A comment that has no stored entry reports page 0.
        if (childPageByComment.containsKey(commentId)) {
            return childPageByComment.get(commentId);
        } else {
            return 0;
        }
    }

    private void highlightTag(View highlighView) {
        // Every tag is first reset to the outlined style, then only the given view gets the filled
        // white-text style, so at most one tag looks selected at a time.
        int size = tagViews.size();

        for (int i = 0; i < size; i++) {
            View v = tagViews.get(i);

            TextView textView = (TextView) v.findViewById(R.id.pub_tv_item);

            textView.setTextColor(Ex.Android(context).getResources().getColor(
                    R.color.kl_8fc468));
            textView.setBackgroundResource(R.drawable.shape_button_8fc468_border);
        }

        TextView textViewHighlight = (TextView) highlighView.findViewById(R.id.pub_tv_item);

        textViewHighlight.setTextColor(Ex.Android(context).getResources().getColor(
                R.color.white));
        textViewHighlight.setBackgroundResource(R.drawable.shape_button_8fc468);
    }

    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");

        // Scrolls the outer scroll view to its top.
        contentScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    private void showStatus(RelativeLayout rl) {
        // Hides all five status layouts before showing the one passed in, so exactly one is
        // visible; the receive button is disabled while the overlay is up.
        refreshLayout.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.GONE);
        initEmptyLayout.setVisibility(View.GONE);
        wifiErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);

        rl.setVisibility(View.VISIBLE);

        receiveButton.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a back key-down while the menu is open is consumed, closing the menu; every other
        // key, and back with the menu closed, goes to the base activity.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK && event
                .getAction() == KeyEvent.ACTION_DOWN)
                && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward the result to the share SDK's SSO handler
        UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The UMeng social service looks up an SSO handler for the request code; a code with no
        // handler is ignored here after the base handling.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
