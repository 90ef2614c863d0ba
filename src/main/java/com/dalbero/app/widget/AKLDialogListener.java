package com.dalbero.app.widget;

import com.dalbero.app.callback.KLDialogCallback;

/**
 * Dialog callback that names the tapped button as a side: "left" for the cancel button, "right"
 * for the confirm/OK button.
 */
public abstract class AKLDialogListener extends KLDialogCallback {
    @Override
    public void onClick(int which) {
        onDialogResult(which == CANCEL ? KLDialog.LEFT : KLDialog.RIGHT);
    }

    public abstract void onDialogResult(String result);
}
