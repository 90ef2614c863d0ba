/*
 * Screen with only a title bar, built on the same base activity and network callback interfaces as
 * the profile page. No request is issued, because loadData is empty and onStart returns no
 * parameters. Any reply that does arrive is only checked for emptiness or a non-zero status, which
 * is logged and shown in a toast.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.ab.util.AbToastUtil;
import com.ab.util.AbLogUtil;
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

public class MeDetailLevSourceMoneyActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,ExNetIble,ExReceiverIble{

    public static final String TAG = MeDetailLevSourceMoneyActivity.class.getSimpleName();
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_detail_lev_source_money;
    }

    @Override
    protected void initData() {
        // Registers for network and broadcast callbacks, as the base activity's request flow
        // expects.
        registerCallbacks(this,this);
    }

    @Override
    protected void initView() {

        titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_me_detail_lev_source_money), true);
        titleBar.setExt("", false, this);
    }

    /**
     * Nothing is requested, so the page shows only its static layout.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        if (ClickFilter.getInstance().isFastClick()) {
            AbToastUtil.showToast(activity, R.string.content_tip_is_fast);
            return;
        }
        // Clicks pass the fast-click filter, but no view id is handled yet.
        switch (v.getId()){

        }

    }

    /**
     * No request code has parameters, so null is returned for every code.
     */
    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> map = null;
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * Only failures are acted on. An empty body gets a generic toast, and a non-zero status gets
     * the server message as a toast. Successful replies are parsed and then ignored.
     */
    @Override
    public void onSuccess(int what, String result, boolean isNet) {
        AbLogUtil.d(TAG, " ====>" + " result:{" + result + "}" + "/" + "what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            AbToastUtil.showToast(activity, R.string.content_tip_request_result_empty);
            return;
        } else {
            Result net = Ex.T().fromJson(result,Result.class);
            // A null parse result is only logged, while a non-zero status also shows net.message
            // to the user.
            if(net == null || net.status != 0){
                if(net == null)
                    AbLogUtil.d(TAG, " ====> 操作失败：net == null");
                else {
                    AbLogUtil.d(TAG, " ====> 操作失败：status:{" + net.status + "}/" + "message:{" + net.message + "}");
                    AbToastUtil.showToast(activity,net.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> map, boolean isNet) {

    }

    /**
     * Unlike the profile page, the raw error message is shown in the toast instead of a fixed
     * string resource.
     */
    @Override
    public void onError(int what, int errorCode, String msg) {
        AbLogUtil.d(TAG, "=e{" + errorCode + "}/mesaage{" + msg + "}/what{" + what + "}");
        AbToastUtil.showToast(activity,msg);
    }

    @Override
    public void onReceiver(Intent intent) {

    }
}
