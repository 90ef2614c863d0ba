/*
 * Records page-visit tracking points for a fragment through the shared buried-point handler.
 * onCreate takes an index from the handler's onCreatePoint and stores it with the subclass's page
 * name. Each onResume passes that record back to the handler and logs the handler's global index
 * and visit count.
 */
package com.torsano.lib.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.bean.BuriedPointInfo;

/**
 * Fragment埋点方案
 *
 */
public abstract class ExIndexFragment extends Fragment {

  protected Context context;

  protected BuriedPointInfo buriedPointInfo = new BuriedPointInfo();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment is attached during onCreate, so getActivity is available; the application
    // context is kept instead of the activity.
    context = getActivity().getApplicationContext();
    recordCreatePoint();
  }

  @Override
  public void onResume() {
    super.onResume();
    recordResumePoint();
  }

  /**
   * 设置当前页面名称
   *
   * @return pageName
   */
  protected abstract String getPageName();

  /**
   * onCreate回调埋点
   */
  private void recordCreatePoint() {
    buriedPointInfo.setIndex(Ex.BuriedPointHandler(context).onCreatePoint());
    buriedPointInfo.setPageName(getPageName());
    LogUtils.log("onCreatePoint:当前页面为：", buriedPointInfo.getPageName()
        + "当前index" + buriedPointInfo.getIndex() + " 累计访问量" + buriedPointInfo.getVisitCount());
  }

  /**
   * onResume回调埋点
   */
  private void recordResumePoint() {
    Ex.BuriedPointHandler(context).onResumePoint(buriedPointInfo);
    BuriedPointInfo globleBuriedPointInfo = Ex.BuriedPointHandler(context).getBuriedPointInfo();
    LogUtils.log("onResumePoint:当前页面为：", buriedPointInfo.getPageName()
        + "当前index" + globleBuriedPointInfo.getIndex() + " 累计访问量" + globleBuriedPointInfo.getVisitCount());
  }
}
