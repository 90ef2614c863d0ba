/*
 * Drives request error handling through two screens, the splash activity and the community tab
 * fragment, against the backend the base class starts. Helpers put each screen into a known state.
 * A dynamic proxy wraps a screen's network listener so that each onError call is recorded before
 * the screen's own handler runs. The tests cover no active network, an empty URL, and a request of
 * an unlisted type. They check what reaches the backend, which toast and panel show, and which
 * status and message are reported.
 */
package com.dalbero.app.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.community.FragmentCommunityNew;
import com.dalbero.app.ui.loading.LoadingActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.pub.AddTagsActivity;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.utils.Ex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** The error paths of a request (KLBaseActivity, ExBaseFragment) as the splash and the community tab take them. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest extends AppTestBase {

	/**
	 * Counts hits on the advert route, so a test can show that the splash sent nothing there.
	 */
	private final AtomicInteger advertRequests = new AtomicInteger();

	private LoadingActivity splash() {
		Context app = RuntimeEnvironment.getApplication();
		// Both preference values are written before launch, so the splash treats the app as
		// already started once at the current version code.
		Ex.Perference(app).putBoolean("config_pre_tag_app_is_once_start_flash", true);
		Ex.Perference(app).putLong("config_pre_tag_app_version", Ex.Device(app).getVersionCode());
		// The route must be registered before launch, because the counter only sees requests that
		// arrive after it is in place; each hit is answered with status 1.
		backend.route("/advert/get.do", request -> {
			advertRequests.incrementAndGet();
			return "{\"status\":1,\"message\":\"counted\"}";
		});
		return launch(LoadingActivity.class, null);
	}

	private static FragmentCommunityNew communityTab() {
		// Opens the main screen with type 2, clicks the newest-topics page, and idles the main
		// looper so the fragment transaction commits before the fragment manager is searched.
		MainActivity main = launch(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_TYPE, 2));
		main.findViewById(R.id.am_tv_community_new).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof FragmentCommunityNew) {
				return (FragmentCommunityNew) fragment;
			}
		}
		// Throwing here makes a missing tab fail at this point rather than as a null pointer
		// later.
		throw new AssertionError("the community tab is not shown");
	}

	/** Puts a listener before the screen's own that records each onError's (what, status, message). */
	private static ExNetIble recording(ExNetIble screen, List<Object[]> errors) {
		// The proxy implements every ExNetIble method. onError's argument array is stored as it
		// is, so a test reads what, status and message at indexes 0 to 2, and every call, onError
		// included, is then invoked on the screen unchanged.
		return (ExNetIble) Proxy.newProxyInstance(ExNetIble.class.getClassLoader(), new Class<?>[] { ExNetIble.class },
				(proxy, method, args) -> {
					if (method.getName().equals("onError")) {
						errors.add(args);
					}
					return method.invoke(screen, args);
				});
	}

	@Test
	public void withoutNetworkNothingIsSentAndTheScreensTakeTheirNoNetworkPath() throws Exception {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// A null active network info makes the app see no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		LoadingActivity splash = splash();
		// Even with no network the splash must move on to the main screen, show the network-error
		// toast and leave the advert counter at 0.
		Intent next = nextStarted(splash);
		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(splash.getString(R.string.content_tip_net_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, advertRequests.get());

		// The tab's list answers status 600: the no-network panel, not the load-failure one.
		View tab = communityTab().getView();
		// Polls for the no-network panel; the load-failure panel must stay gone.
		assertTrue(runUntil(() -> tab.findViewById(R.id.pub_rl_wifi_not).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, tab.findViewById(R.id.pub_rl_init_not).getVisibility());
	}

	@Test
	public void anEmptyUrlIsAnsweredWithStatus1() throws Exception {
		String notEmpty = RuntimeEnvironment.getApplication().getString(R.string.ex_str_param_not_empty);
		// A CopyOnWriteArrayList lets the recorder add entries while runUntil reads the list from
		// the test thread.
		List<Object[]> errors = new CopyOnWriteArrayList<>();

		LoadingActivity splash = splash();
		// With the recorder installed, the splash's onError still runs, but its exact arguments
		// are captured first.
		splash.setIbles(recording(splash, errors), splash);
		// Type 1 with an empty URL; the expected record is (1, 1, the no-network text).
		splash.requestData("", 1, false, 102, false);
		assertTrue(runUntil(() -> !errors.isEmpty()));
		// The splash's base answers any text that is not JSON with the no-network message.
		assertArrayEquals(new Object[] { 1, 1, splash.getString(R.string.ex_str_net_no) }, errors.get(0));

		errors.clear();
		FragmentCommunityNew community = communityTab();
		community.setIbles(recording(community, errors), community);
		// Type 22 with an empty URL. The match below filters on type 22, so failures of the tab's
		// own list requests recorded beside it do not break the check.
		community.requestData("", 22, false, 102, false);
		// The fragment's base hands the message on as it is; its own list requests may fail beside it.
		assertTrue(runUntil(() -> errors.stream().anyMatch(e -> e[0].equals(22) && e[1].equals(1) && notEmpty.equals(e[2]))));
	}

	@Test
	public void aRequestOfAnUnlistedTypeStillCarriesTheSession() throws Exception {
		// The token is set directly on the in-memory user. The request of type 77 must reach the
		// backend with that token as a parameter.
		KLApplication.getAdminUser().token = "token1";
		AddTagsActivity page = launch(AddTagsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddTagsActivity.class));
		page.request("http://app.example/unlisted.do", 77, KLSBaseActivity.CODE_101, true);
		assertTrue(runUntil(() -> requested(r -> "/unlisted.do".equals(r.path) && "token1".equals(r.param("token")))));
	}
}
