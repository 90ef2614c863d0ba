/*
 * Sets up the shared list layout for the user-level screen and registers for network callbacks,
 * but the view setup, start and click handlers are all empty. No code in this class builds request
 * parameters or sends a request, so its callbacks only log results and report failures.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ab.f.ae;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.net.entry.Result;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的等级
 *
 */
public class FragmentMeLev extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = FragmentMeLev.class.getSimpleName();

    @ViewInject(R.id.pub_xlv_content)
    private XListView xListView; /*滚动控件*/

    @Override
    protected int getLayoutId() {
        return R.layout.public_xlistview_refresh;
    }

    @Override
    protected void initData() {
        // Registration only connects the callbacks; with onStart returning null, no parameters are
        // ever supplied from here.
        registerCallbacks(this, this);
    }

    @Override
    protected void initView(final View view) {
    }

    @Override
    protected void onBegin() {
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    protected void handleMessage(int what, Message message) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Same reflective clearing of the support Fragment's child manager field as in the
            // video fragment; failures are rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean fromCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().fromJson(result, Result.class);
            // A successful reply (status 0) is parsed and then discarded; only failures produce a
            // log entry and a message.
            if (net == null || net.status != 0) {
                if (net == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");

                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ae.a(activity, net.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> headers, boolean fromCache) {
    }

    @Override
    public void onError(int what, int errorNo, String message) {
        // Every network error is logged with its code and message, and the same generic
        // network-error text is shown whatever the code.
        u_2.c(TAG, "=e{" + errorNo + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }
}
