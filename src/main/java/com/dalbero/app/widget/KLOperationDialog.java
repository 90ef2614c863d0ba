/*
 * Builds one shared Dialog and swaps several option menus into it by setting a different layout:
 * question actions, sending, photo picking, master config and delete, description editing, and a
 * bind menu. Callers go through getInstance, then a show method that sets a layout and shows it,
 * then the matching bind method, then any text or visibility setters. The bind method looks up
 * views in that layout and wires the caller's listener. The dialog sits in a static field and the
 * looked-up views in fields of the single holder instance, so every caller shares them and the
 * last bind call decides what the fields point to. dismiss() and the dismiss listener both clear
 * the static field, so the next getInstance builds a fresh dialog.
 */
package com.dalbero.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.torsano.lib.core.utils.Ex;

/**
 *====================================================
 * Content： 操作类Dialog
 *====================================================
 */
public class KLOperationDialog {
    public static final String TAG = KLOperationDialog.class.getSimpleName();
    /**
     * Shared by every caller and every menu; null until getInstance builds one, and null again
     * after dismiss().
     */
    static Dialog dialog = null;
    private static Activity activity;

    /**
     * Call this before any show or bind method, because it rebuilds the dialog if the last one was
     * dismissed. The Activity only matters when a new dialog is built; a dialog built for another
     * Activity is replaced. The same instance is returned every time.
     */
    public static KLOperationDialog getInstance(Activity at) {
        // A null result here means a new dialog has to be built below.
        dialog = KLDialog.ownDialogOf(dialog, at);
        if (dialog == null) {
            dialog = new Dialog(at, R.style.kl_operation_dialog);
            dialog.setOwnerActivity(at);
            // Touching outside the window cancels the dialog, which also dismisses it and so runs
            // the listener set below.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();

            // A fresh LayoutParams replaces the window's attributes: full width, height that
            // follows the content, and no x or y offset.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            window.setAttributes(layoutParams);

            // Clears the static field when this dialog closes by the cancel button, an outside
            // touch or a direct dismiss, so the next getInstance builds a new one.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The identity check stops an older dialog, replaced after an Activity change,
                    // from clearing the newer one when it is dismissed later.
                    if (KLOperationDialog.dialog == dialog) {
                        KLOperationDialog.dialog = null;
                    }
                }
            });
        }
        activity = at;
        // Every caller gets this same object, so the view fields below are shared across menus and
        // callers.
        return OperationDialogHolder.INSTANCE;
    }

    /**
     * Alias of getInstance with the same rebuild behaviour.
     */
    public static KLOperationDialog get(Activity at) {
        return getInstance(at);
    }

    // ===========================================================
    // Holder
    // ===========================================================
    private static class OperationDialogHolder {
        /**
         * The JVM creates this instance once, when getInstance first touches the holder class.
         */
        private static final KLOperationDialog INSTANCE = new KLOperationDialog();
    }

    // ===========================================================
    // Dialog
    // ===========================================================
    public void dismiss() {
        // Only a showing dialog is closed and forgotten; a built but hidden dialog stays in the
        // field. Clearing the field here, as well as in the dismiss listener, lets the next
        // getInstance build a new dialog even before the listener has run.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // ===========================================================
    // Question
    // ===========================================================
    private TextView attentionView, collectionView, shieldingView, joinListView, cancelView, adminDeleteView;
    /**
     * Divider lines that are hidden together with their item; the join item has no line here.
     */
    private View attentionLine, collectionLine, shieldLine, adminDeleteLine;

    public KLOperationDialog showQuestionDialog() {
        // If the dialog is already showing, the layout is not replaced, so the next bind call
        // looks up its views in whatever menu is on screen.
        if (!dialog.isShowing()) {
            dialog.setContentView(R.layout.widget_operation_question_dialog);
            dialog.show();
        }
        return OperationDialogHolder.INSTANCE;
    }

    public void bindQuestionListeners(View.OnClickListener listener) {
        // Tapping the content root closes the dialog; clicks on the item views go to their own
        // listeners instead.
        View rootView = dialog.findViewById(R.id.wod_rl_content);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        attentionView = (TextView) dialog.findViewById(R.id.wod_tv_attention);
        collectionView = (TextView) dialog.findViewById(R.id.wod_tv_collection);
        shieldingView = (TextView) dialog.findViewById(R.id.wod_tv_shielding);
        joinListView = (TextView) dialog.findViewById(R.id.wod_tv_join_list);
        cancelView = (TextView) dialog.findViewById(R.id.wod_tv_cannel);
        attentionLine = (View) dialog.findViewById(R.id.wod_v_attention_line);
        collectionLine = (View) dialog.findViewById(R.id.wod_v_collection_line);
        shieldLine = (View) dialog.findViewById(R.id.wod_v_shield_line);

        //绑定监听器到view
        shieldingView.setOnClickListener(listener);
        joinListView.setOnClickListener(listener);
        collectionView.setOnClickListener(listener);
        attentionView.setOnClickListener(listener);

        //单独绑定一个非监听器监听器到cancel
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        //设置管理员删除问答按钮
        adminDeleteView = (TextView) dialog.findViewById(R.id.wod_tv_admin_delete);
        adminDeleteLine = (View) dialog.findViewById(R.id.wod_v_admin_delete_line);
        adminDeleteView.setOnClickListener(listener);
    }

    /**
     * Each item's text is set only when its message passes the check, so a message that fails it
     * leaves the text the layout already has.
     */
    public void setQuestionTexts(String attentionMsg, String shieldingMsg, String collectionMsg, String joinMsg) {
        if (!Ex.String().isEmpty(attentionMsg)) {
            attentionView.setText(attentionMsg);
        }
        if (!Ex.String().isEmpty(shieldingMsg)) {
            shieldingView.setText(shieldingMsg);
        }
        if (!Ex.String().isEmpty(collectionMsg)) {
            collectionView.setText(collectionMsg);
        }
        if (!Ex.String().isEmpty(joinMsg)) {
            joinListView.setText(joinMsg);
        }
    }

    /**
     * Hiding an item also hides its divider line, while showing an item leaves the line as it is.
     * For example, (true, false, true, true) hides only the shielding item and its line.
     */
    public void setQuestionVisibility(boolean attention, boolean shielding, boolean collection, boolean join) {
        if (attention) {
            attentionView.setVisibility(View.VISIBLE);
        } else {
            attentionView.setVisibility(View.GONE);
            attentionLine.setVisibility(View.GONE);
        }
        if (shielding) {
            shieldingView.setVisibility(View.VISIBLE);
        } else {
            shieldingView.setVisibility(View.GONE);
            shieldLine.setVisibility(View.GONE);
        }
        if (collection) {
            collectionView.setVisibility(View.VISIBLE);
        } else {
            collectionView.setVisibility(View.GONE);
            collectionLine.setVisibility(View.GONE);
        }
        if (join) {
            joinListView.setVisibility(View.VISIBLE);
        } else {
            joinListView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the question items, the admin item shows and hides its line together with the item.
     */
    public void setAdminDeleteVisibility(boolean isShow) {
        if (isShow) {
            adminDeleteView.setVisibility(View.VISIBLE);
            adminDeleteLine.setVisibility(View.VISIBLE);
        } else {
            adminDeleteView.setVisibility(View.GONE);
            adminDeleteLine.setVisibility(View.GONE);
        }
    }

    // The same question menu under the names the topic and question screens call.
    public KLOperationDialog show() {
        return showQuestionDialog();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        bindQuestionListeners(listener);
    }

    public void setItemTexts(String attentionMsg, String shieldingMsg, String collectionMsg, String joinMsg) {
        setQuestionTexts(attentionMsg, shieldingMsg, collectionMsg, joinMsg);
    }

    public void setItemsVisible(boolean attention, boolean shielding, boolean collection, boolean join) {
        setQuestionVisibility(attention, shielding, collection, join);
    }

    public void setAdminVisible(boolean isShow) {
        setAdminDeleteVisibility(isShow);
    }

    // ===========================================================
    // Send
    // ===========================================================
    private TextView takePhotoView, selectPhotoView;

    public KLOperationDialog showSendDialog() {
        if (!dialog.isShowing()) {
            dialog.setContentView(R.layout.widget_operation_send_dialog);
            dialog.show();
        }
        return OperationDialogHolder.INSTANCE;
    }

    /**
     * The send layout names its rows wod_tv_take_photo and wod_tv_photo, unlike the photo layout's
     * wopd ids, so this must follow showSendDialog.
     */
    public void bindSendListeners(View.OnClickListener listener) {
        View rootView = dialog.findViewById(R.id.wod_rl_content);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        takePhotoView = (TextView) dialog.findViewById(R.id.wod_tv_take_photo);
        selectPhotoView = (TextView) dialog.findViewById(R.id.wod_tv_photo);
        cancelView = (TextView) dialog.findViewById(R.id.wod_tv_cannel);

        takePhotoView.setOnClickListener(listener);
        selectPhotoView.setOnClickListener(listener);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    // ===========================================================
    // Photo
    // ===========================================================
    public KLOperationDialog showPhotoDialog() {
        if (!dialog.isShowing()) {
            dialog.setContentView(R.layout.widget_operation_photo_dialog);
            dialog.show();
        }
        return OperationDialogHolder.INSTANCE;
    }

    /**
     * Binds the photo layout's two rows to the caller's listener and cancel to a plain close;
     * takePhotoView and selectPhotoView now point into this layout.
     */
    public void bindPhotoListeners(View.OnClickListener listener) {
        View rootView = dialog.findViewById(R.id.wod_rl_content);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        takePhotoView = (TextView) dialog.findViewById(R.id.wopd_tv_take_photo);
        selectPhotoView = (TextView) dialog.findViewById(R.id.wopd_tv_select_photo);
        cancelView = (TextView) dialog.findViewById(R.id.wod_tv_cannel);

        takePhotoView.setOnClickListener(listener);
        selectPhotoView.setOnClickListener(listener);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    // ===========================================================
    // Master Config/Delete Direct
    // ===========================================================
    public KLOperationDialog showMasterConfigDialog() {
        if (!dialog.isShowing()) {
            dialog.setContentView(R.layout.widget_operation_master_config_dialog);
            dialog.show();
        }
        return OperationDialogHolder.INSTANCE;
    }

    /**
     * The master config layout has its own root id, pview_layout_id, so this must follow
     * showMasterConfigDialog.
     */
    public void bindMasterConfigListeners(View.OnClickListener listener) {
        View rootView = dialog.findViewById(R.id.pview_layout_id);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The edit, delete and start-live rows share the caller's listener; they are kept in
        // locals, so nothing else in this class can reach them later.
        LinearLayout edit_layout = (LinearLayout) dialog.findViewById(R.id.pview_edit_layout);
        LinearLayout delete_layout = (LinearLayout) dialog.findViewById(R.id.pview_delete_layout);
        LinearLayout live_layout = (LinearLayout) dialog.findViewById(R.id.pview_start_live_layout);
        LinearLayout cancel_layout = (LinearLayout) dialog.findViewById(R.id.pview_cancle_layout);

        edit_layout.setOnClickListener(listener);
        delete_layout.setOnClickListener(listener);
        live_layout.setOnClickListener(listener);
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Needs the delete layout set by showMasterDeleteDialog; the confirm row goes to the caller's
     * listener and the cancel row only closes the dialog.
     */
    public void bindMasterDeleteListeners(View.OnClickListener listener) {
        View rootView = dialog.findViewById(R.id.pview_delete_layout_id);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout edit_layout = (LinearLayout) dialog.findViewById(R.id.pview_delete_ok_layout);
        LinearLayout cancel_layout = (LinearLayout) dialog.findViewById(R.id.pview_delete_cancle_layout);

        edit_layout.setOnClickListener(listener);
        cancel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public KLOperationDialog showMasterDeleteDialog() {
        // Closing the dialog first makes the isShowing check pass, so the delete layout replaces
        // whatever menu is on screen instead of being skipped.
        dialog.dismiss();
        if (!dialog.isShowing()) {
            dialog.setContentView(R.layout.widget_operation_master_delete_dialog);
            dialog.show();
        }
        return OperationDialogHolder.INSTANCE;
    }

    // ===========================================================
    // Take Photo
    // ===========================================================
    private LinearLayout takePhotoLayout;
    /**
     * Shows the same photo layout as showPhotoDialog; pair it with bindTakePhotoListeners to
     * control the take-photo row.
     */
    public KLOperationDialog showPhotoDialogAlt() {
        if (!dialog.isShowing()) {
            dialog.setContentView(R.layout.widget_operation_photo_dialog);
            dialog.show();
        }
        return OperationDialogHolder.INSTANCE;
    }

    /**
     * isBind decides whether the take-photo row is shown; GONE also removes its space, leaving
     * select and cancel. Both photo rows get the listener either way.
     */
    public void bindTakePhotoListeners(View.OnClickListener listener, boolean isBind) {
        View rootView = dialog.findViewById(R.id.wod_rl_content);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        takePhotoLayout = (LinearLayout) dialog.findViewById(R.id.wopd_layout_take_photo);
        takePhotoView = (TextView) dialog.findViewById(R.id.wopd_tv_take_photo);
        selectPhotoView = (TextView) dialog.findViewById(R.id.wopd_tv_select_photo);
        cancelView = (TextView) dialog.findViewById(R.id.wod_tv_cannel);
        if (isBind) {
            takePhotoLayout.setVisibility(View.VISIBLE);
        } else {
            takePhotoLayout.setVisibility(View.GONE);
        }
        takePhotoView.setOnClickListener(listener);
        selectPhotoView.setOnClickListener(listener);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    // ===========================================================
    // Edit Desc
    // ===========================================================
    private EditText descEdit;
    private TextView commitView, cancelEditView;

    public KLOperationDialog showEditDescDialog() {
        if (!dialog.isShowing()) {
            dialog.setContentView(R.layout.widget_edit_desc_dialog);
            dialog.show();
        }
        return OperationDialogHolder.INSTANCE;
    }

    public void bindEditDescListeners(View.OnClickListener listener) {
        // The edit layout uses its own wwd ids, including its root and cancel view, and its cancel
        // goes to cancelEditView rather than the shared cancelView.
        View rootView = dialog.findViewById(R.id.wwd_rl_content);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        descEdit = (EditText) dialog.findViewById(R.id.wwd_edit_desc);
        commitView = (TextView) dialog.findViewById(R.id.wwd_tv_commit);
        cancelEditView = (TextView) dialog.findViewById(R.id.wwd_tv_cancle);

        // Only commit reaches the caller's listener, which can then read the typed text through
        // getDescText.
        commitView.setOnClickListener(listener);
        cancelEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Needs bindEditDescListeners to have stored descEdit; returns whatever is typed, which may be
     * an empty string.
     */
    public String getDescText() {
        return descEdit.getText().toString();
    }

    // ===========================================================
    // Third Bind
    // ===========================================================
    private TextView bindView;

    public KLOperationDialog showThirdBindDialog() {
        if (!dialog.isShowing()) {
            dialog.setContentView(R.layout.widget_operation_thrid_bind_dialog);
            dialog.show();
        }
        return OperationDialogHolder.INSTANCE;
    }

    /**
     * The bind layout has one action row, which goes to the caller's listener; setBindText can
     * change its label afterwards.
     */
    public void bindThirdBindListeners(View.OnClickListener listener) {
        View rootView = dialog.findViewById(R.id.wod_rl_content);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bindView = (TextView) dialog.findViewById(R.id.wopd_tv_bind);
        cancelView = (TextView) dialog.findViewById(R.id.wod_tv_cannel);

        bindView.setOnClickListener(listener);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Does nothing until bindThirdBindListeners has stored bindView; after that it keeps pointing
     * at that view even if another menu is bound later.
     */
    public void setBindText(String str) {
        if (bindView != null) {
            bindView.setText(str);
        }
    }

}
