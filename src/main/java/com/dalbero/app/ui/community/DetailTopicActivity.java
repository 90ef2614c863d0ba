/*
 * Shows one community topic's detail page and handles every action on it. initData reads the topic
 * id from the intent, loadData asks for the detail, and a successful detail response fills the
 * author, content, images, tags and comments, then asks for the guess-like list. Each user action
 * sends a request with its own integer code: onStart builds the parameters for that code, and
 * onSuccess or onError handle the reply under the same code, updating topicDetail and the views.
 * Most actions read topicDetail, so they need the detail response to have arrived first. Comments
 * posted on another page come back as a bus event and are added to the list here.
 */
package com.dalbero.app.ui.community;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.event.CommunityCommentEvent;
import com.dalbero.app.event.ShieldTopicEvent;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ComComment;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.TopicDetail;
import com.dalbero.app.ui.community.adapter.TopicCommentAdapter;
import com.dalbero.app.ui.community.adapter.TopicGridAdapter;
import com.dalbero.app.ui.community.adapter.TopicGuessLikeAdapter;
import com.dalbero.app.ui.community.adapter.TopicLabelAdapter;
import com.dalbero.app.ui.community.bean.CommentBean;
import com.dalbero.app.ui.community.bean.GuessLikeBean;
import com.dalbero.app.ui.community.bean.ZanBean;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.me.FragmentMeCollection;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.question.DetailShowImageActivity;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.MyLinearLayoutForHorizontalListView;
import com.dalbero.app.widget.MyLinearLayoutForListView;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener and network and receiver callback. The nested static
 * listeners keep a reference to it and read its package-private fields topicId, topicDetail,
 * guessLikeBeans and hostContext directly.
 */
