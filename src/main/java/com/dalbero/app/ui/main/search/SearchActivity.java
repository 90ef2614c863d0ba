/*
 * Runs the search entry screen. On load it requests a set of hot tags. A non-empty reply fills the
 * top list and starts a second request for the full tag list, which replaces every row of the
 * local TBTag table. While the user types, the input is matched against that table and matches
 * appear as suggestions; tapping one copies its name into the input. Submitting non-empty text
 * opens SearchResultActivity with the text and the tab type from the launching intent. Network
 * replies come back through onStart, onSuccess and onError, told apart by WHAT_TAGS and
 * WHAT_ALL_TAGS, and failures show one of the shared state panels.
 */
package com.dalbero.app.ui.main.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.adapter.SearchTagAdapter;
import com.dalbero.app.adapter.SearchTagTopAdapter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.entry.KLSearchTagHot;
import com.dalbero.app.entry.TBTag;
import com.dalbero.app.listener.KLTextWatcher;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.NetTagName;
import com.dalbero.app.net.entry.NetTagSearch;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

/**
 * 搜索
 */
public class SearchActivity extends KLBaseSwipeBackActivity implements OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Extra key for the result tab type. When the extra is absent, resultTabType keeps its field
     * default 0, which equals SearchResultActivity.TAB_VIDEO.
     */
    public static final String EXTRA_RESULT_TAB_TYPE = TAG + "bundle_result_tab_type";
    /**
     * Request codes that tell the hot-tag request apart from the full-tag download in onStart and
     * onSuccess.
     */
    private static final int WHAT_TAGS = 0;
    private static final int WHAT_ALL_TAGS = 1;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    // 1.search

    @ViewInject(R.id.asea_et_content)
    EditText searchInput;
    /**
     * Handed to KLTextWatcher, and routed to onClick, where a tap empties the input.
     */
    @ViewInject(R.id.asea_iv_clear)
    private ImageView clearButton;

    /**
     * Hot-tag list, filled by showTopTags with a single group.
     */
    @ViewInject(R.id.asea_xlv_tags)
    private XListView topTagList;

    /**
     * Local suggestion list. It is hidden when the input is empty, when the input exactly matches
     * a lone result, or when a query is submitted.
     */
    @ViewInject(R.id.asea_xlv_search_tag)
    XListView searchTagList;

    /**
     * Built once, on the first non-empty hot-tag reply, and reused after that.
     */
    private SearchTagTopAdapter topTagAdapter;
    /**
     * Replaced on each suggestion refresh. Item clicks read from it, so it must be the adapter
     * currently set on searchTagList.
     */
    SearchTagAdapter searchTagAdapter;
    /**
     * Tab type forwarded to the result screen and to the hot-tag adapter when that adapter is
     * created.
     */
    int resultTabType;

    // 2.data

    private boolean hasTags;

    // 3.refresh

    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshView;

    /**
     * State panels inside refreshView. showStateView hides all five and then shows the chosen one.
     */
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingView;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotView;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotView;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotView;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotView;

    /**
     * Labels on the state panels. onClick maps the load, wifi and init labels to loadData and the
     * find label to finish.
     */
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;

    // --------------------------------------------------- 系统 重写 ---------------------------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Reads the tab type from the launching intent and passes this activity in both the ExNetIble
     * and the ExReceiverIble role, since it implements both.
     */
    @Override
    protected void initData() {
        registerListeners(this, this);

        Intent intent = getIntent();
        // The field is only overwritten when the extra exists, so an intent without it keeps 0.
        if (intent != null && intent.hasExtra(EXTRA_RESULT_TAB_TYPE)) {
            resultTabType = intent.getIntExtra(EXTRA_RESULT_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_search), true);
        titleBar.setRightText("", false, null);

        // The title id matches no case in onClick, so a tap only runs the fast-click check and the
        // shared preamble before the default return.
        titleBar.getTitle().setOnClickListener(this);

        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);

        // 监听输入完成：键 = 进入 结果页
        searchInput.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                u_2.c(TAG, " exInitView setOnEditorActionListener = 0 actionId = " + actionId);
                // Soft keyboard actions arrive with a null event. For hardware keys only the
                // ACTION_DOWN pass is handled, so the up event of the same Enter press falls
                // through and returns false.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        String input = searchInput.getText().toString();
                        // Empty input calls ae.a with a resource string and does not navigate, yet
                        // the action is still consumed below.
                        if (Ex.String().isEmpty(input)) {
                            ae.a(activity, R.string.content_tip_not_empty_search_key);
                        } else {
                            u_2.c(TAG, " exInitView setOnEditorActionListener = 1");
                            // Suggestions are hidden before leaving the screen. Clearing the input
                            // afterwards also fires the text watcher's empty branch.
                            searchTagList.setVisibility(View.GONE);
                            Bundle bundle = new Bundle();
                            bundle.putString(SearchResultActivity.EXTRA_TAG_NAME, input);
                            bundle.putInt(SearchResultActivity.EXTRA_TAB_TYPE, resultTabType);
                            Ex.Activity(activity).startActivity(SearchResultActivity.class, bundle);
                            searchInput.setText("");
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        // 监听输入变化：检索
        searchInput.addTextChangedListener(new KLTextWatcher(clearButton) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (Ex.String().isEmpty(s.toString())) {
                    searchTagList.setVisibility(View.GONE);
                } else {
                    // Each column is matched with a %text% LIKE pattern; typing "ab" finds rows
                    // whose tagName, tagPinYin or tagInitial contains "ab". The text is passed as
                    // bound arguments, so % and _ typed by the user still act as wildcards.
                    List<TBTag> list = DataSupport.where("tagName like ? or " + "tagPinYin like ? or "
                            + "tagInitial like ?", "%" + s.toString() + "%", "%" + s.toString() + "%", "%" + s
                            .toString() + "%").find(TBTag.class);
                    // A lone result whose name equals the input is the state right after an item
                    // click copies a tag name into the field, so the list is hidden rather than
                    // showing that one entry.
                    if (list != null && list.size() == 1 && list.get(0).getTagName().equals(s.toString())) {
                        searchTagList.setVisibility(View.GONE);
                    } else {
                        // For an empty result showSearchTags returns early, leaving the list's
                        // visibility as it was.
                        showSearchTags(list);
                    }
                }
            }
        });
        // 搜索列表
        searchTagList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is position minus one; for example, position 1 reads item 0.
                TBTag tag = (TBTag) searchTagAdapter.getItem(position - 1);
                // Setting the text reruns the watcher, whose exact-match check then hides the
                // list.
                searchInput.setText(tag.getTagName());
            }
        });

        clearButton.setOnClickListener(this);

        searchInput.setFocusable(true);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchInput,
                InputMethodManager.SHOW_FORCED);
    }

    /**
     * Also called by the retry labels, so every retry repeats the hot-tag request.
     */
    @Override
    protected void loadData() {
        loadTags();
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {
    }

    /**
     * Follows the same rule as initData. Only the tab type changes; an existing topTagAdapter
     * keeps the type it was built with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra(EXTRA_RESULT_TAB_TYPE)) {
            resultTabType = intent.getIntExtra(EXTRA_RESULT_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
        }
    }

    /**
     * Strips the IME options and input type, drops focus, then hides the keyboard using the
     * input's window token.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchInput.setImeOptions(0);
        searchInput.setInputType(0);
        searchInput.clearFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput
                .getWindowToken(), 0);
    }

    /**
     * Requests the soft keyboard 300 ms after each resume, through a one-shot Timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchInput.setFocusable(true);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchInput,
                        InputMethodManager.SHOW_FORCED);
                // Cancelling after the single run lets the timer's background thread end.
                timer.cancel();
            }
        }, 300);
    }

    // --------------------------------------------------- OnClick ---------------------------------------------------

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the previous one are rejected before any branch runs.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }
        f.f(activity);
        switch (v.getId()) {
            case R.id.asea_iv_clear:
                searchInput.setText("");
                return;
            // All three error labels retry by reloading the hot tags.
            case R.id.pub_tv_load_not: // =load
            case R.id.pub_tv_wifi_not: // =load
            case R.id.pub_tv_init_not: // =load
                loadData();
                return;
            // The not-found label closes the screen.
            case R.id.pub_tv_find_not: // =back
                activity.finish();
                return;
            default:
                return;
        }

    }

    // --------------------------------------------------- Net_s ---------------------------------------------------

    @Override
    public Map<String, String> onStart(int what) {
        // Supplies the request parameters for each code. Any other code gets null.
        switch (what) {
            // WHAT_TAGS and WHAT_ALL_TAGS supply request parameters here.
            case WHAT_TAGS:
                return MgrNet.getInstance().getTagParams(context, 0, 1, 10);
            case WHAT_ALL_TAGS:
                return MgrNet.getInstance().getAllTagParams(context);
        }
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * First parses the shared Result envelope. On success net.data is turned back into JSON with
     * Gson and parsed again into the type that belongs to this request code.
     */
    @Override
    public void onSuccess(int what, String result, boolean isOnCacheData) {

        u_2.c(TAG, " ====> result:{" + result + "}/" + "what:{" + what + "}");

        // An empty body returns early and leaves the state panels unchanged.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        } else {
            Result net = Ex.T().fromJson(result, Result.class);

            // Status 0 is the only success value, and success hides the whole refresh panel.
            if (net != null && net.status == 0) {
                refreshView.setVisibility(View.GONE);
                switch (what) {
                    case WHAT_TAGS:
                        NetTagName netTag = Ex.T().fromJson(new Gson().toJson(net.data), NetTagName.class);
                        if (netTag != null) {
                            showTopTags(netTag.tagList);
                        }
                        break;
                    case WHAT_ALL_TAGS:
                        NetTagSearch netTagAll = Ex.T().fromJson(new Gson().toJson(net.data), NetTagSearch.class);
                        if (netTagAll != null) {
                            saveTags(netTagAll.tagList);
                        }
                        break;
                }

            } else {
                // Only a failed hot-tag request changes the state panel, so a failed full download
                // leaves the shown tags in place. A message from the server is passed to ae.a.
                if (net == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ae.a(activity, net.message);
                }

                switch (what) {
                    case WHAT_TAGS:
                        showStateView(findNotView);
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isOnCacheData) {
    }

    /**
     * State panels change only while no hot tags have been shown, so once hasTags is true an error
     * does not cover the list. Error number 600 selects the wifi panel; any other number selects
     * the load panel.
     */
    @Override
    public void onError(int what, int errNo, String errMessage) {
        if (!hasTags) {
            if (errNo == 600) {
                showStateView(wifiNotView);// 网络
            } else {
                showStateView(loadNotView);// 网络
            }
        }
        u_2.c(TAG, "=e{" + errNo + "}/" + "mesaage{" + errMessage + "}/" + "what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    // --------------------------------------------------- load & save ---------------------------------------------------

    private void loadTags() {
        // The second argument, 0, is the value of WHAT_TAGS.
        request("http://api.example/tag/get.do", 0, false, 103, false);
    }

    /**
     * An empty reply shows the init panel only if no tags were ever shown; otherwise the old list
     * stays. A non-empty reply sets hasTags and starts one full download with code 1
     * (WHAT_ALL_TAGS), then wraps the tags in a single group titled with layout_all.
     */
    private void showTopTags(List<NetTag> tags) {
        if (tags == null || tags.size() == 0) {
            if (!hasTags) {
                showStateView(initNotView);
            }
            return;
        }
        hasTags = true;
        request("http://api.example/tag/get/all.do", 1, false, 103, false);

        List<KLSearchTagHot> topList = new ArrayList<>();
        KLSearchTagHot topTag = new KLSearchTagHot();
        topTag.title = Ex.Android(context).getString(R.string.layout_all);
        topTag.list = tags;
        topList.add(topTag);

        // The first time, the adapter gets the one-group list and the tab type. On later replies
        // setList is given the raw tag list instead.
        if (topTagAdapter == null) {
            topTagAdapter = new SearchTagTopAdapter(activity, topList);
            topTagAdapter.setTabType(resultTabType);
            topTagList.setAdapter(topTagAdapter);
        } else {
            topTagAdapter.setList(tags);
            topTagAdapter.notifyDataSetChanged();
        }
        Ex.Android(context).adjustListView(topTagList);
    }

    /**
     * Null or empty input returns without changes. Otherwise a fresh adapter is built and the list
     * is made visible.
     */
    final void showSearchTags(List<TBTag> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }
        searchTagAdapter = new SearchTagAdapter(context, tags);
        searchTagList.setAdapter(searchTagAdapter);
        searchTagList.setVisibility(View.VISIBLE);
        Ex.Android(context).adjustListView(searchTagList);
    }

    /**
     * Null or empty input returns before deleting, so the stored table survives an empty reply.
     * Otherwise every row is deleted and each non-null tag is saved as a new TBTag.
     */
    private void saveTags(List<NetTag> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }
        // deleteAll returns the number of rows removed, and that number is logged.
        int num = DataSupport.deleteAll(TBTag.class);
        u_2.c(TAG, "del table tag = " + num);

        for (int i = 0, n = tags.size(); i < n; i++) {
            NetTag netTag = tags.get(i);
            if (netTag != null) {
                // dealNull runs on the network object before it is turned into a row.
                netTag.dealNull();
                TBTag tag = new TBTag(netTag);
                tag.save();
            }
        }
    }

    // --------------------------------------------------- View ---------------------------------------------------

    private void showStateView(RelativeLayout showView) {
        // All five panels are hidden first, so only showView is left visible, even if it was
        // already showing.
        refreshView.setVisibility(View.VISIBLE);
        findNotView.setVisibility(View.GONE);
        initNotView.setVisibility(View.GONE);
        wifiNotView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        loadNotView.setVisibility(View.GONE);
        showView.setVisibility(View.VISIBLE);
    }
}
