/*
 * Shows one question or notice in detail: the post body, author, images, tags, related topics and
 * a paged list of comments with their replies. refresh starts the topic-detail request. A
 * successful detail response calls showQuestion, which then asks for the comment list and, through
 * showTags, for topics related to the first tag. Every network call is identified by an integer
 * request code. onStart builds its parameters from fields that the click or event handler sets
 * just before the request starts, such as praiseCommentId, selectedComment and selectedTag.
 * onSuccess and onError then dispatch on the same code. Otto subscriptions keep the comment list,
 * comment count and warning badge in step with changes made in other screens.
 */
package com.dalbero.app.ui.question;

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

import com.dalbero.app.R;
import com.dalbero.app.event.ChildCommentAddEvent;
import com.dalbero.app.event.CommentAddedEvent;
import com.dalbero.app.event.CommentDeletedEvent;
import com.dalbero.app.event.ShieldTopicEvent;
import com.dalbero.app.event.TopicPraisedEvent;
import com.dalbero.app.event.TopicUpdateEvent;
import com.dalbero.app.event.WarnChangedEvent;
import com.dalbero.app.adapter.CommentAdapter;
import com.dalbero.app.adapter.QLikeAdapter;
import com.dalbero.app.adapter.TabsAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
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
import com.dalbero.app.ui.me.FragmentMeCollection;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.pub.CommentListActivity;
import com.dalbero.app.ui.pub.DetailImageActivity;
import com.dalbero.app.ui.pub.SendActivity;
import com.dalbero.app.ui.search.SearchActivity;
import com.dalbero.app.ui.search.SearchResultActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.MyLinearLayoutForListView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ImageUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.widget.HorizontalListView;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu.OnOpenListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.UMShareAPI;

import org.kymjs.kjframe.c.p;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题详情
 */
public class DetailQuestionActivity extends KLBaseSwipeBackActivity implements OnClickListener, OnLongClickListener, ExNetIble, ExReceiverIble {

