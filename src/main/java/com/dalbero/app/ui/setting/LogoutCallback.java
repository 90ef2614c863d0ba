/*
 * Handles the logout confirmation dialog: confirm signs out of the EMClient chat session, closes
 * the dialog, disables the logout row and sends the logout request that SettingActivity answers
 * under WHAT_LOGOUT; cancel only closes the dialog.
 */
package com.dalbero.app.ui.setting;

import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.widget.KLDialog;
import com.hyphenate.chat.EMClient;

/**
 * logoutLayout的点击事件的dialog 的点击监听者
 */
class LogoutCallback extends KLDialogCallback {

    final SettingActivity activity;

    LogoutCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(int tag) {
        if (tag == KLDialogCallback.CONFIRM) {
            EMClient.getInstance().logout(true);
            KLDialog.getInstance(activity.mActivity).dismissDialog();
            // Disabled so repeated taps cannot send duplicate requests; onSuccess and onError
            // re-enable it.
            activity.logoutLayout.setEnabled(false);
            activity.request("http://api.app.example/user/logout.do", SettingActivity.WHAT_LOGOUT, false,
                    103, false);
        }

        if (tag == KLDialogCallback.CANCEL) {
            KLDialog.getInstance(activity.mActivity).dismissDialog();
        }
    }

}
