/*
 * Switches a log list between three tabs, 10 (最新), 11 (最热) and 12 (订阅), each shown as a
 * FragmentLogSub in R.id.flm_fl_content of the activity's support FragmentManager. loadData opens
 * tab 10. Later clicks go through onClick, which calls showTab to add, show, hide or remove
 * fragments and updateTabs to restyle the labels. The cache, the current fragment and the manager
 * are static, so every instance shares them and they outlive it until clearCache runs. Tabs 10 and
 * 11 are cached and hidden when left, while tab 12 is built fresh and removed when left.
 */
package com.dalbero.app.ui.main.log;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.util.ClickFilter;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * <b>名称：FragmentLogMain.java</b>
 * <p/>
 * <p>
 * <b>描述：按Tab切换日志列表</b>
 */
public class FragmentLogMain extends KLBaseFragment implements View.OnClickListener {

    public static final String TAG = FragmentLogMain.class.getSimpleName();

    @ViewInject(R.id.flm_tv_new)
    private TextView tvNew;

    @ViewInject(R.id.flm_tv_hot)
    private TextView tvHot;

    @ViewInject(R.id.flm_tv_rss)
    private TextView tvRss;

    @ViewInject(R.id.flm_tv_new_line)
    private TextView lineNew;

    @ViewInject(R.id.flm_tv_hot_line)
    private TextView lineHot;

    @ViewInject(R.id.flm_tv_rss_line)
    private TextView lineRss;

    /**
     * Type of the tab last chosen by a click. It starts at 0, so the first click on any tab passes
     * the check in onClick, and showTab then does nothing if that tab is already current.
     */
    private int currentType;

    /**
     * Fragment now in the container. showTab compares it by identity, so a repeated switch to the
     * same fragment runs no transaction.
     */
    private static KLBaseFragment sCurrentFragment;
    /**
     * Keyed by TAG plus the type, e.g. "FragmentLogMain10", and holds only types 10 and 11.
     * Membership here decides in hideCurrent whether a fragment is hidden or removed.
     */
    private static Map<String, KLBaseFragment> sFragmentCache;
    /**
     * Taken from the activity of the latest showTab call. Sub-fragments go into this
     * activity-level manager, not the child manager.
     */
    private static FragmentManager sFragmentManager;

    /**
     * 清空缓存
     */
    public static void clearCache() {
        // Added tabs are removed from the manager, and only while a cache exists. sCurrentFragment
        // is reset in every case.
        if (sFragmentCache != null) {
            // Without a known manager the cache is still dropped, but no fragment is taken out of
            // any manager.
            if (sFragmentManager != null) {
                FragmentTransaction transaction = sFragmentManager.beginTransaction();
                boolean removed = false;
                for (KLBaseFragment cached : sFragmentCache.values()) {
                    if (cached.isAdded()) {
                        transaction.remove(cached);
                        removed = true;
                    }
                }
                // The current fragment is handled apart because a type 12 fragment is never in the
                // cache; the containsValue check keeps a cached one from being removed twice.
                if (sCurrentFragment != null && sCurrentFragment.isAdded()
                        && !sFragmentCache.containsValue(sCurrentFragment)) {
                    transaction.remove(sCurrentFragment);
                    removed = true;
                }
                // An empty transaction is not committed. commitAllowingStateLoss lets this run
                // even after the activity has saved its state.
                if (removed) {
                    transaction.commitAllowingStateLoss();
                }
            }
            sFragmentCache.clear();
            sFragmentCache = null;
        }
        sCurrentFragment = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_log_main;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        tvHot.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        tvRss.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        //默认显示“最新”
        showTab(10);
        updateTabs(10);
    }

