/*
 * Shows the user's notices as two switchable pages, one per notice type. After readIntent
 * registers the activity as network and receiver listener, initView wires the title bar and the
 * two tab texts, and loadData opens type 2. Each tab tap goes through onClick, which asks
 * showFragment for a cached or new FragmentMeNotice and hides the previous one, so each page keeps
 * its state once created. Network replies are parsed into Result objects, and status 0 counts as
 * success.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的消息
 */
public class MeNoticeActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = MeNoticeActivity.class.getSimpleName();

    @ViewInject(R.id.pub_tb_title)    private KLTittleBar titleBar;
    @ViewInject(R.id.amn_tv_user_notice)    private TextView   userNoticeText;
    @ViewInject(R.id.amn_tv_system_notice)    private TextView   systemNoticeText;

    /**
     * Type of the page on screen: 1 is the user's own notices and 2 is system notices. It stays 0
     * until a tab is tapped, because loadData calls showFragment directly.
     */
    private int                           currentType;//1-我,2-系统
    /**
     * Cache of created pages keyed by the type as a string, such as "1" or "2". It is built on the
     * first showFragment call.
     */
    private Map<String, KLBaseFragment> fragmentMap;
    /**
     * Page now visible. showFragment compares against it to skip work, and hides it when another
     * page takes its place.
     */
    private KLBaseFragment              currentFragment;

    @Override    protected int getLayoutId() {
        return R.layout.activity_me_notice;
    }

    @Override    protected void readIntent() {
        registerListeners(this, this);
    }

    @Override    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_dalbero_receive), true);
        titleBar.setButton("", false, this);
        systemNoticeText.setOnClickListener(this);
        userNoticeText.setOnClickListener(this);
    }

    /**
     * Opens the system notices first but leaves currentType alone. A later tap on the system tab
     * still reaches showFragment, which finds the same fragment already current and changes
     * nothing.
     */
    @Override    protected void loadData() {
        showFragment(2);
        updateTabs(2);
    }

    @Override    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override    protected void handleMessage(int what, Message msg) {

    }

    @Override    public void onClick(View view) {
        // Rapid repeated taps are rejected before any page switching happens.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(mActivity, R.string.content_tip_is_fast);
            return;
        }

        f.f(mActivity);
        switch (view.getId()) {
            case R.id.amn_tv_user_notice:
                // Switching only when the type changes means a tap on the tab already shown builds
                // no transaction.
                if (currentType != 1) {
                    currentType = 1;
                    showFragment(currentType);
                    updateTabs(currentType);
                }
                break;
            case R.id.amn_tv_system_notice:
                if (currentType != 2) {
                    currentType = 2;
                    showFragment(currentType);
                    updateTabs(currentType);
                }
                break;
        }
    }

    @Override    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override    public void onSuccess(int what, String result, boolean isReadCacthcache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ae.a(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        // A reply succeeds only when it parses into a Result whose status is 0. A parse failure is
        // only logged, while a non-zero status also passes the server's message to the user.
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ae.a(mActivity, net.message);
            }
            return;
        }
    }

    @Override    public void onSuccess(int what, InputStream result, HashMap<String, String> headerMap, boolean isReadCacth) {

    }

    @Override    public void onError(int what, int code, String message) {
        u_2.c(TAG, "=e{" + code + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(mActivity, R.string.content_tip_net_error);
    }

    @Override    public void onReceiver(Intent it_) {
    }

    //=======================================================================
    //
    //Fragment交互与切换
    //
    //=======================================================================
    private void showFragment(int type) {
        // Looks up the page for the type, or creates it once with the type stored under
        // FragmentMeNotice.BUNDLE_KEY_TYPE, then makes it the only visible page.
        KLBaseFragment fragment = null;
        if (fragmentMap == null) {
            fragmentMap = new HashMap<String, KLBaseFragment>();
        }

        if (fragmentMap.containsKey(type + "")) {
            fragment = fragmentMap.get(type + "");
        }

        if (fragment == null) {
            fragment = new FragmentMeNotice();
            Bundle bundle = new Bundle();
            bundle.putInt(FragmentMeNotice.BUNDLE_KEY_TYPE, type);
            fragment.setArguments(bundle);
            fragmentMap.put(type + "", fragment);
        }

        // There are three cases. A page already added is shown and the old one hidden. The very
        // first page is only added, since there is no previous page to hide. A new page after that
        // is added and the old one hidden. commitAllowingStateLoss lets the switch go through even
        // after the activity state has been saved.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            if (fragment.isAdded()) {
                transaction.show(fragment).hide(currentFragment).commitAllowingStateLoss();
            } else if (currentFragment == null) {
                transaction.add(R.id.amn_fl_content, fragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.amn_fl_content, fragment).hide(currentFragment).commitAllowingStateLoss();
            }
            currentFragment = fragment;
            // Clicks on the title text are handed to the visible page. This cast requires every
            // cached page to be a FragmentMeNotice that is also a View.OnClickListener.
            titleBar.getTitle().setOnClickListener((FragmentMeNotice) currentFragment);
        }
    }

    //='=============================================================================
    //
    //tabs相关操作
    //
    //='=============================================================================
    private void updateTabs(int flag) {
    }

}
