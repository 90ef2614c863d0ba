/*
 * Drives the replay screen for a finished live against the test backend's Store. A user is signed
 * in, and a replay is seeded with one product and one comment. The screen is then opened by id,
 * and its goods and comment tabs are read back through rows. The static helpers rows, open and
 * login are also used by the other live-screen tests. login pairs one token with one uid on both
 * sides: in the store's sessions and in the app's admin user.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NPCVideoPlayBackActivityTest extends AppTestBase {

	/** What the list of the player's tab of that type holds: comments as "nickname: content", goods by title. */
	static List<String> rows(FragmentActivity player, Class<? extends Fragment> tab) {
		// Only fragments of the given class that already have a view are read, so a tab not yet
		// created adds no rows; adapter items that are neither comments nor products are skipped.
		List<String> rows = new ArrayList<>();
		for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(fragment) && fragment.getView() != null) {
				ListView list = fragment.getView().findViewById(R.id.pub_xlv_content);
				// The adapter is checked on every pass, so a list with no adapter yet yields no
				// rows rather than failing.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					Object item = list.getAdapter().getItem(i);
					if (item instanceof NetComment) {
						NetComment comment = (NetComment) item;
						// A comment whose userInfo is null still gives a row, with an empty
						// nickname, for example ": Great class".
						rows.add((comment.userInfo == null ? "" : comment.userInfo.nickname) + ": " + comment.content);
					} else if (item instanceof NetProduct) {
						rows.add(((NetProduct) item).pTitle);
					}
				}
			}
		}
		return rows;
	}

	static NPCVideoPlayBackActivity open(Store.Live live) {
		return launch(NPCVideoPlayBackActivity.class,
				new Intent().putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID, live.id));
	}

	static void login(Store store, String uid, String nickname) {
		store.addUser(uid, nickname, 0);
		store.sessions.put("token", uid);
		KLApplication.getAdminUser().uid = uid;
		KLApplication.getAdminUser().token = "token";
	}

	@Test
	public void aPcReplayOpensOnItsGoodsAndTakesACommentIntoItsCommentTab() throws Exception {
		login(backend.store, "10001", "Me");
		backend.store.addUser("10002", "Bea", 0);
		Store.Live live = backend.store.addLive("20001", "Anna", "Knife skills", "1", Store.Live.FINISHED);
		live.recordUrl = "http://vod.example/knife.mp4";
		Store.Product pan = backend.store.addProduct("Pan", "Kitchen Co", 5000, "pan.jpg");
		backend.store.addSku(pan.id, 3900, 5);
		backend.store.liveGoods.put(live.id, List.of(pan.id));
		backend.store.addVideoComment(live.id, "10002", "Great class");

		NPCVideoPlayBackActivity player = open(live);
		// The goods tab is filled without any tap, so the only product linked to the live, Pan,
		// must come up on its own.
		assertTrue(runUntil(() -> rows(player, FragmentVideoShop.class).equals(List.of("Pan"))));

		Thread.sleep(600);
		player.findViewById(R.id.avd_rl_comment).performClick();
		assertTrue(runUntil(() -> rows(player, FragmentVideoComment.class).equals(List.of("Bea: Great class"))));
		((EditText) player.findViewById(R.id.avd_et_comment)).setText("Nice replay");
		Thread.sleep(600);
		player.findViewById(R.id.avd_tv_send_comment).performClick();
		// The sent comment is expected above the seeded one, so the tab lists newest first, while
		// the store keeps it at index 1, after the seeded comment at 0.
		assertTrue(runUntil(() -> rows(player, FragmentVideoComment.class).equals(List.of("Me: Nice replay", "Bea: Great class"))));
		assertEquals(live.id, backend.store.videoComments.get(1).videoId);
		assertEquals("10001", backend.store.videoComments.get(1).uid);
	}
}