    /**
     * Besides tagging log lines, LOG_TAG prefixes both intent extra keys below, so EXTRA_TOPIC_ID
     * is the class's simple name followed by "intent_id".
     */
    public static final String LOG_TAG = DetailQuestionActivity.class.getSimpleName();
    /**
     * These request codes are the what values that onStart, onSuccess and onError switch on.
     * REQUEST_TOPIC_DETAIL and REQUEST_COMMENT_LIST have the same values, 0 and 1, as
     * REQUEST_OPTION_ZERO and REQUEST_OPTION_ONE, so those switches cannot tell the two pairs
     * apart.
     */
    public static final int REQUEST_TOPIC_DETAIL = 0;
    public static final int REQUEST_COMMENT_LIST = 1;
    private final static int REQUEST_OPTION_ZERO = 0;
    private final static int REQUEST_OPTION_ONE = 1;
    /**
     * 赞问题
     */
    private final static int REQUEST_PRAISE_TOPIC = 4;
    /**
     * 赞评论
     */
    private final static int REQUEST_PRAISE_COMMENT = 5;
    /**
     * 关注
     */
    private final static int REQUEST_ATTENTION_ADD = 6;
    /**
     * 取消关注
     */
    private final static int REQUEST_ATTENTION_CANCEL = 7;
    /**
     * 管理员检查
     */
    private final static int REQUEST_ADMIN_CHECK = 8;
    /**
     * 加载回复
     */
    private final static int REQUEST_COMMENT_REPLIES = 9;
    /**
     * 添加收藏
     */
    private final static int REQUEST_COLLECTION_ADD = 10;
    /**
     * 取消收藏
     */
    private final static int REQUEST_COLLECTION_CANCEL = 11;
    /**
     * 加入黑名单
     */
    private final static int REQUEST_JOIN_BLACKLIST = 12;
    /**
     * 屏蔽
     */
    private final static int REQUEST_SHIELD_TOPIC = 13;
    /**
     * 相关话题
     */
    private final static int REQUEST_RELATED_TOPICS = 14;
    /**
     * 评论详情
     */
    private final static int REQUEST_COMMENT_DETAIL = 15;
    /**
     * 回复详情
     */
    private final static int REQUEST_REPLY_COMMENT_DETAIL = 16;
    /**
     * 分享
     */
    private static final int REQUEST_SHARE = 17;
    /**
     * 删除帖子
     */
    private static final int REQUEST_DELETE_TOPIC = 18;
    /**
     * 删除评论
     */
    private static final int REQUEST_DELETE_COMMENT = 19;
    /**
     * 问题ID
     */
    public static final String EXTRA_TOPIC_ID = LOG_TAG + "intent_id";
    /**
     * 问题类型
     */
    public static final String EXTRA_TOPIC_TYPE = LOG_TAG + "intent_type";
    /**
     * The warning label is visible whenever the admin user has either mIsWarnNotice or
     * mIsWarnReceive set; refresh and onWarnEvent apply the same test.
     */
    @ViewInject(R.id.pub_tv_warn)
    private TextView warnText;
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.aqd_sl_content)
    private ScrollView contentScroll;
    @ViewInject(R.id.aqd_tv_me)
    private TextView menuButton;
    @ViewInject(R.id.aqd_tv_receive)
    private TextView replyButton;
    /**
     * Hidden when the viewer is the post's author. Tapping it starts REQUEST_ADMIN_CHECK, whose
     * response opens the operations dialog.
     */
    @ViewInject(R.id.iaql_iv_mgr)
    private ImageView adminImage;
    @ViewInject(R.id.iaql_iv_icon)
    private RoundedImageView avatarImage;
    @ViewInject(R.id.iaql_iv_rank)
    private ImageView rankImage;
    @ViewInject(R.id.iaql_tv_nick)
    private TextView nickText;
    @ViewInject(R.id.iaql_tv_vip)
    private ImageView vipImage;
    @ViewInject(R.id.iaql_tv_lev)
    private TextView levelText;
    @ViewInject(R.id.iaql_tv_time)
    private TextView timeText;
    @ViewInject(R.id.iaql_tv_location)
    private TextView locationText;
    @ViewInject(R.id.iaql_tv_ctitle)
    private TextView titleText;
    @ViewInject(R.id.iaql_tv_cflag)
    private TextView flagText;
    @ViewInject(R.id.iaql_tv_cmain)
    private TextView contentText;
    /**
     * Underlined in initView. It is visible only while the post body is cut to 200 characters.
     */
    @ViewInject(R.id.iaql_tv_more)
    private TextView moreText;
    /**
     * Its visibility also acts as a guard: showImages returns early once the strip is visible, so
     * a second refresh does not add the images again.
     */
    @ViewInject(R.id.iaql_hsl_images)
    private HorizontalScrollView imagesScroll;
    @ViewInject(R.id.iaql_ll_question_images)
    private LinearLayout imagesLayout;
    @ViewInject(R.id.iaql_tv_zan_sum)
    private TextView zanSumText;
    @ViewInject(R.id.iaql_tv_share)
    private TextView shareText;
    /**
     * 问题
     */
    private NetQuestion question;
    /**
     * 选取的某条评论项
     */
    private NetComment selectedComment;
    /**
     * Created lazily by showImages. It holds every bitmap that was decoded and scaled
     * successfully, so that onDestroy can pass them to recycleBitmaps. It stays null when the post
     * has no images.
     */
    List<Bitmap> loadedBitmaps;
    /**
     * 帖子内容是否已经加载完毕
     */
    private boolean questionLoaded;
    /**
     * 是否是首次显示话题详情页
     */
    private boolean firstCommentPage;
    /**
     * 是否等待评论回复的翻页
     */
    private boolean pendingReplyPage;
    /**
     * 评论回复列表是否已经过期
     */
    private boolean commentAdapterStale;
    /**
     * 帖子内容是否已经展开
     */
    private boolean contentExpanded;
    /**
     * 问题ID
     */
    private String topicId;
    /**
     * 图片域名
     */
    String imageHost;
    /**
     * 已点赞的问题ID
     */
    private String praiseTopicId;
    /**
     * 已点赞的评论ID
     */
    private String praiseCommentId;
    /**
     * 查看回复的评论ID
     */
    private String replyCommentId;
    /**
     * 相关话题的标签
     */
    String selectedTag;
    /**
     * Read from EXTRA_TOPIC_TYPE and 0 when the extra is absent. A value of 1 selects the
     * notice-detail title, and tags with related topics are shown only when it is 0.
     */
    private int topicType;
    /**
     * 刚点赞的评论
     */
    private TextView praiseCommentView;
    /**
     * 刚点赞的问题
     */
    private TextView praiseTopicView;
    /**
     * 刚查看的评论回复
     */
    private TextView moreRepliesView;
    /**
     * Shows question.commentCount, which onCommentCountEvent raises by one per matching
     * TopicUpdateEvent. Tapping it opens the comment composer.
     */
    @ViewInject(R.id.iaql_tv_comment_sum)
    private TextView commentSumText;
    @ViewInject(R.id.iaql_hlv_images)
    private HorizontalListView topicImagesList;
    /**
     * showQuestion always clears this text.
     */
    @ViewInject(R.id.iaql_tv_join_sum)
    private TextView joinSumText;
    /**
     * Made visible the first time showComments receives a non-empty list.
     */
    @ViewInject(R.id.iaql_rl_more_comment)
    private RelativeLayout moreCommentLayout;
    @ViewInject(R.id.iaql_ll_all_comment)
    private LinearLayout allCommentLayout;
    @ViewInject(R.id.iaql_xlv_commtent)
    private MyLinearLayoutForListView commentListView;
    /**
     * showComments switches its text and enabled state depending on whether the last page was
     * empty. showQuestion controls its visibility from the comment count.
     */
    @ViewInject(R.id.iaql_tv_more_comment)
    private TextView moreCommentText;
    /**
     * Its visibility guards showTags the same way imagesScroll guards showImages.
     */
    @ViewInject(R.id.ial_ll_like)
    private LinearLayout likeLayout;
    /**
     * Holds the tag views, which are also kept in tagViews so that highlightTag can restyle them.
     */
    @ViewInject(R.id.ial_fl_content)
    private FlowLayout tagsFlowLayout;
    /**
     * Receives a QLikeAdapter of related topics. Its height is recomputed from its children after
     * the adapter is set.
     */
    @ViewInject(R.id.ial_xlv_content)
    private XListView likeListView;
    /**
     * Wraps the loading and error panels. It is hidden on every response with status 0 and shown
     * by showStateLayout.
     */
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    /**
     * Shown by onError for any msgCode other than 600 while the question has not loaded yet.
     */
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    /**
     * Shown by onError for msgCode 600, but only if no question object is held.
     */
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    /**
     * Shown when the detail response fails or arrives without a question or author, and only if no
     * question had loaded before.
     */
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;
    /**
     * Tapping loadNotText, wifiNotText or initNotText calls refresh. Tapping findNotText finishes
     * the activity.
     */
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;
    @ViewInject(android.R.id.tabhost)
    private TabHost tabHost;
    @ViewInject(R.id.pub_vp_content)
    private ViewPager contentPager;
    private TabsAdapter tabsAdapter;
    private View[] tabViews;
    /**
     * Built in initView. menuButton toggles it, and dispatchKeyEvent closes it on a back press.
     */
    private SlidingMenu slidingMenu;
    /**
     * Null until the first non-empty comment list arrives. Until then showReplies does nothing and
     * delete-comment results are not applied.
     */
    private CommentAdapter commentAdapter;
    /**
     * 评论列表加载的页数
     */
    private int commentPage = 1;
    /**
     * 评论回复列表加载的页数
     */
    private int replyPage = 1;

    /**
     * Maps a comment id to the reply page last loaded for it. showReplies writes it and
     * getCommentPage reads it, falling back to 0.
     */
    private Map<String, Integer> commentPages = new HashMap<String, Integer>();

    /**
     * 相关话题的标签View
     */
    private List<View> tagViews = new ArrayList<View>();

    /**
     * Supplies the layout that all the view ids injected above belong to.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initData() {
        registerListeners(this, this);
        // 获取ID
        Intent intent = getIntent();
        // A missing extra leaves topicId null, which the shield and collection cases in onClick
        // check for. A missing type leaves topicType at 0, showing the question title and its
        // tags.
        if (null != intent && intent.hasExtra(EXTRA_TOPIC_ID))
            topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
        // 获取类型
        if (null != intent && intent.hasExtra(EXTRA_TOPIC_TYPE))
            topicType = intent.getIntExtra(EXTRA_TOPIC_TYPE, 0);
    }

    @Override
    protected void initView() {
        // init slidingMenu
        slidingMenu = new SlidingMenu(mActivity);
        // Builds the side menu in code, attaches it to this activity and fills it with
        // activity_main_left. The shadow and offset come from dimension resources.
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(mActivity, 0);
        slidingMenu.setMenu(R.layout.activity_main_left);
        // Both callbacks are empty; opening the menu has no side effects here.
        slidingMenu.setOnOpenListener(new OnOpenListener() {

            @Override
            public void onScroll() {
            }

            @Override
            public void onOpen() {
            }
        });
        // A topicType of 1 shows the notice-detail title; any other value shows the
        // question-detail title.
        if (topicType == 1) {
            titleBar.setTitle(
                    Ex.Android(mContext).string(R.string.layout_title_notice_detail), true);
        } else {
            titleBar.setTitle(
                    Ex.Android(mContext).string(R.string.layout_title_question_detail), true);
        }
        // 下划线
        moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // listener
        titleBar.getExt().setOnClickListener(this);
        // Every view registered here is routed to onClick, which switches on the view id. A view
        // added here must carry one of the ids handled in that switch, or the click falls through
        // to default.
        titleBar.getTitle().setOnClickListener(this);
        menuButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
        shareText.setOnClickListener(this);
        adminImage.setOnClickListener(this);
        zanSumText.setOnClickListener(this);
        moreCommentText.setOnClickListener(this);
        commentSumText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
    }

    /**
     * Runs on start and again from the retry panels. It resets firstCommentPage so that the next
     * non-empty comment list advances commentPage exactly once.
     */
    @Override
    protected void refresh() {
        if (KLApplication.getAdminUser().mIsWarnNotice
                || KLApplication.getAdminUser().mIsWarnReceive) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }
        firstCommentPage = true;
        // Only the detail is requested here. The comment list follows from showQuestion after the
        // detail succeeds, so comments are never fetched for a post that failed to load.
        loadTopicDetail();
    }

    @Override
    protected String[] getRequiredPermissions() {
        // No runtime permissions are requested for this screen.
        return new String[] {};
    }

    @Override
    protected void handleMessage(int msg_what, Message msg) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadedBitmaps is passed as it stands, and is still null if no image was shown.
        TimeFormatter.getInstance().recycleBitmaps(loadedBitmaps);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.content_view_comment_item_id:
                // 检查登录, 否则跳转到登录界面
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, LOG_TAG);
                    break;
                }
                // The comment row stores its NetComment as a tag under the same id as its view id.
                NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                if (null != comment) {
                    selectedComment = comment;
                }
                // Only users with mIsAdmin equal to 1 get the delete prompt. The dialog is
                // dismissed whether or not the user confirms, and the request is sent only on
                // CONFIRM.
                if (KLApplication.getAdminUser().mIsAdmin == 1) {
                    KLDialog.getInstance(mActivity)
                            .showConfirm("你是管理员身份，要对这条评论删除吗？", new KLDialogCallback() {

                                @Override
                                public void onDialogResult(int result) {
                                    if (result == KLDialogCallback.CONFIRM)
                                        startRequest("http://app.service.example/cy/deleteCommunityComment.do",
                                                REQUEST_DELETE_COMMENT, false, 102, false);
                                    KLDialog.getInstance(mActivity).dismiss();
                                }
                            });
                    return true;
                }
                break;
        }
        // Returning false leaves the long press unconsumed. Android then still delivers the normal
        // click on release; only the admin prompt consumes it.
        return false;
    }

    @Override
    public void onClick(View v) {
        // 反抖动
        if (TimeFormatter.getInstance().isFastClick()) {
            // A click that comes too quickly after the previous one only shows a toast and returns
            // before the soft keyboard is hidden or any action runs.
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        // 关闭虚软键盘
        ActivityUtils.hideSoftInput(mActivity);
        // 具体操作
        switch (v.getId()) {
            // 回到顶部
            case R.id.pub_tv_title:
                // Tapping the title text scrolls the content back to the top.
                scrollToTop();
                break;
            case R.id.pub_tv_ext:
                // Opens the search screen preset to the question tab.
                Bundle bundle = new Bundle();
                bundle.putInt(SearchActivity.EXTRA_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
                Ex.Activity(mActivity).start(SearchActivity.class, bundle);
                break;
            // Tapping a comment row opens the composer for a reply to that comment. It passes the
            // comment's topic id, its own id as parent id and its author uid, and it needs a
            // logged-in user.
            case R.id.content_view_comment_item_id:
                // 检查登录, 否则跳转到登录界面
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, LOG_TAG);
                    break;
                }
                NetComment comment = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                if (null != comment) {
                    selectedComment = comment;
                    bundle = new Bundle();
                    bundle.putInt(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_CHILD_COMMENT);
                    bundle.putString(SendActivity.BUNDLE_ID, comment.topicId);
                    bundle.putString(SendActivity.BUNDLE_PARENT_ID, comment.id);
                    bundle.putString(SendActivity.BUNDLE_PARENT_UID, comment.uid);
                    // 跳转回复界面
                    Ex.Activity(mContext).startNew(SendActivity.class, bundle);
                }
                break;
            // 点赞评论
            case R.id.ifcl_tv_zan:
                // The praise button's plain tag, not a keyed tag, holds its NetComment.
                // praiseCommentId feeds the request parameters, and praiseCommentView is the view
                // whose number onSuccess bumps.
                selectedComment = (NetComment) v.getTag();
                if (null != selectedComment) {
                    praiseCommentId = selectedComment.id;
                    praiseCommentView = ((TextView) v);
                    startRequest("http://app.service.example/cy/praiseComment.do", REQUEST_PRAISE_COMMENT, false,
                            103, false);
                }
                break;
            // Same action as iaql_tv_more_comment: opens the full comment list for this topic as
            // TYPE_QUESTION.
            case R.id.ifcl_tv_more_comment:
                bundle = new Bundle();
                bundle.putString(CommentListActivity.EXTRA_ID, topicId);
                bundle.putInt(CommentListActivity.EXTRA_TYPE, CommentListActivity.TYPE_QUESTION);
                Ex.Activity(mActivity).start(CommentListActivity.class, bundle);
                break;
            // 显示管理员操作面板
            case R.id.iaql_iv_mgr:
                // 检查登录, 否则跳转到登录界面
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, LOG_TAG);
                    break;
                }
                // Nothing happens until the question has loaded. The author cannot act on their
                // own post, so the check request goes out only for someone else's topic.
                if (null != question) {
                    // 不能操作自己
                    if (KLApplication.getAdminUser().uid.equals(question.uid)) {
                        ToastUtils.show(mActivity, R.string.content_tip_not_oper_slef_question);
                        break;
                    }
                    startRequest("http://app.service.example/cy/check.do", REQUEST_ADMIN_CHECK, false, 103, false);
                }
                break;
            // 查看帖子全部内容
            case R.id.iaql_tv_more:
                // Shows the whole body and sets contentExpanded, so later showQuestion calls do
                // not cut it to 200 characters again. The link only appears after a question is
                // shown, so question is set here.
                moreText.setVisibility(View.GONE);
                contentText.setText(question.content);
                contentExpanded = true;
                break;
            // 顶贴
            case R.id.iaql_tv_zan_sum:
                if (null != question) {
                    // Remembers which topic and which counter view were praised; onSuccess reads
                    // both for REQUEST_PRAISE_TOPIC.
                    praiseTopicId = question.id;
                    praiseTopicView = ((TextView) v);
                    startRequest("http://app.service.example/cy/praiseTopic.do", REQUEST_PRAISE_TOPIC, false, 103,
                            false);
                }
                break;
            // 分享
            case R.id.iaql_tv_share:
                // The share request needs no topic data in its parameters. The loaded question is
                // needed only when the response is handled.
                if (null != question) {
                    startRequest("http://app.service.example/share/getShareContent.do", REQUEST_SHARE, false, 103,
                            false);
                }
                break;
            // 查看更多评论
            case R.id.iaql_tv_more_comment:
                // Opens CommentListActivity for this topic with TYPE_QUESTION.
                bundle = new Bundle();
                bundle.putString(CommentListActivity.EXTRA_ID, topicId);
                bundle.putInt(CommentListActivity.EXTRA_TYPE, CommentListActivity.TYPE_QUESTION);
                Ex.Activity(mActivity).start(CommentListActivity.class, bundle);
                break;
            // 发表评论
            case R.id.iaql_tv_comment_sum:
            // The comment count and the reply button both open the composer with TYPE_COMMENT for
            // this question.
            case R.id.aqd_tv_receive:
                // 检查登录, 否则跳转到登录界面
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, LOG_TAG);
                    break;
                }
                // The composer opens with TYPE_COMMENT and the question id, but only after the
                // question has loaded.
                if (null != question) {
                    bundle = new Bundle();
                    bundle.putInt(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_COMMENT);
                    bundle.putString(SendActivity.BUNDLE_ID, question.id);
                    Ex.Activity(mActivity).start(SendActivity.class, bundle);
                }
                break;
            case R.id.aqd_tv_me:
                // The menu button opens or closes the side menu.
                slidingMenu.toggle();
                break;
            // 屏蔽
            case R.id.wod_tv_shielding:
                // The wod_ ids are items of KLOperationDialog, whose click listener is set to this
                // activity when the admin-check response opens it.
                if (null != topicId) {
                    startRequest("http://app.service.example/forbidden/insertForbiddenTopic.do",
                            REQUEST_SHIELD_TOPIC, false, 103, false);
                }
                break;
            // 加入黑名单
            case R.id.wod_tv_join_list:
                // These dialog items appear only after REQUEST_ADMIN_CHECK, which itself needs a
                // loaded question, so question is non-null here.
                if (null != question.uid) {
                    startRequest("http://app.service.example/new/cy/black.do", REQUEST_JOIN_BLACKLIST, false, 103,
                            false);
                }
                break;
            // 管理员删贴
            case R.id.wod_tv_admin_delete:
                // The operations dialog is closed before the confirm dialog opens. Deletion is
                // sent only if the user confirms.
                KLOperationDialog.getInstance(mActivity).dismiss();
                KLDialog.getInstance(mActivity).showConfirm("确定要删除吗？", new KLDialogCallback() {

                    @Override
                    public void onDialogResult(int result) {
                        if (result == KLDialogCallback.CONFIRM)
                            startRequest("http://app.service.example/cy/deleteTopic.do", REQUEST_DELETE_TOPIC,
                                    false, 103, false);
                        KLDialog.getInstance(mActivity).dismiss();
                    }
                });

                break;
            // 收藏
            case R.id.wod_tv_collection:
                if (null != topicId) {
                    // The item's label decides the action. REQUEST_ADMIN_CHECK set it from
                    // isCollected: with isCollected equal to 1 the label is the cancel text, so a
                    // tap sends the delete request instead of add.
                    if (((TextView) v).getText().toString()
                            .equals(Ex.Android(mContext).string(R.string.layout_collection))) {
                        startRequest("http://app.service.example/collection/add.do", REQUEST_COLLECTION_ADD, false,
                                103, false);
                    } else {
                        startRequest("http://app.service.example/collection/delete.do", REQUEST_COLLECTION_CANCEL,
                                false, 103, false);
                    }
                }
                break;
            // 关注
            case R.id.wod_tv_attention:
                if (null != question.uid) {
                    // Same toggle for following the author, based on the label that isConcern set:
                    // the plain attention label adds a follow, any other label cancels it.
                    if (((TextView) v).getText().toString()
                            .equals(Ex.Android(mContext).string(R.string.layout_attention))) {
                        startRequest("http://app.service.example/concern/add.do", REQUEST_ATTENTION_ADD, false, 103,
                                false);
                    } else {
                        startRequest("http://app.service.example/concern/delete.do", REQUEST_ATTENTION_CANCEL,
                                false, 103, false);
                    }
                }
                break;
            // 刷新
            case R.id.pub_tv_load_not:
            // All three retry panels rerun refresh, which reloads the topic from the start.
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                refresh();
                break;
            // 关闭
            case R.id.pub_tv_find_not:
                // 反回
                mActivity.finish();
                // Tapping the not-found panel closes the screen, because there is nothing to
                // retry.
                break;
            default:
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_TOPIC_DETAIL:
                params = MgrNet.getQuestionNet().buildIdParams(mContext, topicId);
                break;
            case REQUEST_COMMENT_LIST:
                // commentPage starts at 1 and showComments raises it to 2 after the first
                // non-empty page. replyPage is sent along with it.
                params = MgrNet.getCommentNet().buildTopicChildPageParams(mContext, topicId, commentPage, replyPage);
                break;
            case REQUEST_PRAISE_TOPIC:
                params = MgrNet.getQuestionNet().buildTopicTypeOneParams(mContext, praiseTopicId);
                break;
            case REQUEST_PRAISE_COMMENT:
                params = MgrNet.getCommentNet().buildCommentTypeParams(mContext, praiseCommentId, 2);
                break;
            case REQUEST_ATTENTION_ADD:// 关注
                // The attention, admin-check and blacklist cases read question.uid and so need the
                // question to be loaded.
                params = MgrNet.getUserNet().buildConcernParams(mContext, question.uid);
                break;
            case REQUEST_ATTENTION_CANCEL:// 取消关注
                params = MgrNet.getUserNet().buildConcernCheckParams(mContext, question.uid);
                break;
            case REQUEST_ADMIN_CHECK:
                params = MgrNet.getUserNet().buildTopicTargetParams(mContext, question.uid, topicId);
                break;
            case REQUEST_COMMENT_REPLIES:// 回复列表
                // Replies are paged by the parent id in praiseCommentId. This field is shared with
                // comment praise and with onCommentAddedEvent, so whichever of those ran last
                // decides the parent.
                params = MgrNet.getCommentNet().buildChildPageParams(mContext, praiseCommentId, replyPage);
                break;
            case REQUEST_COLLECTION_ADD:// 收藏
                params = MgrNet.getUserNet().buildCollectionParams(mContext, topicId, 1);
                break;
            case REQUEST_COLLECTION_CANCEL:// 取消收藏
                params = MgrNet.getUserNet().buildCollectionDeleteParams(mContext, topicId);
                break;
            case REQUEST_JOIN_BLACKLIST:
                params = MgrNet.getUserNet().buildBlackParams(mContext, question.uid);
                break;
            case REQUEST_SHIELD_TOPIC:
                params = MgrNet.getQuestionNet().buildTopicOnlyParams(mContext, topicId);
                break;
            case REQUEST_RELATED_TOPICS:
                params = MgrNet.getQuestionNet().buildTagParams(mContext, selectedTag);
                break;
            case REQUEST_COMMENT_DETAIL:
                // The single-comment refetch also keys on praiseCommentId, the id that
                // onCommentAddedEvent stores.
                params = MgrNet.getCommentNet().buildIdParams(mContext, praiseCommentId);
                break;
            case REQUEST_REPLY_COMMENT_DETAIL:
                params = MgrNet.getCommentNet().buildIdParams(mContext, replyCommentId);
                break;
            case REQUEST_SHARE:
                params = MgrNet.getKLAppNet().buildBareParams(mContext);
                break;
            case REQUEST_DELETE_TOPIC:
                params = MgrNet.getAdminNet().buildTopicParams(mContext, topicId);
                break;
            case REQUEST_DELETE_COMMENT:
                // Uses the comment chosen by the last long press, together with the current topic
                // id.
                params = MgrNet.getAdminNet().buildCommunityTopicParams(mContext, selectedComment.id, topicId);
                break;
        }
        // params stays null for any code that has no case above.
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No request sends object parameters; all of them use the string map from onStart.
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean cached) {
        LogUtils.d(LOG_TAG, " ====> result:{" + result + "}" + "/what:{" + what + "}");
        // 接收结果叙事对象
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        // Status 0 marks success. Any other status, or a body that cannot be parsed, goes to the
        // else branch.
        Result returnData = Ex.T().getString2Cls(result, Result.class);
        if (null != returnData && returnData.status == 0) {
            // Any successful response hides the loading and error panels, whichever request it
            // answered.
            refreshLayout.setVisibility(View.GONE);
            switch (what) {
                case REQUEST_TOPIC_DETAIL:
                    // returnData.data is serialized back to JSON with Gson and parsed again into
                    // the typed class. The other branches use the same round trip to turn the
                    // generic payload into their own entry types.
                    NetQuestionDetail detail = Ex.T().getString2Cls(
                            new Gson().toJson(returnData.data), NetQuestionDetail.class);
                    if (null != detail) {
                        // imageHost has to be set before showQuestion, because the avatar and
                        // image URLs are built by prefixing it.
                        imageHost = detail.picIp;
                        question = detail.topic;
                        showQuestion(question);
                    }
                    break;
                case REQUEST_COMMENT_LIST:
                    NetCommentList list = Ex.T().getString2Cls(
                            new Gson().toJson(returnData.data), NetCommentList.class);
                    if (null != list) {
                        // The comment list carries its own picIp, which replaces imageHost before
                        // the rows are shown.
                        imageHost = list.picIp;
                        showComments(list.commentList, false);
                    }
                    break;
                case REQUEST_PRAISE_TOPIC:
                    ToastUtils.show(mActivity, R.string.content_tip_zan_success);
                    // The new count is the counter's current text plus one; "12" becomes 13.
                    // question.praise is raised separately, and the text must parse as an integer
                    // or Integer.valueOf throws NumberFormatException.
                    int count = Integer.valueOf((praiseTopicView.getText().toString())) + 1;
                    question.praise++;
                    praiseTopicView.setText("" + count);
                    // Posts the praised topic id so that other subscribers can update their copy.
                    BusUtils.post(new TopicPraisedEvent(topicId));
                    break;
                case REQUEST_PRAISE_COMMENT:
                    ToastUtils.show(mActivity, R.string.content_tip_zan_success);
                    // Same scheme for a comment: the tapped view's number plus one, with
                    // selectedComment.praise raised in step.
                    count = Integer.valueOf((praiseCommentView.getText().toString())) + 1;
                    selectedComment.praise++;
                    praiseCommentView.setText("" + count);
                    break;
                case REQUEST_ATTENTION_ADD:
                    ToastUtils.show(mActivity, R.string.content_tip_attention_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                case REQUEST_ATTENTION_CANCEL:
                    ToastUtils.show(mActivity, R.string.content_tip_attention_cannel_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();

                    break;
                case REQUEST_ADMIN_CHECK:
                    NetOperMgr mgr = Ex
                            .T().getString2Cls(new Gson().toJson(returnData.data), NetOperMgr.class);
                    if (null != mgr) {
                        // The operations dialog sends its item clicks to this activity's onClick,
                        // which handles the wod_ ids.
                        KLOperationDialog.getInstance(mActivity).show()
                                .setOnClickListener((View.OnClickListener)this);

                        // Each label starts as the add text and switches to the cancel text when
                        // the check reports 1. onClick later compares against exactly these
                        // strings. Both tip texts are passed as null.
                        String attentionText = Ex.Android(mContext)
                                .string(R.string.layout_attention);
                        String attentionTextTip = null;
                        String collectionText = Ex.Android(mContext)
                                .string(R.string.layout_collection);
                        String collectionTextTip = null;// 收藏列表
                        if (mgr.isConcern == 1) {
                            attentionText = Ex.Android(mContext)
                                    .string(R.string.layout_attention_cannel);
                        }
                        if (mgr.isCollected == 1) {
                            collectionText = Ex.Android(mContext)
                                    .string(R.string.layout_collection_cannel);
                        }
                        KLOperationDialog.getInstance(mActivity).setItemTexts(attentionText,
                                attentionTextTip, collectionText, collectionTextTip);
                        // An author whose is_master is 2 gets one set of visible items, (true,
                        // false, true, false). Any other value gets (false, true, true, true).
                        if (question.userInfo.is_master == 2) {
                            KLOperationDialog.getInstance(mActivity).setItemsVisible(true, false, true, false);
                        } else {
                            KLOperationDialog.getInstance(mActivity).setItemsVisible(false, true, true, true);
                        }
                        // The admin-only section is turned on for mIsAdmin equal to 1 and is never
                        // turned off here.
                        if (KLApplication.getAdminUser().mIsAdmin == 1) {
                            KLOperationDialog.getInstance(mActivity).setAdminVisible(true);
                        }
                    }
                    break;
                case REQUEST_COMMENT_REPLIES:
                    NetCommentList replies = Ex.T().getString2Cls(
                            new Gson().toJson(returnData.data), NetCommentList.class);
                    if (null != replies) {
                        // An empty reply page means there are no more replies, so the held
                        // more-replies view, if there is one, is hidden.
                        if (replies.commentList.size() == 0) {
                            if (null != moreRepliesView) {
                                moreRepliesView.setVisibility(View.GONE);
                            }
                            break;
                        }
                        List<NetComment> commentList = new ArrayList<NetComment>();
                        NetComment comment = new NetComment();
                        comment.id = praiseCommentId;
                        comment.childCommentsList = replies.commentList;
                        commentList.add(comment);
                        showReplies(commentList, false);
                    }
                    break;
                case REQUEST_COLLECTION_ADD:
                    ToastUtils.show(mActivity, R.string.content_tip_collection_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();

                    // Notifies the collection list with the topic id, TYPE_QUESTION and
                    // COLLECTION_ADD; the cancel branch sends COLLECTION_REMOVE.
                    Bundle bundle = new Bundle();
                    bundle.putString(FragmentMeCollection.EXTRA_ID, topicId);
                    bundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
                    bundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
                    Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION,
                            bundle);
                    break;
                case REQUEST_COLLECTION_CANCEL:
                    ToastUtils.show(mActivity, R.string.content_tip_collection_cannel_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    bundle = new Bundle();
                    bundle.putString(FragmentMeCollection.EXTRA_ID, topicId);
                    bundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
                    bundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
                    Ex.Activity(mContext).sendBroadcast(
                            FragmentMeCollection.ACTION_REMOVE_COLLECTION,
                            bundle);
                    break;
                case REQUEST_JOIN_BLACKLIST:
                    ToastUtils.show(mActivity, R.string.content_tip_join_black_list_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();

                    break;
                case REQUEST_SHIELD_TOPIC:
                    // After shielding, the ShieldTopicEvent lets other screens drop the topic, and
                    // this screen closes.
                    ToastUtils.show(mActivity, R.string.content_tip_cshielding_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    BusUtils.post(new ShieldTopicEvent(topicId));
                    finish();
                    break;
                case REQUEST_RELATED_TOPICS:
                    NetQuestionList questionList = Ex.T().getString2Cls(
                            new Gson().toJson(returnData.data), NetQuestionList.class);
                    if (null != questionList) {
                        LogUtils.d(LOG_TAG, " questionList = " + 0);
                        // Related topics are shown only when the response parses; an empty or
                        // missing list is ignored in showRelatedTopics.
                        showRelatedTopics(questionList.topicList);
                    }
                    break;
                case REQUEST_COMMENT_DETAIL:
                    NetCommentDetail commentDetail = Ex.T().getString2Cls(
                            new Gson().toJson(returnData.data), NetCommentDetail.class);
                    if (null != commentDetail) {
                        // The single refetched comment goes in with isAdd true, so showComments
                        // adds it instead of merging a page.
                        List<NetComment> commentList = new ArrayList<NetComment>();
                        commentList.add(commentDetail.comment);
                        showComments(commentList, true);
                    }
                    break;
                case REQUEST_REPLY_COMMENT_DETAIL:
                    NetCommentDetail replyDetail = Ex.T().getString2Cls(
                            new Gson().toJson(returnData.data), NetCommentDetail.class);
                    if (null != replyDetail) {
                        // A single refetched reply likewise goes to addChildComment through
                        // showReplies.
                        List<NetComment> commentList = new ArrayList<NetComment>();
                        commentList.add(replyDetail.comment);
                        showReplies(commentList, true);
                    }
                    break;
                case REQUEST_SHARE:
                    NetShareList shareList = Ex.T().getString2Cls(new Gson()
                            .toJson(returnData.data), NetShareList.class);
                    // Each topic type fills the [id] and, where used, [title] placeholders of its
                    // own share template. The first picture, if the post has any, replaces the
                    // template image.
                    if (null != shareList && null != shareList && null != question) {
                        NetShare share = shareList.community;
                        share.dealNull();
                        String shareContent = "";
                        String shareUrl = share.pic;
                        if (question.type == NetQuestion.TYPE_QUESTION) {
                            shareContent = share.qContent;
                            String url = share.url2;
                            url = url.replace("[id]", question.id);
                        }
                        if (question.type == NetQuestion.TYPE_SHOW_IMAGE) {
                            share.ssContent = share.ssContent.replace("[title]", question.title);
                            String url = share.url1;
                            url = url.replace("[id]", question.id);
                        }
                        if (question.type == NetQuestion.TYPE_TOPIC) {
                            share.csContent = share.csContent.replace("[title]", question.title);
                            String url = share.url2;
                            url = url.replace("[id]", question.id);
                        }
                        if (!TimeFormatter.getInstance().isEmpty(question.pic)) {
                            shareUrl = imageHost + question.pic.get(0);
                        }
                        String title = null;
                        if (!Ex.String().isEmpty(question.title)) {
                            title = question.title;
                        } else if (!Ex.String().isEmpty(question.content)) {
                            title = question.content;
                        }
                        break;
                    }
                    break;
                case REQUEST_DELETE_TOPIC:
                    // After deleting the topic, the question list activity is started if the topic
                    // id is non-empty.
                    ToastUtils.show(mActivity, R.string.content_tip_operation_success);
                    if (!Ex.String().isEmpty(topicId)) {
                        Ex.Activity(mActivity).start(QuestionActivity.class);
                    }
                    break;
                case REQUEST_DELETE_COMMENT:
                    ToastUtils.show(mActivity, R.string.content_tip_del_question_comment_success);
                    // The deleted comment is removed from the adapter by id, but only once an
                    // adapter exists.
                    if (!Ex.String().isEmpty(selectedComment.id) && commentAdapter != null) {
                        commentAdapter.removeComment(selectedComment.id);
                    }
                    break;
            }
            // 异常处理
        } else {
            // A response that cannot be parsed is only logged. A response with a non-zero status
            // also shows the server's message as a toast.
            if (null == returnData) {
                LogUtils.d(LOG_TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.d(LOG_TAG, " ====> 操作失败：status:{" + returnData.status + "}"
                        + "/message:{" + returnData.message + "}");
                ToastUtils.show(mActivity, returnData.message);
            }
            // 空数据界面
            switch (what) {
                // Only a failed detail request swaps in the not-found panel. Other failed actions
                // leave the page as it is.
                case REQUEST_TOPIC_DETAIL:
                    showStateLayout(findNotLayout);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers,
            boolean isOnCacheRequest) {
    }

    @Override
    public void onError(int what, int msgCode, String message) {
        // 加载缓存
        if (!questionLoaded) {
            if (msgCode == 600) {
                if (question == null) {
                    showStateLayout(wifiNotLayout);
                }
            } else {
                showStateLayout(loadNotLayout);
            }
        }
        LogUtils.d(LOG_TAG, "=e{" + msgCode + "}/mesaage{" + message + "}/what{" + what + "}");
        // Every error shows the network-error toast, whether or not a panel was shown.
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    /**
     * 加载帖子
     */
    private void loadTopicDetail() {
        // Its parameters come from onStart's REQUEST_TOPIC_DETAIL case, the topic id read in
        // initData.
        startRequest("http://app.service.example/cy/getTopicDetail.do", REQUEST_TOPIC_DETAIL, false, 103, false);
    }

    /**
     * 显示帖子信息
     *
     * @param question
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showQuestion(final NetQuestion question) {
        // A missing question or author shows not-found only if nothing had loaded before, so a
        // reload that fails keeps the content already shown.
        if (null == question || null == question.userInfo) {
            // 异常处理
            if (!questionLoaded) {
                showStateLayout(findNotLayout);
            }
            return;
        }
        // questionLoaded is set before the comment request goes out. From then on, onError stops
        // showing error panels.
        questionLoaded = true;
        // 加载评论
        startRequest("http://app.service.example/cy/getCommentsAndChild.do", REQUEST_COMMENT_LIST, false, 103,
                false);
        // 启用评论和收藏button
        replyButton.setEnabled(true);
        // dealNull runs before any field is read below.
        question.dealNull();
        // 设置置顶，推荐：顶贴
        if (question.isTop == 1) {
            // isCommend is applied after isTop, so when both are 1 the recommend label is the one
            // shown.
            flagText.setText(R.string.layout_top);
            flagText.setVisibility(View.VISIBLE);
        }
        if (question.isCommend == 1) {
            flagText.setText(R.string.layout_recommend);
            flagText.setVisibility(View.VISIBLE);

        }
        // 显示管理员权限
        if (KLApplication.getAdminUser().uid.equals(this.question.uid)) {
            // Compares the viewer's uid with this.question, the field. onSuccess assigns the field
            // just before passing the same object here.
            adminImage.setVisibility(View.GONE);
        } else {
            adminImage.setVisibility(View.VISIBLE);
        }
        // 准备加载头像
        avatarImage.setImageResource(R.drawable.avatar_shequ_left_unlogin);
        // Tapping the avatar opens the author's profile, keyed by the question's uid.
        avatarImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_USER_ID, question.uid);
                Ex.Activity(mActivity).startNew(MeDetailActivity.class, bundle);
            }
        });
        // 加载头像
        String url = null;
        // The avatar URL is imageHost plus head_img_url, then rewritten by getAvatarUrl. The same
        // default avatar drawable is passed for both placeholder arguments.
        if (null != question.userInfo && !Ex.String().isEmpty(question.userInfo.head_img_url)) {
            url = imageHost + question.userInfo.head_img_url;
            url = ImageUrlHelper.getInstance().getAvatarUrl(url);
            org.kymjs.kjframe.b_2.b()
                    .b(
                            avatarImage,
                            url,
                            R.drawable.avatar_shequ_left_unlogin,
                            R.drawable.avatar_shequ_left_unlogin);
        }
        // 显示等级
        KLApplication.setLevelBackground(levelText, question.userInfo.level);
        // 显示昵称
        nickText.setText(question.userInfo.nickname);
        // 显示等级
        if (question.userInfo.is_master != 0) {
            // The rank badge shows for any non-zero is_master.
            rankImage.setVisibility(View.VISIBLE);
        } else {
            rankImage.setVisibility(View.GONE);
        }
        // 显示时间
        timeText.setText(TimeFormatter.getInstance().formatTime((long)question.createTime * 1000));
        // 显示内容，超过200字就闭合
        String content = question.content;
        // The body is cut only until it has been expanded. For example, 250 characters show the
        // first 200 and the "more" link, while 150 characters show in full, hide the link and mark
        // the body as expanded.
        if (!contentExpanded) {
            if (content.length() > 200) {
                content = content.substring(0, 200);
                moreText.setVisibility(View.VISIBLE);
                contentExpanded = false;
            } else {
                moreText.setVisibility(View.GONE);
                contentExpanded = true;
            }
        }
        // createTime is in seconds; the timestamp above is cast to long before multiplying by 1000
        // to get milliseconds without int overflow.
        contentText.setText(content);
        // 评论数
        commentSumText.setText("" + question.commentCount);
        // 参与数
        joinSumText.setText("");
        // 显示地点
        if (!Ex.String().isEmpty(question.location)) {
            // Location and title are only ever switched to visible here; a later load without them
            // leaves the old visibility.
            locationText.setText(question.location);
            locationText.setVisibility(View.VISIBLE);
        }
        // 点赞数
        zanSumText.setText("" + question.praise);
        // 显示标题
        if (null != question.title) {
            titleText.setText(question.title);
            titleText.setVisibility(View.VISIBLE);
        }
        // 显示图片
        if (!TimeFormatter.getInstance().isEmpty(this.question.pic)) {
            // Images come from the field's pic list. showImages ignores repeat calls once its
            // strip is visible.
            showImages(this.question.pic);
        }
        // 显示标签
        if (!TimeFormatter.getInstance().isEmpty(question.tags) && topicType == 0) {
            // Tags and related topics are shown only for topicType 0.
            showTags(question.tags);
        }
        // 显示更多评论
        if (this.question.commentCount < 6) {
            // The "more comments" link is shown from six comments up: a count of 5 hides it, 6
            // shows it.
            moreCommentText.setVisibility(View.GONE);
        } else {
            moreCommentText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示关联标签
     *
     * @param tags --
     */
    private void showTags(List<String> tags) {
        // Nothing happens for a null or empty list, or when tags are already visible. A refresh
        // therefore never duplicates the tag views or the related-topics request.
        if (null == tags || tags.size() == 0 || likeLayout.getVisibility() == View.VISIBLE) {
            // 异常处理
            return;
        }
        int length = tags.size();
        likeLayout.setVisibility(View.VISIBLE);
        // 添加标签并显示
        for (int x = 0; x < length; ++x) {
            String tag = tags.get(x);
            View view = createTagView(tag);
            if (x == 0) {
                // Only the first tag drives the related-topics request; selectedTag must be set
                // before startRequest because onStart reads it.
                selectedTag = tag;
                startRequest("http://app.service.example/cy/getConcernedTopic.do", REQUEST_RELATED_TOPICS, false,
                        103, false);
            }
            view.setTag(tag);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each tag view carries its own text as tag, so the click handler opens search
                    // results for that tag on the question tab.
                    selectedTag = v.getTag().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString(SearchResultActivity.EXTRA_TAG_NAME, selectedTag);
                    bundle.putInt(SearchResultActivity.EXTRA_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
                    Ex.Activity(mActivity).start(SearchResultActivity.class, bundle);
                }
            });
            tagViews.add(view);
            tagsFlowLayout.addView(view);
        }
    }

    private View createTagView(String tag) {
        // Inflates a standalone text item, with no parent, and styles it in code. The 13 and 2
        // padding values go through getDip2Px, so they scale with screen density.
        View view = LayoutInflater.from(mContext).inflate(R.layout.public_textview,
                null);
        TextView textView = (TextView)view.findViewById(R.id.pub_tv_item);
        textView.setText(tag);
        textView.setTextSize(13.0F);
        textView.setPadding(Ex.T().getDip2Px(mContext, 13), Ex.T().getDip2Px(mContext,
                2), Ex.T().getDip2Px(mContext, 13), Ex.T().getDip2Px(mContext, 2));
        textView.setBackgroundResource(R.drawable.shape_button_tag_8781bd_border);
        textView.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_8781bd));
        return view;
    }

    /**
     * 显示相关话题
     *
     * @param topicList --
     */
    private void showRelatedTopics(List<NetQuestion> topicList) {
        // The related list is changed in place before the adapter is built.
        if (null == topicList || topicList.size() == 0) {
            return;
        }
        for (int x = 0; x < topicList.size(); x++) {
            // Removes matching entries so that the current question does not list itself.
            if (topicList.get(x).id.equals(question.id)) {
                topicList.remove(x);
            }
        }
        // If the current question was the only result, nothing is shown.
        if (topicList.size() == 0) {
            return;
        }
        QLikeAdapter likeAdapter = new QLikeAdapter(mContext, topicList);
        likeListView.setAdapter(likeAdapter);
        // The list's height is set from its children, so all related topics take space inside the
        // page instead of scrolling on their own.
        Ex.Android(mContext).setListViewHeightBasedOnChildren(likeListView);
    }

    /**
     * 显示评论列表
     *
     * @param comments  --
     * @param isAdd     --
     */
    private void showComments(List<NetComment> comments, boolean isAdd) {
        // A null list is ignored. An empty one only marks the "more" link as having no more
        // comments and leaves the current rows in place.
        if (null == comments) {
            return;
        }
        if (comments.size() == 0) {
            moreCommentText.setText(R.string.layout_not_more_comment);
            moreCommentText.setEnabled(false);
        } else {
            moreCommentText.setText(R.string.layout_look_more_comment);
            moreCommentText.setEnabled(true);
            // An existing adapter that is not marked stale is updated in place: one comment with
            // isAdd set is added, anything else is merged as a page. Otherwise a new adapter
            // replaces it.
            if (null != commentAdapter && !commentAdapterStale) {
                if (isAdd && comments.size() == 1) {
                    commentAdapter.addComment(comments.get(0));
                } else {
                    commentAdapter.mergeComments(comments);
                }
                commentAdapter.notifyDataSetChanged();
            } else {
                commentAdapter = new CommentAdapter(mActivity, comments, imageHost, 0);
                // The new adapter sends row clicks and long presses back to this activity's
                // onClick and onLongClick.
                commentAdapter.setClickListener(this);
                commentAdapter.setLongClickListener(this);
                commentListView.setAdapter(commentAdapter);
                commentAdapterStale = false;
            }
            moreCommentLayout.setVisibility(View.VISIBLE);
            // commentPage advances only on the first non-empty list after a refresh, from 1 to 2.
            // Later adds and merges leave it unchanged.
            if (firstCommentPage) {
                commentPage++;
                firstCommentPage = false;
            }
        }
    }

    private void showReplies(List<NetComment> replies, boolean isAdd) {
        // Replies need an existing adapter to attach to their parent comments; without one they
        // are dropped.
        if (null == replies || replies.size() == 0 || null == commentAdapter) {
            return;
        }
        if (isAdd && replies.size() == 1) {
            commentAdapter.addChildComment(replies.get(0));
        } else {
            commentAdapter.mergeChildComments(replies);
        }
        commentAdapter.notifyDataSetChanged();
        // Only when a reply page was awaited does replyPage advance, with the new value stored for
        // praiseCommentId. For example, page 1 becomes 2 and is recorded under that comment's id.
        if (pendingReplyPage) {
            replyPage++;
            setCommentPage(praiseCommentId, replyPage);
            pendingReplyPage = false;
        }
    }

    /**
     * 动态初始化图片到Layout中，并显示
     *
     * @param images
     */
    private void showImages(List<String> images) {
        // Returns early if the strip is already visible, so images are laid out at most once per
        // activity.
        if (null == images || images.size() == 0 || imagesScroll.getVisibility() == View.VISIBLE) {
            return;
        }
        if (loadedBitmaps == null) {
            loadedBitmaps = new ArrayList<>();
        }
        imagesScroll.setVisibility(View.VISIBLE);
        if (!TimeFormatter.getInstance().isEmpty(images)) {
            for (int x = 0; x < images.size(); ++x) {
                View view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_iaql_images_listview, null);
                // The item and its ImageView are final so that the asynchronous callbacks below
                // can reach them.
                final String item = images.get(x);
                final ImageView imageView = (ImageView)((Ex.Android(mContext))
                        .getViewHolder(view, R.id.iiil_iv_image));
                // Image paths are relative; the full URL is imageHost plus the path, rewritten by
                // getImageUrl.
                String requesUrl = imageHost + item;
                requesUrl = ImageUrlHelper.getInstance().getImageUrl(requesUrl);
                LogUtils.d(LOG_TAG, " requesUrl = " + requesUrl + "/item = " + item);
                LogUtils.d(LOG_TAG, " position = " + x);
                org.kymjs.kjframe.b_2.a().a(requesUrl, new p() {

                    @Override
                    public void onSuccess(byte[] bytes) {
                        super.onSuccess(bytes);
                        // A null body or an undecodable image shows the failed-image drawable
                        // instead of leaving the slot blank.
                        if (null == bytes) {
                            imageView.setImageResource(ImageUrlHelper.from(
                                    mContext).getFailedImageRes());
                            return;
                        }
                        Bitmap bitmap_src = ImageUtils.bytesToBitmap(bytes);
                        if (bitmap_src == null) {
                            imageView.setImageResource(ImageUrlHelper.from(
                                    mContext).getFailedImageRes());
                            return;
                        }
                        // Scales to a fixed height of 200dp and keeps the aspect ratio. At 400 px
                        // for 200dp, an 800x400 bitmap becomes 400*800/400 = 800 px wide and 400
                        // px high. The width is computed in integer arithmetic before the cast.
                        Bitmap bitmap = ImageUtils.scaleBitmap(bitmap_src,
                                (float)(Ex.T().getDip2Px(KLApplication.getContext(), 200)
                                        * bitmap_src.getWidth() / bitmap_src.getHeight()),
                                (float)(Ex.T().getDip2Px(KLApplication.getContext(), 200)));
                        imageView.setImageBitmap(bitmap);
                        // Kept so that onDestroy can recycle it.
                        loadedBitmaps.add(bitmap);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        // A network failure also falls back to the failed-image drawable.
                        super.onFailure(errorNo, strMsg);
                        imageView.setImageResource(ImageUrlHelper.from(
                                mContext).getFailedImageRes());
                    }
                });
                // The position is stored on the view so that the click handler knows which image
                // to open.
                view.setTag(R.id.content_view_question_image_item_id, x);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (Integer) v.getTag(R.id.content_view_question_image_item_id);
                        Bundle bundle = new Bundle();
                        bundle.putInt(DetailImageActivity.EXTRA_INDEX, index);
                        // The preview gets the host, the tapped index and every path as one
                        // comma-separated string from getImagePaths.
                        bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL, imageHost);
                        bundle.putString(DetailImageActivity.EXTRA_IMAGES, getImagePaths());
                        // 启动预览图片大图
                        Ex.Activity(mActivity).startNew(DetailImageActivity.class, bundle);
                    }
                });
                imagesLayout.addView(view);
            }
        }
    }

    /**
     * Joins question.pic with commas and drops the trailing one: ["a.jpg", "b.jpg"] gives
     * "a.jpg,b.jpg". An empty list gives "". Needs a loaded question.
     */
    final String getImagePaths() {
        String content;
        if (TimeFormatter.getInstance().isEmpty(question.pic)) {
            content = "";
        } else {
            int length = question.pic.size();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < length; i++) {
                buffer.append(question.pic.get(i) + ",");
            }
            content = buffer.toString();
            content = content.substring(0, content.length() - 1);
        }
        return content;
    }

    public void setCommentPage(String commentId, Integer page) {
        // Overwrites any page stored earlier for the same comment id.
        commentPages.put(commentId, page);
    }

    public Integer getCommentPage(String commentId) {
        // Returns the stored reply page, or 0 for a comment whose replies were never paged.
        if (commentPages.containsKey(commentId)) {
            return commentPages.get(commentId);
        }
        return 0;
    }

    private void highlightTag(View tagView) {
        // First resets every tag view to the outlined style, then fills only the given one, so at
        // most one tag looks selected.
        for (int x = 0; x < tagViews.size(); ++x) {
            TextView textView = (TextView)tagViews.get(x).findViewById(R.id.pub_tv_item);
            textView.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_8fc468));
            textView.setBackgroundResource(R.drawable.shape_button_8fc468_border);
        }
        TextView textView = (TextView)tagView.findViewById(R.id.pub_tv_item);
        textView.setTextColor(Ex.Android(mContext).resources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.shape_button_8fc468);
    }

    public void scrollToTop() {
        LogUtils.d(LOG_TAG, " fullScroll = 0");
        // Scrolls the whole content to the top; used by the title tap.
        contentScroll.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * 各种状态显示
     *
     * @param viewLayout
     */
    private void showStateLayout(RelativeLayout viewLayout) {
        // Hides every state panel and then shows only the one passed in, so exactly one panel is
        // visible. The reply button stays disabled until showQuestion enables it again.
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        viewLayout.setVisibility(View.VISIBLE);
        replyButton.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag;
        // A back press while the side menu is open only closes the menu and is consumed. Any other
        // key goes to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int requestCode1, Intent intent) {
        super.onActivityResult(requestCode, requestCode1, intent);
        // Results are forwarded to UMShareAPI so that the share SDK can finish its own flows.
        UMShareAPI.get(this).onActivityResult(requestCode, requestCode1, intent);
    }

    /**
     * @param event --
     */
    @Subscribe
    public void onWarnEvent(WarnChangedEvent event) {
        // Applies the same warning-badge rule as refresh whenever the warn state changes.
        if (KLApplication.getAdminUser().mIsWarnNotice
                || KLApplication.getAdminUser().mIsWarnReceive) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }
    }

    /**
     * @param event
     */
    @Subscribe
    public void onCommentCountEvent(TopicUpdateEvent event) {
        // Only an update for this screen's topic raises the comment count, by one per event.
        if (!Ex.String().isEmpty(event.topicId) && question != null
                && question.id.equals(event.topicId)) {
            question.commentCount++;
            commentSumText.setText("" + question.commentCount);
        }
    }

    /**
     * @param event
     */
    @Subscribe
    public void onCommentAddedEvent(CommentAddedEvent event) {
        // The new comment's id goes into praiseCommentId, the field shared with reply paging,
        // comment praise and the comment-detail request.
        praiseCommentId = event.commentId;
        NetComment comment = event.comment;
        if (null != comment) {
            // The posted comment gets the current user's info so that its row can show the author
            // without a refetch.
            comment.userInfo = KLApplication.getAdminUser().userInfo;
            List<NetComment> comments = new ArrayList<NetComment>();
            comments.add(comment);
            showComments(comments, true);
        }
    }

    @Subscribe
    public void onCommentDeletedEvent(CommentDeletedEvent event) {
        String commentId = event.commentId;
        if (!Ex.String().isEmpty(commentId) && commentAdapter != null) {
            commentAdapter.incrementPraise(commentId);
        }
    }

    @Subscribe
    public void onReplyAddedEvent(ChildCommentAddEvent event) {
        // replyCommentId holds the parent id, which the REQUEST_REPLY_COMMENT_DETAIL parameters
        // read.
        replyCommentId = event.parentId;
        NetComment comment = event.comment;
        if (null != comment) {
            // The new reply is shown with the current user as author and added under its parent
            // through showReplies.
            comment.userInfo = KLApplication.getAdminUser().userInfo;
            List<NetComment> comments = new ArrayList<NetComment>();
            comments.add(comment);
            showReplies(comments, true);
        }
    }

    @Override
    protected String getPageName() {
        // The page name reported to the base class is the class's simple name.
        return LOG_TAG;
    }
}
