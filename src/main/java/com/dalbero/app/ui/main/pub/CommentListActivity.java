/*
 * Shows the comments on one question or log entry, with nested child comments, and lets the user
 * praise, reply to, post and, as an admin, delete them. initData reads the topic id and type from
 * the Intent, initView builds the bottom bar and pull-to-refresh for that type, and loadData
 * starts the first list request. Each request call carries a what code that onStart, onSuccess and
 * onError switch on. Shared fields such as page, childPage, commentId, currentComment and
 * insertType carry context from a click to its response, so they must be set before the request is
 * issued. Newly posted comments are broadcast, picked up by onReceiver, passed through the handler
 * and merged in handleMessage.
 */
package com.dalbero.app.ui.main.pub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.adapter.PublicCommentAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetCommentList;
import com.dalbero.app.net.entry.NetSend;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.log.DetailLogActivity;
import com.dalbero.app.ui.main.question.DetailQuestionActivity;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.LoadingHelper;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共-评论列表界面
 */
public class CommentListActivity extends KLBaseSwipeBackActivity
        implements View.OnClickListener, View.OnLongClickListener,
        ExNetIble, ExReceiverIble, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * 控件ID
     */
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    /**
     * Pull-to-refresh list: its load-more listener asks for the next top-level page and its
     * refresh listener restarts from page 1.
     */
    @ViewInject(R.id.acl_xlv_content)
    XListView listView;
    /**
     * Bottom bar used only when type is 1; its two buttons get click listeners only in that case.
     */
    @ViewInject(R.id.acl_ll_question_bottom)
    private LinearLayout questionBottomLayout;
    @ViewInject(R.id.acl_tv_me)
    private TextView meView;
    @ViewInject(R.id.acl_tv_send)
    private TextView sendView;
    @ViewInject(R.id.pub_tv_warn)
    private TextView warnView;

    /**
     * Bottom bar used only when type is 2, holding the inline comment box, the emoji toggle and
     * the location text.
     */
    @ViewInject(R.id.acl_rl_log_bottom)
    private RelativeLayout logBottomLayout;
    /**
     * Filled by the loading helper for logs; its text is sent as the location of a new log comment
     * and copied into the locally built comment.
     */
    @ViewInject(R.id.acl_tv_send_location)
    private TextView locationView;
    @ViewInject(R.id.acl_tv_add_face)
    private TextView addFaceView;
    @ViewInject(R.id.acl_tv_send_comment)
    private TextView sendCommentView;
    /**
     * Read in onStart for both insert requests and again in onSuccess to build the local copy of
     * the new comment, which is why the box is cleared only after that copy is made.
     */
    @ViewInject(R.id.acl_et_comment)
    private EmojiconEditText commentEdit;
    /**
     * The emoji panel is toggled by the face button and hidden when the user sends or taps the
     * edit box.
     */
    @ViewInject(R.id.acl_rl_emojicon)
    private RelativeLayout emojiconLayout;

    /**
     * 加载状态布局
     */
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    /**
     * The status layouts below sit inside refreshLayout, and showStatusLayout hides all of them
     * before it shows the one requested.
     */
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

    /**
     * Created only for type 1; the acl_tv_me click that toggles it is wired only in that branch.
     */
    private SlidingMenu slidingMenu;

    /**
     * Stays null until the first non-empty list arrives, and is rebuilt by showComments while
     * isRefresh is set.
     */
    PublicCommentAdapter adapter;

    /**
     * 数据
     */
    private NetComment currentComment;
    /**
     * Becomes true the first time showComments receives a non-empty list; onError and showComments
     * show full-screen status layouts only while it is false.
     */
    private boolean isLoaded;//***是否已加载过数据***//
    /**
     * Written by putChildPage after each child page is merged; getChildPage reports 0 for a parent
     * that has no entry.
     */
    private Map<String, Integer> childPageMap = new HashMap<String, Integer>();//子评论分页记录，key为父评论id

    /**
     * 页面加载记录
     */
    int refreshCount;
    /**
     * Top-level page sent with list requests; it starts at 1, is raised by showComments only when
     * isNextPage is set, and a pull refresh puts it back to 1.
     */
    int page = 1;
    /**
     * Sent with top-level list requests as well as child requests; before a child request it is
     * loaded from childPageMap for that parent.
     */
    int childPage = 1;
    /**
     * Set before each list request so that the next successful non-empty result advances page
     * exactly once; showComments clears it.
     */
    boolean isNextPage;
    /**
     * Tells appendComments that the merge comes from a child page response, so that it advances
     * and stores that parent's child page.
     */
    private boolean isChildPaging;//***监听子评论列表的分页***//
    /**
     * Makes showComments build a new adapter instead of appending to the old one; it is cleared
     * once the new adapter is set.
     */
    boolean isRefresh;//***控制刷新***//

    private String topicId;//**唯一Id  类型为问题或日志***//
    /**
     * Shared by praise, child paging and insert handling, so at response time it holds whatever
     * the most recent of these assigned.
     */
    private String commentId;//**回复的内容的Id  类型为问题回复或日志回复***//
    private String childCommentId;//**子评论的id ***//
    /**
     * Set whenever a comment item is tapped or long-pressed; it becomes parentId of a locally
     * built child reply.
     */
    private String parentCommentId;//**回复子评论的评论id ***//
    private String picIp;//***图片域名***//

    /**
     * Stays 0 if the Intent has no INTENT_TYPE, and then neither the type 1 nor the type 2
     * branches in initView or requestComments run.
     */
    int type;//***类型：1为问题，2为日志***//
    /**
     * 0 posts a top-level log comment and 1 posts a child reply; tapping a log comment sets 1, and
     * a successful insert sets it back to 0.
     */
    private int insertType = 0;//***回复子评论时使用***//
    /**
     * Its text is parsed as an integer and incremented when the praise succeeds.
     */
    private TextView zanView;//***本次点赞的view***//
    /**
     * Hidden when a child page comes back empty.
     */
    private TextView moreCommentView;//***子评论显示按钮***//

    /**
     * 插入类型
     */
    private static final int INSERT_TYPE_COMMENT = 0;//****插入一条评论类型***//
    /**
     * The literals 0 and 1 that the code assigns to insertType match these two values.
     */
    private static final int INSERT_TYPE_CHILD = 1;//**插入子评论类型不可随意变更***//

    /**
     * 请求码
     */
    private static final int WHAT_QUESTION_COMMENTS = 1;//**问题***//
    private static final int WHAT_QUESTION_ZAN = 2;//**问题***//
    private static final int WHAT_LOG_COMMENTS = 10;//**日志***//
    private static final int WHAT_LOG_ZAN = 11;//**日志***//
    private static final int WHAT_LOG_INSERT_COMMENT = 12;//**日志***//
    private static final int WHAT_LOG_INSERT_CHILD_COMMENT = 13;//**日志***//

    /**
     * Used for both types; the parent id comes from commentId.
     */
    private static final int WHAT_CHILD_COMMENTS = 20;//**子评论***//

    private static final int WHAT_DEL_LOG_COMMENT = 21;//**日志评论***//
    private static final int WHAT_DEL_QUESTION_COMMENT = 22;//**问题评论***//

    /**
     * receiver:Handler
     */
    private static final int HANDLER_INSERT_QUESTION_COMMENT = 1001;
    /**
     * onReceiver gives each incoming broadcast one of these codes, and handleMessage treats the
     * question and log variants of each pair the same way.
     */
    private static final int HANDLER_INSERT_QUESTION_COMMENT_CHILD = 1002;
    private static final int HANDLER_INSERT_LOG_COMMENT = 1003;
    private static final int HANDLER_INSERT_LOG_COMMENT_CHILD = 1004;

    /**
     * receiver:Action
     */
    public static final String TAG = CommentListActivity.class.getSimpleName();
    /**
     * Each action is prefixed with the simple class name; getReceiverActions subscribes to all
     * four, and onSuccess sends the two log actions after a post succeeds.
     */
    public static final String ACTION_INSERT_QUESTION_COMMENT = TAG + "receive_insert_question_comment";
    public static final String ACTION_INSERT_QUESTION_COMMENT_CHILD = TAG + "receive_insert_question_comment_child";
    public static final String ACTION_INSERT_LOG_COMMENT = TAG + "receive_insert_log_comment";
    public static final String ACTION_INSERT_LOG_COMMENT_CHILD = TAG + "receive_insert_log_comment_child";

    /**
     * Intent:Extra
     */
    public static final String INTENT_ID = TAG + "intent_id";
    /**
     * A caller passes the topic id under INTENT_ID and TYPE_QUESTION or TYPE_LOG under this key.
     */
    public static final String INTENT_TYPE = TAG + "intent_type";

    /**
     * Keys of the insert broadcast bundles; BUNDLE_COMMENT_OBJECT holds the parcelable NetComment
     * that handleMessage puts into the list.
     */
    public static final String BUNDLE_COMMENT_ID = TAG + "bundle_comment_id";
    public static final String BUNDLE_INSERT_COMMENT_ID = TAG + "bundle_insert_comment_id";
    public static final String BUNDLE_INSERT_COMMENT_CHILD_ID = TAG + "bundle_insert_comment_child_id";
    public static final String BUNDLE_COMMENT_OBJECT = TAG + "bundle_comment_object";

    /**
     * initView, onClick, onLongClick and requestComments compare type with the literals 1 and 2,
     * which equal these constants.
     */
    public static final int TYPE_QUESTION = 1;
    public static final int TYPE_LOG = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initData() {
        // Views are bound with this activity as the click listener before the extras are read, so
        // the retry and status buttons route to onClick.
        bindViews(this, this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(INTENT_ID)) {
            topicId = intent.getStringExtra(INTENT_ID);
        }

        if (intent != null && intent.hasExtra(INTENT_TYPE)) {
            // The default 1 applies only when the extra is present but holds no int; if the extra
            // is missing, type keeps its field default of 0.
            type = intent.getIntExtra(INTENT_TYPE, 1);
        }
        LoadingHelper.getInstance(mContext).start();
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).getString(R.string.layout_title_comment_list), true);
        titleBar.setRightButton("", false, this);

        // Question screens post through SendActivity and offer the side menu; meView and sendView
        // get listeners only here.
        if (type == 1) {
            logBottomLayout.setVisibility(View.GONE);
            questionBottomLayout.setVisibility(View.VISIBLE);
            meView.setOnClickListener(this);
            sendView.setOnClickListener(this);
            // --- set SlidingMenu
            slidingMenu = new SlidingMenu(mActivity);
            slidingMenu.setMode(0);
            slidingMenu.setTouchModeAbove(2);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            slidingMenu.setFadeDegree(0.35f);
            // The menu attaches to this activity and inflates the main left layout; both callbacks
            // of its open listener are empty.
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

            // The warning marker reflects two application-wide flags read once while the view is
            // built; it is not updated later on this screen.
            if (KLApplication.getInstance().mIsWarnNotice || KLApplication.getInstance().mIsWarnReceive) {
                warnView.setVisibility(View.VISIBLE);
            } else {
                warnView.setVisibility(View.GONE);
            }
        }

        // Log screens post inline through commentEdit, with emoji input and a location string that
        // the loading helper fills in.
        if (type == 2) {
            questionBottomLayout.setVisibility(View.GONE);
            logBottomLayout.setVisibility(View.VISIBLE);
            addFaceView.setOnClickListener(this);
            commentEdit.setOnClickListener(this);
            sendCommentView.setOnClickListener(this);
            LoadingHelper.getInstance(mContext).fillText(locationView);
        }

        initRefreshView();
        // initRefreshView reads the stored time before this line runs, so the list header shows
        // the previous refresh time, and the current time is saved for the next visit.
        Ex.Perference(mContext).putLong("config_pre_tag_comment_list_refresh_time", System.currentTimeMillis());
    }

    @Override
    protected void loadData() {
        // The first successful non-empty result moves page from 1 to 2; the retry buttons also
        // call this, which reloads whatever page is current.
        isNextPage = true;
        requestComments();
    }

    @Override
    protected String[] getReceiverActions() {
        // Only the four insert actions are handled, and each is forwarded to the handler by
        // onReceiver.
        return new String[]{ACTION_INSERT_LOG_COMMENT, ACTION_INSERT_LOG_COMMENT_CHILD,
                ACTION_INSERT_QUESTION_COMMENT, ACTION_INSERT_QUESTION_COMMENT_CHILD};
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        // onReceiver posts a message only when the intent extras are non-null, so the null check
        // guards only other senders.
        Bundle bundle = (Bundle) msg.obj;
        switch (what) {
            // A top-level insert goes through showComments with isAppend true: a single comment is
            // put first in an existing list, or becomes the first item of a new adapter. If
            // isNextPage is still set, page also advances.
            case HANDLER_INSERT_QUESTION_COMMENT:
            case HANDLER_INSERT_LOG_COMMENT:
                if (bundle != null) {
                    commentId = bundle.getString(BUNDLE_INSERT_COMMENT_ID);
                    NetComment object = bundle.getParcelable(BUNDLE_COMMENT_OBJECT);
                    if (object != null) {
                        // The user info is replaced with the signed-in user's, because the object
                        // built in onSuccess fills only uid, topic, content, location, time and
                        // id.
                        object.userInfo = KLApplication.getInstance().userInfo;
                        List<NetComment> list = new ArrayList<NetComment>();
                        list.add(object);
                        showComments(list, true);
                    }
                }
                break;
            // A child insert goes to appendComments, which merges the single comment with addChild
            // and does nothing while no adapter exists.
            case HANDLER_INSERT_QUESTION_COMMENT_CHILD:
            case HANDLER_INSERT_LOG_COMMENT_CHILD:
                if (bundle != null) {
                    childCommentId = bundle.getString(BUNDLE_INSERT_COMMENT_CHILD_ID);
                    NetComment object = bundle.getParcelable(BUNDLE_COMMENT_OBJECT);
                    if (object != null) {
                        object.userInfo = KLApplication.getInstance().userInfo;
                        List<NetComment> list = new ArrayList<NetComment>();
                        list.add(object);
                        appendComments(list, true);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press records the comment as currentComment and offers deletion to admins;
        // onStart later reads topicId and currentComment.id for the delete request.
        switch (v.getId()) {
            case R.id.content_view_comment_item_id:
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                    break;
                }

                // The adapter stores the comment on the item view under its own id as the tag key.
                NetComment object = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                if (object != null) {
                    currentComment = object;
                    parentCommentId = object.id;
                }

                // Log comments are deleted through the class comment endpoint, and only after the
                // dialog's confirm button is pressed.
                if (type == 2 && KLApplication.getInstance().mIsAdmin == 1) {
                    KLDialog.getInstance(mActivity).showConfirm("你是管理员身份，要对这条评论删除吗？", new KLDialogCallback() {
                        @Override
                        public void onButtonClick(int which) {
                            if (which == KLDialogCallback.BUTTON_CONFIRM) {
                                request("http://api.service.example/cy/deleteClassComment.do", WHAT_DEL_LOG_COMMENT, false, 102, false);
                            }
                            KLDialog.getInstance(mActivity).dismiss();
                        }
                    });
                }
                // Question comments are deleted through the community comment endpoint; in every
                // case the dialog is dismissed.
                if (type == 1 && KLApplication.getInstance().mIsAdmin == 1 && KLApplication.getInstance().mIsAdmin == 1) {
                    KLDialog.getInstance(mActivity).showConfirm("你是管理员身份，要对这条评论删除吗？", new KLDialogCallback() {
                        @Override
                        public void onButtonClick(int which) {
                            if (which == KLDialogCallback.BUTTON_CONFIRM) {
                                request("http://api.service.example/cy/deleteCommunityComment.do", WHAT_DEL_QUESTION_COMMENT, false, 102, false);
                            }
                            KLDialog.getInstance(mActivity).dismiss();
                        }
                    });
                }
                // The press is consumed only for admins on a known type; users who are not logged
                // in reach the final return false after the login redirect.
                return KLApplication.getInstance().mIsAdmin == 1 && (type == 1 || type == 2);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the previous one is refused with the fast-click
        // string, and no branch below runs.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(mActivity, R.string.content_tip_is_fast);
        } else {
            com.ab.f.f.f(mActivity);
            switch (v.getId()) {
                // A tap on a comment item requires login, then records the comment as both the
                // reply target and currentComment.
                case R.id.content_view_comment_item_id:
                    if (!KLApplication.isLogin()) {
                        KLApplication.goLogin(mActivity, TAG);
                        break;
                    }

                    NetComment object = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                    if (object != null) {
                        currentComment = object;
                        parentCommentId = object.id;
                    }

                    // For logs, the tap turns the inline box into a reply: insertType becomes 1,
                    // the box gets the reply hint and focus, and the next send posts a child
                    // comment under currentComment.
                    if (type == 2) {
                        if (object != null) {
                            currentComment = object;
                            parentCommentId = object.id;
                            insertType = 1;//***提示是回复子评论***//
                            commentEdit.setHint(R.string.layout_hint_log_send_comment);
                            commentEdit.setFocusable(true);
                            commentEdit.setFocusableInTouchMode(true);
                            commentEdit.requestFocus();
                            com.ab.f.f.e(mActivity);
                        }
                    }

                    // For questions, the reply is written in SendActivity with type 4, and it
                    // carries the topic, the parent comment id and the parent uid.
                    if (type == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(SendActivity.EXTRA_TYPE, 4);
                        bundle.putString(SendActivity.EXTRA_ID, object.topicId);
                        bundle.putString(SendActivity.EXTRA_PARENT_ID, object.id);//回复的评论ID
                        bundle.putString(SendActivity.EXTRA_PARENT_UID, object.uid);//回复的uid
                        Ex.Activity(mContext).openActivity(SendActivity.class, bundle);
                    }

                    break;
                // Reachable only when type is 1, since only then is the listener set and the menu
                // created.
                case R.id.acl_tv_me:
                    slidingMenu.toggle();
                    break;
                // Type 3 opens SendActivity for a new top-level question comment; without a topic
                // id nothing opens.
                case R.id.acl_tv_send:
                    if (!KLApplication.isLogin()) {
                        KLApplication.goLogin(mActivity, TAG);
                        break;
                    }

                    if (Ex.String().isEmpty(topicId)) {
                        break;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt(SendActivity.EXTRA_TYPE, 3);//3,表示问题评论
                    bundle.putString(SendActivity.EXTRA_ID, topicId);
                    Ex.Activity(mActivity).startActivity(SendActivity.class, bundle);
                    break;
                // Toggles the emoji panel between visible and gone.
                case R.id.acl_tv_add_face:
                    if (emojiconLayout.getVisibility() == View.VISIBLE) {
                        emojiconLayout.setVisibility(View.GONE);
                    } else {
                        emojiconLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // The emoji panel closes before the login and content checks, so it closes even
                // when the send is refused.
                case R.id.acl_tv_send_comment:
                    emojiconLayout.setVisibility(View.GONE);

                    if (!KLApplication.isLogin()) {
                        KLApplication.goLogin(mActivity, TAG);
                        break;
                    }

                    // The blank check uses trimmed text with newlines replaced by spaces, so input
                    // made only of spaces and newlines is rejected. onStart rebuilds the text that
                    // is sent from the untrimmed field.
                    String temp = commentEdit.getText().toString().trim();
                    String temp2 = temp.replace("\n", " ");
                    if (Ex.String().isEmpty(temp2)) {
                        ae.a(mActivity, R.string.content_tip_not_empty_content);
                        break;
                    }
                    // insertType chooses the endpoint: 1 posts a child reply under currentComment,
                    // and 0 posts a top-level log comment.
                    if (insertType == 1) {
                        request("http://api.service.example/bl/insertChildComment.do", WHAT_LOG_INSERT_CHILD_COMMENT, false, 103, false);
                    }
                    if (insertType == 0) {
                        request("http://api.service.example/bl/insertComment.do", WHAT_LOG_INSERT_COMMENT, false, 103, false);
                    }
                    break;

                // Tapping the edit box hides the emoji panel before the call below runs.
                case R.id.acl_et_comment:
                    if (emojiconLayout.getVisibility() == View.VISIBLE) {
                        emojiconLayout.setVisibility(View.GONE);
                    }

                    com.ab.f.f.e(mActivity);
                    break;

                // The praised comment and its TextView are kept so onSuccess can raise both the
                // model's praise count and the number shown. Both types use one endpoint; onStart
                // sends 2 for questions and 4 for logs.
                case R.id.ifcl_tv_zan:
                    currentComment = (NetComment) v.getTag();
                    if (currentComment != null) {
                        commentId = currentComment.id;//***本次评论id***//
                        zanView = (TextView) v;
                        if (type == 2) {
                            request("http://api.service.example/cy/praiseComment.do", WHAT_LOG_ZAN, false, 103, false);
                        }
                        if (type == 1) {
                            request("http://api.service.example/cy/praiseComment.do", WHAT_QUESTION_ZAN, false, 103, false);
                        }
                    }
                    break;
                // Each parent keeps its own child page. With 2 stored, childPage becomes 2, page 2
                // is requested, and after the merge appendComments stores 3.
                case R.id.ifcl_tv_more_comment:
                    NetComment comment = (NetComment) v.getTag();
                    if (comment != null) {
                        commentId = comment.id;//***本次评论id，当展示子评论时，本参数启用***//
                        moreCommentView = (TextView) v;//***保留对本次TextView的引用，使其隐藏***//
                        isChildPaging = true;//***启用分页***//
                        childPage = childPageMap.get(commentId).intValue();//***获取分页初始值 ***//
                        request("http://api.service.example/cy/getCommentsByParentId.do", WHAT_CHILD_COMMENTS, false, 103, false);
                    }
                    break;
                // The three retry buttons rerun loadData, while the not-found button closes the
                // screen.
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    loadData();
                    break;
                case R.id.pub_tv_find_not:
                    mActivity.finish();
                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;

        // The comment text and location are read for every code even though only the insert codes
        // use them; the text is sent with newlines replaced by spaces.
        String content = commentEdit.getText().toString();
        String temp = content.replace("\n", " ");
        String location = locationView.getText().toString();

        // Unknown codes return null parameters.
        switch (what) {
            case WHAT_QUESTION_COMMENTS:
                params = MgrNet.comment().getComments(mContext, topicId, page, childPage);
                break;
            case WHAT_LOG_COMMENTS:
                params = MgrNet.comment().getComments(mContext, topicId, page, childPage);
                break;
            // Praise requests send the recorded commentId with 2 for questions or 4 for logs.
            case WHAT_QUESTION_ZAN:
                params = MgrNet.comment().praiseComment(mContext, commentId, 2);
                break;
            case WHAT_LOG_ZAN:
                params = MgrNet.comment().praiseComment(mContext, commentId, 4);
                break;
            case WHAT_CHILD_COMMENTS:
                params = MgrNet.comment().getChildComments(mContext, commentId, childPage);
                break;
            case WHAT_LOG_INSERT_COMMENT:
                params = MgrNet.log().insertComment(mContext, topicId, temp, "", location);
                break;
            // A child reply sends the topic, the id and uid of the comment tapped to reply, the
            // text and the location.
            case WHAT_LOG_INSERT_CHILD_COMMENT:
                params = MgrNet.log().insertChildComment(mContext, topicId, currentComment.id, currentComment.uid, temp, location);
                break;
            // Delete requests use the comment recorded by the long press, for the current topic.
            case WHAT_DEL_LOG_COMMENT:
                params = MgrNet.admin().deleteClassComment(mContext, topicId, currentComment.id);
                break;
            case WHAT_DEL_QUESTION_COMMENT:
                params = MgrNet.admin().deleteCommunityComment(mContext, topicId, currentComment.id);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        /**
         * 修正页码
         */
        switch (what) {
            // refreshCount starts at 0, becomes 1 here and is put straight back to 0, so each list
            // response leaves it at 0.
            case WHAT_QUESTION_COMMENTS:
            case WHAT_LOG_COMMENTS:
                refreshCount++;
                if (refreshCount == 1) {
                    refreshCount = 0;
                }
                break;
        }

        // An empty body ends the handling before any list or status change; only the empty-result
        // string is shown.
        if (Ex.String().isEmpty(result)) {
            ae.a(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        // A response counts as successful only if it parses and its status is 0.
        Result net = Ex.T().fromJson(result, Result.class);

        if (net == null || net.status != 0) {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{"
                        + net.status + "}/message:{" + net.message + "}");

                ae.a(mActivity, net.message);
            }

            // On failure only the list codes switch to the not-found layout; praise, insert,
            // delete and child failures only log and show the server message.
            switch (what) {
                case WHAT_QUESTION_COMMENTS:
                case WHAT_LOG_COMMENTS:
                    showStatusLayout(findNotLayout);
                    break;
            }
        } else {
            // Success hides the status overlay and re-enables the send button that
            // showStatusLayout disables.
            refreshLayout.setVisibility(View.GONE);
            sendView.setEnabled(true);
            switch (what) {
                case WHAT_QUESTION_COMMENTS:
                case WHAT_LOG_COMMENTS:
                    // net.data is turned back into JSON with Gson and parsed again as a
                    // NetCommentList.
                    NetCommentList data = Ex.T().fromJson(new Gson().toJson(net.data), NetCommentList.class);
                    if (data != null) {
                        // picIp must be set before showComments, because it is passed in when a
                        // new adapter is built.
                        picIp = data.picIp;//获取图片的域名
                        showComments(data.commentList, false);
                    }
                    break;
                case WHAT_LOG_ZAN:
                case WHAT_QUESTION_ZAN:
                    ae.a(mActivity, R.string.content_tip_zan_success);
                    // The shown count is parsed from the TextView, so that view must hold a plain
                    // integer: "7" becomes "8". The model's praise count is raised too, and the
                    // matching detail screen is sent a broadcast with the comment id.
                    int count = Integer.valueOf(zanView.getText().toString()) + 1;
                    currentComment.praise++;
                    zanView.setText(count + "");
                    if (type == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putString(DetailLogActivity.EXTRA_REFRESH_COMMENT_ID, currentComment.id);
                        Ex.Activity(mActivity).sendBroadcast(DetailLogActivity.ACTION_REFRESH_COMMENT_ZAN_NUM, bundle);
                    }
                    if (type == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString(DetailQuestionActivity.BUNDLE_REFRESH_COMMENT_ID, currentComment.id);
                        Ex.Activity(mActivity).sendBroadcast(DetailQuestionActivity.ACTION_REFRESH_COMMENT_ZAN_NUM, bundle);
                    }
                    break;
                case WHAT_CHILD_COMMENTS:
                    NetCommentList childData = Ex.T().fromJson(new Gson().toJson(net.data), NetCommentList.class);
                    if (childData != null) {
                        // An empty child page hides the show-more button and ends the handling
                        // without advancing the child page.
                        if (childData.commentList.size() == 0) {
                            if (moreCommentView != null) {
                                moreCommentView.setVisibility(View.GONE);
                            }
                            break;
                        }
                        // The children are wrapped in a stub comment that holds only the parent id
                        // and the child list, and it goes through appendComments as a page rather
                        // than as a single insert.
                        List<NetComment> list = new ArrayList<NetComment>();
                        NetComment object = new NetComment();
                        object.id = commentId;
                        object.childCommentsList = childData.commentList;
                        list.add(object);
                        appendComments(list, false);
                    }
                    break;
                case WHAT_LOG_INSERT_COMMENT:
                case WHAT_LOG_INSERT_CHILD_COMMENT:
                    ae.a(mActivity, R.string.content_tip_send_comment_success);

                    // The local copy takes the text and location before the edit box is cleared
                    // below; the server response supplies only the new id.
                    NetComment object = new NetComment();

                    object.uid = KLApplication.getInstance().uid;
                    object.topicId = topicId;
                    object.content = commentEdit.getText().toString();
                    object.location = locationView.getText().toString();
                    object.createTime = System.currentTimeMillis() / 1000;

                    com.ab.f.f.f(mActivity);
                    commentEdit.setText("");
                    commentEdit.setHint(R.string.layout_hint_send_my_comment);

                    NetSend data2 = Ex.T().fromJson(new Gson().toJson(net.data), NetSend.class);
                    // For a top-level insert, one bundle is sent twice: first under this screen's
                    // action, which puts the comment at the top of the list through onReceiver,
                    // then with extra keys under the log detail screen's action.
                    if (insertType == 0) {
                        //最新插入的评论ID
                        commentId = data2.commentId;
                        object.id = data2.commentId;
                        Bundle bundle = new Bundle();
                        //用于自身刷新，将最新插入的对象广播，由handler接收
                        bundle.putString(BUNDLE_INSERT_COMMENT_ID, data2.commentId);
                        bundle.putParcelable(BUNDLE_COMMENT_OBJECT, object);
                        Ex.Activity(mActivity).sendBroadcast(ACTION_INSERT_LOG_COMMENT, bundle);
                        //用于日志刷新
                        bundle.putString(DetailLogActivity.EXTRA_INSERT_COMMENT_ID, data2.commentId);
                        bundle.putParcelable(DetailLogActivity.EXTRA_COMMENT_OBJECT, object);
                        Ex.Activity(mActivity).sendBroadcast(DetailLogActivity.ACTION_INSERT_LOG_COMMENT, bundle);
                    } else {
                        childCommentId = data2.commentId;
                        object.id = data2.commentId;
                        object.parentId = parentCommentId;
                        Bundle bundle = new Bundle();
                        bundle.putString(BUNDLE_INSERT_COMMENT_CHILD_ID, data2.commentId);
                        bundle.putString(BUNDLE_COMMENT_ID, parentCommentId);
                        bundle.putParcelable(BUNDLE_COMMENT_OBJECT, object);
                        Ex.Activity(mActivity).sendBroadcast(ACTION_INSERT_LOG_COMMENT_CHILD, bundle);
                        //用于日志刷新
                        bundle.putString(DetailLogActivity.EXTRA_INSERT_CHILD_COMMENT_ID, data2.commentId);
                        bundle.putString(DetailLogActivity.EXTRA_COMMENT_ID, parentCommentId);
                        bundle.putParcelable(DetailLogActivity.EXTRA_COMMENT_OBJECT, object);
                        Ex.Activity(mActivity).sendBroadcast(DetailLogActivity.ACTION_INSERT_LOG_CHILD_COMMENT, bundle);
                    }
                    // Resetting insertType here means the next send posts a top-level comment
                    // unless another comment is tapped first.
                    insertType = 0;//用完后置为0，进行下次的默认插入
                    break;
                // The comment is removed from the adapter by the id recorded at the long press;
                // with no adapter or an empty id, only the message is shown.
                case WHAT_DEL_LOG_COMMENT:
                    ae.a(mActivity, R.string.content_tip_del_log_comment_success);
                    if (!Ex.String().isEmpty(currentComment.id)) {
                        if (adapter != null) {
                            adapter.removeComment(currentComment.id);
                        }
                    }
                    break;
                case WHAT_DEL_QUESTION_COMMENT:
                    ae.a(mActivity, R.string.content_tip_del_question_comment_success);
                    if (!Ex.String().isEmpty(currentComment.id)) {
                        if (adapter != null) {
                            adapter.removeComment(currentComment.id);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int what, int e, String message) {
        // A status layout replaces the list only before any data has loaded: error code 600 shows
        // the wifi layout, and only while no adapter exists, while any other code shows the
        // load-failed layout.
        if (!isLoaded) {
            if (e == 600) {
                if (adapter == null) {
                    showStatusLayout(wifiNotLayout);
                }
            } else {
                showStatusLayout(loadNotLayout);
            }
        }
        u_2.c(TAG, "=e{" + e + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(mActivity, message);
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        // Each matching action with extras is forwarded to the handler under its own code, and
        // handleMessage does the list update.
        if (action.equals(ACTION_INSERT_QUESTION_COMMENT) && bundle != null) {
            Message message = handler.obtainMessage();
            message.what = HANDLER_INSERT_QUESTION_COMMENT;
            message.obj = bundle;
            handler.sendMessage(message);
        }
        if (action.equals(ACTION_INSERT_QUESTION_COMMENT_CHILD) && bundle != null) {
            Message message = handler.obtainMessage();
            message.what = HANDLER_INSERT_QUESTION_COMMENT_CHILD;
            message.obj = bundle;
            handler.sendMessage(message);
        }
        if (action.equals(ACTION_INSERT_LOG_COMMENT) && bundle != null) {
            Message message = handler.obtainMessage();
            message.what = HANDLER_INSERT_LOG_COMMENT;
            message.obj = bundle;
            handler.sendMessage(message);
        }
        if (action.equals(ACTION_INSERT_LOG_COMMENT_CHILD) && bundle != null) {
            Message message = handler.obtainMessage();
            message.what = HANDLER_INSERT_LOG_COMMENT_CHILD;
            message.obj = bundle;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Emoji grid callbacks edit commentEdit directly, with backspace here and picked emoji
        // below.
        EmojiconsFragment.backspace(commentEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEdit, emojicon);
    }

    /**
     * 初始化评论列表
     */
    final void requestComments() {
        // Both types use the same endpoint and differ only in their request code; the loading
        // helper refresh runs only for logs.
        if (type == 2) {
            LoadingHelper.getInstance(mContext).refresh();
            request("http://api.service.example/cy/getTenCommentsAndChild.do", WHAT_LOG_COMMENTS, false, 103, false);
        }
        if (type == 1) {
            request("http://api.service.example/cy/getTenCommentsAndChild.do", WHAT_QUESTION_COMMENTS, false, 103, false);
        }
    }

    /**
     * 填充评论
     */
    private void showComments(List<NetComment> list, boolean isAppend) {
        // A null list ends load-more and, while nothing has been loaded yet, shows the not-found
        // layout.
        if (list == null) {
            listView.stopLoadMore();
            if (!isLoaded) {
                showStatusLayout(findNotLayout);
            }
            return;
        }

        // An empty list marks that there is no more data and leaves page as it is; on page 1 it
        // also empties any existing adapter, so a refresh that finds nothing clears the list.
        if (list.size() == 0) {
            listView.noMoreForShow();
            if (page == 1) {//如果进入该界面第一次就没数据
                if (adapter != null) {
                    adapter.clearAll();
                    adapter.notifyDataSetChanged();
                }
            }
            return;
        }


        isLoaded = true;

        // A first load or a refresh builds a new adapter with picIp and this activity as the click
        // and long-click listener; later calls add to the existing adapter.
        if (adapter == null || isRefresh) {
            adapter = new PublicCommentAdapter(mActivity, list, picIp);
            adapter.setOnClickListener((View.OnClickListener) this);
            adapter.setOnLongClickListener((View.OnLongClickListener) this);
            listView.setAdapter(adapter);
            isRefresh = false;
        } else {
            // When the footer is in state 3 the no-more marker is kept; otherwise the load-more
            // spinner is stopped.
            if (listView.getFootView().getState() == 3) {
                listView.noMoreForShow();
            } else {
                listView.stopLoadMore();
            }
            // A single inserted comment goes first; a page of comments is appended at the end.
            if (isAppend && list.size() == 1) {//如果是插入的单条评论，则插入列表最上方
                adapter.addFirst(list.get(0));
            } else {
                adapter.addComments(list);
            }
            adapter.notifyDataSetChanged();
        }

        // page advances once for each flagged request: the first load asks for 1 and leaves 2,
        // then the next load-more asks for 2 and leaves 3.
        if (isNextPage) {
            page++;
            isNextPage = false;
        }
    }

    /**
     * 初始化刷新
     */
    private void initRefreshView() {
        Long time = Ex.Perference(mContext).getLong("config_pre_tag_comment_list_refresh_time");
        // A stored time of 0 means none was saved and is replaced by now before it is formatted as
        // month-day hour:minute.
        time = time == 0 ? System.currentTimeMillis() : time;
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(time, "MM-dd HH:mm"));
        // Load-more flags a next-page request and asks for the list of the current type, using the
        // current page.
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                isNextPage = true;
                if (type == 1) {
                    request("http://api.service.example/cy/getTenCommentsAndChild.do", WHAT_QUESTION_COMMENTS, false, 103, false);
                }
                if (type == 2) {
                    request("http://api.service.example/cy/getTenCommentsAndChild.do", WHAT_LOG_COMMENTS, false, 103, false);
                }
            }
        });
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // --- close animation
                if (refreshCount > 1) {
                    // When refreshCount is above 1, the pull only stops its animation and stamps
                    // the current time, without reloading.
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // --- data
                    page = 1;
                    // The child page goes back to 1 with the top-level page, so the first response
                    // after the refresh uses page 1 for both.
                    childPage = 1;//***子评论分页初始值置为1***//
                    isNextPage = true;
                    // isRefresh makes the response build a new adapter rather than fill the
                    // cleared one.
                    isRefresh = true;

                    // --- adapter
                    if (adapter != null) {
                        adapter.clearAll();
                    }

                    // --- ui
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            isNextPage = true;
                            if (type == 1) {
                                request("http://api.service.example/cy/getTenCommentsAndChild.do", WHAT_QUESTION_COMMENTS, false, 103, false);
                            }
                            if (type == 2) {
                                request("http://api.service.example/cy/getTenCommentsAndChild.do", WHAT_LOG_COMMENTS, false, 103, false);
                            }
                        }
                    });

                    // --- request
                    requestComments();

                    // --- time
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    // Saves the time that initRefreshView shows the next time the screen is built.
                    Ex.Perference(mContext).putLong("config_pre_tag_comment_list_refresh_time", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * 追加评论
     */
    private void appendComments(List<NetComment> list, boolean isAppend) {
        // A null or empty list changes nothing, including the child paging state.
        if (list == null || list.size() == 0) {
            return;
        }

        // With no adapter, nothing is merged and isChildPaging stays set.
        if (adapter != null) {
            // A single inserted reply merges through addChild, and a child page through
            // addChildren.
            if (isAppend && list.size() == 1) {//如果是插入的单条评论进行数据合并
                adapter.addChild(list.get(0));
            } else {
                adapter.addChildren(list);
            }
            adapter.notifyDataSetChanged();
            /**
             * 当为子评论进行分页时执行
             */
            if (isChildPaging) {
                // Only child page responses advance the count, so a parent at page 1 ends with 2
                // in both childPage and childPageMap.
                childPage++;
                putChildPage(commentId, childPage);//***页码统计+1,key值为本次父评论的id ***//
                isChildPaging = false;//***取消子评论分页***//
            }
        }
    }

    /**
     * 子评论的分页统计
     */
    public void putChildPage(String parentId, Integer page) {
        // A later call for the same parent overwrites the earlier page.
        childPageMap.put(parentId, page);
    }

    public Integer getChildPage(String parentId) {
        // Unknown parents return 0 instead of null.
        if (childPageMap.containsKey(parentId)) {
            return childPageMap.get(parentId);
        } else {
            Integer page = 0;
            return page;
        }
    }


    /**
     * 滑动到顶部
     * 备注：列表中有数据才执行
     */
    public void scrollToTop() {
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * 展示一条加载布局
     */
    private void showStatusLayout(RelativeLayout layout) {
        // Shows the overlay with exactly one status child visible and disables the question send
        // button; a successful response re-enables it.
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        sendView.setEnabled(false);
    }
}
