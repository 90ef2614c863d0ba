/*
 * Drives a shop home screen built on one XListView: a large header holds a banner pager, five
 * navigation tiles, four activity tiles with an hour/minute/second countdown, an optional
 * countdown strip, five groups of four effect products and up to three chosen entries, and a paged
 * product list sits below it. requestShopData sends two POST requests, REQUEST_HOME and
 * REQUEST_LIST; onStart supplies each one's parameters, and onSuccess routes the parsed Result by
 * index, filling the header from ShopData and the rows from ShopListData. Two Handler-driven
 * timers run: the inherited handler reposts bannerSwitchTask to rotate banners, and
 * countdownHandler ticks the activity seconds (message 1) and one countdown chain (messages 2 to
 * 5), writing each new value back into shopData. bindViews must run before initData and before any
 * response, because every show method writes to views bound there, and the host activity must
 * implement MyListener because onAttach casts it.
 */
package com.dalbero.app.ui.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.EffectproductsAdapter;
import com.dalbero.app.adapter.ShopAdapter;
import com.dalbero.app.adapter.ShopBannerPagerAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.AppConstants;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetLogList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.ShopActivity;
import com.dalbero.app.net.entry.ShopChosenNew;
import com.dalbero.app.net.entry.ShopData;
import com.dalbero.app.net.entry.ShopEffectproducts;
import com.dalbero.app.net.entry.ShopListData;
import com.dalbero.app.net.entry.ShopNavigation;
import com.dalbero.app.ui.login.LoginActivity;
import com.dalbero.app.ui.pub.WebYouZanActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.SeeListView;
import com.torsano.lib.ext.widget.indicator.CirclePageIndicator;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.b_2;

/**
 * Registers itself as the network callback (ExNetIble), the broadcast callback (ExReceiverIble)
 * and the click listener for most header views. Its own onClick handles the views bound in
 * bindViews3, while the effect-product images and group layouts get anonymous listeners in
 * showEffectProducts and showEffectProductDetails.
 */
