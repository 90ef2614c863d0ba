/*
 * A fragment built on the same base class and callback interfaces as the video list, but it
 * registers no request codes. Its onStart returns null, a successful response matches no case and
 * does nothing, and empty bodies, failed statuses and network errors only log and show a toast.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.net.entry.Result;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class FragmentMeLev extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = FragmentMeLev.class.getSimpleName();

    @ViewInject(R.id.pub_xlv_content)
    private XListView listView;

    @Override
    protected int recordCreatePoint() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void recordResumePoint() {
        // Registers this fragment as the network and receiver callback.
        setIbles(this, this);
    }

    @Override
    protected void bindViews(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {

    }

    @Override
    public void onDetach() {
        // Clears the support Fragment's private child manager field by reflection after detaching;
        // a failed lookup or access is rethrown unchecked.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public Map<String, String> onStart(int what) {
        // No request code has a case, so the parameters are always null.
        Map<String, String> params = null;
        switch (what) {
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int i) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean storge) {

        LogUtils.debug(TAG, " ====> result:{" + result + "}/" + "what:{" + what + "}");

        // An empty body only shows a toast.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(result, Result.class);

        // A status-0 reply matches no case; an unparsable body only logs, while a failed status
        // also shows the server's message.
        if (net != null && net.status == 0) {
            switch (what) {
            }
        } else {

            /* 请求的最后处理 */
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(activity, net.message);
            }
        }
    }

    @Override
    public void onSuccess(int i, InputStream inputStream, HashMap<String, String> map, boolean b) {

    }

    @Override
    public void onError(int what, int err, String msg) {
        // Every network error is logged and shown as the same generic toast, with no layout
        // change.
        LogUtils.debug(TAG, "=e{" + err + "}/mesaage{" + msg + "}/what{" + what + "}");
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {

    }
}
