/*
 * Runs a user panel fragment. It shows either the signed-in user's header (nickname, avatar,
 * level, verification mark) or a login/register block, and it shows notice and receive badges from
 * flags on KLApplication's admin user. bindViews routes every tappable view to the single onClick.
 * onClick throttles rapid taps and, for most rows, sends logged-out users to login instead of the
 * target screen. registerReceivers rebuilds the header during initData and again on each
 * UserRefreshEvent, while a WarnChangedEvent re-evaluates only the two badges. Broadcasts for the
 * three ACTION_ strings become handler messages.
 */
package com.dalbero.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.FirstStartEvent;
import com.dalbero.app.event.MeFootEvent;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.event.WarnChangedEvent;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.login.RegisterActivity;
import com.dalbero.app.ui.me.MeAppointActivity;
import com.dalbero.app.ui.me.MeAttentionActivity;
import com.dalbero.app.ui.me.MeBindPhoneActivity;
import com.dalbero.app.ui.me.MeCollectionActivity;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.me.MeEditActivity;
import com.dalbero.app.ui.me.MeFootActivity;
import com.dalbero.app.ui.me.MeLevActivity;
import com.dalbero.app.ui.me.MeNoticeActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.ui.setting.SettingActivity;
import com.dalbero.app.ui.setting.SettingShareActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.EventBus;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The ExNetIble callbacks below return null or have empty bodies, so this fragment supplies no
 * request parameters and ignores every response.
 */
