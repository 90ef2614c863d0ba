/*
 * Shows one image post in detail and lets the user act on it. It loads the post from the server
 * and fills in the author header, images, tags, comments and a "guess you like" list, and it
 * handles like, follow, share, collect, block and reply. Each server call goes through request
 * with a WHAT_* code: the framework calls onStart(what) to build the parameters, then onSuccess or
 * onError with the same code, and each of these switches on that code. The calls share state:
 * topicDetail from the detail response, the comment and TextView picked for a comment like, and
 * praiseCount. The guess-like request is sent only from the detail success branch, because its
 * parameters read topicDetail.tags.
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

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.event.CommentZanEvent;
import com.dalbero.app.event.CommunityCommentEvent;
import com.dalbero.app.event.ShieldTopicEvent;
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
import com.dalbero.app.ui.community.adapter.TopicGridShowImgAdapter;
import com.dalbero.app.ui.community.adapter.TopicGuessLikeAdapter;
import com.dalbero.app.ui.community.adapter.TopicLabelAdapter;
import com.dalbero.app.ui.community.bean.CommentBean;
import com.dalbero.app.ui.community.bean.GuessLikeBean;
import com.dalbero.app.ui.community.bean.ZanBean;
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
 * 晒图详情
 */
public class DetailTopicShowImgActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble, ExReceiverIble {

  /**
   * Intent extra keys read in initData. topicId, commentId and uid together build the detail
   * request, and commentId also serves as the parent and top comment id for replies.
   */
  public static final String EXTRA_TOPIC_ID = "topicId";
  public static final String EXTRA_COMMENT_ID = "commentId";

  /**
   * nickname becomes the default reply target. isRight is never read here; it is only passed on
   * unchanged in CommentZanEvent. title fills the "[title]" placeholder of the share text.
   */
  public static final String EXTRA_UID = "uid";
  public static final String EXTRA_NICKNAME = "nickname";
  public static final String EXTRA_IS_RIGHT = "isRight";
  public static final String EXTRA_TITLE = "title";

  /**
   * Request codes passed to request and handed back to onStart, onSuccess and onError. Each code
   * must be distinct, because those three switches match on it to pick the parameters and the
   * response handling.
   */
  private static final int WHAT_TOPIC_DETAIL = 0;// get

  private static final int WHAT_COMMENT_LIST = 1;
  private static final int WHAT_COMMENT_ZAN = 2; // post，评论点赞
  private static final int WHAT_TOPIC_ZAN = 3; // 点赞
  private static final int WHAT_IS_COLLECTED = 4; // 是否收藏
  private static final int WHAT_OPERATION = 5; // 查看操作
  private static final int WHAT_SHARE = 6; // 分享
  private static final int WHAT_COLLECTION = 7; // 收藏
  private static final int WHAT_COLLECTION_CANCEL = 8; // 取消收藏
  private static final int WHAT_JOIN_BLACK = 9; // 拉黑
  private static final int WHAT_SHIELD_TOPIC = 10; // 屏蔽话题
  private static final int WHAT_REPORT = 11;
  private static final int WHAT_GUESS_LIKE = 12; // 猜你喜欢
  private static final int WHAT_ATTENTION_FIX = 13; // 修复关注

  private static final int WHAT_ZAN = 14; // 点赞
  private static final int WHAT_ATTENTION_CANCEL = 15; // 取消关注
  private static final int WHAT_ATTENTION = 16; // 关注

  /**
   * Set to this activity in initData and used wherever an Intent, adapter or parameter builder
   * needs a Context.
   */
  Context activityContext;

  /**
   * 话题数据
   */
  TopicDetail topicDetail;

  /**
   * Injected from the same view id as mIvIcon, so both fields refer to one view, and a click on it
   * lands in the topic_detail_icon case of onClick.
   */
  @ViewInject(R.id.topic_detail_likenum)
  private TextView mTvLikeNum; // 赞的人数

  @ViewInject(R.id.topic_detail_icon)
  private RoundedImageView mIvHead; // 头像

  @ViewInject(R.id.topic_detail_like)
  private ImageView mIvLike; // 点赞

  @ViewInject(R.id.send_comment_layout)
  private RelativeLayout mLayoutSendComment; // 回复布局

  @ViewInject(R.id.topic_et_comment)
  private EmojiconEditText mEtComment; // 评论

  @ViewInject(R.id.topic_detail_share)
  private LinearLayout mLayoutShare; // 分享

  @ViewInject(R.id.topic_detail_more)
  private LinearLayout mLayoutMore; // 更多

  @ViewInject(R.id.topic_detail_back)
  private TextView mTvBack; // 返回

  @ViewInject(R.id.topic_detail_icon)
  private RoundedImageView mIvIcon;// 头像

  @ViewInject(R.id.is_vip)
  private ImageView mIvVip; // 头像右下角角标

  @ViewInject(R.id.the_comment)
  private ImageView mIvTheComment;

  @ViewInject(R.id.topic_detail_content)
  private ScrollView mScrollView; // 滚动布局

  @ViewInject(R.id.icon_layout)
  private LinearLayout mLayoutIcon; // 头像布局

  @ViewInject(R.id.title_layout)
  private LinearLayout mLayoutTitle; // 标题布局

  @ViewInject(R.id.content_layout1)
  private RelativeLayout mLayoutContent; // 主题布局

