package com.torsano.lib.core.ible;

import android.content.Intent;

/**
 * Receives the broadcasts a screen registered through getReceiverActions.
 */
public interface ExReceiverIble {

    void onReceiver(Intent intent);
}
