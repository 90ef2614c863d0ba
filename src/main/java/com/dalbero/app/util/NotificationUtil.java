/*
 * Shows a single notification from a ticker, title, content and target Intent, and cancels it or
 * all of the app's notifications. The NotificationManager is kept in a static field that
 * showNotification sets, and the cancel methods read it.
 */
package com.dalbero.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalbero.app.R;

public class NotificationUtil {

	private static NotificationManager notificationManager = null;
	/**
	 * All notifications use this one id, so each new notification replaces the one before it, and
	 * cancelNotification removes whichever is current.
	 */
	private static int notificationId = 1101;

	private static NotificationManager getNotificationManager(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

	public static void showNotification(Context context, String ticker,
			String title, String content, int flags, Intent intent) {
		// The manager is cached in a static field here; cancelNotification and
		// cancelAllNotifications use it directly, and before any notification has been shown
		// they do nothing.
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras with the new intent's, so only the latest target is kept.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		builder.setTicker(ticker);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentIntent(pendingIntent);
		
		Notification notification = null;
		
		notification = builder.build();
		
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationId, notification);
	}

	public static void cancelNotification() {
		if (notificationManager != null) {
			notificationManager.cancel(notificationId);
		}
	}

	public static void cancelAllNotifications() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}
}
