/*
 * Closes a dialog after a countdown, reposting itself on SettingActivity's handler once per second
 * until its counter hits zero.
 */
package com.dalbero.app.ui.setting;

import android.app.Dialog;

/**
 * 定时dismiss 清除缓存的dialog
 */
class DismissDialogTask implements Runnable {
    final ClearCacheCallback outer;
    private int count;
    final Dialog dialog;

    DismissDialogTask(ClearCacheCallback outer, Dialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
        // Three reposts: runs at 1 s (3→2), 2 s (2→1), 3 s (1→0), then dismisses at 4 s.
        this.count = 3;
    }

    @Override
    public void run() {
        if (count == 0) {
            dialog.dismiss();
        } else {
            count--;
            outer.activity.mHandler.postDelayed(this, 1000);
        }
    }
}