    @Override
    protected String[] getRequiredPermissions() {
        return super.getRequiredPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onDetach() {
        try {
            // Clears the support Fragment's private child manager field through reflection, so a
            // later attach does not keep the old one; a missing or unsettable field is rethrown as
            // a RuntimeException.
            Field christ = Fragment.class.getDeclaredField("mChildFragmentManager");
            christ.setAccessible(true);
            christ.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Only the current pointer is cleared and the cache survives. A new instance then finds
        // the old tab fragments, and since nothing is current, an added one is simply shown.
        sCurrentFragment = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // 过滤操作【如果时间未过，则return】
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(mActivity, R.string.content_tip_is_fast);
            return;
        }

        f.f(mActivity);

        switch (v.getId()) {
            case R.id.flm_tv_new:
                if (currentType != 10) {
                    currentType = 10;
                    showTab(currentType);
                    updateTabs(currentType);
                }
                break;

            case R.id.flm_tv_hot:
                if (currentType != 11) {
                    currentType = 11;
                    showTab(currentType);
                    updateTabs(currentType);
                }
                break;

            case R.id.flm_tv_rss:
                if (currentType != 12) {
                    currentType = 12;
                    showTab(currentType);
                    updateTabs(currentType);
                }
                break;

            default:
                break;
        }

    }


    /**
     * 采用Tab切换Fragment
     *
     * @param type 10----最新、11----最热、12----订阅
     */
    private void showTab(int type) {
        KLBaseFragment fragment = null;

        if (sFragmentCache == null) {
            sFragmentCache = new HashMap<String, KLBaseFragment>();
        }
        // Follows the manager of the current activity, so clearCache later acts on the manager
        // where the fragments were added.
        if (sFragmentManager != getActivity().getSupportFragmentManager()) {
            sFragmentManager = getActivity().getSupportFragmentManager();
        }

        // Only types 10 and 11 can be found here; type 12 always misses and falls through to
        // creation.
        if (sFragmentCache.containsKey(TAG + type)) {
            fragment = sFragmentCache.get(TAG + type);
        }
        if (fragment == null) {
            fragment = new FragmentLogSub();
            Bundle arg = new Bundle();
            arg.putInt(FragmentLogSub.EXTRA_TYPE, type);
            fragment.setArguments(arg);
            // Type 12 is never cached, so each switch to it builds and adds a new FragmentLogSub.
            // Earlier ones are removed when the tab is left.
            if (type != 12) {
                sFragmentCache.put(TAG + type, fragment);
            }
        }
        // Example: going from tab 10 to 12, the new tab 12 fragment is not added yet, so it is
        // added and the cached tab 10 is hidden in one transaction. Going back to 10 then shows
        // the cached fragment and removes the tab 12 one.
        if (sCurrentFragment != fragment) {
            FragmentTransaction transaction = sFragmentManager
                    .beginTransaction();
            if (fragment.isAdded()) {
                hideCurrent(transaction.show(fragment))
                        .commitAllowingStateLoss();
            } else {
                if (sCurrentFragment == null) {
                    transaction.add(R.id.flm_fl_content, fragment)
                            .commitAllowingStateLoss();
                } else {
                    hideCurrent(transaction
                            .add(R.id.flm_fl_content, fragment))
                            .commitAllowingStateLoss();
                }
            }
            // The host activity must be a MainActivity, or this cast throws ClassCastException.
            sCurrentFragment = fragment;
            ((MainActivity) getActivity())
                    .setLogSubFragment((FragmentLogSub) sCurrentFragment);
        }
    }

    /**
     * Hides a cached current fragment so it keeps its state, and removes an uncached one (type
     * 12). With no current fragment it returns the transaction unchanged. It reads
     * sCurrentFragment, so it must run before that field is replaced.
     */
    private static FragmentTransaction hideCurrent(FragmentTransaction transaction) {
        if (sCurrentFragment == null) {
            return transaction;
        }
        if (sFragmentCache.containsValue(sCurrentFragment)) {
            return transaction.hide(sCurrentFragment);
        }
        return transaction.remove(sCurrentFragment);
    }

    /**
     * Resets all labels and underlines to unselected, then marks only the one matching type; any
     * other type leaves every tab unselected.
     */
    private void updateTabs(int type) {
        lineHot.setVisibility(View.INVISIBLE);
        lineNew.setVisibility(View.INVISIBLE);
        lineRss.setVisibility(View.INVISIBLE);
        tvNew.setTextColor(Ex.Android(mContext).getResources().getColor(R.color.kl_tab_sel_no));
        tvHot.setTextColor(Ex.Android(mContext).getResources().getColor(R.color.kl_tab_sel_no));
        tvRss.setTextColor(Ex.Android(mContext).getResources().getColor(R.color.kl_tab_sel_no));
        if (type == 11) {
            lineHot.setVisibility(View.VISIBLE);
            tvHot.setTextColor(Ex.Android(mContext).getResources().getColor(
                    R.color.kl_tab_sel_ed));
        }
        if (type == 10) {
            lineNew.setVisibility(View.VISIBLE);
            tvNew.setTextColor(Ex.Android(mContext).getResources().getColor(
                    R.color.kl_tab_sel_ed));
        }
        if (type == 12) {
            lineRss.setVisibility(View.VISIBLE);
            tvRss.setTextColor(Ex.Android(mContext).getResources().getColor(
                    R.color.kl_tab_sel_ed));
        }
    }
}
