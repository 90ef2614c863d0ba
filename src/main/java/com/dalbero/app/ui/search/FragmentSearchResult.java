/*
 * Shows paged keyword search results of one of three kinds (topics, lectures or videos) in a
 * pull-to-refresh list, and lets the user praise a topic from its row. The arguments pick the kind
 * and the keyword. unregisterReceivers installs the list listeners and sends the first request,
 * onStart supplies the parameters for each request code, and onSuccess parses the reply and hands
 * the list to showTopics, showLectures or showVideoOrders. Those methods share pageIndex,
 * needNextPage and hasResult to move through pages and to decide whether a state layout or the
 * list is shown. Otto event handlers keep counters in the loaded rows current.
 */
package com.dalbero.app.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.event.AttentionEvent;
import com.dalbero.app.event.TopicPraisedEvent;
import com.dalbero.app.event.TopicUpdateEvent;
import com.dalbero.app.event.VideoIdEvent;
import com.dalbero.app.adapter.LLogAdapter;
import com.dalbero.app.adapter.SRQuestionAdapter;
import com.dalbero.app.adapter.VVideoOrderAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetLogDetail;
import com.dalbero.app.net.entry.NetLogList;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetQuestionDetail;
import com.dalbero.app.net.entry.NetQuestionList;
import com.dalbero.app.net.entry.NetVideoOrderList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSearchResult extends KLBaseFragment implements
        View.OnClickListener, ExNetIble, ExReceiverIble {
    /**
     * Bundle keys that callers use for the search kind and the keyword; the static block builds
     * both by prefixing the class simple name.
     */
    public static final String BUNDLE_TAG_NAME_KEY;
    public static final String BUNDLE_TYPE_KEY;
    public static final String TAG = FragmentSearchResult.class.getSimpleName();
    /**
     * Request codes passed to requestData and handed back to onStart, onSuccess and onError, which
     * switch on them to build parameters and route the reply.
     */
    private static final int WHAT_SEARCH_TOPIC = 0;
    private static final int WHAT_SEARCH_PRAISE = 1;
    private static final int WHAT_SEARCH_TOPIC_DETAIL = 2;
    private static final int WHAT_SEARCH_LECTURE = 3;
    private static final int WHAT_SEARCH_VIDEO = 4;
    private static final int WHAT_LECTURE_DETAIL = 5;
    private static final int WHAT_LECTURE_DETAIL_ALT = 6;
    /**
     * Public codes with the same values, 0 to 3, as the first four private request codes above.
     */
    public static final int WHAT_TOPIC_LIST = 0;
    public static final int WHAT_PRAISE = 1;
    public static final int WHAT_TOPIC_DETAIL = 2;
    public static final int WHAT_LECTURE_LIST = 3;
    /**
     * One-based page number sent with each search request; it moves forward only after a non-empty
     * page is shown while needNextPage is set.
     */
    int pageIndex;
    @ViewInject(com.dalbero.app.R.id.pub_xlv_content)
    XListView listView;
    SRQuestionAdapter questionAdapter;
    @ViewInject(com.dalbero.app.R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    LLogAdapter logAdapter;
    private VVideoOrderAdapter videoOrderAdapter;
    @ViewInject(com.dalbero.app.R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(com.dalbero.app.R.id.pub_rl_load_not)
    private RelativeLayout loadFailLayout;
    @ViewInject(com.dalbero.app.R.id.pub_rl_wifi_not)
    private RelativeLayout wifiErrorLayout;
    @ViewInject(com.dalbero.app.R.id.pub_rl_find_not)
    private RelativeLayout emptyLayout;
    @ViewInject(com.dalbero.app.R.id.pub_rl_init_not)
    private RelativeLayout initLayout;
    @ViewInject(com.dalbero.app.R.id.pub_tv_load_not)
    private TextView loadFailText;
    @ViewInject(com.dalbero.app.R.id.pub_tv_wifi_not)
    private TextView wifiErrorText;
    @ViewInject(com.dalbero.app.R.id.pub_tv_find_not)
    private TextView emptyText;
    @ViewInject(com.dalbero.app.R.id.pub_tv_init_not)
    private TextView initText;
    @ViewInject(com.dalbero.app.R.id.pub_tv_init_title)
    private TextView initTitle;
    @ViewInject(com.dalbero.app.R.id.pub_prl_tip)
    private TextView tipText;
    /**
     * Becomes true once any non-empty page has been displayed; after that, errors and empty
     * replies leave the list in place instead of covering it with a state layout.
     */
    private boolean hasResult;
    /**
     * Checked by the pull-to-refresh listeners, which skip the reload while it is above one;
     * onError sets it back to zero.
     */
    int errorStreak;
    /**
     * Lets the next non-empty page advance pageIndex; initData and each load-more set it, and it
     * is cleared once the page number has moved on.
     */
    boolean needNextPage;
    /**
     * While false, a further page merges into the existing adapter; when true, the next page
     * builds a new adapter and sets it back to false.
     */
    private boolean adapterReset;
    private boolean unusedFlag;
    private int searchType;
    private String keyword;
    /**
     * Id and count view of the topic being praised, saved by onClick so that onStart can send the
     * id and onSuccess can raise the count.
     */
    private String praiseTopicId;
    private TextView praiseCountView;
    /**
     * Id sent with both lecture detail request codes.
     */
    private String lectureId;

    public FragmentSearchResult() {
        // Searches start at page one.
        this.pageIndex = 1;
    }

    static {
        // TAG is already assigned here, because its initializer comes earlier in the class and
        // static initializers run in textual order.
        BUNDLE_TYPE_KEY = TAG + "bundle_type";
        BUNDLE_TAG_NAME_KEY = TAG + "bundle_tag_name";
    }

    @Override
    protected int recordCreatePoint() {
        return com.dalbero.app.R.layout.public_xlistview_refresh;
    }

    @Override
    protected void recordResumePoint() {
        // Passes this fragment as both the network callback and the receiver callback.
        this.setIbles(this, this);
        final Bundle arguments = this.getArguments();
        // The fragment must be created with arguments, or getArguments() returns null and this
        // throws. A missing type defaults to TAB_QUESTION, the topic search. The keyword may be
        // null.
        this.searchType = arguments.getInt(FragmentSearchResult.BUNDLE_TYPE_KEY, SearchResultActivity.TAB_QUESTION);
        this.keyword = arguments.getString(FragmentSearchResult.BUNDLE_TAG_NAME_KEY);
    }

    @Override
    protected void bindViews(final View view) {
        // Title of the initial state layout, which the show methods display when a search produced
        // nothing.
        this.initTitle.setText(com.dalbero.app.R.string.content_tip_not_search_result);
        // These texts route taps back through onClick; three of them re-run the search and the
        // empty text closes the activity.
        this.emptyText.setOnClickListener(this);
        this.wifiErrorText.setOnClickListener(this);
        this.initText.setOnClickListener(this);
        this.loadFailText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Set before the first request so the first page shown advances pageIndex, for example
        // from 1 to 2, ready for load-more.
        this.needNextPage = true;
        // Starts the search for searchType. Retry taps in onClick also come back here through
        // initData and request the current pageIndex again.
        unregisterReceivers();
    }

    @Override
    protected String[] getReceiverActions() {
        // No broadcast actions are listened for, so onReceiver stays empty.
        return new String[0];
    }

    @Override
    protected void handleCustomMessage(final int n, final Message message) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager through reflection
        try {
            // The field name must match the support library Fragment's private member; if the
            // field is missing, getDeclaredField throws and the exception is rethrown unchecked,
            // which fails the detach.
            final Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
            declaredField.setAccessible(true);
            // Leaves the fragment with no child fragment manager, so a new one is created if the
            // fragment is attached again.
            declaredField.set(this, null);
        } catch (NoSuchFieldException ex) {
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex2) {
            throw new RuntimeException(ex2);
        }
    }

    @Override
    public void onClick(final View view) {
        // A tap that comes too soon after the previous one only shows a toast and does nothing
        // else.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(this.activity, com.dalbero.app.R.string.content_tip_is_fast);
            return;
        }
        // The keyboard is hidden first for every accepted tap.
        ActivityUtils.hideSoftInput(this.activity);
        switch (view.getId()) {
            case com.dalbero.app.R.id.pub_tv_title:
                // Scrolls the list back to its first row.
                registerReceivers();
                break;

            case com.dalbero.app.R.id.iasrql_tv_zan_sum:
                // The praise count view carries its NetQuestion as a tag; a view without one is
                // ignored.
                final NetQuestion netQuestion = (NetQuestion) view.getTag();
                if (netQuestion != null) {
                    this.praiseTopicId = netQuestion.id;
                    // The saved view is the one onSuccess updates when the praise reply arrives.
                    this.praiseCountView = (TextView) view;
                    requestData("http://api.beautyshare.example/cy/praiseTopic.do", WHAT_SEARCH_PRAISE, false, CODE_GET, false);
                    break;
                }
                break;

            case com.dalbero.app.R.id.pub_tv_load_not:
            case com.dalbero.app.R.id.pub_tv_wifi_not:
            case com.dalbero.app.R.id.pub_tv_init_not:
                // Re-runs the search from the error and initial states without resetting
                // pageIndex.
                this.initData();
                break;

            case com.dalbero.app.R.id.pub_tv_find_not:
                this.activity.finish();
                break;
        }
    }

    @Override
    public Map<String, String> onStart(final int n) {
        switch (n) {
            default: {
                return null;
            }

            case WHAT_SEARCH_TOPIC: {
                // Searches send the keyword with pageIndex, so a load-more after two pages have
                // been shown asks for page 3.
                return MgrNet.getQuestionNet().buildKeywordPageParams(this.context2, this.keyword, this.pageIndex);
            }

            case WHAT_SEARCH_PRAISE: {
                // Praise sends the saved topic id, and the topic detail code sends the same field.
                return MgrNet.getQuestionNet().buildTopicTypeOneParams(this.context2, this.praiseTopicId);
            }

            case WHAT_SEARCH_TOPIC_DETAIL: {
                return MgrNet.getQuestionNet().buildIdParams(this.context2, this.praiseTopicId);
            }

            case WHAT_SEARCH_LECTURE: {
                return MgrNet.getLogNet().buildKeywordSearchParams(this.context2, this.keyword, this.pageIndex);
            }

            case WHAT_SEARCH_VIDEO: {
                return MgrNet.getVideoNet().buildKeywordPageParams(this.context2, this.keyword, this.pageIndex);
            }

            case WHAT_LECTURE_DETAIL:
            case WHAT_LECTURE_DETAIL_ALT: {
                return MgrNet.getKLAppNet().buildIdParams(this.context2, this.lectureId);
            }
        }
    }

    @Override
    public Map<String, Object> onStartNetParam(int paramInt) {
        // No map-typed parameters are used; onStart supplies all request parameters.
        return null;
    }
    @Override
    public void onSuccess(final int n, final String s, final boolean b) {
        LogUtils.log(FragmentSearchResult.TAG, " ====> result:{" + s + "}/what:{" + n + "}");
        switch (n) {
            case WHAT_SEARCH_TOPIC: {
                if (++this.errorStreak == 1) {
                    this.errorStreak = 0;
                }
                break;
            }

            case WHAT_SEARCH_LECTURE: {
                if (++this.errorStreak == 1) {
                    this.errorStreak = 0;
                }
                break;
            }

            case WHAT_SEARCH_VIDEO: {
                if (++this.errorStreak == 1) {
                    this.errorStreak = 0;
                    break;
                }
            }
        }
        // Returns before touching any layout or the list footer.
        if (Ex.String().isEmpty(s)) {
            ToastUtils.show(this.activity, com.dalbero.app.R.string.content_tip_request_result_empty);
            return;
        }
        // Status 0 is the only success value; anything else, or a body that does not parse, ends
        // in this branch.
        final Result result = Ex.T().getString2Cls(s, Result.class);
        if (result == null || result.status != 0) {
            if (result == null) {
                LogUtils.log(FragmentSearchResult.TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(FragmentSearchResult.TAG, " ====> 操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
                ToastUtils.show(this.activity, result.message);
            }
            // A failed praise or detail request only logs and shows a toast; the list stays as it
            // is.
            switch (n) {
                case WHAT_SEARCH_TOPIC:
                case WHAT_SEARCH_LECTURE:
                case WHAT_SEARCH_VIDEO: {
                    this.showStateLayout(this.emptyLayout);
                    break;
                }
            }
            return;
        }
        // Hides the container of the state layouts before the list is filled; the show methods
        // make it visible again for an empty first page.
        this.refreshLayout.setVisibility(View.GONE);
        switch (n) {
            case WHAT_SEARCH_TOPIC: {
                // result.data is written back to JSON with Gson and parsed again into the class
                // for this request code.
                final NetQuestionList netQuestionList = Ex.T().getString2Cls(new Gson().toJson(result.data), NetQuestionList.class);
                if (netQuestionList != null) {
                    this.showTopics(netQuestionList.topicList, netQuestionList.picIp);
                }
                break;
            }

            case WHAT_SEARCH_PRAISE: {
                ToastUtils.show(this.activity, com.dalbero.app.R.string.content_tip_zan_success);
                // The count text must be a plain decimal integer or Integer.valueOf throws. For
                // example "7" becomes "8", and the praise field of the tagged question rises by
                // one to match.
                this.praiseCountView.setText("" + (Integer.valueOf(this.praiseCountView.getText().toString()) + 1));
                ((NetQuestion) this.praiseCountView.getTag()).praise++;
                break;
            }

            case WHAT_SEARCH_TOPIC_DETAIL: {
                final NetQuestionDetail netQuestionDetail = Ex.T().getString2Cls(new Gson().toJson(result.data), NetQuestionDetail.class);
                if (netQuestionDetail != null) {
                    // A single topic detail is wrapped in a one-item list and shown with
                    // needNextPage cleared, so it does not move pageIndex.
                    final List list = new ArrayList<>();
                    list.add(netQuestionDetail.topic);
                    this.needNextPage = false;
                    this.showTopics(list, netQuestionDetail.picIp);
                    break;
                }
                break;
            }

            case WHAT_SEARCH_LECTURE: {
                final NetLogList netLogList = Ex.T().getString2Cls(new Gson().toJson(result.data), NetLogList.class);
                if (netLogList != null) {
                    this.showLectures(netLogList.lectureList, netLogList.picIp);
                    break;
                }
                break;
            }

            case WHAT_SEARCH_VIDEO: {
                final NetVideoOrderList netVideoOrderList = Ex.T().getString2Cls(new Gson().toJson(result.data), NetVideoOrderList.class);
                if (netVideoOrderList != null) {
                    this.showVideoOrders(netVideoOrderList.videos, netVideoOrderList.picIp);
                    break;
                }
                break;
            }

            case WHAT_LECTURE_DETAIL: {
                final NetLogDetail netLogDetail = Ex.T().getString2Cls(new Gson().toJson(result.data), NetLogDetail.class);
                // Updates the matching row in place, and only when lecture results are already
                // shown.
                if (netLogDetail != null && this.logAdapter != null) {
                    this.logAdapter.updateItem(netLogDetail.lecture);
                    this.logAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onSuccess(int paramInt, InputStream paramInputStream, HashMap<String, String> paramHashMap, boolean paramBoolean) {
    }

    @Override
    public void onError(final int n, final int n2, final String s) {
        if (!this.hasResult) {
            if (n2 == 600) {
                this.showStateLayout(this.wifiErrorLayout);
            } else {
                this.showStateLayout(this.loadFailLayout);
            }
        }
        if (this.listView != null) {
            // Stops the load-more spinner so the footer can be pulled again.
            this.listView.stopLoadMore();
        }
        LogUtils.log(FragmentSearchResult.TAG, "=e{" + n2 + "}/mesaage{" + s + "}/what{" + n + "}");
        ToastUtils.show(this.activity, com.dalbero.app.R.string.content_tip_net_error);
        // Clearing the streak lets the next pull-to-refresh reload instead of stopping at once.
        this.errorStreak = 0;
    }

    @Override
    public void onReceiver(final Intent intent) {
    }

    /**
     * Starts the search chosen by searchType, the SearchResultActivity tab: TAB_QUESTION for
     * topics, TAB_LOG for lectures, TAB_VIDEO for videos. Any other value sends no request and sets
     * up no list.
     */
    final void unregisterReceivers() {
        // Each branch installs the pull listeners for its kind and then requests the page at
        // pageIndex.
        if (this.searchType == SearchResultActivity.TAB_QUESTION) {
            this.setupTopicList();
            requestData("http://api.beautyshare.example/new/search/searchTopicByKeyWord.do", WHAT_SEARCH_TOPIC, false, CODE_GET, false);
        }
        if (this.searchType == SearchResultActivity.TAB_LOG) {
            this.setupLectureList();
            requestData("http://api.beautyshare.example/search/searchLectureByKeyWord.do", WHAT_SEARCH_LECTURE, false, CODE_GET, false);
        }
        if (this.searchType == SearchResultActivity.TAB_VIDEO) {
            this.setupVideoList();
            requestData("http://api.beautyshare.example/new/search/searchVideoByKeyWord.do", WHAT_SEARCH_VIDEO, false, CODE_GET, false);
        }
    }

    private void setupVideoList() {
        // Shows the time of this setup in the list header as month-day hour:minute.
        this.listView.setRefreshTime(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd hh:mm"));
        // Load-more sets needNextPage, so the page that comes back advances pageIndex.
        this.listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                FragmentSearchResult.this.needNextPage = true;
                FragmentSearchResult.this.requestData("http://api.beautyshare.example/new/search/searchVideoByKeyWord.do", WHAT_SEARCH_VIDEO, false, CODE_GET, false);
            }
        });
        // Follows the same steps as the lecture refresh listener, but the reload goes to the video
        // search with WHAT_SEARCH_VIDEO.
        this.listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (FragmentSearchResult.this.errorStreak > 1) {
                    FragmentSearchResult.this.listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    return;
                }
                FragmentSearchResult.this.pageIndex = 1;
                FragmentSearchResult.this.needNextPage = true;
                if (FragmentSearchResult.this.logAdapter != null) {
                    FragmentSearchResult.this.logAdapter.clear();
                }
                FragmentSearchResult.this.listView.setPullLoadEnable(new IXListViewLoadMore() {
                    @Override
                    public void onLoadMore() {
                        FragmentSearchResult.this.needNextPage = true;
                        FragmentSearchResult.this.requestData("http://api.beautyshare.example/new/search/searchVideoByKeyWord.do", WHAT_SEARCH_VIDEO, false, CODE_GET, false);
                    }
                });
                FragmentSearchResult.this.unregisterReceivers();
                FragmentSearchResult.this.listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd hh:mm"));
            }
        });
    }

    /**
     * Installs the load-more and pull-to-refresh listeners for the lecture list; the caller sends
     * the search itself.
     */
    private void setupLectureList() {
        this.listView.setRefreshTime(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd hh:mm"));
        this.listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                FragmentSearchResult.this.needNextPage = true;
                FragmentSearchResult.this.requestData("http://api.beautyshare.example/search/searchLectureByKeyWord.do", WHAT_SEARCH_LECTURE, false, CODE_GET, false);
            }
        });
        this.listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // While errorStreak is above one, a refresh only closes its header and sends
                // nothing.
                if (FragmentSearchResult.this.errorStreak > 1) {
                    FragmentSearchResult.this.listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    return;
                }
                // A refresh restarts at page one. With pageIndex 1 and needNextPage set, the reply
                // is shown and pageIndex becomes 2.
                FragmentSearchResult.this.pageIndex = 1;
                FragmentSearchResult.this.needNextPage = true;
                // The adapter is emptied but kept, so the first page after a refresh merges into
                // it instead of creating a new one.
                if (FragmentSearchResult.this.logAdapter != null) {
                    FragmentSearchResult.this.logAdapter.clear();
                }
                FragmentSearchResult.this.listView.setPullLoadEnable(new IXListViewLoadMore() {
                    @Override
                    public void onLoadMore() {
                        FragmentSearchResult.this.needNextPage = true;
                        FragmentSearchResult.this.requestData("http://api.beautyshare.example/search/searchLectureByKeyWord.do", WHAT_SEARCH_LECTURE, false, CODE_GET, false);
                    }
                });
                // Runs the search again, which also installs these listeners anew through
                // setupLectureList.
                FragmentSearchResult.this.unregisterReceivers();
                // The header is closed right after the request is sent, not when its reply
                // arrives.
                FragmentSearchResult.this.listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd hh:mm"));
            }
        });
    }

    /**
     * Topic version of the list setup; its refresh clears questionAdapter and searches topics with
     * WHAT_SEARCH_TOPIC.
     */
    private void setupTopicList() {
        this.listView.setRefreshTime(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd hh:mm"));
        this.listView.setPullLoadEnable(new IXListViewLoadMore() {
            @Override
            public void onLoadMore() {
                FragmentSearchResult.this.needNextPage = true;
                FragmentSearchResult.this.requestData("http://api.beautyshare.example/new/search/searchTopicByKeyWord.do", WHAT_SEARCH_TOPIC, false, CODE_GET, false);
            }
        });
        this.listView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                if (FragmentSearchResult.this.errorStreak > 1) {
                    FragmentSearchResult.this.listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    return;
                }
                FragmentSearchResult.this.pageIndex = 1;
                FragmentSearchResult.this.needNextPage = true;
                if (FragmentSearchResult.this.questionAdapter != null) {
                    FragmentSearchResult.this.questionAdapter.clear();
                }
                FragmentSearchResult.this.listView.setPullLoadEnable(new IXListViewLoadMore() {
                    @Override
                    public void onLoadMore() {
                        FragmentSearchResult.this.needNextPage = true;
                        FragmentSearchResult.this.requestData("http://api.beautyshare.example/new/search/searchTopicByKeyWord.do", WHAT_SEARCH_TOPIC, false, CODE_GET, false);
                    }
                });
                FragmentSearchResult.this.unregisterReceivers();
                FragmentSearchResult.this.listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd hh:mm"));
            }
        });
    }

    private void clearState() {
    }

    /**
     * Shows one page of video results; the lecture and topic versions follow the same steps with
     * their own adapters.
     */
    private void showVideoOrders(final List list, final String s) {
        // A null list means the reply held no list: the footer stops and, if nothing has been
        // shown yet, the initial layout appears.
        if (list == null) {
            this.listView.stopLoadMore();
            if (!this.hasResult) {
                this.showStateLayout(this.initLayout);
            }
            return;
        }
        if (list.size() == 0) {
            // An empty first page shows the no-result tip; on any page, the footer switches to
            // no-more so load-more stops asking.
            if (this.pageIndex == 1) {
                this.refreshLayout.setVisibility(View.VISIBLE);
                this.tipText.setText(com.dalbero.app.R.string.content_tip_search_result_empty);
            }
            if (!this.hasResult) {
                this.showStateLayout(this.initLayout);
            }
            this.listView.noMoreForShow();
            return;
        }
        this.hasResult = true;
        // With an existing adapter the page is appended; otherwise a new adapter built with the
        // list and the picIp string s becomes the list's adapter.
        if (this.videoOrderAdapter != null && !this.adapterReset) {
            // When the footer reports STATE_NOMORE it is switched to no-more; otherwise load-more
            // simply stops spinning.
            if (this.listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                this.listView.noMoreForShow();
            } else {
                this.listView.stopLoadMore();
            }
            this.videoOrderAdapter.mergeVideos(list);
            this.videoOrderAdapter.notifyDataSetChanged();
        } else {
            this.videoOrderAdapter = new VVideoOrderAdapter(this.activity, list, s, 0);
            this.listView.setAdapter(this.videoOrderAdapter);
            this.adapterReset = false;
        }
        // Advances pageIndex once per requested page, for example from 2 to 3 after a load-more
        // brings rows.
        if (this.needNextPage) {
            ++this.pageIndex;
            this.needNextPage = false;
        }
    }

    /**
     * Lecture page handling, the same as showVideoOrders but merging through LLogAdapter.
     */
    private void showLectures(final List list, final String s) {
        if (list == null) {
            this.listView.stopLoadMore();
            if (!this.hasResult) {
                this.showStateLayout(this.initLayout);
            }
            return;
        }
        if (list.size() == 0) {
            if (this.pageIndex == 1) {
                this.refreshLayout.setVisibility(View.VISIBLE);
                this.tipText.setText(com.dalbero.app.R.string.content_tip_search_result_empty);
            }
            if (!this.hasResult) {
                this.showStateLayout(this.initLayout);
            }
            this.listView.noMoreForShow();
            return;
        }
        this.hasResult = true;
        if (this.logAdapter != null && !this.adapterReset) {
            if (this.listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                this.listView.noMoreForShow();
            } else {
                this.listView.stopLoadMore();
            }
            this.logAdapter.mergeList(list);
            this.logAdapter.notifyDataSetChanged();
        } else {
            this.logAdapter = new LLogAdapter(this.activity, list, s, 0);
            this.listView.setAdapter(this.logAdapter);
            this.adapterReset = false;
        }
        if (this.needNextPage) {
            ++this.pageIndex;
            this.needNextPage = false;
        }
    }

    /**
     * Topic page handling; a new SRQuestionAdapter also receives this fragment as its click
     * listener.
     */
    private void showTopics(final List list, final String s) {
        if (list == null) {
            this.listView.stopLoadMore();
            if (!this.hasResult) {
                this.showStateLayout(this.initLayout);
            }
            return;
        }
        if (list.size() == 0) {
            if (this.pageIndex == 1) {
                this.refreshLayout.setVisibility(View.VISIBLE);
                this.tipText.setText(com.dalbero.app.R.string.content_tip_search_result_empty);
            }
            if (!this.hasResult) {
                this.showStateLayout(this.initLayout);
            }
            this.listView.noMoreForShow();
            return;
        }
        this.hasResult = true;
        if (this.questionAdapter != null && !this.adapterReset) {
            if (this.listView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                this.listView.noMoreForShow();
            } else {
                this.listView.stopLoadMore();
            }
            this.questionAdapter.mergeQuestions(list);
            this.questionAdapter.notifyDataSetChanged();
        } else {
            this.questionAdapter = new SRQuestionAdapter(this.activity, list, s);
            // Connects row taps, including those on the praise count, to onClick.
            this.questionAdapter.setClickListener(this);
            this.listView.setAdapter(this.questionAdapter);
            this.adapterReset = false;
        }
        if (this.needNextPage) {
            ++this.pageIndex;
            this.needNextPage = false;
        }
    }



    private void showPlaceholder(final List list, final String s) {
    }

    /**
     * Scrolls to the first row when the list exists and has rows; otherwise it does nothing.
     */
    public void registerReceivers() {
        LogUtils.log(FragmentSearchResult.TAG, " fullScroll = 0");
        if (this.listView != null && this.listView.getCount() > 0) {
            this.listView.setSelection(0);
        }
    }

    /**
     * Makes the container visible, hides all five state layouts, then shows the given one, so it
     * is the only state layout left visible.
     */
    private void showStateLayout(final RelativeLayout relativeLayout) {
        this.refreshLayout.setVisibility(View.VISIBLE);
        this.emptyLayout.setVisibility(View.GONE);
        this.initLayout.setVisibility(View.GONE);
        this.wifiErrorLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.GONE);
        this.loadFailLayout.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.VISIBLE);
    }




    /**
     * Each bus handler finds a row by id in the matching adapter and raises one counter; an event
     * with an empty id, or one that arrives before that adapter exists, is ignored.
     */
    @Subscribe
    public void onLogEvent(final AttentionEvent attentionEvent) {
        if (!Ex.String().isEmpty(attentionEvent.id) && this.logAdapter != null) {
            // Lecture rows get their read count raised.
            this.logAdapter.incrementReadNum(attentionEvent.id);
        }
    }

    @Subscribe
    public void onVideoOrderEvent(final VideoIdEvent videoIdEvent) {
        if (!Ex.String().isEmpty(videoIdEvent.id) && this.videoOrderAdapter != null) {
            // Video rows get their watch count raised.
            this.videoOrderAdapter.incrementWatchNum(videoIdEvent.id);
        }
    }

    @Subscribe
    public void onTopicEvent(final TopicPraisedEvent topicPraisedEvent) {
        if (!Ex.String().isEmpty(topicPraisedEvent.id) && this.questionAdapter != null) {
            // A praise made elsewhere raises the topic's praise count here.
            this.questionAdapter.increasePraise(topicPraisedEvent.id);
        }
    }

    @Subscribe
    public void onTopicPraiseEvent(final TopicUpdateEvent topicEvent) {
        if (!Ex.String().isEmpty(topicEvent.id) && this.questionAdapter != null) {
            // Topic update events raise the topic's comment count.
            this.questionAdapter.increaseCommentCount(topicEvent.id);
        }
    }

    @Override
    protected String getPageName() {
        // The page is named by the class simple name.
        return TAG;
    }


}
