/*
 * Hosts two leaderboard tabs, today and all, each shown by its own fragment in the leader_content
 * container. loadDefaultTab and tab clicks call updateTabStyle to mark the chosen tab and
 * switchFragment to show its fragment. switchFragment creates each fragment once and caches it in
 * a map, then only shows and hides fragments on later switches. The network and receiver callbacks
 * do nothing here.
 */
package com.dalbero.app.ui.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 排行榜
 * </pre>
 */
public class LeaderBoardActivity extends KLBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = LeaderBoardActivity.class.getSimpleName();
    private Activity activity;
    /**
     * Tab ids pick the style and the fragment, and also form the suffix of the fragment map keys.
     */
    private static final int TAB_TODAY = 1;
    private static final int TAB_ALL = 2;


    @ViewInject(R.id.leader_board_back)
    private ImageView backButton;
    @ViewInject(R.id.flm_today_rank)
    private TextView todayRankTab;
    @ViewInject(R.id.flm_all_rank)
    private TextView allRankTab;
    @ViewInject(R.id.flm_today_line)
    private TextView todayLine;
    @ViewInject(R.id.flm_all_line)
    private TextView allLine;


    /**
     * Cache keyed by TAG plus the tab id, e.g. "LeaderBoardActivity1" for today; created on the
     * first switch and cleared in onDestroy.
     */
    private Map<String, KLBaseFragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * Fragment now shown; switchFragment compares it by identity, so reselecting the shown tab
     * issues no transaction.
     */
    private KLBaseFragment currentFragment;
    private int currentTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leader_board;
    }

    @Override
    protected void initData() {
        activity = this;
        setIbles(this, this);
    }

    @Override
    protected String getPageName() {
        return "tweetActivityList";
    }

    @Override
    protected void initListeners() {
        todayRankTab.setOnClickListener(this);
        allRankTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void loadDefaultTab() {
        // The today tab is shown first; currentTab is not set here, only by clicks.
        updateTabStyle(TAB_TODAY);
        switchFragment(TAB_TODAY);
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isSourceNet) {

    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean isSourceNet) {

    }

    @Override
    public void onError(int what, int errno, String errMsg) {

    }

    @Override
    public void onClick(View v) {
        // Clicks that come too fast are dropped with a toast, before any tab change or finish.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(activity);

        switch (v.getId()) {
            case R.id.leader_board_back:
                finish();
                break;
            case R.id.flm_today_rank:
                currentTab = TAB_TODAY;
                updateTabStyle(currentTab);
                switchFragment(currentTab);
                break;
            case R.id.flm_all_rank:
                currentTab = TAB_ALL;
                updateTabStyle(currentTab);
                switchFragment(currentTab);
                break;

            default:
                break;
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragments != null) {
            // Pops at most one back-stack entry; switchFragment itself never adds to the back
            // stack.
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
            fragments.clear();
            fragments = null;
        }
        currentFragment = null;
    }

    /**
     * Resets both tabs to the unselected color with hidden underlines, then highlights the one
     * that matches tab; any other value leaves both unselected.
     */
    private void updateTabStyle(int tab) {
        todayLine.setVisibility(View.INVISIBLE);
        allLine.setVisibility(View.INVISIBLE);
        todayRankTab.setTextColor(Ex.Android(activity).resources().getColor(R.color.kl_tab_sel_no));
        allRankTab.setTextColor(Ex.Android(activity).resources().getColor(R.color.kl_tab_sel_no));
        if (tab == TAB_TODAY) {
            todayLine.setVisibility(View.VISIBLE);
            todayRankTab.setTextColor(Ex.Android(activity).resources().getColor(R.color.kl_tab_sel_ed));
        }
        if (tab == TAB_ALL) {
            allLine.setVisibility(View.VISIBLE);
            allRankTab.setTextColor(Ex.Android(activity).resources().getColor(R.color.kl_tab_sel_ed));
        }
    }

    /**
     * Reuses the cached fragment for tab or creates it, then shows it and hides the previous one.
     * A fragment already added is shown; a new one is added to leader_content, hiding the previous
     * fragment only if there is one. Commits use commitAllowingStateLoss, so a switch after the
     * state is saved does not throw.
     */
    private void switchFragment(int tab) {
        KLBaseFragment fragment = null;
        if (fragments == null) {
            fragments = new HashMap<String, KLBaseFragment>();
        }
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (fragments.containsKey(TAG + tab)) {
            fragment = fragments.get(TAG + tab);
        }
        // Each tab's fragment is built once; later switches find the same instance in the map.
        if (fragment == null) {
            switch (tab) {
                case TAB_TODAY:
                    fragment = new FragmentTodayRank();
                    break;
                case TAB_ALL:
                    fragment = new FragmentAllRank();
                    break;

                default:
                    break;
            }
            fragments.put(TAG + tab, fragment);
        }
        // Reselecting the shown tab finds the same instance and does nothing.
        if (fragment != null && currentFragment != fragment) {
            FragmentTransaction trx = fragmentManager.beginTransaction();
            if (fragment.isAdded()) {
                trx.show(fragment).hide(currentFragment).commitAllowingStateLoss();
            } else {
                if (currentFragment == null) {
                    trx.add(R.id.leader_content, fragment).commitAllowingStateLoss();
                } else {
                    trx.add(R.id.leader_content, fragment).hide(currentFragment).commitAllowingStateLoss();
                }
            }
            // Updated only when a transaction was committed, so the next switch hides this
            // fragment.
            currentFragment = fragment;
        }
    }

}
