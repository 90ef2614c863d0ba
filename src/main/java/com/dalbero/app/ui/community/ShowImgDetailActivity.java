/*
 * Shows one picture topic as a list: a header with the author, title, text, images and tags sits
 * above rows of picture replies, and the screen also offers like, share, follow, collect,
 * blacklist and shield actions. loadData sends the detail request and the first newest-comments
 * request. Each request goes through requestNet with an integer code: onStart builds its
 * parameters from shared fields (topicId, targetUid, targetCommentId, cursor, page), and onSuccess
 * and onError branch on the same code. Click handlers store those fields just before requesting,
 * so onStart reads whatever the latest click left there. For replies, showComments collects each
 * page into comments, and buildShowImgList pairs them into two-column rows held in showImgList,
 * which is the list commentAdapter displays.
 */
package com.dalbero.app.ui.community;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.event.CommentZanEvent;
import com.dalbero.app.event.ShieldTopicEvent;
import com.dalbero.app.event.TopicRefreshEvent;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.ComProducts;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.ShowImgAdapter;
import com.dalbero.app.ui.community.adapter.ShowImgGridViewAdapter;
import com.dalbero.app.ui.community.adapter.TopicLabelAdapter;
import com.dalbero.app.ui.community.bean.ProductBean;
import com.dalbero.app.ui.community.bean.SerializableMap;
import com.dalbero.app.ui.community.bean.ShowImgComComment;
import com.dalbero.app.ui.community.bean.ShowImgComCommentList;
import com.dalbero.app.ui.community.bean.ShowImgData;
import com.dalbero.app.ui.community.bean.ShowImgTopicDetail;
import com.dalbero.app.ui.community.bean.ZanBean;
import com.dalbero.app.ui.me.FragmentMeCollection;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.pub.DetailImageActivity;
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
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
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

import org.kymjs.kjframe.b_2;

/**
 * 图解详情界面
 */
