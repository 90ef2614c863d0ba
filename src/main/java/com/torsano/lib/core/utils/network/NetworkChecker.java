package com.torsano.lib.core.utils.network;

import android.content.Context;

/**
 * helper.NetworkChecker under the package some screens import.
 */
public class NetworkChecker extends com.torsano.lib.core.utils.helper.NetworkChecker {

    protected NetworkChecker(Context context) {
        super(context);
    }
}
