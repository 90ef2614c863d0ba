/*
 * Exercises the push receiver and the push wrapper. One test checks that initializing the wrapper
 * posts its client id on the event bus. The others send the receiver a payload broadcast and
 * inspect the notification it posts and the intent a tap would start. This class does not extend
 * the base class, so no backend runs.
 */
package com.dalbero.app.lib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.event.ClientIdEvent;
import com.dalbero.app.lib.PushGetTui;
import com.dalbero.app.ui.community.DetailTopicActivity;
import com.dalbero.app.ui.live.NPCVideoPlayActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.squareup.otto.Subscribe;
import com.torsano.lib.core.utils.EventBusUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushGeTuiReceiverTest {

	/** Sends the push SDK's broadcast with a payload and returns the intent of the notification shown. */
	private static Intent push(int funcType, String target, String title) {
		Application app = RuntimeEnvironment.getApplication();
		// In the payload, a is the title, b the text, d the function type and e the target id;
		// because it is built by concatenation, the title and target must not contain quotes.
		String payload = "{\"data\":{\"a\":\"" + title + "\",\"b\":\"点击查看\",\"d\":" + funcType + ",\"e\":\"" + target + "\"}}";
		app.sendBroadcast(new Intent().setClass(app, PushGeTuiReceiver.class)
				.putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// The title check ties the notification read back to this push before its intent is
		// returned.
		assertEquals(title, shadowOf(notification).getContentTitle().toString());
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void theSdkHandsTheReceiverItsClientIdAtInitialize() {
		List<String> clientIds = new ArrayList<>();
		// The subscriber is unregistered right after idling, so it cannot collect ids posted by
		// later tests.
		Object listener = new Object() {
			@Subscribe
			public void onClientId(ClientIdEvent event) {
				clientIds.add(event.clientId);
			}
		};
		EventBusUtils.register(listener);
		PushGetTui.getInstance(RuntimeEnvironment.getApplication()).init();
		ShadowLooper.idleMainLooper();
		EventBusUtils.unregister(listener);
		assertFalse(clientIds.isEmpty());
		// Several posts are allowed, but the last id posted must equal the one the wrapper
		// reports.
		assertEquals(PushGetTui.getInstance(RuntimeEnvironment.getApplication()).getClientid(), clientIds.get(clientIds.size() - 1));
	}

	@Test
	public void aTopicPushOpensTheTopic() {
		Intent open = push(20, "t42", "新话题");
		assertEquals(DetailTopicActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("t42", open.getStringExtra("topicId"));
	}

	@Test
	public void aLivePushOpensTheLiveOnlyForALoggedInUser() {
		// With no uid set, the live push opens the main screen with type 1; once a uid is set, the
		// same push opens the player with the live id.
		Intent open = push(11, "live7", "开播了");
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("type", 0));

		KLApplication.getAdminUser().uid = "10001";
		open = push(11, "live7", "开播了");
		assertEquals(NPCVideoPlayActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("live7", open.getStringExtra(NPCVideoPlayActivity.EXTRA_ID));
	}
}
