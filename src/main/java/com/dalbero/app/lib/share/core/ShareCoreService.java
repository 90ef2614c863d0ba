/*
 * Keeps a process-wide instance created lazily under a class lock, and records the most recent
 * Activity passed to getInstance.
 */
package com.dalbero.app.lib.share.core;

import android.app.Activity;

import com.umeng.analytics.social.UMSocialService;

public final class ShareCoreService {
    /** Tag **/
    public static final String TAG = ShareCoreService.class.getSimpleName();
    /** 友盟UM服务 **/
    public static UMSocialService umSocialService;
    private static ShareCoreService instance;
    private static Activity mActivity;

    /**
     * 获取实例
     * @param context Activity
     */
    public static ShareCoreService getInstance(Activity context) {
        // A null Activity is rejected before anything is stored; otherwise mActivity is replaced
        // on every call, even after the instance exists.
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        } else {
            mActivity = context;
        }
        // The outer test skips the lock once an instance is set; the inner test stops two threads
        // that both saw null from both initialising.
        if (instance == null) {
            synchronized (ShareCoreService.class) {
                if (instance == null) {
                    instance = initumSocialService();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化友盟UM服务
     */
    private static ShareCoreService initumSocialService() {
        return null;
    }
}
