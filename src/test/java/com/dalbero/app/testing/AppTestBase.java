package com.dalbero.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.app.util.KLExtUtil;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.torsano.lib.core.utils.ExDialog;
import com.torsano.lib.core.utils.EventBusUtils;
import com.dalbero.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Starts the backend stand-in on a free loopback port and points the app at it. */
public abstract class AppTestBase {

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// The fast-click guard is one per process; a click from the previous test must not count.
		ReflectionHelpers.setField(KLExtUtil.getInstance(), "lastClickTime", 0L);
		// So are the menu and loading dialogs; one left showing by the previous test's activity must
		// not be reused or dismissed.
		ReflectionHelpers.setStaticField(KLOperationDialog.class, "dialog", null);
		ReflectionHelpers.setStaticField(KLDialog.class, "sharedDialog", null);
		ReflectionHelpers.setStaticField(ExDialog.class, "dialog", null);
		backend = new BackendServer().start(0);
		System.setProperty("backend", backend.url());
	}

	@After
	public void stopBackend() {
		System.clearProperty("backend");
		backend.stop();
		// The event bus is one per process: screens of this test must not hear the next test's events.
		Set<Object> subscribers = ReflectionHelpers.getStaticField(EventBusUtils.class, "REGISTERED");
		for (Object subscriber : new ArrayList<>(subscribers)) {
			EventBusUtils.unregister(subscriber);
		}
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

	/** Whether the app sent a request like that; the backend stand-in adds to the list from its own thread. */
	protected boolean requested(Predicate<BackendServer.Request> request) {
		synchronized (backend.requests) {
			return backend.requests.stream().anyMatch(request);
		}
	}

	/** Waits for the activity to start another one and returns that intent, or null. */
	protected static Intent nextStarted(Activity activity) throws InterruptedException {
		Intent[] started = new Intent[1];
		runUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The shown views with this id, in screen order. */
	public static List<View> shown(View root, int id) {
		List<View> views = new ArrayList<>();
		if (root.isShown() && root.getId() == id) {
			views.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				views.addAll(shown(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return views;
	}

	public static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<>();
		for (View view : shown(root, id)) {
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}
}
