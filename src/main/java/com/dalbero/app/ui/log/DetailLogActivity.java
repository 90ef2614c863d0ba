/*
 * Shows one lecture's detail page: the lecture id comes from the launching intent, and loadData
 * requests the detail. showLogDetail then renders the author header and the HTML body, and starts
 * the follow-up requests for comments, for collection and follow state when logged in, and for
 * related lectures. Every network call goes through request() with a REQ_ code. onStart builds
 * that call's parameters and onSuccess or onError handles its result, both switching on the same
 * code. Click handlers store selectedComment, commentId, topicId and commentSendType before a
 * request, and onStart and onSuccess read those fields back, so a handler must set them before the
 * request fires. A newly posted comment is broadcast after the server accepts it; onReceiver turns
 * the broadcast into a handler message, and onHandleMessage inserts the comment into the adapter.
 */
package com.dalbero.app.ui.log;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.CommentAdapter;
import com.dalbero.app.adapter.LLogAdapter;
import com.dalbero.app.adapter.ProductAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.event.AttentionEvent;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetCommentList;
import com.dalbero.app.net.entry.NetLogDetail;
import com.dalbero.app.net.entry.NetLogDetailPeople;
import com.dalbero.app.net.entry.NetLogDetailYouLike;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetSend;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.me.FragmentMeCollection;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.pub.CommentListActivity;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.MyLinearLayoutForListView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:讲堂详情
 */
