/*
 * Collection screen with three tabs, each backed by a FragmentMeCollection whose BUNDLE_TYPE
 * argument is the tab index 0, 1 or 2. loadData opens tab 0, and a tab click runs showFragment and
 * updateTabs only when the tab changes. showFragment creates each fragment once, caches it in
 * fragmentMap and swaps tabs by showing and hiding instead of replacing, so a tab's fragment stays
 * alive after the user leaves it. The title's click listener is handed to whichever fragment is
 * current. The network callbacks only log, and show tips for failures, since this activity sends
 * no request of its own.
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
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MeCollectionActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    //=====================================================================data
    final static public String TAG = MeCollectionActivity.class.getSimpleName();

    //=====================================================================view
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.amc_tv_video)
    private TextView videoTab;
    @ViewInject(R.id.amc_tv_log)
    private TextView logTab;
    @ViewInject(R.id.amc_tv_question)
    private TextView questionTab;
    @ViewInject(R.id.amc_tv_video_line)
    private TextView videoLine;
    @ViewInject(R.id.amc_tv_log_line)
    private TextView logLine;
    @ViewInject(R.id.amc_tv_question_line)
    private TextView questionLine;

    //=====================================================================flag
    private KLBaseFragment currentFragment;
    /**
     * Index of the open tab, 0 to 2; its default 0 matches the tab that loadData opens.
     */
    private int currentTab;

    /**
     * Cache of created fragments keyed by the tab index as a string, such as "1", built on first
     * use.
     */
    private Map<String, KLBaseFragment> fragmentMap;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_collection;
    }

    @Override
    protected void injectViews() {
        setCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitleText(Ex.Android(context).getString(R.string.layout_title_me_collection), true);
        titleBar.setRight("", false, this);

        videoTab.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        logTab.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Tab 0 is shown directly, without going through onClick, so the fast-click filter does
        // not apply at start-up.
        showFragment(0);
        updateTabs(0);
    }

    @Override
    protected String[] getAllowedPermissions() {
        return super.getAllowedPermissions();
    }

    @Override
    protected void handleMessage(int action, Message msg) {

    }


    //=====================================================================event
    @Override
    public void onClick(View v) {
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }
        f.f(activity);
        switch (v.getId()) {
            case R.id.amc_tv_video:
                // Tapping the tab that is already open does nothing, so no transaction runs.
                if (currentTab != 0) {
                    currentTab = 0;
                    showFragment(currentTab);
                    updateTabs(currentTab);
                }
                break;
            case R.id.amc_tv_log:
                if (currentTab != 1) {
                    currentTab = 1;
                    showFragment(currentTab);
                    updateTabs(currentTab);
                }
                break;
            case R.id.amc_tv_question:
                if (currentTab != 2) {
                    currentTab = 2;
                    showFragment(currentTab);
                    updateTabs(currentTab);
                }
                break;
        }

    }
    //=====================================================================interface

    @Override
    public Map<String, String> onStart(int action) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int action) {
        return null;
    }

    @Override
    public void onSuccess(int action, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + action + "}");
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            Result json = Ex.T().fromJson(result, Result.class);
            if (json == null || json.status != 0) {
                if (json == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + json.status + "}/message:{" + json.message + "}");
                    ae.a(activity, json.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int action, InputStream inputStream, HashMap<String, String> hashMap, boolean isCache) {

    }

    @Override
    public void onError(int action, int error, String msg) {
        u_2.c(TAG, "=e{" + error + "}/mesaage{" + msg + "}/what{" + action + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }


    //=====================================================================inner

    private void showFragment(int tab) {
        KLBaseFragment fragment = null;
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        // A cache miss leaves fragment null, so a new fragment is created below for this tab and
        // stored under the same key.
        if (fragmentMap.containsKey(tab + "")) {
            fragment = fragmentMap.get(tab + "");
        }
        if (fragment == null) {
            fragment = new FragmentMeCollection();
            Bundle args = new Bundle();
            args.putInt(FragmentMeCollection.BUNDLE_TYPE, tab);
            fragment.setArguments(args);
            fragmentMap.put(tab + "", fragment);
        }

        // A fragment that is already current needs no transaction.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // An added fragment was shown before, so currentFragment is set; the target is shown
            // and the old one hidden, and both keep their state.
            if (fragment.isAdded()) {
                transaction.show(fragment).hide(currentFragment).commitAllowingStateLoss();
            } else {
                // On the first call nothing is shown yet, so there is no fragment to hide.
                if (currentFragment == null) {
                    transaction.add(R.id.amc_fl_content, fragment).commitAllowingStateLoss();
                } else {
                    transaction.add(R.id.amc_fl_content, fragment).hide(currentFragment).commitAllowingStateLoss();
                }
            }
            currentFragment = fragment;
            // The cast requires every cached fragment to be a FragmentMeCollection, which
            // showFragment ensures by creating only that type; a title tap is then handled by the
            // visible tab.
            titleBar.getTitle().setOnClickListener((FragmentMeCollection) currentFragment);
        }
    }

    private void updateTabs(int tab) {
        // All three tabs are first reset to unselected, then only the one matching tab is marked;
        // a value outside 0 to 2 leaves all three unselected.
        logLine.setVisibility(View.INVISIBLE);
        videoLine.setVisibility(View.INVISIBLE);
        questionLine.setVisibility(View.INVISIBLE);
        logTab.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_no));
        videoTab.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_no));
        questionTab.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_no));
        if (tab == 0) {
            videoLine.setVisibility(View.VISIBLE);
            videoTab.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_ed));
        }
        if (tab == 1) {
            logLine.setVisibility(View.VISIBLE);
            logTab.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_ed));
        }
        if (tab == 2) {
            questionLine.setVisibility(View.VISIBLE);
            questionTab.setTextColor(Ex.Android(context).getResources().getColor(R.color.kl_tab_sel_ed));
        }
    }
}
