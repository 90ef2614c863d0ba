/*
 * Shows one kind of the user's collected items (videos, lectures or questions, picked by the
 * BUNDLE_TYPE argument) in a swipe-menu pull list with paging, pull-to-refresh, swipe-to-delete
 * and tap-to-open. Each request is tagged with a REQUEST_ code that comes back as which in
 * onStart, which builds parameters from shared fields (page, deleteItemId, detailId), and then in
 * onSuccess or onError, which fill the adapter or switch among the status views. Broadcasts for
 * ACTION_ADD_COLLECTION and ACTION_REMOVE_COLLECTION arrive in onReceiver and are posted to the
 * handler. handleMessage then fetches that item's detail so onSuccess can add it to or remove it
 * from the list. collectionType is read in initData, and initView branches on it, so it must be
 * set first.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.adapter.CollectionLogAdapter;
import com.dalbero.app.adapter.CollectionQuestionAdapter;
import com.dalbero.app.adapter.CollectionVideoAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetLogDetail;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetUserCollectionLog;
import com.dalbero.app.net.entry.NetUserCollectionQuestion;
import com.dalbero.app.net.entry.NetUserCollectionVideo;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.NetVideoDetail;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.log.DetailLogActivity;
import com.dalbero.app.ui.main.question.DetailQuestionActivity;
import com.dalbero.app.ui.main.question.DetailShowImageActivity;
import com.dalbero.app.ui.main.video.DetailVideoPlayActivity;
import com.dalbero.app.util.ClickFilter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenu;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuCreator;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuItem;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuListView;
import com.torsano.lib.ext.widget.swipemenulistview.SwipeMenuXListView;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener for the retry and back texts, ExNetIble for the request
 * callbacks onStart, onSuccess and onError, and ExReceiverIble for onReceiver.
 */
