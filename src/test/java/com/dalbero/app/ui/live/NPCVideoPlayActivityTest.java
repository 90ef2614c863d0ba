/*
 * Plays a PC live on air against the test backend and inspects it through the view tree and the
 * store. texts collects the visible texts, comments reads the comment tab's adapter, and
 * commentRow finds a laid-out comment row. watchFromLiveTab opens the player with the intent the
 * live tab's row makes and stores the live in a field for later checks. The tests cover the anchor
 * and comments shown, a new comment, following and collecting after a late sign-in, the goods and
 * comment tabs, leaving, and sharing.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs on a 2000dp-high screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NPCVideoPlayActivityTest extends AppTestBase {

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A TextView counts only while it is shown; a view group is searched child by child,
		// depth-first.
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The comments the comment tab's list holds, as "nickname: content". */
	static List<String> comments(View page) {
		ListView list = page.findViewById(R.id.pub_xlv_content);
		List<String> comments = new ArrayList<>();
		// With no adapter yet the result is an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Adapter items that are not comments are skipped.
			if (list.getAdapter().getItem(i) instanceof NetComment) {
				NetComment comment = (NetComment) list.getAdapter().getItem(i);
				// A comment with no user info is listed with an empty nickname, as ": content".
				comments.add((comment.userInfo == null ? "" : comment.userInfo.nickname) + ": " + comment.content);
			}
		}
		return comments;
	}

	@Test
	public void aPcLiveShowsItsAnchorAndCommentsAndTakesANewComment() throws Exception {
		backend.store.addUser("10001", "Me", 0);
		backend.store.addUser("10002", "Bea", 0);
		backend.store.sessions.put("token", "10001");
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		Store.Live live = backend.store.addLive("20001", "Anna", "Knife skills", "1", Store.Live.ON_AIR);
		live.hlsUrl = "http://hls.example/pc.m3u8";
		live.description = "Chop like a chef";
		backend.store.addVideoComment(live.id, "10002", "Great class");

		NPCVideoPlayActivity player = launch(NPCVideoPlayActivity.class,
				new Intent().putExtra(NPCVideoPlayActivity.EXTRA_ID, live.id));
		View page = player.getWindow().getDecorView();
		assertTrue(runUntil(() -> comments(page).equals(List.of("Bea: Great class"))));
		List<String> shown = texts(page);
		assertTrue(shown.contains("Anna"));
		assertTrue(shown.contains("Chop like a chef"));
		// Opening the live counts one watch.
		assertEquals(1, live.watchCount);

		((EditText) player.findViewById(R.id.avd_et_comment)).setText("How sharp?");
		player.findViewById(R.id.avd_tv_send_comment).performClick();
		assertTrue(runUntil(() -> backend.store.videoComments.size() == 2));
		// The new comment is added after the seeded one and is stored under the signed-in viewer's
		// id.
		assertEquals("How sharp?", backend.store.videoComments.get(1).content);
		assertEquals("10001", backend.store.videoComments.get(1).uid);
	}

	@Test
	public void aViewerWhoSignsInAfterThePcLiveLoadedFollowsItsAnchorAndCollectsIt() throws Exception {
		Store.Live live = backend.store.addLive("20001", "Anna", "Knife skills", "1", Store.Live.ON_AIR);
		live.hlsUrl = "http://hls.example/pc.m3u8";
		NPCVideoPlayActivity player = launch(NPCVideoPlayActivity.class,
				new Intent().putExtra(NPCVideoPlayActivity.EXTRA_ID, live.id));
		assertTrue(runUntil(() -> texts(player.getWindow().getDecorView()).contains("Anna")));

		NPCVideoPlayBackActivityTest.login(backend.store, "10001", "Me"); // signed in elsewhere, back on the live
		Thread.sleep(600);
		player.findViewById(R.id.avd_tv_attention_add).performClick();
		// Follows are keyed by the follower, and the anchor's id must be among that viewer's
		// follows.
		assertTrue(runUntil(() -> backend.store.follows.getOrDefault("10001", Set.of()).contains("20001")));
		Thread.sleep(600);
		player.findViewById(R.id.avd_tv_n_collection).performClick();
		assertTrue(runUntil(() -> backend.store.collections.getOrDefault("10001", Map.of()).containsKey(live.id)));
	}

	/**
	 * Set by watchFromLiveTab and read by later assertions.
	 */
	private Store.Live live;

	/** Watches a PC live on air that has a good and a comment from the program's start: main, live tab, its row. */
	private NPCVideoPlayActivity watchFromLiveTab() throws Exception {
		NPCVideoPlayBackActivityTest.login(backend.store, "10001", "Me");
		backend.store.addUser("10002", "Bea", 0);
		live = backend.store.addLive("20001", "Anna", "Knife skills", "1", Store.Live.ON_AIR);
		live.hlsUrl = "http://hls.example/pc.m3u8";
		backend.store.liveGoods.put(live.id, List.of(backend.store.addProduct("Pan", "Kitchen Co", 5000, "pan.jpg").id));
		backend.store.addVideoComment(live.id, "10002", "Great class");
		// Built from the intent the live tab's row produces; setup() creates, starts and resumes
		// the activity.
		NPCVideoPlayActivity player = Robolectric.buildActivity(NPCVideoPlayActivity.class,
				FragmentForLiveListTest.startFromLiveTab("Knife skills")).setup().get();
		assertTrue(runUntil(() -> texts(player.getWindow().getDecorView()).contains("Anna")));
		// Pauses for 600 ms before the test goes on.
		Thread.sleep(600);
		return player;
	}

	@Test
	public void thePcLiveTabsListItsGoodsAndCommentsAndAskForTheGoodsAgain() throws Exception {
		NPCVideoPlayActivity player = watchFromLiveTab();
		// The goods tab lists the live's one product by name.
		assertTrue(runUntil(() -> NPCVideoPlayBackActivityTest.rows(player, FragmentVideoShop.class).equals(List.of("Pan"))));
		player.findViewById(R.id.avd_rl_comment).performClick();
		assertTrue(runUntil(() -> NPCVideoPlayBackActivityTest.rows(player, FragmentVideoComment.class)
				.equals(List.of("Bea: Great class"))));
		// The stored comment's row is on screen with a height a finger can find, once laid out.
		assertTrue(runUntil(() -> {
			View row = commentRow(player, "Great class");
			return row != null && row.isShown() && row.getHeight() > 0;
		}));
		Thread.sleep(600);
		// Switching back to the goods tab sends a new products request for this live's id.
		player.findViewById(R.id.avd_rl_shop).performClick();
		assertTrue(runUntil(() -> requested(r -> r.path.equals("/JSLive/getProducts.do")
				&& live.id.equals(r.param("videoId")))));
	}

	/** The row view of the comment tab's list that shows the comment with this content, or null. */
	static View commentRow(NPCVideoPlayActivity player, String content) {
		for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
			// A fragment whose view is not created yet is skipped.
			if (fragment instanceof FragmentVideoComment && fragment.getView() != null) {
				ListView list = fragment.getView().findViewById(R.id.pub_xlv_content);
				for (int i = 0; i < list.getChildCount(); i++) {
					// Only rows already laid out are checked, and each is matched by the comment
					// object tagged on it.
					Object comment = list.getChildAt(i).getTag(R.id.content_view_comment_item_id);
					if (comment instanceof NetComment && content.equals(((NetComment) comment).content)) {
						return list.getChildAt(i);
					}
				}
			}
		}
		return null;
	}

	@Test
	public void leavingAPcLiveLogsTheViewerOutAndExits() throws Exception {
		NPCVideoPlayActivity player = watchFromLiveTab();
		player.onBackPressed();
		// Going back asks for confirmation; the right-hand button confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_right).performClick();
		// Leaving sends a viewer-count update with isAdd "0" for this live, then the exit request,
		// and the activity finishes.
		assertTrue(runUntil(() -> requested(r -> r.path.equals("/video/live/logNowViewers.do")
				&& "0".equals(r.param("isAdd")) && live.id.equals(r.param("videoId")))));
		assertTrue(runUntil(() -> requested(r -> r.path.equals("/JSLive/exitLive.do"))));
		assertTrue(player.isFinishing());
	}

	@Test
	public void sharingAPcLiveOpensTheSharePanel() throws Exception {
		NPCVideoPlayActivity player = watchFromLiveTab();
		player.findViewById(R.id.avd_tv_n_share).performClick();
		// The share panel is a popup window, so the latest one the application holds must be
		// showing.
		assertTrue(runUntil(() -> {
			PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return panel != null && panel.isShowing();
		}));
	}
}