public class ShowImgDetailActivity extends KLBaseActivity implements View.OnClickListener, ExNetIble,
        ExReceiverIble, IXListViewLoadMore, IXListViewRefreshListener {
    /**
     * Request codes passed to requestNet and handed back to onStart, onSuccess and onError; each
     * code picks both the parameter map and the response branch, so the thirteen codes (including
     * REQ_QUESTION_SHARE below) must stay distinct.
     */
    private static final int REQ_TOPIC_DETAIL = 1;
    private static final int REQ_HOT_COMMENTS = 2;
    private static final int REQ_NEW_COMMENTS = 3;
    private static final int REQ_COMMENT_ZAN = 5;
    private static final int REQ_FOLLOW_ADD = 4;
    private static final int REQ_FOLLOW_CANCEL = 6;
    private static final int REQ_TOPIC_ZAN = 7;
    private static final int REQ_MORE_CHECK = 9;
    private static final int REQ_COLLECT_ADD = 10;
    private static final int REQ_COLLECT_DELETE = 11;
    private static final int REQ_BLACK_LIST = 12;
    private static final int REQ_SHIELD = 13;


    public static final String INTENT_ZAN = "intent_zan";
    public static final String INTENT_ZAN_EXTRA_FLAG = "intent_zan_extra_flag";
    public static final String INTENT_ZAN_EXTRA = "intent_zan_extra";

    /**
     * Renders showImgList; each item is one row holding a left reply and, when one was paired, a
     * right reply.
     */
    private ShowImgAdapter commentAdapter;
    private ShowImgGridViewAdapter gridAdapter;
    @ViewInject(R.id.show_img_listview)
    private XListView listView;
    @ViewInject(R.id.topic_detail_like)
    private ImageView likeIcon;
    @ViewInject(R.id.topic_detail_likenum)
    private TextView likeCount;
    @ViewInject(R.id.topic_detail_share)
    private LinearLayout shareButton;
    @ViewInject(R.id.topic_detail_more)
    private LinearLayout moreButton;
    @ViewInject(R.id.showimg_topic_detail_back)
    private TextView backButton;
    @ViewInject(R.id.showimgPointview)
    private PointDataView pointView;
    private List dataList;
    /**
     * The list given to ShowImgAdapter's constructor; after initView it is only cleared and
     * refilled, never reassigned.
     */
    List<ShowImgData> showImgList;
    /**
     * Starts as the empty list given to gridAdapter; a detail response replaces it with
     * topicDetail.pics and appends those paths to the adapter.
     */
    List<String> imageUrls;
    private TopicLabelAdapter labelAdapter;
    /**
     * Topic like count kept on the screen and moved by one on each like-toggle response instead of
     * being fetched again.
     */
    int likeNum;
    /**
     * Row index of the last tapped like or picture; the REQ_COMMENT_ZAN response updates the row
     * at this index, so a second tap before the response changes which row is updated.
     */
    int position;
    String shareText = "";
    /**
     * Active sort tab; onLoadMore and onRefresh use it to choose between REQ_NEW_COMMENTS and
     * REQ_HOT_COMMENTS.
     */
    boolean isNewest = true;
    /**
     * Which half of the row at position was liked: 0 for left, 1 for right; read when the
     * REQ_COMMENT_ZAN response arrives.
     */
    int zanSide;
    /**
     * Tap guard for the profile and reply-detail openings; it is cleared and set again within the
     * same handler call.
     */
    boolean clickEnabled = true;
    /**
     * Paging state sent with every comment request; a fresh load resets it to 1 and "0", and
     * showComments advances it after each non-empty page.
     */
    int page = 1;
    private LayoutInflater inflater;
    /**
     * Every reply received across pages; buildShowImgList rebuilds all rows from it on each page.
     */
    List<ShowImgComComment> comments;
    private String cursor = "0";
    /**
     * Topic id from the launching Intent; it stays "" when the extra is absent and is still sent
     * in that case.
     */
    String topicId = "";
    String userId = "";
    String commentId = "";
    String pageFlag = "1";
    /**
     * Parsed topic detail; null until REQ_TOPIC_DETAIL succeeds, and the more, like and profile
     * taps check for null before using it.
     */
    ShowImgTopicDetail topicDetail;
    String shareContent;
    /**
     * True when the next comment response must replace the rows (tab switch, pull refresh, refresh
     * event), false when it must add to them (load more).
     */
    private boolean isRefreshing = true;
    private DisplayMetrics displayMetrics;
    String nickname;
    /**
     * Comment id and user id for the pending like or follow request; set by the tap handler so
     * onStart can read them.
     */
    String targetCommentId;
    String targetUid;
    RoundedImageView headIcon;
    TextView nicknameText;
    TextView iconText;
    TextView timeText;
    TextView locationText;
    ImageView followIcon;
    TextView titleText;
    TextView peopleCountText;
    TextView contentText;
    TextView goShowImgButton;
    TextView hotTab;
    TextView hotLine;
    TextView newTab;
    TextView newLine;
    ImageView masterIcon;
    LinearLayout bottomBar;
    MyLinearLayoutForListView imageGrid;
    MyLinearLayoutForHorizontalListView labelList;
    LinearLayout labelContainer;
    private final int REQ_QUESTION_SHARE = 8;
    /**
     * Comma-joined topic image paths handed to DetailImageActivity.
     */
    String imageUrlJoined;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_img_detail;
    }

    @Override
    protected void initData() {
        // Registers this activity for network callbacks and broadcasts before any request is sent.
        registerNetAndReceiver(this, this);
        Intent intent = getIntent();
        if (intent != null) {
            // Without this extra, topicId keeps its empty default.
            if (intent.hasExtra(DetailShowImageActivity.EXTRA_ID)) {
                topicId = intent.getStringExtra(DetailShowImageActivity.EXTRA_ID);
            }
        }
    }

    @Override
    protected void initView() {
        // The header is inflated without a parent and added as a list header so it scrolls with
        // the replies; bindHeaderViews must run first because imageGrid, labelList and the tab
        // views are looked up there.
        View view = LayoutInflater.from(this).inflate(R.layout.show_img_head, null);
        inflater = LayoutInflater.from(this);
        bindHeaderViews(view);
        listView.addHeaderView(view);
        // Enables both gestures with this activity as the listener, so they call back into
        // onLoadMore and onRefresh.
        listView.setPullLoadEnable(this);
        listView.setPullRefreshEnable(this);
        showImgList = new ArrayList<>();
        commentAdapter = new ShowImgAdapter(mContext, showImgList);
        listView.setAdapter(commentAdapter);
        // Row views report taps to onClick with this activity as their listener; the row index
        // travels in each view's tag.
        commentAdapter.setClickListener(this);
        imageUrls = new ArrayList<>();
        gridAdapter = new ShowImgGridViewAdapter(imageUrls, mContext);
        imageGrid.setAdapter(gridAdapter);
        gridAdapter.setItemClickListener(this);
        // The reload action on the error view repeats the whole first load, both detail and
        // comments.
        pointView.setReLoadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        backButton.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // A tag tap opens OfficialAnnouncementActivity with the tag name and type 2; labelList
        // only gets an adapter after topicDetail has loaded.
        labelList.setOnItemClickListener(new MyLinearLayoutForHorizontalListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_intent_tagname", topicDetail.tags.get(position));
                bundle.putInt("extra_intent_tag", 2);
                Ex.Activity(mContext).startNew(OfficialAnnouncementActivity.class, bundle);
            }
        });

    }

    @Override
    protected void loadData() {
        // Both requests are sent at once and do not wait for each other; the first success hides
        // the loading view.
        pointView.showLoading();
        requestNet("http://api.example/new/cy/detail.do", REQ_TOPIC_DETAIL, false, 102, false);
        requestNet("http://api.example/new/cy/getCommentsByShowPic.do", REQ_NEW_COMMENTS, false, 102, false);

    }

    @Override
    protected void handleMessage(int what, Message msg) {
        super.handleMessage(what, msg);
    }

    @Override
    public void onClick(View v) {
        // The fast-click check covers every tap, including back; a rejected tap only shows a
        // toast.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
        } else
            switch (v.getId()) {
                case R.id.showimg_topic_detail_back:
                    finish();
                    break;
                case R.id.topic_detail_share:
                    requestNet("http://api.example/share/getShareContentNew.do", REQ_QUESTION_SHARE, false, 102, false);
                    break;
                case R.id.topic_detail_more:
                    // The more menu needs a login and a loaded topic and is refused on one's own
                    // topic; the check request fetches follow and collect state for the dialog.
                    if (KLApplication.isLoggedIn()) {
                        if (topicDetail != null) {
                            if (!KLApplication.getAdminUser().uid.equals(topicDetail.uid)) {
                                requestNet("http://api.example/cy/check.do", REQ_MORE_CHECK, false, 103, false);
                            } else {
                                ToastUtils.show(mActivity, R.string.content_tip_not_oper_slef_question);
                            }
                        }
                    } else {
                        KLApplication.startLogin(mActivity, TAG);
                    }
                    break;
                case R.id.topic_detail_like:
                    if (KLApplication.isLoggedIn()) {
                        if (topicDetail != null && topicDetail.uid != null) {
                            // onStart for REQ_TOPIC_ZAN reads topicDetail.uid and topicId
                            // directly, and the uid null check here keeps that read valid.
                            targetUid = topicDetail.uid;
                            targetCommentId = topicId;
                            requestNet("http://api.example/new/cy/praise/topic/new.do", REQ_TOPIC_ZAN, false, 102, false);
                        }
                    } else {
                        KLApplication.startLogin(mActivity, TAG);
                    }
                    break;
                case R.id.show_topic_detail_follow:
                    if (KLApplication.isLoggedIn()) {
                        // The topic is read back from followIcon's tag, set when the detail
                        // loaded; the local follow cache decides between add and cancel.
                        topicDetail = (ShowImgTopicDetail) followIcon.getTag();
                        targetUid = topicDetail.uid;
                        if (AttentionBlackDao.isAttention(targetUid)) {
                            requestNet("http://api.example/concern/delete.do", REQ_FOLLOW_CANCEL, false, 102, true);
                        } else {
                            requestNet("http://api.example/concern/add.do", REQ_FOLLOW_ADD, false, 102, true);
                        }
                    } else {
                        KLApplication.startLogin(mActivity, TAG);
                    }
                    break;
                case R.id.show_img_headicon:
                case R.id.show_img_topic_detail_nickname:
                    // Author avatar and nickname both open the author's profile once the topic uid
                    // is known.
                    if (clickEnabled) {
                        clickEnabled = false;
                        if (topicDetail != null && topicDetail.uid != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString(MeDetailActivity.EXTRA_USER_ID, topicDetail.uid);
                            Ex.Activity(mContext).startNew(MeDetailActivity.class, bundle);
                        }
                        clickEnabled = true;
                    }
                    break;
                case R.id.show_img_but:
                // Both the header button and the bottom bar open SendContentActivity to post a
                // picture reply to this topic.
                case R.id.action_go_showimg: {
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_id", topicId);
                    bundle.putInt("bundle_type", SendContentActivity.TYPE_SHOW_IMAGE);
                    Ex.Activity(mContext).startNew(SendContentActivity.class, bundle);
                    break;
                }
                case R.id.show_img_newbest:
                    // Switching to newest resets paging and sets isRefreshing so the response
                    // replaces the rows; the tab colours are applied again when the response
                    // arrives.
                    isRefreshing = true;
                    isNewest = true;
                    cursor = "0";
                    page = 1;
                    hotTab.setTextColor(Color.parseColor("#363636"));
                    newTab.setTextColor(Color.parseColor("#ff759f"));
                    newLine.setVisibility(View.VISIBLE);
                    hotLine.setVisibility(View.GONE);
                    requestNet("http://api.example/new/cy/getCommentsByShowPic.do", REQ_NEW_COMMENTS, false, 102, false);
                    break;
                case R.id.show_img_hotbest:
                    // Same reset as the newest tab, but the request code selects sort type 2 in
                    // onStart.
                    isRefreshing = true;
                    isNewest = false;
                    newTab.setTextColor(Color.parseColor("#363636"));
                    hotTab.setTextColor(Color.parseColor("#ff759f"));
                    newLine.setVisibility(View.GONE);
                    hotLine.setVisibility(View.VISIBLE);
                    cursor = "0";
                    page = 1;
                    requestNet("http://api.example/new/cy/getCommentsByShowPic.do", REQ_HOT_COMMENTS, false, 102, false);
                    break;
                case R.id.showimg_left_dianzan:
                    // Like on the left half: the row index comes from the view's plain tag, and
                    // the left reply's uid and comment id are read from summary and address, as
                    // buildShowImgList stores them.
                    if (KLApplication.isLoggedIn()) {
                        zanSide = 0;
                        position = (Integer) v.getTag();
                        ShowImgData showImgData = showImgList.get(position);
                        targetUid = showImgData.getSummary();
                        targetCommentId = showImgData.getAddress();
                        requestNet("http://api.example/new/cy/praise/comment/new.do", REQ_COMMENT_ZAN, false, 102, false);
                    } else {
                        KLApplication.startLogin(mActivity, TAG);
                    }
                    break;
                case R.id.right_show_img:
                    // Right picture tap: the right reply's comment id, uid and nickname sit in
                    // category, extra and note; "right" tells the detail screen which half was
                    // opened.
                    if (clickEnabled) {
                        clickEnabled = false;
                        position = (Integer) v.getTag(R.id.right_show_img);
                        ShowImgData showImgData = showImgList.get(position);
                        commentId = showImgData.getCategory();
                        targetUid = showImgData.getExtra();
                        nickname = showImgData.getNote();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("commentId", commentId);
                        bundle1.putString("uid", targetUid);
                        bundle1.putString("topicId", topicId);
                        bundle1.putString("nickname", nickname);
                        bundle1.putString("isRight", "right");
                        bundle1.putString("title", topicDetail.title);
                        Ex.Activity(mContext).startNew(DetailTopicShowImgActivity.class, bundle1);
                        clickEnabled = true;
                    }
                    break;
                case R.id.left_show_img:
                    // Left picture tap: the index tag is keyed by this view id, and the left
                    // reply's fields sit in address, summary and cover.
                    if (clickEnabled) {
                        clickEnabled = false;
                        position = (int) v.getTag(R.id.left_show_img);
                        ShowImgData showImgData = showImgList.get(position);
                        commentId = showImgData.getAddress();
                        targetUid = showImgData.getSummary();
                        nickname = showImgData.getCover();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("commentId", commentId);
                        bundle1.putString("uid", targetUid);
                        bundle1.putString("topicId", topicId);
                        bundle1.putString("nickname", nickname);
                        bundle1.putString("isRight", "left");
                        bundle1.putString("title", topicDetail.title);
                        Ex.Activity(mContext).startNew(DetailTopicShowImgActivity.class, bundle1);
                        clickEnabled = true;
                    }
                    break;
                case R.id.showimg_right_dianzan:
                    // Like on the right half, using the right reply's uid (extra) and comment id
                    // (category).
                    if (KLApplication.isLoggedIn()) {
                        zanSide = 1;
                        position = (Integer) v.getTag();
                        ShowImgData showImgData = showImgList.get(position);
                        targetUid = showImgData.getExtra();
                        targetCommentId = showImgData.getCategory();
                        requestNet("http://api.example/new/cy/praise/comment/new.do", REQ_COMMENT_ZAN, false, 102, false);
                    } else {
                        KLApplication.startLogin(mActivity, TAG);
                    }
                    break;
                case R.id.showimg_gird_item: {
                    // Opens the image viewer at the tapped grid index; the product map keyed by
                    // image path is added only when the topic has products, and status 3 is always
                    // sent.
                    int index = (int) v.getTag();
                    Bundle bundle2 = new Bundle();
                    SerializableMap map = new SerializableMap();
                    if (topicDetail.products != null) {
                        map.setValues(buildProductMap(topicDetail.pics, topicDetail.products));
                        bundle2.putSerializable(DetailImageActivity.EXTRA_PRODUCTS, map);
                    }
                    bundle2.putInt(DetailImageActivity.EXTRA_PRODUCTS_STATUS, 3);
                    bundle2.putInt(DetailImageActivity.EXTRA_INDEX, index);
                    bundle2.putString(DetailImageActivity.EXTRA_TOPIC_ID, topicDetail.id);
                    bundle2.putString(DetailImageActivity.EXTRA_IMAGE_URL, "http://img.example/");
                    bundle2.putString(DetailImageActivity.EXTRA_IMAGES, imageUrlJoined);
                    Ex.Activity(mContext).startNew(DetailImageActivity.class, bundle2);
                    break;
                }
                case R.id.wod_tv_collection:
                    // The dialog button text tells the state: text equal to the collect label
                    // means not yet collected, so it adds; any other text removes.
                    if (topicId != null) {
                        TextView textView = (TextView) v;
                        String content = textView.getText().toString();
                        String collection = Ex.Android(mContext).string(R.string.layout_collection);
                        if (content.equals(collection)) {
                            requestNet("http://api.example/collection/add.do", REQ_COLLECT_ADD, false, 103, false);
                        } else {
                            requestNet("http://api.example/collection/delete.do", REQ_COLLECT_DELETE, false, 103, false);
                        }
                    }
                    break;
                // Blacklists the topic author once the topic uid is known.
                case R.id.wod_tv_join_list:
                    if (topicDetail != null && topicDetail.uid != null) {
                        requestNet("http://api.example/new/cy/black.do", REQ_BLACK_LIST, false, 103, false);
                    }
                    break;
                case R.id.wod_tv_shielding:
                    // Hides this topic for the user; the success branch then closes the screen.
                    if (topicId != null) {
                        requestNet("http://api.example/forbidden/insertForbiddenTopic.do", REQ_SHIELD, false, 103, false);
                    }
                    break;
            }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onLoadMore() {
        // Load more keeps cursor and page so the server returns the next page, and clears
        // isRefreshing so showComments adds rows.
        isRefreshing = false;
        if (isNewest) {
            requestNet("http://api.example/new/cy/getCommentsByShowPic.do", REQ_NEW_COMMENTS, false, 102, false);
        } else {
            requestNet("http://api.example/new/cy/getCommentsByShowPic.do", REQ_HOT_COMMENTS, false, 102, false);
        }
    }

    @Override
    public void onRefresh() {
        // Pull refresh resets paging and reloads the first page of the active tab.
        isRefreshing = true;
        page = 1;
        cursor = "0";
        if (isNewest) {
            requestNet("http://api.example/new/cy/getCommentsByShowPic.do", REQ_NEW_COMMENTS, false, 102, false);
        } else {
            requestNet("http://api.example/new/cy/getCommentsByShowPic.do", REQ_HOT_COMMENTS, false, 102, false);
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Unknown codes leave the map null.
        Map<String, String> map = null;
        switch (what) {
            case REQ_TOPIC_DETAIL:
                map = MgrNet.getCommunityNet().buildUserTopicParams(mContext, topicId);
                break;
            case REQ_HOT_COMMENTS:
                // The third argument picks the sort: 2 for hot, 1 for newest; cursor and page
                // carry the paging position.
                map = MgrNet.getCommunityNet().buildTopicListParams(mContext, topicId, 2, cursor, page);
                break;
            case REQ_NEW_COMMENTS:
                map = MgrNet.getCommunityNet().buildTopicListParams(mContext, topicId, 1, cursor, page);
                break;
            case REQ_COMMENT_ZAN:
                map = MgrNet.getCommunityNet().buildCommentLikeParams(mContext, targetCommentId, targetUid);
                break;
            case REQ_FOLLOW_CANCEL:
                // Cancelling a follow uses the concern-check parameter builder with the stored
                // target uid.
                map = MgrNet.getUserNet().buildConcernCheckParams(mContext, targetUid);
                break;
            case REQ_FOLLOW_ADD:
                map = MgrNet.getUserNet().buildConcernParams(mContext, targetUid);
                break;
            case REQ_TOPIC_ZAN:
                // Topic like and the more-menu check both send the author uid and topic id.
                map = MgrNet.getUserNet().buildTopicTargetParams(mContext, topicDetail.uid, topicId);
                break;
            case REQ_QUESTION_SHARE:
                map = MgrNet.getKLAppNet().buildBareParams(mContext);
                break;
            case REQ_MORE_CHECK:
                map = MgrNet.getUserNet().buildTopicTargetParams(mContext, topicDetail.uid, topicId);
                break;
            case REQ_COLLECT_ADD:
                // The 1 passed here is fixed for every collection add from this screen.
                map = MgrNet.getUserNet().buildCollectionParams(mContext, topicId, 1);
                break;
            case REQ_COLLECT_DELETE:
                map = MgrNet.getUserNet().buildCollectionDeleteParams(mContext, topicId);
                break;
            case REQ_BLACK_LIST:
                // Blacklist targets the topic author taken from the loaded detail.
                map = MgrNet.getUserNet().buildBlackParams(mContext, topicDetail.uid);
                break;
            case REQ_SHIELD:
                map = MgrNet.getQuestionNet().buildTopicOnlyParams(mContext, topicId);
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        // Runs for every success, so any response, even a like, hides the loading view.
        pointView.hideLoading();
        LogUtils.log(" ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body ends handling with a toast, and no per-request branch runs.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(result, Result.class); //解析Result
        // A missing Result or a non-zero status ends handling here; the server message is shown
        // when present, and no per-request branch below runs.
        if (net == null || net.status != 0)
        //失败,返回状态非0
        {
            if (net == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(mActivity, net.message);
            }
            return;
        }

        switch (what) {
            case REQ_TOPIC_DETAIL://图解详情
                listView.setRefreshTime(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),
                        "MM-dd HH:mm"));
                Gson gson = new Gson();
                // net.data is turned back into JSON and parsed again to get a typed
                // ShowImgTopicDetail from the generic data field.
                String json = gson.toJson(net.data);
                topicDetail = Ex.T().getString2Cls(json, ShowImgTopicDetail.class);
                if (topicDetail != null) {
                    // Image paths in the detail are relative, so the image host prefix is added
                    // before loading the avatar.
                    ImageUrlHelper.getInstance().addUrl("http://img.example/" + topicDetail.headUrl);
                    b_2.b().b(headIcon, "http://img.example/" + topicDetail.headUrl, R.drawable.shequ_queen_thumb, R.drawable.shequ_queen_thumb);
                    nicknameText.setText(topicDetail.nickname);
                    // createTime is in seconds; multiplying by 1000L gives milliseconds as a long,
                    // since 1,500,000,000 × 1000 would overflow int.
                    timeText.setText(TimeFormatter.getInstance().formatRelativeTime(topicDetail.createTime * 1000L));
                    locationText.setText(topicDetail.location);
                    titleText.setText(topicDetail.title);
                    contentText.setText(topicDetail.content);
                    imageUrls = topicDetail.pics;
                    if (topicDetail.isMaster == 1) {
                        masterIcon.setVisibility(View.VISIBLE);
                    }
                    //将集合的内容拼接成String
                    StringBuffer sb = new StringBuffer();
                    // Joins the paths with commas and no trailing comma: ["a.jpg","b.jpg","c.jpg"]
                    // becomes "a.jpg,b.jpg,c.jpg", and an empty list gives "".
                    int size = imageUrls.size();
                    for (int i = 0; i < size; i++) {
                        if (i != size - 1) {
                            sb.append(imageUrls.get(i) + ",");
                        } else {
                            sb.append(imageUrls.get(i));
                        }
                    }

                    imageUrlJoined = sb.toString();
                    gridAdapter.appendImages(imageUrls);
                    gridAdapter.notifyDataSetChanged();
                    KLApplication.setLevelBackground(iconText, topicDetail.level);
                    // The follow icon reflects the local follow cache, not a server field.
                    if (AttentionBlackDao.isAttention(topicDetail.uid)) {
                        followIcon.setImageResource(R.drawable.btn_shequ_attent);
                    } else {
                        followIcon.setImageResource(R.drawable.btn_shequ_unattent);
                    }
                    // The tag holds the detail so the follow tap and both follow responses can
                    // read it back.
                    followIcon.setTag(topicDetail);

                    peopleCountText.setText("参与人数:" + topicDetail.commentCount);
                    // Display rule: 0 shows blank, 1 to 9999 shows the exact number, and larger
                    // values show thousands of ten-thousands with integer division, for example
                    // 23456 shows "2w".
                    likeNum = topicDetail.praise;
                    likeCount.setText("" + likeNum);
                    if (likeNum == 0) {
                        likeCount.setText("");
                    } else if (likeNum > 0 && likeNum <= 9999) {
                        likeCount.setText(likeNum + "");
                    } else {
                        int wNum = likeNum / 10000;
                        likeCount.setText(wNum + "w");
                    }

                    // With no tags the label row is hidden; the adapter is created on the first
                    // detail load and only notified afterwards.
                    if (topicDetail.tags.size() == 0) {
                        labelContainer.setVisibility(View.GONE);
                    } else {
                        labelContainer.setVisibility(View.VISIBLE);
                        if (labelAdapter == null) {
                            labelAdapter = new TopicLabelAdapter(mContext, topicDetail.tags);
                            labelList.setAdapter(labelAdapter);
                        } else {
                            labelAdapter.notifyDataSetChanged();
                        }
                    }

                }
                break;
            case REQ_HOT_COMMENTS://最热
                // Tab colours are set again from the response, so the highlighted tab matches the
                // data that arrived.
                newTab.setTextColor(Color.parseColor("#363636"));
                hotTab.setTextColor(Color.parseColor("#ff759f"));
                newLine.setVisibility(View.GONE);
                hotLine.setVisibility(View.VISIBLE);
                Gson gson1 = new Gson();
                // The whole Result, not just its data, is turned into JSON, because
                // ShowImgComCommentList reads both data and lastTime.
                String json1 = gson1.toJson(net);
                ShowImgComCommentList hotCommentList = Ex.T().getString2Cls(json1, ShowImgComCommentList.class);
                showComments(hotCommentList);
                break;
            case REQ_NEW_COMMENTS://最新
                hotTab.setTextColor(Color.parseColor("#363636"));
                newTab.setTextColor(Color.parseColor("#ff759f"));
                newLine.setVisibility(View.VISIBLE);
                hotLine.setVisibility(View.GONE);
                Gson gson2 = new Gson();
                String json2 = gson2.toJson(net);
                ShowImgComCommentList newCommentList = Ex.T().getString2Cls(json2, ShowImgComCommentList.class);
                showComments(newCommentList);
                break;
            case REQ_COMMENT_ZAN:
                Gson gson3 = new Gson();
                String json3 = gson3.toJson(net.data);
                ZanBean zanBean = Ex.T().getString2Cls(json3, ZanBean.class);
                // type 1 means the reply is now liked: its count goes up and its flag is set to 1;
                // otherwise the count goes down and the flag is cleared. Example: left half with
                // count 7 and type 1 becomes 8 with viewCount 1.
                if (zanBean.type == 1) {
                    if (zanSide == 0) {
                        showImgList.get(position).setTimestamp(showImgList.get(position).getTimestamp() + 1L);
                        showImgList.get(position).setViewCount(1);
                    } else {
                        showImgList.get(position).setDuration(showImgList.get(position).getDuration() + 1L);
                        showImgList.get(position).setRank(1);
                    }

                    ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success)
                            + "+1");
                } else {
                    if (zanSide == 0) {
                        showImgList.get(position).setTimestamp(showImgList.get(position).getTimestamp() - 1L);
                        showImgList.get(position).setViewCount(0);
                    } else {
                        showImgList.get(position).setDuration(showImgList.get(position).getDuration() - 1L);
                        showImgList.get(position).setRank(0);
                    }
                    ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success)
                            + "-1");
                }
                commentAdapter.notifyDataSetChanged();

                break;
            case REQ_FOLLOW_ADD:// 添加关注
                BaseBean addFollow = (BaseBean) BaseBean.parser(result);
                // The follow endpoint reports success as status "0"; only then is the author added
                // to the local follow cache and the icon switched.
                if (addFollow != null && addFollow.getStatus().equals("0")) {
                    topicDetail = (ShowImgTopicDetail) followIcon.getTag();
                    AttentionBlackDao.saveAttention(topicDetail.uid, topicDetail.level,
                            topicDetail.nickname, topicDetail.headUrl, topicDetail.isMaster);
                    followIcon.setImageResource(R.drawable.btn_shequ_attent);
                }
                break;
            case REQ_FOLLOW_CANCEL:// 取消关注
                BaseBean cancelFollow = (BaseBean) BaseBean.parser(result);
                // On success the icon switches and the author is removed from the local follow
                // cache.
                if (cancelFollow != null && cancelFollow.getStatus().equals("0")) {
                    followIcon.setImageResource(R.drawable.btn_shequ_unattent);
                    topicDetail = (ShowImgTopicDetail) followIcon.getTag();
                    AttentionBlackDao.deleteAttention(topicDetail.uid);
                }
                break;
            case REQ_TOPIC_ZAN: // 赞
                String json4 = new Gson().toJson(net.data);
                ZanBean bean = Ex.T().getString2Cls(json4, ZanBean.class);
                // Same type rule as reply likes: 1 adds one and shows the liked icon, any other
                // value removes one.
                if (bean.type == 1) {
                    likeIcon.setImageResource(R.drawable.icon_shequ_praise_cur);
                    likeNum = likeNum + 1;
                    ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success)
                            + "+1");
                } else {
                    likeIcon.setImageResource(R.drawable.icon_shequ_praise);
                    likeNum = likeNum - 1;
                    ToastUtils.show(mContext, Ex.Android(mContext).string(R.string.content_topic_zan_success)
                            + "-1");
                }
                // Unlike the first display, 0 shows "0" here; values above 9999 show in
                // ten-thousands, for example 10500 shows "1w".
                if (likeNum <= 9999) {
                    likeCount.setText("" + likeNum);
                } else if (likeNum > 9999) {
                    int wNum = likeNum / 10000;
                    likeCount.setText(wNum + "w");
                }
                break;
            case REQ_QUESTION_SHARE:
                String shareIconUrl;
                String shareUrl;
                String shareTitle;

                Gson gson5 = new Gson();
                String json5 = gson5.toJson(net.data);
                NetShareList list = Ex.T().getString2Cls(json5, NetShareList.class);
                // The share template's [title] and [id] placeholders are filled with the topic
                // title and id; a non-empty first topic image replaces the template icon.
                if (list == null || list == null) break;
                NetShare ques = list.community;
                ques.dealNull();
                shareTitle = topicDetail.title;
                shareContent = ques.ssContent.replace("[title]", shareTitle);
                shareUrl = ques.url1.replace("[id]", topicId);
                shareIconUrl = ques.pic;
                if (topicDetail.pics != null && !topicDetail.pics.isEmpty() && topicDetail.pics.get(0) != null
                        && topicDetail.pics.get(0).length() != 0)
                    shareIconUrl = "http://img.example/" + topicDetail.pics.get(0);
                //传递分享类型
                ShareUMeng.getInstance().shareAll(mActivity, topicDetail.title, "", shareIconUrl, shareUrl, 2);
                // shareAll receives the title, an empty text, the icon, the link and type 2.
                break;
            case REQ_MORE_CHECK:
                Gson gs1 = new Gson();
                String json6 = gs1.toJson(net.data);
                NetOperMgr mgrNet = Ex.T().getString2Cls(json6, NetOperMgr.class);
                // The dialog is built only when the check data parsed; a flag equal to 1 swaps in
                // the cancel label for follow or collect, so the later collection tap can tell the
                // state from the text.
                if (mgrNet == null) break;
                KLOperationDialog.getInstance(mActivity).showQuestionDialog().bindQuestionListeners(this);
                String follow = Ex.Android(mContext).string(R.string.layout_attention);
                String collect = Ex.Android(mContext).string(R.string.layout_collection);
                String follow2 = follow;
                String collect2 = collect;
                if (mgrNet.isConcern == 1) {
                    follow2 = Ex.Android(mContext).string(R.string.layout_attention_cannel);
                }
                if (mgrNet.isCollected == 1) {
                    collect2 = Ex.Android(mContext).string(R.string.layout_collection_cannel);
                }
                KLOperationDialog.getInstance(mActivity).setQuestionTexts(follow2, null, collect2, null);
                if (topicDetail.isMaster == 2) {
                    KLOperationDialog.getInstance(mActivity).setQuestionVisibility(false, false, true, false);
                } else {
                    KLOperationDialog.getInstance(mActivity).setQuestionVisibility(false, false, true, false);
                }
                // The admin delete option is added only for an admin account.
                if (KLApplication.getAdminUser().mIsAdmin == 1) {
                    KLOperationDialog.getInstance(mActivity).setAdminDeleteVisibility(true);
                }
                break;
            // Collect success: toast, close the dialog, then broadcast so the collection list can
            // add this topic.
            case REQ_COLLECT_ADD:
                //收藏
                ToastUtils.show(mActivity, R.string.content_tip_collection_success);
                KLOperationDialog.getInstance(mActivity).dismiss();
                Bundle bundle = new Bundle();
                bundle.putString(FragmentMeCollection.EXTRA_ID, topicId);
                bundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
                bundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
                Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION, bundle);
                break;
            // Collect removal: toast, close the dialog, then broadcast so the collection list can
            // drop this topic.
            case REQ_COLLECT_DELETE:
                //取消收藏
                ToastUtils.show(mActivity, R.string.content_tip_collection_cannel_success);
                KLOperationDialog.getInstance(mActivity).dismiss();
                Bundle b = new Bundle();
                b.putString(FragmentMeCollection.EXTRA_ID, topicId);
                b.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
                b.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
                Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION, b);
                break;
            // Blacklist success: post a blacklist event, store the author in the local black list,
            // then close the dialog.
            case REQ_BLACK_LIST:
                //加入黑名单
                ToastUtils.show(mActivity, R.string.content_tip_join_black_list_success);
                BusUtils.post(new BlacklistUpdateEvent(""));
                AttentionBlackDao.saveBlack(topicDetail.uid, topicDetail.level, topicDetail.nickname,
                        topicDetail.headUrl, topicDetail.isMaster);
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;
            // Shield success: other screens get the topic id through the bus, then this screen
            // closes.
            case REQ_SHIELD:
                //屏蔽
                ToastUtils.show(mActivity, R.string.content_tip_cshielding_success);
                KLOperationDialog.getInstance(mActivity).dismiss();
                BusUtils.post(new ShieldTopicEvent(topicId));
                finish();
                break;
        }
    }

    /**
     * 展示图解评论内容
     *
     * @param comList
     */

    private void showComments(ShowImgComCommentList comList) {
        // A non-empty page moves page on by one and cursor to lastTime; a refresh empties comments
        // first, so the new page becomes the whole list, while load more appends. All rows are
        // then rebuilt: ten replies give five rows, and a further six make sixteen replies and
        // eight rows.
        if (comList != null && comList.data.size() > 0) {
            page += 1;
            if (comList.lastTime != null) {
                cursor = "" + comList.lastTime;
            }
            listView.getFootView().setState(XListViewFooter.STATE_READY);
            listView.setPullLoadEnable(ShowImgDetailActivity.this);
            if (comments != null && isRefreshing)//重新刷新
            {
                comments.clear();
            }
            if (comments != null && comments.size() > 0)//分页刷新
            {
                comments.addAll(comList.data);
            } else {
                comments = comList.data;
            }
            List<ShowImgData> list = buildShowImgList();
            if (showImgList != null) {
                // Refresh ends the pull indicator and hands the rebuilt rows to mergeItems; load
                // more refills the backing list directly. Both then redraw the list.
                if (isRefreshing)//重新刷新
                {
                    listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),
                            "MM-dd HH:mm"));
                    showImgList.clear();
                    commentAdapter.mergeItems(list);
                    commentAdapter.notifyDataSetChanged();
                    listView.invalidateViews();
                    listView.requestLayout();
                } else {
                    showImgList.clear();
                    showImgList.addAll(list);
                    commentAdapter.notifyDataSetChanged();
                    listView.invalidateViews();
                    listView.requestLayout();
                }
            }

        } else {
            // An empty or missing page stops both indicators and shows the no-more footer; the
            // rows already shown stay as they are.
            listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),
                    "MM-dd HH:mm"));
            listView.stopLoadMore();
            listView.noMoreForShow();
            listView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_no_more)
            );
        }
    }


    @Override
    public void onSuccess(int what, InputStream inputstream, HashMap<String, String> headMap,
                          boolean isCache) {

    }

    @Override
    public void onError(int what, int status, String message) {
        // Every failure shows a network toast; a failed detail shows the error view with reload,
        // and failed comments stop the list indicators.
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
        switch (what) {
            case REQ_TOPIC_DETAIL:
                pointView.showError();
                break;
            case REQ_NEW_COMMENTS:
            case REQ_HOT_COMMENTS:
                listView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(),
                        "MM-dd HH:mm"));
                listView.stopLoadMore();
                break;
        }
    }

    /**
     * 组装图解评论的数据，每两条评论合成一行（左、右）
     */
    @NonNull
    private List<ShowImgData> buildShowImgList() {
        // Replies are paired in order: a reply with pictures fills the left half, and the next
        // reply, reached through ++i, fills the right half only if it has a comment id and
        // pictures. That next reply is passed over either way, so A(pics), B(no pics), C(pics)
        // gives A alone, then C alone. The setter mapping is what the tap handlers and like
        // response read back.
        int size = comments.size();
        List<ShowImgData> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ShowImgData showImgData = new ShowImgData();
            showImgData.setAddress(comments.get(i).commentId);
            showImgData.setViewCount(comments.get(i).isPraise);
            showImgData.setCover(comments.get(i).nickname);
            if (comments.get(i).pics.size() != 0) {
                showImgData.setName(comments.get(i).pics.get(0));
                showImgData.setTimestamp(comments.get(i).praise);
                showImgData.setLevel(comments.get(i).type);
                showImgData.setSummary(comments.get(i).uid);
                showImgData.setAvatar(comments.get(i).topicId);
                if (++i < size && comments.get(i).commentId != null && comments.get(i).pics.size() != 0) {
                    showImgData.setCategory(comments.get(i).commentId);
                    showImgData.setRank(comments.get(i).isPraise);
                    showImgData.setNote(comments.get(i).nickname);
                    showImgData.setImageUrl(comments.get(i).pics.get(0));
                    showImgData.setDuration(comments.get(i).praise);
                    showImgData.setLikeCount(comments.get(i).type);
                    showImgData.setExtra(comments.get(i).uid);
                    showImgData.setVideoUrl(comments.get(i).topicId);
                }
                list.add(showImgData);
            }
        }
        return list;
    }

    void bindHeaderViews(View head) {
        // Header views are looked up in the inflated header, not the activity layout, and the
        // tappable ones share onClick, which branches on view id.
        headIcon = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_headicon);
        headIcon.setOnClickListener(this);
        masterIcon = Ex.Android(mActivity).getViewHolder(head, R.id.ismaster_view);
        nicknameText = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_topic_detail_nickname);
        nicknameText.setOnClickListener(this);
        iconText = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_topic_detail_icon);
        timeText = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_topic_detail_time);
        locationText = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_topic_detail_location);
        followIcon = Ex.Android(mActivity).getViewHolder(head, R.id.show_topic_detail_follow);
        followIcon.setOnClickListener(this);
        titleText = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_title);
        peopleCountText = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_peoplesum);
        contentText = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_content);
        goShowImgButton = Ex.Android(mActivity).getViewHolder(head, R.id.action_go_showimg);
        goShowImgButton.setOnClickListener(this);
        imageGrid = Ex.Android(mActivity).getViewHolder(head, R.id.showbigimg);
        labelList = Ex.Android(mActivity).getViewHolder(head, R.id.topic_detail_showimg_label);
        labelContainer = Ex.Android(mActivity).getViewHolder(head, R.id.linearLayout);
        hotTab = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_hotbest);
        hotTab.setOnClickListener(this);
        hotLine = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_host_line);
        newTab = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_newbest);
        newTab.setOnClickListener(this);
        newLine = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_new_line);
        bottomBar = Ex.Android(mActivity).getViewHolder(head, R.id.show_img_but);
        bottomBar.setOnClickListener(this);
    }

    @Subscribe
    public void onTopicRefreshEvent(TopicRefreshEvent event) {
        isRefreshing = true;
        isNewest = true;
        cursor = "0";
        page = 1;
        hotTab.setTextColor(Color.parseColor("#363636"));
        newTab.setTextColor(Color.parseColor("#ff759f"));
        newLine.setVisibility(View.VISIBLE);
        hotLine.setVisibility(View.GONE);
        requestNet("http://api.example/new/cy/getCommentsByShowPic.do", REQ_NEW_COMMENTS, false, 102, false);
    }

    @Subscribe
    public void onCommentZanEvent(CommentZanEvent event) {
        commentAdapter.addLike(event.commentId, event.praiseType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is passed over; all other results go to the share SDK so share callbacks
        // can finish.
        switch (requestCode) {
            case 1:
                break;
            default:
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private Map<String, Object> buildProductMap(List<String> pics, List<ComProducts> products) {
        // Pairs images and products by index up to the shorter list, keyed by image path: three
        // paths and two products give two entries. A repeated path keeps the later product, and
        // the result is null when TimeFormatter reports either list empty.
        Map<String, Object> productMap = null;
        if (!TimeFormatter.getInstance().isEmpty(pics) && !TimeFormatter.getInstance().isEmpty(products)) {
            productMap = new HashMap<>();
            for (int i = 0; i < pics.size() && i < products.size(); i++) {
                ProductBean productBean = new ProductBean();
                ComProducts comProducts = products.get(i);
                productBean.setProductName(comProducts.pTitle);
                productBean.setProductPic(comProducts.pPic);
                productBean.setProductUrl(comProducts.pUrl);
                productBean.setDesc(comProducts.isCollected);
                productBean.setOriginalPrice(comProducts.oPrice);
                productBean.setPrice(comProducts.pPrice);
                productBean.setProductId(comProducts.p_id);

                productMap.put(pics.get(i), productBean);
            }
        }

        return productMap;
    }

    @Override
    protected String getPageName() {
        // Fixed page name returned to the base activity.
        return "tweetAllImgCommentList";
    }

}
