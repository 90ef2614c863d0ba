package com.dalbero.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.dalbero.app.R;

/**
 * 自定义加载框
 */
public class KLLoadingProgressBar {

    /**
     * Set only when a new dialog is built, so it is the activity that dialog belongs to.
     */
    private static Activity activity;
    static Dialog dialog;

    private static class ProgressBarHolder {
        private static final KLLoadingProgressBar INSTANCE = new KLLoadingProgressBar();
    }

    /**
     * Creates a dialog when none exists or its activity is finishing. Otherwise act is ignored
     * until the current dialog is dismissed.
     */
    public static KLLoadingProgressBar getInstance(Activity act) {
        if (dialog == null || activity.isFinishing()) {
            activity = act;
            dialog = new Dialog(activity, R.style.kl_operation_dialog);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams); //set layout

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal of the current dialog clears it and its activity, so the next
                    // getInstance builds a new one with the activity passed then.
                    if (KLLoadingProgressBar.dialog == null || KLLoadingProgressBar.dialog == dialog) {
                        KLLoadingProgressBar.dialog = null;
                        activity = null;
                    }
                }
            });
        }
        return ProgressBarHolder.INSTANCE;
    }

    public static KLLoadingProgressBar get(Activity act) {
        return getInstance(act);
    }

    /**
     * 显示 进度条
     */
    public KLLoadingProgressBar show() {
        // Needs a prior getInstance so dialog is non-null. A second call while showing leaves the
        // content alone.
        if (activity != null && !dialog.isShowing()) {
            dialog.setContentView(R.layout.public_progress_bar);
            dialog.show();
        }
        // Returns the singleton so getInstance(act).show() can be chained.
        return ProgressBarHolder.INSTANCE;
    }

    public void dismiss() {
        if (activity != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

}
