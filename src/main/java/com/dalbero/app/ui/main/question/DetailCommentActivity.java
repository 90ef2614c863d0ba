/*
 * Shows one comment in full (author, level, time, text, images, praise and reply counts) above a
 * paged list of its first-level replies, and lets the user praise, share, reply to and manage that
 * comment. initData sends the detail request. bindComment fills the header and then requests the
 * first reply page, which showChildComments appends to the adapter while advancing pageIndex. Each
 * request code picks its parameters in onStart and its response handling in onSuccess, and those
 * read fields such as detailComment, operCommentId and praiseCommentId that the click handlers set
 * just before calling request. Broadcasts arriving in onReceiver are turned into handler messages
 * and applied in handleMessage.
 */
package com.dalbero.app.ui.main.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.ah;
import com.ab.f.f;
import com.ab.f.r;
import com.ab.f.u_2;
import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.CommentAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.ShareUMeng;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetCommentDetail;
import com.dalbero.app.net.entry.NetCommentList;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.me.FragmentMeCollection;
import com.dalbero.app.ui.main.me.MeDetailActivity;
import com.dalbero.app.ui.main.pub.DetailImageActivity;
import com.dalbero.app.ui.main.pub.SendActivity;
import com.dalbero.app.ui.main.search.SearchActivity;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.HorizontalListView;
import com.torsano.lib.ext.widget.SeeListView;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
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
 * 回复详情:显示选中的评论
 */
