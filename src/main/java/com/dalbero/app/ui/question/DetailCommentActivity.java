/*
 * Shows one comment, fetched by the id passed in the launching intent, with its author, text,
 * images and a paged list of child comments, and lets the user praise, reply, share and manage the
 * author or topic. Each network call goes through request(...) with a request code; onStart builds
 * that code's parameters, and onSuccess and onError switch on the same code to handle the reply.
 * initData starts the detail request, a successful detail reply renders through showComment, and
 * showComment then asks for the first page of child comments, which showComments renders. Shared
 * fields such as comment, commentId, childComment, page and picHost are set before a request is
 * sent and read again when its parameters are built and its reply is handled. Bus subscribers keep
 * the warn badge, the child list and the child count current while the screen is open.
 */
package com.dalbero.app.ui.question;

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

import com.dalbero.app.R;
import com.dalbero.app.event.ChildCommentAddEvent;
import com.dalbero.app.event.CommentPraisedEvent;
import com.dalbero.app.event.CommentReplyEvent;
import com.dalbero.app.event.ShieldTopicEvent;
import com.dalbero.app.event.WarnChangedEvent;
import com.dalbero.app.adapter.CommentAdapter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetCommentDetail;
import com.dalbero.app.net.entry.NetCommentList;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.me.FragmentMeCollection;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.pub.DetailImageActivity;
import com.dalbero.app.ui.pub.SendActivity;
import com.dalbero.app.ui.search.SearchActivity;
import com.dalbero.app.ui.search.SearchResultActivity;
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
import com.torsano.lib.ext.widget.HorizontalListView;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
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

