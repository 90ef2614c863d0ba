/*
 * Login-extension screen built on KLBaseSwipeBackActivity. It supplies the base class with its
 * layout id, page name, view and listener setup, and the activity itself serves as both listener
 * and network callback. A string response is logged first. An empty response raises a toast. A
 * response that does not convert into Result, or whose status is non-zero, ends the callback; in
 * the non-zero case the server message is shown. A converted result with status 0 falls through
 * with no further action, and any request error raises one generic network toast.
 */
package com.dalbero.app.ui.login;

import android.content.Intent;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 扩展登录Activity
 *
 */
public class LoginExtActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Log tag
     */
    public static final String TAG = LoginExtActivity.class.getSimpleName();

    /**
     * 标题栏
     */
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    /**
     * Layout resource handed to the base activity for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_ext;
    }

    /**
     * The page name is the simple class name held in TAG.
     */
    @Override
    protected String getPageName() {
        return TAG;
    }


    @Override
    protected void initListeners() {
        // This activity is passed for both listener arguments, since it implements
        // View.OnClickListener and ExReceiverIble.
        setListeners(this, this); //监听器
    }

    /**
     * Title text comes from a string resource; the extension slot of the title bar gets empty text
     * and false.
     */
    @Override
    protected void initViews() {
        //设置标题栏
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_login_ext), true);
        //设置扩展项
        titleBar.setExt("", false, this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String[] getNeedPermissions() {
        return super.getNeedPermissions();
    }

    /**
     * 所有布局中非EditText控件触摸事件,主要触发键盘隐藏
     * @param event event
     * @return true or false
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Android calls this only for touches that no view consumed, so tapping blank space hides
        // the keyboard before normal handling continues.
        ActivityUtils.hideSoftInput(mActivity);
        return super.onTouchEvent(event);
    }

    /**
     * 处理消息
     * @param what what
     * @param msg msg
     */
    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    /**
     * 附带参数
     * @param what what
     * @return map
     */
    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * 返回请求结果
     * @param what what
     * @param result result
     * @param isFull status
     */
    @Override
    public void onSuccess(int what, String result, boolean isFull) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body stops here with a toast, before any parsing is attempted.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.showRes(mActivity, R.string.content_tip_request_result_empty);
            return;
        }


        // The response text is converted into a Result; null means it could not be converted.
        final Result net = Ex.T().getString2Cls(result, Result.class);
        // Status 0 is the only success value. A parsed failure logs and then toasts the server's
        // message, while a null result is only logged.
        if (net == null || net.status != 0) {  //请求不成功
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(mActivity, net.message);
            }
            return;
        }



    }

    /**
     * 返回流结果
     * @param what what
     * @param input input
     * @param headers headers
     * @param isFull status
     */
    @Override
    public void onSuccess(int what, InputStream input, HashMap<String, String> headers, boolean isFull) {

    }

    /**
     * 请求错误
     * @param what what
     * @param e   e
     * @param result result
     */
    @Override
    public void onError(int what, int e, String result) {
        // Every request error logs its code, text and request id, then shows the same generic
        // toast whatever the request was.
        LogUtils.debug(TAG, "=e{" + e + "}/mesaage{" + result + "}/what{" + what + "}");

        ToastUtils.showRes(mActivity, R.string.content_tip_net_error);
    }

    /**
     * 监听其他按钮
     * @param v v
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 接收广播
     * @param intent intent
     */
    @Override
    public void onReceiver(Intent intent) {

    }

}
