/*
 * Turns push messages into system notifications. While the service lives, a PushReceiver built
 * with this service is registered for GETUI_PUSH_ACTION. showNotification, which is
 * package-visible, builds an Intent, a PendingIntent and a Notification from a KLPushNotify. Its
 * startType chooses between opening MainActivity with the message's ot value and viewing the
 * message's url, and any other startType shows nothing. Every notification uses id 10, so a new
 * one replaces the previous one.
 */
package com.dalbero.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import com.dalbero.app.R;
import com.dalbero.app.entry.KLPushNotify;
import com.dalbero.app.ui.main.MainActivity;
import com.torsano.lib.core.utils.LogUtils;

/**
 * KLPushService 消息推送服务
 */
public class KLPushService extends Service {

    // Context
    private Context context;

    // TAG
    public static final String TAG = KLPushService.class.getSimpleName();

    // 接收到推送的消息额处理
    public static final String GETUI_PUSH_ACTION = TAG + "receive_getui_push_notify";
    /**
     * A public key constant paired with GETUI_PUSH_ACTION. This file never reads it itself.
     */
    public static final String GETUI_PUSH_BUNDLE_KEY = TAG + "bundle_getui_push";

    // NotificationManager
    private NotificationManager notificationManager;

    // Notification
    private Notification notification;

    /**
     * Each entry is added to the IntentFilter in registerPushReceiver.
     */
    private static final String[] ACTIONS = {
            GETUI_PUSH_ACTION,
    };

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
        // Set before registerPushReceiver, so the manager is already in place when the receiver
        // starts getting broadcasts.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        context = getApplicationContext();
        registerPushReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPushReceiver();
    }

    /**
     * 显示通知
     *
     * @param notify 实体类
     */
    final void showNotification(KLPushNotify notify) {
        Intent intent = null;
        // Only START_TYPE_OPEN_APP and START_TYPE_OPEN_WEB produce an intent. Any other value
        // leaves intent null, and the method returns before building a notification.
        switch (notify.startType) {
            case KLPushNotify.START_TYPE_OPEN_APP:
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("type", notify.ot);
                // An activity launched through PendingIntent.getActivity starts outside any
                // existing activity, and that requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case KLPushNotify.START_TYPE_OPEN_WEB:
                // A null notify.url makes Uri.parse throw before any notification is built.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notify.url));
                break;
        }

        if (intent == null) {
            LogUtils.log(TAG, "test ====> intent = null");
            return;
        } else {
            LogUtils.log(TAG, "test ====> intent = " + intent.toUri(0));
        }

        // Request code 0 with FLAG_UPDATE_CURRENT means that intents which are equal under
        // filterEquals share one PendingIntent, and its extras are replaced with the latest ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setTicker(notify.content);
        builder.setContentTitle(notify.title);
        builder.setContentText(notify.content);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        builder.setNumber(1);
        notification = builder.build();

        // isClear 0 sets FLAG_NO_CLEAR, so clear-all does not remove the notification. Any other
        // value sets FLAG_AUTO_CANCEL, so a tap dismisses it.
        if (notify.isClear == 0) {
            notification.flags |= Notification.FLAG_NO_CLEAR;
        } else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }
        // With the fixed id 10, each new push replaces the notification already showing instead of
        // stacking beside it.
        notificationManager.notify(10, notification);
    }


    // ------------------------------------ 注册接收推送消息广播 -----------------------------------//

    private BroadcastReceiver receiver = new PushReceiver(this);

    private void registerPushReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            for (int i = 0; i < ACTIONS.length; i++) {
                filter.addAction(ACTIONS[i]);
            }
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            // The failure is only logged, so no pushes reach the receiver afterwards.
            LogUtils.log(TAG, "regiesterReceiver出错" + e.getMessage());
        }

    }

    private void unregisterPushReceiver() {
        try {
            String[] actions = ACTIONS;
            // The try block is needed because unregistering a receiver that never registered
            // throws IllegalArgumentException.
            if (receiver != null)
                context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
