/*
 * Records page-visit tracking points for an activity through the shared buried-point handler. On
 * create and on each new intent, it takes an index from the handler's onCreatePoint and stores it
 * with the subclass's page name. On each resume, it passes that record back to the handler and
 * logs the handler's global index and visit count.
 */
package com.torsano.lib.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.bean.BuriedPointInfo;

public abstract class ExIndexActivity extends FragmentActivity {

	public Context mContext;

	protected BuriedPointInfo buriedPointInfo = new BuriedPointInfo();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before onCreatePoint, which passes it to the handler.
		mContext = this.getApplicationContext();
		onCreatePoint();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An activity reused for a new intent takes a fresh index, as if newly created.
		onCreatePoint();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onResumePoint();
	}

	/**
	 * 设置当前页面名称
	 * @return pageName
	 */
	protected abstract String getPageName();

	/**    
	 * onCreate回调埋点
	 */
	private void onCreatePoint() {
		buriedPointInfo.setIndex(Ex.BuriedPointHandler(mContext).onCreatePoint());
		buriedPointInfo.setPageName(getPageName());
		LogUtils.log("onCreatePoint:当前页面为：", buriedPointInfo.getPageName()
				+ "当前index" + buriedPointInfo.getIndex() + " 累计访问量" + buriedPointInfo.getVisitCount());
	}

	/**    
	 * onResume回调埋点
	 */
	private void onResumePoint() {
		Ex.BuriedPointHandler(mContext).onResumePoint(buriedPointInfo);
		BuriedPointInfo globleBuriedPointInfo =Ex.BuriedPointHandler(mContext).getBuriedPointInfo();
		LogUtils.log("onResumePoint:当前页面为：", buriedPointInfo.getPageName()
				+ "当前index" + globleBuriedPointInfo.getIndex() + " 累计访问量" + globleBuriedPointInfo.getVisitCount());

	}

}
