/*
 * Tests the live tab of the main screen against the lives stored in the fake backend. It covers
 * what the home lists, which player a tapped row starts for each live state, following and
 * collecting from a row, the start button's three outcomes, and reloads on a follow broadcast and
 * on a pull down. login sets the app user and session, open builds MainActivity and waits for the
 * page to load, and row and texts read what the list shows. Taps go through click or tap, which
 * pause first. startFromLiveTab offers the same path from the program's start, with package
 * visibility, answering the intent a row's tap starts. Two tests host fragments in a bare
 * activity.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.live.bean.UnCloseLiveBean;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.video.FragmentVidoLiveQukanNew;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough to show every row and the footer
public class FragmentForLiveListTest extends AppTestBase {

	/**
	 * Signs in as 10001 with the session token token; isOpenVideo is copied into the user's
	 * mIsOpenVideo, which the start-button test sets to 1 and the other tests to 0.
	 */
	private void login(int isOpenVideo) {
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		backend.store.sessions.put("token", "10001");
		KLApplication.getAdminUser().mIsOpenVideo = isOpenVideo;
	}

	/**
	 * Kept so a test can pause and resume the main screen, as when coming back from a player.
	 */
	private ActivityController<MainActivity> controller;

	/** Opens the main screen on its live tab and waits until the page has loaded. */
	private MainActivity open() throws InterruptedException {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// open takes the fvlq_qk_pointview view going hidden as the sign that the page has loaded.
		assertTrue(runUntil(() -> main.findViewById(R.id.fvlq_qk_pointview).getVisibility() == View.GONE));
		return main;
	}

	/** The texts the view shows. */
	private static List<String> texts(View view) {
		// Walks depth first, in child order. A TextView that is not shown adds nothing, and since
		// isShown also checks ancestors, text inside a hidden group is left out too.
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The live list's row that shows the title, or null. */
	private static View row(MainActivity main, String title) {
		// Searches only the rows laid out as children; rows without a title view are skipped by
		// the null check.
		ListView list = main.findViewById(R.id.pub_xlv_content);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView titleView = row.findViewById(R.id.live_list_item_title_tv);
			if (titleView != null && title.equals(titleView.getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/** Taps closer than 500 ms to the one before are refused as too fast. */
	private static void click(View view) throws InterruptedException {
		Thread.sleep(600);
		view.performClick();
	}

	/** From the program's start: the main screen's live tab, a tap on the live's row; answers the screen it starts. */
	static Intent startFromLiveTab(String title) throws InterruptedException {
		// Builds its own MainActivity rather than using controller, so it can be called without an
		// instance of this test.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(runUntil(() -> main.findViewById(R.id.fvlq_qk_pointview).getVisibility() == View.GONE));
		tap(main, title);
		// The caller gets the intent the tap started, to check or launch.
		return nextStarted(main);
	}

	private static void tap(MainActivity main, String title) throws InterruptedException {
		Thread.sleep(600);
		ListView list = main.findViewById(R.id.pub_xlv_content);
		View row = row(main, title);
		// getPositionForView gives the adapter position, which counts header rows, unlike the
		// child index.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	@Test
	public void theLiveHomeShowsTheLivesReplaysAndAnchorsStored() throws Exception {
		backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.ON_AIR);
		// A finished live is listed as a replay, and its tag is shown as well.
		backend.store.addLive("20002", "Bert", "Yesterday's bake", "1", Store.Live.FINISHED).tags = "baking";
		// A booked live shows its anchor but not its title, as the last check requires.
		backend.store.addLive("20003", "Cleo", "Booked for Friday", "2", Store.Live.BOOKED);
		MainActivity main = open();
		// Waits for Cleo's name, then takes one snapshot of all the shown texts.
		assertTrue(runUntil(() -> texts(main.getWindow().getDecorView()).contains("Cleo")));
		List<String> shown = texts(main.getWindow().getDecorView());
		assertNotNull(row(main, "Morning cooking"));
		assertTrue(shown.contains("Yesterday's bake"));
		assertTrue(shown.contains("baking"));
		assertTrue(shown.containsAll(List.of("Anna", "Bert", "Cleo")));
		assertFalse(shown.contains("Booked for Friday"));
	}

	@Test
	public void tappingALiveOpensThePlayerItsStateCallsFor() throws Exception {
		login(0);
		// This live has an HLS address; its player receives it as EXTRA_PATH.
		backend.store.addLive("20001", "Anna", "PC class", "1", Store.Live.ON_AIR).hlsUrl = "http://hls.example/pc.m3u8";
		Store.Live phone = backend.store.addLive("20002", "Bert", "Phone show", "2", Store.Live.ON_AIR);
		Store.Live ended = backend.store.addLive("20003", "Cleo", "Short show", "2", Store.Live.ON_AIR);
		MainActivity main = open();

		// The two on-air lives differ in the type passed, "1" or "2", and each starts a different
		// player.
		tap(main, "PC class");
		Intent pc = nextStarted(main);
		assertEquals(NPCVideoPlayActivity.class.getName(), pc.getComponent().getClassName());
		assertEquals("http://hls.example/pc.m3u8", pc.getStringExtra(NPCVideoPlayActivity.EXTRA_PATH));

		controller.pause().resume(); // back from the player
		tap(main, "Phone show");
		Intent player = nextStarted(main);
		assertEquals(NVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(phone.id, player.getStringExtra("videoId"));

		controller.pause().resume(); // back from the player
		// Ended in the store after the list loaded, so the row still looks on air when it is
		// tapped.
		ended.state = Store.Live.FINISHED;
		tap(main, "Short show");
		// The tap finds the live over, drops its row, shows the 直播已结束 toast and starts nothing.
		assertTrue(runUntil(() -> row(main, "Short show") == null));
		assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void followingAndCollectingFromARowAreStored() throws Exception {
		login(0);
		Store.Live live = backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.ON_AIR);
		MainActivity main = open();
		// The row's attention view follows the anchor 20001; both the store and the local follow
		// list record it.
		click(row(main, "Morning cooking").findViewById(R.id.live_list_item_attention_tv));
		assertTrue(runUntil(() -> backend.store.follows("10001", "20001")));
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20001")));

		// The live_list_item_share_rl view collects the live, and the store records its id under
		// 10001.
		click(row(main, "Morning cooking").findViewById(R.id.live_list_item_share_rl));
		// getOrDefault with an empty map keeps the wait false, instead of throwing, while 10001
		// has no collections yet.
		assertTrue(runUntil(() -> backend.store.collections.getOrDefault("10001", Map.of()).containsKey(live.id)));
	}

	@Test
	public void theStartButtonResumesAnUnfinishedLiveElseOffersBookedOnesElseCreatesOne() throws Exception {
		login(1);
		MainActivity main = open();
		// Three taps on the same button, with the store changed between them to reach each
		// outcome.
		View start = main.findViewById(R.id.fvlq_qk_start_iv);
		click(start);
		// 10001 has no lives yet, so the button opens the create screen.
		assertEquals(NCreateLiveActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		Store.Live booked = backend.store.addLive("10001", "Me", "My Friday show", "2", Store.Live.BOOKED);
		// Another anchor's booking, which must not be offered.
		backend.store.addLive("20001", "Anna", "Anna's Friday show", "2", Store.Live.BOOKED);
		click(start);
		Intent choose = nextStarted(main);
		assertEquals(CreateLiveFromBookDialogActivity.class.getName(), choose.getComponent().getClassName());
		// Only 10001's own booking is in the list handed to the chooser.
		assertEquals(1, ((List<?>) choose.getSerializableExtra("bundle_attar_value")).size());

		// 10001's own live is now on air, so the button resumes it instead of offering bookings.
		booked.state = Store.Live.ON_AIR;
		booked.groupId = "room-" + booked.id;
		click(start);
		Intent resume = nextStarted(main);
		assertEquals(NCameraActivity.class.getName(), resume.getComponent().getClassName());
		UnCloseLiveBean unfinished = (UnCloseLiveBean) resume.getSerializableExtra("extra_bundle_unclose_live");
		assertEquals(booked.id, unfinished.videoId);
		assertEquals(booked.groupId, unfinished.groupId); // the anchor's screen joins this chat room
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pullDown(ListView list) {
		// All events share one timestamp; only the positions change.
		long t = SystemClock.uptimeMillis();
		// Goes down at y 10, near the list's top, then makes 40 moves in 30 px steps from 40 to
		// 1210, and lifts there: a drag of 1200 px.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 1210; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1210, 0));
	}

	@Test
	public void pullingTheTabDownAfterAFollowElsewhereLoadsTheNewLives() throws Exception {
		login(0);
		backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.ON_AIR);
		MainActivity main = open();

		// A follow on another screen (an anchor's card) has the tab reload its live and replay lists.
		backend.store.addLive("20002", "Bert", "Noon bake", "2", Store.Live.ON_AIR);
		backend.store.addLive("20003", "Cleo", "Yesterday's knife class", "1", Store.Live.FINISHED);
		// Bert's and Cleo's lives were added after the load, so only a reload on this broadcast
		// can show them.
		main.sendBroadcast(new Intent("intent_attention_extra").putExtra("intent_attention", "20001"));
		assertTrue(runUntil(() -> row(main, "Noon bake") != null
				&& texts(main.getWindow().getDecorView()).contains("Yesterday's knife class")));

		// Added after that reload, so only the pull down can bring it in.
		backend.store.addLive("20004", "Dora", "Evening grill", "2", Store.Live.ON_AIR);
		pullDown(main.findViewById(R.id.pub_xlv_content));
		assertTrue(runUntil(() -> row(main, "Evening grill") != null));
	}

	/** Nothing in the program hosts the fragment: a plain activity does. */
	private static View host(Fragment fragment) {
		// A bare FragmentActivity, set up through its lifecycle before the fragment is added.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow adds the fragment at once, so its views exist when the decor view is returned.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host.getWindow().getDecorView();
	}

	@Test
	public void theBookingsListShowsTheStoredBookings() throws Exception {
		login(0);
		// beginTime is given in the store's date form; the list shows only month-day and
		// hour-minute, so 2099-05-01 20:00:00 reads 05-01 20:00.
		backend.store.addLive("10001", "Me", "My Friday show", "2", Store.Live.BOOKED).beginTime = "2099-05-01 20:00:00";
		backend.store.addLive("20001", "Anna", "Anna's Friday show", "2", Store.Live.BOOKED).beginTime = "2099-05-08 20:00:00";
		View page = host(new FragmentForLiveBook());
		// Both bookings are listed, not only 10001's own.
		assertTrue(runUntil(() -> texts(page).containsAll(List.of("05-01 20:00", "My Friday show", "05-08 20:00", "Anna's Friday show"))));
	}

	@Test
	public void theOldLiveTabOpensOnTheStoredLives() throws Exception {
		backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.ON_AIR);
		// Opened without a login, the fragment still shows the stored live's anchor and title.
		View page = host(new FragmentVidoLiveQukanNew());
		assertTrue(runUntil(() -> texts(page).containsAll(List.of("Anna", "Morning cooking"))));
	}
}
