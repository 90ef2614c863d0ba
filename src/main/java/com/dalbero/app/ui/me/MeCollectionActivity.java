/*
 * Hosts a four-tab list (video, log, question, product), each tab backed by its own
 * FragmentMeCollection that receives an integer type in its arguments. Tapping a tab sets
 * currentType, then runs switchFragment and updateTabState with that same type, so the visible
 * fragment and the highlighted tab stay in step. initData does the same for type 1. Fragments are
 * created lazily, kept in fragmentCache, and toggled with show/hide rather than replaced. The
 * network callbacks only log results and show toasts on failure.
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

public class MeCollectionActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = MeCollectionActivity.class.getSimpleName();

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

    @ViewInject(R.id.amc_tv_product)
    private TextView productTab;

    @ViewInject(R.id.amc_tv_product_line)
    private TextView productLine;

    /**
     * The fragment currently shown in amc_fl_content. It is null until the first switchFragment
     * call, which uses that to decide whether there is a previous fragment to hide.
     */
    private KLBaseFragment currentFragment;
    /**
     * Maps each type, as a string, to its fragment; for example type 9 is stored under "9". The
     * map is created on first use in switchFragment.
     */
    private Map<String, KLBaseFragment> fragmentCache;
    // 0 = video, 1 = log, 2 = question, 9 = product
    private int currentType = 1;

    @Override
    protected String getPageName() {
        return "myCollectionList";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_collection;
    }

    /**
     * Registers this activity as both the network callback and the receiver callback.
     */
    @Override
    protected void initListeners() {
        setIbles(this, this);
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_collection), true);
        titleBar.setExt("", false, this);
        videoTab.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        logTab.setOnClickListener(this);
        productTab.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Opens the log list and highlights its tab on entry. Both calls must use the same type
        // that currentType starts with, or the tab state and the shown list would disagree.
        switchFragment(1);
        updateTabState(1);
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View view) {

        // A tap that isFastClick flags is dropped with a toast before any keyboard or tab handling
        // runs.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }

        ActivityUtils.hideKeyboard(activity);

        switch (view.getId()) {

            case R.id.amc_tv_log:

                // Each case acts only when the tapped type differs from currentType, so tapping
                // the active tab again leaves the fragments and tab styles untouched.
                if (currentType != 1) {
                    currentType = 1;
                    switchFragment(currentType);
                    updateTabState(currentType);
                }

                break;

            case R.id.amc_tv_video:

                if (currentType != 0) {
                    currentType = 0;
                    switchFragment(currentType);
                    updateTabState(currentType);
                }

                break;

            case R.id.amc_tv_question:

                if (currentType != 2) {
                    currentType = 2;
                    switchFragment(currentType);
                    updateTabState(currentType);
                }

                break;

            case R.id.amc_tv_product:

                if (currentType != 9) {
                    currentType = 9;
                    switchFragment(currentType);
                    updateTabState(currentType);
                }

                break;
        }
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
    public void onSuccess(int what, String result, boolean isFile) {

        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body only shows a toast. Otherwise the body is parsed into Result: a null parse
        // is only logged, and a non-zero status is logged with its message shown. Status 0 leads
        // to no action.
        if (Ex.String().isEmpty(result)) ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        else {

            Result entry = Ex.T().getString2Cls(result, Result.class);
            if (entry == null || entry.status != 0) {
                if (entry == null) LogUtils.log(TAG, " ====> 操作失败：net == null");
                else {
                    LogUtils.log(TAG, " ====> 操作失败：status:{" + entry.status + "}/message:{" + entry.message + "}");
                    ToastUtils.show(activity, entry.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isFile) {

    }

    @Override
    public void onError(int what, int code, String message) {
        LogUtils.log(TAG, "=e{" + code + "}/mesaage{" + message + "}/what{" + what + "}");
        // Shows a fixed network-error string; the code and message passed in only reach the log.
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /*
    交换fragment显示
     */
    private void switchFragment(int position) {

        // Looks the fragment up by its type key. When none is cached, it builds one whose
        // arguments carry the type under EXTRA_TYPE and caches it, so each type gets at most one
        // instance per cache.
        KLBaseFragment fragment = null;

        if (fragmentCache == null) fragmentCache = new HashMap<>();
        if (fragmentCache.containsKey("" + position)) {
            fragment = fragmentCache.get("" + position);
        }

        if (fragment == null) {
            fragment = new FragmentMeCollection();
            Bundle bundle = new Bundle();
            bundle.putInt(FragmentMeCollection.EXTRA_TYPE, position);
            fragment.setArguments(bundle);
            fragmentCache.put("" + position, fragment);
        }

        // Nothing happens when the requested fragment is already the one showing.
        if (currentFragment != fragment) {

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // An already-added fragment is simply shown while the old one is hidden. A new
            // fragment is added to amc_fl_content, and the previous one is hidden only when there
            // is one. commitAllowingStateLoss lets the commit go ahead even after the activity
            // state has been saved.
            if (fragment.isAdded()) {
                transaction.show(fragment).hide(currentFragment).commitAllowingStateLoss();
            } else {
                if (currentFragment == null) {
                    transaction.add(R.id.amc_fl_content, fragment).commitAllowingStateLoss();
                } else {
                    transaction.add(R.id.amc_fl_content, fragment).hide(currentFragment).commitAllowingStateLoss();
                }

            }

            currentFragment = fragment;
            // Moves the title's click listener to the shown fragment. This cast requires each
            // cached fragment to be a FragmentMeCollection that implements View.OnClickListener.
            titleBar.getTitle().setOnClickListener((FragmentMeCollection) currentFragment);
        }
    }

    /*
    更新标签选中状态
     */
    private void updateTabState(int position) {

        // Clears all four underlines and text colors first, then highlights the one matching
        // position. A type other than 0, 1, 2 or 9 leaves every tab unselected.
        logLine.setVisibility(View.INVISIBLE);
        videoLine.setVisibility(View.INVISIBLE);
        questionLine.setVisibility(View.INVISIBLE);
        productLine.setVisibility(View.INVISIBLE);

        logTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
        videoTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
        questionTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
        productTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));

        if (position == 0) {
            videoLine.setVisibility(View.VISIBLE);
            videoTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
        }

        if (position == 1) {
            logLine.setVisibility(View.VISIBLE);
            logTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
        }

        if (position == 2) {
            questionLine.setVisibility(View.VISIBLE);
            questionTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
        }

        if (position == 9) {
            productLine.setVisibility(View.VISIBLE);
            productTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
        }
    }
}
