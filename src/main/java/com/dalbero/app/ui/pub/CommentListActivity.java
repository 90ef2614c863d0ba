/*
 * Shows a paged list of comments for one topic, in one of two page types, and lets the user add
 * top-level comments and replies, praise a comment, load more replies under a comment and, as an
 * admin, delete a comment. Each network call carries a request code, and onStart, onSuccess and
 * onError all switch on that same code: onStart builds the parameters from the current fields, and
 * the other two update the list or show a status layout. Click handlers must first set the shared
 * selection fields (currentComment, currentCommentId, currentParentId, replyMode) that onStart and
 * onSuccess then read. A successful insert is broadcast back to this activity, and onReceiver,
 * handleMessage and the bus subscribers feed it into showComments or appendChildComments. Paging
 * uses page for the main list and childPageMap for each comment's replies, and it only advances
 * when the matching loading flag is set.
 */
package com.dalbero.app.ui.pub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.CommentAddedEvent;
import com.dalbero.app.event.CommentDeletedEvent;
import com.dalbero.app.event.ChildCommentAddEvent;
import com.dalbero.app.adapter.PublicCommentAdapter;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetCommentList;
import com.dalbero.app.net.entry.NetSend;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.log.DetailLogActivity;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂评论与问答社区评论 UI
 */
