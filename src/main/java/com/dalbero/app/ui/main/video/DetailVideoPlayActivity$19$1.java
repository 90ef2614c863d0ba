/*
 * Positive-button listener of the error dialog. Pressing OK finishes the activity through the
 * owning handler's activity reference, and the dialog offers no other exit.
 */
package com.dalbero.app.ui.main.video;

import android.content.DialogInterface;

class DetailVideoPlayActivity$19$1 implements DialogInterface.OnClickListener {

    final DetailVideoPlayActivity$19 owner;

    DetailVideoPlayActivity$19$1(DetailVideoPlayActivity$19 dialogHandler) {
        owner = dialogHandler;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        owner.activity.finish();
    }
}
