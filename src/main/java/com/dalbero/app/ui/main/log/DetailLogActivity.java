/*
 * Shows one published entry in full (author header, HTML body, products, comments with replies,
 * similar entries) and lets the user praise, comment, reply, collect, follow, share and, as admin,
 * delete comments. Every request goes through requestData with a TYPE_ code; onStart builds its
 * parameters from fields set just before the call, and onSuccess or onError handle the reply under
 * the same code. onRefresh asks for the detail, and a good detail reply makes showQuestion ask for
 * comments, the collect/follow check and similar entries. Changes are sent as broadcasts, and
 * those listed in getReceiverActions return through onReceiver to handleMessage.
 */
package com.dalbero.app.ui.main.log;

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

import com.ab.f.ae;
import com.ab.f.u_2;
import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.adapter.CommentAdapter;
import com.dalbero.app.adapter.LLogAdapter;
import com.dalbero.app.adapter.ProductAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.ShareUMeng;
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
import com.dalbero.app.ui.main.me.FragmentMeCollection;
import com.dalbero.app.ui.main.me.MeDetailActivity;
import com.dalbero.app.ui.main.pub.CommentListActivity;
import com.dalbero.app.ui.main.pub.WebActivity;
import com.dalbero.app.ui.main.search.FragmentSearchResult;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.ImageUrlBuilder;
import com.dalbero.app.util.LoadingHelper;
import com.dalbero.app.widget.KLDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.RoundImageView;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the click, long-click, network, receiver and emoji callbacks itself, so views,
 * comment adapters and the emoji fragment all report back to this one object and share its fields.
 */