  /**
   * Shares its view id with mLayoutTag, so tag visibility changes also affect the height that
   * scrollToBottom measures for this layout.
   */
  @ViewInject(R.id.label_layout)
  private LinearLayout mLayoutLabel; // 标签布局

  @ViewInject(R.id.show_img_topic_detail_nick)
  private EmojiconTextView mTvNickname; // 昵称

  @ViewInject(R.id.topic_detail_lev)
  private TextView mTvLevel; // 等级

  @ViewInject(R.id.show_img_topic_detail_time)
  private TextView mTvTime; // 时间

  @ViewInject(R.id.topic_detail_location)
  private TextView mTvLocation; // 地址

  @ViewInject(R.id.topic_detail_cmain)
  private EmojiconTextView mTvContent; // 主题内容

  @ViewInject(R.id.topic_detail_commentsum)
  private TextView mTvCommentSum; // 评论总数

  @ViewInject(R.id.topic_detail_more_comment)
  private TextView mTvMoreComment;// 更多评论

  @ViewInject(R.id.topic_detail_att)
  private ImageView mIvAttention;// 关注

  @ViewInject(R.id.topic_detail_images)
  private MyLinearLayoutForListView mLvImages; // 图片

  @ViewInject(R.id.topic_detail_label)
  private MyLinearLayoutForHorizontalListView mLvLabel; // 标签

  @ViewInject(R.id.topic_detail_comment)
  private MyLinearLayoutForListView mLvComment; // 评论

  @ViewInject(R.id.topic_detail_guesslike)
  private MyLinearLayoutForListView mLvGuessLike; // 猜你喜欢

  /**
   * 标签布局
   */
  @ViewInject(R.id.label_layout)
  private LinearLayout mLayoutTag;

  @ViewInject(R.id.view1)
  private View mViewLine1;

  /**
   * 猜你喜欢布局
   */
  @ViewInject(R.id.guess_like_layout)
  private LinearLayout mLayoutGuessLike;

  @ViewInject(R.id.view2)
  private View mViewLine2;

  @ViewInject(R.id.topic_detail_title)
  private TextView mTvTitle;

  @ViewInject(R.id.topic_detail_cmain_title)
  private TextView mTvContentTitle;

  /** 异常View */
  @ViewInject(R.id.showimgtopicPointview)
  private PointDataView mPointView;

  /**
   * Prefixed to the relative image paths from the server, both the author's headurl and the first
   * entry of topicDetail.pic used as the share icon.
   */
  private String imageBaseUrl;// 图片地址前缀

  String topicId;// topicId

  String commentId;// commentId

  private String uid; // uid 话题创建者id

  /**
   * 话题创建者昵称
   */
  private String nickname;

  private String title;

  /**
   * Holds the post's like count. The detail response sets it only when praise is above zero, and
   * each WHAT_ZAN result moves it by one before the count text is redrawn.
   */
  private int praiseCount; // 点赞

  private String isRight;

  /** 点赞的评论 */
  private ComComment comment;

  /**
   * The id of the comment being liked, taken from the tapped comment's _id. The request parameters
   * themselves come from the comment field, not from this value.
   */
  private String zanCommentId;

  /**
   * The like-count view the user tapped inside a comment row. Its current text is the base from
   * which the WHAT_COMMENT_ZAN result computes the new count.
   */
  private TextView zanTextView;
  private String commentZanId; // 评论点赞id
  private String shareContent; // 分享文字
  private String shareImage; // 分享图片
  private String shareUrl; // 分享链接

  /**
   * Local record of followed and blacklisted users. It decides the follow icon and whether a
   * follow tap sends add or delete, with no server check first.
   */
  AttentionBlackDao attentionDao = new AttentionBlackDao();

  private TopicGridAdapter gridAdapter;

  /**
   * The adapter for the post's images. It is built once from topicDetail.pic on the first detail
   * response, and later responses only notify it.
   */
  private TopicGridShowImgAdapter showImgAdapter;// 晒图布局用

  private TopicLabelAdapter labelAdapter;

  private TopicCommentAdapter commentAdapter;

  private TopicGuessLikeAdapter guessLikeAdapter;

  /**
   * Replaced by each WHAT_GUESS_LIKE result. Its positions are the indexes that guess-like item
   * clicks look up.
   */
  List<GuessLikeBean> guessLikeList;

