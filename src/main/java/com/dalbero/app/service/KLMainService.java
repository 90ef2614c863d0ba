/*
 * Keeps broadcast receivers registered for as long as the service lives. In onCreate it caches the
 * application context, registers an UpdateReceiver for UPDATE_ACTION and calls
 * Ex.Update(context).registerReceiver(). onDestroy undoes both registrations. The context field is
 * also read by UpdateHandler when it handles an update message. onBind returns null, so the
 * service can be started but not bound.
 */
package com.dalbero.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;

/**
 * KLMainService 应用主服务（专门接收，应用启动之前，和更新 推送之类的 服务类）
 */
public class KLMainService extends Service {

    /**
     * TAG is taken from KLPushService, so every key below starts with the same prefix as
     * KLPushService's own constants. UpdateHandler reads its bundle values through these same
     * constants.
     */
    public static final String TAG = KLPushService.class.getSimpleName();
    public static final String UPDATE_ACTION = TAG + "receive_update_app";
    public static final String UPDATE_VCODE_KEY = TAG + "bundle_update_vcode";
    public static final String UPDATE_DOWN_URL_KEY = TAG + "bundle_update_down_url";

    //-------------ACTION------------
    private static final String[] ACTIONS = {UPDATE_ACTION};

    Context context;
    /**
     * Created during field initialisation, before onCreate sets context. The Handler binds to the
     * looper of the thread that constructs the service.
     */
    Handler handler = new UpdateHandler(this);
    private BroadcastReceiver receiver = new UpdateReceiver(this);


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before registerUpdateReceiver, because registration goes through this field.
        context = getApplicationContext();
        registerUpdateReceiver();
        Ex.Update(context).registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUpdateReceiver();
        Ex.Update(context).unregisterReceiver();
    }


    // ------------------------------------ 注册接收升级消息广播 -----------------------------------//

    private void registerUpdateReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            for (int i = 0; i < ACTIONS.length; i++) {
                filter.addAction(ACTIONS[i]);
            }
            // On API 33 (TIRAMISU) and later, the flagged overload is used. RECEIVER_NOT_EXPORTED
            // keeps broadcasts from other apps away from this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            // The failure is only logged, so the service keeps running without the update
            // receiver.
            LogUtils.log(TAG, "regiesterReceiver出错" + e.getMessage());
        }
    }

    private void unregisterUpdateReceiver() {
        try {
            String[] actions = ACTIONS;
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, for example after registerUpdateReceiver failed. The catch absorbs that
            // exception.
            if (receiver != null && actions != null)
                context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
