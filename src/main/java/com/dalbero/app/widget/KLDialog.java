/*
 * Shows the app's dialogs through one shared Dialog held in a static field, plus two standalone
 * dialogs for loading and for a cleared cache. getInstance must run first: it drops a shared
 * dialog owned by another activity, builds a new one when needed, and returns a singleton that
 * holds no state of its own. Each show method sets its layout only while the dialog is not
 * showing, then sets texts and click listeners that pass OK, CONFIRM or CANCEL to the callback.
 * Only the warn, cancelable-warn and zhidao variants dismiss on click; for the others the caller
 * must call dismiss. A dismiss listener clears the field, so the next getInstance builds a new
 * dialog.
 */
package com.dalbero.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.callback.KLDialogCallback;

public class KLDialog {
    public static final String TAG = KLOperationDialog.class.getSimpleName();
    /** The sides AKLDialogListener reports: LEFT for the cancel button, RIGHT for confirm/OK. */
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    /**
     * The single dialog that every show method fills, so only one of these dialogs exists at a
     * time. It is null after any dismissal, and each show method reads it without a null check, so
     * getInstance must be called again after a dismissal.
     */
    static Dialog sharedDialog;

    /**
     * The holder class creates the singleton when it is first referenced, which happens at the
     * first getInstance return.
     */
    private static class DialogHolder {
        private static final KLDialog INSTANCE = new KLDialog();
    }