  private ValueCallback<Uri> uploadMessage;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_detail_topic;
  }

  /**
   * Copies the launch extras into fields. If the Intent or an extra is missing, the field stays
   * null, and the click handlers that check topicId == null then do nothing.
   */
  @Override
  protected void initData() {
    activityContext = this;
    // Passes this activity, which implements ExNetIble and ExReceiverIble, so the callbacks below
    // can receive network results and broadcasts.
    register(this, this);
    imageBaseUrl = "http://res.app.beauty.example/";

    Intent intent = getIntent();
    if (intent != null) {
      topicId = intent.getStringExtra(EXTRA_TOPIC_ID);
      commentId = intent.getStringExtra(EXTRA_COMMENT_ID);
      uid = intent.getStringExtra(EXTRA_UID);
      nickname = intent.getStringExtra(EXTRA_NICKNAME);
      isRight = intent.getStringExtra(EXTRA_IS_RIGHT);
      title = intent.getStringExtra(EXTRA_TITLE);

    }
    LogUtils.debug("topicid", topicId);


  }

  /**
   * Routes the header, like, share, more, follow, reply and input views to onClick. List items get
   * their own listeners, and the error view's reload button simply reruns loadData.
   */
  @Override
  protected void initView() {


    mIvIcon.setOnClickListener(this);
    mIvAttention.setOnClickListener(this);
    mIvHead.setOnClickListener(this);

    mTvNickname.setOnClickListener(this);

    mTvBack.setOnClickListener(this);
    mIvLike.setOnClickListener(this);
    mLayoutShare.setOnClickListener(this);
    mLayoutMore.setOnClickListener(this);

    mTvMoreComment.setOnClickListener(this);
    mLayoutSendComment.setOnClickListener(this);

    mTvTitle.setText("晒图评论");

    mPointView.setReLoadListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadData();
      }
    });

    mLvLabel.setOnItemClickListener(new MyLinearLayoutForHorizontalListView.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int index) {
        Bundle b = new Bundle();
        // index is a position in the label list, which is built on topicDetail.tags, so it names
        // the tapped tag. The value 2 tells OfficialAnnouncementActivity which kind of extra it
        // was given.
        b.putString("extra_intent_tagname", topicDetail.tags.get(index));
        b.putInt("extra_intent_tag", 2);
        Ex.Activity(mContext).startNew(OfficialAnnouncementActivity.class, b);

      }
    });
    //评论输入框
    mEtComment.setOnClickListener(this);

    //评论点击
    mLvComment.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int index) {
        // Tapping a comment starts a reply to that comment. The parent comment is the tapped entry
        // of topicDetail.commentList, and the top comment stays this page's commentId. Guests are
        // sent to login first.
        if (!KLApplication.isLogin()) {
          KLApplication.goLogin(mActivity,
                  TAG);
        } else {
          Intent intent = new Intent(activityContext, SendContentActivity.class);
          intent.putExtra("bundle_type", SendContentActivity.TYPE_COMMENT);
          intent.putExtra("bundle_id",
                  topicId);
          intent.putExtra(
                  "bundle_parent_comment_id",
                  topicDetail.commentList.get(index)._id);
          intent.putExtra(
                  "bundle_parent_comment_uid",
                  topicDetail.commentList.get(index).uid);
          intent.putExtra(
                  "bundle_top_comment_id",
                  commentId);
          intent.putExtra(
                  "bundle_parent_comment_nickname",
                  topicDetail.commentList.get(index).nickname);

          startActivity(intent);
        }
      }
    });

    //猜你喜欢

    mLvGuessLike.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int index) {
        GuessLikeBean bean = guessLikeList.get(index);
        Intent intent;
        // Type 3 entries are image posts: they open ShowImgDetailActivity keyed by
        // DetailShowImageActivity.EXTRA_ID. Every other type opens DetailTopicActivity with a
        // "topicId" extra.
        if (bean.type == 3){//是否晒图类型
          intent = new Intent(mContext,ShowImgDetailActivity.class);//进入晒图详情
          intent.putExtra(DetailShowImageActivity.EXTRA_ID, bean.id);
        }else {
          intent = new Intent(mContext,DetailTopicActivity.class);//进入普通详情
          intent.putExtra("topicId", bean.id);
        }
        startActivity(intent);
      }
    });
  }

  @Override
  protected void loadData() {
    // Shows the loading state before the request. onSuccess hides it, or switches to the error or
    // empty state, and onError switches to the network-error state. The parameters come from
    // onStart(WHAT_TOPIC_DETAIL).
    mPointView.showLoading();
    request("http://app.beauty.example/new/cy/getCommentsDetail.do", WHAT_TOPIC_DETAIL, false, 102,
            false);
  }

  @Override
  public void onClick(View v) {

    // The fast-click guard comes before the switch, so it applies to every view handled here,
    // including back.
    if (TimeFormatter.getInstance().isFastClick()) {
      ToastUtils.show(mActivity, R.string.content_tip_is_fast);
      return;
    }

    ActivityUtils.hideSoftInput(mActivity);

    // This reply Intent is built for every click but only started by the send_comment_layout and
    // topic_et_comment cases, which add the parent and top comment ids first.
    Intent intent = new Intent(activityContext, SendContentActivity.class);
    intent.putExtra("bundle_type", SendContentActivity.TYPE_COMMENT);
    intent.putExtra("bundle_id", topicId);
    intent.putExtra("bundle_parent_comment_nickname",
            nickname);

    switch (v.getId()) {
      case R.id.topic_detail_back: // 返回

        // Hides the keyboard through the view's window token before finish, in addition to the
        // hideSoftInput call above.
        InputMethodManager manager = ((InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));

        if (manager.isActive()) {
          manager
                  .hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
        finish();
        break;
      case R.id.topic_detail_share: // 分享

        request("http://app.beauty.example/share/getShareContentNew.do", WHAT_SHARE, false, 102,
                false);

        break;
      case R.id.topic_detail_like: // 赞

        if (!KLApplication.isLogin()) {
          KLApplication.goLogin(mActivity, TAG);
        } else {
          // A like needs the detail to have loaded. The WHAT_ZAN parameters themselves use
          // commentId and uid from the Intent, not from topicDetail.
          if (topicDetail == null || topicId == null || topicDetail.uid == null) {
            return;
          }
          // 点赞post
          request("http://app.beauty.example/new/cy/praise/comment/new.do", WHAT_ZAN, false, 102, false);

        }

        break;
      case R.id.topic_detail_more: // 查看操作

        if (!KLApplication.isLogin()) {
          KLApplication.goLogin(mActivity, TAG);
        } else {
        	if(topicDetail !=null){
        		// The user's own post gets a toast instead of the menu. Otherwise WHAT_OPERATION
        		// fetches this user's collection state, and its result opens the operation dialog.
        		if(KLApplication.getAdminUser().uid.equals(topicDetail.uid)){
            		ToastUtils.show(mActivity, R.string.content_tip_not_oper_slef_question);
            	}else{
            		request("http://app.beauty.example/cy/check.do", WHAT_OPERATION, false, 103, false);
            	}
        	}
          
        }

        break;

      case R.id.topic_detail_icon:
        // 跳转到用户主页
        if (topicDetail == null) {
          break;
        }
        Bundle b = new Bundle();
        b.putString(MeDetailActivity.EXTRA_USER_ID, topicDetail.uid);
        Ex.Activity(mContext).startNew(MeDetailActivity.class, b);

        break;
      case R.id.show_img_topic_detail_nick:
        // 跳转到用户主页
        if (topicDetail == null) {
          break;
        }
        Bundle bb = new Bundle();
        bb.putString(MeDetailActivity.EXTRA_USER_ID, topicDetail.uid);
        Ex.Activity(mContext).startNew(MeDetailActivity.class, bb);
        break;

      case R.id.topic_detail_att:
        // 若已关注，则取消关注。若未关注，则关注；
        if (!KLApplication.isLogin()) {
          KLApplication.goLogin(mActivity, TAG);
        } else {
          if (topicDetail != null) {
            // The follow or unfollow choice is read from the local attentionDao for the uid passed
            // in the Intent. The success handlers update the same record, so the next tap flips
            // the action.
            boolean isAtt = attentionDao.isAttention(uid);
            if (isAtt) {
              // 取消关注
              request("http://app.beauty.example/concern/delete.do", WHAT_ATTENTION_CANCEL, false, 102, false);

            } else {
              //关注访问接口
              request("http://app.beauty.example/concern/add.do", WHAT_ATTENTION, false, 102, false);
            }
          }
        }
        break;
      case R.id.topic_detail_more_comment: // 查看更多评论
        Bundle b5 = new Bundle();
        b5.putString("topicId", topicId);

        Ex.Activity(mActivity).start(ComCommentListActivity.class, b5);
        break;
      case R.id.send_comment_layout:// 回复话题

        if (!KLApplication.isLogin()) {
          KLApplication.goLogin(mActivity, TAG);
        } else {
          if (topicId != null) {

            intent.putExtra("bundle_parent_comment_id", commentId);
            intent.putExtra("bundle_parent_comment_uid", uid);
            intent.putExtra("bundle_top_comment_id", commentId);

            startActivity(intent);

          }
        }
        break;
      case R.id.comment_tv_zan: // 评论点赞

        if (!KLApplication.isLogin()) {
          KLApplication.goLogin(mActivity, TAG);
        } else {

          // The comment adapter's click listener is this activity, so taps on a row's like view
          // land here with the ComComment as the view's tag. The comment and its TextView are kept
          // for onStart and for the result handler.
          comment = (ComComment) v.getTag();
          if (comment != null) {

            zanCommentId = comment._id;
            zanTextView = (TextView) v;
            LogUtils.debug("参数", comment._id + "," + comment.uid);
            request("http://app.beauty.example/new/cy/praise/comment/new.do", WHAT_COMMENT_ZAN, false, 103, false);

          }

        }
        break;
      case R.id.topic_et_comment:
        if (!KLApplication.isLogin()) {
          KLApplication.goLogin(mActivity, TAG);
        } else {
          if (topicId != null) {
            intent.putExtra("bundle_type", SendContentActivity.TYPE_COMMENT);
            intent.putExtra("bundle_parent_comment_id", commentId);
            intent.putExtra("bundle_parent_comment_uid", uid);
            intent.putExtra("bundle_top_comment_id", commentId);
            startActivity(intent);

          }
        }
        break;
      // 收藏
      case R.id.wod_tv_collection:

        // The dialog item's text decides between add and delete. The WHAT_OPERATION result set
        // that text to the cancel label when isCollected == 1, so comparing it with
        // layout_collection tells the two states apart.
        if (topicId != null) {
          if (((TextView) v).getText().toString()
                  .equals(Ex.Android(mContext).string(R.string.layout_collection))) {
            // 收藏
            request("http://app.beauty.example/collection/add.do", WHAT_COLLECTION, false, 103, false);
          } else {
            // 取消收藏
            request("http://app.beauty.example/collection/delete.do", WHAT_COLLECTION_CANCEL, false, 103, false);
          }
        }

        break;
      // 加入黑名单
      case R.id.wod_tv_join_list:

        // Fired from the operation dialog, which can only be opened once the detail has loaded.
        if (topicDetail.uid != null) {
          request("http://app.beauty.example/new/cy/black.do", WHAT_JOIN_BLACK, false, 103, false);
        }
        break;


    }
  }

  @Override
  protected String[] getReceiverActions() {
    // Returns no actions, so no broadcasts are requested for onReceiver.
    return null;
  }

  @Override
  protected void handleMessage(int arg0, Message arg1) {

  }

  @Override
  public void onResume() {
    super.onResume();

    // Keeping the comment box unfocusable, both here and in onPause, makes a tap on it a plain
    // click, which opens SendContentActivity instead of typing in place.
    mEtComment.setFocusable(false);
  }

  @Override
  public void onPause() {
    super.onPause();

    mEtComment.setFocusable(false);

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  /**
   * Builds the form parameters for a request code. Codes without a case, such as WHAT_REPORT,
   * return null. WHAT_COMMENT_ZAN depends on comment having been set in onClick, and the codes
   * that read topicDetail depend on the detail having loaded.
   */
  @Override
  public Map<String, String> onStart(int what) {
    Map<String, String> param = null;
    switch (what) {
      case WHAT_TOPIC_DETAIL:
        param = MgrNet.getCommunityNet().buildCommentTargetParams(activityContext, topicId, commentId, uid);

        break;
      case WHAT_COMMENT_ZAN:
        param = MgrNet.getCommunityNet().buildCommentLikeParams(activityContext, comment._id, comment.uid);
        break;

      case WHAT_SHIELD_TOPIC: // 屏蔽话题
        param = MgrNet.getQuestionNet().buildTopicOnlyParams(mContext,
                topicId);
        break;
      case WHAT_JOIN_BLACK: // 拉黑
        param = MgrNet.getUserNet().buildBlackParams(mContext,
                topicDetail.uid);
        break;
      case WHAT_OPERATION: // 查看操作
        param = MgrNet.getUserNet().buildTopicTargetParams(mContext, topicDetail.uid, topicId);
        break;
      case WHAT_TOPIC_ZAN: // 点赞
        param = MgrNet.getCommunityNet().buildTopicLikeParams(activityContext, topicId, topicDetail.uid);

        break;
      case WHAT_SHARE:
        // 新版分享内容获取接口
        param = MgrNet.getKLAppNet().buildBareParams(mContext);
        break;
      case WHAT_COLLECTION: // 收藏
        param = MgrNet.getUserNet().buildCollectionParams(mContext, topicId, 1);
        break;
      case WHAT_COLLECTION_CANCEL: // 取消收藏
        param = MgrNet.getUserNet().buildCollectionDeleteParams(mContext,
                topicId);
        break;
      case WHAT_GUESS_LIKE:// 猜你喜欢
        // Guess-like is keyed by the first tag, or by "" when the post has no tags. For example,
        // tags ["a","b"] send "a" with the topicId.
        if (topicDetail.tags.size() == 0) {
          param = MgrNet.getCommunityNet().buildTagTopicParams(mContext, "", topicId);


        } else {
          param = MgrNet.getCommunityNet().buildTagTopicParams(mContext, topicDetail.tags.get(0), topicId);


        }

        break;

      case WHAT_ATTENTION_FIX:// 修复接口关注和取消关注
        param = MgrNet.getCommunityNet().buildConcernParams(activityContext, uid);
        break;
      case WHAT_ZAN://赞
        param = MgrNet.getCommunityNet().buildCommentLikeParams(mContext, commentId, uid);
        break;
      case WHAT_ATTENTION_CANCEL:// 取消关注
        param = MgrNet.getUserNet().buildConcernCheckParams(mContext, uid);
        break;
      case WHAT_ATTENTION://关注
        param = MgrNet.getUserNet().buildConcernParams(mContext, uid);
        break;
    }
    return param;
  }

  @Override
  public Map<String, Object> onStartNetParam(int what) {
    return null;
  }

  @Override
  public void onSuccess(int what, String result, boolean isCache) {
    // Hides the loading or error view on every response, even before the response is checked.
    mPointView.hide();

    LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what
            + "}");

    // An empty body only shows a toast. Even for the detail request the error view is not shown in
    // this case.
    if (Ex.String().isEmpty(result)) {
      // 请求返回数据为空，请重试
      ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
      return;
    }
    // Parses the outer envelope, where status 0 means success. For any other status, the server
    // message is shown as a toast, and only the detail request also switches to the error view.
    Result net = Ex.T().getString2Cls(result, Result.class);
    if (net == null || net.status != 0) {
      if (net == null) {
        LogUtils.debug(TAG, " ====> 操作失败：net == null");
      } else {
        LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{"
                + net.message + "}");
        ToastUtils.show(mActivity, net.message);
      }
      if (what == WHAT_TOPIC_DETAIL) {
        // 未能获取话题，请稍后再试
        if (net == null || net.status != 0) {
          mPointView.showError();
        }
      }
      return;
    }

    switch (what) {

      case WHAT_TOPIC_DETAIL:
        // 话题详情
        String info = new Gson().toJson(net.data);
        topicDetail = Ex.T().getString2Cls(info, TopicDetail.class);

        if (topicDetail != null) {

          // 猜你喜欢在获取数据之后调用
          request("http://app.beauty.example/new/cy/getGuessList.do", WHAT_GUESS_LIKE, false, 103, false);

          // 头像
          String headUrl = ImageUrlHelper.getInstance().convert(imageBaseUrl
                  + topicDetail.headurl);

          try {
            m.c(mContext)
                    .a(headUrl)
                    .d(R.drawable.avatar_shequ_default_headimg)
                    .j(R.drawable.avatar_shequ_default_headimg)
                    .f().g().a(mIvHead);
          } catch (Exception e) {
          }

          // 昵称
          mTvNickname.setText(topicDetail.nickname != null ? topicDetail.nickname : "小美");
          // 时间
          mTvTime.setText(TimeFormatter.getInstance().formatTime(topicDetail.createTime * 1000L));

          // 地址
          mTvLocation.setText(topicDetail.location);
          // 主题内容
          mTvContent.setText(topicDetail.content);
          // The content title row is shown whenever title is not the empty string; otherwise it
          // keeps its layout visibility.
          if (!"".equals(topicDetail.title)) {
            mTvContentTitle.setVisibility(View.VISIBLE);
            mTvContentTitle.setText(topicDetail.title);
          }
          // 是否是大咖
          if (topicDetail.ismaster==0) {
            mIvVip.setVisibility(View.GONE);
          } else {
            mIvVip.setVisibility(View.VISIBLE);


          }
          //等级
          int level = (topicDetail.level == 0 ? 1 : topicDetail.level);
          KLApplication.setLevel(mTvLevel, level);

          //评论总数
          int commentNumber = (topicDetail.commentCount == 0 ? 0 : topicDetail.commentCount);
          mTvCommentSum.setText("全部" + commentNumber + "条评论");

          // 关注状态

          if (attentionDao.isAttention(topicDetail.uid)) {
            mIvAttention.setImageResource(R.drawable.btn_shequ_attent);
          } else {
            mIvAttention.setImageResource(R.drawable.btn_shequ_unattent);
          }
          // 若评论数小于10，则更多评论不可见
          if (topicDetail.commentList.size() < 10) {
            mTvMoreComment.setVisibility(View.INVISIBLE);
          } else {
            mTvMoreComment.setVisibility(View.VISIBLE);

          }

          // 赞的人数

          if (topicDetail.praise == 0) {
            mTvLikeNum.setText("");
          } else if (topicDetail.praise > 0
                  && topicDetail.praise <= 9999) {
            praiseCount = (int) topicDetail.praise;
            mTvLikeNum.setText(praiseCount + "");
          } else {
            praiseCount = (int) topicDetail.praise;
            int w = praiseCount / (10000);
            mTvLikeNum.setText(w + "w");
          }

          // 晒图图片
          if (showImgAdapter == null) {
            showImgAdapter = new TopicGridShowImgAdapter(this,
                    topicDetail.pic);
            mLvImages.setAdapter(showImgAdapter);
          } else {
            showImgAdapter.notifyDataSetChanged();
          }

          // 标签
          if (topicDetail.tags.size() == 0) {
            mLayoutTag.setVisibility(View.GONE);
            mViewLine1.setVisibility(View.GONE);

          } else {
            mLayoutTag.setVisibility(View.VISIBLE);
            mViewLine1.setVisibility(View.VISIBLE);
            if (labelAdapter == null) {
              labelAdapter = new TopicLabelAdapter(activityContext,
                      topicDetail.tags);
              mLvLabel.setAdapter(labelAdapter);
            } else {
              labelAdapter.notifyDataSetChanged();
            }

          }

          // 评论

          if (commentAdapter == null) {
            commentAdapter = new TopicCommentAdapter(activityContext,
                    topicDetail.commentList, 1);
            // Makes this activity the click listener for views inside comment rows, which is how
            // comment_tv_zan reaches onClick.
            commentAdapter.setItemClickListener(this);

            mLvComment.setAdapter(commentAdapter);
          } else {
            commentAdapter.notifyDataSetChanged();
          }

        } else {
          mPointView.showEmpty();

        }

        break;

      case WHAT_COMMENT_ZAN: // post，评论点赞
        ZanBean likeBean = Ex.T().getString2Cls(new Gson().toJson(net.data), ZanBean.class);

        // Type 1 means the comment is now liked: the new count is the shown number plus 1, and
        // empty text counts as 0, giving 1. For any other type the count becomes the shown number
        // minus 1. For example, "4" becomes "5" or "3". comment.praise and isPraise are changed to
        // match.
        int zan = 1;
        if (likeBean.type == 1) {
          // 赞
          if (!Ex.String().isEmpty(zanTextView.getText().toString())) {
            zan += Integer.valueOf(zanTextView.getText().toString());

          }
          comment.praise++;
          comment.isPraise = 1;
          ToastUtils.show(mContext,Ex.Android(mContext).string(R.string.content_topic_zan_success)+"+1");
        } else {
          // 取消赞
          if (!Ex.String().isEmpty(zanTextView.getText().toString())) {
            zan = Integer.valueOf(zanTextView.getText().toString()) - 1;
          }
          comment.praise--;
          comment.isPraise = 0;
          ToastUtils.show(mContext,Ex.Android(mContext).string(R.string.content_topic_zan_success)+"-1");
        }

        zanTextView.setText(zan + "");
        commentAdapter.notifyDataSetChanged();

        break;
      case WHAT_TOPIC_ZAN: // 话题点赞
        ZanBean likeBean_1 = Ex.T().getString2Cls(new Gson().toJson(net.data), ZanBean.class);

        // Moves topicDetail.praise by one in the direction the server returned, then redraws the
        // count with the same w format as the detail response.
        if (likeBean_1.type == 1) {

          topicDetail.praise += 1;
        } else {

          topicDetail.praise -= 1;
        }

        // 赞的人数
        if (topicDetail.praise <= 9999) {
          mTvLikeNum.setText((int) topicDetail.praise + "");
        } else {
          int w = (int) topicDetail.praise / (10000);
          mTvLikeNum.setText(w + "w");
        }
        break;

      case WHAT_OPERATION: // 查看操作
        NetOperMgr operMgr = Ex.T().getString2Cls(new Gson().toJson(net.data), NetOperMgr.class);
        if (operMgr != null) {
          // Opens the operation dialog with this activity as its click handler, so its collection
          // and blacklist items arrive in onClick as wod_tv_collection and wod_tv_join_list.
          KLOperationDialog.getInstance(mActivity).show().setOnClickListener(this);

          String mCollection = Ex.Android(mContext).string(R.string.layout_collection);
          if (operMgr.isConcern == 1) {
          }
          if (operMgr.isCollected == 1) {
            mCollection = Ex.Android(mContext).string(R.string.layout_collection_cannel);
          }

          // Only the third item's text is set, and it is the only one made visible. Admin entries
          // are shown when the current user's mIsAdmin is 1.
          KLOperationDialog.getInstance(mActivity).setItemTexts(null, null, mCollection, null);

          if (topicDetail.ismaster == 2) {
            KLOperationDialog.getInstance(mActivity).setItemsVisible(false, false, true, false);
          } else {
            KLOperationDialog.getInstance(mActivity).setItemsVisible(false, false, true, false);
          }

          if (KLApplication.getAdminUser().mIsAdmin == 1) {
            KLOperationDialog.getInstance(mActivity).setAdminVisible(true);
          }
        }
        break;
      case WHAT_SHARE: // 分享
        NetShareList shareList = Ex.T().getString2Cls(new Gson().toJson(net.data), NetShareList.class);
        // Share text comes from the community entry, with "[title]" replaced by the title extra
        // and "[id]" replaced by commentId. The icon is imageBaseUrl plus the first picture when
        // there is a non-empty one, otherwise the share entry's own pic. For example, pic
        // ["a.jpg"] gives imageBaseUrl + "a.jpg".
        if (shareList == null || topicDetail == null) {
          ToastUtils.show(mContext,"未能获取分享内容，请稍后再试！");
        } else {
          if (shareList != null) {
            NetShare netShare = shareList.community;
            netShare.dealNull();
            shareContent = netShare.ssContent.replace("[title]", title);
            String url = netShare.url3.replace("[id]", commentId);
            String nullImageUrl = netShare.pic;
            String iconUrl;
            if (topicDetail.pic == null || topicDetail.pic.size() == 0 || (topicDetail.pic.get(0) == null || topicDetail.pic.get(0).length() == 0)) {
              iconUrl = nullImageUrl;
            } else {
              iconUrl = imageBaseUrl + topicDetail.pic.get(0);

            }
            ShareUMeng.getInstance().shareAll(mActivity, title, topicDetail.content, iconUrl, url, 3);
          }
        }

        break;
      case WHAT_COLLECTION:
        // 提示收藏成功
        ToastUtils.show(mActivity, R.string.content_tip_collection_success);

        // Closes the dialog and broadcasts the new collection so FragmentMeCollection can add this
        // topicId as a TYPE_QUESTION item. The cancel case below broadcasts the matching removal.
        KLOperationDialog.getInstance(mActivity).dismiss();
        Bundle b = new Bundle();
        b.putString(FragmentMeCollection.EXTRA_ID, topicId);
        b.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
        b.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
        Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_ADD_COLLECTION, b);
        break;
      case WHAT_COLLECTION_CANCEL:
        // 提示取消收藏成功
        ToastUtils.show(mActivity, R.string.content_tip_collection_cannel_success);

        KLOperationDialog.getInstance(mActivity).dismiss();
        Bundle b2 = new Bundle();
        b2.putString(FragmentMeCollection.EXTRA_ID, topicId);
        b2.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
        b2.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
        Ex.Activity(mContext).sendBroadcast(FragmentMeCollection.ACTION_REMOVE_COLLECTION, b2);
        break;
      case WHAT_JOIN_BLACK:// 拉黑
        // 更新黑名单显示
        BusUtils.post(new BlacklistUpdateEvent(""));
        ToastUtils.show(mActivity, R.string.content_tip_join_black_list_success);
        attentionDao.saveBlack(topicDetail.uid, topicDetail.level,
                topicDetail.nickname, topicDetail.headurl, topicDetail.ismaster);
        // 拉黑成功
        KLOperationDialog.getInstance(mActivity).dismiss();
        break;
      case WHAT_SHIELD_TOPIC: // 屏蔽话题
        ToastUtils.show(mActivity, R.string.content_tip_cshielding_success);

        KLOperationDialog.getInstance(mActivity).dismiss();

        // 屏蔽话题成功，之后不显示此话题
        BusUtils.post(new ShieldTopicEvent(topicId));
        finish();
        break;
      case WHAT_GUESS_LIKE://猜你喜欢

        // Hidden when the list is null or empty, shown otherwise. The second check makes the final
        // decision on visibility, including for an empty list.
        guessLikeList = Ex.T().getString2List(new Gson().toJson(net.data), GuessLikeBean.class);

        if (guessLikeList != null) {
          if (guessLikeAdapter == null) {
            guessLikeAdapter = new TopicGuessLikeAdapter(mContext, guessLikeList);
            mLvGuessLike.setAdapter(guessLikeAdapter);
          } else {
            guessLikeAdapter.notifyDataSetChanged();
          }

        } else {
          mLayoutGuessLike.setVisibility(View.GONE);
        }
        if (guessLikeList == null || guessLikeList.size() == 0) {
          mLayoutGuessLike.setVisibility(View.GONE);

        } else {
          mLayoutGuessLike.setVisibility(View.VISIBLE);
        }

        break;

      case WHAT_ATTENTION_FIX://修复接口关注和取消关注
        // Saves the author as followed using topicDetail's profile fields and switches to the
        // followed icon.
        attentionDao.saveAttention(topicDetail.uid, topicDetail.level,
                topicDetail.nickname, topicDetail.headurl, topicDetail.ismaster);
        mIvAttention.setImageResource(R.drawable.btn_shequ_attent);
        break;
      case WHAT_ATTENTION_CANCEL://取消关注
        // Removes the local follow record and broadcasts "intent_attention_extra" with the uid.
        // The follow case sends the same action and extra, so a receiver cannot tell follow from
        // unfollow by the action alone.
        attentionDao.deleteAttention(uid);
        mIvAttention.setImageResource(R.drawable.btn_shequ_unattent);

        // 发送广播，取消关注成功
        Intent intent = new Intent();
        intent.putExtra("intent_attention", uid);
        intent.setAction("intent_attention_extra");
        mActivity.sendBroadcast(intent);


        break;
      case WHAT_ATTENTION://关注
        // Stores the follow under the Intent's uid and nickname, taking the remaining profile
        // fields from topicDetail.
        attentionDao.saveAttention(uid, topicDetail.level,
                nickname, topicDetail.headurl, topicDetail.ismaster);
        mIvAttention.setImageResource(R.drawable.btn_shequ_attent);

        // 发送广播，关注成功
        Intent intent2 = new Intent();
        intent2.putExtra("intent_attention", uid);
        intent2.setAction("intent_attention_extra");
        mActivity.sendBroadcast(intent2);
        break;
      case WHAT_ZAN://点赞
        ZanBean likeBean_e = Ex.T().getString2Cls(new Gson().toJson(net.data), ZanBean.class);
        // Type 1 means liked: the icon is filled and praiseCount goes up by one. Otherwise the
        // icon is outlined and the count goes down by one. The count is then redrawn in the w
        // format, and CommentZanEvent with commentId and isRight is posted so other screens can
        // update.
        if (likeBean_e.type == 1) {
          mIvLike.setImageResource(R.drawable.icon_shequ_praise_cur);

          praiseCount++;
          ToastUtils.show(mContext,
                  Ex.Android(mContext).string(R.string.content_topic_zan_success)+" "+"+1");
        } else {
          mIvLike.setImageResource(R.drawable.icon_shequ_praise);

          praiseCount--;

          ToastUtils.show(mContext,
                  Ex.Android(mContext).string(R.string.content_topic_zan_success)+" "+"-1");
        }


        if (praiseCount <= 9999) {
          mTvLikeNum.setText(praiseCount + "");
        } else {
          int w = praiseCount / (10000);
          mTvLikeNum.setText(w + "w");
        }
        BusUtils.post(new CommentZanEvent(commentId, isRight));

        break;
    }

  }

  @Override
  public void onSuccess(int what, InputStream inputStream,
                        HashMap<String, String> headers, boolean isCache) {
  }

  @Override
  public void onError(int what, int status, String errorMsg) {
    // 网络数据请求失败
    ToastUtils.show(mActivity, R.string.content_tip_net_error);
    // Every failure shows the network toast. Only the detail request also switches the point view
    // to its network-error state, which offers reload.
    switch (what) {
      case WHAT_TOPIC_DETAIL:
        mPointView.showNetError();
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 分享回调交给友盟处理
    if (requestCode != 1) {
      UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
  }

  /*
   * 收到新评论事件时，刷新评论列表
   */
  @Subscribe
  public void onCommunityComment(CommunityCommentEvent event) {

    // Acts only on a new comment for this topic, and only after the detail has loaded. The count
    // is raised in topicDetail itself, so the total stays right across several events.
    if (event.comment != null && event.topicId.equals(topicId) && topicDetail != null) {
      // 评论数加一
      int comment = ++topicDetail.commentCount;
      mTvCommentSum.setText("全部" + comment + "条评论");
      // 取出最新数据，加入本地数据
      CommentBean newComment = event.comment;
      ComComment newCom = new ComComment();
      newCom._id = newComment.id;
      newCom.uid = newComment.uid;
      // The avatar is the current user's head image. createTime is set in seconds, the same unit
      // the server uses.
      newCom.headurl = KLApplication.getAdminUser().userInfo.head_img_url;
      newCom.nickname = newComment.nickname;
      newCom.parentNickname = event.parentNickname;
      newCom.location = event.location;
      newCom.createTime = System.currentTimeMillis() / 1000;
      newCom.content = newComment.content;

      // 添加最新的一条之后刷新，并把滚动条移动到底部
      commentAdapter.addComment(newCom);
      commentAdapter.notifyDataSetChanged();

      scrollToBottom();
    }

  }

  //滚动条到达底部
  public void scrollToBottom() {
    // Scrolls to the summed measured heights of the avatar, title, content and label sections,
    // minus 30 pixels. For example, 120 + 80 + 900 + 60 - 30 = 1130.
    int offset = mLayoutIcon.getMeasuredHeight()
            + mLayoutTitle.getMeasuredHeight()
            + mLayoutContent.getMeasuredHeight()
            + mLayoutLabel.getMeasuredHeight() - 30;
    mScrollView.scrollTo(0, offset);
  }


  @Override
  public void onReceiver(Intent intent) {

  }

  @Override
  protected String getPageName() {
    return "tweetShareDetail";
  }

}