public class FragmentMeCollection extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 0;
    /**
     * 讲课
     */
    public static final int TYPE_LOG = 1;
    /**
     * 问题
     */
    public static final int TYPE_QUESTION = 2;
    /**
     * TYPE_TOPIC and TYPE_OTHER are not list kinds here. They arrive as the BUNDLE_TYPE_COLLECTION
     * value (detailAction): TYPE_TOPIC makes a fetched detail be added to the adapter, and
     * TYPE_OTHER makes it be removed.
     */
    public static final int TYPE_TOPIC = 3;
    public static final int TYPE_OTHER = 4;

    /**
     * Request codes passed to request(). The same value comes back as which in onStart, onSuccess
     * and onError, so every code must stay distinct from the others, including the detail codes
     * below.
     */
    private static final int REQUEST_VIDEO_LIST = 1;
    private static final int REQUEST_LOG_LIST = 2;
    private static final int REQUEST_QUESTION_LIST = 3;
    private static final int REQUEST_CANCEL_COLLECTION = 4;

    /**
     * Detail fetches started after a collection broadcast. They are built from detailId rather
     * than page.
     */
    private static final int REQUEST_VIDEO_DETAIL = 5;
    private static final int REQUEST_LOG_DETAIL = 6;
    private static final int REQUEST_QUESTION_DETAIL = 7;

    /**
     * Message codes posted by onReceiver and read back in handleMessage.
     */
    private static final int WHAT_REMOVE_COLLECTION = 1001;
    private static final int WHAT_ADD_COLLECTION = 1002;

    public static final String TAG = FragmentMeCollection.class.getSimpleName();
    /**
     * Action names are the simple class name followed by a suffix, for example TAG +
     * "receive_remove_collection" gives FragmentMeCollectionreceive_remove_collection. Senders
     * must use these constants so the strings match exactly.
     */
    public static final String ACTION_REMOVE_COLLECTION = TAG + "receive_remove_collection";
    public static final String ACTION_ADD_COLLECTION = TAG + "recive_add_collection";

    /**
     * Bundle keys, also prefixed with TAG. BUNDLE_TYPE picks the list kind in the fragment
     * arguments and the item kind in broadcasts. BUNDLE_ID carries the item id, and
     * BUNDLE_TYPE_COLLECTION carries the add or remove action.
     */
    public static final String BUNDLE_TYPE = TAG + "bundle_type";
    public static final String BUNDLE_ID = TAG + "bundle_id";
    public static final String BUNDLE_TYPE_COLLECTION = TAG + "bundle_type_collection";

    /**
     * The swipe-menu list. The item click handler treats position 0 as a header row and subtracts
     * one from every tapped position.
     */
    @ViewInject(R.id.pub_slv_content)
    SwipeMenuXListView listView;

    /**
     * Container around the status views. showStatusLayout makes it visible, and onSuccess hides it
     * on any status-0 reply.
     */
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    /**
     * Status views. showStatusLayout hides all of them and then shows the one passed in, so at
     * most one is visible at a time.
     */
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;

    /**
     * Texts inside the status views. initView binds all four to onClick, where the load, wifi and
     * init texts retry and the find text closes the activity.
     */
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;
    /**
     * Empty-state title, set for each list kind in initView.
     */
    @ViewInject(R.id.pub_tv_init_title)
    private TextView initTitleText;

    /**
     * Only the adapter matching collectionType is ever created, and only by the first non-empty
     * batch. The others stay null, which the null checks in the refresh and detail handlers depend
     * on.
     */
    CollectionVideoAdapter videoAdapter;
    CollectionLogAdapter logAdapter;
    CollectionQuestionAdapter questionAdapter;

    /**
     * Becomes true on the first non-empty batch and is not cleared in this class. While it is
     * false, null or empty results and error 600 replace the list with a status view.
     */
    private boolean hasData;
    /**
     * Counts list loads started through loadCollectionList that have not been answered. A list
     * reply in onSuccess lowers it (never below zero), and onError resets it to zero.
     * Pull-to-refresh is skipped while it is positive. Load-more requests do not raise it.
     */
    int requestCount;
    /**
     * List kind from the fragment arguments; it defaults to TYPE_VIDEO.
     */
    int collectionType;
    /**
     * Set before each list request. A non-empty reply then advances page once and clears it.
     */
    boolean isLoadingMore;
    private boolean needNewAdapter;
    private boolean isNotLoading;
    /**
     * Image base address from the latest list reply. Only a newly created adapter receives it.
     */
    private String picBaseUrl;


    /**
     * Id of the row being removed. It is set just before the delete request because onStart reads
     * it to build that request's parameters.
     */
    String deleteItemId;
    /**
     * Position reported by the swipe menu, kept so the delete reply can remove the same row with
     * removeAt.
     */
    int clickedPosition;

    private String detailId;//单个收藏详情url中的ID参数
    private int detailType;//类型
    /**
     * Add or remove choice from the broadcast. With any value other than TYPE_TOPIC or TYPE_OTHER,
     * the fetched detail changes nothing.
     */
    private int detailAction;

    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout xListViewLayout;

    /**
     * Page number sent with every list request. It starts at 1, rises by one after each non-empty
     * batch loaded with isLoadingMore set, and goes back to 1 on refresh. Example: the first load
     * asks for page 1, a non-empty reply makes page 2, and the next load-more asks for page 2.
     */
    int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.public_swipemenuxlistview_refresh;
    }

    @Override
    protected void initData() {
        registerCallbacks(this, this);
        Bundle b = getArguments();
        // With no arguments, collectionType keeps its default of 0, which equals TYPE_VIDEO, the
        // same value getInt falls back to when the key is missing.
        if (b != null) {
            collectionType = b.getInt(BUNDLE_TYPE, TYPE_VIDEO);
        }
    }

    @Override
    protected void initView(View view) {
        // The three checks are independent. A type outside TYPE_VIDEO to TYPE_QUESTION sets no
        // title and no pull listeners, though the menu and click listeners below are still wired.
        if (collectionType == TYPE_VIDEO) {
            initTitleText.setText(R.string.content_tip_not_collection_video);
            // Hiding initNotText leaves the empty state without its retry text, even though
            // onClick would handle a tap on it.
            initNotText.setVisibility(View.GONE);
            setupVideoList();
        }
        if (collectionType == TYPE_LOG) {
            initTitleText.setText(R.string.content_tip_not_collection_log);
            initNotText.setVisibility(View.GONE);
            setupLogList();
        }
        if (collectionType == TYPE_QUESTION) {
            initTitleText.setText(R.string.content_tip_not_collection_question);
            initNotText.setVisibility(View.GONE);
            setupQuestionList();
        }

        //bind listener
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Adds a single delete item per menu, so onMenuItemClick only ever receives index 0
            // for it.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Ex.T().dip2px(context, 90f));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // step 2. listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Saved before the switch so that the delete reply in onSuccess can remove this
                // same row.
                clickedPosition = position;

                //自定义回调，需要设置删除的ID
                switch (index) {
                    // Index 0 is the only menu item. Each kind copies its row's id into
                    // deleteItemId before calling request, because onStart reads that field when
                    // the delete request starts. Nothing is removed locally until the server
                    // replies.
                    case 0:
                        if (collectionType == TYPE_QUESTION) {
                            NetQuestion theDeleteItem = (NetQuestion) questionAdapter.getItem(position);
                            deleteItemId = theDeleteItem.id;
                            request("http://app.service.example/collection/delete.do", REQUEST_CANCEL_COLLECTION, false, 103, false);
                        }
                        if (collectionType == TYPE_LOG) {
                            NetQuestion theDeleteItem = (NetQuestion) logAdapter.getItem(position);
                            deleteItemId = theDeleteItem.id;
                            request("http://app.service.example/collection/delete.do", REQUEST_CANCEL_COLLECTION, false, 103, false);
                        }
                        if (collectionType == TYPE_VIDEO) {
                            NetVideo theDeleteItem = (NetVideo) videoAdapter.getItem(position);
                            deleteItemId = theDeleteItem.id;
                            request("http://app.service.example/collection/delete.do", REQUEST_CANCEL_COLLECTION, false, 103, false);
                        }
                        break;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Example: tapping the first data row gives position 1, so realPosition is 0 and
                // adapter item 0 is opened.
                int realPosition = position - 1;//listview增加了空的头部

                if (collectionType == TYPE_QUESTION) {
                    NetQuestion theDeleteItem = (NetQuestion) questionAdapter.getItem(realPosition);
                    Bundle b = new Bundle();
                    // Question rows are routed by their type field. Types 1 and 2 open
                    // DetailQuestionActivity, 3 opens DetailShowImageActivity, and 4 or any other
                    // value opens nothing.
                    if (theDeleteItem.type == 1) {
                        b.putString(DetailQuestionActivity.BUNDLE_ID, theDeleteItem.id);
                        Ex.Activity(activity).startActivity(DetailQuestionActivity.class, b);
                    }
                    if (theDeleteItem.type == 4) {
                        // no detail page for this type
                    }
                    if (theDeleteItem.type == 3) {
                        b.putString(DetailShowImageActivity.BUNDLE_ID, theDeleteItem.id);
                        Ex.Activity(activity).startActivity(DetailShowImageActivity.class, b);
                    }
                    if (theDeleteItem.type == 2) {
                        b.putString(DetailQuestionActivity.BUNDLE_ID, theDeleteItem.id);
                        Ex.Activity(activity).startActivity(DetailQuestionActivity.class, b);
                    }
                }
                if (collectionType == TYPE_LOG) {
                    NetQuestion theDeleteItem = (NetQuestion) logAdapter.getItem(realPosition);
                    Bundle b = new Bundle();
                    b.putString(DetailLogActivity.BUNDLE_ID, theDeleteItem.id);
                    Ex.Activity(activity).startActivity(DetailLogActivity.class, b);
                }
                // Video rows also pass BUNDLE_FROM with the value 2 to the player screen,
                // alongside the item id.
                if (collectionType == TYPE_VIDEO) {
                    NetVideo theDeleteItem = (NetVideo) videoAdapter.getItem(realPosition);
                    Bundle b = new Bundle();
                    b.putString(DetailVideoPlayActivity.BUNDLE_ID, theDeleteItem.id);
                    b.putInt(DetailVideoPlayActivity.BUNDLE_FROM, 2);
                    Ex.Activity(activity).startActivity(DetailVideoPlayActivity.class, b);
                }
            }
        });


        // set SwipeListener
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

    }

    @Override
    protected void requestData() {
        // Marks this as a paging load, so a non-empty first reply moves page from 1 to 2. The
        // retry texts in onClick also come here, and they reload from the current page rather than
        // resetting it.
        isLoadingMore = true;
        loadCollectionList();
    }

    @Override
    protected String[] getReceiverActions() {
        // Only these two actions are delivered to onReceiver.
        return new String[]{
                ACTION_ADD_COLLECTION,
                ACTION_REMOVE_COLLECTION
        };
    }

    @Override
    protected void handleMessage(int what, Message msg) {
        // msg.obj is the extras Bundle that onReceiver posted. A null Bundle, which the remove
        // action can post, is ignored in both cases.
        Bundle b = (Bundle) msg.obj;
        switch (what) {
            // Both cases do the same work: store the item id, kind and action, then fetch that
            // item's detail. Whether the item is then added or removed is decided in onSuccess by
            // detailAction, not by which broadcast arrived.
            case WHAT_REMOVE_COLLECTION:
                if (b != null) {
                    detailId = b.getString(BUNDLE_ID);
                    detailType = b.getInt(BUNDLE_TYPE);
                    detailAction = b.getInt(BUNDLE_TYPE_COLLECTION);
                    // At most one detail request starts, matching detailType, and an unknown kind
                    // starts none. onStart reads detailId when building it.
                    if (detailType == TYPE_LOG) {
                        request("http://app.service.example/bl/detail.do", REQUEST_LOG_DETAIL, false, 103, false);
                    }
                    if (detailType == TYPE_QUESTION) {
                        request("http://app.service.example/cy/getTopicDetail.do", REQUEST_QUESTION_DETAIL, false, 103, false);
                    }
                    if (detailType == TYPE_VIDEO) {
                        request("http://app.service.example/video/detail.do", REQUEST_VIDEO_DETAIL, false, 103, false);
                    }
                }

                break;
            case WHAT_ADD_COLLECTION:
                if (b != null) {
                    detailId = b.getString(BUNDLE_ID);
                    detailType = b.getInt(BUNDLE_TYPE);
                    detailAction = b.getInt(BUNDLE_TYPE_COLLECTION);
                    if (detailType == TYPE_LOG) {
                        request("http://app.service.example/bl/detail.do", REQUEST_LOG_DETAIL, false, 103, false);
                    }
                    if (detailType == TYPE_QUESTION) {
                        request("http://app.service.example/cy/getTopicDetail.do", REQUEST_QUESTION_DETAIL, false, 103, false);
                    }
                    if (detailType == TYPE_VIDEO) {
                        request("http://app.service.example/video/detail.do", REQUEST_VIDEO_DETAIL, false, 103, false);
                    }
                }
                break;
        }
    }

    /**
     * 通过反射清空 mChildFragmentManager
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Runs after super.onDetach and sets the private mChildFragmentManager field of the
            // support Fragment to null by reflection. If the field is missing or cannot be
            // written, the checked exception is rethrown unchecked and detaching fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps get a tip and reach none of the actions below.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {
            f.f(activity);
            switch (view.getId()) {
                case R.id.pub_tv_title:
                    scrollToTop();
                    break;
                // All three retry texts reload through requestData, which keeps the current page.
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_init_not:
                    requestData();
                    break;
                case R.id.pub_tv_find_not: {
                    // The find-not text leaves the screen instead of retrying.
                    activity.finish();
                }
                break;
            }
        }
    }

    // --------------------------------------------- netable ---------------------------------------------

    @Override
    public Map<String, String> onStart(int which) {
        // Builds the parameters for the request code that is starting, from shared fields: page
        // for list loads, deleteItemId for a delete and detailId for detail fetches. Those fields
        // must be set before request() is called, and an unknown code yields null.
        Map<String, String> map = null;
        switch (which) {
            case REQUEST_VIDEO_LIST:
                map = MgrNet.collection().videoCollectionParams(context, page);
                break;
            case REQUEST_LOG_LIST:
                map = MgrNet.collection().logCollectionParams(context, page);
                break;
            case REQUEST_QUESTION_LIST:
                map = MgrNet.collection().questionCollectionParams(context, page);
                break;
            case REQUEST_CANCEL_COLLECTION:
                //delete
                map = MgrNet.collection().deleteCollectionParams(context, deleteItemId);
                break;
            case REQUEST_VIDEO_DETAIL:
                map = MgrNet.video().videoDetailParams(context, detailId);
                break;
            case REQUEST_LOG_DETAIL:
                map = MgrNet.log().logDetailParams(context, detailId);
                break;
            case REQUEST_QUESTION_DETAIL:
                map = MgrNet.question().questionDetailParams(context, detailId);
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int i) {
        return null;
    }

    @Override
    public void onSuccess(int which, String response, boolean isLocal) {
        u_2.c(TAG, " ====> result:{" + response + "}/what:{" + which + "}");

        // The pending list count drops before the body is checked, so an empty or failed reply
        // still frees pull-to-refresh. Delete and detail replies leave the count unchanged.
        switch (which) {
            case REQUEST_VIDEO_LIST:
                if (requestCount > 0) {
                    requestCount--;
                }
                break;
            case REQUEST_LOG_LIST:
                if (requestCount > 0) {
                    requestCount--;
                }
                break;
            case REQUEST_QUESTION_LIST:
                if (requestCount > 0) {
                    requestCount--;
                }
                break;
        }

        // An empty body stops here without touching the list or the status views.
        if (Ex.String().isEmpty(response)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            Result netResult = Ex.T().fromJson(response, Result.class);
            // Status 0 is the only value treated as success. Any other status, or a body that
            // converts to null, takes the else branch.
            if ((netResult != null) && (netResult.status == 0)) {

                // Any successful reply, including delete and detail replies, hides the status
                // container.
                refreshLayout.setVisibility(View.GONE);

                switch (which) {
                    case REQUEST_VIDEO_LIST:
                        // netResult.data is serialized back to JSON with Gson and read again as
                        // NetUserCollectionVideo. The same round trip is used for every typed
                        // reply below.
                        NetUserCollectionVideo netUserVideoCollection = Ex.T().fromJson(new Gson().toJson(netResult.data), NetUserCollectionVideo.class);
                        if (netUserVideoCollection != null) {
                            // picIp from each page replaces picBaseUrl, but an adapter that
                            // already exists keeps the value it was built with.
                            picBaseUrl = netUserVideoCollection.picIp;
                            showVideoList(netUserVideoCollection.topicList);
                        }
                        break;
                    case REQUEST_LOG_LIST:
                        NetUserCollectionLog netUserLogCollection = Ex.T().fromJson(new Gson().toJson(netResult.data), NetUserCollectionLog.class);
                        if (netUserLogCollection != null) {
                            picBaseUrl = netUserLogCollection.picIp;
                            showLogList(netUserLogCollection.topicList);
                        }
                        break;
                    case REQUEST_QUESTION_LIST:
                        NetUserCollectionQuestion netUserQuestionCollection = Ex.T().fromJson(new Gson().toJson(netResult.data), NetUserCollectionQuestion.class);
                        if (netUserQuestionCollection != null) {
                            picBaseUrl = netUserQuestionCollection.picIp;
                            showQuestionList(netUserQuestionCollection.topicList);
                        }

                        break;
                    // The row is removed only after the server confirms. The removal uses
                    // clickedPosition on whichever adapter matches collectionType.
                    case REQUEST_CANCEL_COLLECTION:
                        ae.a(activity, R.string.content_tip_collection_cannel_success);
                        if (collectionType == TYPE_QUESTION) {
                            questionAdapter.removeAt(clickedPosition);
                        }
                        if (collectionType == TYPE_LOG) {
                            logAdapter.removeAt(clickedPosition);
                        }
                        if (collectionType == TYPE_VIDEO) {
                            videoAdapter.removeAt(clickedPosition);
                        }

                        break;

                    case REQUEST_VIDEO_DETAIL:
                        NetVideoDetail netVideoDetail = Ex.T().fromJson(new Gson().toJson(netResult.data), NetVideoDetail.class);
                        if (netVideoDetail != null) {
                            if (videoAdapter != null) {
                                if (netVideoDetail.video != null) {
                                    // TYPE_TOPIC appends the fetched video and TYPE_OTHER removes
                                    // it. If no video adapter exists yet, or the reply has no
                                    // video, nothing changes.
                                    if (detailAction == TYPE_TOPIC) {
                                        videoAdapter.addItem(netVideoDetail.video);
                                    }
                                    if (detailAction == TYPE_OTHER) {
                                        videoAdapter.removeItem(netVideoDetail.video);
                                    }
                                }
                            }
                        }
                        break;
                    case REQUEST_LOG_DETAIL:
                        NetLogDetail netLogDetail = Ex.T().fromJson(new Gson().toJson(netResult.data), NetLogDetail.class);
                        if (netLogDetail != null) {
                            if (logAdapter != null) {
                                if (netLogDetail.lecture != null) {
                                    // Same add-or-remove rule as for videos, applied to the
                                    // lecture entry of the reply.
                                    if (detailAction == TYPE_TOPIC) {
                                        logAdapter.addItem(netLogDetail.lecture);
                                    }
                                    if (detailAction == TYPE_OTHER) {
                                        logAdapter.removeItem(netLogDetail.lecture);
                                    }
                                }
                            }
                        }
                        break;
                    case REQUEST_QUESTION_DETAIL:
                        NetQuestionDetail netQuestionDetail = Ex.T().fromJson(new Gson().toJson(netResult.data), NetQuestionDetail.class);
                        if (netQuestionDetail != null) {
                            if (questionAdapter != null) {
                                if (netQuestionDetail.topic != null) {
                                    // Same add-or-remove rule, applied to the topic entry of the
                                    // question detail.
                                    if (detailAction == TYPE_TOPIC) {
                                        questionAdapter.addItem(netQuestionDetail.topic);
                                    }
                                    if (detailAction == TYPE_OTHER) {
                                        questionAdapter.removeItem(netQuestionDetail.topic);
                                    }
                                }
                            }
                        }

                        break;
                }

            } else {
                if (netResult == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + netResult.status + "}/message:{" + netResult.message + "}");
                    ae.a(activity, netResult.message);
                }
                // Only list requests swap in findNotLayout on a failure status. A failed delete or
                // detail fetch leaves the screen as it is.
                switch (which) {
                    case REQUEST_VIDEO_LIST:
                    case REQUEST_LOG_LIST:
                    case REQUEST_QUESTION_LIST:
                        showStatusLayout(findNotLayout);
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int i, InputStream inputStream, HashMap<String, String> hashMap, boolean b) {
    }

    @Override
    public void onError(int which, int error, String msg) {
        // Error 600 replaces the list with wifiNotLayout only when nothing has been shown yet.
        // Once rows are listed, the list stays.
        if ((!hasData) && (error == 600)) {
            showStatusLayout(wifiNotLayout);
        }
        u_2.c(TAG, "=e{" + error + "}/mesaage{" + msg + "}/what{" + which + "}");
        ae.a(activity, R.string.content_tip_net_error);
        // Reset to zero so pull-to-refresh works again after any failed request, including a
        // failed delete or detail fetch.
        requestCount = 0;
    }

    // -------------------------------------------------- core --------------------------------------------------


    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle b = intent.getExtras();
        // Add broadcasts without extras are dropped here. Remove broadcasts are posted even with
        // null extras, and handleMessage then ignores them.
        if (action.equals(ACTION_ADD_COLLECTION)) {  //添加收藏
            if (b != null) {
                // Posting to the handler moves the detail fetch into handleMessage instead of
                // running it inside the receiver callback.
                Message message = handler.obtainMessage();
                message.what = WHAT_ADD_COLLECTION;
                message.obj = b;
                handler.sendMessage(message);
            }
        }
        if (action.equals(ACTION_REMOVE_COLLECTION)) { //删除收藏
            Message message = handler.obtainMessage();
            message.what = WHAT_REMOVE_COLLECTION;
            message.obj = b;
            handler.sendMessage(message);
        }
    }



    /**
     * 装载具体的收藏列表
     */
    final void loadCollectionList() {

        // This is the only path that raises requestCount; the load-more listeners call request
        // directly. All three kinds use the same address and are told apart by request code, so
        // onStart picks the video, log or question parameters.
        requestCount++;
        if (collectionType == TYPE_VIDEO) {
            request("http://app.service.example/collection/getCollectionByUid.do", REQUEST_VIDEO_LIST, false, 103, false);
        }
        if (collectionType == TYPE_LOG) {
            request("http://app.service.example/collection/getCollectionByUid.do", REQUEST_LOG_LIST, false, 103, false);
        }
        if (collectionType == TYPE_QUESTION) {
            request("http://app.service.example/collection/getCollectionByUid.do", REQUEST_QUESTION_LIST, false, 103, false);
        }
    }

    /**
     * 视频收藏
     */
    private void setupVideoList() {

        // Last refresh time stored in preferences. A stored 0 is shown as the current time, in the
        // MM-dd HH:mm pattern.
        Long refreshTime = Ex.Perference(context)
                .getLong("config_pre_tag_user_collection_video_list_refresh_time");
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));

        //load more
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                // Load-more asks for the current page with isLoadingMore set, without raising
                // requestCount.
                isLoadingMore = true;
                request("http://app.service.example/collection/getCollectionByUid.do", REQUEST_VIDEO_LIST, false, 103, false);
            }
        });
        //load refresh
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // While a loadCollectionList request is pending, the pull only stops the indicator
                // and sends nothing.
                if (requestCount > 0) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // Refresh resets page to 1 and clears the adapter first, so the reply is
                    // appended to an empty list rather than after the old rows.
                    page = 1;
                    isLoadingMore = true;
                    if (videoAdapter != null) {
                        videoAdapter.clearItems();
                    }
                    // Load-more is registered again with the same request as the listener set up
                    // above.
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            isLoadingMore = true;
                            request("http://app.service.example/collection/getCollectionByUid.do", REQUEST_VIDEO_LIST, false, 103, false);
                        }
                    });
                    loadCollectionList();
                    // The indicator stops right after the request is sent, not when the reply
                    // arrives, and the current time is saved as the new refresh time.
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_user_collection_video_list_refresh_time",
                            System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * 讲课收藏
     */
    private void setupLogList() {

        // Same flow as setupVideoList, with its own preference key, logAdapter and
        // REQUEST_LOG_LIST.
        Long refreshTime = Ex.Perference(context)
                .getLong("config_pre_tag_user_collection_log_list_refresh_time");
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));

        //load more
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                request("http://app.service.example/collection/getCollectionByUid.do", REQUEST_LOG_LIST, false, 103, false);
            }
        });
        //load refresh
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Same pending-load check as the video list; a refresh during a load only stops
                // the indicator.
                if (requestCount > 0) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    page = 1;
                    isLoadingMore = true;
                    if (logAdapter != null) {
                        logAdapter.clearItems();
                    }
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            isLoadingMore = true;
                            request("http://app.service.example/collection/getCollectionByUid.do", REQUEST_LOG_LIST, false, 103, false);
                        }
                    });
                    loadCollectionList();
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_user_collection_log_list_refresh_time",
                            System.currentTimeMillis());
                }
            }
        });

    }

    /**
     * 问题收藏
     */

    private void setupQuestionList() {

        // Same flow as setupVideoList, with its own preference key, questionAdapter and
        // REQUEST_QUESTION_LIST.
        Long refreshTime = Ex.Perference(context)
                .getLong("config_pre_tag_user_collection_question_list_refresh_time");
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }
        listView.setRefreshTime(ClickFilter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));

        //load more
        listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                request("http://app.service.example/collection/getCollectionByUid.do", REQUEST_QUESTION_LIST, false, 103, false);
            }
        });
        //load refresh
        listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (requestCount > 0) {
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                } else {
                    // Resetting page and clearing questionAdapter makes the reply fill the list
                    // from its first row.
                    page = 1;
                    isLoadingMore = true;
                    if (questionAdapter != null) {
                        questionAdapter.clearItems();
                    }
                    listView.setPullLoadEnable(new IXListViewLoadMore() {
                        @Override
                        public void onLoadMore() {
                            isLoadingMore = true;
                            request("http://app.service.example/collection/getCollectionByUid.do", REQUEST_QUESTION_LIST, false, 103, false);
                        }
                    });
                    loadCollectionList();
                    listView.stopRefresh(ClickFilter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                    Ex.Perference(context).putLong("config_pre_tag_user_collection_question_list_refresh_time",
                            System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Handles one page of videos. On null the footer stops loading, and on an empty page it shows
     * no more; in both cases initNotLayout appears only if nothing was shown before. A non-empty
     * page sets hasData and is then shown.
     */
    private void showVideoList(List netVideos) {
        if (netVideos == null) {
            listView.stopLoadMore();
            if (!hasData) {
                showStatusLayout(initNotLayout);
            }
        } else {
            if (netVideos.size() == 0) {
                listView.noMoreForShow();
                if (!hasData) {
                    showStatusLayout(initNotLayout);
                }
            } else {
                hasData = true;
                // The first non-empty batch builds the adapter with the current picBaseUrl and
                // sets it on the list. Later batches append to that adapter.
                if (needNewAdapter || videoAdapter == null) {
                    videoAdapter = new CollectionVideoAdapter(activity, netVideos, picBaseUrl);
                    listView.setAdapter(videoAdapter);
                    needNewAdapter = false;
                } else {
                    // Footer state 3 switches the footer to its no-more form; any other state just
                    // ends the loading footer.
                    if (listView.getFootView().getState() == 3) {
                        listView.noMoreForShow();
                    } else {
                        listView.stopLoadMore();
                    }
                    videoAdapter.addAll(netVideos);
                    videoAdapter.notifyDataSetChanged();
                }
                // page advances only for loads marked isLoadingMore. requestData, refresh and
                // load-more all set it, so each non-empty page moves page on by one.
                if (isLoadingMore) {
                    page++;
                    isLoadingMore = false;
                }
            }
        }
    }

    /**
     * Same handling as showVideoList for lecture rows, using logAdapter and CollectionLogAdapter.
     */
    private void showLogList(List netVideos) {
        if (netVideos == null) {
            listView.stopLoadMore();
            if (!hasData) {
                showStatusLayout(initNotLayout);
            }

        } else {
            if (netVideos.size() == 0) {
                listView.noMoreForShow();
                if (!hasData) {
                    showStatusLayout(initNotLayout);
                }
            } else {
                hasData = true;
                // The first batch creates logAdapter; later pages append and refresh the list.
                if (needNewAdapter || logAdapter == null) {
                    logAdapter = new CollectionLogAdapter(activity, netVideos, picBaseUrl);
                    listView.setAdapter(logAdapter);
                    needNewAdapter = false;
                } else {
                    if (listView.getFootView().getState() == 3) {
                        listView.noMoreForShow();
                    } else {
                        listView.stopLoadMore();
                    }
                    logAdapter.addAll(netVideos);
                    logAdapter.notifyDataSetChanged();
                }
                if (isLoadingMore) {
                    page++;
                    isLoadingMore = false;
                }
            }
        }
    }

    /**
     * Same handling as showVideoList for question rows, using questionAdapter and
     * CollectionQuestionAdapter.
     */
    private void showQuestionList(List netVideos) {
        if (netVideos == null) {
            listView.stopLoadMore();
            if (!hasData) {
                showStatusLayout(initNotLayout);
            }
        } else {
            if (netVideos.size() == 0) {
                listView.noMoreForShow();
                if (!hasData) {
                    showStatusLayout(initNotLayout);
                }
            } else {
                hasData = true;
                // The first batch creates questionAdapter; later pages append and refresh the
                // list.
                if (needNewAdapter || questionAdapter == null) {
                    questionAdapter = new CollectionQuestionAdapter(activity, netVideos, picBaseUrl);
                    listView.setAdapter(questionAdapter);
                    needNewAdapter = false;
                } else {
                    if (listView.getFootView().getState() == 3) {
                        listView.noMoreForShow();
                    } else {
                        listView.stopLoadMore();
                    }
                    questionAdapter.addAll(netVideos);
                    questionAdapter.notifyDataSetChanged();
                }
                if (isLoadingMore) {
                    page++;
                    isLoadingMore = false;
                }
            }
        }
    }

    /**
     * 滑动到头部
     */
    public void scrollToTop() {
        u_2.c(TAG, " fullScroll = 0");
        // Does nothing when the view is missing or the list is empty; otherwise jumps to position
        // 0.
        if (listView != null) {
            if (listView.getCount() > 0) {
                listView.setSelection(0);
            }
        }
    }

    /**
     * Order matters: every status view is hidden first and the chosen one is shown last, so
     * exactly that one ends up visible inside the container. layout must be non-null and should be
     * one of the five status views.
     */
    private void showStatusLayout(RelativeLayout layout) {

        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

}
