/*
 * Drives the comment tab of the playback screen for a finished live against the test backend. It
 * seeds a signed-in admin viewer, a second user and two comments, then checks three things: the
 * newest comment is listed first, a like on a row reaches the store, and an admin's long press
 * deletes a comment. Rows are drawn straight from the list's adapter by row, and the listed texts
 * come from NPCVideoPlayBackActivityTest.rows.
 */
package com.dalbero.app.ui.live;

import static com.dalbero.app.ui.live.NPCVideoPlayBackActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentVideoCommentTest extends AppTestBase {

	/** The comment tab's row for the comment at index (0 the newest), drawn by its adapter. */
	private static View row(NPCVideoPlayBackActivity player, int index) {
		for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof FragmentVideoComment) {
				ListView list = fragment.getView().findViewById(R.id.pub_xlv_content);
				// Header views come before the data in the adapter, so with one header the comment
				// at index 1 sits at position 2.
				int position = list.getHeaderViewsCount() + index;
				// A null convertView makes the adapter build a fresh row instead of reusing one
				// already on screen.
				return list.getAdapter().getView(position, null, list);
			}
		}
		// Null when no comment fragment is among the activity's fragments yet.
		return null;
	}

	@Test
	public void theCommentTabListsNewestFirstLikesAndLetsAnAdminDelete() throws Exception {
		NPCVideoPlayBackActivityTest.login(backend.store, "10001", "Me");
		// The admin flag is set both in the store and on the client's signed-in user.
		backend.store.users.get("10001").isAdmin = 1;
		KLApplication.getAdminUser().mIsAdmin = 1;
		backend.store.addUser("10002", "Bea", 0);
		Store.Live live = backend.store.addLive("20001", "Anna", "Knife skills", "1", Store.Live.FINISHED);
		live.recordUrl = "http://vod.example/knife.mp4";
		backend.store.addVideoComment(live.id, "10002", "First");
		Store.VideoComment spam = backend.store.addVideoComment(live.id, "10002", "Buy cheap watches");

		NPCVideoPlayBackActivity player = NPCVideoPlayBackActivityTest.open(live);
		// The comment added second is expected on top.
		assertTrue(runUntil(() -> rows(player, FragmentVideoComment.class)
				.equals(List.of("Bea: Buy cheap watches", "Bea: First"))));

		// Index 1 is the older comment, which is the store's first one, so the like check below
		// reads videoComments.get(0).
		TextView like = row(player, 1).findViewById(R.id.iacl_tv_zan);
		assertEquals("0", like.getText().toString());
		Thread.sleep(600);
		like.performClick();
		assertTrue(runUntil(() -> "1".contentEquals(like.getText())));
		// The store records the liker's id, so the signed-in viewer's id is the only entry.
		assertEquals(List.of("10001"), List.copyOf(backend.store.videoComments.get(0).praisedBy));

		Thread.sleep(600);
		View spamRow = row(player, 0);
		// The row comes from the adapter rather than the laid-out list, so its registered
		// long-click listener is called directly.
		shadowOf(spamRow).getOnLongClickListener().onLongClick(spamRow);
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_right).performClick();
		assertTrue(runUntil(() -> rows(player, FragmentVideoComment.class).equals(List.of("Bea: First"))));
		// The deleted comment must be gone from the store, not just from the list.
		assertTrue(!backend.store.videoComments.contains(spam));
	}
}
