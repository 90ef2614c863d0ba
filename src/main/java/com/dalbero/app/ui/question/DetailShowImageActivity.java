/*
 * Shows one topic of the "show image" type. It fetches the detail with REQUEST_DETAIL and renders
 * its title, comment count, time, possibly shortened text, praise count and a horizontal strip of
 * images that are loaded asynchronously and scaled. Every server call goes through requestData
 * with a request code. onStart builds the parameters for that code, and onSuccess or onError picks
 * a branch by the same code, so each code ties the three together. The shared fields question,
 * picHost and topicId must be set by the detail response before the praise, share and operation
 * actions do anything. Two FragmentImageList tabs (1 and 2) are switched inside the comment
 * section, and Otto events keep the warn badge and the comment count current.
 */
package com.dalbero.app.ui.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.event.CommentsRefreshEvent;
import com.dalbero.app.event.ShieldTopicEvent;
import com.dalbero.app.event.TopicPraisedEvent;
import com.dalbero.app.event.TopicUpdateEvent;
import com.dalbero.app.event.WarnChangedEvent;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetOperMgr;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.me.FragmentMeCollection;
import com.dalbero.app.ui.pub.DetailImageActivity;
import com.dalbero.app.ui.pub.SendActivity;
import com.dalbero.app.ui.search.SearchActivity;
import com.dalbero.app.ui.search.SearchResultActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ImageUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.slidemenu.slidemenu.SlidingMenu;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.UMShareAPI;

import org.kymjs.kjframe.c.p;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ExNetIble so onStart, onStartNetParam, onSuccess and onError receive the request
 * codes passed to requestData. Implements ExReceiverIble for onReceiver. Both are handed over by
 * setIbles in initParams.
 */
public class DetailShowImageActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble, ExReceiverIble {
    public static final String TAG = DetailShowImageActivity.class.getSimpleName();
    /**
     * String extra holding the topic id. Without it topicId stays null, and the detail, collect
     * and shield parameters are built from null.
     */
    public static final String EXTRA_ID = TAG + "intent_id";

    /**
     * Int extra. When it is 1, MainActivity is started before this activity finishes on back, on
     * the not-found button and after a successful shield.
     */
    public static final String EXTRA_FROM = TAG + "EXTRA_INTENT_FROM";

    /**
     * Request codes travel as the what value from requestData to onStart, onSuccess and onError.
     * They must stay distinct, because each one selects a branch in all three switches.
     */
    private static final int REQUEST_DETAIL = 0;
    private static final int REQUEST_PRAISE = 1;
    private static final int REQUEST_ATTENTION = 2;
    private static final int REQUEST_CANCEL_ATTENTION = 3;
    private static final int REQUEST_OPERATION = 4;
    private static final int REQUEST_COLLECT = 5;
    private static final int REQUEST_CANCEL_COLLECT = 6;
    private static final int REQUEST_BLACK_LIST = 12;
    private static final int REQUEST_SHIELD = 13;
    private static final int REQUEST_SHARE = 14;

    private String topicId;
    /**
     * Set from question.id just before the praise request and read by onStart when the praise
     * parameters are built.
     */
    private String praiseId;
    /**
     * Once true, showQuestion stops cutting the content to 200 characters. It becomes true when
     * "more" is tapped or when the content already fits.
     */
    private boolean contentExpanded;
    /**
     * Defaults to 0 when EXTRA_FROM is absent; only the value 1 changes the back behaviour.
     */
    private int fromType;

    /**
     * Copied from question.title in showQuestion before the tab fragments are built, so their
     * arguments carry the title current at that moment.
     */
    private String title;

    @ViewInject(R.id.asid_tv_title)
    private TextView titleText;

    @ViewInject(R.id.asid_tv_mgr)
    private TextView mgrText;
    @ViewInject(R.id.asid_tv_join_sum)
    private TextView joinSumText;

    @ViewInject(R.id.asid_tv_time)
    private TextView timeText;

    @ViewInject(R.id.asid_tv_main_content)
    private TextView mainContentText;

    @ViewInject(R.id.asid_tv_more)
    private TextView moreText;

    @ViewInject(R.id.asid_tv_zan)
    private TextView zanText;

    @ViewInject(R.id.asid_tv_share)
    private TextView shareText;

