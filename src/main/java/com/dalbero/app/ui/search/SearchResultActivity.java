/*
 * Shows search results for a keyword in three tabs (video, log and question). Each tab is a
 * FragmentSearchResult built with the tab and the keyword, and it is cached in fragmentMap.
 * initData reads the keyword and tab from the intent, and showCurrentTab shows the fragment for
 * currentTab and highlights its header. Typing looks up suggestions in the local TBTag table. The
 * search action stores the new keyword, drops the cached fragments and shows the current tab
 * again. Tab clicks swap fragments by showing the chosen one and hiding currentFragment.
 */
package com.dalbero.app.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.SearchTagAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.entry.TBTag;
import com.dalbero.app.listener.KLTextWatcher;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 *
 * 类 注 释：搜索结果页
 */
public class SearchResultActivity extends KLBaseSwipeBackActivity implements View.OnClickListener {
    public static final String TAG = SearchResultActivity.class.getSimpleName();
    public static final String EXTRA_TAG_NAME = TAG + "bundle_tag_name";
    /**
     * Keys that SearchActivity fills when it starts this screen.
     */
    public static final String EXTRA_TAB_TYPE = TAG + "bundle_tab_type";
    // data
    String searchKeyword;
    public static final int TAB_VIDEO = 0;
    public static final int TAB_LOG = 1;
    public static final int TAB_QUESTION = 2;
    public static final int TAB_ALL = 3;
    /**
     * Holds 0, 1 or 2. showCurrentTab and highlightTab act only on those values, so any other
     * value shows no fragment and highlights no tab.
     */
    private int currentTab;
    // fragment
    private KLBaseFragment currentFragment;
    /**
     * Keyed by the tab number as a string, such as "1" for TAB_LOG. showFragment creates the map
     * lazily, and each new search clears it so the fragments are rebuilt with the new keyword.
     */
    Map<String, KLBaseFragment> fragmentMap;
    // ui
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.asr_iv_clear)
    private ImageView clearButton;
    @ViewInject(R.id.iasr_tv_video)
    private TextView videoTab;
    @ViewInject(R.id.iasr_v_line_video)
    private View videoTabLine;
    @ViewInject(R.id.iasr_tv_log)
    private TextView logTab;
    @ViewInject(R.id.iasr_v_line_log)
    private View logTabLine;
    @ViewInject(R.id.iasr_tv_question)
    private TextView questionTab;
    @ViewInject(R.id.iasr_v_line_question)
    private View questionTabLine;
    @ViewInject(R.id.asr_et_content)
    EditText searchEdit;
    // 搜索结果
    @ViewInject(R.id.asr_xlv_search_tag)
    XListView tagListView;
    SearchTagAdapter tagAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TAG_NAME)) {
                searchKeyword = intent.getStringExtra(EXTRA_TAG_NAME);
            }
            if (intent.hasExtra(EXTRA_TAB_TYPE)) {
                // Without the extra, currentTab stays 0 (TAB_VIDEO). The fallback TAB_QUESTION is
                // used only for a non-int value.
                currentTab = intent.getIntExtra(EXTRA_TAB_TYPE, TAB_QUESTION);
            }
        }
    }

    @Override
    protected void initView() {
        // 顶部工具栏
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_search_result), true);
        titleBar.setExt("", false, null);

        clearButton.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        questionTab.setOnClickListener(this);
        logTab.setOnClickListener(this);

        searchEdit.setText(searchKeyword);
        // Requires searchKeyword to be non-null at this point. The cursor is placed at the end of
        // the text, for example at index 5 for a five-letter keyword.
        searchEdit.setSelection(searchKeyword.length());
        if (!Ex.String().isEmpty(searchEdit.getText().toString())) {
            clearButton.setVisibility(View.VISIBLE);
        }
        // 搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled here; every other action id, including a
                // plain Enter key event, returns false.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    searchKeyword = searchEdit.getText().toString();
                    if (Ex.String().isEmpty(searchKeyword)) {
                        ToastUtils.show(mActivity, R.string.content_tip_not_empty_search_key);
                    } else {
                        tagListView.setVisibility(View.GONE);
                        // 隐藏输入法
                        ActivityUtils.hideSoftInput(mActivity);
                        // Clearing the cache makes showFragment create new fragments that carry
                        // the new keyword. The old currentFragment is still referenced, so the
                        // next transaction hides it while adding the new one.
                        if (fragmentMap != null) {
                            fragmentMap.clear();
                        }
                        showCurrentTab();
                    }
                    return true;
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
                    tagListView.setVisibility(View.GONE);
                } else {
                    List<TBTag> tagList = DataSupport
                            .where("tagName like ? or tagPinYin like ? or tagInitial like ?",
                                    "%" + s.toString() + "%", "%" + s.toString() + "%", "%" + s.toString() + "%")
                            .find(TBTag.class);
                    // Same exact-match rule as on the search screen, except that here an empty
                    // result hides the list through showTags.
                    if (tagList != null && tagList.size() == 1 && tagList.get(0).getTagName().equals(s.toString())) {
                        tagListView.setVisibility(View.GONE);
                    } else {
                        showTags(tagList);
                    }
                }
            }
        });
        // 搜索结果
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing the adapter, so
                // position 1 maps to the first tag.
                TBTag tag = (TBTag) tagAdapter.getItem(position - 1);
                searchEdit.setText(tag.getTagName());
            }
        });
    }

    @Override
    protected void reloadData() {
        // Shows currentTab again through its cached fragment, or through a new one if the cache
        // has no entry for it.
        showCurrentTab();
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int requestCode, Message msg) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity hides the keyboard before the normal touch handling
        // runs.
        ActivityUtils.hideSoftInputOnTouch(mActivity);
        return super.onTouchEvent(event);
    }

    // ================================================================================
    // click
    // ================================================================================
    @Override
    public void onClick(View v) {
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
        } else {
            // 隐藏输入法
            ActivityUtils.hideSoftInput(mActivity);

            switch (v.getId()) {
                case R.id.asr_iv_clear:
                    searchEdit.setText("");
                    break;
                case R.id.iasr_tv_video:
                    // Each tab reacts only when it is not already current, so a repeat tap neither
                    // switches fragments nor re-highlights.
                    if (currentTab != TAB_VIDEO) {
                        currentTab = TAB_VIDEO;
                        showFragment(currentTab);
                        highlightTab(currentTab);
                    }
                    break;
                case R.id.iasr_tv_log:
                    if (currentTab != TAB_LOG) {
                        currentTab = TAB_LOG;
                        showFragment(currentTab);
                        highlightTab(currentTab);
                    }
                    break;
                case R.id.iasr_tv_question:
                    if (currentTab != TAB_QUESTION) {
                        currentTab = TAB_QUESTION;
                        showFragment(currentTab);
                        highlightTab(currentTab);
                    }
                    break;
            }
        }
    }

    // ================================================================================
    // 业务逻辑
    // ================================================================================
    /**
     * 显示当前tab
     */
    final void showCurrentTab() {
        // Only the branch matching currentTab runs, and any other value leaves both the content
        // and the highlight unchanged.
        if (currentTab == TAB_VIDEO) {
            showFragment(TAB_VIDEO);
            highlightTab(currentTab);
        }
        if (currentTab == TAB_LOG) {
            showFragment(TAB_LOG);
            highlightTab(currentTab);
        }
        if (currentTab == TAB_QUESTION) {
            showFragment(TAB_QUESTION);
            highlightTab(currentTab);
        }
    }

    /**
     * 加载结果
     *
     * @param tagList 标签
     */
    private void showTags(List<TBTag> tagList) {
        // An empty or null list hides the suggestions here, whereas the search screen leaves them
        // as they are.
        if (tagList != null && tagList.size() != 0) {
            tagAdapter = new SearchTagAdapter(mContext, tagList);
            tagListView.setAdapter(tagAdapter);
            tagListView.setVisibility(View.VISIBLE);
            Ex.Android(mContext).setListViewHeightBasedOnChildren(tagListView);
        } else {
            tagListView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示所在的fragment
     *
     * @param tab 页
     */
    private void showFragment(int tab) {
        KLBaseFragment fragment = null;
        if (fragmentMap == null) {
            fragmentMap = new HashMap<>();
        }
        // Reuses the fragment cached for this tab. Otherwise it builds one whose arguments carry
        // the tab and the current searchKeyword, so the keyword is fixed when the fragment is
        // created.
        if (fragmentMap.containsKey("" + tab)) {
            fragment = fragmentMap.get("" + tab);
        }
        if (fragment == null) {
            fragment = new FragmentSearchResult();
            Bundle bundle = new Bundle();
            bundle.putInt(FragmentSearchResult.BUNDLE_TYPE_KEY, tab);
            bundle.putString(FragmentSearchResult.BUNDLE_TAG_NAME_KEY, searchKeyword);
            fragment.setArguments(bundle);
            fragmentMap.put("" + tab, fragment);
        }
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        // A fragment that is already added is shown and the previous one hidden. A new one is
        // added to the content frame, hiding the previous fragment when there is one.
        // commitAllowingStateLoss lets the commit run even after the state has been saved.
        if (fragment.isAdded()) {
            ft.show(fragment).hide(currentFragment).commitAllowingStateLoss();
        } else {
            if (currentFragment == null) {
                ft.add(R.id.iasr_fl_content, fragment).commitAllowingStateLoss();
            } else {
                ft.add(R.id.iasr_fl_content, fragment).hide(currentFragment).commitAllowingStateLoss();
            }
        }
        currentFragment = fragment;
        // Moves the title click listener to the visible fragment. The cast holds because
        // showFragment only ever creates FragmentSearchResult instances.
        titleBar.getTitle().setOnClickListener((FragmentSearchResult) currentFragment);
    }

    /**
     * 单独高亮
     *
     * @param tab 页
     */
    private void highlightTab(int tab) {
        // Resets all three tabs to the unselected line and colour, then marks the one for tab 0, 1
        // or 2; any other value leaves all three unselected.
        logTabLine.setVisibility(View.INVISIBLE);
        questionTabLine.setVisibility(View.INVISIBLE);
        videoTabLine.setVisibility(View.INVISIBLE);

        logTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
        questionTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));
        videoTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_no));

        if (tab == 1) {
            logTabLine.setVisibility(View.VISIBLE);
            logTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
        }
        if (tab == 2) {
            questionTabLine.setVisibility(View.VISIBLE);
            questionTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
        }
        if (tab == 0) {
            videoTabLine.setVisibility(View.VISIBLE);
            videoTab.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_tab_sel_ed));
        }
    }

    @Override
    protected String getPageName() {
        return "searchActivity";
    }
}
