/*
 * Shows an update prompt that back presses and outside touches cannot close, built once per
 * Activity and kept in a static field. getInstance must run first to create the dialog.
 * showSelectDialog then sets the layout, fills in the message and the cancel and update buttons,
 * and reports the choice through the callback. Neither button closes the dialog, so the caller
 * decides when to call dismiss().
 */
package com.dalbero.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.callback.KLDialogCallback;

/**
 *====================================================
 * Content： 前台更新接收提示的dialog
 *====================================================
 */
public class KLUpdateDialog {
    public static final String TAG = KLUpdateDialog.class.getSimpleName();
    static Dialog dialog = null;

    /**
     * The Activity is used when a new dialog has to be built; a dialog built for another Activity is replaced.
     */
    public static KLUpdateDialog getInstance(Activity at) {
        // The old dialog is dropped without being dismissed; the identity check in the listener
        // below keeps its later dismissal from clearing the new one.
        if (dialog != null && dialog.getOwnerActivity() != at) {
            dialog = null;
        }
        if (dialog == null) {
            dialog = new Dialog(at, R.style.kl_operation_dialog);
            dialog.setOwnerActivity(at);
            // Back presses and outside touches cannot close it, so only a dismiss call closes it.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            android.view.WindowManager.LayoutParams layoutParams = new android.view.WindowManager.LayoutParams();
            layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (KLUpdateDialog.dialog == dialog) {
                        KLUpdateDialog.dialog = null;
                    }
                }
            });
        }
        return DialogHolder.INSTANCE;
    }


    private static class DialogHolder {
        private static final KLUpdateDialog INSTANCE = new KLUpdateDialog();
    }

    /**
     * Clears the field only when the dialog was showing, so the next getInstance builds a new one.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 显示更新提示，isHide为true时隐藏取消按钮
     */
    public void showSelectDialog(String contentStr, boolean isHide, final KLDialogCallback callback) {
        // If the prompt is already showing, only the texts and listeners are refreshed, so calling
        // again updates the message in place.
        if (!dialog.isShowing()) {
            dialog.setContentView(R.layout.widget_select_dialog);
            dialog.show();
        }

        TextView contentTv = (TextView) dialog.findViewById(R.id.wod_tv_content),
                leftTv = (TextView) dialog.findViewById(R.id.wod_tv_left),
                rightTv = (TextView) dialog.findViewById(R.id.wod_tv_right);

        contentTv.setText(contentStr);
        // The labels are fixed here, cancel on the left and update on the right, and override
        // whatever the layout holds.
        leftTv.setText("取消");
        rightTv.setText("更新");

        // isHide true removes the cancel button entirely, so update is the only button left on a
        // dialog that cannot be cancelled.
        if (isHide) {
            leftTv.setVisibility(View.GONE);
        } else {
            leftTv.setVisibility(View.VISIBLE);
        }
        // Neither click dismisses the dialog. The callback gets TYPE_CANCEL or TYPE_CONFIRM and
        // must call dismiss() itself if the prompt should close.
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(KLDialogCallback.TYPE_CANCEL);
            }
        });
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(KLDialogCallback.TYPE_CONFIRM);
            }
        });
    }
}
