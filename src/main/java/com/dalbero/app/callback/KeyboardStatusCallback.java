package com.dalbero.app.callback;

public interface KeyboardStatusCallback {
    /** keyboardHeight is 0 when the soft keyboard has closed. */
    void onKeyboardStatusChanged(int keyboardHeight);
}
