/*
 * Builds a settings screen that only sets its title and a left title-bar button wired to onClick.
 * It registers for network callbacks, but nothing in the class calls request, and onStart returns
 * no parameters. Response handling only reports problems. An empty body shows a tip, a non-zero
 * status shows the server message, and a network error shows its error text.
 */
package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SettingVideoActivity extends KLBaseSwipeBackActivity implements
        View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = SettingVideoActivity.class.getSimpleName();

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar       titleBar;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_video;
    }

    @Override
    protected void initListener() {
        // Registers this activity for network and receiver callbacks, as the user-config screen
        // does.
        bindCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // title
        titleBar.setTitle(
                Ex.Android(context).getString(R.string.layout_title_setting),
                true);
        // The left button reports clicks to onClick, where no case matches its id, so only the
        // fast-click check and the default branch run.
        titleBar.setLeftButton("", false, this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps show a tip and return before anything else runs.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }
        f.f(activity);
        // No view ids are handled yet; every click falls through to default.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    public Map<String, String> onStart(int what) {
        // No request ids are defined in this class, so every id gets null parameters.
        Map<String, String> requestMap = null;
        return requestMap;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean loadMoreFlag) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body shows a tip and stops before any parsing.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity,
                    R.string.content_tip_request_result_empty);
            return;
        }
        Result entry = Ex.T().fromJson(result, Result.class);
        if (entry != null) {
            // Only failures are shown; status 0 needs no action because no branch here reads
            // returned data.
            if (entry.status != 0) {
                u_2.c(TAG,
                        " ====> 操作失败：status:{" + entry.status + "}/message:{"
                                + entry.message + "}");
                ae.a(activity, entry.message);
            }
        } else {
            // A body that does not parse into a Result is only logged.
            u_2.c(TAG, " ====> 操作失败：net == null");
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> header, boolean loadMoreFlag) {

    }

    @Override
    public void onError(int what, int hCode, String errorInfo) {
        u_2.c(TAG, "=e{" + hCode + "}" + "/mesaage{" + errorInfo + "}/what{" + what + "}");
        // Unlike the user-config screen, no request is retried after an error; the message is only
        // shown.
        ae.a(activity, errorInfo);
    }

    @Override
    public void onReceiver(Intent intent) {

    }
}
