/*
 * Gives ExBaseFragment empty defaults, so subclasses override only the hooks they need. In
 * onResume it passes the hosting activity to ActivityUtils.
 */
package com.dalbero.app.base;

import android.os.Message;
import android.view.View;

import com.torsano.lib.core.utils.ActivityUtils;

public abstract class KLBaseFragment extends ExBaseFragment {
    public static final String TAG = KLBaseFragment.class.getSimpleName();

    public static final String STATUS_SUCCESS = "0";
    public static final String STATUS_ERROR = "-1";

    @Override
    protected String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected int recordCreatePoint() {
        // 0 is not a layout resource, so any subclass that is shown must override this with its
        // layout id.
        return 0;
    }

    @Override
    protected void recordResumePoint() {
        // 初始化组件之前的数据
    }

    @Override
    protected void bindViews(View rootView) {
    }

    @Override
    protected void initData() {
        // 在此方法中初始化各种数据
    }

    @Override
    protected String[] getReceiverActions() {
        // null means no receiver is registered or unregistered.
        return null;
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.onResume(getActivity());
    }

}