public class DetailLogActivity extends KLBaseSwipeBackActivity
        implements View.OnClickListener, View.OnLongClickListener,
        ExNetIble, ExReceiverIble, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    // 内部类
    final class JavaScriptInterface {
        /**
         * The annotation is what lets page scripts call this method on API 17 and later once an
         * instance is added to a WebView; the call closes the activity that owns this page.
         */
        @JavascriptInterface
        public void finish() {
            mActivity.finish();
        }
    }

    // 请求Code
    private static final int REQ_LOG_DETAILS = 0;
    /**
     * Each request code is handed to request() and comes back as the action argument of onStart,
     * onSuccess and onError, so the cases in those switches pair with these values and the values
     * must stay distinct.
     */
    private static final int REQ_LOAD_COMMENTS = 1;
    private static final int REQ_LOG_DETAIL_PEOPLE = 2;
    private static final int REQ_LOG_YOU_LIKE = 3;
    private static final int REQ_ADD_ATTENTION = 4;
    private static final int REQ_CANCEL_ATTENTION = 5;
    private static final int REQ_ADD_COLLECTION = 6;
    private static final int REQ_CANCEL_COLLECTION = 7;
    private static final int REQ_PRAISE_TOPIC = 8;
    private static final int REQ_PRAISE_COMMENT_SEND = 9;
    private static final int REQ_INSERT_COMMENT = 10;
    private static final int REQ_INSERT_CHILD_COMMENT = 11;
    private static final int REQ_CHECK_OPERATION = 12;
    private static final int REQ_LOAD_COMMENT_ITEM = 13;
    private static final int REQ_LOAD_CHILD_COMMENTS = 14;
    private static final int REQ_LOAD_MORE_CHILD_COMMENTS = 15;// 每回复下 查看更多评论
    private static final int REQ_LOG_DETAIL_REFRESH = 16;
    private static final int REQ_SHARE_CONTENT = 17;
    private static final int REQ_DELETE_COMMENT = 18;
    // Handler-消息-MsgWhat 1000个以上为自己本地 Msg 标记
    private static final int MSG_GET_LOG_ITEM = 1001; // 刷新讲堂条目
    /**
     * These values are set as Message.what in onReceiver and dispatched in onHandleMessage; each
     * one stands for one broadcast action below.
     */
    private static final int MSG_REFRESH = 1002; // 错误刷新数据
    private static final int MSG_REFRESH_COMMENT_ZAN = 1005; // 评论点赞刷新
    private static final int MSG_INSERT_COMMENT = 1006; // 插入评论
    private static final int MSG_INSERT_CHILD_COMMENT = 1007; // 插入子评论
    // 常量-视图类型
    private static final int VIEW_TYPE_NORMAL = 0;// 直接父评论
    private static final int VIEW_TYPE_CHILD = 1;// 底下子评论

    // 静态变量
    public static final String TAG = DetailLogActivity.class.getSimpleName();
    /**
     * Each action is prefixed with TAG so it is unique to this class; the ones listed in
     * getReceiverActions come back through onReceiver.
     */
    public static final String ACTION_RECEIVE_GET_LOG_ITEM = TAG + "receive_get_log_item";
    public static final String ACTION_RECEIVE_REFRESH = TAG + "receive_refresh";
    public static final String ACTION_RECEIVE_INSERT_LOG_COMMENT = TAG + "receive_insert_log_comment";
    public static final String ACTION_RECEIVE_INSERT_LOG_COMMENT_CHILD = TAG + "receive_insert_log_comment_child";
    /**
     * Bundle keys carried by the insert and refresh broadcasts; the sender in onSuccess and the
     * reader in onHandleMessage must use the same key for each value.
     */
    public static final String BUNDLE_COMMENT_ID = TAG + "bundle_comment_id";
    public static final String BUNDLE_INSERT_COMMENT_ID = TAG + "bundle_insert_comment_id";
    public static final String BUNDLE_INSERT_COMMENT_CHILD_ID = TAG + "bundle_insert_comment_child_id";
    public static final String BUNDLE_COMMENT_OBJECT = TAG + "bundle_comment_object";
    public static final String ACTION_RECEIVE_REFRESH_LOG_ITEM_COMMENT_ZAN_NUM = TAG + "receive_refresh_log_item_comment_zan_num";
    public static final String INTENT_ID = TAG + "intent_id";
    public static final String BUNDLE_LOG_ID = TAG + "bundle_log_id";
    public static final String BUNDLE_REFRESH_LOG_ID = TAG + "bundle_refresh_log_id";
    public static final String BUNDLE_REFRESH_COMMENT_ID = TAG + "bundle_refresh_comment_id";

    // 视图

    @ViewInject(R.id.pub_tv_back)
    private TextView backView;

    @ViewInject(R.id.pub_tv_title)
    private TextView titleView;

    @ViewInject(R.id.pub_tv_share)
    private TextView shareView;

    @ViewInject(R.id.pub_tv_collection)
    private TextView collectionView;
    @ViewInject(R.id.ald_tv_send_comment) // 发送评论
    private TextView sendCommentText;
    @ViewInject(R.id.ald_tv_send_location) // 发送地址
    private TextView sendLocationText;

    @ViewInject(R.id.ald_et_comment) // 评论框
            EmojiconEditText commentEdit;

    @ViewInject(R.id.ald_rl_emojicon) // 表情布局
            RelativeLayout emojiconLayout;
    @ViewInject(R.id.ald_slv_content) // 滚动区域
    private ScrollView contentScrollView;

    // ---- NO FOUND ---
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiFailLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout notFoundLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initFailLayout;
    // ---- CLICK ---
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiFailText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView notFoundText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initFailText;

    // 适配器
    private CommentAdapter commentAdapter; // 评论
    private LLogAdapter logAdapter; // 讲堂
    private ProductAdapter productAdapter; // 产品
    // 数据类
    private NetQuestion logQuestion;

    /**
     * Set by a comment click, a long click or a praise click, and read by onStart for
     * REQ_INSERT_CHILD_COMMENT and REQ_DELETE_COMMENT and by onSuccess for praise and delete; one
     * of those handlers has to run before these requests.
     */
    NetComment selectedComment; // 点中的评论
    // 参数
    private boolean hasDetailLoaded; // 是否已经加载过文章内容
    private boolean isFirstCommentPage; // 是否是首次评论加载
    private boolean isChildCommentPage; // 是否是子评论加载
    @ViewInject(R.id.pub_rl_bar)
    private RelativeLayout titleBarLayout; // 标题栏
    @ViewInject(R.id.ald_slv_content)
    private ScrollView contentScroll;

    @ViewInject(R.id.iac_ri_icon)
    private RoundedImageView authorIcon; // 作者头像

    @ViewInject(R.id.iac_tv_nick)
    private TextView authorNick; // 作者昵称

    @ViewInject(R.id.iac_iv_rank)
    private ImageView authorRankIcon; // 作者等级星

    @ViewInject(R.id.iac_tv_lev)
    private TextView authorLevel; // 作者等级:(LV3)
    @ViewInject(R.id.iac_tv_time) // 发布时间
    private TextView publishTime;
    @ViewInject(R.id.iac_tv_location) // 发布地点
    private TextView locationText;

    @ViewInject(R.id.iac_tv_attention_add) // 加关注
    private TextView attentionButton;

    @ViewInject(R.id.iac_tv_title)
    private TextView titleText; // 标题

    @ViewInject(R.id.iac_wv_content)
    private WebView contentWebView; // 文章

    @ViewInject(R.id.iac_v_line_dash_start)
    private View dashLineStart; // 左虚线

    @ViewInject(R.id.iac_v_line_dash_end)
    private View dashLineEnd; // 右虚线

    @ViewInject(R.id.iac_ll_refer_brand)
    private LinearLayout referBrandLayout; // 引用品牌
    @ViewInject(R.id.iac_xlv_refer_brand)
    private XListView referBrandList;

    @ViewInject(R.id.iac_tv_zan_sum)
    private TextView zanSumText; // 帖子赞数目

    @ViewInject(R.id.iac_tv_comment_sum)
    private TextView commentSumText; // 帖子评论数目

    @ViewInject(R.id.ald_xlv_shop_brand)
    private XListView shopBrandList; // 帖子相关商家和品牌

    @ViewInject(R.id.ald_rl_more_comment)
    private RelativeLayout moreCommentLayout; // 更多评论

    @ViewInject(R.id.ald_xlv_commtent)
    private MyLinearLayoutForListView commentListView; // 评论列表
    @ViewInject(R.id.ald_tv_more_comment)
    private TextView moreCommentText; // 更多评论

    @ViewInject(R.id.ald_rl_people)
    private RelativeLayout peopleLayout;

    @ViewInject(R.id.ald_hlv_people)
    private LinearLayout peopleContainer;

    @ViewInject(R.id.ald_rl_you_like)
    private RelativeLayout youLikeLayout;

    @ViewInject(R.id.ald_xlv_you_like)
    private XListView youLikeList;
    @ViewInject(R.id.ald_tv_add_face)
    private TextView addFaceText;
    // Flag
    private boolean isCommentAdapterReset;

    // 其他参数
    private String logId; // 讲堂ID
    /**
     * Base prefix for image paths, overwritten by each response that carries a picIp; adapters and
     * avatar URLs are built from whatever value it holds when they are created.
     */
    private String picIp; // 图片IP
    private String topicId; // 帖子ID
    private String commentId; // 讲堂评论ID
    private String childCommentId;// 子评论
    String parentCommentId; // 父评论
    private String refreshLogId; // 刷新文章ID
    /**
     * 0 posts a top-level comment on the lecture and 1 posts a reply to parentCommentId; the send
     * click picks the endpoint from it, onSuccess picks the broadcast from it, and it goes back to
     * 0 after every successful send.
     */
    int commentSendType = 0; // 发送类型:0:topic,1:评论id

    private TextView zanCommentText; // 赞评论
    private TextView zanTopicText; // 赞讲堂

    private TextView loadMoreChildText; // 内部评论加载更多
    /**
     * 评论页码
     */
    private int commentPageNo = 1;
    private int childCommentPageNo = 1;
    /**
     * Maps a parent comment id to the next child-comment page for it; appendComments writes it and
     * getChildPageCount reads it with 0 for ids never stored.
     */
    private Map<String, Integer> childPageCounts = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log_detail;
    }

    @Override
    protected void initData() {
        // The location helper is initialised here, before initView binds sendLocationText to it
        // and before loadData starts it.
        LocationHelper.getInstance(mContext).init();
        bind(this, this);

        // 接受页面传递参数
        Intent extraIntent = getIntent();
        // When the extra is missing, logId stays null and every request that sends logId sends
        // null.
        if (extraIntent != null) {
            if (extraIntent.hasExtra(INTENT_ID)) {
                logId = extraIntent.getStringExtra(INTENT_ID);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initView() {
        // Software layers are put on the two dash-line views, which matters where hardware drawing
        // does not render dash effects; any exception here is only logged so the page still opens.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                dashLineEnd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                dashLineStart.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "" + e.getMessage());
        }

        // Touching the comment box closes the emoji panel when hideSoftInput reports true;
        // returning false leaves the touch to the EditText so it still takes focus.
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (ActivityUtils.hideSoftInput(mActivity)) {
                    emojiconLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Any touch on the scroll area closes the emoji panel; returning false lets the ScrollView
        // still scroll.
        contentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emojiconLayout.setVisibility(View.GONE);
                return false;
            }
        });

        // All these views share the onClick switch, which tells them apart by view id.
        addFaceText.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        zanSumText.setOnClickListener(this);
        commentSumText.setOnClickListener(this);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        moreCommentText.setOnClickListener(this);
        sendCommentText.setOnClickListener(this);

        // Retry buttons for the error layouts that showErrorLayout shows.
        notFoundText.setOnClickListener(this);
        wifiFailText.setOnClickListener(this);
        initFailText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);

        // A tap on a comment row switches the input box to reply mode: the row's tagged NetComment
        // becomes selectedComment and its id becomes parentCommentId, so the next send posts a
        // child comment.
        commentListView.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Logged-out users are sent to login instead, and reply mode is left unchanged.
                if (KLApplication.isLogin()) {
                    NetComment comment = (NetComment) view.getTag(R.id.content_view_comment_item_id);
                    if (comment != null) {
                        selectedComment = comment;
                        parentCommentId = comment.id;
                        commentSendType = 1;
                        commentEdit.setHint(R.string.layout_hint_log_send_comment);
                        commentEdit.setFocusable(true);
                        commentEdit.setFocusableInTouchMode(true);
                        commentEdit.requestFocus();
                        ActivityUtils.showSoftInput(mActivity);
                    }
                } else {
                    KLApplication.toLogin(mActivity, TAG);
                }
            }
        });
        // The text that the helper writes into sendLocationText is read in onStart as the location
        // of a new comment.
        LocationHelper.getInstance(mContext).bindView(sendLocationText);
    }

    @Override
    protected void loadData() {
        // Also called by the retry buttons; clearing hasDetailLoaded lets onError and
        // showLogDetail replace the page with an error layout if this load fails.
        LocationHelper.getInstance(mContext).start();
        hasDetailLoaded = false;
        requestLogDetail();
    }

    @Override
    protected String[] getReceiverActions() {
        // Each of these actions is turned into a handler message by onReceiver, so adding an
        // action here also needs a branch there and a case in onHandleMessage.
        return new String[]{
                ACTION_RECEIVE_INSERT_LOG_COMMENT,
                ACTION_RECEIVE_INSERT_LOG_COMMENT_CHILD,
                ACTION_RECEIVE_REFRESH_LOG_ITEM_COMMENT_ZAN_NUM,
                ACTION_RECEIVE_GET_LOG_ITEM,
                ACTION_RECEIVE_REFRESH
        };
    }

    @Override
    protected void onHandleMessage(int action, Message msg) {
        // msg.obj holds the broadcast extras; it is null for MSG_REFRESH, which is sent as an
        // empty message.
        Bundle bundle = (Bundle) msg.obj;
        switch (action) {
            // refreshLogId is stored first because onStart reads it for REQ_LOG_DETAIL_REFRESH;
            // the result then updates the matching row in the related-lectures list.
            case MSG_GET_LOG_ITEM:
                if (bundle != null) {
                    refreshLogId = bundle.getString(BUNDLE_LOG_ID);
                    request("http://app.beautyclub.example/bl/detail.do",
                            REQ_LOG_DETAIL_REFRESH, false, 103, false);
                }
                break;
            // Marking the detail as loaded keeps onError and showLogDetail from swapping the
            // visible page for an error layout while the refresh runs.
            case MSG_REFRESH:
                hasDetailLoaded = true;
                commentPageNo = 1;
                childCommentPageNo = 1;
                requestLogDetail();
                break;

            // Adds one praise to the comment with that id in the adapter; an empty id or a missing
            // adapter does nothing.
            case MSG_REFRESH_COMMENT_ZAN:
                if (bundle != null) {
                    String refreshId = bundle.getString(BUNDLE_REFRESH_COMMENT_ID);
                    if (!Ex.String().isEmpty(refreshId)) {
                        if (commentAdapter != null) {
                            commentAdapter.incrementPraise(refreshId);
                        }
                    }
                }
                break;

            // commentId is kept so later requests can refer to the new comment.
            case MSG_INSERT_COMMENT:
                if (bundle != null) {
                    commentId = bundle.getString(BUNDLE_INSERT_COMMENT_ID);
                    NetComment comment = bundle.getParcelable(BUNDLE_COMMENT_OBJECT);
                    if (comment != null) {
                        // The broadcast comment has no user info, so the logged-in user's info is
                        // attached before the row is drawn.
                        comment.userInfo = KLApplication.getAdminUser().userInfo;
                        List<NetComment> comments = new ArrayList<>();
                        comments.add(comment);
                        showComments(comments, true);
                        // The count shown on screen is raised by one, and a non-numeric text
                        // starts over at 1; for example "12" becomes "13".
                        int commentSum = 1;
                        if (Ex.String().isNumber(commentSumText.getText().toString())) {
                            commentSum = Integer.valueOf(commentSumText.getText().toString()) + 1;
                        }
                        commentSumText.setText(commentSum + "");
                    }
                }
                break;

            // A reply goes in under its parent through appendComments, which does nothing if no
            // comment adapter exists yet.
            case MSG_INSERT_CHILD_COMMENT:
                if (bundle != null) {
                    childCommentId = bundle.getString(BUNDLE_INSERT_COMMENT_CHILD_ID);
                    NetComment comment = bundle.getParcelable(BUNDLE_COMMENT_OBJECT);
                    if (comment != null) {
                        comment.userInfo = KLApplication.getAdminUser().userInfo;
                        List<NetComment> comments = new ArrayList<>();
                        comments.add(comment);
                        // full=true with one element makes appendComments call addChildComment
                        // rather than a merge.
                        appendComments(comments, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loading empty content into the WebView blanks the article page as the activity goes away;
     * location updates stop as well.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentWebView.loadDataWithBaseURL("", "", "text/html", "utf-8", null);
        LocationHelper.getInstance(mContext).stop();
    }

    /**
     * The WebView's onResume is looked up and called by reflection, and each of the three
     * reflection failures is only logged; it is then also called directly.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        try {
            Method method = contentWebView.getClass().getMethod("onResume");
            method.invoke(contentWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            LogUtils.debug(TAG, "onResume" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.debug(TAG, "onResume" + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtils.debug(TAG, "onResume" + e.getMessage());
        }
        contentWebView.onResume();
    }

    /**
     * Same pattern as onResume, pausing the WebView through reflection and then directly when the
     * activity pauses.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        try {
            Method method = contentWebView.getClass().getMethod("onPause");
            method.invoke(contentWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            LogUtils.debug(TAG, "onPause" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtils.debug(TAG, "onPause" + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtils.debug(TAG, "onPause" + e.getMessage());
        }
        contentWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        // When the emoji panel is open, the first back press only closes it and a second press
        // finishes the activity.
        if (emojiconLayout.getVisibility() == View.VISIBLE) {
            emojiconLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only comment rows react to a long press; the row's NetComment is read from the view tag
        // under the same id.
        switch (v.getId()) {
            case R.id.content_view_comment_item_id:
                if (KLApplication.isLogin()) {
                    NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                    if (comment != null) {
                        selectedComment = comment;
                        parentCommentId = comment.id;
                    }
                    //是否是管理员
                    if (KLApplication.getAdminUser().mIsAdmin == 1) {
                        // Only users whose mIsAdmin equals 1 get the delete dialog; OK sends
                        // REQ_DELETE_COMMENT, whose parameters use selectedComment, and the dialog
                        // is dismissed whichever button is pressed.
                        KLDialog.getInstance(mActivity).showConfirm("你是管理员身份，要对这条评论删除吗？", new KLDialogCallback() {
                            @Override
                            public void onResult(int action) {
                                if (action == KLDialogCallback.BUTTON_OK) {
                                    request("http://app.beautyclub.example/cy/deleteClassComment.do", REQ_DELETE_COMMENT, false, 102, false);
                                }
                                KLDialog.getInstance(mActivity).dismiss();
                            }
                        });
                        // Returning true consumes the long press, so no click follows it for the
                        // row.
                        return true;
                    }
                } else {
                    KLApplication.toLogin(mActivity, TAG);
                }
                break;
            default:
                break;
        }
        // Non-admins and logged-out users fall through to false, so the press is not consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every click goes through the same guard: when TimeFormatter reports a fast click, the
        // whole switch is skipped and only a toast is shown.
        LogUtils.debug(TAG, "点击了哪个控件" + v.toString() + v.getId());
        // The keyboard is hidden and cleared before any click is handled, including clicks that
        // show it again.
        if (!TimeFormatter.getInstance().isFastClick()) {
            ActivityUtils.hideSoftInput(mActivity);
            ActivityUtils.clearSoftInput(mActivity);
            // Trimmed and stripped of newlines, so a comment of only spaces and line breaks counts
            // as empty.
            String sendContent = commentEdit.getText().toString().trim().replace("\n", "");
            switch (v.getId()) {
                // Same as the row tap set in initView, for rows whose clicks the adapter routes
                // here.
                case R.id.content_view_comment_item_id:
                    if (KLApplication.isLogin()) {
                        NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                        if (comment != null) {
                            selectedComment = comment;
                            parentCommentId = comment.id;
                            commentSendType = 1;
                            commentEdit.setHint(R.string.layout_hint_log_send_comment);
                            commentEdit.setFocusable(true);
                            commentEdit.setFocusableInTouchMode(true);
                            commentEdit.requestFocus();
                            ActivityUtils.showSoftInput(mActivity);
                        }
                    } else {
                        KLApplication.toLogin(mActivity, TAG);
                    }
                    break;
                case R.id.pub_tv_back:// 返回
                    finish();
                    break;
                case R.id.pub_tv_title:// 回到顶部
                    scrollToTop();
                    break;
                case R.id.pub_tv_share:// 分享
                    // Sharing needs the lecture to be loaded, because the result handler fills the
                    // share text from logQuestion.
                    if (logQuestion != null) {
                        request("http://app.beautyclub.example/share/getShareContent.do", REQ_SHARE_CONTENT, false, 103, false);
                    }
                    break;
                case R.id.pub_tv_collection:// 收藏
                    if (KLApplication.isLogin()) {
                        if (logId != null) {
                            // A null tag means the state check has not returned yet, and that case
                            // is treated as not collected; the tag is "0" or "1" once
                            // updateOperState or a collection result has run, so "0" adds and "1"
                            // deletes.
                            if (v.getTag() == null) {
                                request("http://app.beautyclub.example/collection/add.do", REQ_ADD_COLLECTION, false, 103, false);
                            } else {
                                if (v.getTag().toString().equals("0")) {
                                    request("http://app.beautyclub.example/collection/add.do", REQ_ADD_COLLECTION, false, 103, false);
                                } else {
                                    request("http://app.beautyclub.example/collection/delete.do", REQ_CANCEL_COLLECTION, false, 103, false);
                                }
                            }
                        }
                    } else {
                        KLApplication.toLogin(mActivity, TAG);
                    }
                    break;
                case R.id.ald_tv_more_comment:// 更多评论
                    Bundle commentBundle = new Bundle();
                    commentBundle.putString(CommentListActivity.EXTRA_ID, logId);
                    commentBundle.putInt(CommentListActivity.EXTRA_TYPE, CommentListActivity.TYPE_LOG);
                    Ex.Activity(mActivity).start(CommentListActivity.class, commentBundle);
                    break;

                case R.id.ald_tv_add_face:// 表情
                    if (emojiconLayout.getVisibility() == View.VISIBLE) {
                        emojiconLayout.setVisibility(View.GONE);
                    } else {
                        emojiconLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.ald_tv_send_comment:// 发送评论
                    emojiconLayout.setVisibility(View.GONE);
                    if (KLApplication.isLogin()) {
                        if (!Ex.String().isEmpty(sendContent)) {
                            // Reply mode posts a child comment and mode 0 posts a top-level
                            // comment; any other value of commentSendType sends nothing.
                            if (commentSendType == 1) {
                                request("http://app.beautyclub.example/bl/insertChildComment.do",
                                        REQ_INSERT_CHILD_COMMENT, false, 103, false);
                            }
                            if (commentSendType == 0) {
                                request("http://app.beautyclub.example/bl/insertComment.do",
                                        REQ_INSERT_COMMENT, false, 103, false);
                            }
                        } else {
                            ToastUtils.show(mActivity, R.string.content_tip_not_empty_content);
                        }
                    } else {
                        KLApplication.toLogin(mActivity, TAG);
                    }
                    break;
                case R.id.iac_tv_attention_add:// 加关注
                    if (KLApplication.isLogin()) {
                        if (logQuestion != null && logQuestion.uid != null) {
                            // No request is made until REQ_CHECK_OPERATION or an earlier toggle
                            // has set the follow flag tag; "0" follows and any other value
                            // unfollows.
                            if (v.getTag(R.id.content_user_attention_flag) != null) {
                                if (v.getTag(R.id.content_user_attention_flag).toString().equals("0")) {
                                    request("http://app.beautyclub.example/concern/add.do",
                                            REQ_ADD_ATTENTION, false, 103, false);
                                } else {
                                    request("http://app.beautyclub.example/concern/delete.do",
                                            REQ_CANCEL_ATTENTION, false, 103, false);
                                }
                            }
                        }
                    } else {
                        KLApplication.toLogin(mActivity, TAG);
                    }
                    break;

                case R.id.iac_tv_zan_sum:// 文章点赞刷新
                    if (logQuestion != null) {
                        // The lecture id and the tapped view are remembered so that onStart can
                        // send the id and onSuccess can raise the number on that view.
                        topicId = logQuestion.id;
                        zanTopicText = (TextView) v;
                        request("http://app.beautyclub.example/cy/praiseTopic.do", REQ_PRAISE_TOPIC, false, 103, false);
                    }
                    break;

                case R.id.iac_tv_comment_sum:// 评论文章
                    commentSendType = 0;
                    commentEdit.setHint(R.string.layout_hint_send_my_comment);
                    commentEdit.setFocusable(true);
                    commentEdit.setFocusableInTouchMode(true);
                    commentEdit.requestFocus();
                    ActivityUtils.showSoftInput(mActivity);
                    break;

                case R.id.ifcl_tv_zan:// 赞评论
                    // The praise view's plain tag carries its NetComment; its id goes into
                    // commentId for onStart and the view is kept for onSuccess.
                    selectedComment = (NetComment) v.getTag();
                    if (selectedComment != null) {
                        commentId = selectedComment.id;
                        zanCommentText = (TextView) v;
                        request("http://app.beautyclub.example/cy/praiseComment.do", REQ_PRAISE_COMMENT_SEND, false, 103, false);
                    }
                    break;

                case R.id.ifcl_tv_more_comment:// 查看评更多评论
                    Bundle args = new Bundle();
                    args.putString(CommentListActivity.EXTRA_ID, logId);
                    args.putInt(CommentListActivity.EXTRA_TYPE, CommentListActivity.TYPE_LOG);
                    Ex.Activity(mActivity).start(CommentListActivity.class, args);
                    break;

                // All three retry buttons start the whole load again from loadData.
                case R.id.pub_tv_load_not:// 重新加载
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    loadData();
                    break;
                // On the not-found layout, the button closes the page instead of retrying.
                case R.id.pub_tv_find_not:
                    mActivity.finish();
                    break;
            }
        } else {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
        }
    }

    /**
     * Builds the request parameters for each request code, reading whatever shared fields the
     * triggering handler set; unknown codes return null.
     */
    @Override
    public Map<String, String> onStart(int action) {
        Map<String, String> params = null;
        // Comment text and location are read at the moment the request starts, so they must still
        // be in their views at that point.
        String sendContent = commentEdit.getText().toString().trim().replace("\n", "");
        String locationString = sendLocationText.getText().toString();
        switch (action) {
            case REQ_LOG_DETAILS: // 获取讲堂详细信息
                params = MgrNet.getKLAppNet().buildIdParams(mContext, logId);
                break;
            case REQ_LOAD_COMMENTS:// 获取讲堂评论
                params = MgrNet.getCommentNet().buildTopicChildPageParams(mContext, logId, commentPageNo, childCommentPageNo);
                break;
            case REQ_LOG_DETAIL_PEOPLE:// 详情评论--辩论那些人
                params = MgrNet.getLogNet().buildUserParams(mContext);
                break;
            case REQ_LOG_YOU_LIKE:// 详情评论--你也喜欢
                // Uses logQuestion's author and id plus the comma-joined tags, so this runs only
                // after the detail result has set logQuestion.
                params = MgrNet.getLogNet().buildMasterTopicParams(mContext, logQuestion.uid, logQuestion.id, getTagsString());
                break;
            case REQ_ADD_ATTENTION:// 加关注
                params = MgrNet.getUserNet().buildConcernParams(mContext, logQuestion.uid);
                break;
            case REQ_CANCEL_ATTENTION:// 取消关注
                params = MgrNet.getUserNet().buildConcernCheckParams(mContext, logQuestion.uid);
                break;
            case REQ_ADD_COLLECTION:// 添加讲堂收藏
                params = MgrNet.getUserNet().buildCollectionParams(mContext, logId, 2);
                break;
            case REQ_CANCEL_COLLECTION:// 取消讲堂收藏
                params = MgrNet.getUserNet().buildCollectionDeleteParams(mContext, logId);
                break;
            case REQ_PRAISE_TOPIC:// 赞帖子
                params = MgrNet.getLogNet().buildTopicLikeParams(mContext, topicId);
                break;
            case REQ_PRAISE_COMMENT_SEND:// 赞评论
                params = MgrNet.getCommentNet().buildCommentTypeParams(mContext, commentId, 4);
                break;
            case REQ_INSERT_COMMENT:// 插入评论
                params = MgrNet.getQuestionNet().buildTopicUpdateParams(mContext, logId, sendContent, "", locationString);
                break;
            case REQ_INSERT_CHILD_COMMENT:// 插入子评论
                // A reply carries the parent comment's id and author uid taken from
                // selectedComment.
                params = MgrNet.getQuestionNet().buildCommentParams(mContext, logId, selectedComment.id, selectedComment.uid, sendContent, locationString);
                break;
            case REQ_CHECK_OPERATION:// 检测评论收藏、关注状态
                params = MgrNet.getUserNet().buildTopicTargetParams(mContext, logQuestion.uid, logId);
                break;
            case REQ_LOAD_COMMENT_ITEM:// 加载评论
                params = MgrNet.getCommentNet().buildIdParams(mContext, commentId);
                break;
            case REQ_LOAD_CHILD_COMMENTS:// 加载子评论
                params = MgrNet.getCommentNet().buildIdParams(mContext, childCommentId);
                break;
            case REQ_LOAD_MORE_CHILD_COMMENTS:// 加载更多子评论
                params = MgrNet.getCommentNet().buildChildPageParams(mContext, commentId, childCommentPageNo);
                break;
            case REQ_LOG_DETAIL_REFRESH:// 刷新讲堂
                params = MgrNet.getKLAppNet().buildIdParams(mContext, refreshLogId);
                break;
            case REQ_SHARE_CONTENT: // 分享
                params = MgrNet.getKLAppNet().buildBareParams(mContext);
                break;
            case REQ_DELETE_COMMENT:
                params = MgrNet.getAdminNet().buildClassTopicParams(mContext, selectedComment.id, logId);
                break;
            default:
                break;
        }
        return params;
    }

    /**
     * Always returns null; the parameters come from onStart.
     */
    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * Parses the common Result wrapper first; a status of 0 counts as success and is then
     * dispatched on the request code, and anything else is logged and its message shown.
     */
    @Override
    public void onSuccess(int action, String strResult, boolean nextPage) {
        LogUtils.debug(TAG, " ====> result:{" + strResult + "}/what:{" + action + "}");
        // An empty body only shows a toast and changes no state.
        if (Ex.String().isEmpty(strResult)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        } else {
            Result result = Ex.T().getString2Cls(strResult, Result.class);
            if (result != null && result.status == 0) {
                // Any successful response hides the error and refresh overlay.
                refreshLayout.setVisibility(View.GONE);
                switch (action) {
                    case REQ_LOG_DETAILS:// 详情
                        // picIp and logQuestion are set before showLogDetail because it and the
                        // requests it starts read both fields.
                        NetLogDetail resultDetail = Ex
                                .T().getString2Cls(new Gson().toJson(result.data), NetLogDetail.class);
                        if (resultDetail != null) {
                            picIp = resultDetail.picIp;
                            logQuestion = resultDetail.lecture;
                            showLogDetail(logQuestion);
                            Bundle attentionBundle = new Bundle();
                            if (logQuestion != null) {
                                // The lecture id is posted on the event bus; onAttentionEvent in
                                // this class raises that id's read count in the related-lectures
                                // adapter.
                                BusUtils.post(new AttentionEvent(logQuestion.id));
                            }
                        }
                        break;
                    case REQ_LOG_DETAIL_PEOPLE:// 详情评论
                        NetLogDetailPeople people = Ex.T().getString2Cls(new Gson().toJson(result.data),
                                NetLogDetailPeople.class);
                        if (people != null) {
                            picIp = people.picIp;
                            showPeople(people.masters);
                        }
                        break;
                    case REQ_LOG_YOU_LIKE: // 你也喜欢
                        NetLogDetailYouLike youLike = Ex.T().getString2Cls(new Gson().toJson(result.data),
                                NetLogDetailYouLike.class);
                        if (youLike != null) {
                            picIp = youLike.picIp;
                            showYouLike(youLike.lectureList);
                        }
                        break;
                    // Updates only the matching row of the related-lectures list and leaves the
                    // main page as it is.
                    case REQ_LOG_DETAIL_REFRESH:// 刷新讲堂
                        NetLogDetail refresh = Ex.T().getString2Cls(new Gson().toJson(result.data), NetLogDetail.class);
                        if (refresh != null) {
                            if (logAdapter != null) {
                                logAdapter.updateItem(refresh.lecture);
                                logAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                    case REQ_LOAD_COMMENTS:// 加载评论
                        // full=false makes showComments build a new adapter or merge pages rather
                        // than insert a single row.
                        NetCommentList netCommentList = Ex
                                .T().getString2Cls(new Gson().toJson(result.data), NetCommentList.class);
                        if (netCommentList != null) {
                            picIp = netCommentList.picIp;
                            showComments(netCommentList.commentList, false);
                        }
                        break;

                    case REQ_LOAD_MORE_CHILD_COMMENTS:// 加载更多子评论
                        NetCommentList netCmList = Ex
                                .T().getString2Cls(new Gson().toJson(result.data), NetCommentList.class);
                        if (netCmList != null) {
                            // An empty page means no more replies, so the load-more view is hidden
                            // when it has been set.
                            if (netCmList.commentList.size() == 0) {
                                if (loadMoreChildText != null) {
                                    loadMoreChildText.setVisibility(View.GONE);
                                }
                            } else {
                                List<NetComment> comments = new ArrayList<NetComment>();
                                // The replies are wrapped in a placeholder parent carrying
                                // commentId so the adapter can attach them under the right
                                // comment.
                                NetComment comment = new NetComment();
                                comment.id = commentId;
                                comment.childCommentsList = netCmList.commentList;
                                comments.add(comment);
                                appendComments(comments, false);
                            }
                        }

                        break;

                    // The new count is the number shown on the tapped view plus one, for example
                    // "7" becomes "8"; the view must show a plain integer, as showLogDetail sets
                    // it.
                    case REQ_PRAISE_TOPIC:
                        ToastUtils.show(mActivity, R.string.content_tip_zan_success);
                        int zanTopicSum = Integer.valueOf(zanTopicText.getText().toString()) + 1;
                        // The model's praise count goes up as well, so it matches the number
                        // shown.
                        logQuestion.praise++;
                        zanTopicText.setText(zanTopicSum + "");
                        break;
                    // Same derivation as the topic praise, applied to the comment view and its
                    // NetComment.
                    case REQ_PRAISE_COMMENT_SEND:
                        ToastUtils.show(mActivity, R.string.content_tip_zan_success);
                        int zanCommentSum = Integer.valueOf(zanCommentText.getText().toString()) + 1;
                        selectedComment.praise++;
                        zanCommentText.setText(zanCommentSum + "");
                        break;
                    case REQ_ADD_ATTENTION:// 添加关注
                        ToastUtils.show(mActivity, R.string.content_tip_attention_success);
                        // The flag tag written here is what the next follow click reads to choose
                        // between follow and unfollow.
                        attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                        attentionButton.setTag(R.id.content_user_attention_flag, "1");
                        break;
                    case REQ_CANCEL_ATTENTION:// 取消关注
                        ToastUtils.show(mActivity, R.string.content_tip_attention_cannel_success);
                        attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
                        attentionButton.setTag(R.id.content_user_attention_flag, "0");
                        break;
                    case REQ_CHECK_OPERATION:// 检查评论收藏、关注状态
                        NetOperMgr operData = Ex
                                .T().getString2Cls(new Gson().toJson(result.data), NetOperMgr.class);
                        if (operData != null) {
                            updateOperState(operData);
                        }
                        break;
                    case REQ_SHARE_CONTENT: // 分享
                        NetShareList share = Ex.T().getString2Cls(new Gson().toJson(result.data), NetShareList.class);
                        if (share != null && logQuestion != null) {
                            // URL
                            NetShare mShare = share.lecture;
                            mShare.dealNull();
                            // The server template's [title] is replaced with the lecture title and
                            // [id] in its link template with the lecture id.
                            String url = mShare.content.replace("[title]", logQuestion.title);
                            String shareUrl = mShare.url1010.replace("[id]", logId);

                            // 图片地址
                            String shareImageUrl;
                            // The share image is the lecture's first picture prefixed with picIp,
                            // or the template's own picture when the lecture has none.
                            if (logQuestion.pic != null && logQuestion.pic.size() > 0) {
                                shareImageUrl = picIp + "/" + logQuestion.pic.get(0);
                            } else {
                                shareImageUrl = mShare.pic;
                            }
                        }
                        break;
                    // Tag "1" makes the next star click delete the collection; the broadcast tells
                    // the collection list which lecture was added.
                    case REQ_ADD_COLLECTION:// 添加收藏
                        ToastUtils.show(mActivity, R.string.content_tip_collection_success);
                        collectionView.setTag("1");
                        collectionView.setBackgroundResource(R.drawable.btn_common_topstar_red);
                        Bundle bundle = new Bundle();
                        bundle.putString(FragmentMeCollection.EXTRA_ID, logId);
                        bundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_LOG);
                        bundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
                        Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION, bundle);
                        break;
                    // The reverse of adding: tag "0" and a removal broadcast for this lecture id.
                    case REQ_CANCEL_COLLECTION:// 取消收藏
                        ToastUtils.show(mActivity, R.string.content_tip_collection_cannel_success);
                        collectionView.setTag("0");
                        collectionView.setBackgroundResource(R.drawable.btn_common_topstar);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString(FragmentMeCollection.EXTRA_ID, logId);
                        bundle2.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_LOG);
                        bundle2.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
                        Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION, bundle2);
                        break;
                    // Both kinds of send share this path, and commentSendType picks which
                    // broadcast follows.
                    case REQ_INSERT_COMMENT:
                    case REQ_INSERT_CHILD_COMMENT:
                        ToastUtils.show(mActivity, R.string.content_tip_send_comment_success);
                        // A local copy of the new comment is built from the input box before the
                        // box is cleared below, since clearing first would lose the text.
                        NetComment sednComment = new NetComment();
                        sednComment.uid = KLApplication.getAdminUser().uid;
                        sednComment.topicId = logId;
                        sednComment.content = commentEdit.getText().toString()
                                .trim().replace("\n", "");
                        sednComment.location = sendLocationText.getText().toString();
                        // Creation time is stored in seconds, the unit that showLogDetail
                        // multiplies by 1000 for publish times.
                        sednComment.createTime = System.currentTimeMillis() / 1000L;
                        ActivityUtils.hideSoftInput(mActivity);
                        commentEdit.setText("");
                        commentEdit.setHint(R.string.layout_hint_send_my_comment);
                        NetSend sendComment = Ex.T().getString2Cls(new Gson().toJson(result.data), NetSend.class);
                        LogUtils.debug(TAG, " mTypeSend = " + commentSendType + "sendComment.ID=" + sendComment);
                        // A top-level comment is broadcast with its new id; the receiver path adds
                        // it as a new row and raises the comment count.
                        if (commentSendType == 0) {
                            commentId = sendComment.commentId;
                            sednComment.id = sendComment.commentId;
                            Bundle sendCommentbunde = new Bundle();
                            sendCommentbunde.putString(BUNDLE_INSERT_COMMENT_ID, sendComment.commentId);
                            sendCommentbunde.putParcelable(BUNDLE_COMMENT_OBJECT, sednComment);
                            Ex.Activity(mActivity).sendBroadcast(ACTION_RECEIVE_INSERT_LOG_COMMENT, sendCommentbunde);
                        } else {
                            childCommentId = sendComment.commentId;
                            sednComment.id = sendComment.commentId;
                            sednComment.parentId = parentCommentId;
                            Bundle sendCommentChildbunde = new Bundle();
                            sendCommentChildbunde.putString(BUNDLE_INSERT_COMMENT_CHILD_ID, sendComment.commentId);
                            sendCommentChildbunde.putString(BUNDLE_COMMENT_ID, parentCommentId);
                            sendCommentChildbunde.putParcelable(BUNDLE_COMMENT_OBJECT, sednComment);
                            Ex.Activity(mActivity).sendBroadcast(ACTION_RECEIVE_INSERT_LOG_COMMENT_CHILD,
                                    sendCommentChildbunde);
                        }
                        // The next send defaults back to a top-level comment unless a row is
                        // tapped again.
                        commentSendType = 0;// 重置发生评论类型
                        break;
                    case REQ_DELETE_COMMENT:
                        ToastUtils.show(mActivity, R.string.content_tip_del_log_comment_success);
                        // The row is removed by selectedComment's id, the comment that was
                        // long-pressed before the dialog.
                        if (!Ex.String().isEmpty(selectedComment.id)) {
                            if (commentAdapter != null) {
                                commentAdapter.removeComment(selectedComment.id);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A null Result means the body could not be parsed; otherwise the server's message
                // is shown as a toast.
                if (result == null) {
                    LogUtils.debug(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.debug(TAG, " ====> 操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
                    ToastUtils.showText(mActivity, result.message);
                }
                // Only a failed detail load replaces the page with the not-found layout; other
                // failures leave the page as it is.
                switch (action) {
                    case REQ_LOG_DETAILS:
                        showErrorLayout(notFoundLayout);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int action, InputStream result, HashMap<String, String> headers, boolean nextPage) {
    }

    /**
     * Before any detail has been shown, a network error replaces the page: errorNo 600 shows
     * wifiFailLayout and every other code shows loadFailLayout. After that, errors only show a
     * toast.
     */
    @Override
    public void onError(int what, int errorNo, String strMsg) {
        if (!hasDetailLoaded) {
            if (errorNo == 600) {
                showErrorLayout(wifiFailLayout);
            } else {
                showErrorLayout(loadFailLayout);
            }
        }
        LogUtils.debug(TAG, "=e{" + errorNo + "}/mesaage{" + strMsg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
        // Each broadcast is forwarded as a handler message so the view work runs in
        // onHandleMessage; the item and insert actions need extras, while the praise action passes
        // its bundle even when it is null.
        final String action = intent.getAction();
        final Bundle bundle = intent.getExtras();
        if (action.equals(ACTION_RECEIVE_GET_LOG_ITEM)) {
            if (bundle != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_GET_LOG_ITEM;
                msg.obj = bundle;
                mHandler.sendMessage(msg);
            }
        }
        if (action.equals(ACTION_RECEIVE_REFRESH)) {
            mHandler.sendEmptyMessage(MSG_REFRESH);
        }
        // The bundle may be null here; the MSG_REFRESH_COMMENT_ZAN case checks it.
        if (action.equals(ACTION_RECEIVE_REFRESH_LOG_ITEM_COMMENT_ZAN_NUM)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_REFRESH_COMMENT_ZAN;
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }
        if (action.equals(ACTION_RECEIVE_INSERT_LOG_COMMENT)) {
            if (bundle != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_INSERT_COMMENT;
                msg.obj = bundle;
                mHandler.sendMessage(msg);
            }
        }
        if (action.equals(ACTION_RECEIVE_INSERT_LOG_COMMENT_CHILD)) {
            if (bundle != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_INSERT_CHILD_COMMENT;
                msg.obj = bundle;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only touches that no child view consumed reach this method; a press closes the emoji panel
     * when hiding the keyboard reports true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ActivityUtils.hideSoftInput(mActivity)) {
                emojiconLayout.setVisibility(View.GONE);
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 请求讲堂详细
     */
    private void requestLogDetail() {
        // The parameters come from onStart with logId; the result goes to the REQ_LOG_DETAILS case
        // of onSuccess.
        request("http://app.beautyclub.example/bl/detail.do", REQ_LOG_DETAILS, false, 103, false);
    }

    /**
     * 显示讲堂详细
     *
     * @param logDetail
     */
    private void showLogDetail(final NetQuestion logDetail) {
        // Without a lecture or its author info, nothing is drawn, and the not-found layout appears
        // only when nothing has been shown yet.
        if (logDetail == null || logDetail.userInfo == null) {
            if (!hasDetailLoaded) {
                showErrorLayout(notFoundLayout);
            }
            return;
        }
        // Set before the follow-up requests, so their errors only show a toast instead of an error
        // layout.
        hasDetailLoaded = true;
        // The comments request starts at once; it needs only logId, which is already set.
        request("http://app.beautyclub.example/cy/getCommentsAndChild.do", REQ_LOAD_COMMENTS, false, 103, false);
        // dealNull runs before the fields are used below.
        logDetail.dealNull();
        collectionView.setEnabled(true);
        authorIcon.setImageResource(R.drawable.avatar_shequ_left_unlogin);//头像
        authorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString(MeDetailActivity.EXTRA_USER_ID, logDetail.uid);
                Ex.Activity(mActivity).startNew(MeDetailActivity.class, mBundle);
            }
        });

        // The placeholder avatar set above stays when the author has no head image path.
        if (logDetail.userInfo != null && !Ex.String().isEmpty(logDetail.userInfo.head_img_url)) {
            String avatarUrl = ImageUrlHelper.getInstance().getUrl(picIp + logDetail.userInfo.head_img_url);
            org.kymjs.kjframe.b_2.b()
                    .b(authorIcon, avatarUrl,
                            R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
        }
        KLApplication.setLevel(authorLevel, logDetail.userInfo.level);//头像下面等级
        authorNick.setText(logDetail.userInfo.nickname);//昵称
        if (logDetail.userInfo.is_master != 0) {//明星
            authorRankIcon.setVisibility(View.VISIBLE);
        } else {
            authorRankIcon.setVisibility(View.GONE);
        }
        // publishTime is in seconds and the formatter takes milliseconds, so 1500000000 becomes
        // 1500000000000.
        publishTime.setText(TimeFormatter.getInstance().formatTime(logDetail.publishTime * 1000L));//发布日期
        titleText.setText(logDetail.title);//标题
        loadWebContent(logDetail.content);
        if (!Ex.String().isEmpty(logDetail.location)) {//位置
            locationText.setText(logDetail.location);
            locationText.setVisibility(View.VISIBLE);
        }
        zanSumText.setText(logDetail.praise + "");//点赞
        commentSumText.setText(logDetail.commentCount + "");//评论


        // The more-comments link shows only when the lecture has 6 or more comments; for example,
        // 5 comments hide it.
        if(logQuestion.commentCount<6){
            moreCommentText.setVisibility(View.GONE);
        }else{
            moreCommentText.setVisibility(View.VISIBLE);
        }

        //品牌
        if (!TimeFormatter.getInstance().isEmptyList(logQuestion.products)) {
            showProducts(logQuestion.products);
        }

        // Collection and follow state are checked only for a logged-in user; otherwise the star
        // and follow views keep no state tags.
        if (KLApplication.isLogin()) {
            request("http://app.beautyclub.example/cy/check.do", REQ_CHECK_OPERATION, false, 103, false);
        }
        // 你也喜欢
        request("http://app.beautyclub.example/bl/otherLikeLectures.do", REQ_LOG_YOU_LIKE, false, 103, false);
    }


    /**
     * Configures the article WebView and loads the lecture's HTML from a string with an empty base
     * URL.
     */
    private void loadWebContent(String content) {
        WebSettings settings = contentWebView.getSettings();
        // 支持JavaScript
        settings.setJavaScriptEnabled(true);
        // 允许JavaScript自动打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 禁止访问文件
        settings.setAllowFileAccess(false);
        settings.setSupportZoom(true);// 支持缩放
        // 显示缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Article pages are not cached, so each load fetches remote resources again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //开启DOM储存模式
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        contentWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Every link the page tries to open goes to WebActivity; returning true stops this WebView
        // from navigating away from the article.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Bundle mBundle = new Bundle();
                mBundle.putString(WebActivity.EXTRA_URL, url);
                Ex.Activity(mActivity).startNew(WebActivity.class, mBundle);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        contentWebView.setWebChromeClient(new WebChromeClient());
        // The content is a raw HTML string from the detail response, loaded as UTF-8 text/html.
        contentWebView.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
    }

    /**
     * 更新收藏、关注状态
     *
     * @param operData
     */
    private void updateOperState(NetOperMgr operData) {
        // Both views are first reset to the off state, and a flag equal to 1 turns each back on;
        // any other value leaves it off. The tags set here are what onClick reads.
        if (operData != null) {
            collectionView.setTag("0");
            collectionView.setBackgroundResource(R.drawable.btn_common_topstar);
            attentionButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
            attentionButton.setTag(R.id.content_user_attention_flag, "0");
            if (operData.isCollected == 1) {
                collectionView.setTag("1");
                collectionView.setBackgroundResource(R.drawable.btn_common_topstar_red);
            }
            if (operData.isConcern == 1) {
                attentionButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                attentionButton.setTag(R.id.content_user_attention_flag, "1");
            }
        }
    }

    /**
     * 显示评论
     *
     * @param comments
     */
    private void showComments(List comments, boolean full) {
        // A null list is ignored. An empty list shows the no-more-comments text, disables the link
        // and leaves the adapter as it is.
        if (comments == null) {
            return;
        }
        if (comments.size() == 0) {
            moreCommentText.setText(R.string.layout_not_more_comment);
            moreCommentText.setEnabled(false);
        } else {
            moreCommentText.setText(R.string.layout_look_more_comment);
            moreCommentText.setEnabled(true);
            // A new adapter is built on the first non-empty list or after a reset; passing this as
            // its click and long-click listener routes row clicks into onClick and onLongClick.
            if (commentAdapter == null || isCommentAdapterReset) {
                commentAdapter = new CommentAdapter(mActivity, comments, picIp, 4);
                commentAdapter.setClickListener(this);
                commentAdapter.setLongClickListener(this); // 长按
                commentListView.setAdapter(commentAdapter);
                isCommentAdapterReset = false;
            } else {
                // A single comment with full=true is added as a new row; anything else is merged
                // into the rows already there.
                if (full && comments.size() == 1) {
                    commentAdapter.addComment(comments.get(0));
                } else {
                    commentAdapter.mergeComments(comments);
                }
                commentAdapter.notifyDataSetChanged();
            }
            moreCommentLayout.setVisibility(View.VISIBLE);
            moreCommentLayout.setBackgroundResource(R.drawable.shape_bg_white);
            // The page number advances only while isFirstCommentPage is set, and that flag is then
            // cleared.
            if (isFirstCommentPage) {
                commentPageNo += 1;
                isFirstCommentPage = false;
            }
        }
    }

    /**
     * 添加子评论
     *
     * @param comments
     */
    private void appendComments(List comments, boolean full) {
        // Replies need an existing adapter; without one, the replies are dropped.
        if (comments == null || comments.size() == 0) {
            return;
        }
        if (commentAdapter == null) {
            return;
        }
        // One comment with full=true is a single new reply; otherwise each entry carries a parent
        // id and its list of replies to merge.
        if (full && comments.size() == 1) {
            commentAdapter.addChildComment(comments.get(0));
        } else {
            commentAdapter.mergeChildComments(comments);
        }
        commentAdapter.notifyDataSetChanged();
        // On a paged load, the next reply page number is recorded under commentId so it can be
        // looked up with getChildPageCount.
        if (isChildCommentPage) {
            childCommentPageNo += 1;
            putChildPageCount(commentId, childCommentPageNo);
            isChildCommentPage = false;
        }
    }

    /**
     * 显示商品
     *
     * @param products
     */
    private void showProducts(List products) {
        // Builds the related-product list adapter from the lecture's products with the current
        // picIp.
        if (products == null || products.size() == 0) {
            return;
        }
        productAdapter = new ProductAdapter(mActivity, products, picIp, 1);
        shopBrandList.setAdapter(productAdapter);
        Ex.Android(mContext).setListViewHeightBasedOnChildren(shopBrandList);
    }

    /**
     * 显示达人
     */
    private void showPeople(List products) {
        if (products == null || products.size() == 0) {
            return;
        }
        for (int i = 0, size = products.size(); i < size; i++) {
            final NetUserInfo item = (NetUserInfo) products.get(i);
            View managerView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_ap_people_nice_listiew, null);
            RoundedImageView icon = (RoundedImageView)
                    Ex.Android( mContext).getViewHolder( managerView,R.id.iapnl_ri_icon);
            TextView nick = (TextView)
                   Ex.Android( mContext).getViewHolder( managerView,R.id.iapnl_tv_nick);
            // dealNull runs before nickname and image path are read.
            item.dealNull();
            nick.setText(item.nickname);//昵称
            icon.setImageResource(R.drawable.avatar_shequ_left_unlogin);//头像
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString(MeDetailActivity.EXTRA_USER_ID, item.uid);
                    Ex.Activity(mActivity).startNew(MeDetailActivity.class, mBundle);
                }
            });
            // The avatar path is prefixed with picIp with no separator added.
            String headUrl = ImageUrlHelper.getInstance().getUrl(picIp + item.head_img_url);
            org.kymjs.kjframe.b_2.b()
                    .b(icon, headUrl, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
            peopleContainer.addView(managerView);
        }
        peopleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示你也喜欢
     *
     * @param items
     */
    private void showYouLike(List items) {
        // Shows related lectures in youLikeList; an empty or null list leaves the section hidden.
        if (items == null || items.size() == 0) {
            return;
        }
        // Entries whose id equals the open lecture's id are removed, so the list does not
        // recommend the page being read.
        for (int i = 0; i < items.size(); i++) {
            NetQuestion item = (NetQuestion) items.get(i);
            if (item.id.equals(logQuestion.id)) {
                items.remove(i);
            }
        }
        // If only the open lecture was in the list, the section stays hidden.
        if (items.size() == 0) {
            return;
        }
        // logAdapter is kept in a field so refresh results and bus events can update its rows
        // later.
        logAdapter = new LLogAdapter(mContext, items, picIp, 0);
        youLikeList.setAdapter(logAdapter);
        Ex.Android(mContext).setListViewHeightBasedOnChildren(youLikeList);
        youLikeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 获取讲堂标签
     */
    private String getTagsString() {
        // Joins the lecture's tags with commas, or returns "" when there are none.
        String tagString = "";
        if (logQuestion == null || logQuestion.tags == null || logQuestion.tags.size() == 0) {
            tagString = "";
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0, size = logQuestion.tags.size(); i < size; i++) {
                buffer.append(logQuestion.tags.get(i) + ",");
            }
            tagString = buffer.toString();
            if (Ex.String().isEmpty(tagString)) {
                tagString = "";
            } else {
                // The trailing comma is cut off, so tags "a" and "b" give "a,b," and then "a,b".
                tagString = tagString.substring(0, tagString.length() - 1);
            }
        }
        return tagString;
    }

    /**
     * 保存页码
     *
     * @param commentId
     * @param pageCount
     */
    public void putChildPageCount(String commentId, Integer pageCount) {
        // Overwrites any earlier count stored for the same comment id.
        childPageCounts.put(commentId, pageCount);
    }

    /**
     * 获取页码
     *
     * @param commentId
     * @return
     */
    public Integer getChildPageCount(String commentId) {
        // Returns 0 for ids that were never stored.
        return childPageCounts.containsKey(commentId) ? childPageCounts.get(commentId)
                : Integer.valueOf(0);
    }

    /**
     * Tapping the title bar calls this; FOCUS_UP scrolls the ScrollView to its top.
     */
    public void scrollToTop() {
        LogUtils.debug(TAG, " fullScroll = 0");
        contentScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * 显示错误布局
     *
     * @param view 要显示的控件
     */
    private void showErrorLayout(RelativeLayout view) {
        // 进度
        refreshLayout.setVisibility(View.VISIBLE);
        // NO FOUND
        notFoundLayout.setVisibility(View.GONE);
        // Shows the overlay with exactly one of the five states visible by hiding the others
        // first; collection stays disabled until showLogDetail enables it again.
        initFailLayout.setVisibility(View.GONE);
        wifiFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        // show one
        view.setVisibility(View.VISIBLE);

        // 禁止点击收藏
        collectionView.setEnabled(false);
    }

    /**
     * Results are passed on to UMShareAPI so share screens started from this page get their
     * callbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes from the comment box as a backspace key would.
        EmojiconsFragment.backspace(commentEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the chosen emoji into the comment box.
        EmojiconsFragment.input(commentEdit, emojicon);
    }

    /**
     * Handles the AttentionEvent posted after a detail load, raising that lecture's read count in
     * the related-lectures adapter if it has been built.
     */
    @Subscribe
    public void onAttentionEvent(AttentionEvent event) {
        if (!Ex.String().isEmpty(event.id)) {
            if (logAdapter != null) {
                logAdapter.incrementReadNum(event.id);
            }
        }
    }

    /**
     * TAG doubles as the page name returned to the base activity.
     */
    @Override
    protected String getPageName() {
        return TAG;
    }
}
