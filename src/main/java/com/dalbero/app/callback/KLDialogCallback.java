package com.dalbero.app.callback;

/**
 * Answer of the KLDialog/KLUpdateDialog buttons. The dialogs call onClick (KLUpdateDialog calls
 * onResult); callers override whichever one of the handler names below they use, so each hands the
 * button on to the next until one is overridden.
 */
public abstract class KLDialogCallback {
    /** The single button of a one-button dialog. */
    public static final int OK = 1;
    public static final int CONFIRM = 2;
    public static final int CANCEL = 3;

    public static final int BUTTON_SINGLE = OK;
    public static final int BUTTON_OK = CONFIRM;
    public static final int BUTTON_CONFIRM = CONFIRM;
    public static final int BTN_CONFIRM = CONFIRM;
    public static final int CLICK_OK = CONFIRM;
    public static final int RESULT_CONFIRM = CONFIRM;
    public static final int TYPE_CONFIRM = CONFIRM;
    public static final int POSITIVE = CONFIRM;
    public static final int BUTTON_CANCEL = CANCEL;
    public static final int BTN_CANCEL = CANCEL;
    public static final int CLICK_CANCEL = CANCEL;
    public static final int TYPE_CANCEL = CANCEL;
    public static final int NEGATIVE = CANCEL;
    /** The left button of the title dialogs reports CONFIRM, the right one CANCEL. */
    public static final int BUTTON_LEFT = CONFIRM;
    public static final int BUTTON_RIGHT = CANCEL;

    public void onClick(int which) {
        onResult(which);
    }

    public void onResult(int which) {
        onButtonClick(which);
    }

    public void onButtonClick(int which) {
        onCallback(which);
    }

    public void onCallback(int which) {
        onConfirm(which);
    }

    public void onConfirm(int which) {
        onDialogButtonClick(which);
    }

    public void onDialogButtonClick(int which) {
        onDialogClick(which);
    }

    public void onDialogClick(int which) {
        onDialogResult(which);
    }

    public void onDialogResult(int which) {
    }
}