public class DetailCommentActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Used as the prefix of every action and extra key below, so they read like
     * "DetailCommentActivity" + "receive_get_detail" and stay distinct from other screens' keys.
     */
    public static final String TAG = DetailCommentActivity.class.getSimpleName();

    /**
     * Handler协议
     */
    private static final int WHAT_LOAD_CHILD_COMMENTS = 1001;
    /**
     * Handler message codes: onReceiver posts them and handleMessage switches on them to change
     * views or start requests.
     */
    private static final int WHAT_LOAD_DETAIL = 1002;
    private static final int WHAT_INSERT_COMMENT = 1003;
    private static final int WHAT_REFRESH_CHILD_NUM = 1004;
    private static final int WHAT_SHOW_WARN = 1005;
    private static final int WHAT_HIDE_WARN = 1006;

    /**
     * Network协议
     */
    private static final int REQUEST_DETAIL = 0x00;
    /**
     * Request codes are passed to request(...) and come back in onStart, onSuccess and onError to
     * pick the parameters and the response handling. REQUEST_DETAIL and
     * REQUEST_COMMENT_DETAIL_REFRESH hit the same endpoint: the first uses commentId, the second
     * operCommentId.
     */
    private static final int REQUEST_LIST = 0x01;
    private static final int REQUEST_PRAISE = 0x04;
    private static final int REQUEST_PRAISE_CHILD = 0x05;
    private static final int REQUEST_ATTENTION = 0x06;
    private static final int REQUEST_CANCEL_ATTENTION = 0x07;
    private static final int REQUEST_CHECK_OPER = 0x08;
    private static final int REQUEST_COLLECT_ADD = 0x09;
    private static final int REQUEST_COLLECT_CANCEL = 0x0A;
    private static final int REQUEST_JOIN_BLACK_LIST = 0x0C;
    private static final int REQUEST_SHIELDING = 0x0D;
    private static final int REQUEST_COMMENT_DETAIL_REFRESH = 0x0E;
    private static final int REQUEST_SHARE = 0x0F;

    /**
     * Receiver协议
     */
    public static final String ACTION_USER_HAS_WARN = TAG + "receive_user_has_warn";
    /**
     * Only these actions, returned by getReceiverActions, reach onReceiver.
     */
    public static final String ACTION_USER_CLEAR_WARN = TAG + "receive_user_clear_warn";
    public static final String ACTION_GET_COMMENT_CHILD = TAG + "receive_get_comment_child";
    public static final String ACTION_GET_DETAIL = TAG + "receive_get_detail";
    public static final String ACTION_REFRESH_QUESTION_ITEM_COMMENT_NUM = TAG + "receive_refresh_question_item_comment_num";
    public static final String ACTION_INSERT_QUESTION_COMMENT = TAG + "receive_insert_question_comment";

    /**
     * Read in initIntent; its value becomes commentId, the id of the comment whose detail and
     * replies are loaded.
     */
    public static final String INTENT_ID = TAG + "intent_id";
    public static final String BUNDLE_QUESTION_TITLE = TAG + "bundle_question_title";
    public static final String BUNDLE_COMMENT_ID = TAG + "bundle_comment_id";
    /**
     * Both keys are read together in the WHAT_INSERT_COMMENT branch: the id goes to operCommentId
     * and the parcelable is appended as a new reply row.
     */
    public static final String BUNDLE_INSERT_COMMENT_ID = TAG + "bundle_insert_comment_id";
    /**
     * Compared with detailComment.id in WHAT_REFRESH_CHILD_NUM; the reply count only changes when
     * they match.
     */
    public static final String BUNDLE_REFRESH_QUESTION_ID = TAG + "bundle_refresh_question_id";
    public static final String BUNDLE_COMMENT_OBJECT = TAG + "bundle_comment_object";

    @ViewInject(R.id.pub_tv_warn)
            private TextView tvWarn;
    @ViewInject(R.id.pub_tb_title)
            private KLTittleBar titleBar;
    @ViewInject(R.id.aqd_sl_content)
            private ScrollView scrollView;
    @ViewInject(R.id.aqd_tv_me)
            private TextView tvMe;
    @ViewInject(R.id.aqd_tv_receive)
            private TextView tvReceive;

    private SlidingMenu slidingMenu;

    private CommentAdapter adapter;
    @ViewInject(R.id.iaql_iv_mgr)
            private ImageView ivMgr;
    @ViewInject(R.id.iaql_iv_icon)
            private ImageView ivIcon;
    @ViewInject(R.id.iaql_iv_rank)
            private ImageView ivRank;
    @ViewInject(R.id.iaql_tv_nick)
            private TextView tvNick;
    @ViewInject(R.id.iaql_tv_vip)
            private ImageView ivVip;
    @ViewInject(R.id.iaql_tv_lev)
            private TextView tvLevel;

    @ViewInject(R.id.pub_tv_find_not)
            private TextView tvFindNot;
    @ViewInject(R.id.pub_tv_init_not)
            private TextView tvInitNot;

    /**
     * Holds the loaded comment; it stays null until a REQUEST_DETAIL response parses, and the
     * click handlers and onStart read its uid, topicId, id and pic.
     */
    private NetComment detailComment;
    /**
     * Reply whose praise button was tapped last; a successful REQUEST_PRAISE_CHILD adds one to its
     * praise.
     */
    private NetComment childComment;
    /**
     * Scaled image bitmaps collected in the image-load callback and handed to ClickFilter.recycle
     * in onDestroy.
     */
    List<Bitmap> bitmaps;
    /**
     * 是否加载完成
     */
    private boolean detailLoaded;

    /**
     * 是否正在加载更多
     * <p/>
     * <p>启用此项,可以在加载更多成功后,让pageIndex++
     */
    private boolean loadingMore;

    /**
     * 是否需要重新创建适配器
     */
    private boolean needAdapterRebuild;

    /**
     * Once true, bindComment shows the whole content instead of the first 200 characters. It is
     * set by tapping tvMore, or when the content is 200 characters or shorter.
     */
    private boolean contentExpanded;

    /**
     * 评论id
     */
    private String commentId;

    /**
     * 图片地址
     */
    String picIp;

    /**
     * 请求其他网络时的相关id
     */
    private String operCommentId;
    /**
     * Id of the reply being praised, read by onStart for REQUEST_PRAISE_CHILD. It is kept apart
     * from operCommentId, which the main-comment praise and inserted comments overwrite.
     */
    private String praiseCommentId;

    /**
     * Taken from the intent; sharing is skipped when it is empty, and it replaces "[title]" in the
     * share text.
     */
    private String questionTitle;

    /**
     * 当前点击的点赞控件
     */
    private TextView childZanView;
    /**
     * Praise view tapped for the main comment; on success its displayed number is read and bumped
     * by one.
     */
    private TextView zanView;

    /**
     * 初始化数据控件
     */
    @ViewInject(R.id.iaql_tv_time)
            private TextView tvTime;
    @ViewInject(R.id.iaql_tv_location)
            private TextView tvLocation;
    @ViewInject(R.id.iaql_tv_ctitle)
            private TextView tvCommentTitle;
    @ViewInject(R.id.iaql_tv_cflag)
            private TextView tvCommentFlag;
    @ViewInject(R.id.iaql_tv_cmain)
            private TextView tvCommentContent;//评论的内容
    @ViewInject(R.id.iaql_tv_more)
            private TextView tvMore;
    @ViewInject(R.id.iaql_tv_zan_sum)
            private TextView tvZanSum;
    @ViewInject(R.id.iaql_tv_share)
            private TextView tvShare;
    @ViewInject(R.id.iaql_tv_comment_sum)
            private TextView tvCommentSum;
    @ViewInject(R.id.iaql_hlv_images)
            private HorizontalListView hlvImages;
    @ViewInject(R.id.iaql_tv_join_sum)
            private TextView tvJoinSum;//暂时无用
    @ViewInject(R.id.iaql_rl_more_comment)
            private RelativeLayout rlMoreComment;
    @ViewInject(R.id.iaql_ll_all_comment)
            private LinearLayout llAllComment;
    @ViewInject(R.id.iaql_xlv_commtent)
            private SeeListView lvComment;
    @ViewInject(R.id.iaql_tv_more_comment)
            private TextView tvMoreComment;
    @ViewInject(R.id.iaql_hsl_images)
            private HorizontalScrollView hslImages;

    @ViewInject(R.id.iaql_ll_question_images)
            private LinearLayout llQuestionImages;


    @ViewInject(R.id.ial_ll_like)
            private LinearLayout llLike;


    /////////////////////////NetLoading//////////////////////////////////

    @ViewInject(R.id.pub_ll_refresh)
            private LinearLayout llRefresh;
    @ViewInject(R.id.pub_rl_loading)
            private RelativeLayout rlLoading;
    @ViewInject(R.id.pub_rl_load_not)
            private RelativeLayout rlLoadNot;
    @ViewInject(R.id.pub_rl_wifi_not)
            private RelativeLayout rlWifiNot;
    @ViewInject(R.id.pub_rl_find_not)
            private RelativeLayout rlFindNot;
    @ViewInject(R.id.pub_rl_init_not)
            private RelativeLayout rlInitNot;
    @ViewInject(R.id.pub_tv_load_not)
            private TextView tvLoadNot;
    @ViewInject(R.id.pub_tv_wifi_not)
            private TextView tvWifiNot;

    /**
     * Page number sent with REQUEST_LIST. It starts at 1 and advances only inside
     * showChildComments while loadingMore is set.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initIntent() {

        // Passes this activity as both the network callback and the receiver callback, before any
        // request in initData can be answered.
        bindCallbacks(this, this);

        Intent intent = getIntent();
        // Both extras are optional; without INTENT_ID, commentId stays null and the detail request
        // is sent with a null id.
        if (intent != null && intent.hasExtra(INTENT_ID)) {
            commentId = intent.getStringExtra(INTENT_ID);
        }
        if (intent != null && intent.hasExtra(BUNDLE_QUESTION_TITLE)) {
            questionTitle = intent.getStringExtra(BUNDLE_QUESTION_TITLE);
        }
    }

    @Override
    protected void initView() {

        // Builds a left sliding menu from activity_main_left; aqd_tv_me toggles it and
        // dispatchKeyEvent closes it on back.
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(activity, 0);
        slidingMenu.setMenu(R.layout.activity_main_left);

        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onScroll() {
            }
        });

        // The like row of the shared item layout is not used on this screen.
        llLike.setVisibility(View.GONE);

        titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_show_image_detail), true);
        // Underlines the "more" link shown when the content is truncated.
        tvMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Every clickable view routes to the single onClick switch; the reply adapter is given the
        // same listener in showChildComments, so reply praise taps land there too.
        titleBar.getExt().setOnClickListener(this);
        titleBar.getTitle().setOnClickListener(this);
        tvMe.setOnClickListener(this);
        tvReceive.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        ivMgr.setOnClickListener(this);
        tvZanSum.setOnClickListener(this);
        tvMoreComment.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvCommentSum.setOnClickListener(this);

        // Retry and close buttons of the status overlay shown by showStatusLayout.
        tvFindNot.setOnClickListener(this);
        tvWifiNot.setOnClickListener(this);
        tvInitNot.setOnClickListener(this);
        tvLoadNot.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The warning marker starts from the application's notice/receive flags; afterwards
        // ACTION_USER_HAS_WARN and ACTION_USER_CLEAR_WARN toggle it.
        if (KLApplication.getInstance().mIsWarnNotice || KLApplication.getInstance().mIsWarnReceive) {
            tvWarn.setVisibility(View.VISIBLE);
        } else {
            tvWarn.setVisibility(View.GONE);
        }
        // Set so that the first non-empty reply page moves pageIndex from 1 to 2; retry buttons
        // call initData again, and this flag is set again each time.
        loadingMore = true;
        loadDetail();
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[]{
                ACTION_USER_CLEAR_WARN,
                ACTION_USER_HAS_WARN,
                ACTION_GET_COMMENT_CHILD,
                ACTION_GET_DETAIL,
                ACTION_INSERT_QUESTION_COMMENT,
                ACTION_REFRESH_QUESTION_ITEM_COMMENT_NUM
        };
    }

    @Override
    protected void handleMessage(int what, Message msg) {

        // msg.obj is cast for every message; messages posted with sendEmptyMessage carry no
        // object, so bundle is null there and the branches that need it check for null.
        Bundle bundle = (Bundle) msg.obj;

        switch (what) {
            case WHAT_LOAD_DETAIL:
                // Same request as loadDetail, triggered by the ACTION_GET_DETAIL broadcast.
                request("http://app.api.example/cy/getCommentDetail.do", REQUEST_DETAIL, false, 103, false);
                break;
            case WHAT_LOAD_CHILD_COMMENTS:
                request("http://app.api.example/cy/getCommentsByParentId.do", REQUEST_LIST, false, 103, false);
                break;
            case WHAT_INSERT_COMMENT:
                if (bundle != null) {
                    // Overwrites operCommentId with the new comment's id; the main-comment praise
                    // sets it back to detailComment.id before its own request.
                    operCommentId = bundle.getString(DetailCommentActivity.BUNDLE_INSERT_COMMENT_ID);
                    NetComment netComment = bundle.getParcelable(DetailCommentActivity.BUNDLE_COMMENT_OBJECT);
                    if (netComment != null) {
                        // Attaches the logged-in user's info to the posted comment so its row
                        // shows the current user as author.
                        netComment.userInfo = KLApplication.getInstance().userInfo;
                        List<NetComment> list = new ArrayList<>();
                        list.add(netComment);
                        // A one-item list with scrollBottom true makes showChildComments append it
                        // with addComment instead of addComments.
                        showChildComments(list, true);
                    }
                }
                break;
            case WHAT_REFRESH_CHILD_NUM:
                if (bundle != null) {
                    String refreshQuestionId = bundle.getString(DetailCommentActivity.BUNDLE_REFRESH_QUESTION_ID);
                    if (!Ex.String().isEmpty(refreshQuestionId)) {
                        // Only the comment on screen is updated, e.g. childNum 4 becomes 5 and the
                        // reply count text shows "5".
                        if (detailComment != null && detailComment.id.equals(refreshQuestionId)) {
                            detailComment.childNum++;
                            tvCommentSum.setText("" + detailComment.childNum);
                        }
                    }
                }
                break;
            case WHAT_SHOW_WARN:
                tvWarn.setVisibility(View.VISIBLE);
                break;
            case WHAT_HIDE_WARN:
                tvWarn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmaps is still null when no question image was loaded.
        ClickFilter.getInstance().recycle(bitmaps);
    }

    @Override
    public void onClick(View view) {

        // A tap that arrives too soon after the previous one only gets a tip; none of the actions
        // below run.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {

            f.f(activity);

            switch (view.getId()) {
                case R.id.pub_tv_ext:
                    Bundle bundleSearch = new Bundle();
                    bundleSearch.putInt(SearchActivity.EXTRA_RESULT_TAB_TYPE, 2);
                    Ex.Activity(activity).a(SearchActivity.class, bundleSearch);
                    break;
                case R.id.pub_tv_title:
                    scrollToTop();
                    break;
                case R.id.aqd_tv_me:
                    slidingMenu.toggle();
                    break;
                case R.id.aqd_tv_receive:
                case R.id.iaql_tv_comment_sum:

                    // Replying needs a login and a loaded comment. SendActivity gets type 4, the
                    // topic id, and this comment's id and uid as parent.
                    if (KLApplication.isLogin()) {
                        if (detailComment != null) {

                            Bundle bundle = new Bundle();
                            bundle.putInt(SendActivity.EXTRA_TYPE, 4);
                            bundle.putString(SendActivity.EXTRA_ID, detailComment.topicId);
                            bundle.putString(SendActivity.EXTRA_PARENT_ID, detailComment.id);
                            bundle.putString(SendActivity.EXTRA_PARENT_UID, detailComment.uid);

                            Ex.Activity(activity).a(SendActivity.class, bundle);
                        }
                    } else {
                        KLApplication.goLogin(activity, TAG);
                    }

                    break;
                case R.id.ifcl_tv_zan:
                    // The reply row's tag is read as its comment; when the tag is missing, no
                    // praise request is sent.
                    childComment = (NetComment) view.getTag();
                    if (childComment != null) {
                        praiseCommentId = childComment.id;
                        childZanView = (TextView) view;
                        request("http://app.api.example/cy/praiseComment.do", REQUEST_PRAISE_CHILD, false, 103, false);
                    }

                    break;
                case R.id.iaql_iv_mgr:
                    if (KLApplication.isLogin()){
                        if (detailComment != null) {

                            // Managing your own comment is refused with a tip; otherwise check.do
                            // returns the follow/collect state used to build the dialog in
                            // onSuccess.
                            if (KLApplication.getInstance().uid.equals(detailComment.uid)) {
                                ae.a(activity, R.string.content_tip_not_oper_slef_question);
                            } else {
                                request("http://app.api.example/cy/check.do", REQUEST_CHECK_OPER, false, 103, false);
                            }
                        }
                    }else {
                        KLApplication.goLogin(activity,TAG);
                    }

                    break;
                case R.id.iaql_tv_more:
                    // Shows the full text and marks it expanded, so a later bindComment does not
                    // truncate it again.
                    tvMore.setVisibility(View.GONE);
                    tvCommentContent.setText(detailComment.content);
                    contentExpanded = true;
                    break;
                case R.id.iaql_tv_zan_sum:
                    if (detailComment != null) {
                        // onStart reads operCommentId for REQUEST_PRAISE, so it must be set to the
                        // main comment before the request.
                        operCommentId = detailComment.id;
                        zanView = (TextView) view;
                        request("http://app.api.example/cy/praiseComment.do", REQUEST_PRAISE, false, 103, false);
                    }
                    break;
                case R.id.iaql_tv_share:

                    // The share request is only sent when a question title came with the intent,
                    // since the share text needs it.
                    if (!Ex.String().isEmpty(questionTitle)) {
                        request("http://app.api.example/share/getShareContent.do", REQUEST_SHARE, false, 103, false);
                    }

                    break;
                case R.id.iaql_tv_more_comment:
                    // Requests the page held in pageIndex; loadingMore makes a non-empty result
                    // advance it, e.g. page 2 is requested and pageIndex becomes 3.
                    loadingMore = true;
                    request("http://app.api.example/cy/getCommentsByParentId.do", REQUEST_LIST, false, 103, false);
                    break;
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    // All three error overlays retry by running initData again from the start.
                    initData();
                    break;
                case R.id.pub_tv_find_not:
                    activity.finish();
                    break;
                case R.id.wod_tv_collection:

                    if (detailComment.topicId != null) {

                        // The dialog label decides the call: it reads "collect" unless
                        // REQUEST_CHECK_OPER found isCollected == 1. The early break stops the
                        // delete request after an add.
                        String title = ((TextView) view).getText().toString();
                        // 可点击收藏、取消收藏
                        if (title.equals(Ex.Android(context).string(R.string.layout_collection))) {
                            request("http://app.api.example/collection/add.do", REQUEST_COLLECT_ADD, false, 103, false);
                            break;
                        }

                        request("http://app.api.example/collection/delete.do", REQUEST_COLLECT_CANCEL, false, 103, false);
                    }

                    break;
                case R.id.wod_tv_attention:

                    if (detailComment.uid != null) {

                        // Same label rule for following: the text is the plain attention string
                        // unless isConcern was 1, in which case the cancel request is sent.
                        String title = ((TextView) view).getText().toString();
                        // 可点击关注、取消关注
                        if (title.equals(Ex.Android(context).string(R.string.layout_attention))) {
                            request("http://app.api.example/concern/add.do", REQUEST_ATTENTION, false, 103, false);
                            break;
                        }

                        request("http://app.api.example/concern/delete.do", REQUEST_CANCEL_ATTENTION, false, 103, false);
                    }

                    break;
                case R.id.wod_tv_shielding:

                    // 屏蔽主贴
                    if (detailComment.topicId != null) {
                        // Hides the whole topic this comment belongs to; success broadcasts the
                        // removal and closes the screen.
                        request("http://app.api.example/forbidden/insertForbiddenTopic.do", REQUEST_SHIELDING, false, 103, false);
                    }

                    break;

                case R.id.wod_tv_join_list:

                    // 加入黑名单
                    if (detailComment.uid != null) {
                        // Blacklists the comment's author by uid.
                        request("http://app.api.example/forbidden/insertForbidden.do", REQUEST_JOIN_BLACK_LIST, false, 103, false);
                    }

                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public Map<String, String> onStart(int what) {
        // Unknown codes leave nets null.
        Map<String, String> nets = null;
        switch (what) {
            case REQUEST_DETAIL:
                nets = MgrNet.comment().getCommentDetail(context, commentId);
                break;
            case REQUEST_LIST:
                // Replies are fetched with this comment's id as parent and the current pageIndex.
                nets = MgrNet.comment().getCommentList(context, commentId, pageIndex);
                break;
            case REQUEST_PRAISE:
                // Both praise codes use the same call and differ only in which id field supplies
                // the target.
                nets = MgrNet.comment().praiseComment(context, operCommentId, 2);
                break;
            case REQUEST_PRAISE_CHILD:
                nets = MgrNet.comment().praiseComment(context, praiseCommentId, 2);
                break;
            case REQUEST_ATTENTION:
                // Follow, unfollow and blacklist act on the comment author's uid; collect and
                // shield act on its topicId.
                nets = MgrNet.concern().addConcern(context, detailComment.uid);
                break;
            case REQUEST_CANCEL_ATTENTION:
                nets = MgrNet.concern().cancelConcern(context, detailComment.uid);
                break;
            case REQUEST_CHECK_OPER:
                // The check sends both author uid and topic id, matching the two states
                // (isConcern, isCollected) read back in onSuccess.
                nets = MgrNet.operation().checkOperation(context, detailComment.uid, detailComment.topicId);
                break;
            case REQUEST_COLLECT_ADD:
                // 主贴收藏
                nets = MgrNet.concern().addCollection(context, detailComment.topicId, 1);
                break;
            case REQUEST_COLLECT_CANCEL:
                //取消主贴收藏
                nets = MgrNet.concern().cancelCollection(context, detailComment.topicId);
                break;
            case REQUEST_JOIN_BLACK_LIST:
                //加入黑名单
                nets = MgrNet.concern().joinBlackList(context, detailComment.uid);
                break;
            case REQUEST_SHIELDING:
                // 屏蔽主贴
                nets = MgrNet.share().shieldTopic(context, detailComment.topicId);
                break;
            case REQUEST_COMMENT_DETAIL_REFRESH:
                // Reads operCommentId, so the id must be set before this code is requested.
                nets = MgrNet.comment().getCommentDetail(context, operCommentId);
                break;
            case REQUEST_SHARE:

                nets = MgrNet.operation().getShareContent(context);

                break;
            default:
                break;
        }
        return nets;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // All parameters are supplied by onStart as string maps.
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean cachedResult) {

        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        // An empty body only shows a tip; the overlay and loaded data stay as they were.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {

            // Only a parsed Result with status 0 is handled as success; a parse failure or any
            // other status goes to the else branch.
            Result netResult = Ex.T().getString2Cls(result, Result.class);
            if (netResult != null && netResult.status == 0) {

                // Any successful response hides the status overlay, including praise or share
                // responses.
                llRefresh.setVisibility(View.GONE);

                switch (what) {
                    case REQUEST_DETAIL:

                        // Result.data is an untyped object, so it is written back to JSON with
                        // Gson and parsed again into the typed entry class; the other branches use
                        // the same pattern.
                        Gson gson = new Gson();
                        String dataDetail = gson.toJson(netResult.data);

                        NetCommentDetail netCommentDetail = Ex.T().getString2Cls(dataDetail, NetCommentDetail.class);

                        if (netCommentDetail != null) {
                            // picIp is the prefix later joined to avatar and image paths, e.g.
                            // picIp + "x.jpg".
                            picIp = netCommentDetail.picIp;
                            detailComment = netCommentDetail.comment;
                            bindComment(detailComment);
                        }
                        break;
                    //一级子评论
                    case REQUEST_LIST:

                        Gson gsonChild = new Gson();
                        String dataChild = gsonChild.toJson(netResult.data);

                        NetCommentList netCommentList = Ex.T().getString2Cls(dataChild, NetCommentList.class);
                        if (netCommentList != null) {
                            // The list response also carries picIp and replaces the value from the
                            // detail response.
                            picIp = netCommentList.picIp;
                            List<NetComment> list = netCommentList.commentList;

                            // scrollBottom false means a whole page is appended (or the adapter is
                            // first built) rather than a single inserted reply.
                            showChildComments(list, false);
                        }

                        break;
                    case REQUEST_PRAISE:

                        ae.a(activity, R.string.content_tip_zan_success);

                        // The new count comes from the view's text, e.g. "12" becomes 13, while
                        // the model's praise is incremented separately.
                        String value = zanView.getText().toString();
                        int add = Integer.valueOf(value) + 1;

                        detailComment.praise = detailComment.praise + 1;
                        zanView.setText("" + add);

                        // Tells the image list to refresh praise for this comment id so the two
                        // screens agree.
                        Bundle bundleRefreshImage = new Bundle();
                        bundleRefreshImage.putString(FragmentImageList.EXTRA_REFRESH_COMMENT_ID, commentId);
                        Ex.Activity(context).a(FragmentImageList.ACTION_REFRESH_ZAN, bundleRefreshImage);

                        break;
                    case REQUEST_PRAISE_CHILD:

                        ae.a(activity, R.string.content_tip_zan_success);

                        // Same rule for a reply: the tapped view's number plus one, with the
                        // reply's praise field bumped in step.
                        String valueChild = childZanView.getText().toString();
                        int addChild = Integer.valueOf(valueChild) + 1;

                        childComment.praise = childComment.praise + 1;
                        childZanView.setText("" + addChild);

                        break;
                    case REQUEST_ATTENTION:
                        // After follow or unfollow succeeds, the operation dialog is shown again.
                        ae.a(activity, R.string.content_tip_attention_success);
                        KLOperationDialog.create(activity).show();
                        break;
                    case REQUEST_CANCEL_ATTENTION:
                        ae.a(activity, R.string.content_tip_attention_cannel_success);
                        KLOperationDialog.create(activity).show();
                        break;
                    case REQUEST_CHECK_OPER:

                        Gson gsonCheck = new Gson();
                        String dataCheck = gsonCheck.toJson(netResult.data);

                        NetOperMgr netOperMgr = Ex.T().getString2Cls(dataCheck, NetOperMgr.class);
                        if (netOperMgr != null) {

                            // Fills the operation dialog: the follow and collect labels switch to
                            // their cancel strings when the server reports 1. These are the exact
                            // texts that onClick compares to choose add or delete.
                            KLOperationDialog.create(activity).setupButtons().setOnItemClickListener(this);

                            String attention = Ex.Android(context).string(R.string.layout_attention);
                            String collection = Ex.Android(context).string(R.string.layout_collection);

                            if (netOperMgr.isConcern == 1) {
                                attention = Ex.Android(context).string(R.string.layout_attention_cannel);
                            }

                            if (netOperMgr.isCollected == 1) {
                                collection = Ex.Android(context).string(R.string.layout_collection_cannel);
                            }

                            if (KLApplication.getInstance().uid.equals(detailComment.uid)) {
                                KLOperationDialog.create(activity).setItems(attention, null, collection, null);
                            } else {
                                KLOperationDialog.create(activity).setItems(attention, null, collection, null);
                            }

                            // The option flags depend on whether the author's is_master equals 2.
                            if (detailComment.userInfo.is_master == 2) {
                                KLOperationDialog.create(activity).setOptions(true, false, true, false);
                            } else {
                                KLOperationDialog.create(activity).setOptions(false, true, true, true);
                            }
                        }
                        break;
                    //主贴收藏
                    case REQUEST_COLLECT_ADD:

                        ae.a(activity, R.string.content_tip_collection_success);
                        KLOperationDialog.create(activity).show();

                        // Tells the collection list to add this topic, with type 2 and collection
                        // type 3; the cancel branch sends type 4 with the remove action.
                        Bundle bundle = new Bundle();
                        bundle.putString(FragmentMeCollection.BUNDLE_ID, detailComment.topicId);
                        bundle.putInt(FragmentMeCollection.BUNDLE_TYPE, 2);
                        bundle.putInt(FragmentMeCollection.BUNDLE_TYPE_COLLECTION, 3);
                        Ex.Activity(context).a(FragmentMeCollection.ACTION_ADD_COLLECTION, bundle);

                        break;
                    case REQUEST_COLLECT_CANCEL:
                        ae.a(activity, R.string.content_tip_collection_cannel_success);
                        KLOperationDialog.create(activity).show();

                        Bundle bundleRemove = new Bundle();
                        bundleRemove.putString(FragmentMeCollection.BUNDLE_ID, detailComment.topicId);
                        bundleRemove.putInt(FragmentMeCollection.BUNDLE_TYPE, 2);
                        bundleRemove.putInt(FragmentMeCollection.BUNDLE_TYPE_COLLECTION, 4);
                        Ex.Activity(context).a(FragmentMeCollection.ACTION_REMOVE_COLLECTION, bundleRemove);

                        break;
                    case REQUEST_JOIN_BLACK_LIST:
                        ae.a(activity, R.string.content_tip_join_black_list_success);
                        KLOperationDialog.create(activity).show();
                        break;
                    case REQUEST_SHIELDING:
                        ae.a(activity, R.string.content_tip_cshielding_success);
                        KLOperationDialog.create(activity).show();

                        // The same bundle is sent twice: first with the topic id for the question
                        // list, then with the comment id added for the image list. Then this
                        // screen closes, because its topic is hidden.
                        Bundle bundleQuestion = new Bundle();
                        bundleQuestion.putString(QuestionActivity.EXTRA_QUESTION_ID, detailComment.topicId);
                        Ex.Activity(context).a(QuestionActivity.ACTION_REMOVE_QUESTION, bundleQuestion);

                        bundleQuestion.putString(FragmentImageList.EXTRA_ID, detailComment.id);
                        Ex.Activity(context).a(FragmentImageList.ACTION_REMOVE_COMMENT, bundleQuestion);

                        activity.finish();
                        break;
                    case REQUEST_COMMENT_DETAIL_REFRESH:
                        Gson gsonRefresh = new Gson();
                        String dataRefresh = gsonRefresh.toJson(netResult.data);

                        // The refreshed comment is wrapped in a one-item list and appended as a
                        // single reply row.
                        NetCommentDetail netRefreshCommentDetail = Ex.T().getString2Cls(dataRefresh, NetCommentDetail.class);
                        if (netRefreshCommentDetail != null) {
                            List<NetComment> refreshCommentList = new ArrayList<>();
                            refreshCommentList.add(netRefreshCommentDetail.comment);
                            showChildComments(refreshCommentList, true);
                        }

                        break;
                    case REQUEST_SHARE:
                        Gson gsonShare = new Gson();
                        String dataShare = gsonShare.toJson(netResult.data);

                        NetShareList netShareList = Ex.T().getString2Cls(dataShare, NetShareList.class);
                        if (netShareList != null) {

                            // Fills the share template, e.g. ssContent "See [title]" with title
                            // "Q" gives "See Q", and "[id]" in url3 becomes commentId. dealNull
                            // runs first so the replace calls have strings to work on.
                            if (netShareList != null && !Ex.String().isEmpty(questionTitle) && !Ex.String().isEmpty(commentId)) {

                                NetShare share = netShareList.community;
                                share.dealNull();

                                //分享内容
                                String content = share.ssContent.replace("[title]", questionTitle);

                                //分享链接
                                String url = share.url3.replace("[id]", commentId);

                                //默认分享图片
                                String micro = share.pic;
                                // The comment's first image, prefixed with picIp, replaces the
                                // default share picture when the comment has any images.
                                if (detailComment != null && !ClickFilter.getInstance().isEmpty(detailComment.pic)) {
                                    micro = picIp + detailComment.pic.get(0);
                                }

                                ShareUMeng.getInstance(activity).showDefault(content, questionTitle, micro, url);

                            }

                        }
                        break;
                    default:
                        break;
                }

            } else {

                // On failure the server message is shown when a Result was parsed; a null Result
                // is only logged.
                if (netResult == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + netResult.status + "}/message:{" + netResult.message + "}");
                    ae.a(activity, netResult.message);
                }

                switch (what) {
                    // Only a failed detail request shows the "not found" overlay; other failed
                    // actions leave the screen as it is.
                    case REQUEST_DETAIL:
                        showStatusLayout(rlFindNot);
                        break;
                    default:
                        break;
                }
            }

        }


    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean cachedResult) {

    }

    @Override
    public void onError(int what, int e, String message) {

        // Error overlays are shown only until the detail has loaded. Code 600 shows the no-network
        // layout, and only when no comment is held. Any other code shows the load-failed layout.
        if (!detailLoaded) {
            if (e == 600) {
                if (detailComment == null) {
                    showStatusLayout(rlWifiNot);
                }
            } else {
                showStatusLayout(rlLoadNot);
            }
        }

        u_2.c(TAG, "=e{" + e + "}/mesaage{" + message + "}/what{" + what + "}");

        // Every error shows the network tip, whether or not an overlay was shown.
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

        // The action checks are independent ifs, and each one only posts a handler message; the
        // views change later in handleMessage.
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        if (action.equals(ACTION_USER_HAS_WARN)) {
            handler.sendEmptyMessage(WHAT_SHOW_WARN);
        }

        if (action.equals(ACTION_USER_CLEAR_WARN)) {
            handler.sendEmptyMessage(WHAT_HIDE_WARN);
        }

        // 插入评论
        if (action.equals(ACTION_INSERT_QUESTION_COMMENT) && bundle != null) {
            // The extras bundle rides in message.obj; this action is forwarded only when extras
            // exist.
            Message message = handler.obtainMessage();
            message.what = WHAT_INSERT_COMMENT;
            message.obj = bundle;
            handler.sendMessage(message);
        }


        // 加载一级子评论
        if (action.equals(ACTION_GET_COMMENT_CHILD)) {
            // Lets other screens trigger another reply-page load using the current pageIndex.
            handler.sendEmptyMessage(WHAT_LOAD_CHILD_COMMENTS);
        }


        // 加载详情
        if (action.equals(ACTION_GET_DETAIL)) {
            handler.sendEmptyMessage(WHAT_LOAD_DETAIL);
        }

        // 刷新评论数
        if (action.equals(ACTION_REFRESH_QUESTION_ITEM_COMMENT_NUM)) {
            Message message = handler.obtainMessage();
            message.what = WHAT_REFRESH_CHILD_NUM;
            // Forwarded even when the bundle is null; handleMessage checks it before reading the
            // id.
            message.obj = bundle;
            handler.sendMessage(message);
        }
    }

    private void loadDetail() {
        // Entry point of the load chain: detail, then bindComment, then the first reply page.
        request("http://app.api.example/cy/getCommentDetail.do", REQUEST_DETAIL, false, 103, false);
    }

    private void bindComment(final NetComment comment) {

        // A comment without userInfo counts as not found, but the not-found overlay is shown only
        // if no detail was bound before.
        if (comment != null && comment.userInfo != null) {

            // Marked loaded before the first reply page is requested, so replies are fetched only
            // after a usable detail arrives and later network errors no longer replace the screen.
            detailLoaded = true;

            /**
             * 详细帖子加载完成后，加载一级评论
             */
            request("http://app.api.example/cy/getCommentsByParentId.do", REQUEST_LIST, false, 103, false);

            // Re-enables reply, which showStatusLayout disables whenever an overlay is shown.
            tvReceive.setEnabled(true);

            // Fills null fields before the reads below.
            comment.dealNull();


            // The manage icon is hidden on your own comment, matching the check in onClick.
            if (KLApplication.getInstance().uid.equals(comment.uid)) {
                ivMgr.setVisibility(View.GONE);
            } else {
                ivMgr.setVisibility(View.VISIBLE);
            }

            // The default avatar stays unless head_img_url is set and the loader replaces it.
            ivIcon.setImageResource(R.drawable.avatar_wd_admin);
            ivIcon.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(MeDetailActivity.EXTRA_ID, comment.uid);
                    Ex.Activity(activity).b(MeDetailActivity.class, bundle);
                }
            });

            if (comment.userInfo != null && !Ex.String().isEmpty(comment.userInfo.head_img_url)) {
                String microUrl = picIp + comment.userInfo.head_img_url;
                AbImageLoader.a(activity).a(ivIcon, microUrl);
            }
            KLApplication.setLevel(tvLevel, comment.userInfo.level);

            tvNick.setText(comment.userInfo.nickname);//设置nick

            // The rank icon shows for any nonzero is_master value.
            if (comment.userInfo.is_master != 0) {
                ivRank.setVisibility(View.VISIBLE);
            } else {
                ivRank.setVisibility(View.GONE);
            }


            // createTime is multiplied by 1000 before formatting, e.g. 60 becomes 60000.
            tvTime.setText(ClickFilter.getInstance().formatTime(comment.createTime * 1000L));
            String content = comment.content;
            // Content over 200 characters is cut to its first 200 and the more link is shown, e.g.
            // 250 characters shows 200. Shorter content is shown whole and marked expanded.
            if (!contentExpanded) {
                if (content.length() > 200) {
                    content = content.substring(0, 200);
                    tvMore.setVisibility(View.VISIBLE);
                    contentExpanded = false;
                } else {
                    tvMore.setVisibility(View.GONE);
                    contentExpanded = true;
                }
            }

            tvCommentContent.setText(content);
            tvCommentSum.setText(comment.childNum + "");
            tvLocation.setText(comment.location);
            tvZanSum.setText("" + comment.praise);


            /////////////////////////////////////////////////////

            if (!ClickFilter.getInstance().isEmpty(comment.pic)) {
                // showQuestionImages only builds the strip while it is not yet visible, so a
                // repeat bind does not duplicate images.
                showQuestionImages(comment.pic);
            }


            // The more-replies link is hidden for three or fewer replies, e.g. 3 hides it and 4
            // shows it.
            if (comment.childNum <= 3) {
                tvMoreComment.setVisibility(View.GONE);
            } else {
                tvMoreComment.setVisibility(View.VISIBLE);
            }


        } else {
            if (!detailLoaded) {
                showStatusLayout(rlFindNot);
            }
        }
    }

    private void showChildComments(List<NetComment> comments, boolean scrollBottom) {
        // A null list changes nothing. An empty page turns the link into "no more" and disables
        // it, and leaves pageIndex and loadingMore unchanged.
        if (comments != null) {
            if (comments.size() == 0) {
                tvMoreComment.setText(R.string.layout_not_more_comment);
                tvMoreComment.setEnabled(false);
            } else {
                tvMoreComment.setText(R.string.layout_look_more_comment);
                tvMoreComment.setEnabled(true);

                // The adapter is built from the first non-empty list and wired to this activity's
                // onClick; later lists are appended to it.
                if (adapter == null || needAdapterRebuild) {
                    adapter = new CommentAdapter(activity, comments, picIp, 3);
                    adapter.setOnClickListener(this);
                    lvComment.setAdapter(adapter);
                    needAdapterRebuild = false;
                } else {

                    /**
                     * 插入单条评论时直接添加该条,然后notifyDataSet
                     */
                    if (scrollBottom && comments.size() == 1) {
                        adapter.addComment(comments.get(0));
                    } else {
                        adapter.addComments(comments);
                    }

                    adapter.notifyDataSetChanged();
                }

                Ex.Android(context).a(lvComment);

                // The reply section appears only once at least one reply has been shown.
                rlMoreComment.setVisibility(View.VISIBLE);

                // Only page loads set loadingMore, so inserted or refreshed replies do not move
                // the paging.
                if (loadingMore) {
                    pageIndex++;
                    loadingMore = false;
                }

            }
        }
    }

    private void showQuestionImages(List<String> images) {
        // The images are built once: the strip must still be hidden, and it is made visible before
        // the rows are added.
        if (images != null && images.size() != 0 && hslImages.getVisibility() != View.VISIBLE) {

            if (bitmaps == null) {
                bitmaps = new ArrayList<>();
            }
            hslImages.setVisibility(View.VISIBLE);

            if (!ClickFilter.getInstance().isEmpty(images)) {
                llQuestionImages.removeAllViews();

                for (int i = 0; i < images.size(); i++) {

                    // Each image gets its own inflated row and view; the row's tag stores its
                    // index for the click handler.
                    View view = LayoutInflater.from(context).inflate(R.layout.item_iaql_images_listview, null);

                    final String item = images.get(i);

                    ImageView ivQuestionImage = Ex.Android(context).getViewHolder(view, R.id.iiil_iv_image);
                    // Full image address is picIp plus the stored path, e.g. picIp + "a.jpg".
                    final String url = picIp + images.get(i);

                    u_2.c(TAG, " requesUrl = " + url + "/item = " + item);
                    u_2.c(TAG, " position = " + i);

                    AbImageLoader.a(context).a(ivQuestionImage, url, 0, 0, new AbImageLoader.a() {
                        @Override
                        public void c(ImageView imageView) {
                        }

                        @Override
                        public void a(ImageView imageView) {
                        }

                        @Override
                        public void b(ImageView imageView) {

                        }

                        @Override
                        public void a(ImageView imageView, Bitmap bitmap) {

                            //压缩所下载的图片
                            Bitmap bitmapRotate = r.a(bitmap, (float) (Ex.T().a(context, 200f) * bitmap.getWidth() / bitmap.getHeight()), (float) (int) ah.a(context, 200f));

                            // Keeps the scaled bitmap so onDestroy can recycle it along with the
                            // others.
                            bitmaps.add(bitmapRotate);
                            imageView.setImageBitmap(bitmapRotate);
                        }
                    });

                    // Stores the index so the click opens the viewer at this image.
                    view.setTag(R.id.content_view_question_image_item_id, i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The viewer receives the tapped index, the picIp prefix and every
                            // path joined by commas.
                            String joinPic = joinPics();

                            int position = (int) v.getTag(R.id.content_view_question_image_item_id);

                            Bundle bundle = new Bundle();
                            bundle.putInt(DetailImageActivity.EXTRA_INDEX, position);
                            bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL, picIp);
                            bundle.putString(DetailImageActivity.EXTRA_IMAGES, joinPic);
                            Ex.Activity(activity).b(DetailImageActivity.class, bundle);
                        }
                    });
                    llQuestionImages.addView(view);
                }
            }

        }
    }

    /**
     * Joins detailComment.pic with commas and trims the last one, e.g. ["a.jpg","b.jpg"] gives
     * "a.jpg,b.jpg"; an empty list gives "".
     */
    final String joinPics() {
        String joinPic;
        /**
         * 是否图片为空
         */
        if (ClickFilter.getInstance().isEmpty(detailComment.pic)) {
            joinPic = "";
        } else {

            StringBuffer bufferPic = new StringBuffer();

            int size = detailComment.pic.size();
            for (int i = 0; i < size; i++) {

                String pic = detailComment.pic.get(i);
                bufferPic.append(pic + ",");
            }

            String images = bufferPic.toString();
            joinPic = images.substring(0, images.length() - 1);
        }
        return joinPic;
    }

    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Called when the title is tapped; scrolls the content back to its top.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }


    /**
     * 显示状态
     */
    private void showStatusLayout(RelativeLayout relativeLayout) {
        // Hides every status layout, then shows the one passed in, so only one overlay is visible;
        // reply stays disabled until bindComment succeeds.
        llRefresh.setVisibility(View.VISIBLE);
        rlFindNot.setVisibility(View.GONE);
        rlInitNot.setVisibility(View.GONE);
        rlWifiNot.setVisibility(View.GONE);
        rlLoading.setVisibility(View.GONE);
        rlLoadNot.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.VISIBLE);
        tvReceive.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean isHandled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes an open sliding menu and consumes the key; otherwise the base
            // class handles it.
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                isHandled = true;
            }
        }

        if (!isHandled) {
            isHandled = super.dispatchKeyEvent(event);
        }

        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**SSO授权回调 */
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
