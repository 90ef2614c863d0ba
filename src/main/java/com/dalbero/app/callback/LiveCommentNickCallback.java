/*
 * Single-method callback that is handed the chosen nickname's uid.
 */
package com.dalbero.app.callback;

public interface LiveCommentNickCallback {
    void onNickSelected(String uid);
}