    @ViewInject(R.id.asid_ll_show_comment)
    private LinearLayout showCommentLayout;

    @ViewInject(R.id.asid_ll_content)
    private LinearLayout contentLayout;

    @ViewInject(R.id.iaql_hsl_images)
    private HorizontalScrollView imagesScroll;

    @ViewInject(R.id.iaql_ll_question_images)
    private LinearLayout imagesLayout;

    @ViewInject(R.id.asid_tv_hot)
    private TextView hotTab;

    @ViewInject(R.id.asid_tv_new)
    private TextView newTab;

    @ViewInject(R.id.asid_v_line_hot)
    private View hotLine;

    @ViewInject(R.id.asid_v_line_new)
    private View newLine;

    @ViewInject(R.id.asid_sl_content)
    private ScrollView contentScroll;

    /**
     * Overlay that contains the loading, load-failed, no-network, not-found and init-failed
     * layouts. Any successful response hides it again.
     */
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;

    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;

    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiFailLayout;

    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout notFoundLayout;

    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initFailLayout;

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadFailText;

    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiFailText;

    @ViewInject(R.id.pub_tv_find_not)
    private TextView notFoundText;

    @ViewInject(R.id.pub_tv_init_not)
    private TextView initFailText;

    /**
     * Tab currently shown: 0 before any switch, 1 for asid_tv_new, 2 for asid_tv_hot. The same
     * number is the fragment map key and the argument passed to updateTabStyle.
     */
    private int tabType;

    /**
     * Keyed by the tab type as a string ("1" or "2"). Both cacheImageFragment and switchTab create
     * the map lazily.
     */
    private Map<String, KLBaseFragment> fragments;

    /**
     * Fragment hidden by the next switchTab; null until the first tab is added.
     */
    private KLBaseFragment currentFragment;