public class FragmentMainLeft extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * The simple class name serves as the page name, as the source tag passed to the login flow,
     * and as the prefix of each broadcast action string.
     */
    public static final String TAG5 = FragmentMainLeft.class.getSimpleName();

    // 我的消息  中间RelativeLayout的可见和不可见
    @ViewInject(R.id.aml_rl_user_info)
    private RelativeLayout userInfoLayout;
    /**
     * After registerReceivers runs, exactly one of userInfoLayout and noLoginLayout is VISIBLE,
     * chosen by KLApplication.isLoggedIn().
     */
    @ViewInject(R.id.aml_rl_no_login)
    private RelativeLayout noLoginLayout;

    // 登录注册TextView
    @ViewInject(R.id.aml_tv_register)
    private TextView registerText;
    @ViewInject(R.id.aml_tv_login)
    private TextView loginText;

    // 待处理的提示
    @ViewInject(R.id.fml_tv_bindphone_tip)
    private TextView bindPhoneTip;
    @ViewInject(R.id.fml_tv_mynotice_tip)
    private TextView mynoticeTip;
    @ViewInject(R.id.fml_tv_myfoot_tip)
    private TextView myfootTip;
    @ViewInject(R.id.fml_tv_mylog_tip)
    private TextView mylogTip;
    @ViewInject(R.id.fml_tv_mystore_tip)
    private TextView mystoreTip;
    @ViewInject(R.id.fml_tv_myshop_tip)
    private TextView myshopTip;
    @ViewInject(R.id.fml_tv_attention_tip)
    private TextView attentionTip;
    @ViewInject(R.id.fml_rl_myhome)
    private RelativeLayout myhomeLayout;
    @ViewInject(R.id.fml_rl_myreceive)
    private RelativeLayout myreceiveLayout;
    @ViewInject(R.id.fml_rl_mynotice)
    private RelativeLayout mynoticeLayout;
    @ViewInject(R.id.fml_rl_myfoot)
    private RelativeLayout myfootLayout;
    @ViewInject(R.id.fml_rl_myappoint)
    private RelativeLayout myappointLayout;
    @ViewInject(R.id.fml_rl_mystore)
    private RelativeLayout mystoreLayout;
    // 我的商城
    @ViewInject(R.id.fml_rl_myshop)
    private RelativeLayout myshopLayout;
    // 等级
    @ViewInject(R.id.fml_rl_mylev)
    private RelativeLayout mylevLayout;
    // 绑定手机
    @ViewInject(R.id.fml_rl_bindphone)
    private RelativeLayout bindphoneLayout;
    // 我的关注
    @ViewInject(R.id.fml_rl_attention)
    private RelativeLayout attentionLayout;
    // 我的分享
    @ViewInject(R.id.fml_rl_share)
    private RelativeLayout shareLayout;
    // 我的编辑
    @ViewInject(R.id.fml_rl_myedit)
    private RelativeLayout myeditLayout;
    //实名认证
    @ViewInject(R.id.imageview_V)
    private ImageView vImage;


    /**
     * This field is injected from the same view id as mynoticeTip, so both fields refer to one
     * TextView; only this field's visibility is toggled in this class.
     */
    @ViewInject(R.id.fml_tv_mynotice_tip)
    private TextView mynoticeBadge;

    // 我的接待的提示
    @ViewInject(R.id.fml_tv_myreceive_tip)
    private TextView myreceiveTip;

    @ViewInject(R.id.fml_xlv_attention_content)
    private XListView attentionList;

    @ViewInject(R.id.fml_tv_edit)
    private TextView editText;
    @ViewInject(R.id.fml_tv_set)
    private TextView settingText;

    // 昵称 用户头像 等级 等显示
    @ViewInject(R.id.fml_tv_nick)
    private TextView nickText;
    @ViewInject(R.id.aml_tv_lev)
    private TextView levText;
    @ViewInject(R.id.fml_ri_icon)
    private RoundedImageView iconImage;
    // VIP的显示

    @ViewInject(R.id.aml_tv_vip)
    private ImageView vipImage;


    /**
     * handler更新UI
     */
    private static final int MSG_REFRESH = 1001;
    /**
     * These codes pair one-to-one with the ACTION_ strings below; onReceiver sends the matching
     * code as an empty message.
     */
    private static final int MSG_SHOW_ME_FOOT_TIP = 1002;
    private static final int MSG_SHOW_ME_NOTICE_TIP = 1003;

    /**
     * Prefixing with TAG5 keeps the actions distinct from other screens' actions; for example,
     * ACTION_REFRESH is "FragmentMainLeft" + "receiver_refresh", giving
     * "FragmentMainLeftreceiver_refresh".
     */
    public static final String ACTION_REFRESH = TAG5 + "receiver_refresh";
    public static final String ACTION_SHOW_ME_FOOT_TIP = TAG5 + "receiver_show_me_foot_tip";
    public static final String ACTION_SHOW_ME_NOTICE_TIP = TAG5 + "receiver_show_me_notice_tip";

    /**
     * Passes this fragment for both of its callback roles, network (ExNetIble) and receiver
     * (ExReceiverIble), each time the resume point is recorded.
     */
    @Override
    protected void recordResumePoint() {
        setIbles(this, this);
    }

    @Override
    protected int recordCreatePoint() {
        // Supplies the layout whose view ids the @ViewInject fields above are bound from.
        return R.layout.fragment_main_left;
    }

    /**
     * Every listener is this fragment, so onClick tells the views apart by id; a view added to the
     * layout gets no click handling unless it is registered here and given a case in the switch.
     */
    @Override
    protected void bindViews(View v) {
        iconImage.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);
        myappointLayout.setOnClickListener(this);
        mynoticeLayout.setOnClickListener(this);
        myshopLayout.setOnClickListener(this);
        mystoreLayout.setOnClickListener(this);
        myfootLayout.setOnClickListener(this);
        myhomeLayout.setOnClickListener(this);
        myreceiveLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        settingText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        mylevLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        myeditLayout.setOnClickListener(this);
        bindphoneLayout.setOnClickListener(this);
    }

    /**
     * Sets the two badges from the admin user's flags, then calls registerReceivers, which resets
     * and sets the same badges again before filling in the header.
     */
    @Override
    protected void initData() {
        if (KLApplication.getAdminUser().mIsWarnNotice) {
            mynoticeBadge.setVisibility(View.VISIBLE);
        } else {
            mynoticeBadge.setVisibility(View.GONE);
        }
        if (KLApplication.getAdminUser().mIsWarnReceive) {
            myreceiveTip.setVisibility(View.VISIBLE);
        } else {
            myreceiveTip.setVisibility(View.GONE);
        }
        registerReceivers();
    }

    /**
     * Lists the three actions this fragment is registered for; onReceiver compares each incoming
     * action against these same constants.
     */
    @Override
    protected String[] getReceiverActions() {
        return new String[]{ACTION_REFRESH, ACTION_SHOW_ME_FOOT_TIP, ACTION_SHOW_ME_NOTICE_TIP};
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {
    }

    /**
     * After the normal detach, reflection clears the support Fragment's private
     * mChildFragmentManager field, so a later attach does not reuse the child manager tied to the
     * previous host. If the field is missing or not writable, either reflection failure is
     * rethrown unchecked and the detach fails.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap inside the fast-click window only shows a toast, and nothing is opened; otherwise
        // the soft keyboard is hidden before any navigation.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.showToast(activity, R.string.content_tip_is_fast);
        } else {
            // 隐藏软键盘
            ActivityUtils.hideSoftInput(activity);

            // Most cases check KLApplication.isLoggedIn() and otherwise call startLogin with TAG5
            // as the source. The settings, share, register, login and myreceive rows skip that
            // check.
            switch (v.getId()) {
                case R.id.fml_ri_icon:
                    // 头像的点击
                    if (KLApplication.isLoggedIn()) {
                        // The admin user's uid is passed so that MeDetailActivity shows the
                        // signed-in user's own profile; the myhome row builds the same bundle.
                        Bundle bundle = new Bundle();
                        bundle.putString(MeDetailActivity.EXTRA_USER_ID, KLApplication.getAdminUser().uid);
                        Ex.Activity(activity).start(MeDetailActivity.class, bundle);

                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_tv_set:
                    Ex.Activity(activity).start(SettingActivity.class);
                    break;
                case R.id.fml_rl_bindphone:
                    if (KLApplication.isLoggedIn()) {
                        Ex.Activity(activity).start(MeBindPhoneActivity.class);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_rl_mynotice:
                    if (KLApplication.isLoggedIn()) {
                        // A FirstStartEvent(false) is posted before the notice screen is opened,
                        // both here and in the myreceive case.
                        EventBus.post(new FirstStartEvent(false));
                        Ex.Activity(activity).start(MeNoticeActivity.class);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_rl_myreceive:
                    // Unlike the notice row, this row opens MeNoticeActivity without checking
                    // login state.
                    EventBus.post(new FirstStartEvent(false));
                    Ex.Activity(activity).start(MeNoticeActivity.class);
                    break;
                case R.id.fml_rl_myfoot:
                    if (KLApplication.isLoggedIn()) {
                        Ex.Activity(activity).start(MeFootActivity.class);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_rl_mystore:
                    if (KLApplication.isLoggedIn()) {
                        Ex.Activity(activity).start(MeCollectionActivity.class);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_rl_myshop:
                    if (KLApplication.isLoggedIn()) {
                        // Unlike the other rows, this one builds a plain Intent on context2 and
                        // calls the fragment's startActivity, with the shop address passed under
                        // the "shop_youzan_url" extra.
                        Intent intent = new Intent(context2, WebYouZanActivity.class);
                        intent.putExtra("shop_youzan_url", "http://shop.example/v2/feature/home");
                        startActivity(intent);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_rl_mylev:
                    if (KLApplication.isLoggedIn()) {
                        Ex.Activity(activity).start(MeLevActivity.class);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_rl_myhome:
                    if (KLApplication.isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(MeDetailActivity.EXTRA_USER_ID, KLApplication.getAdminUser().uid);
                        Ex.Activity(activity).start(MeDetailActivity.class, bundle);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_rl_attention:
                    if (KLApplication.isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        // MeAttentionActivity receives the uid under its own EXTRA_ID key rather
                        // than MeDetailActivity's EXTRA_USER_ID.
                        bundle.putString(MeAttentionActivity.EXTRA_ID, KLApplication.getAdminUser().uid);
                        Ex.Activity(activity).start(MeAttentionActivity.class, bundle);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_rl_share:
                    Ex.Activity(activity).start(SettingShareActivity.class);
                    break;
                case R.id.aml_tv_register:
                    Ex.Activity(activity).start(RegisterActivity.class);
                    break;
                case R.id.fml_rl_myappoint:
                    if (KLApplication.isLoggedIn()) {
                        Ex.Activity(activity).start(MeAppointActivity.class);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.fml_tv_edit:
                // Both the edit text and the edit row fall through to the same login-checked
                // target.
                case R.id.fml_rl_myedit:
                    if (KLApplication.isLoggedIn()) {
                        Ex.Activity(activity).start(MeEditActivity.class);
                    } else {
                        KLApplication.startLogin(activity, TAG5);
                    }
                    break;
                case R.id.aml_tv_login:
                    Bundle bundle = new Bundle();
                    // The login screen receives login type 2 and TAG5 as its source.
                    bundle.putInt(LoginActivity.EXTRA_LOGIN_TYPE, 2);
                    bundle.putString(LoginActivity.EXTRA_SOURCE, TAG5);
                    Ex.Activity(activity).start(LoginActivity.class, bundle);
                    break;
            }
        }
    }

    /**
     * Returning null here and in onStartNetParam means this fragment provides no request
     * parameters.
     */
    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String rootData, boolean isConvert) {

    }

    @Override
    public void onSuccess(int what, InputStream rawData, HashMap<String, String> responseHeader, boolean isLoadFile) {

    }

    @Override
    public void onError(int what, int errorCode, String errorMessage) {

    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }


    @Override
    public void onReceiver(Intent intent) {
        // The action must be non-null because equals is called on it; the extras are read but not
        // used. Each match is forwarded as an empty handler message, so the handling runs wherever
        // the handler's looper runs rather than inside the receiver callback.
        String action = intent.getAction();
        Bundle data = intent.getExtras();
        if (action.equals(ACTION_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
        if (action.equals(ACTION_SHOW_ME_FOOT_TIP)) {
            handler.sendEmptyMessage(MSG_SHOW_ME_FOOT_TIP);
        }
        if (action.equals(ACTION_SHOW_ME_NOTICE_TIP)) {
            handler.sendEmptyMessage(MSG_SHOW_ME_NOTICE_TIP);
        }
    }

    private void registerReceivers() {
        // The verification mark shows only when is_master equals 1; any other value makes it
        // INVISIBLE, which keeps its layout space.
        if (KLApplication.getAdminUser().userInfo.is_master == 1) {
            vImage.setVisibility(View.VISIBLE);
        } else {
            vImage.setVisibility(View.INVISIBLE);
        }
        // Both badges are first set to GONE and then set again from mIsWarnNotice and
        // mIsWarnReceive, so their final state depends only on those two flags.
        mynoticeBadge.setVisibility(View.GONE);
        myreceiveTip.setVisibility(View.GONE);
        if (KLApplication.getAdminUser().mIsWarnNotice) {
            mynoticeBadge.setVisibility(View.VISIBLE);
        } else {
            mynoticeBadge.setVisibility(View.GONE);
        }
        if (KLApplication.getAdminUser().mIsWarnReceive) {
            myreceiveTip.setVisibility(View.VISIBLE);
        } else {
            myreceiveTip.setVisibility(View.GONE);
        }
        // Logged-in users get the header with nickname, level background and avatar; otherwise the
        // register/login block replaces it.
        if (KLApplication.isLoggedIn()) {          // 显示用户头像、用户名以及用户等级
            noLoginLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);

            nickText.setText(KLApplication.getAdminUser().userName);
            // The default avatar is set first, so the previous image does not stay on screen while
            // the remote image loads, or at all when head_img_url is empty.
            iconImage.setImageResource(R.drawable.avatar_shequ_left_unlogin);
            KLApplication.setLevelBackground(levText, KLApplication.getAdminUser().userInfo.level);

            // The remote avatar is requested only for a non-empty head_img_url. Its address joins
            // the user's userPicIp prefix with that path and passes the result through
            // ImageUrlHelper, and the default avatar resource is given twice to the loading call.
            if (!Ex.String().isEmpty(KLApplication.getAdminUser().userInfo.head_img_url)) {
                // 加载头像
                String imageUrl = ImageUrlHelper.getInstance().getUrl(KLApplication.getAdminUser().userPicIp + KLApplication.getAdminUser().userInfo.head_img_url);
                org.kymjs.kjframe.b_2.b()
                        .b(iconImage, imageUrl, R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
            }

            if (!Ex.String().isEmpty(KLApplication.getAdminUser().mobileNo)) {
            }

        } else {
            // In the logged-out branch the nickname view still shows whatever userName the admin
            // user holds, while the register/login block is made visible.
            iconImage.setImageResource(R.drawable.avatar_shequ_left_unlogin);
            nickText.setText(KLApplication.getAdminUser().userName);
            noLoginLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text and makes the tip VISIBLE; it never hides the tip, so hiding is left to other
     * code.
     */
    private void showTip(TextView tipText, String title) {
        tipText.setText(title);
        tipText.setVisibility(View.VISIBLE);
    }

    /**
     * The event's contents are ignored; both badges are recomputed from the admin user's current
     * flags, with the same rules initData uses.
     */
    @Subscribe
    public void onWarnTipEvent(WarnChangedEvent event) {
        if (KLApplication.getAdminUser().mIsWarnNotice) {
            mynoticeBadge.setVisibility(View.VISIBLE);
        } else {
            mynoticeBadge.setVisibility(View.GONE);
        }
        if (KLApplication.getAdminUser().mIsWarnReceive) {
            myreceiveTip.setVisibility(View.VISIBLE);
        } else {
            myreceiveTip.setVisibility(View.GONE);
        }
    }

    /**
     * A user refresh re-runs the whole header and badge setup, so changes to login state,
     * nickname, level, avatar or the is_master flag appear without recreating the fragment.
     */
    @Subscribe
    public void onUserRefreshEvent(UserRefreshEvent event) {
        LogUtils.info("onUserRefresh");
        registerReceivers();
    }

    /**
     * The page name reuses TAG5, the same string used as the login source and the action prefix.
     */
    @Override
    protected String getPageName() {
        return TAG5;
    }
}
