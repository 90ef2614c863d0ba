/*
 * Starts the push service and sends it its push broadcast, carrying a notify object that asks to
 * open the app. It then checks the notification posted with id 10: its text, a flag that keeps it
 * from being cleared, and a content intent that opens the main screen with the tab type given.
 */
package com.dalbero.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalbero.app.entry.KLPushNotify;
import com.dalbero.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KLPushServiceTest {

	@Test
	public void aPushBroadcastShowsAStickyNotificationThatOpensTheTab() {
		KLPushService service = Robolectric.setupService(KLPushService.class);
		KLPushNotify notify = new KLPushNotify();
		notify.title = "购物车";
		notify.content = "有商品降价了";
		notify.startType = KLPushNotify.START_TYPE_OPEN_APP;
		// ot is carried into the intent's type extra, as the last assertion checks.
		notify.ot = 4;
		service.sendBroadcast(new Intent(KLPushService.GETUI_PUSH_ACTION).putExtra(KLPushService.GETUI_PUSH_BUNDLE_KEY, notify));
		ShadowLooper.idleMainLooper();

		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(10);
		assertEquals("有商品降价了", shadowOf(notification).getContentText().toString());
		// A non-zero masked value means FLAG_NO_CLEAR is set.
		assertNotEquals(0, notification.flags & Notification.FLAG_NO_CLEAR);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(4, open.getIntExtra("type", 0));
	}
}
