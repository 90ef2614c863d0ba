package com.dalbero.app.ui.loading;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;

import com.dalbero.app.R;
import com.dalbero.app.adapter.StartPagerAdapter;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

/**
 * First-run and upgrade guide: pages to swipe through; a tap on a page enters. Entering stores the two
 * flags that LoadingActivity checks, so the guide shows once a version, then opens the main page.
 */
public class StartFlashActivity extends KLBaseActivity {

	/** Told when a guide page is tapped. */
	public interface OnViewPageClick {
		void onEnter();
	}

	private static final int[] GUIDE_IMAGES = { R.drawable.start_guide_1, R.drawable.start_guide_2,
			R.drawable.start_guide_3 };

	@ViewInject(R.id.asf_vp_guide)
	private ViewPager guidePager;

	@Override
	protected String getPageName() {
		return "start_flash";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_start_flash;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		guidePager.setAdapter(new StartPagerAdapter(this, GUIDE_IMAGES, new OnViewPageClick() {
			@Override
			public void onEnter() {
				enter();
			}
		}));
	}

	@Override
	protected void onCustomMessage(int what, Message msg) {
	}

	private void enter() {
		Ex.Perference(mContext).putBoolean("config_pre_tag_app_is_once_start_flash", true);
		Ex.Perference(mContext).putLong("config_pre_tag_app_version", Ex.Device(mContext).getVersionCode());
		Intent intent = new Intent(mActivity, MainActivity.class);
		intent.putExtra("type", MainActivity.TAB_LIVE);
		startActivity(intent);
		finish();
	}
}
