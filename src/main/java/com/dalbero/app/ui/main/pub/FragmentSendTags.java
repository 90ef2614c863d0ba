/*
 * Fragment with two swipeable tabs, "全部" and "自定义", each hosted as a child fragment through
 * TabsAdapter, which links a TabHost to a ViewPager. getInstance hands out one shared instance
 * until clearInstance drops it. initView builds the tab strip from styled text views. onDetach
 * clears the child fragment manager by reflection, so a later attach starts without the old one.
 */
package com.dalbero.app.ui.main.pub;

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
    public static final String TAG = FragmentSendTags.class.getSimpleName();

    /**
     * Shared instance that persists across uses until clearInstance sets it to null.
     */
    private static FragmentSendTags instance;
    @ViewInject(android.R.id.tabhost)    private TabHost mTabHost;
    @ViewInject(R.id.an_vp_content)    private ViewPager           viewPager;
    @ViewInject(R.id.fst_hsv_tabs)    private HorizontalScrollView tabScroll;//选项卡内容
    private TabsAdapter                mTabsAdapter;
    /**
     * Indicator views, one per tab. The array is given to TabsAdapter before it is filled, and the
     * adapter holds the same array object, so it sees the later assignments.
     */
    private View[]                     tabViews;

    /**
     * Lazy creation without locking, so it is meant to be called from a single thread such as the
     * main thread.
     */
    public static FragmentSendTags getInstance() {
        if (instance == null) {
            instance = new FragmentSendTags();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    @Override    protected int getLayoutId() {
        return R.layout.fragment_send_tags;
    }

    @Override    protected void injectViews() {
        registerListeners(this, this);
    }

    @Override    protected void onViewCreated(View view) {

    }

    @Override    protected void initView() {
        initTabs();
    }

    @Override    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override    protected void handleMessage(int what, Message msg) {
    }

    @Override    public void onDetach() {
        super.onDetach();
        try {
            // mChildFragmentManager is a private field of the support Fragment. Setting it to null
            // makes getChildFragmentManager build a new manager on the next attach instead of
            // reusing the one bound to the old host.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override    public void onClick(View view) {

    }

    @Override    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override    public void onSuccess(int what, String result, boolean isReadCacthcache) {
    }

    @Override    public void onSuccess(int what, InputStream result, HashMap<String, String> headerMap, boolean isReadCacth) {

    }

    @Override    public void onError(int what, int code, String message) {

    }

    @Override    public void onReceiver(Intent it_) {

    }

    //='=============================================================================
    //
    //tabs相关操作
    //
    //='=============================================================================
    private void initTabs() {
        // When the host is not inside a TabActivity, TabHost.setup() must run before any tab is
        // added, or addTab fails.
        mTabHost.setup();//需要先初始化mTabHost的setup()

        tabViews = new View[2];
        mTabsAdapter = new TabsAdapter(mActivity, mTabHost, viewPager, tabViews, 0);

        tabViews[0] = createTabView("全部");
        Bundle bundle1 = new Bundle();
        bundle1.putString("", "");//这里可以用来传递一些参数
        // The tag "tab1" is reused below by setCurrentTabByTag, so the two must stay in step.
        mTabsAdapter.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabViews[0]), FragmentSendTagsItem.class, bundle1);

        tabViews[1] = createTabView("自定义");
        Bundle bundle2 = new Bundle();
        bundle2.putString("", "");//这里可以用来传递一些参数
        mTabsAdapter.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabViews[1]), FragmentSendTagsUser.class, bundle2);

        mTabHost.setCurrentTabByTag("tab1");
        // Index 0 matches tab "tab1", which keeps the pager and the tab host on the same page at
        // start.
        mTabsAdapter.selectTab(mTabHost, 0);//设置默认选中项
    }

    /**
     * 创建带样式的tab
     */
    private View createTabView(String textString) {
        // The view is inflated without a parent, so its root has no layout params; the margins are
        // set on the inner text view instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.public_textview, null);
        TextView textView = (TextView) view.findViewById(R.id.pub_tv_item);
        textView.setText(textString);

        // setTextSize with one argument uses sp units. The padding below is 10 px left and right
        // and 5 px top and bottom.
        textView.setTextSize(16);
        int p = 10;
        textView.setPadding(p, p / 2, p, p / 2);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int m = 2;
        // Margins are 2 px on every side except 20 px on the right (m * 10), which spaces
        // neighbouring tabs apart.
        params.setMargins(m, m, m * 10, m);
        textView.setLayoutParams(params);

        return view;
    }
}
