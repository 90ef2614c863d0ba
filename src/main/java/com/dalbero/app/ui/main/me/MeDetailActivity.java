/*
 * Shows a user's profile page. The header holds nickname, level, avatar, a follower count and a
 * follow toggle, and three tabs below it hold fragments. On startup, initData reads the user id
 * extra, initView wires the clicks, and loadData requests the user info. onStart builds the
 * parameter map for each request code, and onSuccess and onError handle the replies by the same
 * codes. A user-info reply fills the header. For users with is_master equal to 1 it also fires the
 * follower-count and follow-status requests, and then initTabs shows the default tab. The follow
 * button's view tag carries the follow state from the status reply to later clicks.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.ab.util.AbLogUtil;
import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.ImageUrlBuilder;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetUserAttention;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.NetUserInfoDetail;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.search.SearchActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.RoundImageView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 达人个人详情页
 */
public class MeDetailActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.ame_ri_icon)
    private RoundImageView avatarImage;
    @ViewInject(R.id.ame_tv_nick)
    private TextView nicknameText;
    @ViewInject(R.id.ame_tv_lev)
    private TextView levelText;
    @ViewInject(R.id.ame_tv_focus_sum)
    private TextView focusCountText;
    @ViewInject(R.id.ame_tv_focus_tip)
    private TextView focusTipText;
    /**
     * Follow toggle. Its R.id.content_user_attention_flag tag holds "0" for not followed or "1"
     * for followed, and the check, add and cancel replies set it together with its background.
     * onClick reads the tag to choose the add or the cancel request.
     */
    @ViewInject(R.id.ame_tv_focus_status)
    private TextView focusStatusButton;
    @ViewInject(R.id.ame_iv_vip)
    private ImageView vipIcon;
    @ViewInject(R.id.ame_rl_video)
    private RelativeLayout videoLayout;
    @ViewInject(R.id.ame_rl_log)
    private RelativeLayout layoutLog;
    @ViewInject(R.id.ame_rl_question)
    private RelativeLayout layoutQuestion;
    @ViewInject(R.id.ame_tv_video_line)
    private TextView videoLine;
    @ViewInject(R.id.ame_tv_log_line)
    private TextView logLine;
    @ViewInject(R.id.ame_tv_question_line)
    private TextView questionLine;
    @ViewInject(R.id.ame_tv_video)
    private TextView videoText;
    @ViewInject(R.id.ame_tv_log)
    private TextView logText;
    @ViewInject(R.id.ame_tv_question)
    private TextView questionText;

    /**
     * Container for the status overlays below. showStatusLayout makes it visible with exactly one
     * child shown, and any reply with status 0 hides it again.
     */
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;

    public static final String TAG = MeDetailActivity.class.getSimpleName();
    /**
     * Intent key for the id of the user being shown. It is prefixed with TAG so it cannot clash
     * with other activities' extras.
     */
    public static final String EXTRA_ID = TAG + "intent_id";
    /**
     * Tab ids are also the fragmentMap keys, as strings: "1", "2" and "3".
     */
    public static final int TAB_VIDEO = 1;
    public static final int TAB_LOG = 2;
    public static final int TAB_QUESTION = 3;
    /**
     * Request codes passed to request(). onStart, onSuccess and onError all switch on these same
     * values to tell replies apart.
     */
    private static final int REQ_USER_INFO = 0x01;
    private static final int REQ_ATTENTION_COUNT = 0x02;
    private static final int REQ_ATTENTION_CHECK = 0x03;
    private static final int REQ_ATTENTION_ADD = 0x04;
    private static final int REQ_ATTENTION_CANCEL = 0x05;

    /**
     * Stays null when the intent lacks EXTRA_ID. It is passed into every request's parameter map
     * and into each tab fragment's arguments.
     */
    private String userId;
    /**
     * Set once a non-null user info has been bound. After that, errors only toast and no longer
     * cover the page with a status layout.
     */
    private boolean userInfoLoaded;
    private KLBaseFragment currentFragment;
    /**
     * Lazily created cache of tab fragments. Each tab's fragment is built once and then shown or
     * hidden rather than replaced.
     */
    private Map<String, KLBaseFragment> fragmentMap;
    /**
     * Starts at 0 and is changed only by tab clicks. initTabs does not set it, so the first click
     * on the default tab re-runs showTab, which finds that fragment already current and commits
     * nothing.
     */
    private int currentTab;
    /**
     * is_master from the loaded user info. It must be set before showTab first builds a fragment,
     * because it is copied into the fragment's arguments.
     */
    private int masterState;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me;
    }

    @Override
    protected void initData() {
        // Registers this activity for both network and broadcast callbacks. This must happen
        // before loadData issues any request, or the replies would have no handler.
        registerCallbacks(this, this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_ID)) {
            userId = intent.getStringExtra(EXTRA_ID);
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_me), true);
        titleBar.setExt("", false, this);
        titleBar.getTitle().setOnClickListener(this);
        focusStatusButton.setOnClickListener(this);
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);

        // A logged-in user viewing their own profile cannot follow themselves, so the button is
        // hidden. bindUserInfo repeats the same check for master users.
        if (KLApplication.isLogin() && KLApplication.getUser().uid.equals(userId)) {   //本人不可以取关
            focusStatusButton.setVisibility(View.GONE);
        } else {
            focusStatusButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        requestUserInfo();  //获取用户信息
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Every click, including retry and tab clicks, is dropped with a toast when it comes too
        // soon after the previous one.
        if (ClickFilter.getInstance().isFastClick()) {
            AbToastUtil.showToast(activity, R.string.content_tip_is_fast);
            return;
        }
        switch (v.getId()) {
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            // Extra title-bar action, which opens search.
            case R.id.pub_tv_ext:
                Ex.Activity(activity).start(SearchActivity.class);
                break;
            case R.id.ame_tv_focus_status:
                // Following needs a session. Guests are sent to login, with TAG passed along.
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    return;
                }
                if (userId != null) {
                    // With no tag, the follow-status reply has not arrived yet, so the state is
                    // unknown and the click is ignored.
                    if (v.getTag(R.id.content_user_attention_flag) == null)
                        break;
                    // A tag of "0" means not followed, so the click adds a follow. Any other value
                    // cancels it.
                    if (v.getTag(R.id.content_user_attention_flag).toString().equals("0"))
                        request("http://app.example/concern/add.do", REQ_ATTENTION_ADD, false, 103, false);
                    else
                        request("http://app.example/concern/delete.do", REQ_ATTENTION_CANCEL, false, 103, false);
                }
                break;
            // Tab clicks switch fragment and restyle only when the tab actually changes. The
            // layouts get these listeners only in initTabs.
            case R.id.ame_rl_video:
                if (currentTab != TAB_VIDEO) {
                    currentTab = TAB_VIDEO;
                    showTab(currentTab);
                    updateTabStyle(currentTab);
                }
                break;
            case R.id.ame_rl_log:
                if (currentTab != TAB_LOG) {
                    currentTab = TAB_LOG;
                    showTab(currentTab);
                    updateTabStyle(currentTab);
                }
                break;
            case R.id.ame_rl_question:
                if (currentTab != TAB_QUESTION) {
                    currentTab = TAB_QUESTION;
                    showTab(currentTab);
                    updateTabStyle(currentTab);
                }
                break;
            // The not-found overlay offers no retry, so its button closes the page. The other
            // three overlay buttons restart loading from the user-info request.
            case R.id.pub_tv_find_not:
                activity.finish();
                break;
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                loadData();
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> map = null;
        switch (what) {
            case REQ_USER_INFO:
                map = MgrNet.getUserMgr().getUserInfoParam(context, userId);
                break;
            case REQ_ATTENTION_ADD:
                map = MgrNet.getUserMgr().addConcernParam(context, userId);
                break;
            case REQ_ATTENTION_CANCEL:
                map = MgrNet.getUserMgr().deleteConcernParam(context, userId);
                break;
            case REQ_ATTENTION_COUNT:
                map = MgrNet.getUserMgr().getConcernCountParam(context, userId);
                break;
            case REQ_ATTENTION_CHECK:
                map = MgrNet.getCheckMgr().checkParam(context, userId, "");
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isNet) {
        AbLogUtil.d(TAG, " ====>" + " result:{" + result + "}" + "/" + "what:{" + what + "}");
        // An empty body gets a toast and stops here. No status layout is shown, even before user
        // info has loaded.
        if (Ex.String().isEmpty(result)) {
            AbToastUtil.showToast(activity, R.string.content_tip_request_result_empty);
            return;
        } else {
            Result net = Ex.T().fromJson(result, Result.class);
            // Any successful reply hides the overlays before dispatching by request code.
            if (net != null && net.status == 0) {
                refreshLayout.setVisibility(View.GONE);
                switch (what) {
                    case REQ_USER_INFO:
                        // net.data is parsed generically, so it is serialized back to JSON and
                        // parsed again into the typed entity. The same round trip is used for the
                        // count and check replies.
                        NetUserInfoDetail infoDetail = Ex.T().fromJson(new Gson().toJson(net.data), NetUserInfoDetail.class);
                        if (infoDetail != null) {
                            bindUserInfo(infoDetail.userInfo, infoDetail.picIp);
                        }
                        break;
                    case REQ_ATTENTION_COUNT:
                        NetUserAttention attention = Ex.T().fromJson(new Gson().toJson(net.data), NetUserAttention.class);
                        if (attention != null) {
                            focusCountText.setText("" + attention.concernCount);
                            focusTipText.setVisibility(View.VISIBLE);
                        }
                        break;
                    case REQ_ATTENTION_CHECK:
                        NetOperMgr mgr = Ex.T().fromJson(new Gson().toJson(net.data), NetOperMgr.class);
                        if (mgr != null) {
                            // Starts from the not-followed style and tag "0", and switches both to
                            // followed only when isConcern is 1.
                            focusStatusButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
                            focusStatusButton.setTag(R.id.content_user_attention_flag, "0");
                            if (mgr.isConcern == 1) {
                                focusStatusButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                                focusStatusButton.setTag(R.id.content_user_attention_flag, "1");
                            }
                        }
                        break;
                    case REQ_ATTENTION_ADD:
                        AbToastUtil.showToast(activity, R.string.content_tip_attention_success);
                        focusStatusButton.setBackgroundResource(R.drawable.btn_myattent_attented);
                        focusStatusButton.setTag(R.id.content_user_attention_flag, "1");
                        // Adjusts the displayed count locally instead of re-requesting it. For
                        // example, text "12" becomes "13" after a follow; on cancel, "12" becomes
                        // "11".
                        int org = Integer.valueOf(focusCountText.getText().toString()).intValue();
                        int now = org + 1;
                        focusCountText.setText("" + now);
                        break;
                    case REQ_ATTENTION_CANCEL:
                        AbToastUtil.showToast(activity, R.string.content_tip_attention_cannel_success);
                        focusStatusButton.setBackgroundResource(R.drawable.btn_classroom_unattention);
                        focusStatusButton.setTag(R.id.content_user_attention_flag, "0");
                        int org1 = Integer.valueOf(focusCountText.getText().toString()).intValue();
                        int now1 = org1 - 1;
                        focusCountText.setText("" + now1);
                        break;
                }
            } else {
                if (net == null)
                    AbLogUtil.d(TAG, " ====> 操作失败：net == null");
                else {
                    AbLogUtil.d(TAG, " ====> 操作失败：status:{" + net.status + "}/" + "message:{" + net.message + "}");
                    AbToastUtil.showToast(activity, net.message);
                }

                // Only a failed user-info reply changes the page, showing the not-found overlay
                // whose button closes the activity. Other failed replies only log and toast.
                switch (what) {
                    case REQ_USER_INFO:
                        showStatusLayout(findNotLayout);
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> map, boolean isNet) {

    }

    @Override
    public void onError(int what, int errorCode, String ess) {
        // Before user info has loaded, a failure covers the page. Error code 600 selects the
        // no-wifi overlay, and any other code selects the load-failed overlay. Both offer retry.
        if (!userInfoLoaded) {
            if (errorCode == 600) {
                showStatusLayout(wifiNotLayout);
            } else {
                showStatusLayout(loadNotLayout);
            }
        }
        AbLogUtil.d(TAG, "=e{" + errorCode + "}/mesaage{" + ess + "}/what{" + what + "}");
        AbToastUtil.showToast(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * First request of the page. Its reply leads to bindUserInfo, which triggers all later
     * requests and the tabs.
     */
    private void requestUserInfo() {
        request("http://app.example/user/getUserInfoByUid.do", REQ_USER_INFO, false, 103, false);
    }

    /**
     * Fills the header from the user-info reply, then sets up the tabs. A null userDetail shows
     * the init-failed overlay only when nothing has loaded yet, so a later empty reply does not
     * hide an already loaded page.
     */
    private void bindUserInfo(NetUserInfo userDetail, String picIp) {
        if (userDetail == null) {
            if (!userInfoLoaded) {
                showStatusLayout(initNotLayout);
            }
        } else {
            userInfoLoaded = true;
            // Only master users have followers. For them, the count and follow state are fetched
            // as two independent requests whose replies may arrive in either order.
            if (userDetail.is_master == 1) {
                focusCountText.setVisibility(View.VISIBLE);
                focusTipText.setVisibility(View.VISIBLE);
                focusStatusButton.setVisibility(KLApplication.isLogin() && KLApplication.getUser().uid.equals(userId) ? View.GONE : View.VISIBLE);
                request("http://app.example/concern/getConcernCountByAccountId.do", REQ_ATTENTION_COUNT, false, 103, false);
                request("http://app.example/cy/check.do", REQ_ATTENTION_CHECK, false, 103, false);  //如果是达人 是否关注
            } else {
                // INVISIBLE rather than GONE keeps the header layout the same size for non-master
                // users.
                focusCountText.setVisibility(View.INVISIBLE);
                focusTipText.setVisibility(View.INVISIBLE);
                focusStatusButton.setVisibility(View.INVISIBLE);
            }
            nicknameText.setText(userDetail.nickname);
            KLApplication.setLevel(levelText, userDetail.level);

            // The placeholder is set first so that no previous avatar stays visible. It remains
            // when the user has no avatar path.
            avatarImage.setImageResource(R.drawable.avtar_menu_left_unlogin);
            if (!Ex.String().isEmpty(userDetail.head_img_url)) {
                // The avatar path from the user info is relative. It is prefixed with the picIp
                // host from the same reply and then passed through ImageUrlBuilder.
                String url = picIp + userDetail.head_img_url;
                url = ImageUrlBuilder.getInstance().build(url);
                AbImageLoader.getInstance(activity).display(avatarImage, url);
            }
            initTabs(userDetail.is_master);
        }
    }

    /**
     * Shows the fragment for tab, building and caching it on first use with userId and masterState
     * as arguments. tab must be one of the TAB_ constants, because no fragment is built for other
     * values.
     */
    private void showTab(int tab) {
        KLBaseFragment to = null;
        if (fragmentMap == null) {
            fragmentMap = new HashMap();
        }
        if (fragmentMap.containsKey("" + tab)) {
            to = fragmentMap.get("" + tab);
        }
        if (tab == TAB_VIDEO && to == null) {
            to = new FragmentMeDetailVideo();
            Bundle args = new Bundle();
            args.putString(FragmentMeDetailVideo.EXTRA_ID, userId);
            args.putInt(FragmentMeDetailVideo.EXTRA_IS_MASTER, masterState);
            to.setArguments(args);
            fragmentMap.put("" + tab, to);
        }
        if (tab == TAB_LOG && to == null) {
            to = new FragmentMeDetailLog();
            Bundle args = new Bundle();
            args.putString(FragmentMeDetailLog.EXTRA_ID, userId);
            args.putInt(FragmentMeDetailLog.EXTRA_IS_MASTER, masterState);
            to.setArguments(args);
            fragmentMap.put("" + tab, to);
        }
        if (tab == TAB_QUESTION && to == null) {
            to = new FragmentMeDetailQuestion();
            Bundle args = new Bundle();
            args.putString(FragmentMeDetailQuestion.INTENT_ID, userId);
            args.putInt(FragmentMeDetailQuestion.INTENT_IS_MASTER, masterState);
            to.setArguments(args);
            fragmentMap.put("" + tab, to);
        }
        // Selecting the tab that is already shown commits no transaction.
        if (currentFragment != to) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // A fragment already added is shown while the current one is hidden, which keeps its
            // state. A new fragment is added to ame_fl_content, hiding the current one only if
            // there is one.
            if (to.isAdded()) {
                // commitAllowingStateLoss lets the switch run even after the activity's state has
                // been saved, instead of throwing.
                transaction.show(to).hide(currentFragment).commitAllowingStateLoss();
            } else {
                if (currentFragment == null) {
                    transaction.add(R.id.ame_fl_content, to).commitAllowingStateLoss();
                } else {
                    transaction.add(R.id.ame_fl_content, to).hide(currentFragment).commitAllowingStateLoss();
                }
            }
            currentFragment = to;
        }

    }

    /**
     * fragment滚动到顶部
     */
    public void scrollToTop() {
        AbLogUtil.d(TAG, " fullScroll = 0");
        // Runs when the title is tapped. It forwards to whichever of the three tab fragment types
        // is current, and does nothing before any tab is shown.
        if (currentFragment != null) {
            if (currentFragment instanceof FragmentMeDetailVideo) {
                FragmentMeDetailVideo fragment = (FragmentMeDetailVideo) currentFragment;
                fragment.scrollToTop();
            }
            if (currentFragment instanceof FragmentMeDetailLog) {
                FragmentMeDetailLog fragment = (FragmentMeDetailLog) currentFragment;
                fragment.scrollToTop();
            }
            if (currentFragment instanceof FragmentMeDetailQuestion) {
                FragmentMeDetailQuestion fragment = (FragmentMeDetailQuestion) currentFragment;
                fragment.scrollToTop();
            }
        }
    }

    /**
     * Resets all three tabs to the unselected color with hidden underlines, then highlights only
     * the given tab.
     */
    private void updateTabStyle(int tab) {
        logLine.setVisibility(View.INVISIBLE);
        videoLine.setVisibility(View.INVISIBLE);
        questionLine.setVisibility(View.INVISIBLE);
        videoText.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_no));
        logText.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_no));
        questionText.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_no));
        if (tab == TAB_VIDEO) {
            videoLine.setVisibility(View.VISIBLE);
            videoText.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_ed));
        }
        if (tab == TAB_LOG) {
            logLine.setVisibility(View.VISIBLE);
            logText.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_ed));
        }
        if (tab == TAB_QUESTION) {
            questionLine.setVisibility(View.VISIBLE);
            questionText.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_ed));
        }
    }

    /**
     * Runs after each successful user-info bind. It reveals the tab bar, enables tab clicks and
     * shows the default tab.
     */
    private void initTabs(int is_master) {
        layoutLog.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.VISIBLE);
        layoutQuestion.setVisibility(View.VISIBLE);
        layoutLog.setOnClickListener(this);
        layoutQuestion.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        // Stored before showTab so the fragments built next receive the right is_master.
        masterState = is_master;
        // Non-master users open on the Q&A tab. Any other is_master value opens on the video tab.
        if (is_master == 0) {  //进来的人不是不是达人 默认显示答疑
            updateTabStyle(TAB_QUESTION);
            showTab(TAB_QUESTION);
        } else {
            updateTabStyle(TAB_VIDEO);
            showTab(TAB_VIDEO);
        }

    }

    /**
     * Keeps at most one overlay visible. All five, including the loading overlay, are hidden
     * before the requested one is shown.
     */
    private void showStatusLayout(RelativeLayout layout) {
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

}