public class FragmentShopMain extends KLBaseFragment implements
        OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Request index for the header data. The same int goes to requestData and comes back as the
     * index argument of onStart, onSuccess and onError, which is how the two parallel requests are
     * told apart.
     */
    private static final int REQUEST_HOME = 1;
    /**
     * Request index for the paged product list. Its parameters carry pageIndex, and its response
     * is parsed as ShopListData and handed to showProductList.
     */
    private static final int REQUEST_LIST = 2;

    /**
     * Used as both the key and the value of the extra put into the bundle that opens LoginActivity
     * from the login gate in onClick.
     */
    public static final String EXTRA_FROM_FRAGMENT = "fromFragmentShopMain";
    /**
     * Serves as the log tag for every LogUtils call here and as the value returned by getPageName.
     */
    public static final String TAG20 = FragmentShopMain.class.getSimpleName();
    /**
     * Set in onAttach by casting the host activity. It is called once for each parsed home
     * response, before any header section is drawn, with 1 as the fromFragment argument.
     */
    private MyListener listener;
    // Views
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    /**
     * Made visible on every successful response and hidden when onError receives status 600, so
     * the list and the error layout never show at the same time after a request finishes.
     */
    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout listContainerLayout;
    /**
     * Its click listener is set in bindViews3. onClick lets this button through the login gate and
     * scrolls the list to its first row.
     */
    @ViewInject(R.id.imageView_toTop)
    private ImageView toTopButton;
    /**
     * Opens shopData.shopping_url after login; its tap does nothing until a home response has been
     * parsed.
     */
    @ViewInject(R.id.imageView_toCar)
    private ImageView toCarButton;
    /**
     * Set by initData and cleared by showProductList after it advances pageIndex once. It stays
     * set if the first list response is null or empty, because those branches never reach the
     * increment.
     */
    boolean pageIncrementPending;
    /**
     * The inflated fragment_shop_main_top layout. It is added to the list as a header, so every
     * view found in bindViews3 and bindProductViews scrolls with the list rows.
     */
    private View headerView;
    ViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private ShopBannerPagerAdapter bannerAdapter;
    /**
     * Number of banners from the last showBanner call. bannerSwitchTask compares
     * currentBannerIndex with bannerCount - 1 to decide when to wrap.
     */
    int bannerCount;
    /**
     * Index of the page the next rotation tick will select. showBanner resets it to 0, each tick
     * advances it, and onPageSelected overwrites it whenever the pager changes page, including
     * after a manual swipe.
     */
    int currentBannerIndex;
    @ViewInject(R.id.pub_xlv_content)
    XListView xListView;
    /**
     * Page number sent in the list request through buildPageNumParams. requestShopData resets it
     * to 1 before sending, and showProductList raises it by one at most once per pending flag.
     */
    int pageIndex = 1;
    /**
     * Derived from pageIndex on each non-empty page. When true, showProductList builds a new
     * ShopAdapter instead of appending.
     */
    private boolean isFirstPage;
    /**
     * Null until the first non-empty product page arrives. It is then replaced for each first page
     * and appended to for later pages.
     */
    ShopAdapter shopAdapter;
    private EffectproductsAdapter effectProductsAdapter;
    private SeeListView detailListView;
    private RelativeLayout navItemLayout1, navItemLayout2, navItemLayout3,
            navItemLayout4, navItemLayout5;
    private TextView navItemText1, navItemText2, navItemText3, navItemText4,
            navItemText5;
    private ImageView navItemImage1, navItemImage2, navItemImage3,
            navItemImage4, navItemImage5;
    /**
     * Starts as an empty list and is replaced by the server list in showNavigation. onClick reads
     * entries 0 to 4 only when this list holds exactly five items, so any other size makes all
     * navigation taps do nothing.
     */
    private List<ShopNavigation> navigations = new ArrayList<ShopNavigation>();
    private RelativeLayout chosenLayout3;
    private RelativeLayout chosenTitleLayout;
    private ImageView chosenImage1, chosenImage2, chosenImage3, chosenArrow;
    private TextView chosenText1, chosenText2, chosenText3;
    /**
     * The last parsed home response. onClick reads its URLs, countdownHandler rewrites its
     * countdown.showTime, countdown.showWay and activity.left_lasttime on each tick, and
     * onSaveInstanceState stores it.
     */
    ShopData shopData;
    private ImageView effectGroup0Image0, effectGroup0Image1,
            effectGroup0Image2, effectGroup0Image3;
    private ImageView effectGroup1Image0, effectGroup1Image1,
            effectGroup1Image2, effectGroup1Image3;
    private ImageView effectGroup2Image0, effectGroup2Image1,
            effectGroup2Image2, effectGroup2Image3;
    private ImageView effectGroup3Image0, effectGroup3Image1,
            effectGroup3Image2;
    /**
     * One TextView per digit of the activity timer, filled by showRemainingTime: tens and units of
     * hours, minutes and seconds.
     */
    private TextView hourTens, hourUnits, minuteTens, minuteUnits, secondTens,
            secondUnits;
    /**
     * Activity time left in seconds. showRemainingTime stores it, and each message 1 lowers it by
     * one and clamps it at 0.
     */
    long remainingSeconds;
    /**
     * The countdown strip value. The update methods store it, and each of messages 2 to 5 lowers
     * it by one: once per 1000 ms for messages 2 and 4, once per 100 ms for messages 3 and 5.
     */
    long countdownMillis;
    private long baseTime;
    private ImageView activityLeftIcon, activityTopIcon,
            activityBottomLeftIcon, activityBottomRightIcon;
    private ImageView activityLeftImage, activityTopImage,
            activityBottomLeftImage, activityBottomRightImage;
    private TextView activityLeftText, activityTopText, activityBottomLeftText,
            activityBottomRightText;
    private RelativeLayout chosenLayout1;
    private RelativeLayout chosenLayout2;
    private TextView effectGroup0Desc1, effectGroup0Desc3, effectGroup1Desc1,
            effectGroup1Desc3, effectGroup2Desc1, effectGroup2Desc3,
            effectGroup3Desc1, effectGroup3Desc3, effectGroup4Desc1,
            effectGroup4Desc3;
    private TextView effectGroup0Desc0, effectGroup0Desc2, effectGroup1Desc0,
            effectGroup1Desc2, effectGroup2Desc0, effectGroup2Desc2,
            effectGroup3Desc0, effectGroup3Desc2, effectGroup4Desc0,
            effectGroup4Desc2;
    private TextView effectGroup0NewPrice0, effectGroup0NewPrice1,
            effectGroup0NewPrice2, effectGroup0NewPrice3;
    private TextView effectGroup1NewPrice0, effectGroup1NewPrice1,
            effectGroup1NewPrice2;
    private ImageView effectGroup3Image3;
    private ImageView effectGroup4Image0, effectGroup4Image1,
            effectGroup4Image2, effectGroup4Image3;
    private ImageView effectGroup0Flag0, effectGroup0Flag1, effectGroup0Flag2,
            effectGroup0Flag3;
    private ImageView effectGroup1Flag0, effectGroup1Flag1, effectGroup1Flag2,
            effectGroup1Flag3;
    private ImageView effectGroup2Flag0, effectGroup2Flag1, effectGroup2Flag2,
            effectGroup2Flag3;
    private ImageView effectGroup3Flag0, effectGroup3Flag1, effectGroup3Flag2,
            effectGroup3Flag3;
    private ImageView effectGroup4Flag0, effectGroup4Flag1, effectGroup4Flag2,
            effectGroup4Flag3;
    private TextView effectGroup1OldPrice0, effectGroup1OldPrice1,
            effectGroup1OldPrice2, effectGroup1OldPrice3;
    private TextView effectGroup2NewPrice0, effectGroup2NewPrice1,
            effectGroup2NewPrice2, effectGroup2NewPrice3;
    private TextView effectGroup3NewPrice0, effectGroup3NewPrice1,
            effectGroup3NewPrice2, effectGroup3NewPrice3;
    private TextView effectGroup4NewPrice0, effectGroup4NewPrice1,
            effectGroup4NewPrice2, effectGroup4NewPrice3;
    private TextView effectGroup0OldPrice0, effectGroup0OldPrice1,
            effectGroup0OldPrice2, effectGroup0OldPrice3;
    private TextView effectGroup2OldPrice0,
            effectGroup2OldPrice1, effectGroup2OldPrice2, effectGroup2OldPrice3;
    private TextView effectGroup3OldPrice0, effectGroup3OldPrice1,
            effectGroup3OldPrice2, effectGroup3OldPrice3;
    private TextView effectGroup4OldPrice0, effectGroup4OldPrice1,
            effectGroup4OldPrice2, effectGroup4OldPrice3;
    /**
     * These four views receive the four segments written by updateCountdownDisplay and
     * updateCountdownDisplay2, or "00" each when the value is 0.
     */
    private TextView countdownTime11, countdownTime21, countdownTime31,
            countdownTime41;
    TextView countdownTime12, countdownTime22, countdownTime32,
            countdownTime42;
    private RelativeLayout countdownLayout;
    private ImageView countdownImage;
    private ImageView countdownBackground;
    private RelativeLayout effectGroupLayout3;
    private RelativeLayout effectGroupLayout2;
    private RelativeLayout effectGroupLayout1;
    private RelativeLayout effectGroupLayout5;
    private RelativeLayout effectGroupLayout4;
    private ImageView effectGroupArrow1, effectGroupArrow2, effectGroupArrow3;
    private TextView effectGroup1NewPrice3;
    private TextView effectGroupTitle1, effectGroupTitle2, effectGroupTitle3,
            effectGroupTitle4, effectGroupTitle5;
    private TextView effectGroupDesc1, effectGroupDesc2, effectGroupDesc3,
            effectGroupDesc4, effectGroupDesc5;
    private ImageView effectGroupArrow4;
    private ImageView effectGroupArrow5;
    /**
     * Shown together with refreshLayout when onError gets status 600, and hidden on the next
     * successful response.
     */
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    /**
     * Its tap is routed through onClick to initData, which reruns the whole load; because of the
     * login gate, a logged-out user is sent to the login screen instead.
     */
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    /**
     * Set to 0 in onError; no other line here reads or changes it.
     */
    int retryCount;
    NetLogList netLogList;
    ShopListData shopListData;
    private String lastSearchKeyword = "";
    /**
     * Rotates the banner pager and reposts itself, so one posting keeps it running until its
     * callbacks are removed. Example with bannerCount 3 after showBanner: the ticks select page 0
     * (already showing, index becomes 1), then page 1, then page 2 (index becomes 3). The next
     * tick finds 3 > 2, jumps to page 0 without animation and sets the index to 1.
     */
    private Runnable bannerSwitchTask = new Runnable() {
        @Override
        public void run() {
            // Pages 0 to bannerCount - 1 are selected with animation. With an empty banner list
            // bannerCount is 0, so every tick takes the wrap branch and selects page 0.
            if (currentBannerIndex <= bannerCount - 1) {
                bannerPager.setCurrentItem(currentBannerIndex, true);
                currentBannerIndex += 1;
            } else {
                // The jump back to page 0 uses no animation, so the pager does not scroll visibly
                // across every page. The index is then set to 1 because page 0 is now showing and
                // the next tick should move on.
                currentBannerIndex = 0;
                bannerPager.setCurrentItem(currentBannerIndex, false);
                currentBannerIndex = 1;
            }
            // The delay between ticks is twice AppConstants.PreferenceKeys.defaultTimeoutMs, the
            // same delay registerReceivers uses for the first tick.
            handler.postDelayed(this,
                    AppConstants.PreferenceKeys.defaultTimeoutMs * 2);
        }
    };

    @Override
    protected int recordCreatePoint() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void recordResumePoint() {
        setIbles(this, this);
    }

    @Override
    protected void bindViews(View v2) {
        headerView = LayoutInflater.from(context2).inflate(R.layout.fragment_shop_main_top, null);
        // Binds every header child and the shared buttons before the banner pager is looked up, so
        // the show methods can later write to any of them.
        bindViews3(headerView);

        bannerPager = (ViewPager) Ex.Android(context2)
                .getViewHolder(headerView, R.id.ibv_vp_pager);
        bannerIndicator = (CirclePageIndicator) Ex.Android(context2)
                .getViewHolder(headerView, R.id.ibv_cpi_indicator);

        // 设置焦点图片大小
        ViewGroup.LayoutParams bannerLayoutParams = bannerPager
                .getLayoutParams();
        // The banner height keeps a 260:640 ratio to the screen width, using integer division.
        // Example: a width of 1080 gives 1080 * 260 = 280800, and 280800 / 640 = 438 px (438.75
        // truncated).
        bannerLayoutParams.height = (Ex.Device(activity)
                .getResolutionWidth() * 260) / 640;
        bannerPager.setLayoutParams(bannerLayoutParams);

        // 页面改变
        bannerIndicator.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentBannerIndex = position;
            }
        });
        // The header is added before any adapter is set; older ListView versions reject
        // addHeaderView once an adapter is attached.
        xListView.addHeaderView(headerView);
        xListView.setAdapter(null);
    }

    /**
     * Fills the banner pager from the home response and restarts rotation. A new
     * ShopBannerPagerAdapter is created on every call, so a refresh replaces the old banners, and
     * currentBannerIndex is reset to 0 so the next tick starts from the first page.
     */
    private void showBanner(List bannersList, String picIp) {
        bannerCount = bannersList.size();
        // Adds 10 dp of bottom padding to the header, converted to pixels for the current screen
        // density.
        headerView.setPadding(0, 0, 0,
                Ex.T().getDip2Px(context2, 10));

        bannerAdapter = new ShopBannerPagerAdapter(context2, bannersList, picIp);
        bannerPager.setAdapter(bannerAdapter);
        bannerIndicator.setViewPager(bannerPager);
        // The reset must come before registerReceivers schedules the first tick, otherwise a stale
        // index from an earlier, longer banner list could be selected.
        currentBannerIndex = 0;

        // 启动焦点图自动轮播
        registerReceivers();
    }

    /**
     * This method only schedules the first banner tick; it registers no receiver. An earlier
     * posting of bannerSwitchTask is removed first, so one rotation runs.
     */
    private void registerReceivers() {
        handler.removeCallbacks(bannerSwitchTask);
        handler.postDelayed(bannerSwitchTask,
                AppConstants.PreferenceKeys.defaultTimeoutMs * 2);
    }

    @Override
    protected void initData() {
        pageIncrementPending = true;
        // 请求数据
        requestShopData();
        unregisterReceivers();
    }

    @Override
    public Map<String, String> onStart(int index) {
        switch (index) {
            case REQUEST_HOME:
                return MgrNet.getLogNet().buildChannelParams(context2);

            case REQUEST_LIST:
                // pageIndex is read when this callback runs, so the value sent is whatever
                // requestShopData or showProductList last left there.
                return MgrNet.getLogNet().buildPageNumParams(context2, pageIndex);

        }
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int index) {
        return null;
    }

    @Override
    public void onSuccess(int index, String json, boolean isCache) {
        if (Ex.String().isEmpty(json)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }
        // The whole response is first read as a generic Result, whose status and message decide
        // the path taken. Its data field is parsed into a typed class only after that.
        Result result = Ex.T().getString2Cls(json, Result.class);
        if (result == null || result.status != 0) {
            if (result == null) {
                LogUtils.log(TAG20, " ====> 操作失败：net == null");
                return;
            } else {
                LogUtils.log(TAG20, " ====> 操作失败：" + "status:{" + result.status + "}/" + "message:{" + result.message + "}");
                ToastUtils.show(activity, result.message);
                return;
            }
        } else {
            // Each success hides the error, refresh and loading layouts and shows the list,
            // undoing what onError sets for status 600.
            wifiNotLayout.setVisibility(View.GONE);
            listContainerLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            switch (index) {
                case REQUEST_HOME:
                    // result.data is written back to JSON with Gson and parsed again as ShopData,
                    // converting the generic data object into the typed class.
                    shopData = Ex.T().getString2Cls(
                            new Gson().toJson(result.data),
                            ShopData.class);
                    if (shopData != null) {
                        // The listener gets the search URL, search text and right-side URL before
                        // any header section is drawn.
                        listener.onSearchConfigChanged(1, shopData.searchurl, shopData.searchcontent, shopData.right_url);
                        showBanner(shopData.bannersList, shopData.picIp);
                        showNavigation(shopData.navigationsList, shopData.picIp);
                        // Starts the activity timer display from left_lasttime, read as seconds;
                        // message 1, posted at the end of this branch, then lowers it each second.
                        this.showRemainingTime(shopData.activity.left_lasttime);
                        if (shopData.countdown != null) {
                            countdownLayout.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams layoutParams = countdownBackground.getLayoutParams();
                            // Both countdown heights scale with screen width against a 712 px
                            // base, with integer division. Example: a width of 1080 gives 162000 /
                            // 712 = 227 px for the background and 108000 / 712 = 151 px for the
                            // image.
                            layoutParams.height = Ex.Device(activity).getResolutionWidth() * 150 / 712;
                            countdownBackground.setLayoutParams(layoutParams);
                            ViewGroup.LayoutParams layoutParamss = countdownImage.getLayoutParams();
                            layoutParamss.height = Ex.Device(activity).getResolutionWidth() * 100 / 712;
                            countdownImage.setLayoutParams(layoutParamss);
                            // Tapping the countdown strip reruns requestShopData, which resets
                            // pageIndex to 1 and refetches both the header and the first list
                            // page.
                            countdownLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestShopData();
                                }
                            });
                        } else {
                            countdownLayout.setVisibility(View.GONE);
                        }

                        // Each countdown image is loaded only when its path passes the isEmpty
                        // check, so an empty path keeps whatever the view showed before.
                        if (shopData.countdown != null && !Ex.String().isEmpty(shopData.countdown.pic1212)) {
                            loadImage(countdownImage, buildImageUrl(shopData.countdown.pic1212, shopData.picIp));
                        }

                        if (shopData.countdown != null && !Ex.String().isEmpty(shopData.countdown.background)) {
                            loadImage(countdownBackground, buildImageUrl(shopData.countdown.background, shopData.picIp));
                        }

                        // Picks one countdown chain. showType 2 with showWay 1 starts message 2 at
                        // 1000 ms, and showType 2 with showWay 2 starts message 3 at 100 ms. Any
                        // other showType with showWay 1 or 2 starts message 4 or 5 the same way.
                        // Showway values other than 1 and 2 start nothing.
                        if (shopData.countdown != null && shopData.countdown.showType == 2) {
                            if (shopData.countdown.showWay == 1) {
                                this.updateCountdownDisplay(shopData.countdown.showTime);
                                // Messages 2 to 5 are all removed before posting, so a repeated
                                // response never leaves two countdown chains ticking at once.
                                countdownHandler.removeMessages(2);
                                countdownHandler.removeMessages(3);
                                countdownHandler.removeMessages(4);
                                countdownHandler.removeMessages(5);
                                Message message = countdownHandler.obtainMessage(2);
                                countdownHandler.sendMessageDelayed(message, 1000);
                            } else if (shopData.countdown.showWay == 2) {
                                // showWay 2 uses updateCountdownDisplay2, which shows segments 1
                                // to 4 of the formatted value instead of 0 to 3, and its chain
                                // ticks every 100 ms.
                                this.updateCountdownDisplay2(shopData.countdown.showTime);
                                countdownHandler.removeMessages(2);
                                countdownHandler.removeMessages(3);
                                countdownHandler.removeMessages(4);
                                countdownHandler.removeMessages(5);
                                Message message = countdownHandler.obtainMessage(3);
                                countdownHandler.sendMessageDelayed(message, 100);
                            }
                        } else if (shopData.countdown != null && shopData.countdown.showWay == 1) {
                            this.updateCountdownDisplay(shopData.countdown.showTime);
                            countdownHandler.removeMessages(2);
                            countdownHandler.removeMessages(3);
                            countdownHandler.removeMessages(4);
                            countdownHandler.removeMessages(5);
                            Message message = countdownHandler.obtainMessage(4);
                            countdownHandler.sendMessageDelayed(message, 1000);

                        } else if (shopData.countdown != null && shopData.countdown.showWay == 2) {
                            this.updateCountdownDisplay2(shopData.countdown.showTime);
                            countdownHandler.removeMessages(2);
                            countdownHandler.removeMessages(3);
                            countdownHandler.removeMessages(4);
                            countdownHandler.removeMessages(5);
                            Message message = countdownHandler.obtainMessage(5);
                            countdownHandler.sendMessageDelayed(message, 100);

                        }

                        // These three sections are drawn after the countdown setup. Each one
                        // checks its own data: showEffectProducts needs five groups of four
                        // products, and showChosenNew needs a non-null chosenNew and picIp.
                        this.showActivityEntries(shopData.activity, shopData.picIp);
                        this.showEffectProducts(shopData.effectproductsList, shopData.picIp);
                        this.showChosenNew(shopData.chosenNew, shopData.picIp);
                        // Removing message 1 first means each new home response restarts the
                        // activity timer instead of adding a second one-second chain.
                        countdownHandler.removeMessages(1);
                        Message message = countdownHandler.obtainMessage(1);
                        countdownHandler.sendMessageDelayed(message, 1000);
                    }
                    break;

                case REQUEST_LIST:
                    // The new instance is replaced by the parse result at once. A null parse skips
                    // the list update, and the footer keeps its previous state.
                    shopListData = new ShopListData();
                    shopListData = Ex.T().getString2Cls(new Gson().toJson(result.data), ShopListData.class);
                    if (shopListData != null) {
                        // Only the product list and picIp are passed on; the rest of ShopListData
                        // is not read here.
                        showProductList(shopListData.shopProducts.productsList, shopListData.picIp);
                    }
                    break;
            }
        }
    }

    private void unregisterReceivers() {
        // Sets up the list chrome rather than unregistering anything. The refresh label shows the
        // time stored under the hot-list preference key, or the current time when that value is 0,
        // formatted as month-day hour:minute, for example 03-07 14:05.
        Long hotListPreTime = Ex.Perference(context2)
                .getLong("config_pre_tag_log_hot_list_refresh_time");
        if (hotListPreTime.longValue() == 0) {
            hotListPreTime = System.currentTimeMillis();
        }
        xListView.setRefreshTime(TimeFormatter.getInstance().format(
                hotListPreTime, "MM-dd HH:mm"));
        // Pulling up shows the k_28 toast and sends no request; the next page is never fetched
        // from here.
        xListView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                ToastUtils.show(activity, R.string.k_28);
            }
        });
        // Pull-to-refresh reruns both requests through requestShopData, starting again from page
        // 1.
        xListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                requestShopData();
            }
        });
    }

    /**
     * Resets paging and sends both requests. pageIndex is set to 1 before either request, so the
     * list request asks for the first page and its response replaces the rows. The two responses
     * are routed by index in onSuccess, so the header and the list fill independently of each
     * other.
     */
    final void requestShopData() {
        pageIndex = 1;
        this.requestData("https://app.shop.example/yzshop/index.do", REQUEST_HOME, false,
                CODE_POST, false);
        this.requestData("https://app.shop.example/yzshop/product.do", REQUEST_LIST, false,
                CODE_POST, false);
    }

    /**
     * Applies one list response to the rows and the footer. A null list only stops the load-more
     * spinner. An empty list switches the footer hint to the pink "no more" button. A non-empty
     * list resets the hint style and then builds or extends the adapter.
     */
    private void showProductList(List productsList, String pickIp) {
        // The footer hint listener is replaced on every response. Tapping it opens the main screen
        // with pub_int_position 1 in the bundle.
        xListView.getFootView().mHintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("pub_int_position", 1);
                Ex.Activity(activity).startMain(bundle);
            }
        });
        if (productsList == null) {
            xListView.stopLoadMore();
        } else if (productsList.size() == 0) {
            xListView.noMoreForShow();
            xListView.getFootView().mHintView.setText("去寻觅更多商品");
            xListView.getFootView().mHintView.setTextColor(activity.getResources().getColor(R.color.white));
            xListView.getFootView().mHintView.setBackgroundResource(R.drawable.shape_button_ff759f);
            xListView.getFootView().mHintView.setTextSize(16);
        } else {
            // Clears the button background, white text and 16 sp size left by an earlier
            // empty-list response, returning the hint to black 12 sp.
            xListView.getFootView().mHintView.setBackgroundDrawable(null);
            xListView.getFootView().mHintView.setTextColor(context2.getResources().getColor(R.color.black));
            xListView.getFootView().mHintView.setTextSize(12);
            // The check uses pageIndex before the increment below, so the response to a page-1
            // request counts as the first page even when it arrives after page 2 was scheduled.
            if (pageIndex == 1) {
                isFirstPage = true;
            } else {
                isFirstPage = false;
            }
            // The first page creates and attaches a fresh adapter, replacing any earlier list.
            // Every later page goes through addProducts and is appended.
            if (shopAdapter == null || isFirstPage) {
                shopAdapter = new ShopAdapter(activity, productsList, pickIp, 0);
                xListView.setAdapter(shopAdapter);
            } else {
                // When the footer reports STATE_NOMORE, the "no more" button styling is applied.
                // Otherwise load-more stops and the hint takes the grey 12sp style.
                if (xListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                    xListView.noMoreForShow();
                    xListView.getFootView().mHintView.setText("去寻觅更多商品");
                    xListView.getFootView().mHintView.setTextColor(activity.getResources().getColor(R.color.white));
                    xListView.getFootView().mHintView.setBackgroundResource(R.drawable.shape_button_ff759f);
                    xListView.getFootView().mHintView.setTextSize(16);
                } else {
                    xListView.stopLoadMore();
                    xListView.getFootView().mHintView.setBackgroundDrawable(null);
                    xListView.getFootView().mHintView.setTextColor(context2.getResources().getColor(R.color.kl_999999));
                    xListView.getFootView().mHintView.setTextSize(12);
                }
                shopAdapter.addProducts(productsList);
                shopAdapter.notifyDataSetChanged();
            }
            // pageIndex advances at most once per initData. The flag is cleared here, and only
            // initData sets it. requestShopData resets pageIndex to 1, so a pull-to-refresh or a
            // countdown tap fetches page 1 again and replaces the list.
            if (pageIncrementPending) {
                pageIndex = pageIndex + 1;
                pageIncrementPending = false;
            }
        }
    }

    @Override
    public void onSuccess(int index, InputStream is,
                          HashMap<String, String> headers, boolean isCache) {
    }

    @Override
    public void onError(int index, int status, String message) {
        if (status == 600) {
            //显示刷新布局
            refreshLayout.setVisibility(View.VISIBLE);
            wifiNotLayout.setVisibility(View.VISIBLE);
            listContainerLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);

        }
        // The null check lets this run safely even if an error arrives before the injected list
        // view is set.
        if (xListView != null) {
            xListView.stopLoadMore();
        }
        LogUtils.log(TAG20, "=e{" + status + "}/mesaage{" + message + "}/what{" + index + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
        retryCount = 0;
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {
    }

    @Override
    public void onClick(View v) {
        if (!KLApplication.isLoggedIn() && v.getId() != R.id.imageView_toTop) {
            Bundle b = new Bundle();
            b.putString(EXTRA_FROM_FRAGMENT, EXTRA_FROM_FRAGMENT);
            Ex.Activity(activity).startNew(LoginActivity.class, b);
            return;
        }
        switch (v.getId()) {
            // 导航区域
            case R.id.relative1:
                // The five navigation tiles map to entries 0 to 4 and open only when the list
                // holds exactly five entries and the entry's url passes the isEmpty check.
                if (this.navigations.size() == 5) {
                    if (!Ex.String().isEmpty(
                            this.navigations.get(0).url)) {
                        Intent intent = new Intent(context2, WebYouZanActivity.class);
                        intent.putExtra("shop_youzan_url", this.navigations.get(0).url);
                        this.startActivity(intent);
                    }
                }
                break;
            case R.id.relative2:
                if (this.navigations.size() == 5) {
                    if (!Ex.String().isEmpty(
                            this.navigations.get(1).url)) {
                        Intent intent = new Intent(context2, WebYouZanActivity.class);
                        intent.putExtra("shop_youzan_url", this.navigations.get(1).url);
                        this.startActivity(intent);
                    }
                }
                break;
            case R.id.relative3:
                if (this.navigations.size() == 5) {
                    if (!Ex.String().isEmpty(
                            this.navigations.get(2).url)) {
                        Intent intent = new Intent(context2, WebYouZanActivity.class);
                        intent.putExtra("shop_youzan_url", this.navigations.get(2).url);
                        this.startActivity(intent);
                    }
                }
                break;
            case R.id.relative4:
                if (this.navigations.size() == 5) {
                    if (!Ex.String().isEmpty(
                            this.navigations.get(3).url)) {
                        Intent intent = new Intent(context2, WebYouZanActivity.class);
                        intent.putExtra("shop_youzan_url", this.navigations.get(3).url);
                        this.startActivity(intent);
                    }
                }
                break;
            case R.id.relative5:
                if (this.navigations.size() == 5) {
                    if (!Ex.String().isEmpty(
                            this.navigations.get(4).url)) {
                        Intent intent = new Intent(context2, WebYouZanActivity.class);
                        intent.putExtra("shop_youzan_url", this.navigations.get(4).url);
                        this.startActivity(intent);
                    }
                }
                break;

            // These tiles do nothing until the main response has been parsed. Only this branch
            // also checks shopData.activity for null.
            case R.id.imageview_left:
                if (shopData != null && shopData.activity != null
                        && !Ex.String().isEmpty(shopData.activity.left_url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url",
                            shopData.activity.left_url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
                break;
            case R.id.imageview_right_top:
                // Unlike the left tile, this branch and the two after it read shopData.activity
                // without a null check.
                if (shopData != null && !Ex.String().isEmpty(shopData.activity.top_url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url",
                            shopData.activity.top_url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
                break;
            case R.id.imageview_right_bottom:
                if (shopData != null && !Ex.String().isEmpty(
                        shopData.activity.bottom_left_url)) {
                    Bundle b = new Bundle();
                    b.putString(
                            "shop_youzan_url",
                            shopData.activity.bottom_left_url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class,
                            b);
                }
                break;
            case R.id.imageview_right_right:
                if (shopData != null && !Ex.String().isEmpty(
                        shopData.activity.bottom_right_url)) {
                    Bundle b = new Bundle();
                    b.putString(
                            "shop_youzan_url",
                            shopData.activity.bottom_right_url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class,
                            b);
                }
                break;
            // Both the title row and the store-entry id open chosenNew.url when shopData is loaded
            // and the url is neither null nor "".
            case R.id.relative_jxzt:
            case R.id.relative_jxdp:
                if (shopData != null && !(shopData.chosenNew.url == null || shopData.chosenNew.url.equals(""))) {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", shopData.chosenNew.url);
                    startActivity(intent);
                }
                break;
            case R.id.relativeLayout11:
                // Each chosen entry opens only if the list is long enough for its index: size > 0
                // for the first, > 1 for the second and > 2 for the third.
                if (shopData != null && shopData.chosenNew.chosenList != null
                        && shopData.chosenNew.chosenList.size() > 0
                        && !Ex.String().isEmpty(
                        shopData.chosenNew.chosenList.get(0).url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url",
                            shopData.chosenNew.chosenList.get(0).url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
                break;
            case R.id.relativeLayout22:
                if (shopData != null && shopData.chosenNew.chosenList != null
                        && shopData.chosenNew.chosenList.size() > 1
                        && !Ex.String().isEmpty(
                        shopData.chosenNew.chosenList.get(1).url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url",
                            shopData.chosenNew.chosenList.get(1).url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
                break;
            case R.id.relativeLayout33:
                if (shopData != null && shopData.chosenNew.chosenList != null
                        && shopData.chosenNew.chosenList.size() > 2
                        && !Ex.String().isEmpty(
                        shopData.chosenNew.chosenList.get(2).url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url",
                            shopData.chosenNew.chosenList.get(2).url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
                break;

            case R.id.imageView_toTop:
                // Selecting position 0 jumps to the header, which is the list's first row.
                xListView.setSelection(0);
                break;
            case R.id.imageView_toCar:
                if (shopData != null
                        && !Ex.String().isEmpty(shopData.shopping_url)) {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", shopData.shopping_url);
                    startActivity(intent);
                }
                break;
            // 错误提示
            case R.id.pub_tv_wifi_not:
                // Retries the full load: both requests are sent again and the refresh label and
                // pull listeners are installed again.
                initData();
                break;
            case R.id.pub_tv_ext1:
                // Opens WebYouZanActivity with a fixed string in place of a server-provided URL.
                Intent intent=new Intent(context2, WebYouZanActivity.class);
                intent.putExtra("shop_youzan_url", "www.baidu.com");
                startActivity(intent);
                break;
        }
    }

    /**
     * Fills the four activity tiles: an icon, an image and a text for each of left, top,
     * bottom-left and bottom-right. Each image URL is picIp followed by the path; a null path or
     * host gives "" from buildImageUrl.
     */
    private void showActivityEntries(ShopActivity activity, String picIp) {
        loadImage(activityLeftIcon,
                buildImageUrl(activity.left_icon, picIp));
        loadImage(activityTopIcon,
                buildImageUrl(activity.top_icon, picIp));
        loadImage(activityBottomLeftIcon,
                buildImageUrl(activity.bottom_left_icon, picIp));
        loadImage(activityBottomRightIcon,
                buildImageUrl(activity.bottom_right_icon, picIp));

        loadImage(activityLeftImage,
                buildImageUrl(activity.left_img, picIp));
        loadImage(activityTopImage,
                buildImageUrl(activity.top_img, picIp));
        loadImage(activityBottomLeftImage,
                buildImageUrl(activity.bottom_left_img, picIp));
        loadImage(activityBottomRightImage,
                buildImageUrl(activity.bottom_right_img, picIp));

        activityLeftText.setText(activity.left_content);
        activityTopText.setText(activity.top_content);
        activityBottomLeftText.setText(activity.bottom_left_content);
        activityBottomRightText.setText(activity.bottom_right_content);
    }

    private void showNavigation(List navigations, String picIp) {
        // The field is replaced before the size check, so a list that is not exactly five long
        // disables every navigation tap while the tiles keep the names and images from an earlier
        // response.
        this.navigations = navigations;
        if (this.navigations.size() == 5) {
            if (!Ex.String().isEmpty(this.navigations.get(0).img)) {
                // Each tile image URL is picIp joined to the image path, passed to
                // ImageUrlHelper.buildUrl with 800 and 400. The view is tagged with that URL and
                // given the kl_image_bg colour before the load starts. Empty image paths and empty
                // names leave that tile unchanged.
                String msgImgUrl = ImageUrlHelper.getInstance().buildUrl(picIp + this.navigations.get(0).img, 800, 400);
                navItemImage1.setTag(msgImgUrl);
                navItemImage1.setImageResource(R.color.kl_image_bg);
                b_2.b().b(navItemImage1, msgImgUrl, ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
            }
            if (!Ex.String().isEmpty(this.navigations.get(0).name)) {
                navItemText1.setText(this.navigations.get(0).name);
            }
            if (!Ex.String().isEmpty(this.navigations.get(1).img)) {
                String msgImgUrl = ImageUrlHelper.getInstance().buildUrl(picIp + this.navigations.get(1).img, 800, 400);
                navItemImage2.setTag(msgImgUrl);
                navItemImage2.setImageResource(R.color.kl_image_bg);
                b_2.b().b(navItemImage2, msgImgUrl, ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
            }
            if (!Ex.String().isEmpty(this.navigations.get(1).name)) {
                navItemText2.setText(this.navigations.get(1).name);
            }
            if (!Ex.String().isEmpty(this.navigations.get(2).img)) {
                String msgImgUrl = ImageUrlHelper.getInstance().buildUrl(picIp + this.navigations.get(2).img, 800, 400);
                navItemImage3.setTag(msgImgUrl);
                navItemImage3.setImageResource(R.color.kl_image_bg);
                b_2.b().b(navItemImage3, msgImgUrl, ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
            }
            if (!Ex.String().isEmpty(this.navigations.get(2).name)) {
                navItemText3.setText(this.navigations.get(2).name);
            }
            if (!Ex.String().isEmpty(this.navigations.get(3).img)) {
                String msgImgUrl = ImageUrlHelper.getInstance().buildUrl(picIp + this.navigations.get(3).img, 800, 400);
                navItemImage4.setTag(msgImgUrl);
                navItemImage4.setImageResource(R.color.kl_image_bg);
                b_2.b().b(navItemImage4, msgImgUrl, ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
            }
            if (!Ex.String().isEmpty(this.navigations.get(3).name)) {
                navItemText4.setText(this.navigations.get(3).name);
            }
            if (!Ex.String().isEmpty(this.navigations.get(4).img)) {
                String msgImgUrl = ImageUrlHelper.getInstance().buildUrl(picIp + this.navigations.get(4).img, 800, 400);
                navItemImage5.setTag(msgImgUrl);
                navItemImage5.setImageResource(R.color.kl_image_bg);
                b_2.b().b(navItemImage5, msgImgUrl, ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
            }
            if (!Ex.String().isEmpty(this.navigations.get(4).name)) {
                navItemText5.setText(this.navigations.get(4).name);
            }
        }

    }

    /**
     * Stores the countdown value and shows segments 0 to 3 of its timeToData form, split on
     * commas. A value of 0 shows "00" in all four views. Otherwise the views change only when the
     * split gives exactly five parts; any other count leaves them as they were. Example:
     * "a,b,c,d,e" shows a, b, c, d.
     */
    private void updateCountdownDisplay(long timeInMills) {
        countdownMillis = timeInMills;
        String quantity = Ex.String().timeToData(countdownMillis);
        if (countdownMillis == 0) {
            countdownTime11.setText("00");
            countdownTime21.setText("00");
            countdownTime31.setText("00");
            countdownTime41.setText("00");
        } else {
            String[] split = quantity.split(",");
            if (split.length == 5) {
                countdownTime11.setText(split[0]);
                countdownTime21.setText(split[1]);
                countdownTime31.setText(split[2]);
                countdownTime41.setText(split[3]);
            }
        }
    }

    /**
     * Same as updateCountdownDisplay but shows segments 1 to 4. Example: "a,b,c,d,e" shows b, c,
     * d, e. The message 3 and 5 chains call this method every 100 ms.
     */
    private void updateCountdownDisplay2(long timeInMills) {
        countdownMillis = timeInMills;
        String quantity = Ex.String().timeToData(countdownMillis);
        if (countdownMillis == 0) {
            countdownTime11.setText("00");
            countdownTime21.setText("00");
            countdownTime31.setText("00");
            countdownTime41.setText("00");
        } else {
            String[] split = quantity.split(",");
            if (split.length == 5) {
                countdownTime11.setText(split[1]);
                countdownTime21.setText(split[2]);
                countdownTime31.setText(split[3]);
                countdownTime41.setText(split[4]);
            }
        }
    }

    // 设置倒计时基准时间
    private void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    final void showRemainingTime(long remainingSeconds) {
        // Splits seconds into zero-padded hours, minutes and seconds and writes one digit per
        // view. Example: 3725 gives 1 h, (3725 % 3600) / 60 = 2 min and 3725 % 60 = 5 s, shown as
        // 0 1, 0 2, 0 5.
        this.remainingSeconds = remainingSeconds;
        int hours = (int) (this.remainingSeconds / 3600);
        int mitunes = (int) (this.remainingSeconds % 3600) / 60;
        int seconds = (int) (this.remainingSeconds % 60L);
        String hoursStr;
        String minitunesStr;
        String secondsStr;
        if (hours > 9) {
            hoursStr = String.valueOf(hours);
        } else {
            hoursStr = "0" + String.valueOf(hours);
        }
        if (mitunes > 9) {
            minitunesStr = String.valueOf(mitunes);
        } else {
            minitunesStr = "0" + String.valueOf(mitunes);
        }
        if (seconds > 9) {
            secondsStr = String.valueOf(seconds);
        } else {
            secondsStr = "0" + String.valueOf(seconds);
        }
        // All three parts must have two characters. With 100 or more hours (360000 s or more), or
        // a negative value such as -5, which pads to "0-5", the digit views keep their previous
        // text.
        if (hoursStr.length() == 2 && minitunesStr.length() == 2
                && secondsStr.length() == 2) {
            hourTens.setText(String.valueOf(hoursStr.charAt(0)));
            hourUnits.setText(String.valueOf(hoursStr.charAt(1)));
            minuteTens.setText(String.valueOf(minitunesStr.charAt(0)));
            minuteUnits.setText(String.valueOf(minitunesStr.charAt(1)));
            secondTens.setText(String.valueOf(secondsStr.charAt(0)));
            secondUnits.setText(String.valueOf(secondsStr.charAt(1)));
        }

    }

    private void bindViews3(View v2) {
        // Binds every header view and wires most click listeners to this fragment. The activity
        // icons get no listener; only the four activity images do. It also shows the to-top and
        // cart buttons and ends by binding the effect-product views.
        wifiNotText.setOnClickListener(this);
        navItemLayout1 = Ex.Android(context2).getViewHolder(
                v2, R.id.relative1);
        navItemLayout2 = Ex.Android(context2).getViewHolder(
                v2, R.id.relative2);
        navItemLayout3 = Ex.Android(context2).getViewHolder(
                v2, R.id.relative3);
        navItemLayout4 = Ex.Android(context2).getViewHolder(
                v2, R.id.relative4);
        navItemLayout5 = Ex.Android(context2).getViewHolder(
                v2, R.id.relative5);
        navItemText1 = Ex.Android(context2).getViewHolder(v2,
                R.id.textView1);
        navItemText2 = Ex.Android(context2).getViewHolder(v2,
                R.id.textView2);
        navItemText3 = Ex.Android(context2).getViewHolder(v2,
                R.id.textView3);
        navItemText4 = Ex.Android(context2).getViewHolder(v2,
                R.id.textView4);
        navItemText5 = Ex.Android(context2).getViewHolder(v2,
                R.id.textView5);
        navItemImage1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageView1);
        navItemImage2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageView2);
        navItemImage3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageView3);
        navItemImage4 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageView4);
        navItemImage5 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageView5);
        hourTens = Ex.Android(context2).getViewHolder(v2,
                R.id.text_shi11);
        hourUnits = Ex.Android(context2).getViewHolder(v2,
                R.id.text_shi12);
        minuteTens = Ex.Android(context2).getViewHolder(v2,
                R.id.text_fen11);
        minuteUnits = Ex.Android(context2).getViewHolder(v2,
                R.id.text_fen12);
        secondTens = Ex.Android(context2).getViewHolder(v2,
                R.id.text_miao11);
        secondUnits = Ex.Android(context2).getViewHolder(v2,
                R.id.text_miao12);

        activityLeftIcon = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_left_icon);
        activityTopIcon = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_right_top_icon);
        activityBottomLeftIcon = Ex.Android(context2).getViewHolder(
                v2, R.id.imageview_right_bottom_icon);
        activityBottomRightIcon = Ex.Android(context2).getViewHolder(
                v2, R.id.imageview_right_right_icon);
        activityLeftImage = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_left);
        activityLeftImage.setOnClickListener(this);
        activityTopImage = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_right_top);
        activityTopImage.setOnClickListener(this);
        activityBottomLeftImage = Ex.Android(context2).getViewHolder(
                v2, R.id.imageview_right_bottom);
        activityBottomRightImage = Ex.Android(context2).getViewHolder(
                v2, R.id.imageview_right_right);
        activityBottomRightImage.setOnClickListener(this);
        activityBottomLeftImage.setOnClickListener(this);
        activityLeftText = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_left);
        activityTopText = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_right_top);
        activityBottomLeftText = Ex.Android(context2).getViewHolder(
                v2, R.id.textview_bottom_left);
        activityBottomRightText = Ex.Android(context2).getViewHolder(
                v2, R.id.textview_bottom_right);
        detailListView = Ex.Android(context2).getViewHolder(v2,
                R.id.detailListView);
        chosenTitleLayout = Ex.Android(context2).getViewHolder(v2,
                R.id.relative_jxzt);
        chosenLayout1 = Ex.Android(context2).getViewHolder(v2,
                R.id.relativeLayout11);
        chosenLayout2 = Ex.Android(context2).getViewHolder(v2,
                R.id.relativeLayout22);
        chosenLayout3 = Ex.Android(context2).getViewHolder(v2,
                R.id.relativeLayout33);
        chosenImage1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageView_11);
        chosenArrow = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_right);
        chosenImage2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageView_22);
        chosenImage3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageView_33);
        chosenText1 = Ex.Android(context2).getViewHolder(v2,
                R.id.textView_11);
        chosenText2 = Ex.Android(context2).getViewHolder(v2,
                R.id.textView_22);
        chosenText3 = Ex.Android(context2).getViewHolder(v2,
                R.id.textView_33);

        navItemLayout1.setOnClickListener(this);
        navItemLayout2.setOnClickListener(this);
        navItemLayout3.setOnClickListener(this);
        navItemLayout4.setOnClickListener(this);
        navItemLayout5.setOnClickListener(this);
        chosenTitleLayout.setOnClickListener(this);
        chosenLayout1.setOnClickListener(this);
        chosenLayout2.setOnClickListener(this);
        chosenLayout3.setOnClickListener(this);
        toTopButton.setOnClickListener(this);
        toTopButton.setVisibility(View.VISIBLE);
        toCarButton.setOnClickListener(this);
        toCarButton.setVisibility(View.VISIBLE);
        // 多个商品拼接图部分
        bindProductViews(v2);

    }

    /**
     * Passes the view and URL to b_2.b().b together with ImageUrlHelper's default image, given
     * twice. Every header image load here goes through this call or the same call written inline.
     */
    private void loadImage(ImageView imageView, String url) {
        b_2.b().b(imageView, url,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
    }

    /**
     * Joins host and path with no separator, so the host must end with the separator the path
     * needs. Example: host "H/" and path "p.jpg" give "H/p.jpg". Either argument being null gives
     * "".
     */
    private String buildImageUrl(String path, String host) {
        if (path == null || host == null) {
            return "";
        }
        return host + path;
    }

    private void showEffectProducts(final ArrayList<ShopEffectproducts> effectproductsList, String picIp) {
        // Draws the five effect-product groups only when at least five groups exist and each of
        // the first five holds exactly four products. Otherwise the whole section, including
        // details, prices and titles, keeps its previous content. Groups after the fifth are
        // ignored.
        if (effectproductsList == null || effectproductsList.size() < 5
                || effectproductsList.get(0).shopProducts.productsList.size() != 4
                || effectproductsList.get(1).shopProducts.productsList.size() != 4
                || effectproductsList.get(2).shopProducts.productsList.size() != 4
                || effectproductsList.get(3).shopProducts.productsList.size() != 4
                || effectproductsList.get(4).shopProducts.productsList.size() != 4) {
            return;
        }
        // These images use p_img as given, without the picIp prefix that the other header images
        // get.
        b_2.b().b(effectGroup0Image0,
                effectproductsList.get(0).shopProducts.productsList.get(0).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup0Image1,
                effectproductsList.get(0).shopProducts.productsList.get(1).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup0Image2,
                effectproductsList.get(0).shopProducts.productsList.get(2).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup0Image3,
                effectproductsList.get(0).shopProducts.productsList.get(3).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup1Image0,
                effectproductsList.get(1).shopProducts.productsList.get(0).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup1Image1,
                effectproductsList.get(1).shopProducts.productsList.get(1).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup1Image2,
                effectproductsList.get(1).shopProducts.productsList.get(2).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup1Image3,
                effectproductsList.get(1).shopProducts.productsList.get(3).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup2Image0,
                effectproductsList.get(2).shopProducts.productsList.get(0).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup2Image1,
                effectproductsList.get(2).shopProducts.productsList.get(1).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup2Image2,
                effectproductsList.get(2).shopProducts.productsList.get(2).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup2Image3,
                effectproductsList.get(2).shopProducts.productsList.get(3).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup3Image0,
                effectproductsList.get(3).shopProducts.productsList.get(0).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup3Image1,
                effectproductsList.get(3).shopProducts.productsList.get(1).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup3Image2,
                effectproductsList.get(3).shopProducts.productsList.get(2).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup3Image3,
                effectproductsList.get(3).shopProducts.productsList.get(3).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup4Image0,
                effectproductsList.get(4).shopProducts.productsList.get(0).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup4Image1,
                effectproductsList.get(4).shopProducts.productsList.get(1).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup4Image2,
                effectproductsList.get(4).shopProducts.productsList.get(2).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        b_2.b().b(effectGroup4Image3,
                effectproductsList.get(4).shopProducts.productsList.get(3).p_img,
                ImageUrlHelper.getInstance(context2).getDefaultImage(), ImageUrlHelper.getInstance(context2).getDefaultImage());
        // Each listener captures the final list passed in, so a tap opens the URL from the
        // response that was current when the listener was set; a later response replaces all
        // twenty listeners. A null or "" p_url sends the tap to the main screen with an empty
        // bundle instead of the web page.
        effectGroup0Image0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(0).shopProducts.productsList.get(0).p_url == null
                        || effectproductsList.get(0).shopProducts.productsList.get(0).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(0).shopProducts.productsList.get(0).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup0Image1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(0).shopProducts.productsList.get(1).p_url == null
                        || effectproductsList.get(0).shopProducts.productsList.get(1).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(0).shopProducts.productsList.get(1).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup0Image2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(0).shopProducts.productsList.get(2).p_url == null
                        || effectproductsList.get(0).shopProducts.productsList.get(2).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(0).shopProducts.productsList.get(2).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup0Image3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(0).shopProducts.productsList.get(3).p_url == null
                        || effectproductsList.get(0).shopProducts.productsList.get(3).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(0).shopProducts.productsList.get(3).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup1Image0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(1).shopProducts.productsList.get(0).p_url == null
                        || effectproductsList.get(1).shopProducts.productsList.get(0).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(1).shopProducts.productsList.get(0).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup1Image1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(1).shopProducts.productsList.get(1).p_url == null
                        || effectproductsList.get(1).shopProducts.productsList.get(1).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(1).shopProducts.productsList.get(1).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup1Image2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(1).shopProducts.productsList.get(2).p_url == null
                        || effectproductsList.get(1).shopProducts.productsList.get(2).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(1).shopProducts.productsList.get(2).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup1Image3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(1).shopProducts.productsList.get(3).p_url == null
                        || effectproductsList.get(1).shopProducts.productsList.get(3).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(1).shopProducts.productsList.get(3).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup2Image0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(2).shopProducts.productsList.get(0).p_url == null
                        || effectproductsList.get(2).shopProducts.productsList.get(0).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(2).shopProducts.productsList.get(0).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup2Image1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(2).shopProducts.productsList.get(1).p_url == null
                        || effectproductsList.get(2).shopProducts.productsList.get(1).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(2).shopProducts.productsList.get(1).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup2Image2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(2).shopProducts.productsList.get(2).p_url == null
                        || effectproductsList.get(2).shopProducts.productsList.get(2).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(2).shopProducts.productsList.get(2).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup2Image3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(2).shopProducts.productsList.get(3).p_url == null
                        || effectproductsList.get(2).shopProducts.productsList.get(3).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(2).shopProducts.productsList.get(3).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup3Image0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(3).shopProducts.productsList.get(0).p_url == null
                        || effectproductsList.get(3).shopProducts.productsList.get(0).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(3).shopProducts.productsList.get(0).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup3Image1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(3).shopProducts.productsList.get(1).p_url == null
                        || effectproductsList.get(3).shopProducts.productsList.get(1).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(3).shopProducts.productsList.get(1).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup3Image2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(3).shopProducts.productsList.get(2).p_url == null
                        || effectproductsList.get(3).shopProducts.productsList.get(2).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(3).shopProducts.productsList.get(2).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup3Image3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (effectproductsList.get(3).shopProducts.productsList.get(3).p_url == null
                        || effectproductsList.get(3).shopProducts.productsList.get(3).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(3).shopProducts.productsList.get(3).p_url);
                    startActivity(intent);
                }
            }
        });
        effectGroup4Image0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(4).shopProducts.productsList.get(0).p_url == null
                        || effectproductsList.get(4).shopProducts.productsList.get(0).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(4).shopProducts.productsList.get(0).p_url);
                    startActivity(intent);

                }
            }
        });

        effectGroup4Image1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(4).shopProducts.productsList.get(1).p_url == null
                        || effectproductsList.get(4).shopProducts.productsList.get(1).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(4).shopProducts.productsList.get(1).p_url);
                    startActivity(intent);
                }
            }
        });

        effectGroup4Image2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(4).shopProducts.productsList.get(2).p_url == null
                        || effectproductsList.get(4).shopProducts.productsList.get(2).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(4).shopProducts.productsList.get(2).p_url);
                    startActivity(intent);
                }
            }
        });

        effectGroup4Image3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectproductsList.get(4).shopProducts.productsList.get(3).p_url == null
                        || effectproductsList.get(4).shopProducts.productsList.get(3).p_url.equals("")) {
                    Ex.Activity(context2).startMain(new Bundle());
                } else {
                    Intent intent = new Intent(context2, WebYouZanActivity.class);
                    intent.putExtra("shop_youzan_url", effectproductsList.get(4).shopProducts.productsList.get(3).p_url);
                    startActivity(intent);
                }
            }
        });

        // The corner flag of each product is shown only when p_is_global is exactly 1; any other
        // value removes it from the layout.
        this.setVisibleByFlag(effectGroup0Flag0, effectproductsList.get(0).shopProducts.productsList.get(0).p_is_global);
        this.setVisibleByFlag(effectGroup0Flag1, effectproductsList.get(0).shopProducts.productsList.get(1).p_is_global);
        this.setVisibleByFlag(effectGroup0Flag2, effectproductsList.get(0).shopProducts.productsList.get(2).p_is_global);
        this.setVisibleByFlag(effectGroup0Flag3, effectproductsList.get(0).shopProducts.productsList.get(3).p_is_global);

        this.setVisibleByFlag(effectGroup1Flag0, effectproductsList.get(1).shopProducts.productsList.get(0).p_is_global);
        this.setVisibleByFlag(effectGroup1Flag1, effectproductsList.get(1).shopProducts.productsList.get(1).p_is_global);
        this.setVisibleByFlag(effectGroup1Flag2, effectproductsList.get(1).shopProducts.productsList.get(2).p_is_global);
        this.setVisibleByFlag(effectGroup1Flag3, effectproductsList.get(1).shopProducts.productsList.get(3).p_is_global);

        this.setVisibleByFlag(effectGroup2Flag0, effectproductsList.get(2).shopProducts.productsList.get(0).p_is_global);
        this.setVisibleByFlag(effectGroup2Flag1, effectproductsList.get(2).shopProducts.productsList.get(1).p_is_global);
        this.setVisibleByFlag(effectGroup2Flag2, effectproductsList.get(2).shopProducts.productsList.get(2).p_is_global);
        this.setVisibleByFlag(effectGroup2Flag3, effectproductsList.get(2).shopProducts.productsList.get(3).p_is_global);

        this.setVisibleByFlag(effectGroup3Flag0, effectproductsList.get(3).shopProducts.productsList.get(0).p_is_global);
        this.setVisibleByFlag(effectGroup3Flag1, effectproductsList.get(3).shopProducts.productsList.get(1).p_is_global);
        this.setVisibleByFlag(effectGroup3Flag2, effectproductsList.get(3).shopProducts.productsList.get(2).p_is_global);
        this.setVisibleByFlag(effectGroup3Flag3, effectproductsList.get(3).shopProducts.productsList.get(3).p_is_global);

        this.setVisibleByFlag(effectGroup4Flag0, effectproductsList.get(4).shopProducts.productsList.get(0).p_is_global);
        this.setVisibleByFlag(effectGroup4Flag1, effectproductsList.get(4).shopProducts.productsList.get(1).p_is_global);
        this.setVisibleByFlag(effectGroup4Flag2, effectproductsList.get(4).shopProducts.productsList.get(2).p_is_global);
        this.setVisibleByFlag(effectGroup4Flag3, effectproductsList.get(4).shopProducts.productsList.get(3).p_is_global);

        // Titles, descriptions, prices and group links are filled only after the same size check
        // has passed.
        showEffectProductDetails(effectproductsList, picIp);
    }

    private void showChosenNew(ShopChosenNew chosenNew, String picIp) {
        // A null chosenNew or null picIp leaves the whole section as it was. Otherwise the arrow
        // is shown only when chosenNew.url is neither null nor "", and it is made INVISIBLE rather
        // than GONE so the row keeps its layout.
        if (chosenNew == null || picIp == null) {
            return;
        }
        if (chosenNew.url == null || chosenNew.url.equals("")) {
            chosenArrow.setVisibility(View.INVISIBLE);
        } else {
            chosenArrow.setVisibility(View.VISIBLE);
        }
        // Shows as many of the three entry rows as the list has items, capped at three; entries
        // past the third are ignored. Example: two items show rows one and two and hide row three.
        if (chosenNew.chosenList.size() == 0) {
            chosenLayout1.setVisibility(View.GONE);
            chosenLayout2.setVisibility(View.GONE);
            chosenLayout3.setVisibility(View.GONE);
        } else {
            if (chosenNew.chosenList.size() == 1) {
                chosenLayout1.setVisibility(View.VISIBLE);
                chosenLayout2.setVisibility(View.GONE);
                chosenLayout3.setVisibility(View.GONE);
                chosenText1.setText(chosenNew.chosenList.get(0).desc);
                loadImage(chosenImage1, buildImageUrl(chosenNew.chosenList.get(0).img, picIp));
            } else {
                if (chosenNew.chosenList.size() == 2) {
                    chosenLayout1.setVisibility(View.VISIBLE);
                    chosenLayout2.setVisibility(View.VISIBLE);
                    chosenLayout3.setVisibility(View.GONE);
                    chosenText1.setText(chosenNew.chosenList.get(0).desc);
                    chosenText2.setText(chosenNew.chosenList.get(1).desc);
                    loadImage(chosenImage1, buildImageUrl(chosenNew.chosenList.get(0).img, picIp));
                    loadImage(chosenImage2, buildImageUrl(chosenNew.chosenList.get(1).img, picIp));
                } else {
                    if (chosenNew.chosenList.size() >= 3) {
                        chosenLayout1.setVisibility(View.VISIBLE);
                        chosenLayout2.setVisibility(View.VISIBLE);
                        chosenLayout3.setVisibility(View.VISIBLE);
                        chosenText1.setText(chosenNew.chosenList.get(0).desc);
                        chosenText2.setText(chosenNew.chosenList.get(1).desc);
                        chosenText3.setText(chosenNew.chosenList.get(2).desc);
                        loadImage(chosenImage1, buildImageUrl(chosenNew.chosenList.get(0).img, picIp));
                        loadImage(chosenImage2, buildImageUrl(chosenNew.chosenList.get(1).img, picIp));
                        loadImage(chosenImage3, buildImageUrl(chosenNew.chosenList.get(2).img, picIp));
                    }
                }
            }
        }
    }

    /**
     * The host activity must implement this; onAttach casts to it. onSuccess calls it with 1 and
     * the search URL, search text and right-side URL from each home response.
     */
    public interface MyListener {
        void onSearchConfigChanged(int fromFragment, String shopSearchUrl, String shopSearchContent, String url);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("LeftFragment--->onAttach");
        listener = (MyListener) activity;
    }

    @Override
    public void onDestroy() {
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Message 1 drives the activity timer each second; messages 2 to 5
     * each drive one variant of the countdown chain and repost themselves.
     */
    final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the current value, then lowers it by one, mirrors it into
            // shopData.countdown.showTime and clamps at 0. Example from 2: shows 2 and stores 1,
            // then shows 1 and stores 0, then shows "00" and clamps -1 to 0; it keeps ticking each
            // second, showing "00".
            if (msg.what == 2) {
                updateCountdownDisplay(countdownMillis);
                long currentTime = countdownMillis - 1;
                shopData.countdown.showTime = currentTime;
                countdownMillis = currentTime;
                if (countdownMillis < 0) {
                    countdownMillis = 0;
                    shopData.countdown.showTime = 0;
                }
                countdownHandler.removeMessages(2);
                Message message = countdownHandler
                        .obtainMessage(2);
                countdownHandler.sendMessageDelayed(message, 1000);
            } else if (msg.what == 1) {
                // 活动剩余时间每秒减一
                int seconds = (int) remainingSeconds - 1;
                shopData.activity.left_lasttime = seconds;
                remainingSeconds = seconds;
                if (remainingSeconds < 0) {
                    remainingSeconds = 0;
                    shopData.activity.left_lasttime = 0;
                }
                showRemainingTime(remainingSeconds);
                countdownHandler.removeMessages(1);
                Message message = countdownHandler.obtainMessage(1);
                countdownHandler
                        .sendMessageDelayed(message, 1000);

            } else if (msg.what == 3) {
                // Same as message 2 but displays through updateCountdownDisplay2 and reposts after
                // 100 ms, so the value drops by ten per second.
                updateCountdownDisplay2(countdownMillis);
                long currentTime = countdownMillis - 1;
                shopData.countdown.showTime = currentTime;
                countdownMillis = currentTime;
                if (countdownMillis < 0) {
                    countdownMillis = 0;
                    shopData.countdown.showTime = 0;
                }
                countdownHandler.removeMessages(3);
                Message message = countdownHandler.obtainMessage(3);
                countdownHandler.sendMessageDelayed(message, 100);

            } else if (msg.what == 4) {
                updateCountdownDisplay(countdownMillis);
                long currentTime = countdownMillis - 1;
                shopData.countdown.showTime = currentTime;
                // Messages 4 and 5 also write their showWay (1 or 2) back into shopData.countdown
                // on every tick; messages 2 and 3 do not.
                shopData.countdown.showWay = 1;
                countdownMillis = currentTime;
                if (countdownMillis < 0) {
                    countdownMillis = 0;
                    shopData.countdown.showTime = 0;
                }
                countdownHandler.removeMessages(4);
                Message message = countdownHandler
                        .obtainMessage(4);
                countdownHandler.sendMessageDelayed(message, 1000);
            } else if (msg.what == 5) {
                updateCountdownDisplay2(countdownMillis);
                long currentTime = countdownMillis - 1;
                shopData.countdown.showTime = currentTime;
                shopData.countdown.showWay = 2;
                countdownMillis = currentTime;
                if (countdownMillis < 0) {
                    countdownMillis = 0;
                    shopData.countdown.showTime = 0;
                }
                countdownHandler.removeMessages(5);
                Message message = countdownHandler
                        .obtainMessage(5);
                countdownHandler
                        .sendMessageDelayed(message, 100);
            }
        }
    };

    /**
     * A value of 1 shows the image; any other value sets GONE, so the hidden flag takes no layout
     * space.
     */
    private void setVisibleByFlag(ImageView image, int value) {
        if (value == 1) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    private void showEffectProductDetails(
            final ArrayList<ShopEffectproducts> effectproductsList,
            String picIp) {
        if (!Ex.String().isEmpty(
                effectproductsList.get(0).url)) {
            // INVISIBLE instead of GONE keeps the arrow's space, so group titles stay aligned
            // whether or not a link exists.
            effectGroupArrow1.setVisibility(View.VISIBLE);
        } else {
            effectGroupArrow1.setVisibility(View.INVISIBLE);
        }
        if (!Ex.String().isEmpty(
                effectproductsList.get(1).url)) {
            effectGroupArrow2.setVisibility(View.VISIBLE);
        } else {
            effectGroupArrow2.setVisibility(View.INVISIBLE);
        }
        if (!Ex.String().isEmpty(
                effectproductsList.get(2).url)) {
            effectGroupArrow3.setVisibility(View.VISIBLE);
        } else {
            effectGroupArrow3.setVisibility(View.INVISIBLE);
        }
        if (!Ex.String().isEmpty(
                effectproductsList.get(3).url)) {
            effectGroupArrow4.setVisibility(View.VISIBLE);
        } else {
            effectGroupArrow4.setVisibility(View.INVISIBLE);
        }
        if (!Ex.String().isEmpty(
                effectproductsList.get(4).url)) {
            effectGroupArrow5.setVisibility(View.VISIBLE);
        } else {
            effectGroupArrow5.setVisibility(View.INVISIBLE);
        }
        effectGroupLayout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Ex.String().isEmpty(effectproductsList.get(0).url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url", effectproductsList.get(0).url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
            }
        });
        effectGroupLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Ex.String().isEmpty(effectproductsList.get(1).url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url", effectproductsList.get(1).url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
            }
        });
        effectGroupLayout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Ex.String().isEmpty(effectproductsList.get(2).url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url", effectproductsList.get(2).url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
            }
        });
        effectGroupLayout4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Ex.String().isEmpty(effectproductsList.get(3).url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url", effectproductsList.get(3).url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
            }
        });
        effectGroupLayout5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Ex.String().isEmpty(effectproductsList.get(4).url)) {
                    Bundle b = new Bundle();
                    b.putString("shop_youzan_url", effectproductsList.get(4).url);
                    Ex.Activity(context2).startNew(WebYouZanActivity.class, b);
                }
            }
        });

        // Within each group, suffix 0 and 2 are the top slots and 1 and 3 the bottom slots,
        // matching the top_left and bottom_left ids bound in bindProductViews.
        effectGroup0Desc1.setText(effectproductsList.get(0).shopProducts.productsList.get(1).p_desc);
        effectGroup0Desc0.setText(effectproductsList.get(0).shopProducts.productsList.get(0).p_desc);
        effectGroup0Desc3.setText(effectproductsList.get(0).shopProducts.productsList.get(3).p_desc);
        effectGroup0Desc2.setText(effectproductsList.get(0).shopProducts.productsList.get(2).p_desc);

        effectGroup1Desc1.setText(effectproductsList.get(1).shopProducts.productsList.get(1).p_desc);
        effectGroup1Desc0.setText(effectproductsList.get(1).shopProducts.productsList.get(0).p_desc);
        effectGroup1Desc3.setText(effectproductsList.get(1).shopProducts.productsList.get(3).p_desc);
        effectGroup1Desc2.setText(effectproductsList.get(1).shopProducts.productsList.get(2).p_desc);

        effectGroup2Desc1.setText(effectproductsList.get(2).shopProducts.productsList.get(1).p_desc);
        effectGroup2Desc0.setText(effectproductsList.get(2).shopProducts.productsList.get(0).p_desc);
        effectGroup2Desc3.setText(effectproductsList.get(2).shopProducts.productsList.get(3).p_desc);
        effectGroup2Desc2.setText(effectproductsList.get(2).shopProducts.productsList.get(2).p_desc);

        effectGroup3Desc1.setText(effectproductsList.get(3).shopProducts.productsList.get(1).p_desc);
        effectGroup3Desc0.setText(effectproductsList.get(3).shopProducts.productsList.get(0).p_desc);
        effectGroup3Desc3.setText(effectproductsList.get(3).shopProducts.productsList.get(3).p_desc);
        effectGroup3Desc2.setText(effectproductsList.get(3).shopProducts.productsList.get(2).p_desc);

        effectGroup4Desc1.setText(effectproductsList.get(4).shopProducts.productsList.get(1).p_desc);
        effectGroup4Desc0.setText(effectproductsList.get(4).shopProducts.productsList.get(0).p_desc);
        effectGroup4Desc3.setText(effectproductsList.get(4).shopProducts.productsList.get(3).p_desc);
        effectGroup4Desc2.setText(effectproductsList.get(4).shopProducts.productsList.get(2).p_desc);

        //商品的当前价格
        this.setNewPriceText(effectGroup0NewPrice1, effectproductsList.get(0).shopProducts.productsList.get(1).p_new_price);
        // Current prices get a ￥ prefix as sent; an empty value clears the view rather than
        // leaving an earlier price.
        this.setNewPriceText(effectGroup0NewPrice0, effectproductsList.get(0).shopProducts.productsList.get(0).p_new_price);
        this.setNewPriceText(effectGroup0NewPrice3, effectproductsList.get(0).shopProducts.productsList.get(3).p_new_price);
        this.setNewPriceText(effectGroup0NewPrice2, effectproductsList.get(0).shopProducts.productsList.get(2).p_new_price);

        this.setNewPriceText(effectGroup1NewPrice1, effectproductsList.get(1).shopProducts.productsList.get(1).p_new_price);
        this.setNewPriceText(effectGroup1NewPrice0, effectproductsList.get(1).shopProducts.productsList.get(0).p_new_price);
        this.setNewPriceText(effectGroup1NewPrice3, effectproductsList.get(1).shopProducts.productsList.get(3).p_new_price);
        this.setNewPriceText(effectGroup1NewPrice2, effectproductsList.get(1).shopProducts.productsList.get(2).p_new_price);

        this.setNewPriceText(effectGroup2NewPrice1, effectproductsList.get(2).shopProducts.productsList.get(1).p_new_price);
        this.setNewPriceText(effectGroup2NewPrice0, effectproductsList.get(2).shopProducts.productsList.get(0).p_new_price);
        this.setNewPriceText(effectGroup2NewPrice3, effectproductsList.get(2).shopProducts.productsList.get(3).p_new_price);
        this.setNewPriceText(effectGroup2NewPrice2, effectproductsList.get(2).shopProducts.productsList.get(2).p_new_price);

        this.setNewPriceText(effectGroup3NewPrice1, effectproductsList.get(3).shopProducts.productsList.get(1).p_new_price);
        this.setNewPriceText(effectGroup3NewPrice0, effectproductsList.get(3).shopProducts.productsList.get(0).p_new_price);
        this.setNewPriceText(effectGroup3NewPrice3, effectproductsList.get(3).shopProducts.productsList.get(3).p_new_price);
        this.setNewPriceText(effectGroup3NewPrice2, effectproductsList.get(3).shopProducts.productsList.get(2).p_new_price);

        this.setNewPriceText(effectGroup4NewPrice1, effectproductsList.get(4).shopProducts.productsList.get(1).p_new_price);
        this.setNewPriceText(effectGroup4NewPrice0, effectproductsList.get(4).shopProducts.productsList.get(0).p_new_price);
        this.setNewPriceText(effectGroup4NewPrice3, effectproductsList.get(4).shopProducts.productsList.get(3).p_new_price);
        this.setNewPriceText(effectGroup4NewPrice2, effectproductsList.get(4).shopProducts.productsList.get(2).p_new_price);

        //商品的原始价格
        this.setOldPriceText(effectGroup0OldPrice1, effectproductsList.get(0).shopProducts.productsList.get(1).p_old_price);
        // Original prices are shown with the decimal part dropped, for example "99.90" as ￥99.
        this.setOldPriceText(effectGroup0OldPrice0, effectproductsList.get(0).shopProducts.productsList.get(0).p_old_price);
        this.setOldPriceText(effectGroup0OldPrice3, effectproductsList.get(0).shopProducts.productsList.get(3).p_old_price);
        this.setOldPriceText(effectGroup0OldPrice2, effectproductsList.get(0).shopProducts.productsList.get(2).p_old_price);

        this.setOldPriceText(effectGroup1OldPrice1, effectproductsList.get(1).shopProducts.productsList.get(1).p_old_price);
        this.setOldPriceText(effectGroup1OldPrice0, effectproductsList.get(1).shopProducts.productsList.get(0).p_old_price);
        this.setOldPriceText(effectGroup1OldPrice3, effectproductsList.get(1).shopProducts.productsList.get(3).p_old_price);
        this.setOldPriceText(effectGroup1OldPrice2, effectproductsList.get(1).shopProducts.productsList.get(2).p_old_price);

        this.setOldPriceText(effectGroup2OldPrice1, effectproductsList.get(2).shopProducts.productsList.get(1).p_old_price);
        this.setOldPriceText(effectGroup2OldPrice0, effectproductsList.get(2).shopProducts.productsList.get(0).p_old_price);
        this.setOldPriceText(effectGroup2OldPrice3, effectproductsList.get(2).shopProducts.productsList.get(3).p_old_price);
        this.setOldPriceText(effectGroup2OldPrice2, effectproductsList.get(2).shopProducts.productsList.get(2).p_old_price);

        this.setOldPriceText(effectGroup3OldPrice1, effectproductsList.get(3).shopProducts.productsList.get(1).p_old_price);
        this.setOldPriceText(effectGroup3OldPrice0, effectproductsList.get(3).shopProducts.productsList.get(0).p_old_price);
        this.setOldPriceText(effectGroup3OldPrice3, effectproductsList.get(3).shopProducts.productsList.get(3).p_old_price);
        this.setOldPriceText(effectGroup3OldPrice2, effectproductsList.get(3).shopProducts.productsList.get(2).p_old_price);

        this.setOldPriceText(effectGroup4OldPrice1, effectproductsList.get(4).shopProducts.productsList.get(1).p_old_price);
        this.setOldPriceText(effectGroup4OldPrice0, effectproductsList.get(4).shopProducts.productsList.get(0).p_old_price);
        this.setOldPriceText(effectGroup4OldPrice3, effectproductsList.get(4).shopProducts.productsList.get(3).p_old_price);
        this.setOldPriceText(effectGroup4OldPrice2, effectproductsList.get(4).shopProducts.productsList.get(2).p_old_price);

        // Group titles and descriptions use suffixes 1 to 5 for list groups 0 to 4.
        effectGroupTitle1.setText(effectproductsList.get(0).title);
        effectGroupTitle2.setText(effectproductsList.get(1).title);
        effectGroupTitle3.setText(effectproductsList.get(2).title);
        effectGroupTitle4.setText(effectproductsList.get(3).title);
        effectGroupTitle5.setText(effectproductsList.get(4).title);
        effectGroupDesc1.setText(effectproductsList.get(0).desc);
        effectGroupDesc2.setText(effectproductsList.get(1).desc);
        effectGroupDesc3.setText(effectproductsList.get(2).desc);
        effectGroupDesc4.setText(effectproductsList.get(3).desc);
        effectGroupDesc5.setText(effectproductsList.get(4).desc);

    }

    /**
     * Looks up the effect-product, countdown, price and group views in the header. Group g uses
     * ids numbered in pairs: group 0 uses the unnumbered and "2" ids, group 1 "3" and "4", up to
     * group 4 with "9" and "91". Flags follow the same pattern with their own numbers.
     */
    private void bindProductViews(View v2) {
        effectGroup0Image0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left);
        effectGroup0Image1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left);
        effectGroup0Image2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left2);
        effectGroup0Image3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left2);

        effectGroup1Image0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left3);
        effectGroup1Image1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left3);
        effectGroup1Image2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left4);
        effectGroup1Image3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left4);

        effectGroup2Image0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left5);
        effectGroup2Image1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left5);
        effectGroup2Image2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left6);
        effectGroup2Image3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left6);

        effectGroup3Image0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left7);
        effectGroup3Image1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left7);
        effectGroup3Image2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left8);
        effectGroup3Image3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left8);

        effectGroup4Image0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left9);
        effectGroup4Image1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left9);
        effectGroup4Image2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left91);
        effectGroup4Image3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left91);

        effectGroup0Flag0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left1);
        effectGroup0Flag1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left1);
        effectGroup0Flag2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left12);
        effectGroup0Flag3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left12);

        effectGroup1Flag0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left13);
        effectGroup1Flag1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left13);
        effectGroup1Flag2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left14);
        effectGroup1Flag3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left14);

        effectGroup2Flag0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left15);
        effectGroup2Flag1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left15);
        effectGroup2Flag2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left16);
        effectGroup2Flag3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left16);

        effectGroup3Flag0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left17);
        effectGroup3Flag1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left17);
        effectGroup3Flag2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left18);
        effectGroup3Flag3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left18);

        effectGroup4Flag0 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left19);
        effectGroup4Flag1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left19);
        effectGroup4Flag2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_top_left191);
        effectGroup4Flag3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_bottom_left191);

        effectGroup0Desc1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left);
        effectGroup0Desc3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left2);

        effectGroup1Desc1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left3);
        effectGroup1Desc3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left4);

        effectGroup2Desc1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left5);
        effectGroup2Desc3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left6);

        effectGroup3Desc1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left7);
        effectGroup3Desc3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left8);

        effectGroup4Desc1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left9);
        effectGroup4Desc3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left91);

        effectGroup0Desc0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left);
        effectGroup0Desc2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left2);

        effectGroup1Desc0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left3);
        effectGroup1Desc2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left4);

        effectGroup2Desc0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left5);
        effectGroup2Desc2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left6);

        effectGroup3Desc0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left7);
        effectGroup3Desc2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left8);

        effectGroup4Desc0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left9);
        effectGroup4Desc2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left91);

        // Only the xx1 countdown views are written by the update methods; the xx2 views are bound
        // here and not changed anywhere in this class.
        countdownTime11 = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_time_11);
        countdownTime12 = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_time_12);
        countdownTime21 = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_time_21);
        countdownTime22 = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_time_22);
        countdownTime31 = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_time_31);
        countdownTime32 = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_time_32);
        countdownTime41 = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_time_41);
        countdownTime42 = Ex.Android(context2).getViewHolder(v2,
                R.id.textview_time_42);

        countdownLayout = Ex.Android(context2).getViewHolder(v2,
                R.id.relative_countdown);
        countdownImage = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_countdown);
        countdownBackground = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_countdown_src);

        effectGroup0NewPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price);
        effectGroup0NewPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price);
        effectGroup0NewPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price2);
        effectGroup0NewPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price2);
        effectGroup1NewPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price3);
        effectGroup1NewPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price3);
        effectGroup1NewPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price4);
        effectGroup1NewPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price4);
        effectGroup2NewPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price5);
        effectGroup2NewPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price5);
        effectGroup2NewPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price6);
        effectGroup2NewPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price6);
        effectGroup3NewPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price7);
        effectGroup3NewPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price7);
        effectGroup3NewPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price8);
        effectGroup3NewPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price8);
        effectGroup4NewPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price9);
        effectGroup4NewPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price9);
        effectGroup4NewPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price91);
        effectGroup4NewPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price91);

        //商品的原始价格
        effectGroup0OldPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old);
        effectGroup0OldPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old);
        effectGroup0OldPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old2);
        effectGroup0OldPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old2);
        effectGroup1OldPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old3);
        effectGroup1OldPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old3);
        effectGroup1OldPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old4);
        effectGroup1OldPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old4);
        effectGroup2OldPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old5);
        effectGroup2OldPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old5);
        effectGroup2OldPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old6);
        effectGroup2OldPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old6);
        effectGroup3OldPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old7);
        effectGroup3OldPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old7);
        effectGroup3OldPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old8);
        effectGroup3OldPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old8);
        effectGroup4OldPrice0 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old9);
        effectGroup4OldPrice1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old9);
        effectGroup4OldPrice2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_top_left_price_old91);
        effectGroup4OldPrice3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_bottom_left_price_old91);

        effectGroupLayout1 = Ex.Android(context2).getViewHolder(v2,
                R.id.relative11);
        effectGroupLayout2 = Ex.Android(context2).getViewHolder(v2,
                R.id.relative22);
        effectGroupLayout3 = Ex.Android(context2).getViewHolder(v2,
                R.id.relative33);
        effectGroupLayout4 = Ex.Android(context2).getViewHolder(v2,
                R.id.relative44);
        effectGroupLayout5 = Ex.Android(context2).getViewHolder(v2,
                R.id.relative55);

        effectGroupTitle1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title10);
        effectGroupTitle2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title20);
        effectGroupTitle3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title30);
        effectGroupTitle4 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title40);
        effectGroupTitle5 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title50);
        effectGroupDesc1 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title11);
        effectGroupDesc2 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title22);
        effectGroupDesc3 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title33);
        effectGroupDesc4 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title44);
        effectGroupDesc5 = Ex.Android(context2).getViewHolder(v2,
                R.id.text_title55);
        effectGroupArrow1 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_right11);
        effectGroupArrow2 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_right22);
        effectGroupArrow3 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_right33);
        effectGroupArrow4 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_right44);
        effectGroupArrow5 = Ex.Android(context2).getViewHolder(v2,
                R.id.imageview_right55);
    }

    private void setNewPriceText(TextView view, String price) {
        // An empty price clears the view; otherwise the text is the ￥ sign followed by the price
        // as sent, for example "12.50" becomes ￥12.50.
        if (Ex.String().isEmpty(price)) {
            view.setText("");
        } else {
            view.setText("￥" + price);
        }
    }

    private void setOldPriceText(TextView view, String price) {
        // Keeps only the text before the first dot. Examples: "99.90" gives ￥99, "1.2.3" gives ￥1,
        // "5." gives ￥5 because split drops the trailing empty part, and ".5" gives ￥ alone
        // because part 0 is "".
        if (Ex.String().isEmpty(price)) {
            view.setText("");
        } else {
            String strPirce = price;
            if (strPirce.contains(".")) {
                strPirce = strPirce.split("\\.")[0];
            }
            view.setText("￥" + strPirce);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("shopData", (Serializable) shopData);
        outState.putSerializable("shopList", (Serializable) shopListData);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            shopData = (ShopData) savedInstanceState.getSerializable("shopData");
            shopListData = (ShopListData) savedInstanceState.getSerializable("shopList");
        }
    }

    @Override
    protected String getPageName() {
        return TAG20;
    }


}
