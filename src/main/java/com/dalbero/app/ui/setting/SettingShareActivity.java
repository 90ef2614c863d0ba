/*
 * Share page: on start it fetches share content, keeps its text, picture and link, and draws the
 * link as a QR code. The share button shares at once when content is present. Otherwise it sets
 * pendingShare and refetches, and the share fires when the reply arrives. Activity results are
 * forwarded to the Umeng share SDK.
 */
package com.dalbero.app.ui.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.lib.share.biz.ShareBizController;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：分享
 */
public class SettingShareActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * TAG
     */
    public static final String TAG = SettingShareActivity.class.getSimpleName();

    /**
     * WHAT：WHAT_GET_SHARE
     */
    private static final int WHAT_GET_SHARE_CONTENT = 1;

    /**
     * title
     */
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    /**
     * 二维码图片
     */
    @ViewInject(R.id.ass_iv_icon)
    private ImageView shareQrImage;

    /**
     * 分享按钮
     */
    @ViewInject(R.id.ass_tv_other)
    private TextView otherShareText;

    /**
     * 是否等待分享：因为要获取数据
     */
    private boolean pendingShare;

    /**
     * 获取的分享内容
     */
    private String shareContent;

    /**
     * 获取的分享图片
     */
    private String sharePic;

    /**
     * 获取的分享链接
     */
    private String shareUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_share;
    }

    @Override
    protected void initEvents() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // title bar
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_setting_share), true);

        titleBar.setExt("", false, this);

        shareQrImage.setOnClickListener(this);

        otherShareText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Fetch starts on page load so content is usually ready before the first tap.
        request("http://api.app.example/share/getShareContent.do", WHAT_GET_SHARE_CONTENT, false, 103, false);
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
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        switch (v.getId()) {
            case R.id.ass_tv_other:
                // 没有就在等一等呗
                if (Ex.String().isEmpty(shareContent)) {
                    pendingShare = true;
                    request("http://api.app.example/share/getShareContent.do", WHAT_GET_SHARE_CONTENT, false, 103, false);
                } else {
                    // Shares the app name, text, picture and link through ShareUMeng as H5
                    // content.
                    ShareUMeng.getInstance().shareAll(mActivity, Ex.Android(mContext).string(R.string.app_name), shareContent, sharePic, shareUrl, ShareBizController.SHARE_FOR_H5);
                }
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case WHAT_GET_SHARE_CONTENT:
                // Only base parameters are sent for this request.
                params = MgrNet.getKLAppNet().buildBareParams(mContext);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No object parameters for any request.
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {

        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        // An empty reply shows a toast and leaves pendingShare unchanged.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(result, Result.class);
        if (net != null && net.status == 0) {
            switch (what) {
                case WHAT_GET_SHARE_CONTENT:
                    // net.data is re-serialised to JSON and parsed again to get a typed
                    // NetShareList.
                    NetShareList share = Ex.T().getString2Cls(new Gson().toJson(net.data), NetShareList.class);
                    if (share != null) {
                        NetShare shareOwn = share.shareOwn;
                        // dealNull is called before shareOwn's fields are copied into this
                        // activity.
                        shareOwn.dealNull();
                        shareContent = shareOwn.content;
                        sharePic = shareOwn.pic;
                        shareUrl = shareOwn.url;
                        LogUtils.log(TAG, " WHAT_GET_SHARE = " + shareContent);
                        // Redraws the QR code from the latest share link on every successful
                        // fetch.
                        Ex.Quer().createQRImage(shareUrl, shareQrImage);
                        // Cleared before sharing so a later reply does not share a second time.
                        if (pendingShare) {
                            pendingShare = false;
                            ShareUMeng.getInstance().shareAll(mActivity, Ex.Android(mContext).string(R.string.app_name), shareContent, sharePic, shareUrl, ShareBizController.SHARE_FOR_H5);
                        }
                    }
                    break;
            }
        } else if (net == null) {
            LogUtils.log(TAG, " ====> 操作失败：net == null");
        } else {
            LogUtils.log(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            // A non-zero status shows the server message; pendingShare stays set, so the next
            // successful fetch still shares.
            ToastUtils.show(mActivity, net.message);
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {
        // has header info
    }

    @Override
    public void onError(int what, int errorNo, String strMsg) {
        LogUtils.log(TAG, "=e{" + errorNo + "}/mesaage{" + strMsg + "}/what{" + what + "}");
        // Network errors are logged and shown as a toast; pendingShare is left as it was.
        ToastUtils.show(mActivity, strMsg);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share SDK results come back through activity results, so they must be passed on after
        // the base class sees them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
