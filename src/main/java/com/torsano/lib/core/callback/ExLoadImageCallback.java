package com.torsano.lib.core.callback;

import android.view.View;

/**
 * Told when an image load ends; result is the loaded Bitmap, or null when it failed.
 */
public interface ExLoadImageCallback {

    void onPostExecute(int code, View view, Object result);
}
