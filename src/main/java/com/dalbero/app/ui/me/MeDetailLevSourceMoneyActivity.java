/*
 * Shows a titled page whose own hooks mostly do nothing: initData and onReceiver are empty, and
 * onClick applies only the fast-click guard before an empty switch. The network callbacks log
 * results and show toasts for an empty body, a failed status or an error. Parameter hooks return
 * null, so this activity supplies no request maps itself.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MeDetailLevSourceMoneyActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = MeDetailLevSourceMoneyActivity.class.getSimpleName();

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @Override
    protected String getPageName() {
        // The page name is the class's simple name, "MeDetailLevSourceMoneyActivity", unlike the
        // fixed string used in MeCollectionActivity.
        return TAG;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_detail_lev_source_money;
    }

    @Override
    protected void initListeners() {
        setIbles(this, this);
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_detail_lev_source_money), true);
        titleBar.setExt("", false, this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View view) {

        // Taps that isFastClick flags show a toast and stop here; no view ids are handled after
        // the guard.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }

        switch (view.getId()) {


        }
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
    public void onSuccess(int what, String result, boolean isFile) {

        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body shows a toast. A parsed Result with a non-zero status is logged and its
        // message shown, a null parse is only logged, and status 0 does nothing.
        if (Ex.String().isEmpty(result)) ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        else {

            Result entry = Ex.T().getString2Cls(result, Result.class);
            if (entry == null || entry.status != 0) {
                if (entry == null) LogUtils.log(TAG, " ====> 操作失败：net == null");
                else {
                    LogUtils.log(TAG, " ====> 操作失败：status:{" + entry.status + "}/message:{" + entry.message + "}");
                    ToastUtils.show(activity, entry.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isFile) {

    }

    @Override
    public void onError(int what, int code, String message) {
        LogUtils.log(TAG, "=e{" + code + "}/mesaage{" + message + "}/what{" + what + "}");
        // Unlike MeCollectionActivity, which shows a fixed string, this shows the error message
        // passed in directly.
        ToastUtils.show(activity, message);
    }

    @Override
    public void onReceiver(Intent intent) {

    }
}