public class DetailCommentActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble,
        ExReceiverIble {
    /**
     * Request codes. Each request(...) call passes one, and onStart and onSuccess switch on the
     * same value to pick the parameters and the reply handling, so the values must stay distinct.
     */
    private static final int REQUEST_COMMENT_DETAIL = 0;
    private static final int REQUEST_COMMENT_LIST = 1;
    private static final int REQUEST_PRAISE_COMMENT = 4;
    private static final int REQUEST_PRAISE_CHILD_COMMENT = 5;
    private static final int REQUEST_ADD_CONCERN = 6;
    private static final int REQUEST_CANCEL_CONCERN = 7;
    private static final int REQUEST_CHECK_OPERATION = 8;
    private static final int REQUEST_ADD_COLLECTION = 9;
    private static final int REQUEST_CANCEL_COLLECTION = 10;
    private static final int REQUEST_JOIN_BLACK_LIST = 12;
    private static final int REQUEST_SHIELD_TOPIC = 13;
    private static final int REQUEST_COMMENT_DETAIL_BY_ID = 14;
    private static final int REQUEST_SHARE = 15;
    public static final String TAG = DetailCommentActivity.class.getSimpleName();
    /**
     * Intent extra keys, prefixed with the class's simple name. EXTRA_ID is stored in questionId
     * and sent as the id for both the detail request and the child-list request.
     * EXTRA_QUESTION_TITLE is needed before sharing is allowed.
     */
    public static final String EXTRA_ID = TAG + "intent_id";
    public static final String EXTRA_QUESTION_TITLE = TAG + "bundle_question_title";
    @ViewInject(R.id.aqd_sl_content)
    private ScrollView contentScroll;
    @ViewInject(R.id.aqd_tv_me)
    private TextView meView;
    @ViewInject(R.id.aqd_tv_receive)
    private TextView receiveView;
    @ViewInject(R.id.iaql_iv_mgr)
    private ImageView mgrIcon;
    @ViewInject(R.id.iaql_iv_icon)
    private RoundedImageView avatar;
    @ViewInject(R.id.iaql_iv_rank)
    private ImageView rankIcon;
    @ViewInject(R.id.iaql_tv_nick)
    private TextView nickText;
    @ViewInject(R.id.iaql_tv_vip)
    private ImageView vipIcon;
    @ViewInject(R.id.iaql_tv_lev)
    private TextView levelText;
    @ViewInject(R.id.iaql_tv_time)
    private TextView timeText;
    @ViewInject(R.id.iaql_tv_location)
    private TextView locationText;
    @ViewInject(R.id.iaql_tv_ctitle)
    private TextView questionTitleText;
    @ViewInject(R.id.iaql_tv_cflag)
    private TextView flagText;
    @ViewInject(R.id.iaql_tv_cmain)
    private TextView contentText;
    @ViewInject(R.id.iaql_tv_more)
    private TextView moreText;
    @ViewInject(R.id.iaql_tv_zan_sum)
    private TextView praiseText;
    @ViewInject(R.id.iaql_tv_share)
    private TextView shareText;
    @ViewInject(R.id.iaql_tv_comment_sum)
    private TextView commentCountText;
    @ViewInject(R.id.iaql_hlv_images)
    private HorizontalListView imagesList;
    @ViewInject(R.id.iaql_tv_join_sum)
    private TextView joinCountText;
    @ViewInject(R.id.iaql_rl_more_comment)
    private RelativeLayout moreCommentLayout;
    @ViewInject(R.id.iaql_ll_all_comment)
    private LinearLayout allCommentLayout;
    @ViewInject(R.id.iaql_xlv_commtent)
    private MyLinearLayoutForListView commentListView;
    @ViewInject(R.id.iaql_tv_more_comment)
    private TextView moreCommentText;
    @ViewInject(R.id.iaql_hsl_images)
    private HorizontalScrollView imagesScroll;
    @ViewInject(R.id.iaql_ll_question_images)
    private LinearLayout imagesLayout;
    /**
     * Praise count views captured on tap. When a praise succeeds, onSuccess reads the number from
     * the view's text, adds one and writes it back.
     */
    private TextView childPraiseView;
    private TextView mainPraiseView;
    @ViewInject(R.id.ial_ll_like)
    private LinearLayout likeLayout;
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
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiFailText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView notFoundText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initFailText;
    private SlidingMenu slidingMenu;
    private CommentAdapter commentAdapter;
    /**
     * The main comment. It is set only by a successful detail reply. Many click handlers and
     * parameter builders read its id, uid and topicId.
     */
    private NetComment comment;
    /**
     * The child row being praised. It is taken from the tapped view's tag together with
     * childCommentId, and its praise count is bumped on success.
     */
    private NetComment childComment;
    /**
     * Scaled bitmaps made by showImages. The list is created lazily and handed to recycleBitmaps
     * in onDestroy.
     */
    List<Bitmap> loadedBitmaps;
    /**
     * Becomes true once showComment has rendered a comment that has userInfo. After that, errors
     * and empty details no longer replace the page with a status panel.
     */
    private boolean detailLoaded;
    /**
     * Set before a child-list request that should move the page forward. showComments increments
     * page once for each time this is set, then clears it.
     */
    private boolean shouldAdvancePage;
    /**
     * When true, showComments builds a new adapter instead of merging rows into the current one.
     * It is cleared once the new adapter is attached.
     */
    private boolean adapterStale;
    /**
     * Once true, showComment shows the full text without the 200-character cut.
     */
    private boolean contentExpanded;
    private String questionId;
    /**
     * Host prefix added to the relative avatar and image paths. It is refreshed from picIp in
     * every detail or list reply.
     */
    String picHost;
    /**
     * Comment id used to build the main praise parameters. The praise tap sets it from the main
     * comment, and the child-comment-added event also overwrites it.
     */
    private String commentId;
    private String childCommentId;
    private String questionTitle;
    @ViewInject(R.id.pub_tv_warn)
    private TextView warnText;
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    /**
     * 1-based page number sent with child-list requests. It starts at 1 and is advanced by
     * showComments after a non-empty page.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void initParams() {
        // Passes this activity as both the network callback and the receiver callback, so replies
        // come back to onStart, onSuccess and onError.
        registerCallbacks(this, this);
        Intent intent = getIntent();
        // If either extra is absent, its field stays null. With no title the share button does
        // nothing.
        if (intent != null && intent.hasExtra(EXTRA_ID)) {
            questionId = intent.getStringExtra(EXTRA_ID);
        }
        if (intent != null && intent.hasExtra(EXTRA_QUESTION_TITLE)) {
            questionTitle = intent.getStringExtra(EXTRA_QUESTION_TITLE);
        }
    }

    @Override
    protected void initViews() {
        // Side menu attached to the activity and filled from activity_main_left. The "me" button
        // toggles it, and dispatchKeyEvent closes it on back.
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
        // The like row is hidden on this screen.
        likeLayout.setVisibility(View.GONE);
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_show_image_detail), true);
        // The "more" link is underlined. Tapping it expands the text that showComment cut at 200
        // characters.
        moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Every clickable view here, including the retry texts on the status panels, routes to
        // onClick, which dispatches by view id.
        titleBar.getExt().setOnClickListener(this);
        titleBar.getTitle().setOnClickListener(this);
        meView.setOnClickListener(this);
        receiveView.setOnClickListener(this);
        shareText.setOnClickListener(this);
        mgrIcon.setOnClickListener(this);
        praiseText.setOnClickListener(this);
        moreCommentText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        notFoundText.setOnClickListener(this);
        wifiFailText.setOnClickListener(this);
        initFailText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The warn badge is visible when either of the two admin-user flags is set. onWarnChanged
        // runs the same test, so the badge follows bus updates.
        if (!KLApplication.getAdminUser().mIsWarnNotice && !KLApplication.getAdminUser().mIsWarnReceive) {
            warnText.setVisibility(View.GONE);
        } else {
            warnText.setVisibility(View.VISIBLE);
        }
        // The first successful child page advances page, so the detail request, then showComment,
        // then the list request for page 1 leaves page at 2 for the next "more" tap.
        shouldAdvancePage = true;
        requestCommentDetail();
    }

    @Override
    protected String[] getPermissions() {
        return new String[0];
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the scaled bitmaps collected by showImages once the activity is torn down.
        TimeFormatter.getInstance().recycleBitmaps(loadedBitmaps);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too close together get a toast and are ignored before any action runs.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        // The soft keyboard is hidden before any click action.
        ActivityUtils.hideSoftInput(mActivity);
        Bundle bundle;
        switch (v.getId()) {
            // Tapping the title scrolls the content back to the top.
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            case R.id.pub_tv_ext:
                bundle = new Bundle();
                bundle.putInt(SearchActivity.EXTRA_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
                Ex.Activity(mActivity).start(SearchActivity.class, bundle);
                break;
            case R.id.aqd_tv_me:
                slidingMenu.toggle();
                break;
            // The reply button and the child count both open SendActivity for a child comment,
            // passing the topic id, parent id and parent uid. A logged-out user is sent to login
            // instead. Before the detail has loaded, comment is null and the tap does nothing.
            case R.id.aqd_tv_receive:
            case R.id.iaql_tv_comment_sum:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    return;
                } else if (comment != null) {
                    bundle = new Bundle();
                    bundle.putInt(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_CHILD_COMMENT);
                    bundle.putString(SendActivity.BUNDLE_ID, comment.topicId);
                    bundle.putString(SendActivity.BUNDLE_PARENT_ID, comment.id);
                    bundle.putString(SendActivity.BUNDLE_PARENT_UID, comment.uid);
                    Ex.Activity(mActivity).start(SendActivity.class, bundle);
                }
                break;
            // Praise button on a child row. The adapter's click listener is this activity, and the
            // row's NetComment arrives as the view tag. Its id is stored for onStart and the view
            // is stored for updating the count in onSuccess.
            case R.id.ifcl_tv_zan:
                childComment = (NetComment) v.getTag();
                if (childComment != null) {
                    childCommentId = childComment.id;
                    childPraiseView = (TextView) v;
                    request("http://app.host.example/cy/praiseComment.do",
                            REQUEST_PRAISE_CHILD_COMMENT, false, 103, false);
                }
                break;
            // Manage icon. The user's own comment is refused with a toast. Otherwise the check
            // request fetches the concern and collection state, and onSuccess uses it to build the
            // operation dialog.
            case R.id.iaql_iv_mgr:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                } else if (comment != null) {
                    if (KLApplication.getAdminUser().uid.equals(comment.uid)) {
                        ToastUtils.show(mActivity, R.string.content_tip_not_oper_slef_question);
                        return;
                    }
                    request("http://app.host.example/cy/check.do",
                            REQUEST_CHECK_OPERATION, false, 103, false);
                }
                break;
            // Shows the full content and sets contentExpanded, so a later showComment does not cut
            // the text again.
            case R.id.iaql_tv_more:
                moreText.setVisibility(View.GONE);
                contentText.setText(comment.content);
                contentExpanded = true;
                break;
            case R.id.iaql_tv_zan_sum:
                if (comment != null) {
                    commentId = comment.id;
                    mainPraiseView = (TextView) v;
                    request("http://app.host.example/cy/praiseComment.do",
                            REQUEST_PRAISE_COMMENT, false, 103, false);
                }
                break;
            // Sharing needs the title from the intent, because the share template inserts it in
            // place of [title].
            case R.id.iaql_tv_share:
                if (!Ex.String().isEmpty(questionTitle)) {
                    request("http://app.host.example/share/getShareContent.do",
                            REQUEST_SHARE, false, 103, false);
                }
                break;
            // Requests the next child page. page was already advanced after the previous page
            // succeeded.
            case R.id.iaql_tv_more_comment:
                shouldAdvancePage = true;
                request("http://app.host.example/cy/getCommentsByParentId.do",
                        REQUEST_COMMENT_LIST, false, 103, false);
                break;
            // The retry panels rerun initData, which refreshes the warn badge and requests the
            // detail again.
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                initData();
                break;
            case R.id.pub_tv_find_not:
                mActivity.finish();
                break;
            // The wod_* ids are rows of the operation dialog, bound to this activity through
            // bindQuestionListeners in the check-operation reply. The row's current label picks
            // the action: the plain collection label adds, and the cancel label set by that reply
            // deletes.
            case R.id.wod_tv_collection:
                if (comment.topicId != null) {
                    if (((TextView) v).getText().toString().equals(Ex.Android(mContext)
                            .string(R.string.layout_collection))) {
                        request("http://app.host.example/collection/add.do",
                                REQUEST_ADD_COLLECTION, false, 103, false);
                    } else {
                        request("http://app.host.example/collection/delete.do",
                                REQUEST_CANCEL_COLLECTION, false, 103, false);
                    }
                }
                break;
            // Same label test for following the author: the plain attention label adds a concern,
            // and any other label deletes it.
            case R.id.wod_tv_attention:
                if (comment.uid != null) {
                    if (((TextView) v).getText().toString().equals(Ex.Android(mContext)
                            .string(R.string.layout_attention))) {
                        request("http://app.host.example/concern/add.do",
                                REQUEST_ADD_CONCERN, false, 103, false);
                    } else {
                        request("http://app.host.example/concern/delete.do",
                                REQUEST_CANCEL_CONCERN, false, 103, false);
                    }
                }
                break;
            // Shielding the topic. On success the screen posts an event and closes itself.
            case R.id.wod_tv_shielding:
                if (comment.topicId != null) {
                    request("http://app.host.example/forbidden/insertForbiddenTopic.do",
                            REQUEST_SHIELD_TOPIC, false, 103, false);
                }
                break;
            case R.id.wod_tv_join_list:
                if (comment.uid != null) {
                    request("http://app.host.example/new/cy/black.do",
                            REQUEST_JOIN_BLACK_LIST, false, 103, false);
                }
                break;
        }

    }

    @Override
    public Map<String, String> onStart(int what) {
        // Builds the parameter map for a request code from the fields that onClick or showComment
        // set just before calling request. Unknown codes return null.
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_COMMENT_DETAIL:
                // The detail and the child list are both keyed by the id from the intent. The list
                // also sends the current page.
                params = MgrNet.getCommentNet().buildIdParams(mContext, questionId);
                break;
            case REQUEST_COMMENT_LIST:
                params = MgrNet.getCommentNet().buildChildPageParams(mContext, questionId, page);
                break;
            case REQUEST_PRAISE_COMMENT:
                params = MgrNet.getCommentNet().buildCommentTypeParams(mContext, commentId, 2);
                break;
            case REQUEST_PRAISE_CHILD_COMMENT:
                params = MgrNet.getCommentNet().buildCommentTypeParams(mContext, childCommentId, 2);
                break;
            case REQUEST_ADD_COLLECTION:
                // Collection, concern, blacklist, shield and check requests read comment.topicId
                // or comment.uid, so they depend on the detail having loaded.
                params = MgrNet.getUserNet().buildCollectionParams(mContext, comment.topicId, 1);
                break;
            case REQUEST_CANCEL_COLLECTION:
                params = MgrNet.getUserNet().buildCollectionDeleteParams(mContext, comment.topicId);
                break;
            case REQUEST_ADD_CONCERN:
                params = MgrNet.getUserNet().buildConcernParams(mContext, comment.uid);
                break;
            case REQUEST_CANCEL_CONCERN:
                params = MgrNet.getUserNet().buildConcernCheckParams(mContext, comment.uid);
                break;
            case REQUEST_JOIN_BLACK_LIST:
                params = MgrNet.getUserNet().buildBlackParams(mContext, comment.uid);
                break;
            case REQUEST_SHIELD_TOPIC:
                params = MgrNet.getQuestionNet().buildTopicOnlyParams(mContext, comment.topicId);
                break;
            case REQUEST_CHECK_OPERATION:
                params = MgrNet.getUserNet().buildTopicTargetParams(mContext, comment.uid, comment.topicId);
                break;
            case REQUEST_COMMENT_DETAIL_BY_ID:
                params = MgrNet.getCommentNet().buildIdParams(mContext, commentId);
                break;
            case REQUEST_SHARE:
                params = MgrNet.getKLAppNet().buildBareParams(mContext);
                break;
            default:
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(final int requestId, String result, boolean cached) {
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + requestId + "}");
        // An empty body only shows a toast. No status panel appears, even for the detail request.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        // The reply envelope is parsed first. Status 0 counts as success; an unparsable body or
        // any other status is handled as a failure.
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(mActivity, net.message);
            }
            // On failure, only the initial detail request changes the page, by showing the
            // not-found panel. Other requests just log and toast the server message.
            switch (requestId) {
                case REQUEST_COMMENT_DETAIL:
                    showStatusLayout(notFoundLayout);
                    break;
            }
        } else {
            // Any successful reply hides the refresh overlay, whatever its request code.
            refreshLayout.setVisibility(View.GONE);
            switch (requestId) {
                case REQUEST_COMMENT_DETAIL:
                    // net.data is serialized back to JSON with Gson and parsed again into the
                    // specific reply type.
                    NetCommentDetail mgr = Ex.T().getString2Cls(new Gson()
                            .toJson(net.data), NetCommentDetail.class);
                    if (mgr != null) {
                        // picHost is updated before showComment runs, so the avatar and image URLs
                        // use the new host.
                        picHost = mgr.picIp;
                        comment = mgr.comment;
                        showComment(comment);
                    }
                    break;
                case REQUEST_COMMENT_LIST:
                    NetCommentList list = Ex.T().getString2Cls(new Gson().toJson(net.data), NetCommentList.class);
                    if (list != null) {
                        picHost = list.picIp;
                        showComments(list.commentList, false);
                    }
                    break;
                case REQUEST_COMMENT_DETAIL_BY_ID:
                    NetCommentDetail detail = Ex.T().getString2Cls(new Gson()
                            .toJson(net.data), NetCommentDetail.class);
                    if (detail != null) {
                        List<NetComment> sigleComment = new ArrayList<>();
                        sigleComment.add(detail.comment);
                        showComments(sigleComment, true);
                    }
                    break;
                case REQUEST_PRAISE_COMMENT:
                    ToastUtils.show(mActivity, R.string.content_tip_zan_success);
                    // The new count comes from the shown text, not from the model. For example,
                    // "12" becomes "13". comment.praise is bumped as well, so a later showComment
                    // shows the same number.
                    int praiseCount = Integer.valueOf(mainPraiseView.getText().toString());
                    comment.praise++;
                    praiseCount++;
                    mainPraiseView.setText("" + praiseCount);
                    // Other screens are told, through the bus, that this comment was praised.
                    BusUtils.post(new CommentPraisedEvent(questionId));
                    break;
                case REQUEST_PRAISE_CHILD_COMMENT:
                    ToastUtils.show(mActivity, R.string.content_tip_zan_success);
                    // Same count update for the child row's text and for its NetComment.
                    int childPraiseCount = Integer.valueOf(childPraiseView.getText().toString());
                    childComment.praise++;
                    childPraiseCount++;
                    childPraiseView.setText("" + childPraiseCount);
                    break;
                case REQUEST_ADD_COLLECTION:
                    ToastUtils.show(mActivity, R.string.content_tip_collection_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    // Broadcasts the topic id, type and add flag, so the collection list can add
                    // the entry without reloading.
                    Bundle bundle = new Bundle();
                    bundle.putString(FragmentMeCollection.EXTRA_ID, comment.topicId);
                    bundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
                    bundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
                    Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION, bundle);
                    break;
                case REQUEST_CANCEL_COLLECTION:
                    ToastUtils.show(mActivity, R.string.content_tip_collection_cannel_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    // The matching broadcast for removal uses the remove flag and the remove
                    // action.
                    Bundle bundle1 = new Bundle();
                    bundle1.putString(FragmentMeCollection.EXTRA_ID, comment.topicId);
                    bundle1.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
                    bundle1.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
                    Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION, bundle1);
                    break;
                case REQUEST_ADD_CONCERN:
                    ToastUtils.show(mActivity, R.string.content_tip_attention_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                case REQUEST_CANCEL_CONCERN:
                    ToastUtils.show(mActivity, R.string.content_tip_attention_cannel_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                case REQUEST_JOIN_BLACK_LIST:
                    ToastUtils.show(mActivity, R.string.content_tip_join_black_list_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                case REQUEST_SHIELD_TOPIC:
                    ToastUtils.show(mActivity, R.string.content_tip_cshielding_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    // After the topic is shielded, listeners are told by id and this screen
                    // closes, since its content is now hidden.
                    BusUtils.post(new ShieldTopicEvent(questionId));
                    mActivity.finish();
                    break;
                case REQUEST_CHECK_OPERATION:
                    // Builds the operation dialog. A value of 1 for isConcern or isCollected
                    // switches that row to its cancel label, and onClick later compares against
                    // this label to choose between delete and add.
                    NetOperMgr mgr2 = Ex.T().getString2Cls(new Gson().toJson(net.data), NetOperMgr.class);
                    if (mgr2 != null) {
                        KLOperationDialog.getInstance(mActivity).showQuestionDialog()
                                .bindQuestionListeners(this);
                        String attention = Ex.Android(mContext).string(R.string.layout_attention);
                        String collection = Ex.Android(mContext).string(R.string.layout_collection);
                        if (mgr2.isConcern == 1) {
                            attention = Ex.Android(mContext).string(R.string.layout_attention_cannel);
                        }
                        if (mgr2.isCollected == 1) {
                            collection = Ex.Android(mContext).string(R.string.layout_collection_cannel);
                        }
                        if (KLApplication.getAdminUser().uid.equals(comment.uid)) {
                            //我＝发布者
                        }
                        KLOperationDialog.getInstance(mActivity).setQuestionTexts(attention,
                                null, collection, null);
                        // Which of the four dialog rows are visible depends on whether the
                        // author's is_master value is 2.
                        if (comment.userInfo.is_master == 2) {
                            KLOperationDialog.getInstance(mActivity).setQuestionVisibility(
                                    true, false, true, false);
                        } else {
                            KLOperationDialog.getInstance(mActivity).setQuestionVisibility(
                                    false, true, true, true);
                        }
                    }
                    break;
                case REQUEST_SHARE:
                    NetShareList shareList = Ex.T().getString2Cls(new Gson().toJson(net.data), NetShareList.class);
                    if (shareList != null) {
                        // The share template's [title] and [id] placeholders are replaced with the
                        // intent title and id, after dealNull has been called on the share entry.
                        if (shareList != null && !Ex.String().isEmpty(questionTitle) && !Ex.String().isEmpty(questionId)) {
                            NetShare share = shareList.community;
                            share.dealNull();
                            share.ssContent = share.ssContent.replace("[title]", questionTitle);
                            share.url3 = share.url3.replace("[id]", questionId);
                            String picName = share.pic;
                            String picPath = "";
                            if (comment != null && !TimeFormatter.getInstance().isEmpty(comment.pic)) {
                                picPath = picHost + comment.pic.get(0);
                            }

                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onSuccess(int requestId, InputStream stream, HashMap<String, String> header, boolean cached) {

    }

    @Override
    public void onError(int what, int status, String message) {
        // Until a detail has been rendered, an error replaces the page with a status panel. Status
        // 600 shows the wifi panel, but only while comment is still null; any other status shows
        // the load-fail panel. Later errors only log and toast.
        if (!detailLoaded) {
            if (status == 600) {
                if (comment == null) {
                    showStatusLayout(wifiFailLayout);
                }
            } else {
                showStatusLayout(loadFailLayout);
            }
        }
        LogUtils.log(TAG, "=e{" + status + "}/mesaage{" + message + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    /**
     * Entry request for the screen. onStart keys it by questionId.
     */
    private void requestCommentDetail() {
        request("http://app.host.example/cy/getCommentDetail.do",
                REQUEST_COMMENT_DETAIL, false, 103, false);
    }

    /**
     * Renders the main comment. A null comment or one without userInfo shows the not-found panel,
     * unless a detail is already on screen.
     */
    private void showComment(NetComment comment) {
        if (comment == null || comment.userInfo == null) {
            if (!detailLoaded) {
                showStatusLayout(notFoundLayout);
            }
            return;
        }
        // Marks the detail as loaded, then at once requests the first child page, so the child
        // list always follows a rendered detail.
        detailLoaded = true;
        //获取评论列表
        request("http://app.host.example/cy/getCommentsByParentId.do",
                REQUEST_COMMENT_LIST, false, 103, false);
        // Reply is re-enabled here; showStatusLayout disables it.
        receiveView.setEnabled(true);
        // dealNull is called before any field of the comment is read below.
        comment.dealNull();
        // The manage icon is hidden on the user's own comment, which matches the refusal in
        // onClick.
        if (KLApplication.getAdminUser().uid.equals(comment.uid)) {
            mgrIcon.setVisibility(View.GONE);
        } else {
            mgrIcon.setVisibility(View.VISIBLE);
        }
        // A placeholder avatar is shown first. If a head image path exists, the image loader
        // replaces it using picHost plus that path.
        avatar.setImageResource(R.drawable.avatar_shequ_left_unlogin);
        // Tapping the avatar opens the author's profile by uid.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(MeDetailActivity.EXTRA_USER_ID, comment.uid);
                Ex.Activity(mActivity).startNew(MeDetailActivity.class, bundle);
            }
        });
        if (comment.userInfo != null && !Ex.String().isEmpty(comment.userInfo.head_img_url)) {
            String imageUrl = ImageUrlHelper.getInstance().getAvatarUrl(picHost + comment.userInfo.head_img_url);
            org.kymjs.kjframe.b_2.b().b(avatar, imageUrl, R.drawable.avatar_shequ_left_unlogin,
                    R.drawable.avatar_shequ_left_unlogin);
        }
        KLApplication.setLevelBackground(levelText, comment.userInfo.level);
        nickText.setText(comment.userInfo.nickname);
        if (comment.userInfo.is_master != 0) {
            rankIcon.setVisibility(View.VISIBLE);
        } else {
            rankIcon.setVisibility(View.GONE);
        }
        // createTime is in seconds and is converted to milliseconds for formatting.
        timeText.setText(TimeFormatter.getInstance().formatTime(comment.createTime * 1000L));
        String content = comment.content;
        // Unless the text is already expanded, content longer than 200 characters is cut and the
        // "more" link shown. A 250-character text shows its first 200 characters. Text of 200
        // characters or fewer is shown whole and marked expanded, so later calls skip this check.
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
        contentText.setText(content);
        commentCountText.setText("" + comment.childNum);
        locationText.setText(comment.location);
        praiseText.setText("" + comment.praise);
        // Images are rendered only for a non-empty list. showImages itself returns once the strip
        // is visible, so the strip is built once.
        if (!TimeFormatter.getInstance().isEmpty(comment.pic)) {
            showImages(comment.pic);
        }
        // The "more comments" button is shown only when the comment has more than 3 children.
        if (comment.childNum <= 3) {
            moreCommentText.setVisibility(View.GONE);
        } else {
            moreCommentText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Renders a child page or a single new child row. A null list is ignored. An empty list turns
     * the button into a disabled "no more comments" and leaves page unchanged.
     */
    private void showComments(List<NetComment> commentList, boolean addSingleComment) {
        if (commentList == null) {
            return;
        }
        if (commentList.size() == 0) {
            moreCommentText.setText(R.string.layout_not_more_comment);
            moreCommentText.setEnabled(false);
            return;
        }
        moreCommentText.setText(R.string.layout_look_more_comment);
        moreCommentText.setEnabled(true);

        // The first non-empty list, or any list while adapterStale is set, creates the adapter
        // with the current picHost. Later lists are merged, or a single row is added when
        // addSingleComment is set and exactly one row arrives.
        if (commentAdapter == null || adapterStale) {
            commentAdapter = new CommentAdapter(mActivity, commentList, picHost, 3);
            commentAdapter.setClickListener(this);
            // If the list view is missing, this returns before attaching the adapter, so
            // adapterStale stays set and page is not advanced.
            if (commentListView == null) {
                return;
            }
            commentListView.setAdapter(commentAdapter);
            adapterStale = false;
        } else {
            if (addSingleComment && commentList.size() == 1) {
                commentAdapter.addComment(commentList.get(0));
            } else {
                commentAdapter.mergeComments(commentList);
            }
            commentAdapter.notifyDataSetChanged();
        }
        moreCommentLayout.setVisibility(View.VISIBLE);
        // After a page is shown, page moves forward once, for example from 1 to 2, and the flag is
        // cleared so a single new comment does not advance it again.
        if (shouldAdvancePage) {
            page++;
            shouldAdvancePage = false;
        }

    }

    /**
     * Builds the horizontal image strip. It returns early when there are no paths or when the
     * strip is already visible.
     */
    private void showImages(List<String> pics) {
        if (pics == null || pics.size() == 0) {
            return;
        }
        if (imagesScroll.getVisibility() == View.VISIBLE) {
            return;
        }
        if (loadedBitmaps == null) {
            loadedBitmaps = new ArrayList<>();
        }
        imagesScroll.setVisibility(View.VISIBLE);

        if (!TimeFormatter.getInstance().isEmpty(pics)) {
            imagesLayout.removeAllViews();
            // One item view is inflated per path, and each image loads asynchronously into its own
            // ImageView.
            for (int i = 0; i < pics.size(); i++) {
                View v = LayoutInflater.from(mContext).inflate(
                        R.layout.item_iaql_images_listview, null);
                String item = pics.get(i);
                ImageView imageView = Ex.Android(mContext).getViewHolder(v, R.id.iiil_iv_image);

                String requesUrl = ImageUrlHelper.getInstance().getImageUrl(picHost + item);
                LogUtils.log(TAG, " requesUrl = " + requesUrl + "/item = " + item);
                LogUtils.log(TAG, " position = " + i);
                org.kymjs.kjframe.b_2.a().a(requesUrl, new p() {
                    @Override
                    public void onSuccess(byte[] t) {
                        super.onSuccess(t);
                        // A null body or bytes that do not decode show the default image.
                        if (t == null) {
                            imageView.setImageResource(ImageUrlHelper.from(mContext).getDefaultImageRes());
                        } else {
                            Bitmap bitmap = ImageUtils.bytesToBitmap(t);
                            if (bitmap == null) {
                                imageView.setImageResource(ImageUrlHelper.from(mContext).getDefaultImageRes());
                                return;
                            }
                            // Scales to a 200dp height and keeps the aspect ratio. If 200dp is
                            // 400px, a 400x300 bitmap becomes 533x400, from 400*400/300 in integer
                            // math.
                            Bitmap outBitmap = ImageUtils.scaleBitmap(bitmap,
                                    Ex.T().getDip2Px(KLApplication.getContext(), 200) *
                                            bitmap.getWidth() / bitmap.getHeight(),
                                    Ex.T().getDip2Px(KLApplication.getContext(), 200));
                            imageView.setImageBitmap(outBitmap);
                            // The scaled bitmap is kept so onDestroy can recycle it.
                            loadedBitmaps.add(outBitmap);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        imageView.setImageResource(ImageUrlHelper.from(mContext).getDefaultImageRes());
                    }
                });
                // The index is stored as a tag so the click handler can open DetailImageActivity
                // at that image. The activity also receives picHost and the comma-joined paths.
                v.setTag(R.id.content_view_question_image_item_id, i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String picUrls = joinPicUrls();
                        int pos = (int) (v
                                .getTag(R.id.content_view_question_image_item_id));
                        Bundle bundle = new Bundle();
                        bundle.putInt(DetailImageActivity.EXTRA_INDEX, pos);
                        bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL,
                                picHost);
                        bundle.putString(DetailImageActivity.EXTRA_IMAGES,
                                picUrls);
                        Ex.Activity(mActivity).startNew(
                                DetailImageActivity.class, bundle);
                    }

                });
                imagesLayout.addView(v);
            }

        }
    }

    /**
     * Joins comment.pic into one comma-separated string and drops the trailing comma. For example,
     * ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg". It returns "" when TimeFormatter reports the list
     * empty.
     */
    final String joinPicUrls() {
        String picUrls = "";
        if (!TimeFormatter.getInstance().isEmpty(comment.pic)) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0, s = comment.pic.size(); i < s; i++) {
                String pic = comment.pic.get(i);
                buffer.append(pic + ",");
            }
            String temp = buffer.toString();
            picUrls = temp.substring(0, temp.length() - 1);
        }
        return picUrls;
    }

    public void scrollToTop() {
        LogUtils.log(TAG, " fullScroll = 0");
        contentScroll.fullScroll(View.FOCUS_UP);
    }

    /**
     * Shows the refresh overlay with exactly the given panel, hides the other panels and the
     * loading view, and disables reply.
     */
    private void showStatusLayout(RelativeLayout status) {
        refreshLayout.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.GONE);
        initFailLayout.setVisibility(View.GONE);
        wifiFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        status.setVisibility(View.VISIBLE);
        receiveView.setEnabled(false);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back pressed while the side menu is open closes the menu and consumes the key. Every
        // other key goes to the normal dispatch.
        boolean flag;
        //监听按键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Activity results are forwarded to UMShareAPI, so share flows started from here get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onWarnChanged(WarnChangedEvent event) {
        if (!KLApplication.getAdminUser().mIsWarnNotice && !KLApplication.getAdminUser().mIsWarnReceive) {
            warnText.setVisibility(View.GONE);
        } else {
            warnText.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onCommentAdded(ChildCommentAddEvent event) {
        commentId = event.id;
        NetComment sigleComment = event.comment;
        if (sigleComment != null) {
            sigleComment.userInfo = KLApplication.getAdminUser().userInfo;
            List<NetComment> sigleComments = new ArrayList<>();
            sigleComments.add(sigleComment);
            showComments(sigleComments, true);
        }
    }

    @Subscribe
    public void onCommentReplied(CommentReplyEvent event) {
        String id = event.id;
        if (Ex.String().isEmpty(id) || comment == null) {
            return;
        }
        if (comment.id.equals(id)) {
            comment.childNum++;
            commentCountText.setText("" + comment.childNum);
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
