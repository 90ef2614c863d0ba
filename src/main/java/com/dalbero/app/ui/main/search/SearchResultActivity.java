/*
 * Shows results for a tag name in three tabs. Each tab is a FragmentSearchResult built with its
 * tab type and the current tag name, and cached by type. The name and the starting tab come from
 * the launching intent; loadData shows that tab. Tab clicks swap fragments by hiding and showing
 * them, and updateTabs marks the selected tab's underline and text color. Editing the query offers
 * the same local TBTag suggestions as the entry screen, and submitting clears the cache so the
 * current tab is rebuilt with the new name.
 */
package com.dalbero.app.ui.main.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.dalbero.app.R;
import com.dalbero.app.adapter.SearchTagAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.entry.TBTag;
import com.dalbero.app.listener.KLTextWatcher;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class SearchResultActivity
  extends KLBaseSwipeBackActivity
  implements View.OnClickListener
{
  public static final String TAG = SearchResultActivity.class.getSimpleName();
  public static final String EXTRA_TAG_NAME = TAG + "bundle_tag_name";
  public static final String EXTRA_TAB_TYPE = TAG + "bundle_tab_type";
  /**
   * Tab codes kept in tabType and given to each fragment as its type. showCurrentTab, onClick and
   * updateTabs act only on 0, 1 and 2.
   */
  public static final int TAB_VIDEO = 0;
  public static final int TAB_LOG = 1;
  public static final int TAB_QUESTION = 2;
  public static final int TAB_FOURTH = 3;
  @ViewInject(R.id.pub_tb_title)
  private KLTittleBar titleBar;
  @ViewInject(R.id.asr_et_content)
  EditText searchInput;
  /**
   * Fragment cache keyed by the tab type as a string, e.g. "1" for TAB_LOG. showFragment creates
   * it lazily, and each submitted query clears it.
   */
  Map<String, KLBaseFragment> fragments;
  /**
   * Read only when a fragment is first created, so cached fragments keep the name they were built
   * with.
   */
  String tagName;
  /**
   * Selected tab. It stays 0 (TAB_VIDEO) when the intent lacks the extra.
   */
  private int tabType;
  @ViewInject(R.id.asr_iv_clear)
  private ImageView clearButton;
  @ViewInject(R.id.iasr_tv_video)
  private TextView videoTab;
  @ViewInject(R.id.iasr_v_line_video)
  private View videoLine;
  @ViewInject(R.id.iasr_tv_log)
  private TextView logTab;
  @ViewInject(R.id.iasr_v_line_log)
  private View logLine;
  @ViewInject(R.id.iasr_tv_question)
  private TextView questionTab;
  @ViewInject(R.id.iasr_v_line_question)
  private View questionLine;
  @ViewInject(R.id.asr_xlv_search_tag)
  XListView searchTagList;
  SearchTagAdapter searchTagAdapter;
  /**
   * The fragment on screen, hidden whenever another fragment is shown.
   */
  private KLBaseFragment currentFragment;
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_search_result;
  }
  
  @Override
  protected void initData()
  {
    Intent intent = getIntent();
    if ((intent != null) && (intent.hasExtra(EXTRA_TAG_NAME))) {
      this.tagName = intent.getStringExtra(EXTRA_TAG_NAME);
    }
    if ((intent != null) && (intent.hasExtra(EXTRA_TAB_TYPE))) {
      // The default 2 matters only if the extra exists but is not an int.
      this.tabType = intent.getIntExtra(EXTRA_TAB_TYPE, 2);
    }
  }
  
  @Override
  protected void initView()
  {
    this.titleBar.setTitle(Ex.Android(this.context).getString(R.string.layout_title_search_result), true);
    this.titleBar.setRightText("", false, null);
    this.clearButton.setOnClickListener(this);
    this.videoTab.setOnClickListener(this);
    this.questionTab.setOnClickListener(this);
    this.logTab.setOnClickListener(this);
    this.searchInput.setText(this.tagName);
    this.searchInput.setSelection(this.searchInput.getText().length());
    // The text was set before the watcher is attached below, so the watcher never saw it and the
    // clear button is shown here by hand.
    if (!Ex.String().isEmpty(this.searchInput.getText().toString())) {
      this.clearButton.setVisibility(View.VISIBLE);
    }
    this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
      {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Other actions, including a bare hardware Enter,
        // return false.
        if (actionId == 3)
        {
          // tagName is overwritten before the empty check, so an empty submission also replaces
          // it.
          SearchResultActivity.this.tagName = SearchResultActivity.this.searchInput.getText().toString();
          if (Ex.String().isEmpty(SearchResultActivity.this.tagName)) {
            ae.a(SearchResultActivity.this.activity, R.string.content_tip_not_empty_search_key);
          } else {
            SearchResultActivity.this.searchTagList.setVisibility(8);
            f.f(SearchResultActivity.this.activity);
            // Clearing the cache makes showFragment build a new fragment with the new tagName. Old
            // fragments are not removed; the new one is added and currentFragment is hidden.
            if (SearchResultActivity.this.fragments != null) {
              SearchResultActivity.this.fragments.clear();
            }
            SearchResultActivity.this.showCurrentTab();
          }
          return true;
        }
        return false;
      }
    });
    this.searchInput.addTextChangedListener(new KLTextWatcher(this.clearButton)
    {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        super.onTextChanged(s, start, before, count);
        if (Ex.String().isEmpty(s.toString()))
        {
          SearchResultActivity.this.searchTagList.setVisibility(8);
          return;
        }
        // Same three-column LIKE match as the entry screen, with the text passed as bound
        // arguments.
        List list = DataSupport.where(new String[] { "tagName like ? or tagPinYin like ? or tagInitial like ?", "%" + s.toString() + "%", "%" + s.toString() + "%", "%" + s.toString() + "%" }).find(TBTag.class);
        // A lone exact match is the state right after a suggestion was picked, so the list is
        // hidden.
        if ((list != null) && (list.size() == 1) && (((TBTag)list.get(0)).getTagName().equals(s.toString())))
        {
          SearchResultActivity.this.searchTagList.setVisibility(8);
          return;
        }
        // Here an empty result hides the list inside showSearchTags.
        SearchResultActivity.this.showSearchTags(list);
      }
    });
    this.searchTagList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The adapter index is position minus one; position 1 reads item 0.
        TBTag tag = (TBTag)SearchResultActivity.this.searchTagAdapter.getItem(position - 1);
        SearchResultActivity.this.searchInput.setText(tag.getTagName());
      }
    });
  }
  
  @Override
  protected void loadData()
  {
    showCurrentTab();
  }
  
  @Override
  protected String[] getPermissions()
  {
    return super.getPermissions();
  }
  
  @Override
  protected void handleMessage(int what, Message msg) {}
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    f.g(this.activity);
    return super.onTouchEvent(event);
  }
  
  @Override
  public void onClick(View view)
  {
    // Clicks that come too soon are rejected before any branch runs.
    if (ClickFilter.getInstance().isFastClick()) {
      ae.a(this.activity, R.string.content_tip_is_fast);
      return;
    }
    f.f(this.activity);
    switch (view.getId())
    {
    case R.id.asr_iv_clear: 
      this.searchInput.setText("");
      break;
    case R.id.iasr_tv_video: 
      // Tapping the tab that is already selected does nothing.
      if (this.tabType != 0)
      {
        this.tabType = 0;
        showFragment(this.tabType);
        updateTabs(this.tabType);
      }
      break;
    case R.id.iasr_tv_log: 
      if (this.tabType != 1)
      {
        this.tabType = 1;
        showFragment(this.tabType);
        updateTabs(this.tabType);
      }
      break;
    case R.id.iasr_tv_question: 
      if (this.tabType != 2)
      {
        this.tabType = 2;
        showFragment(this.tabType);
        updateTabs(this.tabType);
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Shows the fragment and tab markers for tabType when it is 0, 1 or 2. Any other value leaves
   * the screen as it was.
   */
  final void showCurrentTab()
  {
    if (this.tabType == 0)
    {
      showFragment(0);
      updateTabs(this.tabType);
    }
    if (this.tabType == 1)
    {
      showFragment(1);
      updateTabs(this.tabType);
    }
    if (this.tabType == 2)
    {
      showFragment(2);
      updateTabs(this.tabType);
    }
  }
  
  /**
   * Unlike the entry screen, an empty or null result hides the list instead of leaving it as it
   * was.
   */
  private void showSearchTags(List<TBTag> tags)
  {
    if ((tags == null) || (tags.size() == 0)) {
      this.searchTagList.setVisibility(View.GONE);
      return;
    }
    this.searchTagAdapter = new SearchTagAdapter(this.context, tags);
    this.searchTagList.setAdapter(this.searchTagAdapter);
    this.searchTagList.setVisibility(View.VISIBLE);
    Ex.Android(this.context).adjustListView(this.searchTagList);
  }
  
  /**
   * Example trace: the first call with type 2 finds an empty map, builds a fragment and adds it,
   * because currentFragment is null. A call with type 0 builds and adds a second fragment and
   * hides the first. Returning to 2 finds it already added and only shows it while hiding the
   * type-0 fragment.
   */
  private void showFragment(int type)
  {
    KLBaseFragment fragment = null;
    if (this.fragments == null) {
      this.fragments = new HashMap<>();
    }
    if (this.fragments.containsKey("" + type)) {
      fragment = this.fragments.get("" + type);
    }
    if (fragment == null)
    {
      fragment = new FragmentSearchResult();
      Bundle bundle = new Bundle();
      bundle.putInt(FragmentSearchResult.BUNDLE_TYPE, type);
      bundle.putString(FragmentSearchResult.BUNDLE_TAG_NAME, this.tagName);
      fragment.setArguments(bundle);
      this.fragments.put("" + type, fragment);
    }
    FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
    if (fragment.isAdded()) {
      // commitAllowingStateLoss lets the commit go through even after the activity's state has
      // been saved, without throwing.
      transaction.show(fragment).hide(this.currentFragment).commitAllowingStateLoss();
    } else if (this.currentFragment == null) {
      transaction.add(R.id.iasr_fl_content, fragment).commitAllowingStateLoss();
    } else {
      transaction.add(R.id.iasr_fl_content, fragment).hide(this.currentFragment).commitAllowingStateLoss();
    }
    this.currentFragment = fragment;
    // Title taps go to the current fragment. The cast holds because every cached fragment is
    // created as a FragmentSearchResult.
    this.titleBar.getTitle().setOnClickListener((FragmentSearchResult)this.currentFragment);
  }
  
  /**
   * Sets all three underlines to INVISIBLE (4) and all labels to the unselected color, then marks
   * the tab matching type. Any other type leaves all three unselected.
   */
  private void updateTabs(int type)
  {
    this.logLine.setVisibility(4);
    this.questionLine.setVisibility(4);
    this.videoLine.setVisibility(4);
    this.logTab.setTextColor(Ex.Android(this.context).getResources().getColor(R.color.kl_tab_sel_no));
    this.questionTab.setTextColor(Ex.Android(this.context).getResources().getColor(R.color.kl_tab_sel_no));
    this.videoTab.setTextColor(Ex.Android(this.context).getResources().getColor(R.color.kl_tab_sel_no));
    if (type == 1)
    {
      this.logLine.setVisibility(0);
      this.logTab.setTextColor(Ex.Android(this.context).getResources().getColor(R.color.kl_tab_sel_ed));
    }
    if (type == 2)
    {
      this.questionLine.setVisibility(0);
      this.questionTab.setTextColor(Ex.Android(this.context).getResources().getColor(R.color.kl_tab_sel_ed));
    }
    if (type == 0)
    {
      this.videoLine.setVisibility(0);
      this.videoTab.setTextColor(Ex.Android(this.context).getResources().getColor(R.color.kl_tab_sel_ed));
    }
  }
}
