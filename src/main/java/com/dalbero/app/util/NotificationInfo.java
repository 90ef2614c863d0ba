package com.dalbero.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationInfo {

    private static NotificationManager nm = null;

    /**
     * Every notification uses this one id (1101), so a new one replaces the one already shown.
     */
    private static int NOTIFICATION_ID_BASE = 1100 + 1;


    private static NotificationManager getNM(Context context) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return nm;
    }

    /**
     * @param context  请传入全局applicationcontext
     * @param ticker   在status bar上显示的提示文字
     * @param title    显示在“展开”状态的通知栏上的标题
     * @param describe 显示在“展开”状态的通知栏上的内容
     * @param icon     notification的小图标，可以传入：R.drawable.ic_launcher
     *                 请注意：不同的设备status bar上的图标尺寸不一样，所以图标不要太精密
     * @param intent   会转到的intent，可以是自身应用，可以是其他应用
     */
    public static void showNotification(Context context, String ticker, String title,
                                        String describe, int icon, Intent intent) {
        // This also sets nm, which cancelNotification and cancelAllNotification read. Before any
        // show nm is null, and they do nothing.
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);

        Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
        notification.setLatestEventInfo(context, title, describe, contentIntent);
        // The notification is removed when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        nm.notify(NOTIFICATION_ID_BASE, notification);
    }


    public static void cancelNotification() {
        if (nm != null) {
            nm.cancel(NOTIFICATION_ID_BASE);
        }
    }

    public static void cancelAllNotification() {
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
