/*
 * Handles the update-prompt buttons for a given NetApp version. Confirm broadcasts the version
 * code and download URL under KLMainService.UPDATE_ACTION, then goes home for forced updates or
 * closes the prompt. Cancel closes the prompt, and for a forced update also finishes all
 * activities and the settings page.
 */
package com.dalbero.app.ui.setting;

import android.os.Bundle;

import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.net.entry.NetApp;
import com.dalbero.app.service.KLMainService;
import com.dalbero.app.widget.KLUpdateDialog;
import com.torsano.lib.core.utils.Ex;

/**
 * check_update点击的dialog的点击监听者
 */
class UpdateDialogCallback extends KLDialogCallback {

    final NetApp app;
    final SettingActivity activity;

    UpdateDialogCallback(SettingActivity activity, NetApp app) {
        this.activity = activity;
        this.app = app;
    }

    @Override
    public void onButtonClick(int tag) {
        if (tag == KLDialogCallback.CONFIRM) {
            // 确定，发送广播下载更新
            Bundle bundle = new Bundle();
            bundle.putString(KLMainService.UPDATE_VCODE_KEY, app.version_code);
            bundle.putString(KLMainService.UPDATE_DOWN_URL_KEY, app.download_url);

            // Broadcast rather than a direct call, so the update work runs outside this page.
            Ex.Activity(activity.mActivity).sendBroadcast(KLMainService.UPDATE_ACTION, bundle);

            // force_update 1 means forced: the prompt is not simply dismissed and the user is sent
            // to the home screen.
            if (app.force_update == 1) {
                // 强制更新，跳转到主页
                Ex.Activity(activity.mContext).goHome();
            } else {
                KLUpdateDialog.getInstance(activity.mActivity).dismiss();
            }
        }

        if (tag == KLDialogCallback.CANCEL) {
            KLUpdateDialog.getInstance(activity.mActivity).dismiss();
            // Declining a forced update is not allowed to continue, so every activity is finished.
            if (app.force_update == 1) {
                // 强制更新页面，点击关闭即退出APP
                Ex.Activity(activity.mContext).finishAll();
                activity.finish();
            }
        }
    }
}
