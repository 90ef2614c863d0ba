package com.dalbero.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalbero.app.util.KLExtUtil;
import com.dalbero.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in on a free loopback port and points the app at it. */
public abstract class AppTestBase {

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// The fast-click guard is one per process; a click from the previous test must not count.
		ReflectionHelpers.setField(KLExtUtil.getInstance(), "lastClickTime", 0L);
		backend = new BackendServer().start(0);
		System.setProperty("backend", backend.url());
	}

	@After
	public void stopBackend() {
		System.clearProperty("backend");
		backend.stop();
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** Runs the main looper (and lets background requests finish) until the condition holds, at most 10 s. */
	protected static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** Waits for the activity to start another one and returns that intent, or null. */
	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		runUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}
}