public class CommentListActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        View.OnLongClickListener, ExNetIble, ExReceiverIble, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * 日志
     */
    public static final String TAG = CommentListActivity.class.getSimpleName();

    /**
     * 新增加评论的 action
     */
    public static final String ACTION_RECEIVE_INSERT_LOG_COMMENT = TAG + "receive_insert_log_comment";

    /**
     * 新增加子评论的 action
     */
    public static final String ACTION_RECEIVE_INSERT_LOG_CHILD_COMMENT = TAG + "receive_insert_log_comment_child";
    /**
     * Intent 主题 ID key
     */
    public static final String EXTRA_ID = TAG + "intent_id";

    /**
     * Intent 类型 key，值：1 为 问答社区，2 为 课堂评价评论
     */
    public static final String EXTRA_TYPE = TAG + "intent_type";

    /**
     * Bundle 父评论 Id
     */
    public static final String BUNDLE_COMMENT_ID = TAG + "bundle_comment_id";

    /**
     * Bundle 发送新增加评论的 Id
     */
    public static final String BUNDLE_INSERT_COMMENT_ID = TAG + "bundle_insert_comment_id";

    /**
     * Bundle 发送新增加子评论的 Id
     */
    public static final String BUNDLE_INSERT_CHILD_COMMENT_ID = TAG + "bundle_insert_comment_child_id";

    /**
     * Bundle 向父页面传递评论对象
     */
    public static final String BUNDLE_COMMENT_OBJECT = TAG + "bundle_comment_object";

    /**
     * 上次刷新时间的配置 key
     */
    private static final String CONFIG_PRE_TAG_COMMENT_LIST_REFRESH_TIME = "config_pre_tag_comment_list_refresh_time";

    /**
     * 加载评论列表（问答社区）
     */
    private static final int REQ_LOAD_LOG_COMMENTS = 1;

    /**
     * 评论点赞（问答社区）
     */
    private static final int REQ_PRAISE_LOG_COMMENT = 2;

    /**
     * 加载评论列表（课堂评价）
     */
    private static final int REQ_LOAD_QUESTION_COMMENTS = 10;

    /**
     * 评论点赞（课堂评价）
     */
    private static final int REQ_PRAISE_QUESTION_COMMENT = 11;

    /**
     * 新增加一条评论
     */
    private static final int REQ_INSERT_COMMENT = 12;

    /**
     * 在已有评论下回复
     */
    private static final int REQ_INSERT_CHILD_COMMENT = 13;

    /**
     * 加载评论的子评论
     */
    private static final int REQ_LOAD_CHILD_COMMENTS = 20;

    /**
     * 课堂评价删除评论
     */
    private static final int REQ_DELETE_LOG_COMMENT = 21;

    /**
     * 问答删除评论
     */
    private static final int REQ_DELETE_QUESTION_COMMENT = 22;

    /**
     * 新增加评论
     */
    private static final int MSG_INSERT_COMMENT = 1003;

    /**
     * 新增加子评论
     */
    private static final int MSG_INSERT_CHILD_COMMENT = 1004;

    /**
     * 问答社区
     */
    public static final int TYPE_QUESTION = 1;

    /**
     * 课堂评价
     */
    public static final int TYPE_LOG = 2;

    /**
     * The value of replyMode that makes the send button post a new top-level comment on the topic.
     */
    private static final int MODE_NEW_COMMENT = 0;

    /**
     * The value of replyMode that makes the send button post a reply under currentComment. It is
     * set by tapping a comment in the log page and is reset to MODE_NEW_COMMENT after a successful
     * send.
     */
    private static final int MODE_REPLY_COMMENT = 1;

    /**
     * 问答社区、课堂评价 主体 ID
     */
    private String topicId;

    /**
     * 页面类型
     */
    int type;

    /**
     * 当前操作的评论 Id
     */
    private String currentCommentId;

    /**
     * 每次刷新过程中增加成功的子评论的 Id
     */
    private String currentChildCommentId;

    /**
     * 被回复评论的 Id
     */
    private String currentParentId;

    /**
     * Base URL
     */
    private String picIp;

    /**
     * Set before a list request so that showComments advances page once when a non-empty result
     * arrives, and then clears it. Inserted comments arrive with this flag false, so they never
     * change the page.
     */
    boolean isLoadingMore;
    /**
     * Set by pull-to-refresh so that the next non-empty list makes showComments build a fresh
     * adapter instead of merging into the old one.
     */
    boolean isRefreshing;
    /**
     * Set before a child-comment page request so that appendChildComments advances and stores that
     * comment's child page. Single inserted replies leave it false.
     */
    private boolean isLoadingChildren;
    /**
     * Stays null until the first non-empty list arrives. Deletes, inserted replies and praise
     * updates all check it or run through it.
     */
    PublicCommentAdapter adapter;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;                // 标题栏

    @ViewInject(R.id.acl_xlv_content)
    XListView commentListView;               // 评论列表

    @ViewInject(R.id.acl_ll_question_bottom)
    private LinearLayout questionBottomLayout;   // 问答底部评论布局

    @ViewInject(R.id.acl_tv_me)
    private TextView meButton;                   // 我的

    @ViewInject(R.id.acl_tv_send)
    private TextView sendButton;                 // 发表问题

    /**
     * Shown only in the question page, and only when the admin user has a warn-notice or
     * warn-receive flag set.
     */
    @ViewInject(R.id.pub_tv_warn)
    private TextView warnText;                     // 预警通知点

    @ViewInject(R.id.acl_rl_log_bottom)
    private RelativeLayout logBottomLayout;      // 课堂评论底部评论布局

    @ViewInject(R.id.acl_tv_send_location)
    private TextView locationText;               // 发送者位置

    @ViewInject(R.id.acl_tv_add_face)
    private TextView addFaceText;                // 控制表情布局手柄

    @ViewInject(R.id.acl_tv_send_comment)
    private TextView sendCommentText;            // 发送评论

    @ViewInject(R.id.acl_et_comment)
    private EmojiconEditText commentEditText;    // 评论框

    @ViewInject(R.id.acl_rl_emojicon)
    private RelativeLayout emojiconLayout;       // 表情布局

    // 界面状态布局

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;          // 界面总体状态布局

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;        // 界面加载状态布局（加载动画、状态文本）

    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;        // 界面加载失败状态布局

    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;        // 界面网络不可达状态布局

    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;        // 没有搜索到界面状态布局

    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;        // 没有初始化界面状态布局

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;

    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;                // 暂时没有网络

    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;

    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;

    /**
     * Created only in the question page, so the toggle on the "me" button depends on type being
     * TYPE_QUESTION.
     */
    private SlidingMenu slidingMenu;

    /**
     * 记录刷新成功次数
     */
    int loadCount;
    /**
     * The comment the last tap, long press or praise acted on. Reply inserts, deletes and praise
     * success all read its id or uid, so it must be set before those requests start.
     */
    private NetComment currentComment;
    /**
     * Becomes true once any non-empty list has been shown. After that, failures only toast and no
     * longer cover the list with a status layout.
     */
    private boolean hasData;
    /**
     * The praise counter view that was tapped. On success its text is parsed, increased by one and
     * written back.
     */
    private TextView praiseView;
    /**
     * The "more replies" view that was tapped. It is hidden when its next child page comes back
     * empty.
     */
    private TextView moreCommentView;

    /**
     * Maps a parent comment id to the next child page to request for it. appendChildComments fills
     * it after each child page loads.
     */
    private Map<String, Integer> childPageMap = new HashMap<String, Integer>();

    /**
     * The main list page, starting at 1. It is increased only after a non-empty load flagged by
     * isLoadingMore, and reset to 1 on pull-to-refresh.
     */
    int page = 1;

    /**
     * The child page sent with list requests and with child-comment requests. Before a child
     * request it is read from childPageMap.
     */
    int childPage = 1;

    /**
     * Decides which insert endpoint the send button uses. onSuccess also reads it to choose
     * between the new-comment and reply broadcasts.
     */
    private int replyMode = MODE_NEW_COMMENT;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void initData() {
        // Registers this activity for both the network and the receiver callbacks that the rest of
        // the class implements.
        registerCallbacks(this, this);
        Intent intent = getIntent();
        // When the extras are missing, topicId stays null and type stays 0. Type 0 matches neither
        // TYPE_QUESTION nor TYPE_LOG, so initView sets up no bottom bar and requestComments sends
        // nothing.
        if (intent != null && intent.hasExtra(EXTRA_ID)) {
            topicId = intent.getStringExtra(EXTRA_ID);
        }

        if (intent != null && intent.hasExtra(EXTRA_TYPE)) {
            type = intent.getIntExtra(EXTRA_TYPE, TYPE_QUESTION);
        }

        // 启动定位
        LocationHelper.getInstance(mContext).startLocation();
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_comment_list), true);
        titleBar.setExt("", false, this);

        // 问答社区
        if (type == TYPE_QUESTION) {
            logBottomLayout.setVisibility(View.GONE);
            questionBottomLayout.setVisibility(View.VISIBLE);
            meButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            slidingMenu = new SlidingMenu(mActivity);
            slidingMenu.setMode(0);
            // 设置触摸屏幕的模式
            slidingMenu.setTouchModeAbove(2);
            slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.shadow);

            // 设置滑动菜单视图的宽度
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
            // 设置渐入渐出效果的值
            slidingMenu.setFadeDegree(0.35f);

            slidingMenu.attachToActivity(mActivity, 0);
            // 为侧滑菜单设置布局
            slidingMenu.setMenu(R.layout.activity_main_left);

            slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
                @Override
                public void onOpen() {
                }

                @Override
                public void onScroll() {
                }

            });

            // 展示通知点
            if (KLApplication.getAdminUser().mIsWarnNotice || KLApplication.getAdminUser().mIsWarnReceive) {
                warnText.setVisibility(View.VISIBLE);
            } else {
                warnText.setVisibility(View.GONE);
            }
        }

        // 课堂评价
        if (type == TYPE_LOG) {
            questionBottomLayout.setVisibility(View.GONE);
            logBottomLayout.setVisibility(View.VISIBLE);
            addFaceText.setOnClickListener(this);
            commentEditText.setOnClickListener(this);
            sendCommentText.setOnClickListener(this);

            LocationHelper.getInstance(mContext).showLocation(locationText);
        }

        // initPullRefresh reads the stored refresh time before the next line overwrites it with
        // now, so the pull header shows the previous visit's time.
        initPullRefresh();
        Ex.Perference(mContext).putLong(CONFIG_PRE_TAG_COMMENT_LIST_REFRESH_TIME, System.currentTimeMillis());
    }

    @Override
    protected void loadData() {
        // 请求数据
        isLoadingMore = true;
        requestComments();
    }

    @Override
    protected String[] getReceiverActions() {
        // Both actions are sent by this activity itself after a successful insert, and they come
        // back here through onReceiver.
        return new String[]{ACTION_RECEIVE_INSERT_LOG_COMMENT, ACTION_RECEIVE_INSERT_LOG_CHILD_COMMENT};
    }

    @Override
    protected void handleMessage(int what, Message message) {
        // onReceiver always puts the broadcast's extras Bundle into obj, so the cast holds for
        // both message codes.
        Bundle data = (Bundle) message.obj;
        switch (what) {

            // Attaches the current user's info so the adapter can draw the author, then passes the
            // comment as a one-item list with isSend true. That makes showComments put it first
            // instead of merging it.
            case MSG_INSERT_COMMENT:
                if (data != null) {
                    currentCommentId = data.getString(BUNDLE_INSERT_COMMENT_ID);
                    NetComment comment = data.getParcelable(BUNDLE_COMMENT_OBJECT);
                    if (comment != null) {
                        comment.userInfo = KLApplication.getAdminUser().userInfo;
                        List<NetComment> tempData = new ArrayList<NetComment>();
                        tempData.add(comment);
                        showComments(tempData, true);
                    }
                }
                break;
            // A reply goes through appendChildComments with isSend true, which hands it to the
            // adapter as one child comment. It relies on the parentId set in onSuccess.
            case MSG_INSERT_CHILD_COMMENT:
                if (data != null) {
                    currentChildCommentId = data.getString(BUNDLE_INSERT_CHILD_COMMENT_ID);
                    NetComment comment = data.getParcelable(BUNDLE_COMMENT_OBJECT);
                    if (comment != null) {
                        comment.userInfo = KLApplication.getAdminUser().userInfo;
                        List<NetComment> tempData = new ArrayList<NetComment>();
                        tempData.add(comment);
                        appendChildComments(tempData, true);
                    }
                }
                break;


            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            // A long press needs a logged-in user. It remembers the pressed comment for the delete
            // request, and admins get a confirm dialog whose endpoint depends on the page type.
            case R.id.content_view_comment_item_id:
                // 是否登录
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    return false;
                }

                NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                if (comment != null) {
                    currentComment = comment;
                    currentParentId = comment.id;
                }

                // An mIsAdmin value of 1 marks an admin. The dialog is dismissed whether or not
                // the user confirmed.
                if (type == TYPE_LOG && KLApplication.getAdminUser().mIsAdmin == 1) {
                    KLDialog.getInstance(mActivity).showConfirmDialog("你是管理员身份，要对这条评论删除吗？", new KLDialogCallback() {

                        @Override
                        public void onResult(int callbackWhat) {
                            // 确认操作
                            if (callbackWhat == KLDialogCallback.BUTTON_CONFIRM) {
                                CommentListActivity.this.request("http://app.example/cy/deleteClassComment.do",
                                        REQ_DELETE_LOG_COMMENT, false, 102, false);
                            }
                            KLDialog.getInstance(mActivity).dismissDialog();
                        }
                    });
                }

                if (type == TYPE_QUESTION && KLApplication.getAdminUser().mIsAdmin == 1) {

                    if (KLApplication.getAdminUser().mIsAdmin == 1) {
                        KLDialog.getInstance(mActivity).showConfirmDialog("你是管理员身份，要对这条评论删除吗？", new KLDialogCallback() {

                            @Override
                            public void onResult(int callbackWhat) {
                                // 确认操作
                                if (callbackWhat == KLDialogCallback.BUTTON_CONFIRM) {
                                    CommentListActivity.this.request("http://app.example/cy/deleteCommunityComment.do",
                                            REQ_DELETE_QUESTION_COMMENT, false, 102, false);
                                }
                                KLDialog.getInstance(mActivity).dismissDialog();
                            }
                        });
                    }
                }
                // Returns true only for admins on a known page type, so the long press is consumed
                // and no click follows it. Everyone else gets false, and the normal click still
                // fires.
                return KLApplication.getAdminUser().mIsAdmin == 1 && (type == TYPE_LOG || type == TYPE_QUESTION);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Fast-click throttling applies to every view here, including the retry texts and the send
        // button.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        // The keyboard is hidden before dispatch. A tap on a log comment shows it again at the end
        // of its branch.
        ActivityUtils.hideSoftInput(mActivity);
        switch (v.getId()) {
            case R.id.content_view_comment_item_id:
                //  是否登录
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    return;
                }

                NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                if (comment != null) {
                    currentComment = comment;
                    currentParentId = comment.id;
                }
                // In the log page, tapping a comment switches the inline input to reply mode and
                // moves the focus there, so the next send posts a child comment under that
                // comment.
                if (type == TYPE_LOG && comment != null) {
                    currentComment = comment;
                    currentParentId = comment.id;
                    replyMode = MODE_REPLY_COMMENT;
                    commentEditText.setHint(R.string.layout_hint_log_send_comment);
                    commentEditText.setFocusable(true);
                    commentEditText.setFocusableInTouchMode(true);
                    commentEditText.requestFocus();
                    ActivityUtils.showSoftInput(mActivity);
                }
                // In the question page, replies are written in SendActivity. It receives the
                // topic, the parent id and the parent's uid from the tapped comment.
                if (type == TYPE_QUESTION) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_CHILD_COMMENT);
                    bundle.putString(SendActivity.BUNDLE_ID, comment.topicId);
                    bundle.putString(SendActivity.BUNDLE_PARENT_ID, comment.id);
                    bundle.putString(SendActivity.BUNDLE_PARENT_UID, comment.uid);
                    Ex.Activity(mContext).startNew(SendActivity.class, bundle);
                }

                break;
            case R.id.acl_tv_me:
                slidingMenu.toggle();
                break;
            case R.id.acl_tv_send:
                // Asking a question needs login and a non-empty topicId. Otherwise nothing opens.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    return;
                }
                if (!Ex.String().isEmpty(topicId)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_COMMENT);
                    bundle.putString(SendActivity.BUNDLE_ID, topicId);
                    Ex.Activity(mActivity).start(SendActivity.class, bundle);
                }
                break;
            case R.id.acl_tv_add_face:
                // Shows the emoji panel if it is hidden and hides it if it is shown.
                if (emojiconLayout.getVisibility() == View.VISIBLE) {
                    emojiconLayout.setVisibility(View.GONE);
                } else {
                    emojiconLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.acl_tv_send_comment:
                // The trimmed, newline-free text is used only for the empty check. For example, "
                // \n " becomes "", which shows the not-empty toast. onStart reads the field again,
                // untrimmed, for the request body.
                String str = commentEditText.getText().toString().trim().replace("\n", " ");
                emojiconLayout.setVisibility(View.GONE);
                // 判断是否登录
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    return;

                } else if (Ex.String().isEmpty(str)) {
                    ToastUtils.show(mActivity, R.string.content_tip_not_empty_content);
                    return;
                }

                // replyMode stays on reply until a send succeeds, so a failed reply can be retried
                // with the same parent.
                if (replyMode == MODE_REPLY_COMMENT) {
                    request("http://app.example/bl/insertChildComment.do", REQ_INSERT_CHILD_COMMENT, false, 103,
                            false);
                }

                if (replyMode == MODE_NEW_COMMENT) {
                    request("http://app.example/bl/insertComment.do", REQ_INSERT_COMMENT, false, 103, false);

                }

                break;
            case R.id.acl_et_comment:
                // Tapping the edit field closes the emoji panel so the keyboard can take its
                // place.
                if (emojiconLayout.getVisibility() == View.VISIBLE) {
                    emojiconLayout.setVisibility(View.GONE);
                }
                ActivityUtils.showSoftInput(mActivity);

                break;
            // 评论项点赞图标
            case R.id.ifcl_tv_zan:
                // The praise view's tag holds its comment. The view itself is kept so the count
                // can be updated after the request succeeds.
                currentComment = (NetComment) v.getTag();
                if (currentComment != null) {
                    currentCommentId = currentComment.id;
                    praiseView = (TextView) v;
                    if (type == TYPE_LOG) {
                        request("http://app.example/cy/praiseComment.do", REQ_PRAISE_QUESTION_COMMENT, false, 103, false);
                    }
                    if (type == TYPE_QUESTION) {
                        request("http://app.example/cy/praiseComment.do", REQ_PRAISE_LOG_COMMENT, false, 103, false);
                    }
                }
                break;
            case R.id.ifcl_tv_more_comment:
                NetComment warnComment = (NetComment) v.getTag();
                if (warnComment != null) {
                    currentCommentId = warnComment.id;
                    moreCommentView = (TextView) v;

                    isLoadingChildren = true;
                    // Reads this comment's next child page from childPageMap before the request.
                    // onStart then sends childPage with currentCommentId.
                    childPage = childPageMap.get(currentCommentId);   // 查找本评论的子评论的当前页
                    request("http://app.example/cy/getCommentsByParentId.do", REQ_LOAD_CHILD_COMMENTS, false, 103,
                            false);
                }
                break;

            // The three failure texts all retry through loadData, which sets isLoadingMore again.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                loadData(); // 重新请求数据
                break;

            // The "nothing found" text closes the page instead of retrying.
            case R.id.pub_tv_find_not:
                mActivity.finish(); // 结束本页
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> hashMap = null;
        // The edit text and location text are read when the parameters are built, so the request
        // carries whatever the fields hold at that moment.
        String comment = commentEditText.getText().toString().replace("\n", " ");
        String location = locationText.getText().toString();

        switch (what) {
            case REQ_LOAD_LOG_COMMENTS:
                // Both list requests send the topic, the main page and the current child page.
                hashMap = MgrNet.getCommentNet().buildTopicChildPageParams(mContext, topicId, page, childPage);
                break;
            case REQ_PRAISE_LOG_COMMENT:
                // Both praise requests send the selected comment id, with a different type value
                // for each request code.
                hashMap = MgrNet.getCommentNet().buildCommentTypeParams(mContext, currentCommentId, 2);
                break;
            case REQ_LOAD_QUESTION_COMMENTS:
                hashMap = MgrNet.getCommentNet().buildTopicChildPageParams(mContext, topicId, page, childPage);
                break;
            case REQ_PRAISE_QUESTION_COMMENT:
                hashMap = MgrNet.getCommentNet().buildCommentTypeParams(mContext, currentCommentId, 4);
                break;
            case REQ_INSERT_COMMENT:
                hashMap = MgrNet.getQuestionNet().buildTopicUpdateParams(mContext, topicId, comment, "", location);
                break;
            case REQ_INSERT_CHILD_COMMENT:
                // A reply needs currentComment, which a tap on a comment sets, for both the parent
                // id and the parent uid.
                hashMap = MgrNet.getQuestionNet().buildCommentParams(mContext, topicId, currentComment.id,
                        currentComment.uid, comment, location);
                break;

            case REQ_LOAD_CHILD_COMMENTS:
                hashMap = MgrNet.getCommentNet().buildChildPageParams(mContext, currentCommentId, childPage);
                break;
            case REQ_DELETE_LOG_COMMENT:
                // Admin deletes send the selected comment id together with the topic id.
                hashMap = MgrNet.getAdminNet().buildClassTopicParams(mContext, currentComment.id, topicId);
                break;
            case REQ_DELETE_QUESTION_COMMENT:
                hashMap = MgrNet.getAdminNet().buildCommunityTopicParams(mContext, currentComment.id, topicId);
                break;
        }
        return hashMap;

    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No object-typed parameters are used; all parameters go through onStart.
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean cachedData) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        switch (what) {
            case REQ_LOAD_LOG_COMMENTS:
            case REQ_LOAD_QUESTION_COMMENTS: {
                // After each list response the counter goes from 0 to 1 and is reset to 0 at once,
                // so it is 0 again when the next response arrives.
                loadCount++;
                if (loadCount == 1) {
                    loadCount = 0;
                }
                break;
            }
            default:
                break;

        }

        // 没有返回数据
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            // 存在返回数据
        } else {
            // Only status 0 counts as success. A null parse or any other status goes to the
            // failure branch.
            Result res = Ex.T().getString2Cls(result, Result.class);
            // 操作成功
            if (res != null && res.status == 0) {
                // Hides any status layout and re-enables the send button that showStatusLayout
                // disabled.
                refreshLayout.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                switch (what) {
                    case REQ_LOAD_LOG_COMMENTS:
                    case REQ_LOAD_QUESTION_COMMENTS:
                        // 带返回字段的操作
                        NetCommentList commentList = Ex.T().getString2Cls(new Gson().toJson(res.data), NetCommentList.class);
                        if (commentList != null) {
                            picIp = commentList.picIp;
                            showComments(commentList.commentList, false);
                        }
                        break;
                    case REQ_PRAISE_LOG_COMMENT:
                    case REQ_PRAISE_QUESTION_COMMENT:
                        ToastUtils.show(mActivity, R.string.content_tip_zan_success);
                        // The new count is the view's current text plus one, for example "7"
                        // becomes "8", so the text must be a plain integer. The model's praise
                        // field is increased too, so it stays in step with the view.
                        int praiseNum = Integer.valueOf(praiseView.getText().toString()) + 1;
                        currentComment.praise++;
                        praiseView.setText(praiseNum + "");
                        // The log page tells the detail page to refresh this comment's praise
                        // count. The question page posts a bus event carrying the comment id
                        // instead.
                        if (type == TYPE_LOG) {
                            Bundle bundle = new Bundle();
                            bundle.putString(DetailLogActivity.BUNDLE_REFRESH_COMMENT_ID, currentComment.id);
                            Ex.Activity(mActivity).sendBroadcast(DetailLogActivity.ACTION_RECEIVE_REFRESH_LOG_ITEM_COMMENT_ZAN_NUM,
                                    bundle);
                        }
                        if (type == TYPE_QUESTION) {
                            BusUtils.post(new CommentDeletedEvent(currentComment.id));
                        }
                        break;
                    case REQ_INSERT_COMMENT:
                    case REQ_INSERT_CHILD_COMMENT:
                        ToastUtils.show(mActivity, R.string.content_tip_send_comment_success);
                        // Builds a local copy of the sent comment from the input fields.
                        // createTime is in seconds, because milliseconds are divided by 1000. The
                        // fields are read before the edit text is cleared.
                        NetComment netComment = new NetComment();
                        netComment.uid = KLApplication.getAdminUser().uid;
                        netComment.topicId = topicId;
                        netComment.content = commentEditText.getText().toString();
                        netComment.location = locationText.getText().toString();
                        netComment.createTime = System.currentTimeMillis() / 1000;
                        ActivityUtils.hideSoftInput(mActivity);
                        commentEditText.setText("");
                        commentEditText.setHint(R.string.layout_hint_send_my_comment);

                        // NetSend carries the server-assigned id of the new comment, which becomes
                        // the local copy's id.
                        NetSend netPublishSuccess = Ex.T().getString2Cls(new Gson().toJson(res.data), NetSend.class);
                        // 新提交的评论
                        if (replyMode == MODE_NEW_COMMENT) {
                            currentCommentId = netPublishSuccess.commentId;
                            netComment.id = netPublishSuccess.commentId;
                            Bundle bundle = new Bundle();
                            bundle.putString(BUNDLE_INSERT_COMMENT_ID, netPublishSuccess.commentId);
                            bundle.putParcelable(BUNDLE_COMMENT_OBJECT, netComment);
                            Ex.Activity(mActivity).sendBroadcast(ACTION_RECEIVE_INSERT_LOG_COMMENT, bundle);

                            bundle.putString(DetailLogActivity.BUNDLE_INSERT_COMMENT_ID,
                                    netPublishSuccess.commentId);
                            bundle.putParcelable(DetailLogActivity.BUNDLE_COMMENT_OBJECT, netComment);
                            Ex.Activity(mActivity).sendBroadcast(DetailLogActivity.ACTION_RECEIVE_INSERT_LOG_COMMENT, bundle);
                        } else {
                            currentChildCommentId = netPublishSuccess.commentId;
                            netComment.id = netPublishSuccess.commentId;
                            netComment.parentId = currentParentId;
                            Bundle bundle = new Bundle();
                            bundle.putString(BUNDLE_INSERT_CHILD_COMMENT_ID, netPublishSuccess.commentId);
                            bundle.putString(BUNDLE_COMMENT_ID, currentParentId);
                            bundle.putParcelable(BUNDLE_COMMENT_OBJECT, netComment);
                            Ex.Activity(mActivity).sendBroadcast(ACTION_RECEIVE_INSERT_LOG_CHILD_COMMENT, bundle);

                            bundle.putString(DetailLogActivity.BUNDLE_INSERT_COMMENT_CHILD_ID,
                                    netPublishSuccess.commentId);
                            bundle.putString(DetailLogActivity.BUNDLE_COMMENT_ID, currentParentId);
                            bundle.putParcelable(DetailLogActivity.BUNDLE_COMMENT_OBJECT, netComment);
                            Ex.Activity(mActivity).sendBroadcast(DetailLogActivity.ACTION_RECEIVE_INSERT_LOG_COMMENT_CHILD, bundle);
                        }
                        // Every successful send returns to new-comment mode, so the next send
                        // without a new tap posts a top-level comment.
                        replyMode = MODE_NEW_COMMENT;
                        break;

                    case REQ_LOAD_CHILD_COMMENTS:
                        // 带返回字段的操作
                        NetCommentList commentList1 = Ex.T().getString2Cls(new Gson().toJson(res.data), NetCommentList.class);
                        if (commentList1 != null) {
                            // 没有更多项展示
                            if (commentList1.commentList.size() == 0) {
                                if (moreCommentView != null) {
                                    moreCommentView.setVisibility(View.GONE);
                                }
                            } else {
                                List<NetComment> tempData = new ArrayList<NetComment>();
                                NetComment comment = new NetComment();
                                comment.id = currentCommentId;
                                comment.childCommentsList = commentList1.commentList;
                                tempData.add(comment);
                                appendChildComments(tempData, false);
                            }
                        }
                        break;
                    // A delete removes the comment from the adapter by id, only when the id is
                    // non-empty and an adapter exists.
                    case REQ_DELETE_LOG_COMMENT:
                        ToastUtils.show(mActivity, R.string.content_tip_del_log_comment_success);
                        if (!Ex.String().isEmpty(currentComment.id) && adapter != null) {
                            adapter.removeById(currentComment.id);
                        }
                        break;
                    case REQ_DELETE_QUESTION_COMMENT:
                        ToastUtils.show(mActivity, R.string.content_tip_del_question_comment_success);
                        if (!Ex.String().isEmpty(currentComment.id) && adapter != null) {
                            adapter.removeById(currentComment.id);
                        }
                        break;

                }

                // 失败结果包含消息
            } else {
                // 没有 Result 对象数据：服务端程序异常
                if (res == null) {
                    LogUtils.debug(TAG, " ====> 操作失败：net == null");
                    // 存在 Result 对象数据：服务端业务异常
                } else {
                    LogUtils.debug(TAG, " ====> 操作失败：status:{" + res.status + "}/message:{" + res.message + "}");
                    ToastUtils.show(mActivity, res.message);

                }

                // 按照不同的请求做业务逻辑
                switch (what) {
                    case REQ_LOAD_LOG_COMMENTS:
                    case REQ_LOAD_QUESTION_COMMENTS:
                        // A failed list load covers the page with the "nothing found" layout,
                        // whose text closes the activity.
                        showStatusLayout(findNotLayout);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean cachedData) {

    }

    @Override
    public void onError(int what, int e, String message) {
        // Status layouts replace the list only before any data has been shown. Code 600 shows the
        // no-network layout, and only while no adapter exists; any other code shows the
        // load-failed layout. The message is always toasted.
        if (!hasData) {
            if (e == 600) {
                if (adapter == null) {
                    showStatusLayout(wifiNotLayout);
                }
            } else {
                showStatusLayout(loadNotLayout);
            }
        }

        LogUtils.debug(TAG, "=e{" + e + "}/mesaage{" + message + "}/what{" + what + "}");
        ToastUtils.show(mActivity, message);
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        // 新添加了一条评论
        if (action.equals(ACTION_RECEIVE_INSERT_LOG_COMMENT) && bundle != null) {
            // Both broadcasts are forwarded to the handler with their Bundle, and handleMessage
            // applies them to the list.
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_INSERT_COMMENT;
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }

        // 在已有评论基础上回复
        if (action.equals(ACTION_RECEIVE_INSERT_LOG_CHILD_COMMENT) && bundle != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_INSERT_CHILD_COMMENT;
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }
    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // The emoji fragment's backspace and input both act on the comment edit field.
        EmojiconsFragment.backspace(commentEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEditText, emojicon);
    }

    /**
     * Each page type asks the same list endpoint with its own request code. The log page also
     * refreshes the location first, so the location shown stays current for the next insert.
     */
    final void requestComments() {
        if (type == TYPE_LOG) {// 课堂评价
            LocationHelper.getInstance(mContext).requestLocation();
            request("http://app.example/cy/getTenCommentsAndChild.do", REQ_LOAD_QUESTION_COMMENTS, false, 103, false);
        }

        if (type == TYPE_QUESTION) {// 问答
            request("http://app.example/cy/getTenCommentsAndChild.do", REQ_LOAD_LOG_COMMENTS, false, 103, false);
        }
    }

    /**
     * Takes one of three paths. A null list stops the load-more footer and shows "nothing found"
     * if nothing was ever shown. An empty list marks the footer as having no more, and on page 1
     * clears the adapter. A non-empty list either builds a new adapter (none yet, or refreshing)
     * or updates the existing one. For example, a first load of ten comments creates the adapter
     * and moves page from 1 to 2.
     */
    private void showComments(List<NetComment> tempData, boolean isSend) {
        if (tempData == null) {
            commentListView.stopLoadMore();
            if (!hasData) {
                showStatusLayout(findNotLayout);
            }

        } else if (tempData.size() == 0) {
            commentListView.noMoreForShow();
            if (page == 1 && adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }

        } else {
            hasData = true;
            if (adapter == null || isRefreshing) {
                adapter = new PublicCommentAdapter(mActivity, tempData, picIp);
                adapter.setItemClickListener(this);
                adapter.setItemLongClickListener(this);
                commentListView.setAdapter(adapter);
                isRefreshing = false;
            } else {
                // Keeps the footer in its no-more state if it was already there; otherwise it just
                // stops the loading spinner.
                if (commentListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {   // 没有更多评论
                    commentListView.noMoreForShow();
                } else {
                    commentListView.stopLoadMore();
                }

                // A single sent comment is put first. Anything else goes to upsertComments, which
                // merges it into the existing items.
                if (isSend && tempData.size() == 1) {
                    adapter.addFirst(tempData.get(0));
                } else {
                    adapter.upsertComments(tempData);
                }
                adapter.notifyDataSetChanged();
            }
            if (isLoadingMore) {
                page++;
                isLoadingMore = false;
            }
        }

    }

    /**
     * 加载上拉刷新布局
     */
    private void initPullRefresh() {
        // A stored value of 0 means no time was saved yet, so the current time is shown instead.
        Long lastRefreshTime = Ex.Perference(mContext).getLong(CONFIG_PRE_TAG_COMMENT_LIST_REFRESH_TIME);
        Long appRefreshTime = lastRefreshTime == 0 ? System.currentTimeMillis() : lastRefreshTime;
        commentListView.setRefreshTime(TimeFormatter.getInstance().format(appRefreshTime, "MM-dd HH:mm"));
        // Load-more flags isLoadingMore and requests the next page. page already points past the
        // last loaded page.
        commentListView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                if (type == TYPE_LOG)
                    request("http://app.example/cy/getTenCommentsAndChild.do", REQ_LOAD_QUESTION_COMMENTS, false, 103, false);
                if (type == TYPE_QUESTION)
                    request("http://app.example/cy/getTenCommentsAndChild.do", REQ_LOAD_LOG_COMMENTS, false, 103,
                            false);
            }
        });

        commentListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets both pages to 1, marks the load as a refresh so showComments
                // builds a new adapter, clears the old items, and registers load-more again. It
                // then saves the current time as the last refresh time.
                if (loadCount > 1) {
                    commentListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd hh:mm"));
                } else {
                    page = 1;
                    childPage = 1;
                    isLoadingMore = true;
                    isRefreshing = true;
                    if (adapter != null) {
                        adapter.clear();
                    }
                    commentListView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            isLoadingMore = true;
                            if (type == TYPE_LOG)
                                request("http://app.example/cy/getTenCommentsAndChild.do", REQ_LOAD_QUESTION_COMMENTS, false, 103, false);
                            if (type == TYPE_QUESTION)
                                request("http://app.example/cy/getTenCommentsAndChild.do", REQ_LOAD_LOG_COMMENTS, false, 103,
                                        false);
                        }
                    });
                    requestComments();
                    commentListView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(mContext).putLong(CONFIG_PRE_TAG_COMMENT_LIST_REFRESH_TIME, System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Does nothing for an empty list or before an adapter exists, so replies that arrive before
     * the first load are dropped. A child page load advances and stores that comment's page; for
     * example, after page 1 of comment c1 loads, the map holds c1 → 2.
     */
    private void appendChildComments(List<NetComment> tempData, boolean isSend) {
        if (tempData == null || tempData.size() == 0 || adapter == null) {
            return;
        }
        if (isSend && tempData.size() == 1) {
            adapter.addChildComment(tempData.get(0));
        } else {
            adapter.mergeChildren(tempData);
        }
        adapter.notifyDataSetChanged();
        if (isLoadingChildren) {
            childPage++;
            putChildPage(currentCommentId, childPage);   // 保存评论子评论加载的当前页
            isLoadingChildren = false;
        }
    }

    /**
     * Records the next child page to request for a comment.
     */
    public void putChildPage(String commentId, Integer page) {
        childPageMap.put(commentId, page);
    }


    /**
     * Returns 0 for a comment whose replies were never paged.
     */
    public Integer getChildPage(String commentId) {
        return childPageMap.containsKey(commentId) ? childPageMap.get(commentId) : Integer.valueOf(0);
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Jumps to the first row only when the list has rows.
        if (commentListView != null && commentListView.getCount() > 0) {
            commentListView.setSelection(0);
        }
    }

    /**
     * Hides all five status layouts, then shows the one asked for, so only one is visible at a
     * time. The send button stays disabled until a successful response re-enables it.
     */
    private void showStatusLayout(RelativeLayout showLayout) {
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);

        showLayout.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
    }

    @Override
    protected String getPageName() {
        return "personCommentList";
    }

    @Subscribe
    public void onCommentInserted(CommentAddedEvent event) {
        currentCommentId = event.commentId;
        NetComment comment = event.comment;
        if (comment != null) {
            comment.userInfo = KLApplication.getAdminUser().userInfo;
            List<NetComment> tempData = new ArrayList<NetComment>();
            tempData.add(comment);
            showComments(tempData, true);
        }
    }

    @Subscribe
    public void onChildCommentInserted(ChildCommentAddEvent event) {
        currentChildCommentId = event.childCommentId;
        NetComment comment = event.comment;
        if (comment != null) {
            comment.userInfo = KLApplication.getAdminUser().userInfo;
            List<NetComment> tempData = new ArrayList<NetComment>();
            tempData.add(comment);
            appendChildComments(tempData, true);
        }
    }
}
