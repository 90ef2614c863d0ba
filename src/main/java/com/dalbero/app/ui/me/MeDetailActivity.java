/*
 * Shows a user's profile page: it loads the profile from the server, fills the header, counts and
 * follow button, and builds one of three tab fragments below. Each network call is started with a
 * request code; the base class asks onStart for that code's parameters and later reports to
 * onSuccess or onError with the same code, where a switch applies the result. Follow and blacklist
 * state are read from and written to AttentionBlackDao, and follow changes are broadcast on
 * "intent_attention_extra", which this activity also receives. Whether the page belongs to the
 * logged-in user is tested repeatedly by comparing the admin uid with userId, and that test
 * decides which labels and buttons appear.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.BlacklistUpdateEvent;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetPersonInfo;
import com.dalbero.app.net.entry.NetUserAttention;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.SendContentActivity;
import com.dalbero.app.ui.ease.ui.ChatActivity;
import com.dalbero.app.ui.pub.DetailImageActivity;
import com.dalbero.app.widget.KLOperationDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.EventBusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.b_2;

/**
 * 个人主页的信息
 * 
 */
public class MeDetailActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble,
    ExReceiverIble {

  public static final String TAG = MeDetailActivity.class.getSimpleName();
  /**
   * Key under which callers pass the profile's user id string; without it userId stays "" and
   * every request is built for that empty id.
   */
  public static final String EXTRA_USER_ID = TAG + "intent_id";

  /**
   * Request codes shared by requestData, onStart and the onSuccess and onError callbacks; each
   * code selects both the parameters sent and how the response is handled.
   */
  private static final int REQ_PERSON_INFO = 1; // 个人信息
  private static final int REQ_ATTENTION_COUNT = 2; // 关注数量
  private static final int REQ_RELATION_STATE = 3; // 获取关系状态
  private static final int REQ_ADD_ATTENTION = 4; // 新增关注
  private static final int REQ_CANCEL_ATTENTION = 5; // 下架关注
  private static final int REQ_RELEASE_BLACK = 6; // 下架黑名单
  private static final int REQ_JOIN_BLACK = 7; // 新增黑名单
  private static final int REQ_IM_USER = 8; // 获取IM账号

  /**
   * Tab indexes used by tabIndex, showTab and updateTabColors, and as fragment cache keys in text
   * form ("1", "2", "3").
   */
  public static final int TAB_VIDEO = 1;// 社区
  public static final int TAB_LOG = 2;// 直播
  public static final int TAB_QUESTION = 3;// 视频

  @ViewInject(R.id.ame_tv_lev)
  private TextView tvLevel; // 等级
  @ViewInject(R.id.ame_tv_focus_sum)
  private TextView tvFocusSum; // 关注数
  @ViewInject(R.id.ame_tv_fans_sum)
  private TextView tvFansSum; // 粉丝数

  @ViewInject(R.id.ame_tv_focus_tip)
  private TextView tvFocusTip;// 关注点击
  @ViewInject(R.id.ame_tv_fans_tip)
  private TextView tvFansTip; // 粉丝点击

  @ViewInject(R.id.ame_tv_focus_status)
  private TextView tvFocusStatus; // 关注状态

  @ViewInject(R.id.ame_iv_vip)
  private ImageView ivVip; // VIP标识 V+

  @ViewInject(R.id.ame_rl_video)
  private RelativeLayout rlVideo;
  @ViewInject(R.id.ame_rl_log)
  private RelativeLayout rlLog;
  @ViewInject(R.id.ame_rl_question)
  private RelativeLayout rlQuestion;

  @ViewInject(R.id.ame_tv_video_line)
  private TextView tvVideoLine;
  @ViewInject(R.id.ame_tv_log_line)
  private TextView tvLogLine;
  @ViewInject(R.id.ame_tv_question_line)
  private TextView tvQuestionLine;

  @ViewInject(R.id.ame_tv_video)
  private TextView tvVideo; // 社区
  @ViewInject(R.id.text_topic_num)
  private TextView tvTopicNum;// 视频主题数
  @ViewInject(R.id.ame_tv_log)
  private TextView tvLog; // 直播
  @ViewInject(R.id.text_living_num)
  private TextView tvLivingNum;// 直播数
  @ViewInject(R.id.ame_tv_question)
  private TextView tvQuestion; // 视频
  @ViewInject(R.id.text_video_num)
  private TextView tvVideoNum;// 视频的数量

  @ViewInject(R.id.textview_destrib)
  private TextView tvDescribe;// 描述
  @ViewInject(R.id.pub_ll_refresh)
  private LinearLayout llRefresh;
  @ViewInject(R.id.pub_rl_loading)
  private RelativeLayout rlLoading; // 加载中
  @ViewInject(R.id.pub_rl_load_not)
  private RelativeLayout rlLoadNot; // 加载失败
  @ViewInject(R.id.pub_rl_wifi_not)
  private RelativeLayout rlWifiNot; // 网络提示
  @ViewInject(R.id.pub_rl_find_not)
  private RelativeLayout rlFindNot; // 网络未找到内容
  @ViewInject(R.id.pub_rl_init_not)
  private RelativeLayout rlInitNot; // 网络初始化
  @ViewInject(R.id.pub_tv_load_not)
  private TextView tvLoadNot;
  @ViewInject(R.id.pub_tv_wifi_not)
  private TextView tvWifiNot;
  @ViewInject(R.id.pub_tv_find_not)
  private TextView tvFindNot;
  @ViewInject(R.id.pub_tv_init_not)
  private TextView tvInitNot;
  @ViewInject(R.id.imageview_V)
  private ImageView ivVerified;
  /**
   * 默认选中的标签
   */
  private int tabIndex = TAB_VIDEO;

  private String userId = ""; // 用户ID

  private String nickname = "";// 用户昵称
  private String headImgUrl = "";// 用户头像

  /**
   * Set only by fillPersonInfo after a profile is shown; once true, onError and fillPersonInfo
   * stop replacing the page with a state panel.
   */
  private boolean infoLoaded;// 是否已经加载成功过
  /**
   * Fragment Values
   */
  private KLBaseFragment currentFragment;
  /**
   * Created on first showTab; holds at most one fragment per tab index so returning to a tab
   * reuses its fragment.
   */
  private Map<String, KLBaseFragment> fragmentCache;

  /**
   * Copied from the profile in initTabs and passed to each tab fragment when it is created; level,
   * nickname and headImgUrl are likewise taken from the profile and also saved with follow and
   * blacklist entries.
   */
  private int isMaster;
  private int level;
  @ViewInject(R.id.pub_tv_send)
  private TextView tvSend;
  @ViewInject(R.id.pub_tv_back)
  private TextView tvBack;
  @ViewInject(R.id.ame_tv_to_message)
  private TextView tvToMessage;
  @ViewInject(R.id.ame_ri_icon)
  private RoundedImageView riIcon;
  @ViewInject(R.id.ame_tv_nick)
  private TextView tvNick;
  /**
   * IM account of the viewed user, filled from the profile response; empty means the
   * private-message tap only shows a toast.
   */
  private String imId = "";

  /**
   * 规范性统一ID
   */
  @Override
  protected int getLayoutId() {
    return R.layout.activity_me;
  }

  /**
   * 初始化的数据
   */
  @Override
  protected void initData() {

    // Passes this activity twice, once as the network callback and once as the receiver callback,
    // since it implements both interfaces.
    setIbles(this, this);

    Intent intent = getIntent();
    // userId is replaced only when the extra is present, so an intent without it keeps the ""
    // default.
    if (intent != null && intent.hasExtra(EXTRA_USER_ID)) {
      userId = intent.getStringExtra(EXTRA_USER_ID);
    }
  }

  /**
   * 事件处理
   */
  @Override
  protected void initEvents() {
    tvSend.setOnClickListener(this);
    tvBack.setOnClickListener(this);

    tvDescribe.setOnClickListener(this);
    riIcon.setOnClickListener(this);
    // Own page: the send button gets the camera icon and is then hidden; on other pages it gets
    // the share icon and stays visible.
    if (KLApplication.isLoggedIn() && KLApplication.getAdminUser().uid.equals(userId)) {
      tvLog.setText("我的直播");
      tvQuestion.setText("我的视频");
      tvSend.setCompoundDrawablesWithIntrinsicBounds(null,
          getResources().getDrawable(R.drawable.ico_presonal_center_camera), null, null);
      tvSend.setVisibility(View.GONE);
    } else {
      tvLog.setText("TA的直播");
      tvQuestion.setText("TA的视频");
      tvSend.setCompoundDrawablesWithIntrinsicBounds(null,
          getResources().getDrawable(R.drawable.btn_others_home_share), null, null);
    }
    tvFocusStatus.setOnClickListener(this);
    tvToMessage.setOnClickListener(this);
    tvFocusTip.setOnClickListener(this);
    tvFansTip.setOnClickListener(this);
    tvFindNot.setOnClickListener(this);
    tvWifiNot.setOnClickListener(this);
    tvInitNot.setOnClickListener(this);
    tvLoadNot.setOnClickListener(this);

    LogUtils.print(userId + "----" + KLApplication.getAdminUser().uid);
    // The follow and message buttons are hidden on one's own page, since following or messaging
    // oneself is not offered.
    if (KLApplication.isLoggedIn() && KLApplication.getAdminUser().uid.equals(userId)) {
      tvFocusStatus.setVisibility(View.GONE);
      tvToMessage.setVisibility(View.GONE);
      tvVideo.setText("我的社区");

    } else {
      tvFocusStatus.setVisibility(View.VISIBLE);
      tvToMessage.setVisibility(View.VISIBLE);
      tvVideo.setText("TA的社区");
    }

  }

  /**
   * 功能方法的入口
   */
  @Override
  protected void retryLoad() {
    // The only load started here is the profile request; its success path fills the page and
    // builds the tabs.
    requestPersonInfo();
  }

  /**
   * 注册receiver消息过滤ID
   */
  @Override
  protected String[] getReceiverActions() {
    super.getReceiverActions();
    // Both actions are registered, but onReceiver reacts only to "intent_attention_extra".
    return new String[] { "intent_zan_extra", "intent_attention_extra" };
  }

  /**
   * 处理接受过来的数据
   */
  @Override
  protected void handleMessage(int what, Message message) {

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // A fixed key and value are written before the superclass saves its state, so the saved bundle
    // always holds at least this entry.
    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onClick(View v) {

    // Every click handled here, including the dialog's blacklist button, is dropped with a toast
    // when it follows the previous one too quickly.
    if (TimeFormatter.getInstance().isFastClick()) {
      ToastUtils.show(activity, R.string.content_tip_is_fast);
      return;
    }

    switch (v.getId()) {
    case R.id.pub_tv_back: // 返回
    case R.id.pub_tv_find_not:
      activity.finish();
      break;
    case R.id.pub_tv_title: // 标题---事件拦截，然后滚动到顶部
      scrollToTop();
      break;
    case R.id.pub_tv_send: // 发布

      // 判断是否登录：没有登录 --> 引导登录界面
      if (!KLApplication.isLoggedIn()) {
        KLApplication.startLogin(activity, TAG);
        return;
      }
      if (KLApplication.isLoggedIn() && KLApplication.getAdminUser().uid.equals(userId)) {
        Ex.Activity(activity).start(SendContentActivity.class);
      } else {
        // On someone else's page the send button opens the operation dialog with this activity as
        // its listener; only its fourth entry is made visible, and its text says join or leave the
        // blacklist depending on the local blacklist state.
        KLOperationDialog.getInstance(activity).showQuestionDialog()
            .bindQuestionListeners(MeDetailActivity.this);
        if (AttentionBlackDao.isBlack(userId)) {
          KLOperationDialog.getInstance(activity)
              .setQuestionTexts(
                  null,
                  null,
                  null,
                  Ex.Android(mContext).string(R.string.layout_join_black_list_cannel));
        } else {
          KLOperationDialog.getInstance(activity).setQuestionTexts(null, null, null,
              Ex.Android(mContext).string(R.string.layout_join_black_list));
        }
        KLOperationDialog.getInstance(activity).setQuestionVisibility(false, false, false, true);
      }

      break;

    /**
     * 点击头像：自己进入编辑个人信息，他人查看大图
     */
    case R.id.ame_ri_icon:
      // 判断是否登录：没有登录 --> 引导登录界面
      if (!KLApplication.isLoggedIn()) {
        KLApplication.startLogin(activity, TAG);
        return;
      }
      if (KLApplication.isLoggedIn() && KLApplication.getAdminUser().uid.equals(userId)) {
        Ex.Activity(activity).start(MeEditActivity.class);
      } else {
        // Other users' avatars open the image viewer at index 0, with a fixed resource base URL
        // and the relative avatar path stored from the profile.
        Bundle bundle = new Bundle();
        bundle.putInt(DetailImageActivity.EXTRA_INDEX, 0);
        bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL, "http://res.demo.example/");
        bundle.putString(DetailImageActivity.EXTRA_IMAGES, headImgUrl);
        Intent intent = new Intent(this, DetailImageActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
      }
      break;

    /**
     * 判断是否关注
     */
    case R.id.ame_tv_focus_status:
      // 判断是否登录：没有登录 --> 引导登录界面
      if (!KLApplication.isLoggedIn()) {
        KLApplication.startLogin(activity, TAG);
        return;
      }
      // Does nothing when the follow tag was never set; the tag is set by fillPersonInfo, the
      // relation-state response, the add and cancel responses and the follow broadcast.
      if (userId != null && v.getTag(R.id.content_user_attention_flag) != null) {
        // Tag "0" means not followed and sends the add request. Any other value sends the cancel
        // request. Before the follow state has been set there is no tag and nothing is sent.
        if (v.getTag(R.id.content_user_attention_flag) != null
            && v.getTag(R.id.content_user_attention_flag).toString() != null
            && v.getTag(R.id.content_user_attention_flag).toString().equals("0")) {
          // 未关注...添加关注
          requestData("https://app.demo.example/concern/add.do", REQ_ADD_ATTENTION, false, 103, false);
        } else {
          // 已关注...取消关注
          requestData("https://app.demo.example/concern/delete.do", REQ_CANCEL_ATTENTION, false, 103, false);
        }
      }
      break;
    case R.id.ame_tv_to_message:// 点击图标发私信
      // 判断是否登录：没有登录 --> 引导登录界面
      if (!KLApplication.isLoggedIn()) {
        KLApplication.startLogin(activity, TAG);
        return;
      }
      // 登录了但是imId为空：提示不能发私信，并重新获取IM账号
      if (Ex.String().isEmpty(KLApplication.getAdminUser().imid)) {
        if (!Ex.String().isEmpty(KLApplication.getAdminUser().uid)) {
          ToastUtils.showText(activity, "消息暂时不能使用，请重新登录重试！");
          requestData("https://app.demo.example/new/user/getUserInfoByUid.do", REQ_IM_USER, false, 102, false);
        }
      } else if (!Ex.String().isEmpty(KLApplication.getAdminUser().imid)
          && !Ex.String().isEmpty(KLApplication.getAdminUser().impwd)) {
        // The login is asynchronous and its callbacks only log and load groups and conversations;
        // the chat screen below is started without waiting for the login to finish.
        EMClient.getInstance().login(KLApplication.getAdminUser().imid, KLApplication.getAdminUser().impwd,
            new EMCallBack() {// 回调
              @Override
              public void onSuccess() {
                LogUtils.debug(TAG, "IM-MeDetailActivity-success");
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
              }

              @Override
              public void onProgress(int progress, String status) {
                LogUtils.debug(TAG, "IM-MeDetailActivity-progress" + progress + ",status:" + status);
              }

              @Override
              public void onError(int code, String message) {
                LogUtils.debug(TAG, "IM-MeDetailActivity-Error:code:" + code + ",message:" + message);
              }
            });
        // imId belongs to the viewed user and comes from the profile response, so it stays empty
        // until the profile has loaded.
        if (Ex.String().isEmpty(imId)) {
          ToastUtils.showText(activity, "你们还不是好友关系，暂不能发私信～");
        } else {
          Intent intent = new Intent(activity, ChatActivity.class);

          // The IM id is lowercased before being passed to ChatActivity; the nickname is sent
          // under both "nickname" and "nicknameF".
          intent.putExtra("imId", imId.toLowerCase());
          intent.putExtra("nickname", nickname);
          intent.putExtra("uId", userId);
          intent.putExtra("nicknameF", nickname);// 朋友的昵称
          intent.putExtra("headUrlF", headImgUrl);
          startActivity(intent);
        }
      }
      break;
    /**
     * 点击进入更改资料界面
     */
    case R.id.textview_destrib:
      if (KLApplication.isLoggedIn() && KLApplication.getAdminUser().uid.equals(userId)) {
        Ex.Activity(activity).start(MeEditActivity.class);
      }
      break;

    /**
     * 关注列表点击
     */
    case R.id.ame_tv_focus_tip:
      Bundle bundle = new Bundle();
      bundle.putString(MeAttentionActivity.EXTRA_ID, userId);
      Ex.Activity(activity).start(MeAttentionActivity.class, bundle);
      break;

    /**
     * 粉丝列表点击
     */
    case R.id.ame_tv_fans_tip:
      Bundle bundles = new Bundle();
      bundles.putString(MeFansActivity.INTENT_ID, userId);
      Ex.Activity(activity).start(MeFansActivity.class, bundles);

      break;
    /**
     * 社区点击
     */
    case R.id.ame_rl_video:
      // Tapping the tab that is already selected does nothing; otherwise the fragment is switched
      // and the tab colors follow.
      if (tabIndex != TAB_VIDEO) {
        tabIndex = TAB_VIDEO;
        showTab(tabIndex);
        updateTabColors(tabIndex);
      }
      break;

    case R.id.ame_rl_log:
      if (tabIndex != TAB_LOG) {
        tabIndex = TAB_LOG;
        showTab(tabIndex);
        updateTabColors(tabIndex);
      }
      break;

    /**
     * 视频点击
     */
    case R.id.ame_rl_question:
      if (tabIndex != TAB_QUESTION) {
        tabIndex = TAB_QUESTION;
        showTab(tabIndex);
        updateTabColors(tabIndex);
      }

      break;
    case R.id.pub_tv_load_not:
    case R.id.pub_tv_wifi_not:
    case R.id.pub_tv_init_not:
      // All three retry links reissue the profile request through retryLoad.
      retryLoad();
      break;
    case R.id.wod_tv_join_list:
      KLOperationDialog.getInstance(activity).showQuestionDialog().dismiss();
      // The dialog is dismissed first; then the local blacklist state decides whether the release
      // or the join request is sent.
      if (userId != null) {
        if (AttentionBlackDao.isBlack(userId)) {
          // 已加入黑名单...下架黑名单
          requestData("https://app.demo.example/new/cy/releaseBlack.do", REQ_RELEASE_BLACK, false, 103, false);
        } else {
          // 未加入黑名单...加入黑名单
          requestData("https://app.demo.example/new/cy/black.do", REQ_JOIN_BLACK, false, 103, false);
        }
      }

      break;
    }
  }

  @Override
  public Map<String, String> onStart(int what) {
    // Called with the request code before a request is sent; each code gets its parameter map from
    // the user network helper, and an unknown code returns null.
    Map<String, String> map = null;
    switch (what) {
    case REQ_PERSON_INFO:
      map = MgrNet.getUserNet().buildUidParams(mContext, userId);
      break;
    case REQ_ATTENTION_COUNT:
      map = MgrNet.getUserNet().buildUidParams(mContext, userId);
      break;
    case REQ_RELATION_STATE:
      // The relation-state request sends the user id with an empty second value.
      map = MgrNet.getUserNet().buildTopicTargetParams(mContext, userId, "");
      break;
    case REQ_ADD_ATTENTION:
      map = MgrNet.getUserNet().buildConcernParams(mContext, userId);
      break;
    case REQ_CANCEL_ATTENTION:
      map = MgrNet.getUserNet().buildConcernCheckParams(mContext, userId);
      break;
    case REQ_RELEASE_BLACK:
      map = MgrNet.getUserNet().buildBlockParams(mContext, userId);
      break;
    case REQ_JOIN_BLACK:
      map = MgrNet.getUserNet().buildBlackParams(mContext, userId);
      break;
    case REQ_IM_USER:
      map = MgrNet.getUserNet().buildUidOnlyParams(mContext);
      break;
    }
    return map;
  }

  @Override
  public Map<String, Object> onStartNetParam(int what) {

    return null;
  }

  @Override
  public void onSuccess(int what, String result, boolean arg2) {

    // 获取IM账号的结果含有密码，不写入日志
    LogUtils.debug(TAG, " ====> result:{" + (what == REQ_IM_USER ? "***" : result) + "}/" + "what:{" + what + "}");

    // An empty body ends handling with a toast and never reaches the per-request switch or the
    // state panels.
    if (Ex.String().isEmpty(result)) {
      ToastUtils.show(activity, R.string.content_tip_request_result_empty);
      return;
    }

    // The reply is parsed into a generic Result first; only status 0 counts as success, and the
    // payload in data is converted again per request code below.
    Result netResult = Ex.T().getString2Cls(result, Result.class);

    if (netResult == null || netResult.status != 0) {
      if (netResult == null) {
        LogUtils.debug(TAG, " ====> 操作失败：net == null");
      } else {
        LogUtils.debug(TAG, " ====> 操作失败：status:{" + netResult.status + "}/" + "message:{" + netResult.message
            + "}");

        ToastUtils.showText(activity, netResult.message);
      }
      // Of all failed requests, only a failed profile load replaces the page with the not-found
      // panel; the others end with the log and toast above.
      switch (what) {
      case REQ_PERSON_INFO:
        showStatePanel(rlFindNot);
        break;
      }

      return;

    }
    // Any successful reply hides the whole state-panel container, whichever request it answers.
    llRefresh.setVisibility(View.GONE);
    switch (what) {
    case REQ_PERSON_INFO: {
      // data is serialized back to JSON with Gson and parsed into the typed class, because Result
      // keeps the payload untyped.
      NetPersonInfo netData =
          Ex.T().getString2Cls(new Gson().toJson(netResult.data), NetPersonInfo.class);
      if (netData == null) {
        ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        return;
      }
      // imId is stored before fillPersonInfo so the message button can use it once the page is
      // shown.
      imId = netData.imid;
      fillPersonInfo(netData);
    }
      break;
    case REQ_ATTENTION_COUNT: {
      NetUserAttention netData =
          Ex.T().getString2Cls(new Gson().toJson(netResult.data), NetUserAttention.class);
      if (netData == null) {
        tvFocusSum.setText("0");
        return;
      } else {
        tvFocusSum.setText(netData.concernCount + "");
      }
    }
      break;
    case REQ_RELATION_STATE: {
      NetOperMgr netData =
          Ex.T().getString2Cls(new Gson().toJson(netResult.data), NetOperMgr.class);
      if (netData != null) {
        // Defaults to not followed and switches to followed only when isConcern is 1; any other
        // value leaves the unfollowed look and tag "0".
        tvFocusStatus.setBackgroundResource(R.drawable.btn_others_home_unattent);
        tvFocusStatus.setTag(R.id.content_user_attention_flag, "0");
        if (netData.isConcern == 1) {
          // 已关注
          tvFocusStatus.setBackgroundResource(R.drawable.btn_others_home_attent);
          tvFocusStatus.setTag(R.id.content_user_attention_flag, "1");
        }
      }
    }
      break;
    case REQ_ADD_ATTENTION: {
      // The result extra "concern" is 1 after following and 0 after unfollowing, so the screen
      // that opened this page can update its own list.
      Intent mintent = new Intent();
      mintent.putExtra("concern", 1);
      setResult(RESULT_OK, mintent);
      ToastUtils.show(activity, R.string.content_tip_attention_success);

      // The local follow entry is saved before the broadcast goes out, since onReceiver and other
      // receivers check AttentionBlackDao rather than the intent.
      AttentionBlackDao.saveAttention(userId, level, nickname, headImgUrl, isMaster);

      Intent intent = new Intent();
      intent.putExtra("intent_attention", userId);
      intent.setAction("intent_attention_extra");
      sendBroadcast(intent);
      // 已关注
      tvFocusStatus.setBackgroundResource(R.drawable.btn_others_home_attent);
      tvFocusStatus.setTag(R.id.content_user_attention_flag, "1");
      // The fan count is raised locally instead of reloaded: text "12" becomes "13", and empty
      // text counts as 0 and becomes "1".
      int s =
          Ex.String().isEmpty(tvFansSum.getText().toString()) ? 0 : Integer.valueOf(tvFansSum
              .getText().toString());
      tvFansSum.setText(++s + "");
    }
      break;
    case REQ_CANCEL_ATTENTION: {
      Intent cancelIntent = new Intent();
      cancelIntent.putExtra("concern", 0);
      setResult(RESULT_OK, cancelIntent);
      ToastUtils.show(activity, R.string.content_tip_attention_cannel_success);
      AttentionBlackDao.deleteAttention(userId);

      Intent intent = new Intent();
      intent.putExtra("intent_attention", userId);
      intent.setAction("intent_attention_extra");
      sendBroadcast(intent);

      tvFocusStatus.setBackgroundResource(R.drawable.btn_others_home_unattent);
      tvFocusStatus.setTag(R.id.content_user_attention_flag, "0");
      // Lowered locally: text "5" becomes "4", and empty text counts as 1 so the result is "0".
      int s =
          Ex.String().isEmpty(tvFansSum.getText().toString()) ? 1 : Integer.valueOf(tvFansSum
              .getText().toString());
      tvFansSum.setText(--s + "");
    }
      break;
    case REQ_RELEASE_BLACK: {
      ToastUtils.show(activity, R.string.content_tip_black_list_cannel_success);
      // The local blacklist entry is removed and a BlacklistUpdateEvent is posted; the page stays
      // open.
      AttentionBlackDao.deleteBlack(userId);
      EventBusUtils.post(new BlacklistUpdateEvent(""));
    }

      break;
    case REQ_JOIN_BLACK: {
      ToastUtils.show(activity, R.string.content_tip_join_black_list_success);
      EventBusUtils.post(new BlacklistUpdateEvent(""));
      // After joining the blacklist the entry is saved with the stored profile fields and the page
      // is closed.
      AttentionBlackDao.saveBlack(userId, level, nickname, headImgUrl, isMaster);
      finish();
    }
      break;
    case REQ_IM_USER: {
      NetPersonInfo netData =
          Ex.T().getString2Cls(new Gson().toJson(netResult.data), NetPersonInfo.class);
      if (netData == null) {
        ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        return;
      }
      // 保存重新获取的IM账号并自动登录
      KLApplication.getAdminUser().imid = netData.imid;
      KLApplication.getAdminUser().impwd = netData.impwd;
      // The account is stored even when a field is empty; IM login is tried only when both the id
      // and the password are non-empty.
      if (!Ex.String().isEmpty(KLApplication.getAdminUser().imid)
          && !Ex.String().isEmpty(KLApplication.getAdminUser().impwd)) {
        EMClient.getInstance().login(netData.imid, netData.impwd, new EMCallBack() {// 回调
          @Override
          public void onSuccess() {
            LogUtils.debug(TAG, "IM-MeDetailActivity-success");
            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();
          }

          @Override
          public void onProgress(int progress, String status) {
            LogUtils.debug(TAG, "IM-MeDetailActivity-progress" + progress + ",status:" + status);
          }

          @Override
          public void onError(int code, String message) {
            LogUtils.debug(TAG, "IM-MeDetailActivity-Error:code:" + code + ",message:" + message);
          }
        });
      }
    }

      break;
    }
  }

  @Override
  public void onSuccess(int what, InputStream result, HashMap<String, String> header, boolean isCached) {

  }

  @Override
  public void onError(int what, int error, String message) {
    // The panels are shown only before a profile has loaded; once it has, a failed request only
    // logs and toasts. For example error 600 before the first load shows the network panel, and
    // any other code shows the load-failure panel.
    if (!infoLoaded) {
      if (error == 600)
        showStatePanel(rlWifiNot);
      else
        showStatePanel(rlLoadNot);
    }
    LogUtils.debug(TAG, "=e{" + error + "}/mesaage{" + message + "}/what{" + what + "}");
    ToastUtils.show(activity, R.string.content_tip_net_error);
  }

  @Override
  public void onReceiver(Intent intent) {
    String action = intent.getAction();
    Bundle data = intent.getExtras();
    // The attention broadcast is sent by this activity's own add and cancel handlers, and may also
    // come from elsewhere.
    if (action.equals("intent_attention_extra")) {

      // The button's state is read from AttentionBlackDao, which the sender is expected to have
      // updated before broadcasting.
      if (data != null && userId != null && userId.equals(intent.getStringExtra("intent_attention"))) {
        // Only a broadcast carrying this page's userId updates the button.
        boolean isAttention = AttentionBlackDao.isAttention(intent
            .getStringExtra("intent_attention"));
        if (isAttention) {
          tvFocusStatus.setBackgroundResource(R.drawable.btn_others_home_attent);
          tvFocusStatus.setTag(R.id.content_user_attention_flag, "1");

        } else {
          tvFocusStatus.setBackgroundResource(R.drawable.btn_others_home_unattent);
          tvFocusStatus.setTag(R.id.content_user_attention_flag, "0");
        }

      }
    }
  }

  /**
   * 请求个人信息
   */
  private void requestPersonInfo() {
    requestData("https://app.demo.example/new/user/getUserInfoByUid.do", REQ_PERSON_INFO, false, 103, false);
  }

  /**
   * 显示社区,直播,视频的UI
   * 
   * @param index
   */
  private void showTab(int index) {
    // Switches the content area to the fragment for index, creating and caching it on first use.
    KLBaseFragment fragment = null;
    if (fragmentCache == null) {
      fragmentCache = new HashMap<String, KLBaseFragment>();
    }
    // Cache keys are the index as text, so TAB_LOG is stored under "2".
    if (fragmentCache.containsKey(index + "")) {
      fragment = fragmentCache.get(index + "");
    }

    // Arguments are taken from the fields at creation time; a cached fragment keeps the values it
    // was built with even if a later profile load changes them.
    if (index == TAB_VIDEO && fragment == null) {
      fragment = new FragmentPersonLeft();
      Bundle bundle = new Bundle();
      bundle.putString(FragmentPersonLeft.INTENT_ID_KEY, userId);
      bundle.putInt(FragmentPersonLeft.INTENT_IS_MASTER_KEY, isMaster);
      fragment.setArguments(bundle);
      fragmentCache.put(index + "", fragment);
    }
    if (index == TAB_LOG && fragment == null) {
      fragment = new FragmentPersonCenter();
      Bundle bundle = new Bundle();
      bundle.putInt(FragmentPersonCenter.EXTRA_IS_LEAVE, level);
      bundle.putString(FragmentPersonCenter.EXTRA_IS_NICKNAME, nickname);
      bundle.putString(FragmentPersonCenter.EXTRA_IS_HEADURL, headImgUrl);
      bundle.putString(FragmentPersonCenter.EXTRA_ID, userId);
      bundle.putInt(FragmentPersonCenter.EXTRA_IS_MASTER, isMaster);
      fragment.setArguments(bundle);
      fragmentCache.put(index + "", fragment);
    }
    if (index == TAB_QUESTION && fragment == null) {
      fragment = new FragmentPersonRight();
      Bundle bundle = new Bundle();
      bundle.putString(FragmentPersonRight.EXTRA_ID, userId);
      bundle.putInt(FragmentPersonRight.EXTRA_IS_MASTER, isMaster);
      fragment.setArguments(bundle);
      fragmentCache.put(index + "", fragment);
    }

    // Skips the switch only when the fragment is unchanged and activity is null; in every other
    // case a transaction is built.
    if (currentFragment == fragment && activity == null) {// 如果是同一个fragment对象，并且当前activity为空
      ;// 啥也不做
    } else {// 执行切换fragment
      FragmentTransaction transaction =
          activity.getSupportFragmentManager().beginTransaction();

      try {
        // A fragment already added is shown and the current one hidden; a new one is added to the
        // content container, hiding the current one only if there is one.
        if (fragment != null && fragment.isAdded()) {
          if (activity != null) {
            transaction.show(fragment).hide(currentFragment).commitAllowingStateLoss();
          }
        } else if (activity != null) {// 当前activity不为空
          if (currentFragment == null) {// 之前的没初始化过就直接添加
            transaction.add(R.id.ame_fl_content, fragment).commitAllowingStateLoss();
          } else {// 之前初始化过就都直接隐藏
            transaction.add(R.id.ame_fl_content, fragment).hide(currentFragment)
                .commitAllowingStateLoss();
          }
        }
        currentFragment = fragment;
      } catch (Exception e) {

      }
    }
  }

  /**
   * 填充个人信息
   * 
   * @param netData
   */
  private void fillPersonInfo(NetPersonInfo netData) {

    // Before anything has loaded, a null profile shows the init panel; once loaded, the page is
    // left as it was.
    if (netData == null) {
      if (!infoLoaded)
        showStatePanel(rlInitNot);
      return;
    }
    infoLoaded = true;

    // Follower and fan counts come from the profile; the add and cancel handlers later change the
    // fan count locally.
    tvFocusSum.setText(netData.concernNum + "");
    tvFansSum.setText(netData.myFanNum + "");

    tvTopicNum.setText(netData.topicNum + "");
    tvLivingNum.setText(netData.qukVideoNum + "");
    tvVideoNum.setText(netData.topicVideoNum + "");

    // The verified badge is shown only when is_master is 1; it is made INVISIBLE rather than GONE,
    // so it still takes up its space.
    if (netData.is_master == 1) {
      ivVerified.setVisibility(View.VISIBLE);
    } else {
      ivVerified.setVisibility(View.INVISIBLE);
    }
    if (KLApplication.isLoggedIn() && KLApplication.getAdminUser().uid.equals(userId)) {
      tvFocusStatus.setVisibility(View.GONE);
    } else {
      tvFocusStatus.setVisibility(View.VISIBLE);
    }
    // The follow button's look and tag come from the local follow list, not from the server's
    // profile data.
    if(AttentionBlackDao.isAttention(userId)){
      // 已关注
      tvFocusStatus.setBackgroundResource(R.drawable.btn_others_home_attent);
      tvFocusStatus.setTag(R.id.content_user_attention_flag, "1");
    }else{
      // 未关注
      tvFocusStatus.setBackgroundResource(R.drawable.btn_others_home_unattent);
      tvFocusStatus.setTag(R.id.content_user_attention_flag, "0");
    }

    tvNick.setText(netData.nickname);
    if (!Ex.String().isEmpty(netData.description)) {
      tvDescribe.setText(netData.description);
    } else {
      tvDescribe.setText(R.string.person_center_sign);
    }

    // 等级
    KLApplication.setLevelBackground(tvLevel, netData.level);

    // The placeholder avatar is set first, so a profile without an avatar path never keeps an
    // image from an earlier load.
    riIcon.setImageResource(R.drawable.avatar_shequ_left_unlogin);

    if (!Ex.String().isEmpty(netData.head_img_url)) {// 网络图片
      // The stored avatar path is relative; it is joined to the resource base URL and passed
      // through ImageUrlHelper before loading, with the placeholder given for both the loading and
      // the failure image.
      String url = "http://res.demo.example/" + netData.head_img_url;
      String imageUrl = ImageUrlHelper.getInstance().buildUrl(url);
      b_2.b().b(riIcon, imageUrl, R.drawable.avatar_shequ_left_unlogin,
          R.drawable.avatar_shequ_left_unlogin);
    }
    // These fields are set before initTabs because showTab copies them into the arguments of newly
    // created fragments.
    level = netData.level;
    nickname = netData.nickname;
    headImgUrl = netData.head_img_url;

    initTabs(netData.is_master);

  }

  @Override
  protected String getPageName() {
    return "personHomePage";
  }

  public void scrollToTop() {
    LogUtils.debug(TAG, " fullScroll = 0");

    // Acts on the current fragment by its type: one type scrolls to the top, two others
    // re-register their receivers, and any other type is left alone.
    if (currentFragment != null) {
      if (currentFragment instanceof FragmentMeDetailVideo) {
        ((FragmentMeDetailVideo) currentFragment).scrollToTop();
      }
      if (currentFragment instanceof FragmentMeDetailLog) {
        ((FragmentMeDetailLog) currentFragment).registerReceivers();
      }
      if (currentFragment instanceof FragmentMeDetailQuestion) {
        ((FragmentMeDetailQuestion) currentFragment).registerReceivers();
      }
    }

  }

  /**
   * 显示 社区、直播、视频
   * 
   * @param index
   */
  private void updateTabColors(int index) {

    // All three underline views are hidden and all six labels and counts reset to the unselected
    // color before one tab is highlighted.
    tvLogLine.setVisibility(View.INVISIBLE);
    tvVideoLine.setVisibility(View.INVISIBLE);
    tvQuestionLine.setVisibility(View.INVISIBLE);

    tvVideo.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
    tvTopicNum.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));

    tvLog.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
    tvLivingNum.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));

    tvQuestion.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
    tvVideoNum.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));

    // Only the selected tab's label and underline are highlighted; its count keeps the unselected
    // color.
    if (index == TAB_VIDEO) {
      tvVideoLine.setVisibility(View.VISIBLE);
      tvVideo.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
    }
    if (index == TAB_LOG) {
      tvLogLine.setVisibility(View.VISIBLE);
      tvLog.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
    }
    if (index == TAB_QUESTION) {
      tvQuestionLine.setVisibility(View.VISIBLE);
      tvQuestion.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
    }
  }

  /**
   * Shows the three tabs, attaches their click listeners and stores isMaster before the first tab
   * is shown, so the new fragment receives the current value.
   */
  private void initTabs(int isMaster) {

    rlLog.setVisibility(View.VISIBLE);
    rlVideo.setVisibility(View.VISIBLE);
    rlQuestion.setVisibility(View.VISIBLE);
    rlLog.setOnClickListener(this);
    rlQuestion.setOnClickListener(this);
    rlVideo.setOnClickListener(this);

    this.isMaster = isMaster;

    // Each profile load resets the selection to TAB_VIDEO, whichever tab was open before.
    tabIndex = TAB_VIDEO;
    updateTabColors(tabIndex);
    showTab(tabIndex);

  }

  /**
   * 加载状态框
   * 
   * @param visLayout
   */
  private void showStatePanel(RelativeLayout visLayout) {

    // Shows the state container with exactly one panel: all five panels are hidden first and then
    // only visLayout is shown.
    llRefresh.setVisibility(View.VISIBLE);
    rlFindNot.setVisibility(View.GONE);
    rlInitNot.setVisibility(View.GONE);
    rlWifiNot.setVisibility(View.GONE);
    rlLoading.setVisibility(View.GONE);
    rlLoadNot.setVisibility(View.GONE);
    visLayout.setVisibility(View.VISIBLE);
  }

}
