/*
 * Fetches share text, picture and link from the server and hands them to the UMeng share panel
 * when the other-share view is tapped. loadData and onClick both send the same request under
 * WHAT_GET_SHARE. onStart supplies its parameters, and onSuccess parses the reply into the three
 * share fields and loads the icon. If the user taps before any content has arrived, onClick sets a
 * flag so that onSuccess opens the share panel as soon as the fields are filled. onActivityResult
 * passes returned results to the UMeng single-sign-on handler for that request code.
 */
package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.lib.ShareUMeng;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetShare;
import com.dalbero.app.net.entry.NetShareList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as click listener, network callback and receiver callback at once; initListener passes this
 * same instance for both callback roles.
 */
public class SettingShareActivity extends KLBaseSwipeBackActivity implements
        View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = SettingShareActivity.class
            .getSimpleName();

    // ==========================================================================
    // 静态变量定义区域 
    private static final int WHAT_GET_SHARE = 1;

    // ==========================================================================
    // 控件变量定义区域
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.ass_iv_icon)
    private ImageView ivIcon;

    @ViewInject(R.id.ass_tv_other)
    private TextView tvOther;

    // ==========================================================================
    // 普通变量定义区域
    private boolean needShareAfterFetch;

    /**
     * Stays empty until a WHAT_GET_SHARE reply succeeds; onClick uses that emptiness to choose
     * between fetching again and sharing at once.
     */
    private String shareContent;

    private String sharePic;

    private String shareUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_share;
    }

    @Override
    protected void initListener() {
        registerCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // 设置topBar
        titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_setting_share),
                true);
        titleBar.setExt("", false, this);

        ivIcon.setOnClickListener(this);
        tvOther.setOnClickListener(this);
    }

    /**
     * Starts the fetch without setting needShareAfterFetch, so this reply only fills the fields
     * and the icon and opens nothing.
     */
    @Override
    protected void loadData() {
        // ex创建网络请求
        request("http://app.example/share/getShareContent.do", WHAT_GET_SHARE, false, 103, false);
    }

    @Override
    protected String[] getNetUrls() {
        return super.getNetUrls();
    }

    @Override
    protected void handleMessage(int what, Message msg) {
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickFilter reports as fast are refused, so quick repeats neither queue
        // duplicate requests nor open the panel twice.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
        } else {
            switch (v.getId()) {
                case R.id.ass_tv_other: {
                    // With no content yet (the first fetch failed or is still pending), the tap
                    // fetches again and marks the share as pending; otherwise the cached fields
                    // are shared directly.
                    if (Ex.String().isEmpty(shareContent)) {
                        needShareAfterFetch = true;
                        request("http://app.example/share/getShareContent.do",
                                WHAT_GET_SHARE, false, 103, false);
                    } else {
                        ShareUMeng.getInstance(activity)
                                .showDefault(
                                        shareContent, sharePic, shareUrl);
                    }
                }
                break;
            }
        }
    }

    // ==========================================================================
    // 网络管理构造器、该Activity或者Fragment继承的接口实现
    // ==========================================================================
    @Override
    public Map<String, String> onStart(int what) {
        // Only WHAT_GET_SHARE has parameters; any other code gives null.
        Map<String, String> params = null;

        switch (what) {
            case WHAT_GET_SHARE:
                params = MgrNet.setting().getShare(context);
                break;
        }

        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{"
                + what + "}");

        // 判空处理
        if (Ex.String().isEmpty(result)) {
            ae.a(activity,
                    R.string.content_tip_request_result_empty);
        } else {
            // 解析JSON
            Result tempResult = Ex.T().fromJson(result, Result.class);

            // Only status 0 counts as success. A reply that cannot be parsed is only logged, while
            // any other status also shows the server's message.
            if (tempResult != null && tempResult.status == 0) {
                switch (what) {
                    case WHAT_GET_SHARE: {
                        // tempResult.data is serialised back to JSON with Gson and parsed again as
                        // NetShareList, which turns the generic data field into the typed share
                        // list.
                        Gson gson = new Gson();
                        NetShareList shareList = Ex.T().fromJson(
                                gson.toJson(tempResult.data),
                                NetShareList.class);

                        if (shareList != null) {
                            NetShare share = shareList.shareOwn;
                            // dealNull runs on shareOwn before its fields are copied; the copies
                            // are kept for later taps.
                            share.dealNull();
                            shareContent = share.content;
                            sharePic = share.pic;
                            shareUrl = share.url;
                            u_2.c(TAG, " WHAT_GET_SHARE = " + share.content);

                            // 加载图片
                            Ex.Quer().loadImage(shareUrl, ivIcon);
                            if (needShareAfterFetch) {
                                needShareAfterFetch = false;
                                ShareUMeng.getInstance(activity)
                                        .showDefault(
                                                shareContent, sharePic,
                                                shareUrl);
                            }
                        }
                    }
                    break;
                }
            } else if (tempResult == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{"
                        + tempResult.status + "}/message:{"
                        + tempResult.message + "}");
                ae.a(activity, tempResult.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result,
            HashMap<String, String> header, boolean isCache) {
    }

    @Override
    public void onError(int what, int e, String message) {
        u_2.c(TAG, "=e{" + e + "}/mesaage{"
                + message + "}/what{" + what + "}");
        // Every network error is shown with its message; the share fields keep whatever they held
        // before.
        ae.a(activity, message);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    // ==========================================================================
    // 事件传递、回传数据处理接口实现
    // ==========================================================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Looks up the UMeng handler registered for this request code; a code with no handler is
        // ignored after the superclass call.
        super.onActivityResult(requestCode, resultCode, data);
        // 根据requestCode获取对应的SsoHandler
        UMSsoHandler ssoHandler = UMServiceFactory
                .getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
