/*
 * Search entry screen: it loads a list of hot tags from the network, keeps a local table of all
 * tags for suggestions, and hands the typed keyword to SearchResultActivity. requestTags sends the
 * TYPE_TAG_LIST request. When that list arrives non-empty, showTags fills the top list and sends
 * the TYPE_TAG_SEARCH request, whose result saveTagsToDb writes into the TBTag table. Each
 * keystroke queries that table and shows matching tags below the field. The tagsLoaded flag is set
 * once a non-empty list has been shown, and it stops later errors or empty lists from covering the
 * screen with showStatusLayout.
 */
package com.dalbero.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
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
 * 类 注 释：搜索页
 */
public class SearchActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Callers put an int tab index under this key. It is read in initData and again in
     * onNewIntent.
     */
    public static final String EXTRA_TAB_TYPE = TAG + "bundle_result_tab_type";
    // tag
    private static final int TYPE_TAG_LIST = 0;
    /**
     * Request types passed to requestData, which onStart, onSuccess and onError switch on.
     * TYPE_TAG_LIST fetches the hot-tag list, and TYPE_TAG_SEARCH fetches the full tag set that is
     * stored locally.
     */
    private static final int TYPE_TAG_SEARCH = 1;
    // params
    int tabType; // 视频tab为0，日志tab为1，问答tab为2
    // ui
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.asea_et_content)
    EditText searchEdit;
    @ViewInject(R.id.asea_iv_clear)
    private ImageView clearButton;
    // 标签列表
    @ViewInject(R.id.asea_xlv_tags)
    private XListView tagsListView;
    /**
     * Created on the first non-empty tag list and reused afterwards, so later lists are merged
     * into it by addUniqueItems instead of replacing it.
     */
    private SearchTagTopAdapter topTagAdapter;
    // 搜索结果
    @ViewInject(R.id.asea_xlv_search_tag)
    XListView searchTagListView;
    /**
     * Rebuilt by showSearchTags on each non-empty suggestion query. The item click listener reads
     * from whichever adapter was set last.
     */
    SearchTagAdapter tagAdapter;
    // data
    private boolean tagsLoaded;

    // 加载状态
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadFailedLayout;   //加载失败
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiErrorLayout;    //无网络
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;      //返回有误
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;              //无标签
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;      //无标签
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;              //加载失败
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;              //无网络
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;              //返回有误

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        // Registers this activity for network and receiver callbacks through the base class. The
        // onStart, onSuccess, onError and onReceiver methods below are those callbacks.
        setIbles(this, this);

        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, tabType keeps the field default 0. The fallback TAB_QUESTION
            // applies only when the extra exists but is not an int.
            if (intent.hasExtra(EXTRA_TAB_TYPE)) {
                tabType = intent.getIntExtra(EXTRA_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
            }
        }
    }

    @Override
    protected void initView() {
        // 顶部工具栏
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_search), true);
        titleBar.setExt("", false, null);
        titleBar.getTitle().setOnClickListener(this);

        // 加载失败
        findNotText.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        initNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);

        // 搜索输入框
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogUtils.debug(TAG, " exInitView setOnEditorActionListener = 0 actionId = " + actionId);
                // Acts once per press: a key event must be ACTION_DOWN, so the matching ACTION_UP
                // falls through and returns false. A null event passes this check.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    int keyCode = event != null ? event.getKeyCode() : 0;
                    // A null event yields 0, so only the search action can match it.
                    if ((actionId == EditorInfo.IME_ACTION_SEARCH) || keyCode == KeyEvent.KEYCODE_ENTER) {
                        String tagName = searchEdit.getText().toString();
                        // An empty keyword only shows a toast and stays on this screen, yet the
                        // action is still reported as handled.
                        if (Ex.String().isEmpty(tagName)) {
                            ToastUtils.show(mActivity, R.string.content_tip_not_empty_search_key);
                        } else {
                            LogUtils.debug(TAG, " exInitView setOnEditorActionListener = 1");
                            // Hides the suggestions before leaving, then passes the keyword and
                            // the current tabType, so the result screen opens on the same tab.
                            searchTagListView.setVisibility(View.GONE);
                            Bundle bundle = new Bundle();
                            bundle.putString(SearchResultActivity.EXTRA_TAG_NAME, tagName);
                            bundle.putInt(SearchResultActivity.EXTRA_TAB_TYPE, tabType);
                            Ex.Activity(mActivity).start(SearchResultActivity.class, bundle);
                            // 清空搜索框
                            searchEdit.setText("");
                        }
                        // Returning true consumes the editor action for both the empty and
                        // non-empty cases.
                        return true;
                    }
                }
                return false;
            }
        });
        // 搜索监听器
        searchEdit.addTextChangedListener(new KLTextWatcher(clearButton) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (Ex.String().isEmpty(s.toString())) {
                    searchTagListView.setVisibility(View.GONE);
                } else {
                    // Queries the locally stored tags on each keystroke, matching the typed text
                    // as a substring of the name, pinyin or initial column. For example, typing
                    // "ab" binds the pattern %ab% to all three columns. The text is bound as a
                    // parameter, but any % or _ it contains still acts as a LIKE wildcard.
                    List<TBTag> tagList = DataSupport
                            .where("tagName like ? or tagPinYin like ? or tagInitial like ?",
                                    "%" + s.toString() + "%", "%" + s.toString() + "%", "%" + s.toString() + "%")
                            .find(TBTag.class);
                    // A single result whose name equals the text exactly means that tag is already
                    // in the field, so the list is hidden instead of offering the same tag back.
                    // An empty result goes to showSearchTags, which changes nothing for an empty
                    // list.
                    if (tagList != null && tagList.size() == 1 && tagList.get(0).getTagName().equals(s.toString())) {
                        searchTagListView.setVisibility(View.GONE);
                    } else {
                        showSearchTags(tagList);
                    }
                }
            }
        });
        // 搜索结果
        searchTagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing the adapter, so
                // position 1 maps to the first tag.
                TBTag tag = (TBTag) tagAdapter.getItem(position - 1);
                // Setting the text fires onTextChanged again. If this name is then the only match,
                // the exact-match rule hides the list; otherwise the list is rebuilt for the new
                // text.
                searchEdit.setText(tag.getTagName());
            }
        });

        // 点击事件
        clearButton.setOnClickListener(this);
        // 弹出输入法
        searchEdit.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard during view setup. onResume asks again after a delay.
        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void reloadData() {
        // The retry texts in onClick call this too, and each call starts the request chain again
        // at TYPE_TAG_LIST.
        requestTags();
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int requestCode, Message msg) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tabType is updated here. A tag list that is already shown keeps the position given
        // to topTagAdapter when it was created.
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TAB_TYPE)) {
                tabType = intent.getIntExtra(EXTRA_TAB_TYPE, SearchResultActivity.TAB_QUESTION);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disables the IME action and the input type and clears focus before hiding the keyboard,
        // so the field no longer asks for input while the window goes away.
        searchEdit.setImeOptions(EditorInfo.IME_NULL);
        searchEdit.setInputType(InputType.TYPE_NULL);
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 弹出输入法
        searchEdit.setFocusable(true);
        // A new Timer is made on every resume and ends after its task. The task runs 300 ms later
        // on the timer's own thread, not on the UI thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
                timer.cancel();
            }
        }, 300);
    }

    // ================================================================================
    // click
    // ================================================================================
    @Override
    public void onClick(View v) {
        // A click inside the fast-click window only shows a toast: the keyboard stays up and no
        // action runs.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
        } else {
            // 隐藏输入法
            ActivityUtils.hideSoftInput(mActivity);
            // The retry texts for no network, load failure and no tags reload the tag list, while
            // the "not found" text closes the screen instead.
            switch (v.getId()) {
                case R.id.asea_iv_clear:
                    searchEdit.setText("");
                    break;
                case R.id.pub_tv_find_not:
                    mActivity.finish();
                    break;
                case R.id.pub_tv_wifi_not:
                case R.id.pub_tv_load_not:
                case R.id.pub_tv_init_not:
                    reloadData();
                    break;
            }
        }
    }

    // ================================================================================
    // 典型网络框架
    // ================================================================================
    @Override
    public Map<String, String> onStart(int requestType) {
        // Returns the request parameter map for the given type, or null for any other type. The
        // tag-list request uses category page parameters built with 0, 1 and 10, and the full-tag
        // request uses only the common parameters.
        Map<String, String> headers = null;
        switch (requestType) {
            case TYPE_TAG_LIST:
                headers = MgrNet.getTagNet().buildCategoryPageParams(mContext, 0, 1, 10);
                break;
            case TYPE_TAG_SEARCH:
                headers = MgrNet.getTagNet().buildCommonParams(mContext);
                break;
        }
        return headers;
    }

    @Override
    public Map<String, Object> onStartNetParam(int requestType) {
        return null;
    }

    @Override
    public void onSuccess(int requestType, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + requestType + "}");

        // An empty body shows a toast only and changes no status layout, so the screen keeps its
        // current state.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        } else {
            Result netResult = Ex.T().getString2Cls(result, Result.class);
            // A body that does not parse as Result, or any non-zero status, counts as failure.
            // Only the tag-list request then switches to the find-not layout; the full-tag request
            // just logs and toasts.
            if (netResult == null || netResult.status != 0) {
                if (netResult == null) {
                    LogUtils.debug(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.debug(TAG, " ====> 操作失败：status:{" + netResult.status + "}/message:{" + netResult.message + "}");
                    ToastUtils.show(mActivity, netResult.message);
                }

                switch (requestType) {
                    case TYPE_TAG_LIST:
                        showStatusLayout(findNotLayout);
                        break;
                }

            } else {
                // On status 0 the status area is hidden before either result is handled.
                refreshLayout.setVisibility(View.GONE);
                switch (requestType) {
                    case TYPE_TAG_LIST:
                        // netResult.data is serialized back to JSON, then parsed again as the type
                        // this request expects.
                        String data = new Gson().toJson(netResult.data);
                        NetTagName netTagName = Ex.T().getString2Cls(data, NetTagName.class);
                        if (netTagName != null) {
                            // showTags also sends the TYPE_TAG_SEARCH request, so this branch
                            // leads into the one below.
                            showTags(netTagName.tagList);
                        }
                        break;
                    case TYPE_TAG_SEARCH:
                        NetTagSearch netTagSearch = Ex.T().getString2Cls(new Gson().toJson(netResult.data), NetTagSearch.class);
                        if (netTagSearch != null) {
                            saveTagsToDb(netTagSearch.tagList);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int requestType, InputStream inputStream, HashMap<String, String> headers, boolean isCache) {
    }

    @Override
    public void onError(int requestType, int errorCode, String errorMsg) {
        // Error layouts appear only until a non-empty tag list has arrived. After that, errors
        // from either request, including the follow-up TYPE_TAG_SEARCH, only log and toast.
        if (!tagsLoaded) {
            if (errorCode == 600) {
                showStatusLayout(wifiErrorLayout);
            } else {
                showStatusLayout(loadFailedLayout);
            }
        }
        LogUtils.debug(TAG, "=e{" + errorCode + "}/mesaage{" + errorMsg + "}/what{" + requestType + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    // ================================================================================
    // 业务逻辑
    // ================================================================================
    private void requestTags() {
        requestData("http://app.tagsvc.example/tag/get.do", TYPE_TAG_LIST, false, 103, false);
    }

    /**
     * 显示标签列表
     *
     * @param tagList 标签
     */
    private void showTags(List<NetTag> tagList) {
        // A null or empty list shows the "no tags" layout only before the first successful load;
        // once tags have been shown, they stay.
        if (tagList == null || tagList.size() == 0) {
            if (!tagsLoaded) {
                showStatusLayout(initNotLayout);
            }
        } else {
            // Set before the follow-up request, so an error from that request can no longer
            // replace the shown list with an error layout.
            tagsLoaded = true;
            // 全部
            requestData("http://app.tagsvc.example/tag/get/all.do", TYPE_TAG_SEARCH, false, 103, false);

            // The whole list is wrapped as a single group titled with the "all" string, and that
            // one-element list is what SearchTagTopAdapter receives.
            List<KLSearchTagHot> list = new ArrayList<KLSearchTagHot>();
            KLSearchTagHot tagHot = new KLSearchTagHot();
            tagHot.title = Ex.Android(mContext).string(R.string.layout_all);
            tagHot.list = tagList;
            list.add(tagHot);

            if (topTagAdapter == null) {
                topTagAdapter = new SearchTagTopAdapter(mActivity, list);
                topTagAdapter.setPosition(tabType);
                tagsListView.setAdapter(topTagAdapter);
            } else {
                // On a repeat load, the new group goes through addUniqueItems on the existing
                // adapter, and the position set at creation is kept.
                topTagAdapter.addUniqueItems(list);
                topTagAdapter.notifyDataSetChanged();
            }
            // Recomputes the list height from its rows after each change.
            Ex.Android(mContext).setListViewHeightBasedOnChildren(tagsListView);
        }
    }

    /**
     * 显示匹配的标签
     *
     * @param tagList 标签
     */
    final void showSearchTags(List<TBTag> tagList) {
        // Builds a fresh adapter for each query. Null or empty input leaves the current adapter
        // and its visibility as they are.
        if (tagList != null && tagList.size() != 0) {
            tagAdapter = new SearchTagAdapter(mContext, tagList);
            searchTagListView.setAdapter(tagAdapter);
            searchTagListView.setVisibility(View.VISIBLE);
            Ex.Android(mContext).setListViewHeightBasedOnChildren(searchTagListView);
        }
    }

    /**
     * 将所有标签存入数据库
     */
    private void saveTagsToDb(List<NetTag> tagList) {
        // Only a non-empty list replaces the table: all TBTag rows are deleted first, then each
        // non-null entry is normalised with dealNull and saved one by one. An empty or null
        // response therefore keeps the old tags.
        if (tagList != null && tagList.size() != 0) {
            int result = DataSupport.deleteAll(TBTag.class);
            LogUtils.debug(TAG, "del table tag = " + result);
            int size = tagList.size();
            for (int i = 0; i < size; i++) {
                NetTag netTag = tagList.get(i);
                if (netTag != null) {
                    netTag.dealNull();
                    TBTag tbTag = new TBTag(netTag);
                    tbTag.save();
                }
            }
        }
    }

    /**
     * 加载状态UI
     */
    private void showStatusLayout(RelativeLayout layout) {
        // Shows the status area with exactly one layout inside it: all five state layouts are
        // hidden first, then the given one is made visible.
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiErrorLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadFailedLayout.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getPageName() {
        // SearchResultActivity returns this same page name.
        return "searchActivity";
    }
}
