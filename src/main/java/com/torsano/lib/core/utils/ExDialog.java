package com.torsano.lib.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.torsano.lib.R;

/**
 * The one loading dialog of the app: shown over an activity, dismissed from any context.
 */
public class ExDialog {

    private static Dialog dialog;

    private final Context context;

    ExDialog(Context context) {
        this.context = context;
    }

    /** context must be an activity; a dialog already showing is replaced. */
    public void showProgressDialog(String title, String message) {
        dismissProgressDialog();
        Dialog loading = new Dialog(context);
        loading.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading.setContentView(R.layout.ex_dialog_loading);
        ((TextView) loading.findViewById(R.id.ex_dialog_loading_text)).setText(message);
        loading.show();
        dialog = loading;
    }

    public void showLoading(String title, String message) {
        showProgressDialog(title, message);
    }

    public void dismissProgressDialog() {
        // a dialog whose activity is destroyed went with that activity's windows
        Activity owner = dialog == null ? null : dialog.getOwnerActivity();
        if (dialog != null && dialog.isShowing() && (owner == null || !owner.isDestroyed())) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
