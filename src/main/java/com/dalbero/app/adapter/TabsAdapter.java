/*
 * Keeps a TabHost and a ViewPager in step, with each added tab backed by one pager page. Each page
 * is a Fragment that is created from the tab's class and arguments the first time it is needed and
 * then cached by tab tag. The constructor registers this object as the tab-change listener, the
 * pager's adapter and the page-change listener. As a result, picking a tab moves the pager and
 * swiping the pager selects the matching tab. Tabs must be added through addTab, which gives the
 * TabHost empty content because the fragments shown in the pager supply the real content.
 */
package com.dalbero.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 导航切换和FragmentPagerAdapter绑定
 */
@SuppressWarnings("deprecation")
public class TabsAdapter extends FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    public static final int TAB_TYPE_FIRST = 0;
    public static final int TAB_TYPE_SECOND = 1;
    public static final int TAB_TYPE_THIRD = 2;

    private static final String TAG = TabsAdapter.class.getSimpleName();

    private FragmentActivity context;
    private TabHost tabHost;
    private ViewPager viewPager;
    /**
     * Pager position i maps to the i-th tab added, so this order must match the order of tabs in
     * the TabHost.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    /**
     * Keyed by tab tag, so two tabs with the same tag would share one fragment instance.
     */
    public final Hashtable<String, Fragment> fragments = new Hashtable<String, Fragment>();

    private View[] tabViews;
    private int tabStyle;

    public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager,
                       View[] tabViews, int tabStyle) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;
        this.tabViews = tabViews;
        this.tabStyle = tabStyle;
        this.tabHost.setOnTabChangedListener(this);
        // The adapter is attached before any tabs exist, so the pager starts with zero pages until
        // addTab is called.
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        Fragment fragment = fragments.get(info.tag);
        // The fragment is created only on first request, and later calls return the cached
        // instance for the same tag.
        if (fragment == null) {
            fragment = Fragment.instantiate(context, info.info.getName(), info.args);
            fragments.put(info.tag, fragment);
        }
        return fragment;
    }

    /**
     * Finds a tab by tag with a linear search and returns null when no tab matches. Otherwise it
     * uses the same lazy creation as getItem, so both methods return the same fragment for a given
     * tag.
     */
    public Fragment getFragment(String tag) {
        TabInfo info = null;
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            if (tab.tag.equals(tag)) {
                info = tab;
                break;
            }
        }
        Fragment fragment = null;
        if (info == null) {
            return fragment;
        }
        fragment = fragments.get(info.tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, info.info.getName(), info.args);
            fragments.put(info.tag, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onPageSelected(int position) {
        TabWidget widget = tabHost.getTabWidget();
        int descendantFocusability = widget.getDescendantFocusability();
        // Descendant focus is blocked while the tab changes so the tab widget cannot take focus
        // during the switch. The previous setting is restored afterwards.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(descendantFocusability);
    }

    @Override
    public void onTabChanged(String tabId) {
        int position = tabHost.getCurrentTab();
        // When the tab change came from onPageSelected, this asks the pager for the page it is
        // already showing.
        viewPager.setCurrentItem(position);
        applyTabStyle(tabHost, tabStyle);
    }

    //==============================================
    //============辅助方法===========================
    //===============================================

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The TabHost gets an empty zero-size view as its content, because the visible content
        // comes from the fragment in the pager.
        tabSpec.setContent(new DummyTabFactory(context));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, clss, args);
        tabs.add(info);
        tabHost.addTab(tabSpec);
        // Tells the pager that a page was added so it picks up the new count.
        notifyDataSetChanged();
    }

    /**
     * Holds what getItem needs to build a tab's fragment: its tag, its fragment class and the
     * arguments passed to Fragment.instantiate.
     */
    private class TabInfo {

        private final String tag;
        private final Class<?> info;
        private final Bundle args;

        public TabInfo(String tag, Class<?> info, Bundle args) {
            this.tag = tag;
            this.info = info;
            this.args = args;
        }

    }

    private class DummyTabFactory implements TabHost.TabContentFactory {

        private final Context context;

        public DummyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumHeight(0);
            v.setMinimumWidth(0);
            return v;
        }
    }

    public void applyTabStyle(TabHost tabHost, int tabStyle) {
        int position = tabHost.getCurrentTab();
        switch (tabStyle) {
            case TAB_TYPE_FIRST:
                break;

            case TAB_TYPE_SECOND:
                break;

            case TAB_TYPE_THIRD:
                break;
            default:
        }
    }
}
