/*
 * Shows a two-page tab screen: a TabHost and a ViewPager kept in step by a TabsAdapter, with the
 * server tag list (FragmentSendTagsItem) on the first page and a free-text tag entry
 * (FragmentSendTagsUser) on the second. The tabs are built once, when initData runs setupTabs,
 * which needs the injected tabHost and viewPager to be bound already. A single shared instance is
 * handed out by getInstance until resetInstance drops it. The network and receiver callbacks are
 * all empty, so this fragment only lays out and styles the tabs.
 */
package com.dalbero.app.ui.pub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.TabsAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FragmentSendTags extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG15 = FragmentSendTags.class.getSimpleName();

    /**
     * Shared instance returned by getInstance; it stays null until the first call and again after
     * resetInstance.
     */
    private static FragmentSendTags instance = null;

    @ViewInject(android.R.id.tabhost)
    private TabHost tabHost;

    @ViewInject(R.id.an_vp_content)
    private ViewPager viewPager;

    @ViewInject(R.id.fst_hsv_tabs)
    private HorizontalScrollView tabScrollView;

    private TabsAdapter tabsAdapter;

    private View[] tabViews;

    public FragmentSendTags() {
    }

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two threads that both saw null from each creating a fragment.
     */
    public static FragmentSendTags getInstance() {
        if (instance == null) {
            synchronized (FragmentSendTags.class) {
                if (instance == null) {
                    instance = new FragmentSendTags();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance call builds a new fragment, so callers holding the old one keep using
     * it separately.
     */
    public static void resetInstance() {
        instance = null;
    }

    // layout ##############################################################

    @Override
    protected String getPageName() {
        return TAG15;
    }

    @Override
    protected int recordCreatePoint() {
        return R.layout.fragment_send_tags;
    }

    @Override
    protected void recordResumePoint() {
        // The same fragment is passed twice because it implements both ExNetIble and
        // ExReceiverIble.
        setIbles(this, this);
    }

    @Override
    protected void bindViews(View view) {
        // empty
    }

    @Override
    protected void initData() {
        // Tabs are built here, so the injected tabHost and viewPager must be bound before initData
        // runs.
        setupTabs();
    }

    // layout ##############################################################
    // network #############################################################

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isFromCache) {

    }

    @Override
    public void onSuccess(int what, InputStream io, HashMap<String, String> headers, boolean isFromCache) {

    }

    @Override
    public void onError(int what, int e, String m) {

    }

    // network #############################################################
    // listener ############################################################

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleCustomMessage(int what, Message message) {

    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onClick(View view) {

    }

    // listener ############################################################
    // public or private ###################################################

    private void setupTabs() {
        // TabHost.setup must run before any tab spec is added when the host is not inside a
        // TabActivity; adding tabs first throws.
        tabHost.setup();

        // One slot per tab, filled in the order the tabs are added below, so index 0 is the first
        // tab and index 1 the second.
        tabViews = new View[2];
        tabsAdapter = new TabsAdapter(activity, tabHost, viewPager, tabViews, 0);

        tabViews[0] = createTabView("全部");
        Bundle bundle1 = new Bundle();
        bundle1.putString("", "");
        tabsAdapter.addTab(tabHost.newTabSpec("tab1").setIndicator(tabViews[0]),
                FragmentSendTagsItem.class, bundle1);

        tabViews[1] = createTabView("自定义");
        Bundle bundle2 = new Bundle();
        bundle2.putString("", "");
        tabsAdapter.addTab(tabHost.newTabSpec("tab2").setIndicator(tabViews[1]),
                FragmentSendTagsUser.class, bundle2);

        // Selects the first tab, and applyTabStyle is given index 0 to match; if the default tab
        // changes, both must change together.
        tabHost.setCurrentTabByTag("tab1");
        tabsAdapter.applyTabStyle(tabHost, 0);
    }

    /**
     * Inflates the shared single-TextView layout with no parent, so the LinearLayout params set
     * below are the only layout params the label carries.
     */
    private View createTabView(String strTitle) {
        View view = LayoutInflater.from(context2).inflate(R.layout.public_textview, null);

        TextView textView1 = (TextView) view.findViewById(R.id.pub_tv_item);
        textView1.setText(strTitle);
        textView1.setTextSize(16);
        // Padding and margins take raw pixels (10 and 5 here), while setTextSize(16) is read in
        // scaled pixels, so the label's spacing does not grow with screen density but its text
        // does.
        textView1.setPadding(10, 5, 10, 5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20-pixel right margin is what spaces one tab label from the next; the other sides
        // get 2.
        layoutParams.setMargins(2, 2, 20, 2);

        textView1.setLayoutParams(layoutParams);
        return view;
    }

    // public or private ###################################################

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private child-manager field through reflection, so a later
        // attach starts without the old manager; if that field is missing or not writable, the
        // checked exception is rethrown unchecked and detach fails.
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
}