public class DetailTopicActivity extends KLBaseSwipeBackActivity implements View.OnClickListener ,ExNetIble, ExReceiverIble {
    /**
     * These are the intent extra keys. initData reads the same literal strings instead of these
     * constants, so the keys and the literals must stay equal.
     */
    public static final String EXTRA_TOPIC_ID = "topicId";
    public static final String EXTRA_TOPIC_FROM = "topicFrom";
    /**
     * Request codes are chained by +1, which keeps them distinct: REQUEST_DETAIL is 0,
     * REQUEST_ACTIVITY_RESULT 1, REQUEST_COMMENT_LIKE 2, and so on up to REQUEST_UNFOLLOW at 14.
     * The same code is switched on in onStart, onSuccess and onError, so a new request needs a
     * case in each one that applies.
     */
    private static final int REQUEST_DETAIL = 0;
    private static final int REQUEST_ACTIVITY_RESULT = 1;
    private static final int REQUEST_COMMENT_LIKE = REQUEST_ACTIVITY_RESULT + 1;
    private static final int REQUEST_TOPIC_LIKE = REQUEST_COMMENT_LIKE + 1;
    private static final int REQUEST_IDLE = REQUEST_TOPIC_LIKE + 1;
    private static final int REQUEST_NET_OPER = REQUEST_IDLE + 1;
    private static final int REQUEST_SHARE = REQUEST_NET_OPER + 1;
    private static final int REQUEST_COLLECT = REQUEST_SHARE + 1;
    private static final int REQUEST_UNCOLLECT = REQUEST_COLLECT + 1;
    private static final int REQUEST_BLACKLIST = REQUEST_UNCOLLECT + 1;
    private static final int REQUEST_SHIELD = REQUEST_BLACKLIST + 1;
    private static final int REQUEST_SPARE = REQUEST_SHIELD + 1;
    private static final int REQUEST_GUESS_LIKE = REQUEST_SPARE + 1;
    private static final int REQUEST_FOLLOW = REQUEST_GUESS_LIKE + 1;
    private static final int REQUEST_UNFOLLOW = REQUEST_FOLLOW + 1;
    /**
     * Each annotated field takes the view whose id is given in its annotation.
     */
    @ViewInject(R.id.topic_detail_likenum)
    private TextView likeCountText;
    @ViewInject(R.id.topic_detail_icon)
    private RoundedImageView avatarImage;
    @ViewInject(R.id.is_vip)
    private ImageView vipIcon;
    @ViewInject(R.id.icon_layout)
    private LinearLayout iconLayout;
    @ViewInject(R.id.title_layout)
    private LinearLayout titleLayout;
    @ViewInject(R.id.content_layout1)
    private RelativeLayout contentLayout;
    @ViewInject(R.id.label_layout)
    private LinearLayout labelLayout;
    @ViewInject(R.id.topic_detail_content)
    private ScrollView contentScroll;
    @ViewInject(R.id.topic_zan)
    private RelativeLayout zanLayout;
    @ViewInject(R.id.topic_detail_like)
    private ImageView likeButton;
    @ViewInject(R.id.send_comment_layout)
    private RelativeLayout sendCommentLayout;
    @ViewInject(R.id.topic_et_comment)
    private EmojiconEditText commentInput;
    @ViewInject(R.id.topic_detail_share)
    private LinearLayout shareLayout;
    @ViewInject(R.id.topic_detail_more)
    private LinearLayout moreLayout;
    @ViewInject(R.id.topic_detail_back)
    private TextView backButton;
    @ViewInject(R.id.show_img_topic_detail_nick)
    private EmojiconTextView nickText;
    @ViewInject(R.id.topic_detail_lev)
    private TextView levelText;
    @ViewInject(R.id.show_img_topic_detail_time)
    private TextView timeText;
    @ViewInject(R.id.topic_detail_location)
    private TextView locationText;
    @ViewInject(R.id.topic_detail_cmain)
    private EmojiconTextView contentText;
    @ViewInject(R.id.topic_detail_commentsum)
    private TextView commentCountText;
    @ViewInject(R.id.topic_detail_more_comment)
    private TextView moreCommentText;
    @ViewInject(R.id.topic_detail_att)
    private ImageView attentionButton;
    @ViewInject(R.id.topic_detail_images)
    private MyLinearLayoutForListView imagesList;
    @ViewInject(R.id.topic_detail_label)
    private MyLinearLayoutForHorizontalListView labelList;
    @ViewInject(R.id.topic_detail_comment)
    private MyLinearLayoutForListView commentList;
    @ViewInject(R.id.topic_detail_guesslike)
    private MyLinearLayoutForListView guessLikeList;
    /**
     * This field injects the same label_layout id as labelLayout. The detail response uses this
     * one to show or hide the tag row, and scrollToCommentSection measures the other.
     */
    @ViewInject(R.id.label_layout)
    private LinearLayout labelContainer;
    @ViewInject(R.id.view1)
    private View dividerTop;
    @ViewInject(R.id.guess_like_layout)
    private LinearLayout guessLikeLayout;
    @ViewInject(R.id.nomore_layout)
    private LinearLayout noMoreLayout;
    @ViewInject(R.id.view2)
    private View dividerBottom;
    @ViewInject(R.id.topic_detail_cmain_title)
    private TextView titleText;
    /**
     * This is the loading, failure, empty and network-error overlay. Its reload listener calls
     * loadData again.
     */
    @ViewInject(R.id.showimgtopicPointview)
    private PointDataView pointDataView;
    /**
     * This prefix is joined to the relative headurl and product picture paths that the topic
     * detail returns.
     */
    private String imageBaseUrl;
    /**
     * This stays null when the intent has no topicId extra. In that case loadData shows the
     * failure view and sends nothing.
     */
    String topicId;
    /**
     * When this is 1, the back button, the back key and a successful shield start MainActivity
     * before finishing. Any other value just finishes.
     */
    private int topicFrom;
    /**
     * This is null until the first successful detail response. Most click handlers, onStart cases
     * and success cases read its uid, tags or counts.
     */
    TopicDetail topicDetail;
    /**
     * Set when a comment's like view is clicked. onStart reads it for REQUEST_COMMENT_LIKE, and
     * onSuccess uses it to change that comment's praise fields. A second tap before the reply
     * arrives replaces it.
     */
    private ComComment selectedComment;
    private String selectedCommentId;
    /**
     * This is the like-count view of the clicked comment. Its current text is the base for the new
     * count shown after the reply.
     */
    private TextView selectedZanText;
    private String unusedLabel;
    private String unusedNote;
    private String unusedTag;
    private String unusedCaption;
    private TopicGridAdapter imageGridAdapter;
    private TopicLabelAdapter labelAdapter;
    private TopicCommentAdapter commentAdapter;
    private TopicGuessLikeAdapter guessLikeAdapter;
    /**
     * Each guess-like response replaces this list, and GuessLikeItemClickListener takes items from
     * it by position.
     */
    List<GuessLikeBean> guessLikeBeans;
    private ValueCallback<Uri> fileUploadCallback;
    Context hostContext;
    /**
     * This is a local record of followed and blacklisted users. It decides whether the follow
     * button sends follow or unfollow, and which follow icon the detail shows.
     */
    AttentionBlackDao attentionManager = new AttentionBlackDao();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_topic;
    }

    @Override
    protected void initData() {
        // The nested listeners and several parameter builders use this context.
        hostContext = this;
        bindCallbacks(this, this);
        imageBaseUrl = "http://res.community.example/";
        Intent intent = getIntent();
        if (intent != null) {
            topicId = intent.getStringExtra("topicId");
            // Without this extra, topicFrom stays 0, so leaving the page only finishes it.
            if (intent.hasExtra("topicFrom")) {
                topicFrom = intent.getIntExtra("topicFrom", 0);
            }
        }
    }

    @Override
    protected void initListener() {
        likeButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        moreCommentText.setOnClickListener(this);
        sendCommentLayout.setOnClickListener(this);
        nickText.setOnClickListener(this);
        // Tapping the overlay's reload runs loadData again, which repeats the missing-id check.
        pointDataView.setReLoadListener(new ReloadClickListener(this));
        labelList.setOnItemClickListener(new TagItemClickListener(this));
        // The comment box gets no focus (see onResume and onPause), so a tap reaches onClick and
        // opens SendContentActivity instead of the keyboard.
        commentInput.setOnClickListener(this);
        // Tapping a comment opens the composer as a reply to that comment.
        commentList.setOnItemClickListener(new CommentItemClickListener(this));
        guessLikeList.setOnItemClickListener(new GuessLikeItemClickListener(this));
    }

    @Override
    protected void loadData() {
        if (topicId != null) {
            pointDataView.showLoading();
            // The reply goes to onSuccess under REQUEST_DETAIL, which then chains the guess-like
            // request.
            request("http://api.community.example/new/cy/detail.do", REQUEST_DETAIL, false, 102, false);
        } else pointDataView.showFailure();

    }

    @Override
    public void onClick(View view) {

        // A tap that comes too soon after the last one is dropped with a toast. This applies to
        // every view here, the back button included.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }

        ActivityUtils.handleClick(mActivity);

        // The composer intent is built for every click, but only the send-comment layout and the
        // comment box start it. bundle_type 2 and the topic id go with it.
        Intent intent = new Intent(hostContext, SendContentActivity.class);
        intent.putExtra("bundle_type", 2);
        intent.putExtra("bundle_id", topicId);

        switch (view.getId()) {

            case R.id.topic_detail_back:
                // The soft keyboard is hidden before finishing, so it does not stay open over the
                // next screen.
                InputMethodManager localInputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
                if (localInputMethodManager.isActive()) {
                    localInputMethodManager.hideSoftInputFromWindow(
                            view.getApplicationWindowToken(), 0);
                }


                if (topicFrom == 1) {
                    Ex.Activity(mContext).startNew(MainActivity.class);
                }
                finish();
                break;
            case R.id.topic_detail_share:
                // No login check is made here. The reply needs topicDetail, and without it the
                // success branch only shows a toast.
                request("http://api.community.example/share/getShareContentNew.do", REQUEST_SHARE, false, 102, false);
                break;
            case R.id.topic_detail_like:
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                    return;
                }
                // The like is sent only once the detail is loaded, because onStart builds its
                // parameters from topicDetail.uid.
                if (topicDetail != null && topicId != null && topicDetail.uid != null) {
                    request("http://api.community.example/new/cy/praise/topic/new.do", REQUEST_TOPIC_LIKE, false, 102, false);
                }
                break;
            case R.id.topic_detail_more:
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                    return;
                }
                if (topicDetail != null) {
                    // Users cannot open the operation dialog on their own topic. Comparing uids
                    // blocks it with a toast.
                    if (KLApplication.getAdminUser().uid.equals(topicDetail.uid)) {
                        ToastUtils.show(mActivity, R.string.content_tip_not_oper_slef_question);
                        return;
                    }
                    // The dialog is a shared instance whose item clicks come back to this onClick.
                    // They are handled under the wod_tv_collection and wod_tv_join_list cases.
                    KLOperationDialog.getInstance(mActivity).show().setOnClickListener((View.OnClickListener) this);
                    // The collection item's label follows isCollected. The wod_tv_collection case
                    // later compares this same label to choose between adding and deleting the
                    // collection.
                    String collectionText = topicDetail.isCollected == 1
                            ? Ex.Android(mContext).string(R.string.layout_collection_cannel)
                            : Ex.Android(mContext).string(R.string.layout_collection);
                    KLOperationDialog.getInstance(mActivity).setItemTexts(null, null, collectionText, null);
                    if (topicDetail.ismaster == 2) {
                        KLOperationDialog.getInstance(mActivity).setItemsVisible(false, false, true, false);
                    } else {
                        KLOperationDialog.getInstance(mActivity).setItemsVisible(false, false, true, false);
                    }
                    // Admin users also see the dialog's admin items.
                    if (KLApplication.getAdminUser().mIsAdmin == 1) {
                        KLOperationDialog.getInstance(mActivity).setAdminVisible(true);
                    }
                }
                break;
            case R.id.topic_detail_icon:
                Bundle b1 = new Bundle();
                // Both the avatar and the nickname open the author's profile, keyed by the topic's
                // uid.
                b1.putString(MeDetailActivity.EXTRA_USER_ID, topicDetail.uid);
                Ex.Activity(mContext).startNew(MeDetailActivity.class, b1);
                break;
            case R.id.show_img_topic_detail_nick:
                Bundle b2 = new Bundle();
                b2.putString(MeDetailActivity.EXTRA_USER_ID, topicDetail.uid);
                Ex.Activity(mContext).startNew(MeDetailActivity.class, b2);
                break;
            case R.id.topic_detail_att:
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                    return;
                }
                // Users cannot follow themselves. Comparing the topic uid with the logged-in uid
                // stops the request.
                if (topicDetail != null && topicDetail.uid.equals(KLApplication.getAdminUser().uid)) {
                    ToastUtils.showText(mContext, "不能对自己操作！");
                    return;
                }
                if (topicDetail != null) {
                    // The choice depends only on the local record. The follow or unfollow reply
                    // updates that record, so the next tap flips.
                    if (attentionManager.isAttention(topicDetail.uid)) {
                        request("http://api.community.example/concern/delete.do", REQUEST_UNFOLLOW, false, 102, false);
                    } else {
                        request("http://api.community.example/concern/add.do", REQUEST_FOLLOW, false, 102, false);
                    }
                }
                break;
            case R.id.topic_detail_more_comment:
                Bundle b3 = new Bundle();
                b3.putString("topicId", topicId);
                // The full comment list page gets the topic id under the key "topicId".
                Ex.Activity(mActivity).start(ComCommentListActivity.class, b3);
                break;
            case R.id.send_comment_layout:
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                    return;
                }
                // The composer publishes the comment elsewhere. The new comment returns through
                // onCommunityComment.
                if (topicId != null) {
                    startActivity(intent);
                }
                break;
            case R.id.comment_tv_zan:
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                    return;
                }
                // The comment adapter is given this activity as its listener, so a comment's like
                // view lands here. Its tag carries the ComComment it belongs to.
                selectedComment = (ComComment) view.getTag();
                if (selectedComment != null) {
                    selectedCommentId = selectedComment._id;
                    // The tapped view is kept so the reply can rewrite its number without
                    // redrawing from the model first.
                    selectedZanText = (TextView) view;
                    LogUtils.log("参数", selectedComment._id + "," + selectedComment.uid);
                    request("http://api.community.example/new/cy/praise/comment/new.do", REQUEST_COMMENT_LIKE, false, 102, false);
                }
                break;
            case R.id.topic_et_comment:
                if (!KLApplication.isLogin()) {
                    KLApplication.goLogin(mActivity, TAG);
                    return;
                }
                if (topicId != null) {
                    startActivity(intent);
                }
                break;
            // Both retry views in the failure overlay repeat the detail request. They pass true as
            // the last argument, unlike loadData.
            case R.id.pub_tv_load_not:
                request("http://api.community.example/new/cy/detail.do", REQUEST_DETAIL, false, 102, true);
                break;
            case R.id.pub_rl_wifi_not:
                request("http://api.community.example/new/cy/detail.do", REQUEST_DETAIL, false, 102, true);
                break;
            case R.id.wod_tv_collection:
                if (topicId != null) {
                    // Comparing against the "collect" label means that text adds the collection
                    // and any other text deletes it. This works because the dialog label was set
                    // from isCollected.
                    if (((TextView) view).getText().toString().equals(Ex.Android(mContext).string(R.string.layout_collection))) {
                        request("http://api.community.example/collection/add.do", REQUEST_COLLECT, false, 102, false);
                    } else {
                        request("http://api.community.example/collection/delete.do", REQUEST_UNCOLLECT, false, 102, false);
                    }
                }
                break;
            case R.id.wod_tv_join_list:
                if (topicDetail.uid != null) {
                    request("http://api.community.example/new/cy/black.do", REQUEST_BLACKLIST, false, 103, false);
                }
                break;
        }
    }

    @Override
    protected String[] getReceiverActions() {
        // No broadcast actions are registered, so onReceiver has nothing to handle.
        return null;
    }

    @Override
    protected void onHandleMessage(int what, Message message) {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Focus is turned off whenever the page resumes or pauses, so the comment box only ever
        // acts as a button.
        commentInput.setFocusable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        commentInput.setFocusable(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> params;
        // Each request code gets its own parameter map. Most cases read topicDetail or
        // selectedComment, so they rely on those having been set before request was called.
        switch (what) {
            case REQUEST_DETAIL:
                params = MgrNet.getCommunityNet().buildUserTopicParams(hostContext, topicId);
                break;
            case REQUEST_COMMENT_LIKE:
                params = MgrNet.getCommunityNet().buildCommentLikeParams(hostContext, selectedComment._id, selectedComment.uid);
                break;
            case REQUEST_NET_OPER:
                params = MgrNet.getUserNet().buildTopicTargetParams(mContext, topicDetail.uid, topicId);
                break;
            case REQUEST_SHARE:
                params = MgrNet.getKLAppNet().buildBareParams(mContext);
                break;
            case REQUEST_TOPIC_LIKE:
                params = MgrNet.getCommunityNet().buildTopicLikeParams(hostContext, topicId, topicDetail.uid);
                break;
            case REQUEST_COLLECT:
                params = MgrNet.getUserNet().buildCollectionParams(mContext, topicId, 1);
                break;
            case REQUEST_SHIELD:
                params = MgrNet.getQuestionNet().buildTopicOnlyParams(mContext, topicId);
                break;
            case REQUEST_UNCOLLECT:
                params = MgrNet.getUserNet().buildCollectionDeleteParams(mContext, topicId);
                break;
            case REQUEST_BLACKLIST:
                params = MgrNet.getUserNet().buildBlackParams(mContext, topicDetail.uid);
                break;
            case REQUEST_GUESS_LIKE:
                // The guess-like lookup uses the topic's first tag, or an empty tag when there is
                // none, together with the topic id to exclude.
                if (topicDetail.tags.size() == 0) {
                    params = MgrNet.getCommunityNet().buildTagTopicParams(mContext, "", topicId);
                } else {
                    params = MgrNet.getCommunityNet().buildTagTopicParams(mContext, topicDetail.tags.get(0), topicId);
                }
                break;
            case REQUEST_FOLLOW:
                params = MgrNet.getCommunityNet().buildConcernParams(hostContext, topicDetail.uid);
                break;
            case REQUEST_UNFOLLOW:
                params = MgrNet.getUserNet().buildConcernCheckParams(mContext, topicDetail.uid);
                break;
            // Codes with no case here return null parameters.
            default:
                params = null;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFinish) {
        NetShareList shareList;
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // The overlay is hidden before any check, so even an empty or failed reply removes the
        // loading state.
        pointDataView.hide();
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        // The reply is parsed into a Result envelope, and status 0 means success. Any other status
        // shows the server's message as a toast.
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(mActivity, net.message);
            }

            // Only a failed detail request switches to the failure view. Other failed actions just
            // show the toast.
            if (what == REQUEST_DETAIL) {
                if (net == null || net.status != 0) {
                    pointDataView.showFailure();
                }
            }

        } else {
            switch (what) {
                case REQUEST_DETAIL:
                    Gson gson = new Gson();
                    // net.data is turned back into JSON and parsed as TopicDetail, because the
                    // envelope does not give it a fixed type.
                    topicDetail = Ex.T().getString2Cls(
                            gson.toJson(net.data), TopicDetail.class);
                    if (topicDetail != null) {
                        // The guess-like list is requested as soon as the detail parses. This is
                        // safe because onStart for REQUEST_GUESS_LIKE reads topicDetail.tags.
                        request("http://api.community.example/new/cy/getGuessList.do", REQUEST_GUESS_LIKE, false, 103, false);
                        // The stored avatar path is relative. It is joined to imageBaseUrl and
                        // then passed through ImageUrlHelper to build the final URL.
                        String url_str = imageBaseUrl + topicDetail.headurl;
                        String url = ImageUrlHelper.getInstance().buildUrl(url_str);
                        try {
                            com.bumptech.glide.m.c(mContext)
                                    .a(url).d(R.drawable.avatar_shequ_default_headimg).j(R.drawable.avatar_shequ_default_headimg).f()
                                    .g()
                                    .a(avatarImage);


                        } catch (Exception e) {
                        }
                        //点赞
                        if (topicDetail.isPraise == 0) {
                            likeButton.setImageResource(R.drawable.icon_shequ_praise);
                        } else {
                            likeButton.setImageResource(R.drawable.icon_shequ_praise_cur);
                        }


                        nickText.setText(topicDetail.nickname);
                        // createTime is in seconds and the formatter takes milliseconds. For
                        // example, 60 becomes 60000.
                        timeText.setText(TimeFormatter.getInstance().formatTime(topicDetail.createTime * 1000L));
                        locationText.setText(topicDetail.location);
                        contentText.setText(topicDetail.content);

                        // The title view is made visible only for a non-empty title. Otherwise it
                        // keeps its layout visibility.
                        if (!"".equals(topicDetail.title)) {
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText(topicDetail.title);
                        }

                        KLApplication.showLevel(levelText, topicDetail.level);

                        commentCountText.setText("全部" + topicDetail.commentCount + "条评论");

                        if (topicDetail.ismaster == 0) {
                            vipIcon.setVisibility(View.GONE);
                        } else {
                            vipIcon.setVisibility(View.VISIBLE);
                        }

                        if (attentionManager.isAttention(topicDetail.uid)) {
                            attentionButton.setImageResource(R.drawable.btn_shequ_attent);
                        } else {
                            attentionButton.setImageResource(R.drawable.btn_shequ_unattent);
                        }

                        // The "no more" footer shows only when there are no comments and no tags.
                        if (topicDetail.commentCount == 0 && topicDetail.tags.size() == 0) {
                            noMoreLayout.setVisibility(View.VISIBLE);
                        } else {
                            noMoreLayout.setVisibility(View.GONE);
                        }

                        // The "more comments" link appears only when at least 10 comments came
                        // back. With 9 or fewer, all of them are already shown.
                        if (topicDetail.commentList.size() < 10) {
                            moreCommentText.setVisibility(View.GONE);
                        } else {
                            moreCommentText.setVisibility(View.VISIBLE);
                        }

                        // A count of 0 shows nothing, and 1 to 9999 shows the number. Larger
                        // counts show whole tens of thousands with "w": 25300 becomes "2w".
                        if (topicDetail.praise == 0) {
                            likeCountText.setText("");
                        } else if (topicDetail.praise > 0 && topicDetail.praise <= 9999) {
                            likeCountText.setText((int) topicDetail.praise + "");
                        } else {
                            int tenThousands = (int) topicDetail.praise / 10000;
                            likeCountText.setText(tenThousands + "w");
                        }

                        if (topicDetail.products != null) {
                            // Adapters are created on the first detail response. Later responses
                            // only notify the existing adapter.
                            if (imageGridAdapter == null) {
                                imageGridAdapter = new TopicGridAdapter(this, topicDetail.products);
                                imagesList.setAdapter(imageGridAdapter);
                            } else {
                                imageGridAdapter.notifyDataSetChanged();
                            }
                        }

                        // With no tags, both the tag row and the divider above it are hidden.
                        if (topicDetail.tags.size() == 0) {
                            labelContainer.setVisibility(View.GONE);
                            dividerTop.setVisibility(View.GONE);
                        } else {
                            labelContainer.setVisibility(View.VISIBLE);
                            dividerTop.setVisibility(View.VISIBLE);
                            if (labelAdapter == null) {
                                labelAdapter = new TopicLabelAdapter(hostContext, topicDetail.tags);
                                labelList.setAdapter(labelAdapter);
                            } else {
                                labelAdapter.notifyDataSetChanged();
                            }
                        }
                        //对推荐评论区等的点赞
                        if (commentAdapter == null) {
                            commentAdapter = new TopicCommentAdapter(hostContext, topicDetail.commentList, 0);
                            // Passing this activity lets comment like taps reach the
                            // comment_tv_zan case.
                            commentAdapter.setItemClickListener(this);
                            commentList.setAdapter(commentAdapter);
                        } else {
                            commentAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A successful envelope whose data does not parse shows the empty view.
                        pointDataView.showEmpty();
                    }
                    break;
                case REQUEST_COMMENT_LIKE:
                    Gson userGson = new Gson();
                    ZanBean bean = Ex.T().getString2Cls(userGson.toJson(net.data), ZanBean.class);
                    int count;
                    // A ZanBean type of 1 means a like was added. Any other type means it was
                    // removed.
                    if (bean.type == 1) {
                        // +1
                        count = Ex.String().isEmpty(selectedZanText.getText().toString()) ? 1 : Integer.valueOf(selectedZanText.getText().toString()) + 1;
                        // The comment model is changed as well, so notifyDataSetChanged redraws
                        // the same count and like state.
                        selectedComment.praise++;
                        selectedComment.isPraise = 1;
                        ToastUtils.showText(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success) + " +1");
                    } else {
                        // -1
                        count = Ex.String().isEmpty(selectedZanText.getText().toString()) ? 1 : Integer.valueOf(selectedZanText.getText().toString()) - 1;
                        selectedComment.praise--;
                        selectedComment.isPraise = 0;
                        ToastUtils.showText(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success) + " -1");
                    }
                    selectedZanText.setText(count + "");

                    commentAdapter.notifyDataSetChanged();

                    break;
                case REQUEST_TOPIC_LIKE:
                    Gson userGsons = new Gson();
                    ZanBean beans = Ex.T().getString2Cls(userGsons.toJson(net.data), ZanBean.class);
                    // A topic like changes topicDetail.praise by one and swaps the like icon to
                    // match.
                    if (beans.type == 1) { //点赞
                        ToastUtils.showText(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success) + " +1");
                        topicDetail.praise++;
                        likeButton.setImageResource(R.drawable.icon_shequ_praise_cur);
                    } else {
                        ToastUtils.showText(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success) + " -1");
                        topicDetail.praise--;
                        likeButton.setImageResource(R.drawable.icon_shequ_praise);
                    }
                    // Unlike the detail rendering, 0 is shown here as "0". Counts above 9999 are
                    // shown in tens of thousands, as before.
                    if (topicDetail.praise <= 9999) {
                        likeCountText.setText((int) topicDetail.praise + "");
                    } else {
                        int tenThousands = (int) topicDetail.praise / 10000;
                        likeCountText.setText(tenThousands + "w");
                    }
                    break;
                case REQUEST_NET_OPER:
                    Gson gsonnet = new Gson();
                    NetOperMgr mgr = Ex.T().getString2Cls(gsonnet.toJson(net.data), NetOperMgr.class);
                    if (mgr == null) {
                    }
                    break;
                case REQUEST_SHARE:

                    Gson shareGson = new Gson();
                    shareList = Ex.T().getString2Cls(shareGson.toJson(net.data), NetShareList.class);
                    if (shareList == null || topicDetail == null) {
                        ToastUtils.showText(mContext, "未能获取分享内容，请稍后再试！");
                    } else {
                        NetShare share = shareList.community;
                        share.dealNull();
                        // The "[id]" placeholder in the share link is replaced with this topic's
                        // id.
                        share.url2 = share.url2.replace("[id]", topicId);

                        // The default share picture is replaced by the first product image when
                        // that image has a non-empty path.
                        String mainpic = share.pic;
                        if (topicDetail.products != null && topicDetail.products.size() != 0 ) {
                            if (topicDetail.products.get(0).pic != null && topicDetail.products.get(0).pic.length() != 0) {
                                mainpic = imageBaseUrl + topicDetail.products.get(0).pic;
                            }
                        }
                        // A titled topic is shared with its title and mode 2. An untitled one is
                        // shared with an empty title and mode 3.
                        if (!topicDetail.title.isEmpty()) {
                            ShareUMeng.getInstance().shareAll(mActivity, topicDetail.title,topicDetail.content,  mainpic, share.url2, 2);
                        } else {
                            ShareUMeng.getInstance().shareAll(mActivity, "", topicDetail.content, mainpic, share.url2, 3);
                        }

                    }
                    break;
                case REQUEST_COLLECT:
                    ToastUtils.show(mActivity, R.string.content_tip_collection_success);
                    // Storing the new state flips the dialog label on its next opening, so the
                    // next tap deletes the collection.
                    topicDetail.isCollected = 1;
                    KLOperationDialog.getInstance(mActivity).dismiss();

                    Bundle bundlemMessage = new Bundle();
                    bundlemMessage.putString(FragmentMeCollection.EXTRA_ID, topicId);
                    bundlemMessage.putInt(FragmentMeCollection.EXTRA_TYPE,
                            2);
                    bundlemMessage.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION,
                            3);
                    // The collection screen is told by broadcast, with the topic id and the type
                    // and collection codes in the bundle.
                    Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION, bundlemMessage);
                    break;
                case REQUEST_UNCOLLECT:
                    ToastUtils.show(mActivity, R.string.content_tip_collection_cannel_success);
                    topicDetail.isCollected = 0;
                    KLOperationDialog.getInstance(mActivity).dismiss();

                    Bundle bundleMessage = new Bundle();
                    bundleMessage.putString(FragmentMeCollection.EXTRA_ID, topicId);
                    bundleMessage.putInt(FragmentMeCollection.EXTRA_TYPE,
                            2);
                    bundleMessage.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION,
                            4);
                    Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION, bundleMessage);
                    break;
                case REQUEST_BLACKLIST:
                    ToastUtils.show(mActivity, R.string.content_tip_join_black_list_success);
                    // The blacklist change is posted on the bus and recorded locally with the
                    // author's profile fields.
                    BusUtils.post(new BlacklistUpdateEvent(""));
                    attentionManager.saveBlack(topicDetail.uid, topicDetail.level, topicDetail.nickname, topicDetail.headurl, topicDetail.ismaster);
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                case REQUEST_SHIELD:
                    ToastUtils.show(mActivity, R.string.content_tip_cshielding_success);
                    KLOperationDialog.getInstance(mActivity).dismiss();

                    BusUtils.post(new ShieldTopicEvent(topicId));
                    if (topicFrom == 1) {
                        Ex.Activity(mContext).startNew(MainActivity.class);
                    }
                    finish();
                    break;
                case REQUEST_GUESS_LIKE:
                    Gson groupGson = new Gson();
                    // The whole list is replaced. An empty or unparsable list hides the section.
                    guessLikeBeans = Ex.T().getString2List(
                            groupGson.toJson(net.data), GuessLikeBean.class);
                    if (guessLikeBeans == null || guessLikeBeans.size() == 0) {
                        guessLikeLayout.setVisibility(View.GONE);
                    } else {
                        guessLikeLayout.setVisibility(View.VISIBLE);

                        if (guessLikeAdapter == null) {
                            guessLikeAdapter = new TopicGuessLikeAdapter(mContext, guessLikeBeans);
                            guessLikeList.setAdapter(guessLikeAdapter);
                        } else {
                            guessLikeAdapter.notifyDataSetChanged();
                        }
                    }


                    break;
                case REQUEST_FOLLOW:
                    // After a follow, the local record, the button icon and a broadcast carrying
                    // the author's uid are all updated. Unfollow does the same in reverse.
                    attentionManager.saveAttention(topicDetail.uid, topicDetail.level, topicDetail.nickname, topicDetail.headurl, topicDetail.ismaster);
                    attentionButton.setImageResource(R.drawable.btn_shequ_attent);
                    Intent intentFollow = new Intent();
                    intentFollow.putExtra("intent_attention", topicDetail.uid);
                    intentFollow.setAction("intent_attention_extra");
                    mActivity.sendBroadcast(intentFollow);
                    break;
                case REQUEST_UNFOLLOW:
                    attentionManager.deleteAttention(topicDetail.uid);
                    attentionButton.setImageResource(R.drawable.btn_shequ_unattent);

                    Intent intentUnFollow = new Intent();
                    intentUnFollow.putExtra("intent_attention", topicDetail.uid);
                    intentUnFollow.setAction("intent_attention_extra");
                    mActivity.sendBroadcast(intentUnFollow);
                    break;

            }

        }
    }

    @Override
    public void onSuccess(int what, InputStream is,
                          HashMap<String, String> inputMap, boolean isFinish) {

    }

    @Override
    public void onError(int what, int code, String error) {
        // Every network error shows a toast. Only the detail request also switches the overlay to
        // the network-error state.
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
        switch (what) {
            case REQUEST_DETAIL:
                pointDataView.showNetError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than REQUEST_ACTIVITY_RESULT is passed to the share SDK, so share
        // callbacks can finish.
        if (requestCode != REQUEST_ACTIVITY_RESULT) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onCommunityComment(CommunityCommentEvent event) {
        // Events for another topic, or events that arrive before the detail and comment adapter
        // exist, are ignored.
        if (event.comment == null) return;
        if (topicId == null || topicDetail == null || commentAdapter == null || !topicId.equals(event.topicId)) return;
        // The pre-increment stores the new count first. A topic with 7 comments shows 8.
        int sumComment = ++topicDetail.commentCount;
        commentCountText.setText("全部" + sumComment + "条评论");
        CommentBean commentBean = event.comment;
        ComComment comment = new ComComment();
        comment._id = commentBean.id;
        comment.uid = commentBean.uid;
        comment.nickname = commentBean.nickname;
        comment.parentNickname = event.parentNickname;
        comment.location = event.location;
        // The avatar comes from the logged-in user, because the event does not carry one.
        comment.headurl = KLApplication.getAdminUser().userInfo.head_img_url;
        // The time is stored in seconds, matching the server values that the detail view
        // multiplies by 1000.
        comment.createTime = System.currentTimeMillis() / 1000;
        comment.content = commentBean.content;
        // A reply gets a non-empty parentId and a top-level comment an empty one. Only that
        // distinction is set here.
        if (comment.parentNickname.equals("")) {
            comment.parentId = "";
        } else {
            comment.parentId = "xxx";
        }
        commentAdapter.addComment(comment);
        commentAdapter.notifyDataSetChanged();
        scrollToCommentSection();
    }

    public void scrollToCommentSection() {
        // The comment list starts below these four sections. The offset is their measured heights
        // plus 50 pixels, for example 120 + 60 + 400 + 80 + 50 = 710.
        int topHeight = iconLayout.getMeasuredHeight();
        int titleHeight = titleLayout.getMeasuredHeight();
        int contentHeight = contentLayout.getMeasuredHeight();
        int labelHeight = labelLayout.getMeasuredHeight();

        int offset = topHeight + titleHeight + contentHeight + labelHeight + 50;
        contentScroll.scrollTo(0, offset);
    }

    @Override
    public void onBackPressed() {
        // The back key follows the same rule as the back button: it starts MainActivity first when
        // topicFrom is 1.
        if (topicFrom == 1) {
            Ex.Activity(mContext).startNew(MainActivity.class);
        }
        finish();
    }

    @Override
    protected String getPageName() {
        return "tweetDetail";
    }

    /**
     * The nested listeners are static and hold the activity explicitly. Each one reads the
     * activity's current fields when it fires.
     */
    static class ReloadClickListener implements View.OnClickListener {
        final DetailTopicActivity activity;

        ReloadClickListener(DetailTopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.loadData();
        }
    }

    static class TagItemClickListener implements MyLinearLayoutForHorizontalListView.OnItemClickListener {
        final DetailTopicActivity activity;

        TagItemClickListener(DetailTopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View view, int position) {
            Bundle mBundle = new Bundle();
            // Tapping a tag opens the announcement page filtered by that tag name, with mode 2.
            mBundle.putString("extra_intent_tagname", activity.topicDetail.tags.get(position));
            mBundle.putInt("extra_intent_tag", 2);
            Ex.Activity(activity.mContext).startNew(OfficialAnnouncementActivity.class, mBundle);
        }
    }

    static class CommentItemClickListener implements MyLinearLayoutForListView.OnItemClickListener {
        final DetailTopicActivity activity;

        CommentItemClickListener(DetailTopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View view, int position) {
            if (!KLApplication.isLogin()) {
                KLApplication.goLogin(activity.mActivity, KLBaseSwipeBackActivity.TAG);
                return;
            }
            Intent intent = new Intent(activity.hostContext, SendContentActivity.class);
            intent.putExtra("bundle_type", 2);
            intent.putExtra("bundle_id", activity.topicId);
            // The reply intent adds the tapped comment's id, uid and nickname to the same type and
            // topic extras the composer normally gets.
            intent.putExtra("bundle_parent_comment_id", activity.topicDetail.commentList.get(position)._id);
            intent.putExtra("bundle_parent_comment_uid", activity.topicDetail.commentList.get(position).uid);
            intent.putExtra("bundle_parent_comment_nickname", activity.topicDetail.commentList.get(position).nickname);
            activity.startActivity(intent);
        }
    }

    static class GuessLikeItemClickListener implements MyLinearLayoutForListView.OnItemClickListener {
        final DetailTopicActivity activity;

        GuessLikeItemClickListener(DetailTopicActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View view, int position) {
            GuessLikeBean guessLikeBean = activity.guessLikeBeans.get(position);
            Intent intent;
            // A guess-like item of type 3 opens the image detail page. Any other type opens
            // another topic detail for that id.
            if (guessLikeBean.type == 3) {
                intent = new Intent(activity.mContext, ShowImgDetailActivity.class);
                intent.putExtra(DetailShowImageActivity.EXTRA_ID, guessLikeBean.id);
            } else {
                intent = new Intent(activity.mContext, DetailTopicActivity.class);
                intent.putExtra(DetailTopicActivity.EXTRA_TOPIC_ID, guessLikeBean.id);
            }
            activity.startActivity(intent);
        }
    }
}
