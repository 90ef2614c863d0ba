/*
 * Shows a three-tab video ordering bar (latest 23, hot 24, recommended 25) and swaps one
 * FragmentVideoSub per type into the content frame. Taps go through onClick, which records
 * currentType and then calls switchTab and updateTabColors. loadData opens type 23. The fragment
 * cache, the shown child and the manager are static, so every instance shares them and they
 * outlive any one instance; onDetach and releaseCache reset them. Types 23 and 24 each keep one
 * cached child that is hidden and shown again, while type 25 gets a new child on each selection,
 * and that child is removed when another tab is chosen.
 */
package com.dalbero.app.ui.main.video;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ab.f.f;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.ui.main.MainActivity;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频 排序 例如：最新、热门、推荐
 *
 */
public class FragmentVideoOrder extends KLBaseFragment implements
        View.OnClickListener {
    /**
     * TAG plus the type code forms the cache key, for example "FragmentVideoOrder23".
     */
    public static final String TAG = FragmentVideoOrder.class.getSimpleName();// 排序

    /**
     * Keyed by TAG plus type and holds only types other than 25. It is null until the first
     * switchTab and again after releaseCache.
     */
    private static Map<String, KLBaseFragment> fragmentCache;
    /**
     * The child now shown, kept static so scrollCurrentToTop and releaseCache can reach it. Null
     * means nothing is shown yet, so the next switchTab only adds its target.
     */
    private static KLBaseFragment currentFragment;
    /**
     * The last manager used; switchTab replaces it whenever the host activity's support manager
     * differs.
     */
    private static FragmentManager fragmentManager;

    @ViewInject(R.id.fvvm_tv_new)
    private TextView tvNew;// 最新
    @ViewInject(R.id.fvvm_tv_hot)
    private TextView tvHot;// 热门
    @ViewInject(R.id.fvvm_tv_rss)
    private TextView tvRss;// 推荐
    @ViewInject(R.id.fvvm_tv_new_line)
    private TextView tvNewLine;// 最新 下划线
    @ViewInject(R.id.fvvm_tv_hot_line)
    private TextView tvHotLine;// 热门 下划线
    @ViewInject(R.id.fvvm_tv_rss_line)
    private TextView tvRssLine;// 推荐 下划线

    /**
     * Starts at 0 and loadData does not set it, so the first tap on latest still reaches
     * switchTab. There the cached type-23 child is already current, so only the tabs are
     * repainted.
     */
    private int currentType; // 类型 23最新 24热门 25推荐

    @Override
    public void onDetach() {
        try {
            // Reflection clears the support Fragment's private child manager field, so a later
            // attach gets a new manager rather than one bound to the old host. A missing or
            // unwritable field is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Clearing the shared current child makes the next switchTab treat its target as the first
        // fragment and add it without hiding anything.
        currentFragment = null;
        super.onDetach();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_order_main;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View v) {
        tvHot.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        tvRss.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Opens on latest and highlights its tab.
        switchTab(23);
        updateTabColors(23);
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
        f.f(activity);
        switch (v.getId()) {
            case R.id.fvvm_tv_new:// 最新
                // Tapping the already selected tab does nothing, so no transaction or repaint
                // happens.
                if (currentType != 23) {
                    currentType = 23;
                    switchTab(currentType);
                    updateTabColors(23);
                }
                break;
            case R.id.fvvm_tv_hot:// 热门
                if (currentType != 24) {
                    currentType = 24;
                    switchTab(currentType);
                    updateTabColors(24);
                }
                break;
            case R.id.fvvm_tv_rss:// 推荐
                if (currentType != 25) {
                    currentType = 25;
                    switchTab(currentType);
                    updateTabColors(25);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 切换
     */
    private void switchTab(int currentType) {
        KLBaseFragment fragment = null;
        // The map is created lazily and the manager is taken from the current activity; releaseCache
        // drops the map.
        if (null == fragmentCache) fragmentCache = new HashMap<String, KLBaseFragment>();
        if (null == fragmentManager || fragmentManager != getActivity().getSupportFragmentManager())
            fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentCache.containsKey(TAG + currentType))
            fragment = fragmentCache.get(TAG + currentType);
        if (null == fragment) {
            fragment = new FragmentVideoSub();
            Bundle bundle = new Bundle();
            bundle.putInt(FragmentVideoSub.BUNDLE_TYPE, currentType);
            fragment.setArguments(bundle);
            // Type 25 is never stored, so each visit to recommended builds a fresh child, and the
            // removal branch below discards it when another tab is picked.
            if (currentType != 25) {
                fragmentCache.put(TAG + currentType, fragment);
            }
        }
        // Trace 23, then 25, then 24: the cached 23 child is added. The 25 child is new and
        // uncached, so it is added and 23 is hidden. On 24, the 25 child is not in the cache, so
        // it is removed and currentFragment is cleared; the new 24 child is then only added while
        // 23 stays hidden.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // An uncached fragment is removed rather than hidden when it is left.
            if (currentFragment != null && !fragmentCache.containsValue(currentFragment)) {
                if (currentFragment.isAdded())
                    transaction.remove(currentFragment);
                currentFragment = null;
            }
            // Already added means show it and hide the old one, if any; the first fragment is only
            // added; otherwise add and hide the old one. A commit allowing state loss cannot throw
            // after state is saved.
            if (fragment.isAdded() && currentFragment == null)
                transaction.show(fragment).commitAllowingStateLoss();
            else if (fragment.isAdded())
                transaction.show(fragment).hide(currentFragment).commitAllowingStateLoss();
            else if (currentFragment == null)
                transaction.add(R.id.fvvm_fl_content, fragment).commitAllowingStateLoss();
            else
                transaction.add(R.id.fvvm_fl_content, fragment).hide(currentFragment).commitAllowingStateLoss();
            // The host must be MainActivity and every child here a FragmentVideoSub, or these
            // casts throw. The activity is told about each new current child.
            currentFragment = fragment;
            ((MainActivity) getActivity()).setVideoSubFragment((FragmentVideoSub) currentFragment);
        }

    }

    /**
     * 当前列表回到顶部
     */
    public void scrollCurrentToTop() {
        // Does nothing before the first switchTab or after onDetach or releaseCache.
        if (currentFragment != null)
            ((FragmentVideoSub) currentFragment).scrollToTop();
    }

    /**
     * 颜色标识设置
     */
    private void updateTabColors(int type) {
        // Every tab is first reset to unselected, then at most one tab matching 23, 24 or 25 is
        // highlighted. Any other value leaves all three unselected.
        tvHotLine.setVisibility(View.INVISIBLE);
        tvNewLine.setVisibility(View.INVISIBLE);
        tvRssLine.setVisibility(View.INVISIBLE);
        tvNew.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_no));
        tvHot.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_no));
        tvRss.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_no));
        if (type == 24) {
            tvHotLine.setVisibility(View.VISIBLE);
            tvHot.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_ed));
        }
        if (type == 23) {
            tvNewLine.setVisibility(View.VISIBLE);
            tvNew.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_ed));
        }
        if (type == 25) {
            tvRssLine.setVisibility(View.VISIBLE);
            tvRss.setTextColor(Ex.Android(context).a().getColor(R.color.kl_tab_sel_ed));
        }
    }

    /**
     * 释放缓存
     */
    public static void releaseCache() {
        if (fragmentCache != null) {
            // Pops at most one back stack entry, synchronously, before the children are removed.
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0)
                fragmentManager.popBackStackImmediate();
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                boolean removed = false;
                // All added cached children, plus an added uncached current one, are removed in
                // one transaction that is committed only when something was removed.
                for (KLBaseFragment cached : fragmentCache.values()) {
                    if (cached.isAdded()) {
                        transaction.remove(cached);
                        removed = true;
                    }
                }
                if (currentFragment != null && currentFragment.isAdded()
                        && !fragmentCache.containsValue(currentFragment)) {
                    transaction.remove(currentFragment);
                    removed = true;
                }
                if (removed)
                    transaction.commitAllowingStateLoss();
            }
            fragmentCache.clear();
            fragmentCache = null;
        }
        // The manager reference is kept, and the next switchTab refreshes it from the activity
        // anyway.
        currentFragment = null;
    }
}