    /**
     * Becomes true after the first detail with userInfo is shown. From then on, failures of later
     * refreshes only toast and no longer cover the page with a state view.
     */
    private boolean hasLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_image_detail;
    }

    @Override
    protected void initParams() {
        // Registers this activity as the network and receiver handler, so the callbacks below fire
        // for requests started here.
        setIbles(this, this);
        Intent intent = getIntent();
        // Both extras are optional; topicId stays null and fromType stays 0 when they are missing.
        if (intent != null && intent.hasExtra(EXTRA_ID)) {
            topicId = intent.getStringExtra(EXTRA_ID);
        }
        if (intent != null && intent.hasExtra(EXTRA_FROM)) {
            fromType = intent.getIntExtra(EXTRA_FROM, 0);
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        // No runtime permissions are needed by this screen.
        return new String[0];
    }

    @ViewInject(R.id.pub_tv_warn)
    private TextView warnText;

    /**
     * Null until a detail response arrives. Most click handlers and the share branch return early
     * while it is null.
     */
    private NetQuestion question;


    @Override
    protected void initView() {
        // The left sliding menu inflates activity_main_left. asid_tv_me toggles it, and
        // dispatchKeyEvent closes it on back.
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(activity, 0);
        slidingMenu.setMenu(R.layout.activity_main_left);
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onScroll() {

            }
        });
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_show_image_detail), true);
        moreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The pub_tv_ext, pub_tv_title and pub_tv_back cases in onClick are reached through these
        // title bar views.
        titleBar.getExt().setOnClickListener(this);
        titleBar.getTitle().setOnClickListener(this);
        titleBar.getBack().setOnClickListener(this);
        hotTab.setOnClickListener(this);
        newTab.setOnClickListener(this);
        meText.setOnClickListener(this);
        showText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        mgrText.setOnClickListener(this);
        zanText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        notFoundText.setOnClickListener(this);
        wifiFailText.setOnClickListener(this);
        initFailText.setOnClickListener(this);
        loadFailText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The warn badge is visible when either notice flag of the admin user is set. onWarnEvent
        // repeats the same check when the flags change.
        if (KLApplication.getAdminUser().mIsWarnNotice || KLApplication.getAdminUser().mIsWarnReceive) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }
        // The retry buttons call initData again, so a retry refreshes the badge and repeats the
        // detail request.
        loadTopicDetail();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    /**
     * Scaled bitmaps made in showImages, kept so onDestroy can pass them to recycleBitmaps. The
     * list stays null if no image was ever shown.
     */
    List<Bitmap> bitmaps;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TimeFormatter.getInstance().recycleBitmaps(bitmaps);
    }


    @Override
    public void onClick(View v) {
        // Too-quick clicks are dropped with a toast before any case runs, and that includes the
        // retry buttons.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideKeyboard(activity);
        switch (v.getId()) {
            case R.id.pub_tv_find_not:
            case R.id.pub_tv_back:
                // With fromType 1, MainActivity is started first and then this activity finishes;
                // otherwise it simply finishes.
                if (fromType == 1) {
                    Ex.Activity(mContext).startNew(MainActivity.class);
                }
                activity.finish();
                break;
            case R.id.pub_tv_title:
                scrollToTop();
                break;
            case R.id.pub_tv_ext:
                Bundle search = new Bundle();
                // Opens search with the question tab preselected.
                search.putInt(SearchActivity.EXTRA_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
                Ex.Activity(activity).start(SearchActivity.class, search);
                break;
            case R.id.asid_tv_mgr:
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                    return;
                }
                if (question == null) {
                    return;
                }
                // Own topics cannot be operated on. For anyone else, check.do is requested, and
                // its REQUEST_OPERATION result builds the operation dialog.
                if (KLApplication.getAdminUser().uid.equals(question.uid)) {
                    ToastUtils.show(activity, R.string.content_tip_not_oper_slef_question);
                } else {

                    requestData("https://app.community.example/cy/check.do", REQUEST_OPERATION, false,
                            103, false);
                }
                break;
            case R.id.asid_tv_more:
                // Shows the whole content and sets contentExpanded, so a later showQuestion after
                // a refresh does not cut it back to 200 characters.
                moreText.setVisibility(View.GONE);
                mainContentText.setText(question.content);
                contentExpanded = true;
                break;
            case R.id.asid_tv_zan:
                if (question == null) {
                    return;
                }
                praiseId = question.id;
                requestData("https://app.community.example/cy/praiseTopic.do", REQUEST_PRAISE, false,
                        103, false);
                break;
            case R.id.asid_tv_share:
                if (question == null) {
                    return;
                }
                requestData("https://app.community.example/share/getShareContent.do", REQUEST_SHARE, false,
                        103, false);
                break;
            case R.id.asid_tv_new:
                // A new tab is committed only when it differs from the current one. Tapping the
                // active tab therefore starts no fragment transaction.
                if (tabType != 1) {
                    tabType = 1;
                    switchTab(tabType);
                    updateTabStyle(tabType);
                }
                break;
            case R.id.asid_tv_hot:
                if (tabType != 2) {
                    tabType = 2;
                    switchTab(tabType);
                    updateTabStyle(tabType);
                }
                break;
            case R.id.asid_tv_me:
                slidingMenu.toggle();
                break;
            case R.id.asid_tv_show:
                // Login is required. SendActivity then opens with TYPE_SHOW_IMAGE and the topic id
                // so it can post into this topic.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(activity, TAG);
                    return;
                }
                if (question == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt(SendActivity.BUNDLE_TYPE, SendActivity.TYPE_SHOW_IMAGE);
                bundle.putString(SendActivity.BUNDLE_ID, question
                        .id);
                Ex.Activity(activity).start(SendActivity.class, bundle);
                break;
            case R.id.pub_tv_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                // All three retry buttons rerun initData, which requests the detail again.
                initData();
                break;
            // The wod_ ids are not registered in initView. This activity reaches them only as the
            // listener passed to bindQuestionListeners in the REQUEST_OPERATION branch. The label
            // set there from isCollected decides between add.do and delete.do.
            case R.id.wod_tv_collection:
                if (topicId == null) {
                    return;
                }
                TextView collectionText = (TextView) v;
                if (collectionText.getText().toString()
                        .equals(Ex.Android(mContext).string(R.string.layout_collection))) {
                    requestData("https://app.community.example/collection/add.do", REQUEST_COLLECT, false,
                            103, false);
                } else {
                    requestData("https://app.community.example/collection/delete.do", REQUEST_CANCEL_COLLECT,
                            false, 103, false);
                }
                break;
            case R.id.wod_tv_attention:
                if (question.uid == null) {
                    return;
                }
                TextView tv = (TextView) v;
                // Same label test as for collection: the text layout_attention means add, and any
                // other text, such as the cancel label set when isConcern is 1, means delete.
                if (tv.getText().toString().equals(Ex.Android(mContext).string(R.string.layout_attention))) {
                    requestData("https://app.community.example/concern/add.do", REQUEST_ATTENTION, false,
                            103, false);
                } else {
                    requestData("https://app.community.example/concern/delete.do", REQUEST_CANCEL_ATTENTION,
                            false, 103, false);
                }
                break;
            case R.id.wod_tv_shielding:
                if (topicId == null) {
                    return;
                }
                // Shielding hides the topic. On success the REQUEST_SHIELD branch posts
                // ShieldTopicEvent and leaves the screen.
                requestData("https://app.community.example/forbidden/insertForbiddenTopic.do", REQUEST_SHIELD, false,
                        103, false);
                break;
            case R.id.wod_tv_join_list:
                if (question.uid == null) {
                    return;
                }
                requestData("https://app.community.example/new/cy/black.do", REQUEST_BLACK_LIST, false,
                        103, false);
                break;
            default:
                break;

        }
    }

    private SlidingMenu slidingMenu;
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.asid_tv_me)
    private TextView meText;
    @ViewInject(R.id.asid_tv_show)
    private TextView showText;

    String picHost;

    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> map = null;
        switch (what) {
            case REQUEST_DETAIL:
                map = MgrNet.getQuestionNet().buildIdParams(mContext, topicId);
                break;
            case REQUEST_PRAISE:
                map = MgrNet.getQuestionNet().buildTopicTypeOneParams(mContext, praiseId);
                break;
            case REQUEST_ATTENTION:
                map = MgrNet.getUserNet().buildConcernParams(mContext, question.uid);
                break;
            case REQUEST_CANCEL_ATTENTION:
                map = MgrNet.getUserNet().buildConcernCheckParams(mContext, question.uid);
                break;
            case REQUEST_OPERATION:
                map = MgrNet.getUserNet().buildTopicTargetParams(mContext, question.uid, topicId);
                break;
            case REQUEST_COLLECT:
                map = MgrNet.getUserNet().buildCollectionParams(mContext, topicId, 1);
                break;
            case REQUEST_CANCEL_COLLECT:
                map = MgrNet.getUserNet().buildCollectionDeleteParams(mContext, topicId);
                break;
            case REQUEST_BLACK_LIST:
                map = MgrNet.getUserNet().buildBlackParams(mContext, question.uid);
                break;
            case REQUEST_SHIELD:
                map = MgrNet.getQuestionNet().buildTopicOnlyParams(mContext, topicId);
                break;
            case REQUEST_SHARE:
                map = MgrNet.getKLAppNet().buildBareParams(mContext);
                break;
            default:
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isRefresh) {
        LogUtils.info(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.info(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.info(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(activity, net.message);
            }
            switch (what) {
                case REQUEST_DETAIL:
                    showStateView(notFoundLayout);
                    break;
                default:
                    break;
            }
            return;
        }
        // Reached only after a parsed status 0, so any successful action also hides a state
        // overlay that may still be showing.
        refreshLayout.setVisibility(View.GONE);
        switch (what) {
            case REQUEST_DETAIL:
                // net.data is serialized back to JSON with Gson and parsed again as
                // NetQuestionDetail. This yields the image host and the topic in one step.
                NetQuestionDetail detail = Ex.T().getString2Cls(new Gson().toJson(net.data),
                        NetQuestionDetail.class);
                if (detail != null) {
                    picHost = detail.picIp;
                    question = detail.topic;
                    showQuestion(question);
                }
                break;
            case REQUEST_PRAISE:
                ToastUtils.show(activity, R.string.content_tip_zan_success);
                // The new count comes from the visible label plus one, for example "12" becomes
                // 13. question.praise is raised as well, so the model and the label agree.
                // TopicPraisedEvent then tells other screens about the topic.
                int zan = Integer.valueOf(zanText.getText().toString()) + 1;
                question.praise = question.praise + 1;
                zanText.setText(zan + "");
                BusUtils.post(new TopicPraisedEvent(topicId));
                break;
            case REQUEST_ATTENTION:
                ToastUtils.show(activity, R.string.content_tip_attention_success);
                KLOperationDialog.getInstance(activity).dismiss();
                break;
            case REQUEST_CANCEL_ATTENTION:
                ToastUtils.show(activity, R.string.content_tip_attention_cannel_success);
                KLOperationDialog.getInstance(activity).dismiss();
                break;
            case REQUEST_OPERATION:
                // Opens the operation dialog and sets its labels from the server flags. isConcern
                // 1 gives the cancel-attention text and isCollected 1 gives the cancel-collection
                // text. The wod_ click cases later compare against these labels to choose add or
                // delete.
                NetOperMgr oper = Ex.T().getString2Cls(new Gson().toJson(net.data),
                        NetOperMgr.class);
                if (oper != null) {
                    KLOperationDialog.getInstance(activity).showQuestionDialog()
                            .bindQuestionListeners(this);
                    String attentionCannel = Ex.Android(mContext)
                            .string(R.string.layout_attention);
                    String attention = Ex.Android(mContext).string(R.string
                            .layout_collection);
                    String attentionStr = attentionCannel;
                    String collectionStr = attention;
                    if (oper.isConcern == 1) {
                        attentionStr = Ex.Android(mContext).string(R.string
                                .layout_attention_cannel);
                    }
                    if (oper.isCollected == 1) {
                        collectionStr = Ex.Android(mContext)
                                .string(R.string.layout_collection_cannel);
                    }
                    KLOperationDialog.getInstance(activity).setQuestionTexts
                            (attentionStr, null, collectionStr, null);
                    // An is_master value of 2 selects the visibility set (true, false, true,
                    // false); any other value selects (false, true, true, true).
                    if (question.userInfo.is_master == 2) {
                        KLOperationDialog.getInstance(activity).setQuestionVisibility(true, false,
                                true, false);
                    } else {
                        KLOperationDialog.getInstance(activity).setQuestionVisibility(false, true,
                                true, true);
                    }
                }
                break;
            case REQUEST_COLLECT:
                ToastUtils.show(activity, R.string.content_tip_collection_success);
                KLOperationDialog.getInstance(activity).dismiss();
                // Broadcasts ACTION_ADD_COLLECTION with the topic id and TYPE_QUESTION so the
                // collection list can add the entry.
                Bundle bundle = new Bundle();
                bundle.putString(FragmentMeCollection.EXTRA_ID,
                        topicId);
                bundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
                bundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_ADD);
                Ex.Activity(mContext).sendBroadcast(FragmentMeCollection
                        .ACTION_ADD_COLLECTION, bundle);
                break;
            case REQUEST_CANCEL_COLLECT:
                ToastUtils.show(activity, R.string.content_tip_collection_cannel_success);
                KLOperationDialog.getInstance(activity).dismiss();
                // Reuses the bundle variable declared in the collect case, because both cases
                // share one switch scope.
                bundle = new Bundle();
                bundle.putString(FragmentMeCollection.EXTRA_ID,
                        topicId);
                bundle.putInt(FragmentMeCollection.EXTRA_TYPE, FragmentMeCollection.TYPE_QUESTION);
                bundle.putInt(FragmentMeCollection.EXTRA_TYPE_COLLECTION, FragmentMeCollection.COLLECTION_REMOVE);
                Ex.Activity(mContext).sendBroadcast(FragmentMeCollection
                        .ACTION_REMOVE_COLLECTION, bundle);
                break;
            case REQUEST_BLACK_LIST:
                ToastUtils.show(activity, R.string.content_tip_join_black_list_success);
                KLOperationDialog.getInstance(activity).dismiss();
                break;
            case REQUEST_SHIELD:
                ToastUtils.show(activity, R.string.content_tip_cshielding_success);
                KLOperationDialog.getInstance(activity).dismiss();
                BusUtils.post(new ShieldTopicEvent(topicId));
                if (fromType == 1) {
                    Ex.Activity(mContext).startNew(MainActivity.class);
                }
                finish();
                break;
            case REQUEST_SHARE:
                // Picks the share template by question.type and fills its placeholders. For
                // example, url1 ending in "[id]" with id "42" ends in "42". The icon becomes
                // picHost plus the first picture when the topic has pictures.
                NetShareList shareList = Ex.T().getString2Cls(new Gson()
                        .toJson(net.data), NetShareList.class);
                if (shareList == null) {
                    return;
                }
                if (shareList == null) {
                    return;
                }
                if (question == null) {
                    return;
                }
                NetShare share = shareList.community;
                share.dealNull();
                String contentText = "";
                String titleText = "";
                String url = "";
                String iconUrl = share.pic;
                if (question.type == NetQuestion.TYPE_QUESTION) {
                    contentText = share.qContent;
                    url = share.url2.replace("[id]", question.id);
                }
                if (question.type == NetQuestion.TYPE_SHOW_IMAGE) {
                    contentText = share.ssContent.replace("[title]", question.title);
                    url = share.url1.replace("[id]", question.id);
                }
                if (question.type == NetQuestion.TYPE_TOPIC) {
                    contentText = share.csContent.replace("[title]", question.title);
                    url = share.url2.replace("[id]", question.id);
                }
                if (!TimeFormatter.getInstance().isEmpty(question.pic)) {
                    iconUrl = picHost + question.pic.get(0);
                }
                if (!Ex.String().isEmpty(question.title)) {
                    titleText = question.title;
                    // A non-empty title ends the branch here, so contentText keeps the template
                    // text. Only a topic without a title has it replaced by the question content.
                    break;
                }
                if (!Ex.String().isEmpty(question.content)) {
                    contentText = question.content;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isRefresh) {

    }

    @Override
    public void onError(int what, int errorNo, String strMsg) {
        // Only before the first successful load does an error change the page. Code 600 shows the
        // no-network view while no question exists, and any other code shows the load-failed view.
        // A toast appears in every case.
        if (!hasLoaded) {
            // 600: no network connection
            if (errorNo == 600) {
                if (question == null) {
                    showStateView(wifiFailLayout);
                }
            } else {
                showStateView(loadFailLayout);
            }
        }
        LogUtils.info(TAG, "=e{" + errorNo + "}/mesaage{" + strMsg + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
    }

    /**
     * The same endpoint and code are used by onRefreshEvent, so both paths end in showQuestion.
     */
    private void loadTopicDetail() {
        requestData("https://app.community.example/cy/getTopicDetail.do", REQUEST_DETAIL, false,
                103, false);
    }

    /**
     * Creates a new fragment for the type and overwrites the cached one, unless that one is already
     * added. It runs on every showQuestion, so each refresh before the tabs are shown stores
     * fragments that carry the current title.
     */
    private void cacheImageFragment(int type) {
        if (fragments == null) {
            fragments = new HashMap<String, KLBaseFragment>();
        }
        KLBaseFragment cached = fragments.get(type + "");
        // An added fragment is kept as it is, so the map entry keeps matching the instance that
        // switchTab shows and hides.
        if (cached != null && cached.isAdded()) {
            return;
        }
        FragmentImageList fragment = new FragmentImageList();
        Bundle bundle = new Bundle();
        bundle.putInt(FragmentImageList.BUNDLE_TYPE, type);
        bundle.putString(FragmentImageList.BUNDLE_ID, topicId);
        bundle.putString(FragmentImageList.BUNDLE_TITLE, title);
        fragment.setArguments(bundle);
        fragments.put(type + "", fragment);
    }

    private void showQuestion(NetQuestion question) {
        // A topic without userInfo counts as missing. Once something has been shown, such a
        // response is ignored, so the old content stays on screen.
        if (question == null || question.userInfo == null) {
            if (!hasLoaded) {
                showStateView(notFoundLayout);
            }
            return;
        }
        hasLoaded = true;
        showText.setEnabled(true);
        // dealNull is applied before any field is read; the 200-character check below calls
        // content.length().
        question.dealNull();
        title = question.title;
        // Both tab fragments are prepared before switchTab may add one, so they carry the title
        // just read.
        cacheImageFragment(1);
        cacheImageFragment(2);
        titleText.setText(question.title);
        joinSumText.setText(question.commentCount + "");
        // The comment section opens only the first time the count is positive while the section is
        // still GONE. It starts on tab 1, and later refreshes leave the chosen tab alone.
        if (question.commentCount > 0 && showCommentLayout.getVisibility()
                == View.GONE) {
            showCommentLayout.setVisibility(View.VISIBLE);
            tabType = 1;
            switchTab(tabType);
            updateTabStyle(tabType);
        }
        // createTime is in seconds and is multiplied by 1000L, in long arithmetic, to get the
        // milliseconds formatTime expects.
        timeText.setText(TimeFormatter.getInstance().formatTime(question.createTime * 1000L, "yyyy-MM-dd HH:mm"));
        String content = question.content;
        // Long content is cut to 200 chars until "more" is tapped
        if (!contentExpanded) {
            // For example, 250 characters show the first 200 plus the "more" link. 150 characters
            // show in full and set contentExpanded, so the check is skipped from then on.
            if (content.length() > 200) {
                content = content.substring(0, 200);
                moreText.setVisibility(View.VISIBLE);
                contentExpanded = false;
            } else {
                moreText.setVisibility(View.GONE);
                contentExpanded = true;
            }
        }
        mainContentText.setText(content);
        zanText.setText(question.praise + "");
        // Reads the field this.question, which every call from onSuccess has just set to the same
        // object as the parameter.
        if (!TimeFormatter.getInstance().isEmpty(this.question.pic)) {
            showImages(this.question.pic);
        }
    }

    private void showImages(List images) {
        // Returns once the strip is visible, so images are inflated only on the first load and a
        // refresh never adds duplicate views.
        if (images == null || images.size() == 0
                || imagesScroll.getVisibility() == View.VISIBLE) {
            return;
        }
        if (bitmaps == null) {
            bitmaps = new ArrayList<Bitmap>();
        }
        imagesScroll.setVisibility(View.VISIBLE);
        if (TimeFormatter.getInstance().isEmpty(images)) {
            return;
        }
        // For each picture path, one item view is inflated, its image is fetched asynchronously
        // and its position is stored as a tag for the click handler.
        for (int i = 0; i < images.size(); i++) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout
                    .item_iaql_images_listview, null);
            String item = (String) images.get(i);
            final ImageView viewHolder = (ImageView) Ex.Android(mContext)
                    .getViewHolder(inflate, R.id.iiil_iv_image);
            // The full address is picHost followed by the path, passed through
            // ImageUrlHelper.buildUrl.
            String requesUrl = ImageUrlHelper.getInstance().buildUrl(picHost +
                    item);
            LogUtils.info(TAG, " requesUrl = " + requesUrl + "/item = " + item);
            LogUtils.info(TAG, " position = " + i);
            // Null bytes, bytes that do not decode and failed downloads all fall back to the
            // default image.
            org.kymjs.kjframe.b_2.a().a(requesUrl, new p() {
                @Override
                public void onSuccess(byte[] t) {
                    super.onSuccess(t);
                    if (t == null) {
                        viewHolder.setImageResource(ImageUrlHelper.getInstance(mContext).getDefaultImage());
                    } else {
                        Bitmap bitmap = ImageUtils.decodeByteArray(t);
                        if (bitmap == null) {
                            viewHolder.setImageResource(ImageUrlHelper.getInstance(mContext).getDefaultImage());
                            return;
                        }
                        // Scale to a height of 200dp, keeping the aspect ratio
                        Bitmap bitmap2 = ImageUtils.scaleBitmap(bitmap,
                                (float) (Ex.T().getDip2Px(KLApplication
                                .getContext(), 200.0F) * bitmap.getWidth() / bitmap.getHeight()),
                                (float) Ex.T().getDip2Px(KLApplication.getContext(), 200.0F));
                        // For example, with 200dp at density 2 (400px), an 800x600 bitmap becomes
                        // about 533x400. The scaled copy is kept in bitmaps for recycling.
                        viewHolder.setImageBitmap(bitmap2);
                        bitmaps.add(bitmap2);
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);
                    viewHolder.setImageResource(ImageUrlHelper.getInstance(mContext).getDefaultImage());
                }
            });
            // The position tag lets the shared click code open the viewer at the tapped picture.
            inflate.setTag(R.id.content_view_question_image_item_id, i);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens DetailImageActivity with the tapped index, the image host and all
                    // paths joined by commas.
                    String images = joinPics();
                    int index = (Integer) v.getTag(R.id
                            .content_view_question_image_item_id);
                    Bundle bundle = new Bundle();
                    bundle.putInt(DetailImageActivity.EXTRA_INDEX, index);
                    bundle.putString(DetailImageActivity.EXTRA_IMAGE_URL, picHost);
                    bundle.putString(DetailImageActivity.EXTRA_IMAGES, images);
                    Ex.Activity(activity).startNew(DetailImageActivity.class,
                            bundle);
                }
            });
            imagesLayout.addView(inflate);
        }
    }

    /**
     * Joins the picture paths with commas and drops the trailing one; for example, ["a.jpg",
     * "b.jpg"] gives "a.jpg,b.jpg". With no pictures it returns "".
     */
    final String joinPics() {
        String images = "";
        if (TimeFormatter.getInstance().isEmpty(question.pic)) {
            return images;
        } else {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < question.pic.size(); i++) {
                buffer.append(question.pic.get(i) + ",");
            }
            images = buffer.toString();
            images = images.substring(0, images.length() - 1);
            return images;
        }
    }

    /**
     * Takes the fragment for the type from the map, creating and storing it if it is missing. A
     * fragment already added is shown; otherwise it is added to asid_fl_content. The previous
     * fragment is hidden, and commitAllowingStateLoss lets the commit go through even after the
     * state has been saved.
     */
    private void switchTab(int type) {
        KLBaseFragment newFragment = null;
        if (fragments == null) {
            fragments = new HashMap<String, KLBaseFragment>();
        }
        if (fragments.containsKey(type + "")) {
            newFragment = fragments.get(type + "");
        }
        if (newFragment == null) {
            newFragment = new FragmentImageList();
            Bundle bundle = new Bundle();
            bundle.putInt(FragmentImageList.BUNDLE_TYPE, type);
            bundle.putString(FragmentImageList.BUNDLE_ID, topicId);
            bundle.putString(FragmentImageList.BUNDLE_TITLE, title);
            newFragment.setArguments(bundle);
            fragments.put(type + "", newFragment);
        }
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (newFragment.isAdded()) {
            transaction.show(newFragment).hide(currentFragment).commitAllowingStateLoss();
        } else {
            if (currentFragment == null) {
                transaction.add(R.id.asid_fl_content, newFragment).commitAllowingStateLoss();
            } else {
                transaction.add(R.id.asid_fl_content, newFragment).hide(currentFragment).commitAllowingStateLoss();
            }
        }
        currentFragment = newFragment;
    }

    /**
     * Resets both tabs to unselected and then highlights the one matching the type. Any type other
     * than 1 or 2 leaves both tabs unselected.
     */
    private void updateTabStyle(int type) {
        hotLine.setBackgroundColor(Ex.Android(mContext).resources().getColor(R.color.transparent));
        newLine.setBackgroundColor(Ex.Android(mContext).resources().getColor(R.color.transparent));
        hotTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
        newTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
        if (type == 2) {
            hotTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
            hotLine.setBackgroundColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
        }
        if (type == 1) {
            newTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
            newLine.setBackgroundColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
        }
    }


    public void scrollToTop() {
        // Called when the title is tapped.
        contentScroll.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Makes the overlay visible with exactly the given state layout shown. It also disables the
     * send-image button until a later showQuestion enables it again.
     */
    private void showStateView(RelativeLayout layout) {
        refreshLayout.setVisibility(View.VISIBLE);
        notFoundLayout.setVisibility(View.GONE);
        initFailLayout.setVisibility(View.GONE);
        wifiFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        showText.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes an open sliding menu first and consumes the key; otherwise the normal back
        // handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share API as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onWarnEvent(WarnChangedEvent event) {
        // Same rule as in initData, applied whenever WarnChangedEvent is posted.
        if (KLApplication.getAdminUser().mIsWarnNotice || KLApplication.getAdminUser().mIsWarnReceive) {
            warnText.setVisibility(View.VISIBLE);
        } else {
            warnText.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onCommentEvent(TopicUpdateEvent event) {
        // Only the displayed topic's counter grows, by one per event, without reloading the
        // detail.
        if (Ex.String().isEmpty(event.topicId) || question == null) {
            return;
        }
        if (question.id.equals(event.topicId)) {
            question.commentCount = question.commentCount + 1;
            joinSumText.setText(question.commentCount + "");
        }
    }

    @Subscribe
    public void onRefreshEvent(CommentsRefreshEvent event) {
        // Fetches the detail again. showQuestion then updates the texts, but the images are not
        // re-inflated and expanded content stays expanded.
        requestData("https://app.community.example/cy/getTopicDetail.do", REQUEST_DETAIL, false, 103, false);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: with fromType 1, MainActivity is started before finishing.
        if (fromType == 1) {
            Ex.Activity(mContext).startNew(MainActivity.class);
        }
        finish();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
