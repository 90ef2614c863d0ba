/*
 * Handles the clear-cache confirmation dialog's buttons. Confirm wipes the cache, restarts the
 * size count, shows a success dialog that DismissDialogTask closes later, then closes the
 * confirmation; cancel only closes the confirmation.
 */
package com.dalbero.app.ui.setting;

import android.app.Dialog;

import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.widget.KLDialog;
import com.torsano.lib.core.utils.FileUtils;

/**
 * 点击清除缓存后弹出dialog的点击监听者
 */
class ClearCacheCallback extends KLDialogCallback {

    final SettingActivity activity;

    ClearCacheCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int tag) {
        if (tag == KLDialogCallback.CONFIRM) {

            // 选择清除
            Dialog mDialog = KLDialog.createLoadingDialog(activity.mActivity, "正在清除缓存...");
            mDialog.show();

            FileUtils.clearCache();
            // Restarts the background size count so the label shows the emptied cache.
            activity.refreshCacheInfo();
            mDialog.dismiss();

            final Dialog mSuccessDialog = KLDialog.createClearSuccessDialog(activity.mActivity, "缓存清除成功");
            mSuccessDialog.show();
            // The first run comes after 1000 ms and the task reposts itself three more times, so
            // the success dialog closes about four seconds after this call.
            activity.mHandler.postDelayed(new DismissDialogTask(ClearCacheCallback.this, mSuccessDialog), 1000);
            KLDialog.getInstance(activity.mActivity).dismissDialog();
        }

        if (tag == KLDialogCallback.CANCEL) {
            KLDialog.getInstance(activity.mActivity).dismissDialog();
        }
    }
}
