/*
 * Shows two notice lists, user notices as tab 1 and system notices as tab 2, each held in a
 * FragmentMeNotice inside amn_fl_content and switched by tapping the two labels. initData opens
 * tab 2. showTab builds each fragment once, caches it under its tab index and then shows or hides
 * it instead of replacing it, so a list that was opened before keeps its state. currentFragment
 * records which list is on screen, and title-bar taps are forwarded to it. The network callbacks
 * only log and show toasts.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MeNoticeActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble, ExReceiverIble {
    public static final String simpleName = MeNoticeActivity.class.getSimpleName();

    @Override
    protected String getPageName() {
        return simpleName;
    }

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.amn_tv_user_notice)
    private TextView userNoticeView;
    @ViewInject(R.id.amn_tv_system_notice)
    private TextView systemNoticeView;

    /**
     * The fragment now visible; it is null until the first showTab, and it decides whether the
     * first transaction has anything to hide.
     */
    private KLBaseFragment currentFragment;
    /**
     * Keys are the tab index as a string ("1" or "2"); the map is created lazily in showTab.
     */
    private Map<String, KLBaseFragment> fragmentCache;
    /**
     * Stays 0 after initData. The first tap on the system label therefore passes its check, but
     * showTab(2) finds the cached tab-2 fragment already current and does nothing.
     */
    private int currentTab;

    /**************************************************************
     * Launch
     **************************************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_notice;
    }

    @Override
    protected void initParams() {
        registerListeners(this, this);
    }

    @Override
    protected void initViews() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_dalbero_receive), true);
        titleBar.setExt("", false, this);
        systemNoticeView.setOnClickListener(this);
        userNoticeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts on tab 2, the system notices.
        showTab(2);
        updateTab(2);
    }

    /**************************************************************
     * KlBase + Handler
     **************************************************************/

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void onHandleMessage(int what, Message msg) {
    }

    /**************************************************************
     * View.OnClickListener
     **************************************************************/

    @Override
    public void onClick(View v) {
        // Rapid repeated taps get a toast and are ignored before any tab switch.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(mActivity);
        switch (v.getId()) {
            case R.id.amn_tv_user_notice:
                // Tapping the label of the tab already shown does nothing.
                if (currentTab != 1) {
                    currentTab = 1;
                    showTab(currentTab);
                    updateTab(currentTab);
                }
                break;
            case R.id.amn_tv_system_notice:
                if (currentTab != 2) {
                    currentTab = 2;
                    showTab(currentTab);
                    updateTab(currentTab);
                }
                break;
        }
    }

    /**************************************************************
     * ExNetIble
     **************************************************************/

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.log(simpleName, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (null == net || net.status != 0) {
            if (null == net) {
                LogUtils.log(simpleName, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(simpleName, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(mActivity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputstream, HashMap<String, String> header, boolean isCache) {
    }

    @Override
    public void onError(int what, int state, String message) {
        LogUtils.log(simpleName, "=e{" + state + "}/mesaage{" + message + "}/what{" + what + "}");
        switch (what) {
            default:
                ToastUtils.show(mActivity, R.string.content_tip_net_error);
                break;
        }
    }

    /**************************************************************
     * ExReceiverIble
     **************************************************************/

    @Override
    public void onReceiver(Intent intent) {
    }

    /**************************************************************
     * Performer
     **************************************************************/

    private void showTab(int index) {
        KLBaseFragment tempFragment = null;
        // Created on first use, so it is in place before the first lookup.
        if (null == fragmentCache) {
            fragmentCache = new HashMap<>();
        }
        if (fragmentCache.containsKey("" + index)) {
            tempFragment = fragmentCache.get("" + index);
        }
        // A tab seen for the first time gets a new fragment whose ARG_TYPE argument is the tab
        // index, so the fragment knows which list it holds. It is cached at once, so the next call
        // reuses it.
        if (null == tempFragment) {
            tempFragment = new FragmentMeNotice();
            Bundle data = new Bundle();
            data.putInt(FragmentMeNotice.ARG_TYPE, index); // 个人消息、系统消息标记
            tempFragment.setArguments(data);
            fragmentCache.put("" + index, tempFragment);
        }
        // When the requested fragment is already current there is no transaction and the title
        // listener stays as it is.
        if (currentFragment != tempFragment) {
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, at the cost of that change not being restored.
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            // An added fragment was current at some earlier point, so currentFragment is non-null
            // here and can be hidden.
            if (tempFragment.isAdded()) {
                fragmentTransaction.show(tempFragment).hide(currentFragment).commitAllowingStateLoss();
            } else {
                // On the first call nothing is on screen yet, so the fragment is only added and
                // nothing is hidden.
                if (null == currentFragment) {
                    fragmentTransaction.add(R.id.amn_fl_content, tempFragment).commitAllowingStateLoss();
                } else {
                    fragmentTransaction.add(R.id.amn_fl_content, tempFragment).hide(currentFragment).commitAllowingStateLoss();
                }
            }
            currentFragment = tempFragment;
            // The cast holds because showTab only ever caches FragmentMeNotice instances. A title
            // tap then reaches whichever list is shown.
            titleBar.getTitle().setOnClickListener(((FragmentMeNotice) currentFragment));
        }
    }

    /**
     * Runs after every showTab; its body is empty, so the label appearance is not changed here.
     */
    private void updateTab(int index) {
    }
}