public class DetailLogActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, View.OnLongClickListener,
        ExNetIble, ExReceiverIble, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Prefix of every ACTION_ and EXTRA_ key below, so they begin with the simple class name; for
     * example ACTION_REFRESH is "DetailLogActivityreceive_refresh".
     */
    public static final String TAG = DetailLogActivity.class.getSimpleName();

    /**
     * Task codes passed to requestData; onStart, onSuccess and onError each switch on them, so
     * every request kind needs its own distinct value here.
     */
    private static final int TYPE_LOG_DETAIL = 0x00;
    private static final int TYPE_LOG_COMMENT = 0x01;
    private static final int TYPE_LOG_PEOPLE = 0x02;
    private static final int TYPE_LOG_LIKE = 0x03;
    private static final int TYPE_ATTENTION_ADD = 0x04;
    private static final int TYPE_ATTENTION_CANCEL = 0x05;
    private static final int TYPE_COLLECTION_ADD = 0x06;
    private static final int TYPE_COLLECTION_CANCEL = 0x07;
    private static final int TYPE_PRAISE_TOPIC = 0x08;
    private static final int TYPE_PRAISE_COMMENT = 0x09;
    private static final int TYPE_SEND_COMMENT = 0x0A;
    private static final int TYPE_SEND_CHILD_COMMENT = 0x0B;
    private static final int TYPE_CHECK_OPER = 0x0C;
    private static final int TYPE_COMMENT_DETAIL = 0x0D;
    private static final int TYPE_CHILD_COMMENT_DETAIL = 0x0E;
    private static final int TYPE_LOAD_CHILD_COMMENTS = 0x0F;
    private static final int TYPE_REFRESH_LOG = 0x10;
    private static final int TYPE_SHARE_LOG = 0x11;
    private static final int TYPE_DELETE_COMMENT = 0x12;

    /**
     * Handler message codes; onReceiver turns each received broadcast into one of these, and
     * handleMessage acts on it.
     */
    private static final int MSG_GET_LOG_ITEM = 0x3E9;
    private static final int MSG_REFRESH = 0x3EA;
    private static final int MSG_REFRESH_READ_NUM = 0x3EC;
    private static final int MSG_REFRESH_COMMENT_ZAN_NUM = 0x3ED;
    private static final int MSG_INSERT_COMMENT = 0x3EE;
    private static final int MSG_INSERT_CHILD_COMMENT = 0x3EF;

    private static final int SORT_ASC = 0x00;
    private static final int SORT_DESC = 0x01;

    public static final String ACTION_GET_LOG_ITEM = TAG + "receive_get_log_item";
    public static final String ACTION_REFRESH = TAG + "receive_refresh";
    public static final String ACTION_INSERT_LOG_COMMENT = TAG + "receive_insert_log_comment";
    public static final String ACTION_INSERT_LOG_CHILD_COMMENT = TAG + "receive_insert_log_comment_child";
    public static final String EXTRA_COMMENT_ID = TAG + "bundle_comment_id";
    public static final String EXTRA_INSERT_COMMENT_ID = TAG + "bundle_insert_comment_id";
    public static final String EXTRA_INSERT_CHILD_COMMENT_ID = TAG + "bundle_insert_comment_child_id";
    public static final String EXTRA_COMMENT_OBJECT = TAG + "bundle_comment_object";

    public static final String ACTION_REFRESH_READ_NUM = TAG + "receive_refresh_log_item_read_num";
    public static final String ACTION_REFRESH_COMMENT_ZAN_NUM = TAG + "receive_refresh_log_item_comment_zan_num";

    /**
     * Intent extra that holds the id of the entry to show; initData copies it into logId.
     */
    public static final String EXTRA_INTENT_ID = TAG + "intent_id";
    public static final String EXTRA_LOG_ID = TAG + "bundle_log_id";
    public static final String EXTRA_REFRESH_LOG_ID = TAG + "bundle_refresh_log_id";
    public static final String EXTRA_REFRESH_COMMENT_ID = TAG + "bundle_refresh_comment_id";

    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_tv_back)
    private TextView backView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_tv_title)
    private TextView titleView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_tv_share)
    private TextView shareView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_tv_collection)
    private TextView collectionView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_rl_bar)
    private RelativeLayout barLayout;

    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_slv_content)
    private ScrollView contentScrollView2;

    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_ri_icon)
    private RoundImageView iconImageView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_tv_nick)
    private TextView nickView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_iv_rank)
    private ImageView rankImageView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_tv_lev)
    private TextView levelView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_tv_time)
    private TextView timeView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_tv_location)
    private TextView locationView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_tv_attention_add)
    private TextView attentionAddView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_tv_title)
    private TextView logTitleView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_wv_content)
    private WebView contentWebView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_v_line_dash_start)
    private View dashLineStartView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_v_line_dash_end)
    private View dashLineEndView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_ll_refer_brand)
    private LinearLayout referBrandLayout;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_xlv_refer_brand)
    private XListView referBrandListView;//商品列表
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_tv_zan_sum)
    private TextView zanSumView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.iac_tv_comment_sum)
    private TextView commentSumView;

    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_xlv_shop_brand)
    private XListView shopBrandListView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_rl_more_comment)
    private RelativeLayout moreCommentLayout;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_xlv_commtent)
    private XListView commentListView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_tv_more_comment)
    private TextView moreCommentView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_rl_people)
    private RelativeLayout peopleLayout;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_hlv_people)
    private LinearLayout peopleContainer;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_rl_you_like)
    private RelativeLayout youLikeLayout;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_xlv_you_like)
    private XListView youLikeListView;


    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_tv_add_face)
    private TextView addFaceView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_tv_send_comment)
    private TextView sendCommentView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_tv_send_location)
    private TextView sendLocationView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_et_comment)
    private EmojiconEditText commentEditText;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_rl_emojicon)
    RelativeLayout emojiconLayout;

    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.ald_slv_content)
    private ScrollView contentScrollView;//滑动控件


    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;

    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_tv_find_not)
    private TextView findNotView;
    @com.torsano.lib.ext.xutils.annotation.ViewInject(R.id.pub_tv_init_not)
    private TextView initNotView;

    private CommentAdapter commentAdapter;
    private LLogAdapter logAdapter;
    private ProductAdapter productAdapter;
    /**
     * The entry being shown, set from the detail reply. It stays null until that reply arrives,
     * yet the follow click, the check request and the similar-entries request all read
     * question.uid or question.id.
     */
    private NetQuestion question;
    /**
     * Comment chosen by the last tap, long press or praise; onStart reads it later to build the
     * reply and delete requests, so it must be set before those are sent.
     */
    private NetComment currentComment;

    /**
     * One-based page numbers sent with the comment list request; showComments and appendComments
     * advance them once each time their flag is set.
     */
    private int commentPage = 1;
    private int childPage = 1;
    /**
     * Maps a parent comment id to the child page reached for it; getCachedPosition answers 0 for
     * an id never stored.
     */
    private Map<String, Integer> positionCache = new HashMap<String, Integer>();
    /**
     * Becomes true once showQuestion has filled the page. From then on, failed requests leave the
     * loaded page alone instead of covering it with a status layout.
     */
    private boolean hasLoadedQuestion; //问答详情是否已成功加载过
    private boolean needRefreshComments;//需要刷新评论
    private boolean needLoadMoreChild;//需要加载下一页子评论
    /**
     * When true, the next non-empty comment list replaces the adapter instead of being merged into
     * it.
     */
    private boolean commentAdapterReset;

    private String logId;
    /**
     * Prefix joined to image paths. Each reply that carries one overwrites it, so the most recent
     * reply decides the prefix.
     */
    private String picIp;
    private String topicId;
    private String commentId;
    private String childCommentId;
    private String parentCommentId;
    /**
     * Entry id taken from a MSG_GET_LOG_ITEM bundle; TYPE_REFRESH_LOG asks for that entry so the
     * matching row of the similar list can be updated.
     */
    private String refreshLogId;

    /**
     * 0 sends a root comment and 1 a reply to currentComment. Tapping a comment row sets 1,
     * tapping the comment count sets 0, and a successful send resets it to 0.
     */
    private int sendType = 0;
    /**
     * Count views that were tapped to praise; onSuccess adds one to the number shown in whichever
     * view was stored here.
     */
    private TextView zanCommentView;
    private TextView zanTopicView;
    private TextView childMoreView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log_detail;
    }

    @Override
    protected void initData() {
        // registerCallbacks gets this activity twice, once for each of the network and receiver
        // roles it implements.
        LoadingHelper.getInstance(context).init();
        this.registerCallbacks(this, this);

        Intent intent = getIntent();
        // Without the extra, logId stays null; the detail request is then built with a null id and
        // the collect click does nothing.
        if (intent != null && intent.hasExtra(EXTRA_INTENT_ID)) {
            logId = intent.getStringExtra(EXTRA_INTENT_ID);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void initView() {
        try {
            // setLayerType exists only from API 11; a software layer makes the dashed separator
            // lines draw as dashes. Any exception is caught so that initView still wires its
            // listeners.
            if (Build.VERSION.SDK_INT >= 11) {
                dashLineEndView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//虚线修复
                dashLineStartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//虚线修复
            }
        } catch (Exception ex) {
            u_2.c(TAG, ex.getMessage());
        }

        // Returning false leaves the touch to the EditText, so placing the cursor still works
        // while the emoji panel may be closed.
        commentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (com.ab.f.f.f(DetailLogActivity.this.activity))
                    emojiconLayout.setVisibility(View.GONE);
                return false;
            }
        });
        // Any touch on the content hides the emoji panel; returning false lets the ScrollView
        // still scroll.
        contentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emojiconLayout.setVisibility(View.GONE);
                return false;
            }
        });

        addFaceView.setOnClickListener(this);
        attentionAddView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        zanSumView.setOnClickListener(this);
        commentSumView.setOnClickListener(this);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        moreCommentView.setOnClickListener(this);
        sendCommentView.setOnClickListener(this);
        findNotView.setOnClickListener(this);
        wifiNotView.setOnClickListener(this);
        initNotView.setOnClickListener(this);
        loadNotView.setOnClickListener(this);

        // The location text view doubles as the send location; onStart reads its text into both
        // comment requests.
        LoadingHelper.getInstance(context).bindView(sendLocationView);
    }

    @Override
    protected void onRefresh() {
        // Both flags are set before the request so that the first comment page after this refresh
        // builds a fresh adapter and moves commentPage on by one.
        LoadingHelper.getInstance(context).start();
        needRefreshComments = true;
        commentAdapterReset = true;
        requestDetail();
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[]{ACTION_INSERT_LOG_COMMENT, ACTION_INSERT_LOG_CHILD_COMMENT, ACTION_REFRESH_COMMENT_ZAN_NUM,
                ACTION_GET_LOG_ITEM, ACTION_REFRESH, ACTION_REFRESH_READ_NUM};
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        // msg.obj is null for MSG_REFRESH, which onReceiver sends as an empty message; the other
        // cases check the bundle before use.
        Bundle bundle = (Bundle) msg.obj;
        switch (what) {
            case MSG_REFRESH:
                needRefreshComments = true;
                commentAdapterReset = true;
                // A full refresh restarts both comment pagers at page 1 and, through the flags,
                // rebuilds the comment adapter.
                commentPage = 1;
                childPage = 1;
                requestDetail();
                break;
            case MSG_GET_LOG_ITEM: //主要是更新底部的话题
                if (bundle == null)
                    break;
                refreshLogId = bundle.getString(EXTRA_LOG_ID);
                // Only the small item detail for refreshLogId is fetched; its reply updates one
                // row of the similar-entries list.
                requestData("http://app.service.example/bl/detail.do", TYPE_REFRESH_LOG, false, 103, false);
                break;
            case MSG_REFRESH_READ_NUM:
                if (bundle == null)
                    break;
                String id = bundle.getString(EXTRA_REFRESH_LOG_ID);
                // The read count is changed only when an id came with the message and the similar
                // list has an adapter.
                if (!Ex.String().isEmpty(id) && logAdapter != null)
                    logAdapter.refreshReadNum(id);
                break;

            case MSG_REFRESH_COMMENT_ZAN_NUM: //评论赞
                if (bundle == null)
                    break;
                String id1 = bundle.getString(EXTRA_REFRESH_COMMENT_ID);
                if (!Ex.String().isEmpty(id1) && commentAdapter != null)
                    commentAdapter.refreshPraise(id1);
                break;

            case MSG_INSERT_COMMENT: //添加评论
                if (bundle == null)
                    break;
                // A single comment is wrapped in a list so showComments takes its insertComment
                // path (isInsert with one element). If no adapter exists yet, or a reset is
                // pending, this one comment becomes the whole list.
                commentId = bundle.getString(EXTRA_INSERT_COMMENT_ID);
                NetComment comment = bundle.getParcelable(EXTRA_COMMENT_OBJECT);
                if (comment != null) {
                    // The logged-in user is attached as author, because the locally built comment
                    // from onSuccess carries only a uid.
                    comment.userInfo = KLApplication.getInstance().userInfo;
                    List<NetComment> comments = new ArrayList<NetComment>();
                    comments.add(comment);
                    showComments(comments, true);

                    // Counts on from the number currently displayed; for example a label of "7"
                    // becomes "8".
                    int comSum = Integer.valueOf(commentSumView.getText().toString()) + 1;
                    // 更新评论个数
                    commentSumView.setText(comSum + "");
                }
                break;
            case MSG_INSERT_CHILD_COMMENT: //添加子评论
                if (bundle == null)
                    break;
                // The reply goes through appendComments, which hands it to the adapter's child
                // insert; nothing changes when no comment adapter exists yet.
                childCommentId = bundle.getString(EXTRA_INSERT_CHILD_COMMENT_ID);
                NetComment childComment = bundle.getParcelable(EXTRA_COMMENT_OBJECT);
                if (childComment != null) {
                    childComment.userInfo = KLApplication.getInstance().userInfo;
                    List<NetComment> comments = new ArrayList<NetComment>();
                    comments.add(childComment);
                    appendComments(comments, true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the share library's SSO handler for this request code and forwards the result
        // to it, so a login begun during sharing can complete.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
                "com.umeng.share").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading an empty document clears the body page when the screen is destroyed.
        contentWebView.loadDataWithBaseURL("", "", "text/html", "utf-8", null);
        LoadingHelper.getInstance(context).stop();
    }

    /**
     * 重新进入界面调用
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Looks up WebView.onResume by reflection and invokes it; each lookup or invocation
            // failure is caught separately, so a failure only skips this reflective call.
            contentWebView.getClass().getMethod("onResume").invoke(contentWebView, (Object[]) null);
        } catch (IllegalAccessException ex) {
            u_2.c(TAG, ex.getMessage());
        } catch (InvocationTargetException ex) {
            u_2.c(TAG, ex.getMessage());
        } catch (NoSuchMethodException ex) {
            u_2.c(TAG, ex.getMessage());
        }
        contentWebView.onResume();
    }

    /**
     * 界面不可见时 停止播放
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Same reflective pattern as onResume, here for WebView.onPause when the screen is
            // hidden.
            contentWebView.getClass().getMethod("onPause").invoke(contentWebView, (Object[]) null);
        } catch (IllegalAccessException ex) {
            u_2.c(TAG, ex.getMessage());
        } catch (InvocationTargetException ex) {
            u_2.c(TAG, ex.getMessage());
        } catch (NoSuchMethodException ex) {
            u_2.c(TAG, ex.getMessage());
        }
        contentWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        // A back press with the emoji panel open only closes the panel; the next back press
        // finishes the screen.
        if (emojiconLayout.getVisibility() == View.VISIBLE) {
            emojiconLayout.setVisibility(View.GONE);
        } else {
            super.finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long press on a comment row. Without login it only opens login and returns false. The
        // pressed comment is stored before the admin check so that the delete request built in
        // onStart targets it.
        switch (v.getId()) {
            case R.id.content_view_comment_item_id://评论回复
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    break;
                }
                NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                if (comment != null) {
                    currentComment = comment;
                    parentCommentId = comment.id;
                }
                // Only mIsAdmin == 1 shows the delete confirmation and consumes the long press by
                // returning true; every other user falls through to false.
                if (KLApplication.getInstance().mIsAdmin == 1) {
                    KLDialog.with(DetailLogActivity.this.activity).showConfirm("你是管理员身份，要对这条评论删除吗？", new KLDialogCallback() {
                        @Override
                        public void onCallback(int eventType) {
                            // The delete request is sent only on confirm, but the dialog is
                            // dismissed for any button.
                            if (eventType == KLDialogCallback.BUTTON_CONFIRM) {
                                DetailLogActivity.this.requestData(
                                        "http://app.service.example/cy/deleteClassComment.do", TYPE_DELETE_COMMENT, false, 102, false);
                            }
                            KLDialog.with(DetailLogActivity.this.activity).dismiss();
                        }
                    });
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        u_2.c(TAG, "点击了哪个控件" + v.toString() + v.getId());
        // Clicks in quick succession are dropped here, before any state below is touched.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        com.ab.f.f.f(activity);
        com.ab.f.f.g(activity);

        // Used only for the emptiness check when sending. onStart rereads the field without trim,
        // so "  hi\nthere " passes this check as "hi there" but is sent as "  hi there ".
        final String COMMENT = commentEditText.getText().toString().trim().replace("\n", " ");
        switch (v.getId()) {
            case R.id.content_view_comment_item_id: {//回复评论
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    break;
                }
                // The row stores its NetComment as a tag under the row id key. Storing it and
                // setting sendType to 1 makes the next send a reply to this comment.
                NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                if (comment != null) {
                    currentComment = comment;
                    parentCommentId = comment.id;
                    sendType = 1;
                    commentEditText.setHint(R.string.layout_hint_log_send_comment);
                    commentEditText.setFocusable(true);
                    commentEditText.setFocusableInTouchMode(true);
                    commentEditText.requestFocus();
                    com.ab.f.f.e(activity);
                }
                break;
            }
            case R.id.pub_tv_back:
                finish();
                break;
            case R.id.pub_tv_title: //点击title 回到顶部
                scrollToTop();
                break;
            case R.id.pub_tv_share: //二次分享
                if (question != null) {
                    requestData("http://app.service.example/share/getShareContent.do", TYPE_SHARE_LOG, false, 103, false);
                }
                break;
            case R.id.pub_tv_collection: //收藏
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    break;
                }
                // A missing tag or "0" means not collected, so the add request is sent; any other
                // tag, such as "1" set by updateOperState or a successful add, sends the delete.
                if (logId != null) {
                    if (v.getTag() == null) {
                        requestData("http://app.service.example/collection/add.do", TYPE_COLLECTION_ADD, false, 103, false);
                    } else if (v.getTag().toString().equals("0")) {
                        requestData("http://app.service.example/collection/add.do", TYPE_COLLECTION_ADD, false, 103, false);
                    } else {
                        requestData("http://app.service.example/collection/delete.do", TYPE_COLLECTION_CANCEL, false, 103, false);
                    }
                }
                break;
            case R.id.iac_tv_attention_add: //关注
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    break;
                }
                // Needs the detail to have loaded, since question is read here. The follow state
                // is a tag under its own key, and a missing tag counts as "0".
                if (question.uid != null) {
                    Object flag = v.getTag(R.id.content_user_attention_flag);
                    String str = flag == null ? "0" : flag.toString();
                    if (str.equals("0")) {
                        requestData("http://app.service.example/concern/add.do", TYPE_ATTENTION_ADD, false, 103, false);
                    } else {
                        requestData("http://app.service.example/concern/delete.do", TYPE_ATTENTION_CANCEL, false, 103, false);
                    }
                }
                break;
            case R.id.iac_tv_zan_sum://顶一下
                if (question != null) {
                    // The entry id and the tapped view are stored so onStart can build the praise
                    // request and onSuccess can add one to this view's count.
                    topicId = question.id;
                    zanTopicView = (TextView) v;
                    requestData("http://app.service.example/cy/praiseTopic.do", TYPE_PRAISE_TOPIC, false, 103, false);
                }
                break;
            // All three retry layouts reload the entry through onRefresh, while the not-found
            // layout closes the screen.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                onRefresh();
                break;
            case R.id.pub_tv_find_not:
                activity.finish();
                break;
            case R.id.iac_tv_comment_sum://已经评论  发布评论
                // Switches back to root-comment mode and focuses the input.
                sendType = 0;
                commentEditText.setHint(R.string.layout_hint_send_my_comment);
                commentEditText.setFocusable(true);
                commentEditText.setFocusableInTouchMode(true);//makes EditText focusable.
                commentEditText.requestFocus();
                com.ab.f.f.e(activity);
                break;
            case R.id.ifcl_tv_zan: //顶一下 评论
                Object obj = v.getTag();
                // The praise view's tag is the comment itself; it becomes currentComment inside
                // the condition, and a missing tag skips the request.
                if ((currentComment = (NetComment) obj) != null) {
                    commentId = currentComment.id;
                    zanCommentView = (TextView) v;
                    requestData("http://app.service.example/cy/praiseComment.do", TYPE_PRAISE_COMMENT, false, 103, false);
                }
                break;
            case R.id.ifcl_tv_more_comment://子评论
                // Both "more" entries open the full comment list for this entry with list type 2.
                Bundle bundle = new Bundle();
                bundle.putString(CommentListActivity.EXTRA_ID, logId);
                bundle.putInt(CommentListActivity.EXTRA_TYPE, 2);
                Ex.Activity(activity).start(CommentListActivity.class, bundle);
                break;
            case R.id.ald_tv_more_comment://评论列表
                bundle = new Bundle();
                bundle.putString(CommentListActivity.EXTRA_ID, logId);
                bundle.putInt(CommentListActivity.EXTRA_TYPE, 2);
                Ex.Activity(activity).start(CommentListActivity.class, bundle);
                break;
            case R.id.ald_tv_add_face://发表表情
                if (emojiconLayout.getVisibility() == View.VISIBLE)
                    emojiconLayout.setVisibility(View.GONE);
                else
                    emojiconLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ald_tv_send_comment: //发表评论
                // The emoji panel is closed before the login and empty checks. sendType picks the
                // request: 1 sends a reply, 0 a root comment, and any other value sends nothing.
                emojiconLayout.setVisibility(View.GONE);
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    break;
                }
                if (Ex.String().isEmpty(COMMENT)) {
                    ae.a(activity, R.string.content_tip_not_empty_content);
                    break;
                }
                if (sendType == 1) {//发表子评论
                    requestData("http://app.service.example/bl/insertChildComment.do", TYPE_SEND_CHILD_COMMENT, false, 103, false);
                }
                if (sendType == 0) {//发表根评论
                    requestData("http://app.service.example/bl/insertComment.do", TYPE_SEND_COMMENT, false, 103, false);
                }
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int taskCode) {
        // Called for each task code to build its request parameters. It reads the comment text and
        // location at call time, and an unlisted code returns null.
        Map<String, String> param = null;

        String COMMENT = commentEditText.getText().toString().replace("\n", " ");
        String location = sendLocationView.getText().toString();

        switch (taskCode) {
            case TYPE_LOG_DETAIL: //问答详情
                param = MgrNet.logNet().detail(context, logId);
                break;
            case TYPE_LOG_COMMENT: //评论列表
                param = MgrNet.commentNet().commentsAndChild(context, logId, commentPage, childPage);
                break;
            case TYPE_COMMENT_DETAIL: //评论详情
                param = MgrNet.commentNet().detail(context, commentId);
                break;
            case TYPE_CHILD_COMMENT_DETAIL: //子评论详情
                param = MgrNet.commentNet().detail(context, childCommentId);
                break;
            case TYPE_LOAD_CHILD_COMMENTS: //更多子评论
                param = MgrNet.commentNet().childComments(context, commentId, childPage);
                break;
            case TYPE_REFRESH_LOG: //刷新话题
                param = MgrNet.logNet().itemDetail(context, refreshLogId);
                break;
            case TYPE_SHARE_LOG: //分享
                param = MgrNet.commonNet().shareContent(context);
                break;
            case TYPE_LOG_PEOPLE: //人员列表
                param = MgrNet.logNet().people(context);
                break;
            case TYPE_CHECK_OPER: //是否收藏／是不是关注
                // Both this check and the similar-entries request read question, so they are sent
                // only from showQuestion after it has been set.
                param = MgrNet.commonNet().check(context, question.uid, logId);
                break;
            case TYPE_LOG_LIKE: //同类推荐
                param = MgrNet.logNet().otherLike(context, question.uid, question.id, joinTags());
                break;
            case TYPE_SEND_COMMENT: //主评论
                param = MgrNet.sendNet().comment(context, logId, COMMENT, "", location);
                break;
            case TYPE_SEND_CHILD_COMMENT: //子评论
                // The reply targets the id and uid of currentComment, which a tap on a comment row
                // sets before the send.
                param = MgrNet.sendNet().childComment(
                        context, logId, currentComment.id, currentComment.uid, COMMENT, location);
                break;
            case TYPE_ATTENTION_ADD: //关注
                param = MgrNet.userNet().addConcern(context, question.uid);
                break;
            case TYPE_ATTENTION_CANCEL: //取消关注
                param = MgrNet.userNet().deleteConcern(context, question.uid);
                break;
            case TYPE_PRAISE_TOPIC: //顶
                param = MgrNet.logNet().praise(context, topicId);
                break;
            case TYPE_COLLECTION_ADD: //收藏
                // The 2 passed here, the 4 for comment praise and the 1 in the collection
                // broadcasts are fixed kind values used by those calls.
                param = MgrNet.userNet().addCollection(context, logId, 2);
                break;
            case TYPE_COLLECTION_CANCEL: //取消收藏
                param = MgrNet.userNet().deleteCollection(context, logId);
                break;
            case TYPE_PRAISE_COMMENT: //顶 评论
                param = MgrNet.commentNet().praise(context, commentId, 4);
                break;
            case TYPE_DELETE_COMMENT: //删除 评论
                // Deletes the comment stored by the last long press.
                param = MgrNet.adminNet().deleteComment(context, logId, currentComment.id);
                break;
        }
        return param;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int taskCode, String result, boolean resultCache) {
        u_2.c(TAG, " ====> result:{" + result + "}" + "/what:{" + taskCode + "}");

        // An empty body ends the handling at once, without changing any layout.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().fromJson(result, Result.class);
        // A status other than 0 counts as failure and its message is passed on. Only a failed
        // detail request replaces the page with the not-found layout; other failures leave the
        // screen as it is.
        if (net == null || net.status != 0) {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(activity, net.message);
            }
            switch (taskCode) {
                case TYPE_LOG_DETAIL:
                    showStatusLayout(findNotLayout);
                    break;
            }
        } else {
            // The status overlay is hidden on every successful reply, whatever its task.
            refreshLayout.setVisibility(View.GONE);

            switch (taskCode) {
                case TYPE_LOG_DETAIL: //问答详情
                    // net.data has no fixed type, so Gson turns it back into JSON text, which is
                    // then read again with the entry class for this task.
                    NetLogDetail detail = Ex.T().fromJson(new Gson().toJson(net.data), NetLogDetail.class);
                    if (detail != null) {
                        picIp = detail.picIp; //在这里记录imageIp 后面要用到
                        question = detail.lecture;
                        showQuestion(question);
                        // showQuestion has already handled a null entry, and the read-count
                        // broadcasts below need question.id.
                        if (question == null)
                            break;

                        //问题阅读量发送广播
                        Bundle bundle = new Bundle();
                        bundle.putString(FragmentLogSub.EXTRA_REFRESH_LOG_ID, question.id);
                        Ex.Activity(activity).sendBroadcast(FragmentLogSub.ACTION_REFRESH_LOG_ITEM_READ_NUM, bundle);

                        bundle.putString(EXTRA_REFRESH_LOG_ID, question.id);
                        Ex.Activity(activity).sendBroadcast(ACTION_REFRESH_READ_NUM, bundle);

                        bundle.putString(FragmentSearchResult.BUNDLE_REFRESH_LOG_ID, question.id);
                        Ex.Activity(activity).sendBroadcast(FragmentSearchResult.ACTION_RECEIVE_REFRESH_LOG_READ_NUM, bundle);
                    }
                    break;
                case TYPE_LOG_COMMENT: //问答评论
                    NetCommentList comments = Ex.T().fromJson(new Gson().toJson(net.data), NetCommentList.class);
                    if (comments != null) {
                        // Each reply may bring its own image prefix; this one replaces the earlier
                        // picIp before the rows are built.
                        picIp = comments.picIp; //在这里记录imageIp 后面要用到
                        showComments(comments.commentList, false);
                    }
                    break;
                case TYPE_LOAD_CHILD_COMMENTS:
                    NetCommentList childs = Ex.T().fromJson(new Gson().toJson(net.data), NetCommentList.class);
                    if (childs != null) {
                        // An empty child page hides the "more replies" view. Otherwise the replies
                        // are wrapped in a placeholder comment carrying the parent id commentId,
                        // and appendComments hands them to the adapter.
                        if (childs.commentList.size() == 0) {
                            if (childMoreView != null)
                                childMoreView.setVisibility(View.GONE);
                        } else {
                            List<NetComment> cache = new ArrayList<NetComment>();
                            NetComment comment = new NetComment();
                            comment.id = commentId;
                            comment.childCommentsList = childs.commentList;
                            cache.add(comment);
                            appendComments(cache, false);
                        }
                    }
                    break;
                case TYPE_REFRESH_LOG: //问答阅读量
                    NetLogDetail csgPackInfoUpdate = Ex.T().fromJson(new Gson().toJson(net.data), NetLogDetail.class);
                    if (csgPackInfoUpdate != null && logAdapter != null) {
                        // Replaces the matching row in the similar-entries list with the fresh
                        // item and redraws the list.
                        logAdapter.updateItem(csgPackInfoUpdate.lecture);
                        logAdapter.notifyDataSetChanged();
                    }
                    break;
                case TYPE_SHARE_LOG: //二次分享
                    NetShareList shares = Ex.T().fromJson(new Gson().toJson(net.data), NetShareList.class);
                    if (shares != null && question != null) {
                        NetShare netShare = shares.lecture;
                        netShare.dealNull();
                        // dealNull runs before the placeholders are replaced: "[title]" becomes
                        // the entry title and "[id]" in the link becomes logId.
                        String shareContent = netShare.content.replace("[title]", question.title);
                        String shareTopicUrl = netShare.url1010.replace("[id]", logId);
                        String shareTopicPic = "";
                        //有图片，优先取图片
                        if (question.pic != null && question.pic.size() > 0) {
                            // The entry's first picture comes first; for example picIp "p" and
                            // picture "a.jpg" give "p/a.jpg". Without pictures, the default share
                            // picture is used.
                            shareTopicPic = picIp + "/" + question.pic.get(0);
                        } else {
                            shareTopicPic = netShare.pic;
                        }
                        ShareUMeng.getInstance(activity).showDefault(shareContent, shareTopicPic, shareTopicUrl);
                    }
                    break;
                case TYPE_LOG_PEOPLE: //最近点赞
                    NetLogDetailPeople peoples = Ex.T().fromJson(new Gson().toJson(net.data), NetLogDetailPeople.class);
                    if (peoples != null) {
                        picIp = peoples.picIp;
                        showLikedPeople(peoples.masters);
                    }
                    break;
                case TYPE_LOG_LIKE: //喜欢此类型的问答
                    NetLogDetailYouLike youLike = Ex.T().fromJson(new Gson().toJson(net.data), NetLogDetailYouLike.class);
                    if (youLike != null) {
                        picIp = youLike.picIp;
                        showLikeLectures(youLike.lectureList);
                    }
                    break;
                case TYPE_PRAISE_TOPIC: //顶问答
                    ae.a(activity, R.string.content_tip_zan_success);
                    // Adds one to the displayed number and to question.praise so the model
                    // matches; a label of "12" becomes "13".
                    int zanTag = Integer.valueOf(zanTopicView.getText().toString());
                    zanTag++;
                    question.praise++;
                    zanTopicView.setText(zanTag + "");
                    break;
                case TYPE_PRAISE_COMMENT: //顶评论
                    ae.a(activity, R.string.content_tip_zan_success);
                    // The same step for a comment: the tapped count view and currentComment.praise
                    // both go up by one.
                    int xlvTag = Integer.valueOf(zanCommentView.getText().toString());
                    xlvTag++;
                    ++currentComment.praise;
                    zanCommentView.setText(xlvTag + "");
                    break;
                case TYPE_SEND_COMMENT://发表评论
                case TYPE_SEND_CHILD_COMMENT: //发表子评论
                    ae.a(activity, R.string.content_tip_send_comment_success);
                    // A local copy of the sent comment is built from the input before it is
                    // cleared, because the reply holds only the new id. createTime is in seconds,
                    // like publishTime.
                    NetComment sendComment = new NetComment();
                    sendComment.uid = KLApplication.getInstance().uid;
                    sendComment.topicId = logId;
                    sendComment.content = commentEditText.getText().toString();
                    sendComment.location = sendLocationView.getText().toString();
                    sendComment.createTime = System.currentTimeMillis() / 1000;

                    com.ab.f.f.f(activity);
                    commentEditText.setText("");
                    commentEditText.setHint(R.string.layout_hint_send_my_comment);
                    NetSend send = Ex.T().fromJson(new Gson().toJson(net.data), NetSend.class);

                    u_2.c(TAG, " mTypeSend = " + sendType + "sendComment.ID=" + send);
                    // A root comment is broadcast under ACTION_INSERT_LOG_COMMENT. A reply also
                    // carries parentCommentId and goes out under ACTION_INSERT_LOG_CHILD_COMMENT.
                    // Both actions come back to this activity, which adds the comment to its list.
                    if (sendType == 0) {
                        commentId = send.commentId;
                        sendComment.id = send.commentId;
                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_INSERT_COMMENT_ID, send.commentId);
                        bundle.putParcelable(EXTRA_COMMENT_OBJECT, sendComment);
                        Ex.Activity(activity).sendBroadcast(ACTION_INSERT_LOG_COMMENT, bundle);
                    } else {
                        childCommentId = send.commentId;
                        sendComment.id = send.commentId;
                        sendComment.parentId = parentCommentId;
                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_INSERT_CHILD_COMMENT_ID, send.commentId);
                        bundle.putString(EXTRA_COMMENT_ID, parentCommentId);
                        bundle.putParcelable(EXTRA_COMMENT_OBJECT, sendComment);
                        Ex.Activity(activity).sendBroadcast(ACTION_INSERT_LOG_CHILD_COMMENT, bundle);
                    }
                    // After any successful send the next send is a root comment again unless a
                    // comment row is tapped.
                    sendType = 0;
                    break;
                case TYPE_COLLECTION_ADD: //收藏
                    ae.a(activity, R.string.content_tip_collection_success);
                    // The tag written here is the one the collect click reads to choose between
                    // add and delete.
                    collectionView.setTag("1");
                    collectionView.setBackgroundResource(R.drawable.btn_common_topstar_red);
                    Bundle bundle = new Bundle();
                    bundle.putString(FragmentMeCollection.EXTRA_ID, logId);
                    // Notifies the collection list with operation 3 for an add and 4 for a delete,
                    // both with type 1.
                    bundle.putInt(FragmentMeCollection.EXTRA_TYPE, 1);
                    bundle.putInt(FragmentMeCollection.EXTRA_OPERATION, 3);
                    Ex.Activity(context).sendBroadcast(FragmentMeCollection.ACTION_ADD, bundle);
                    break;
                case TYPE_COLLECTION_CANCEL: //取消收藏
                    ae.a(activity, R.string.content_tip_collection_cannel_success);
                    collectionView.setTag("0");
                    collectionView.setBackgroundResource(R.drawable.btn_common_topstar);
                    bundle = new Bundle();
                    bundle.putString(FragmentMeCollection.EXTRA_ID, logId);
                    bundle.putInt(FragmentMeCollection.EXTRA_TYPE, 1);
                    bundle.putInt(FragmentMeCollection.EXTRA_OPERATION, 4);
                    Ex.Activity(context).sendBroadcast(FragmentMeCollection.ACTION_DELETE, bundle);
                    break;
                case TYPE_ATTENTION_ADD://关注
                    ae.a(activity, R.string.content_tip_attention_success);
                    attentionAddView.setBackgroundResource(R.drawable.btn_myattent_attented);
                    // The follow state is stored under its own tag key so the next click sends the
                    // opposite request.
                    attentionAddView.setTag(R.id.content_user_attention_flag, "1");
                    break;
                case TYPE_ATTENTION_CANCEL://取消关注
                    ae.a(activity, R.string.content_tip_attention_cannel_success);
                    attentionAddView.setBackgroundResource(R.drawable.btn_classroom_unattention);
                    attentionAddView.setTag(R.id.content_user_attention_flag, "0");
                    break;
                case TYPE_DELETE_COMMENT: //删除 评论
                    ae.a(activity, R.string.content_tip_del_log_comment_success);
                    // The deleted comment is removed from the adapter by id, and only when an id
                    // and an adapter exist.
                    if (!Ex.String().isEmpty(currentComment.id) && commentAdapter != null)
                        commentAdapter.removeComment(currentComment.id);
                    break;
                case TYPE_CHECK_OPER: //查询是否收藏／是否关注
                    NetOperMgr obj = Ex.T().fromJson(new Gson().toJson(net.data), NetOperMgr.class);
                    if (obj != null) {
                        updateOperState(obj);
                    }
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int taskCode, InputStream result, HashMap<String, String> headers, boolean resultCache) {

    }

    @Override
    public void onError(int taskCode, int type, String errorMessage) {
        // A status layout covers the screen only before the entry has loaded: error type 600 shows
        // the network layout and any other type the load-failed layout. Later failures leave the
        // page as it is.
        if(!hasLoadedQuestion){
            if (type == 600) {
                showStatusLayout(wifiNotLayout);
            } else {
                showStatusLayout(loadNotLayout);
            }
        }
        u_2.c(TAG, "=e{" + type + "}/mesaage{" + errorMessage + "}/what{" + taskCode + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked, and the event is still passed on to the
        // base class.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (com.ab.f.f.f(activity))
                emojiconLayout.setVisibility(View.GONE);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // Each action becomes a handler message that carries its extras. Insert and get-item need
        // a bundle here, while read-count and praise pass a possibly null bundle that
        // handleMessage checks.
        if (action.equals(ACTION_GET_LOG_ITEM) && bundle != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_GET_LOG_ITEM;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_REFRESH)) {
            // A refresh carries no data, so an empty message is enough.
            handler.sendEmptyMessage(MSG_REFRESH);
        }

        if (action.equals(ACTION_REFRESH_READ_NUM)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_REFRESH_READ_NUM;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_REFRESH_COMMENT_ZAN_NUM)) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_REFRESH_COMMENT_ZAN_NUM;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_INSERT_LOG_COMMENT) && bundle != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_INSERT_COMMENT;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }

        if (action.equals(ACTION_INSERT_LOG_CHILD_COMMENT) && bundle != null) {
            Message msg = handler.obtainMessage();
            msg.what = MSG_INSERT_CHILD_COMMENT;
            msg.obj = bundle;
            handler.sendMessage(msg);
        }
    }


    /**
     * <b>请求问答详情 root</b>
     */
    private void requestDetail() {
        // Starts the load chain: a successful reply reaches showQuestion, which sends the
        // follow-up requests.
        requestData("http://app.service.example/bl/detail.do", TYPE_LOG_DETAIL, false, 103, false);
    }

    /**
     * <b>填充 问答</b>
     */
    private void showQuestion(final NetQuestion question) {
        // An entry without userInfo counts as not found. Before the first load this shows the
        // not-found layout; after it, the page already shown is kept.
        if (question == null || question.userInfo == null) {
            if (!hasLoadedQuestion)
                showStatusLayout(findNotLayout);
            return;
        }
        // The flag is set before any follow-up request, so their errors no longer cover the page.
        // The comment request goes out before the views are filled.
        hasLoadedQuestion = true;
        requestData("http://app.service.example/cy/getCommentsAndChild.do", TYPE_LOG_COMMENT, false, 103, false);

        // dealNull runs before the fields are read below.
        question.dealNull();

        // Collecting is enabled again here, since showStatusLayout disables it.
        collectionView.setEnabled(true);

        // The default avatar stays in place unless a head image path is present, in which case the
        // picIp-prefixed path, passed through ImageUrlBuilder, is loaded into the view.
        iconImageView.setImageResource(R.drawable.avatar_wd_admin);
        iconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_ID, question.uid);
                Ex.Activity(activity).open(MeDetailActivity.class, bundle);
            }
        });
        if (question.userInfo != null && !Ex.String().isEmpty(question.userInfo.head_img_url)) {
            String headUrl = picIp + question.userInfo.head_img_url;
            headUrl = ImageUrlBuilder.getInstance().build(headUrl);
            AbImageLoader.a(activity).a(iconImageView, headUrl);
        }
        KLApplication.setLevel(levelView, question.userInfo.level);
        nickView.setText(question.userInfo.nickname);
        // Any nonzero is_master shows the rank badge; 0 hides it.
        if (question.userInfo.is_master != 0) {
            rankImageView.setVisibility(View.VISIBLE);
        } else {
            rankImageView.setVisibility(View.GONE);
        }
        // Multiplying by 1000L keeps the product a long; in int, any time past about 2,147,483
        // seconds would overflow.
        timeView.setText(ClickFilter.getInstance().formatTime(question.publishTime * 1000L)); //秒转毫秒
        logTitleView.setText(question.title);

        loadContent(question.content);

        if (!Ex.String().isEmpty(question.location)) {
            locationView.setText(question.location);
            locationView.setVisibility(View.VISIBLE);
        }
        zanSumView.setText(question.praise + "");
        commentSumView.setText(question.commentCount + "");
        // Fewer than six comments hide the "more comments" link; for example 5 hides it and 6
        // shows it.
        if (question.commentCount < 6) {
            moreCommentView.setVisibility(View.GONE);
        } else {
            moreCommentView.setVisibility(View.VISIBLE);
        }

        if (!ClickFilter.getInstance().isEmpty(question.products)) {
            showProducts(question.products);
        }

        // The collect/follow check needs a login, but similar entries are asked for in every case.
        if (KLApplication.isLogin()) {
            requestData("http://app.service.example/cy/check.do", TYPE_CHECK_OPER, false, 103, false);
        }
        requestData("http://app.service.example/bl/otherLikeLectures.do", TYPE_LOG_LIKE, false, 103, false);
    }

    /**
     * <b>加载 详情 webView</b>
     */
    private void loadContent(String content) {
        // Script, DOM storage and databases are enabled for the body page, and caching is off, so
        // each load builds it anew.
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        contentWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Bundle bundle = new Bundle();
                bundle.putString(WebActivity.EXTRA_URL, url);
                Ex.Activity(activity).open(WebActivity.class, bundle);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        contentWebView.setWebChromeClient(new WebChromeClient());
        // The HTML comes straight from the entry, with an empty base URL and utf-8 encoding.
        contentWebView.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
    }

    /**
     * <b>设置是否收藏是否关注</b>
     */
    private void updateOperState(NetOperMgr mgr) {
        // Both controls are first reset to not collected and not followed, then set only where the
        // flag equals 1; any other value counts as no.
        if (mgr != null) {
            collectionView.setTag("0");
            collectionView.setBackgroundResource(R.drawable.btn_common_topstar);
            attentionAddView.setBackgroundResource(R.drawable.btn_classroom_unattention);
            attentionAddView.setTag(R.id.content_user_attention_flag, "0");
            if (mgr.isCollected == 1) {
                collectionView.setTag("1");
                collectionView.setBackgroundResource(R.drawable.btn_common_topstar_red);
            }
            if (mgr.isConcern == 1) {
                attentionAddView.setBackgroundResource(R.drawable.btn_myattent_attented);
                attentionAddView.setTag(R.id.content_user_attention_flag, "1");
            }
        }
    }

    /**
     * <b>填充问题评论</b>
     */
    private void showComments(List<NetComment> comments, boolean isInsert) {
        if (comments == null) {
            return;
        }
        // An empty list changes the "more" link to its no-more text and disables it, leaving the
        // current adapter as it is.
        if (comments.size() == 0) {
            moreCommentView.setText(R.string.layout_not_more_comment);
            moreCommentView.setEnabled(false);
        } else {
            moreCommentView.setText(R.string.layout_look_more_comment);
            moreCommentView.setEnabled(true);
            // A new adapter is built when none exists or a reset is pending. Otherwise a single
            // inserted comment goes through insertComment, and any other list is appended with
            // addComments.
            if (commentAdapter == null || commentAdapterReset) {
                commentAdapter = new CommentAdapter(activity, comments, picIp, 4);
                commentAdapter.setOnClickListener((View.OnClickListener) this);
                commentAdapter.setOnLongClickListener((View.OnLongClickListener) this);
                commentListView.setAdapter(commentAdapter);
                commentAdapterReset = false;
            } else {
                if (isInsert && comments.size() == 1) {
                    commentAdapter.insertComment(comments.get(0));
                } else {
                    commentAdapter.addComments(comments);
                }
                commentAdapter.notifyDataSetChanged();
            }
            Ex.Android(context).setListViewHeight(commentListView);

            moreCommentLayout.setVisibility(View.VISIBLE);
            moreCommentLayout.setBackgroundResource(R.drawable.shap_bg_white);

            // The page moves on only while the refresh flag is set; for example, after a refresh
            // the first non-empty list moves commentPage from 1 to 2.
            if (needRefreshComments) {
                commentPage++;
                needRefreshComments = false;
            }
        }
    }

    /**
     * <b>追加问题评论</b>
     */
    private void appendComments(List<NetComment> comments, boolean isInsert) {
        // Replies are added only when a comment adapter exists. When needLoadMoreChild is set,
        // childPage moves on and is stored for commentId; for example page 1 becomes 2 and the
        // cache entry for that id becomes 2.
        if (comments != null && comments.size() != 0) {
            if (commentAdapter != null) {
                if (isInsert && comments.size() == 1) {
                    commentAdapter.insertChildComment(comments.get(0));
                } else {
                    commentAdapter.addChildComments(comments);
                }
                commentAdapter.notifyDataSetChanged();
                if (needLoadMoreChild) {
                    childPage++;
                    putCachedPosition(commentId, childPage);
                    needLoadMoreChild = false;
                }
            }
            Ex.Android(context).setListViewHeight(commentListView);
        }

    }

    /**
     * <b>填充 商品 品牌</b>
     */
    private void showProducts(List products) {
        // Each call replaces the product adapter with one for the given list; a null or empty list
        // leaves the section as it is.
        if (products != null && products.size() != 0) {
            productAdapter = new ProductAdapter(activity, products, picIp, 1);
            shopBrandListView.setAdapter(productAdapter);
            Ex.Android(context).setListViewHeight(shopBrandListView);
        }
    }

    /**
     * <b>填充 问答点赞</b>
     */
    private void showLikedPeople(List<NetUserInfo> liks) {
        if (liks == null || liks.size() == 0) {
            return;
        }
        int size = liks.size();
        // One row is inflated per user and added to the container; each avatar opens that user's
        // profile by uid.
        for (int i = 0; i < size; i++) {
            final NetUserInfo info = liks.get(i);
            View v = LayoutInflater.from(context).inflate(R.layout.item_ap_people_nice_listiew, null);
            RoundImageView iconView = (RoundImageView) Ex.Android(context).findView(v, R.id.iapnl_ri_icon);
            TextView nickView = (TextView) Ex.Android(context).findView(v, R.id.iapnl_tv_nick);

            info.dealNull();
            nickView.setText(info.nickname);
            iconView.setImageResource(R.drawable.avatar_wd_admin);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(MeDetailActivity.EXTRA_ID, info.uid);
                    Ex.Activity(activity).open(MeDetailActivity.class, bundle);
                }
            });
            // Unlike the author avatar, this path is joined to picIp without ImageUrlBuilder.
            String headUrl = picIp + info.head_img_url;
            AbImageLoader.a(activity).a(iconView, headUrl);

            peopleContainer.addView(v);
        }
        peopleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * <b> 喜欢本问答的人还喜欢:</b>
     */
    private void showLikeLectures(List<NetQuestion> lectures) {
        if (lectures != null && lectures.size() != 0) {

            // Removes an entry whose id equals the shown entry's id so it does not recommend
            // itself; this needs question to be loaded.
            for (int i = 0; i < lectures.size(); i++) {
                if (lectures.get(i).id.equals(question.id))
                    lectures.remove(i);
            }

            // The adapter and section appear only when entries remain after that removal; this
            // adapter is the one the read-count and item-refresh handlers update.
            if (lectures.size() != 0) {
                logAdapter = new LLogAdapter(context, lectures, picIp, 0);
                youLikeListView.setAdapter(logAdapter);
                Ex.Android(context).setListViewHeight(youLikeListView);
                youLikeLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // Emoji backspace and emoji picks both act on the comment input.
        EmojiconsFragment.backspace(commentEditText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentEditText, emojicon);
    }

    /**
     * 连接所有tag
     */
    private String joinTags() {
        // Joins the entry's tags with commas for the similar-entries request; for example tags "a"
        // and "b" build "a,b," and the last comma is cut, giving "a,b". No tags give "".
        if (question == null || question.tags == null || question.tags.size() == 0) {
            return "";
        }
        StringBuffer tagSb = new StringBuffer();
        int tagSize = question.tags.size();
        for (int i = 0; i < tagSize; i++) {
            tagSb.append(question.tags.get(i) + ",");
        }
        String tag = tagSb.toString();
        if (Ex.String().isEmpty(tag)) {
            return "";
        }
        return tag.substring(0, tag.length() - 1);
    }

    /**
     * 缓存加载过的评论列表位置
     */
    public void putCachedPosition(String commentId, Integer commentPage) {
        // Records the child page reached for a parent comment; a later call for the same id
        // overwrites it.
        positionCache.put(commentId, commentPage);
    }

    /**
     * 获取缓存评论列表位置
     */
    public Integer getCachedPosition(String commentId) {
        // containsKey is checked first so an unknown id answers 0 rather than null.
        if (positionCache.containsKey(commentId)) {
            return positionCache.get(commentId);
        }
        return 0;
    }

    /**
     * 滚动至顶部
     */
    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Tapping the title scrolls the content back to its top.
        contentScrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * <b>刷屏状态展示</b>
     */
    private void showStatusLayout(RelativeLayout layout) {
        // All status layouts and the loading layout are hidden first so only the given one shows.
        // Collecting stays disabled until showQuestion enables it again.
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);

        collectionView.setEnabled(false);
    }

    final class JavaScriptInterface {
        @JavascriptInterface
        public void close() {
            activity.finish();
        }
    }

}
