/*
 * Tests the lib's XListView on the fans screen by sending synthetic touch events and checking
 * which lastTime values the screen sends with the fans request. The @Before method seeds twelve
 * fans of user 10001 with follow times 1001 to 1012 and waits for the first page. The tests then
 * drag the list down to refresh or up to load more. lastTimesAsked reads the requests the backend
 * recorded, in order, so each test compares the whole sequence, including the first load's "0".
 */
package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.me.bean.PersonFansAndFollowBean;
import com.dalbero.backend.BackendServer;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The lib's XListView through M8 (my fans): pull-to-refresh and load-more reach the list request. */
@RunWith(RobolectricTestRunner.class)
public class MeFansActivityTest extends AppTestBase {

	/**
	 * Only requests to this path are counted by lastTimesAsked.
	 */
	private static final String FANS = "/new/user/getMyConcernedByUid.do";

	private XListView list;

	private void follow(int fan, long time) {
		String uid = String.valueOf(fan);
		// Holding the store's lock makes the user, the follow and its time one step for any other
		// code that locks the store.
		synchronized (backend.store) {
			backend.store.addUser(uid, "粉丝" + fan, 0);
			// The fan follows 10001, and followedAt under "fan/10001" holds the time that orders
			// and pages the list.
			backend.store.follows.computeIfAbsent(uid, key -> new HashSet<>()).add("10001");
			backend.store.followedAt.put(uid + "/10001", time);
		}
	}

	private List<String> lastTimesAsked() {
		List<String> asked = new ArrayList<>();
		// The recorded requests are read under their own lock for the same reason as the store.
		synchronized (backend.requests) {
			for (BackendServer.Request request : backend.requests) {
				if (request.path.equals(FANS)) {
					// Each fans request adds its lastTime parameter, which is "0" for a first
					// page.
					asked.add(request.param("lastTime"));
				}
			}
		}
		return asked;
	}

	/** A finger put on the list at y and moved by dy in steps, then lifted. */
	private void drag(float y, float dy) {
		long now = SystemClock.uptimeMillis();
		// Every event shares the same down time, so the list sees one continuous gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int step = 1; step <= 10; step++) {
			// Ten moves of dy/10 each, 10 ms apart; for drag(5, 300) y goes 35, 65 and so on up to
			// 305.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, 10, y + dy * step / 10, 0));
		}
		// The lift comes 110 ms after the down, at the full distance y + dy.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	private String nick(int row) {
		// List positions count the header, so row 0 of the data is at getHeaderViewsCount.
		return ((PersonFansAndFollowBean) list.getItemAtPosition(row + list.getHeaderViewsCount())).nickname;
	}

	@Before
	public void twelveFans() throws Exception {
		for (int fan = 1; fan <= 12; fan++) {
			// Fans 20001 to 20012 follow at times 1001 to 1012, so fan 20012 is the latest.
			follow(20000 + fan, 1000 + fan);
		}
		// The signed-in uid matches the INTENT_ID, so the screen shows the fans of the signed-in
		// user.
		KLApplication.getAdminUser().uid = "10001";
		MeFansActivity screen = launch(MeFansActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeFansActivity.class)
				.putExtra(MeFansActivity.INTENT_ID, "10001"));
		list = screen.findViewById(R.id.fans_xlistview);
		// 12 rows means ten fans from the first page plus header and footer.
		assertTrue(runUntil(() -> list.getCount() == 12)); // header, page one, footer
	}

	@Test
	public void pullingDownPastTheHeaderAsksForTheFirstPageAgain() throws Exception {
		// Fan 20013 follows at 2000, later than every seeded fan, so a fresh first page puts it at
		// row 0.
		follow(20013, 2000);
		// Starting at y 5 and pulling down by 300 drags the header past its refresh threshold.
		drag(5, 300);
		assertTrue(runUntil(() -> nick(0).equals("粉丝20013")));
		// Both the first load and the refresh ask for the first page, with lastTime "0".
		assertEquals(List.of("0", "0"), lastTimesAsked());
		// After the refresh the header is collapsed again to zero height.
		assertEquals(0, list.getHeaderView().getVisibleHeight());
	}

	@Test
	public void reachingTheEndAsksForTheNextPageUntilNoneIsLeft() throws Exception {
		// Page one is fans 12..3 (latest first); the next page starts after the follow time of fan 3.
		drag(300, -1000);
		// 14 rows means all twelve fans plus header and footer.
		assertTrue(runUntil(() -> list.getCount() == 14));
		// Page one ends at fan 20003, which followed at 1003, so that time is the next page's
		// lastTime.
		assertEquals(List.of("0", "1003"), lastTimesAsked());
		// Row 11 is the oldest fan, 20001, the last one on page two.
		assertEquals("粉丝20001", nick(11));
		drag(300, -1000);
		// Page two held two fans ending at time 1001, and asking after 1001 returns none, so the
		// footer shows no more.
		assertTrue(runUntil(() -> list.getFootView().getState() == XListViewFooter.STATE_NOMORE));
		assertEquals(List.of("0", "1003", "1001"), lastTimesAsked());
		// With nothing left, reaching the end again asks nothing.
		drag(300, -1000);
		assertEquals(XListViewFooter.STATE_NOMORE, list.getFootView().getState());
		// No fourth request was sent.
		assertEquals(3, lastTimesAsked().size());
	}
}
