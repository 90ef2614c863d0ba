/*
 * Switches between five bottom tabs and, inside the community tab, three pages, by showing one
 * fragment and hiding the rest in a single transaction. Fragments sit in a seven-slot array: slots
 * 0 to 4 for the tabs, with the community's first page in slot 1, and slots 5 and 6 for its latest
 * and following pages. showTab is the one path for tab clicks, page clicks, new intents and the
 * cart's callback. Before creating a fragment it looks up the ones the fragment manager already
 * holds by tag, so existing fragments are reused.
 */
package com.dalbero.app.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.ui.community.FragmentCommunityCareful;
import com.dalbero.app.ui.community.FragmentCommunityFollow;
import com.dalbero.app.ui.community.FragmentCommunityNew;
import com.dalbero.app.ui.live.FragmentForLiveList;
import com.dalbero.app.ui.pub.WebActivity;
import com.dalbero.app.ui.shop.FragmentCarMain;
import com.dalbero.app.ui.shop.FragmentShop;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

/**
 * Main screen: one tab a fragment. The extra "type" picks the tab, counted from 1 (1 live, 2 community,
 * 3 shop, 4 cart, 5 me); any other value shows the live tab. The community tab has three pages of its
 * own (featured, latest, following).
 */
public class MainActivity extends KLBaseActivity implements View.OnClickListener,
		FragmentCarMain.ShopUrlInterface {

	public static final String TAG = MainActivity.class.getSimpleName();

	public static final String EXTRA_TYPE = "type";

	public static final int TAB_LIVE = 1;

	@ViewInject(R.id.am_tv_tab_live)
	private TextView liveTab;
	@ViewInject(R.id.am_tv_tab_community)
	private TextView communityTab;
	@ViewInject(R.id.am_tv_tab_shop)
	private TextView shopTab;
	@ViewInject(R.id.am_tv_tab_car)
	private TextView carTab;
	@ViewInject(R.id.am_tv_tab_me)
	private TextView meTab;
	@ViewInject(R.id.am_ll_community_tabs)
	private View communityTabs;
	@ViewInject(R.id.am_tv_community_careful)
	private TextView carefulTab;
	@ViewInject(R.id.am_tv_community_new)
	private TextView newTab;
	@ViewInject(R.id.am_tv_community_follow)
	private TextView followTab;

	private TextView[] tabs;
	private TextView[] communityPages;
	/** The five tabs, then the community's latest and following pages. */
	private final Fragment[] fragments = new Fragment[7];
	/**
	 * The chosen community page, 0 to 2. It is kept while other tabs are shown, so returning to
	 * the community shows the page chosen last.
	 */
	private int communityPage = 0;

	@Override
	protected String getPageName() {
		return "main";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		tabs = new TextView[] { liveTab, communityTab, shopTab, carTab, meTab };
		communityPages = new TextView[] { carefulTab, newTab, followTab };
		// Both arrays must be set before this call, because showTab reads them.
		showTab(getIntent().getIntExtra(EXTRA_TYPE, TAB_LIVE));
	}

	@Override
	protected void initListeners() {
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		for (TextView page : communityPages) {
			page.setOnClickListener(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras, and the tab is then shown from
		// the new type.
		setIntent(intent);
		showTab(intent.getIntExtra(EXTRA_TYPE, TAB_LIVE));
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				// Tab i in the array is type i + 1, so the first tab gives 1.
				showTab(i + 1);
			}
		}
		for (int i = 0; i < communityPages.length; i++) {
			if (communityPages[i] == v) {
				communityPage = i;
				// A community page click also selects the community tab, type 2.
				showTab(2);
			}
		}
	}

	@Override
	protected void onCustomMessage(int what, Message msg) {
	}

	/** Shows the tab counted from 1; each tab's fragment is made once and kept. */
	void showTab(int type) {
		// Types out of range fall back to the live tab: 0 or 6 both give index 0.
		int tab = type >= 1 && type <= tabs.length ? type - 1 : TAB_LIVE - 1;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == tab);
		}
		for (int i = 0; i < communityPages.length; i++) {
			communityPages[i].setSelected(i == communityPage);
		}
		communityTabs.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		// The community's first page is the tab's own slot; its other two pages follow the five tabs.
		int index = tab == 1 && communityPage > 0 ? 4 + communityPage : tab;
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) {
				// Fragments the manager already holds are found by their tag, TAG plus the slot
				// number, so no slot gets a second fragment.
				fragments[i] = getSupportFragmentManager().findFragmentByTag(TAG + i);
			}
			if (i != index && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = createTab(index);
			if (fragments[index] != null) {
				transaction.add(R.id.am_fl_content, fragments[index], TAG + index);
			}
		} else {
			transaction.show(fragments[index]);
		}
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved.
		transaction.commitAllowingStateLoss();
	}

	/** The fragment of each slot of fragments. */
	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new FragmentForLiveList();
		case 1:
			return new FragmentCommunityCareful();
		case 2:
			return new FragmentShop();
		case 3:
			return new FragmentCarMain();
		case 4:
			return new FragmentMainLeft();
		case 5:
			return new FragmentCommunityNew();
		case 6:
			return new FragmentCommunityFollow();
		default:
			return null;
		}
	}

	/** The empty cart's "go live" opens the live tab. */
	@Override
	public void onGoLive() {
		showTab(TAB_LIVE);
	}

	@Override
	public void openUrl(String url) {
		// Empty URLs are ignored; any other URL opens in WebActivity under its URL key.
		if (Ex.String().isEmpty(url)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(WebActivity.URL_KEY, url);
		Ex.Activity(mActivity).startNew(WebActivity.class, bundle);
	}
}