    /**
     * Builds the shared dialog only when none exists for this activity. A dialog tied to the same
     * activity is reused; one tied to another activity is replaced.
     */
    public static KLDialog getInstance(Activity activity) {
        // This must run before the null check so that a dialog owned by another activity is
        // dropped and rebuilt here.
        sharedDialog = ownDialogOf(sharedDialog, activity);
        if (sharedDialog == null) {
            sharedDialog = new Dialog(activity, R.style.kl_operation_dialog);
            // ownDialogOf compares against getOwnerActivity, so without this line every later call
            // would treat the dialog as foreign and replace it.
            sharedDialog.setOwnerActivity(activity);
            sharedDialog.setCanceledOnTouchOutside(true);
            Window window = sharedDialog.getWindow();
            // A fresh LayoutParams replaces the window's attributes wholesale, giving full width,
            // content height and no offset.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams); //set layout

            // Any dismissal clears the field if it still holds this dialog, including back key or
            // outside touch. The next getInstance then builds a new dialog.
            sharedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The identity check stops a late dismissal of a dialog that was already
                    // replaced from clearing the newer one.
                    if (sharedDialog == dialog) {
                        sharedDialog = null;
                    }
                }
            });
        }
        // The same instance is returned every time. All state lives in the static sharedDialog.
        return DialogHolder.INSTANCE;
    }

    /**
     * Returns the shared dialog when it was built for this activity. One built for another
     * activity is closed, while that activity is not yet destroyed, and null is returned.
     */
    static Dialog ownDialogOf(Dialog shared, Activity activity) {
        // A null input or a matching owner passes through unchanged, so a dialog for the current
        // activity is reused.
        if (shared == null || shared.getOwnerActivity() == activity) {
            return shared;
        }
        Activity owner = shared.getOwnerActivity();
        // A dialog that is not showing is only dropped. The destroyed check skips dismissing a
        // window whose activity has already gone, and the dismiss also fires the listener that
        // clears the field.
        if (owner != null && !owner.isDestroyed() && shared.isShowing()) {
            shared.dismiss();
        }
        return null;
    }

    public void dismissDialog() {
        // A dialog that exists but is not showing is left in the field. The dismiss listener also
        // clears the field, so the explicit null here only repeats that step.
        if (sharedDialog != null && sharedDialog.isShowing()) {
            sharedDialog.dismiss();
            sharedDialog = null;
        }
    }

    public void dismiss() {
        dismissDialog();
    }

    public void showConfirm(String content, KLDialogCallback callback) {
        showConfirmDialog(content, callback);
    }

    /**
     * Because showSelectDialog takes the right text before the left, the texts are swapped in the
     * call so that each reaches its own side.
     */
    public void showConfirm(String content, String btnLeftText, String btnRightText, KLDialogCallback callback) {
        showSelectDialog(content, btnRightText, btnLeftText, callback);
    }

    public void show(String content, String btnRightText, String btnLeftText, KLDialogCallback callback) {
        showSelectDialog(content, btnRightText, btnLeftText, callback);
    }

    /**
     * 显示 一个 提示对话框
     *
     * @param content  内容
     * @param callback 点击回调
     */
    public void showWarnDialog(String content, final KLDialogCallback callback) {

        // When the dialog is already showing, its current layout is kept and only the texts and
        // listeners below are bound again.
        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_warn_dialog);
            sharedDialog.show();
        }
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.wwd_tv_content);
        TextView tvOk = (TextView) sharedDialog.findViewById(R.id.wwd_tv_ok);

        tvContent.setText(content);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, and afterwards the field is null, so a
                // callback that calls another show method must call getInstance first.
                callback.onClick(KLDialogCallback.OK);
                sharedDialog.dismiss();
                sharedDialog = null;
            }
        });
    }

    /**
     * 显示 一个 提示对话框
     *
     * @param content  内容
     * @param btnRight 右侧按钮 文本
     * @param callback 点击回调
     */
    public void showSelectAlert(String content, String btnRight, final KLDialogCallback callback) {

        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_select_alert);
            sharedDialog.show();
        }
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.alert_tv_content);
        TextView tvOk = (TextView) sharedDialog.findViewById(R.id.alert_tv_right);

        tvContent.setText(content);
        tvOk.setText(btnRight);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports OK without dismissing, so the alert stays open until the caller
                // dismisses it.
                callback.onClick(KLDialogCallback.OK);
            }
        });
    }

    /**
     * 显示 一个 单按钮提示对话框
     *
     * @param content       内容
     * @param outSideCancel 点击外部是否可以取消
     * @param callback      点击回调
     */
    public void showZhidaoDialog(String content, boolean outSideCancel, final KLDialogCallback callback) {

        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_zhidao_dialog);
            sharedDialog.show();
        }
        // setCancelable also governs the back key. Both flags stay on the shared dialog for later
        // show calls until it is rebuilt.
        sharedDialog.setCanceledOnTouchOutside(outSideCancel);
        sharedDialog.setCancelable(outSideCancel);
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.wwd_tv_content);
        TextView tvOk = (TextView) sharedDialog.findViewById(R.id.wwd_tv_ok);

        tvContent.setText(content);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets OK, and then the dialog is dismissed and the field cleared, in
                // the same way as showWarnDialog.
                callback.onClick(KLDialogCallback.OK);
                sharedDialog.dismiss();
                sharedDialog = null;
            }
        });
    }

    /**
     * 显示可取消的 一个 提示对话框
     *
     * @param content       内容
     * @param outSideCancel 点击外部是否可以取消
     * @param callback      点击回调
     */
    public void showCancelableWarnDialog(String content, boolean outSideCancel, final KLDialogCallback callback) {

        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_warn_dialog);
            sharedDialog.show();
        }
        // The same layout as showWarnDialog, except that outside touches and the back key follow
        // outSideCancel.
        sharedDialog.setCanceledOnTouchOutside(outSideCancel);
        sharedDialog.setCancelable(outSideCancel);
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.wwd_tv_content);
        TextView tvOk = (TextView) sharedDialog.findViewById(R.id.wwd_tv_ok);

        tvContent.setText(content);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.OK);
                sharedDialog.dismiss();
                sharedDialog = null;
            }
        });
    }

    /**
     * 显示一个 内容，确定，取消的对话框
     *
     * @param content      内容
     * @param btnLeftText  左侧按钮 文本
     * @param btnRightText 右侧按钮 文本
     * @param callback     点击回调
     */
    public void showSelectDialog(String content, String btnRightText, String btnLeftText, final KLDialogCallback callback) {

        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_select_dialog);
            sharedDialog.show();
        }
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.wod_tv_content);
        TextView tvLeft = (TextView) sharedDialog.findViewById(R.id.wod_tv_left);
        TextView tvRight = (TextView) sharedDialog.findViewById(R.id.wod_tv_right);

        tvContent.setText(content);
        tvLeft.setText(btnLeftText);
        tvRight.setText(btnRightText);

        // The left view reports CANCEL and the right view reports CONFIRM. Neither one dismisses
        // the dialog.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.CANCEL);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.CONFIRM);
            }
        });
    }

    /**
     * 显示一个 内容，确定，取消的对话框
     *
     * @param title        标题
     * @param content      内容
     * @param btnRightText 左侧按钮 文本
     * @param btnLeftText  右侧按钮 文本
     * @param callback     点击回调
     */
    public void showTitleContentDialog(String title, String content, String btnRightText, String btnLeftText, final KLDialogCallback callback) {

        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_title_content_dialog);
            sharedDialog.show();
        }

        TextView tvTitle = (TextView) sharedDialog.findViewById(R.id.wod_tv_title);
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.wod_tv_content);
        TextView tvLeft = (TextView) sharedDialog.findViewById(R.id.wod_tv_left);
        TextView tvRight = (TextView) sharedDialog.findViewById(R.id.wod_tv_right);
        tvTitle.setText(title);
        tvContent.setText(content);
        // The first button text goes to the left view, which reports CONFIRM. The second goes to
        // the right view, which reports CANCEL.
        tvLeft.setText(btnRightText);
        tvRight.setText(btnLeftText);

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.CONFIRM);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.CANCEL);
            }
        });
    }

    /**
     * 显示一个 内容，确定，取消的对话框
     *
     * @param content      内容
     * @param btnLeftText  左侧按钮 文本
     * @param btnRightText 右侧按钮 文本
     * @param callback     点击回调
     */
    public void showSelectForClearDialog(String content, String btnLeftText, String btnRightText, final KLDialogCallback callback) {

        // The same ids and click mapping as showSelectDialog, but with its own layout, and the
        // parameters are in left-then-right order.
        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_select_forclear_dialog);
            sharedDialog.show();
        }
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.wod_tv_content);
        TextView tvLeft = (TextView) sharedDialog.findViewById(R.id.wod_tv_left);
        TextView tvRight = (TextView) sharedDialog.findViewById(R.id.wod_tv_right);

        tvContent.setText(content);
        tvLeft.setText(btnLeftText);
        tvRight.setText(btnRightText);

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.CANCEL);   //取消
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.CONFIRM);  //确定
            }
        });
    }

    /**
     * 显示 一个 只有确定按钮的对话框
     *
     * @param content       内容
     * @param outSideCancel 点击外部是否可以取消
     * @param callback      点击回调
     */
    public void showJustOkDialog(String content, boolean outSideCancel, final KLDialogCallback callback) {

        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_just_ok_dialog);
            sharedDialog.show();
        }
        // Unlike showZhidaoDialog, a click here reports OK and leaves the dialog open.
        sharedDialog.setCanceledOnTouchOutside(outSideCancel);
        sharedDialog.setCancelable(outSideCancel);
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.wwd_tv_content);
        TextView tvOk = (TextView) sharedDialog.findViewById(R.id.wwd_tv_ok);

        tvContent.setText(content);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.OK);
            }
        });
    }

    /**
     * 显示 一个 确定取消对话框
     * 使用默认的 确定和取消
     *
     * @param content  内容
     * @param callback 点击回调
     */
    public void showConfirmDialog(String content, final KLDialogCallback callback) {
        // "确定" goes to the right view, which reports CONFIRM, and "取消" goes to the left view,
        // which reports CANCEL.
        showSelectDialog(content, "确定", "取消", callback);
    }

    /**
     * 清理缓存 加载框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {

        // This builds a dialog separate from sharedDialog. The caller owns it and must show and
        // dismiss it.
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.widget_showclear_dialog, null);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.wod_rl_content_clear);

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.show_press_img);

        TextView tipTextView = (TextView) v.findViewById(R.id.wod_tv_content);

        // 加载动画
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.loading_animation);
        // The animation starts on the view before the dialog exists, so it is already running when
        // the caller shows the dialog.
        spaceshipImage.startAnimation(animation);
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        // With setCancelable false, neither the back key nor an outside touch closes it, so only
        // the caller's dismiss does.
        loadingDialog.setCancelable(false);

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

        return loadingDialog;

    }

    /**
     * 清理缓存 成功提示框
     */
    public static Dialog createClearSuccessDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.widget_showclear_dialog, null);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.wod_rl_content_clear);

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.show_press_img);

        TextView tipTextView = (TextView) v.findViewById(R.id.wod_tv_content);

        // This uses the same layout as the loading dialog, but the image becomes a static success
        // icon and no animation runs.
        spaceshipImage.setImageResource(R.drawable.ico_clear_cache_success);
        tipTextView.setText(msg);// 设置提示信息

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(false);

        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

        return loadingDialog;

    }


    /**
     * 显示一个 内容，确定，取消的对话框
     *
     * @param title        标题
     * @param content      内容
     * @param btnRightText 左侧按钮 文本
     * @param btnLeftText  右侧按钮 文本
     * @param callback     点击回调
     */
    public void showTitleAttentionDialog(String title, String content, String btnRightText, String btnLeftText, final KLDialogCallback callback) {

        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_title_attention_dialog);
            sharedDialog.show();
        }

        TextView tvTitle = (TextView) sharedDialog.findViewById(R.id.wod_tv_title);
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.wod_tv_content);
        TextView tvLeft = (TextView) sharedDialog.findViewById(R.id.wod_tv_left);
        TextView tvRight = (TextView) sharedDialog.findViewById(R.id.wod_tv_right);
        tvTitle.setText(title);
        tvContent.setText(content);
        // The first button text labels the left view, which reports CONFIRM, and the second labels
        // the right view, which reports CANCEL, just as in showTitleContentDialog.
        tvLeft.setText(btnRightText);
        tvRight.setText(btnLeftText);

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.CONFIRM);
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.CANCEL);
            }
        });
    }

    /**
     * 显示一个 标题，内容，单按钮的对话框
     *
     * @param title        标题
     * @param content      内容
     * @param btnRightText 中间按钮 文本
     * @param callback     点击回调
     */
    public void showTitleAttentionedDialog(String title, String content, String btnRightText, final KLDialogCallback callback) {

        if (!sharedDialog.isShowing()) {
            sharedDialog.setContentView(R.layout.widget_title_attentioned_dialog);
            sharedDialog.show();
        }

        TextView tvTitle = (TextView) sharedDialog.findViewById(R.id.wod_tv_title);
        TextView tvContent = (TextView) sharedDialog.findViewById(R.id.wod_tv_content);
        // The layout has one centre view, which reports OK and does not dismiss the dialog.
        TextView tvRight = (TextView) sharedDialog.findViewById(R.id.wod_tv_center);
        tvTitle.setText(title);
        tvContent.setText(content);
        tvRight.setText(btnRightText);

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(KLDialogCallback.OK);
            }
        });


    }

}
