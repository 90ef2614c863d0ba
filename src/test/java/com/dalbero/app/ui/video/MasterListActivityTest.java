/*
 * Robolectric test of the hot-anchor list. It seeds the test backend's store with a session and
 * three lives for two anchors, then launches MasterListActivity. It reads the rows back from the
 * ListView's adapter as "nickname isConcerned" strings. masters() and tapFollow() both work on
 * adapter positions, and tapFollow shifts past the header views so an index counts data rows only.
 * A first tap on the second row's follow button must set that anchor's flag, the backend follow
 * and the local attention record, and a second tap must clear the flag and the backend follow.
 */
package com.dalbero.app.ui.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.net.entry.LiveMasterBean;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MasterListActivityTest extends AppTestBase {

	/**
	 * Walks every adapter position and keeps only LiveMasterData items, so header views and other
	 * item kinds are skipped; each entry joins the nickname and getIsConcerned with a space, e.g.
	 * "Bert 1" once Bert is followed.
	 */
	private static List<String> masters(ListView list) {
		List<String> masters = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof LiveMasterBean.LiveMasterData) {
				LiveMasterBean.LiveMasterData master = (LiveMasterBean.LiveMasterData) list.getAdapter().getItem(i);
				masters.add(master.getNickname() + " " + master.getIsConcerned());
			}
		}
		return masters;
	}

	private static void tapFollow(ListView list, int index) throws InterruptedException {
		Thread.sleep(600);
		// index counts data rows only: with one header view, index 1 becomes adapter position 2.
		int position = list.getHeaderViewsCount() + index;
		// The row view is built fresh through getView with no convertView, and the click goes to
		// the follow text view inside it.
		list.getAdapter().getView(position, null, list).findViewById(R.id.master_list_item_attention_tv).performClick();
	}

	@Test
	public void theHotAnchorsAreListedAndFollowedFromTheirRows() throws Exception {
		// The admin user's uid and token match the session put into the store, so the store can
		// map the app's token to user 10001.
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		backend.store.sessions.put("token", "10001");
		backend.store.addLive("20001", "Anna", "Morning cooking", "2", Store.Live.ON_AIR);
		backend.store.addLive("20002", "Bert", "Bread", "1", Store.Live.FINISHED);
		// Anna has two lives, yet she is expected once, ahead of Bert, so the list holds one row
		// per anchor, not per live, and Bert's finished live still puts him on it.
		backend.store.addLive("20001", "Anna", "Evening cooking", "2", Store.Live.FINISHED);

		MasterListActivity activity = launch(MasterListActivity.class, null);
		ListView list = activity.findViewById(R.id.master_list_listview);
		assertTrue(runUntil(() -> masters(list).equals(List.of("Anna 0", "Bert 0"))));

		// Index 1 is Bert's row in the order asserted above.
		tapFollow(list, 1);
		assertTrue(runUntil(() -> masters(list).equals(List.of("Anna 0", "Bert 1"))));
		assertTrue(backend.store.follows("10001", "20002"));
		assertTrue(AttentionBlackDao.isAttention("20002"));

		// A second tap on the same row toggles the follow back off.
		tapFollow(list, 1);
		assertTrue(runUntil(() -> masters(list).equals(List.of("Anna 0", "Bert 0"))));
		assertFalse(backend.store.follows("10001", "20002"));
	}
}
