/*
 * Measures cache usage off the UI thread for SettingActivity and hands the result back through the
 * activity's handler. With no cache directory it posts "0M"; otherwise it creates two directories
 * if missing, sums their sizes and sends a WHAT_UPDATE_CACHE_SIZE message, whose handler adds the
 * internal cache directory before formatting.
 */
package com.dalbero.app.ui.setting;

import android.os.Environment;
import android.os.Message;

import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.FileUtils;

import java.io.File;

/**
 * 单独的异步task 加载各类缓存大小
 */
class CacheSizeLoader implements Runnable {
    final SettingActivity activity;

    CacheSizeLoader(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (FileUtils.getCacheDirPath(activity.mActivity) == null) {
            // Views may only be touched on the UI thread, so the text update is posted rather than
            // set from this worker.
            activity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.cacheSizeText.setText("0M");
                }
            });
        } else {
            File file = new File(
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + java.io.File.separator
                            + "KJLibrary/cache");
            File file2 = new File(FileUtils
                    .getCacheDirPath(activity.mActivity));
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!file2.exists()) {
                file2.mkdirs();
            }
            long appCacheSize = Ex.File().getAutoFileOrFilesLongSize(file2.getPath());
            long total = Ex.File().getAutoFileOrFilesLongSize(file.getPath());
            Message msg = activity.mHandler.obtainMessage();
            msg.what = SettingActivity.WHAT_UPDATE_CACHE_SIZE;
            // The sum is a long, so it boxes to Long, which handleMessage casts back; an int value
            // here would fail that cast.
            msg.obj = appCacheSize + total;
            activity.mHandler.sendMessage(msg);
        }
    }
}
