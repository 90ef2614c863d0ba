/*
 * Tests the question detail screen. redPng builds a small red PNG for the store's uploads, and
 * redPictures counts the image views that actually show it, so picture loading can be awaited. The
 * first test covers several things: the question, its answer, the read count and both pictures,
 * then collecting the question through the operations dialog and opening the answer composer. The
 * second covers a tagged question: it checks which related question is listed, that it scrolls
 * fully into view inside the page's ScrollView, and that tapping the tag opens a tag search.
 */
package com.dalbero.app.ui.question;

import static com.dalbero.app.ui.question.QuestionActivityTest.logIn;
import static com.dalbero.app.ui.question.QuestionActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.pub.SendActivity;
import com.dalbero.app.ui.search.SearchResultActivity;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DetailQuestionActivityTest extends AppTestBase {

	/** A red picture, as an upload the stand-in keeps. */
	static byte[] redPng() {
		Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** How many of the topic's pictures show a red picture. */
	static long redPictures(View root) {
		// Only a BitmapDrawable whose top-left pixel is exactly red counts, so empty views,
		// placeholders and undecodable uploads are excluded. The count rises to the number of
		// uploads as they are decoded, which is why callers poll it.
		return QuestionActivityTest.shown(root, R.id.iiil_iv_image).stream().map(view -> ((ImageView) view).getDrawable())
				.filter(shown -> shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getPixel(0, 0) == Color.RED)
				.count();
	}

	@Test
	public void theDetailShowsTheQuestionAndItsAnswersCollectsItAndOpensTheAnswerComposer() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		Store.Topic question = backend.store.addTopic("20001", "油皮怎么选面霜？", 1000, false);
		backend.store.addComment(question.id, null, "20001", "选清爽的乳液", 1100);
		// The picture names are upload keys; both map to red PNGs, so two red pictures are
		// expected.
		question.pics.addAll(Arrays.asList("a.png", "b.png"));
		backend.store.uploads.put("a.png", redPng());
		backend.store.uploads.put("b.png", redPng());
		DetailQuestionActivity activity = launch(DetailQuestionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailQuestionActivity.class)
						.putExtra(DetailQuestionActivity.EXTRA_TOPIC_ID, question.id));
		View root = activity.getWindow().getDecorView();
		// Answer rows render as "nickname: text".
		assertTrue(runUntil(() -> texts(root, R.id.ifcl_tv_content).equals(Collections.singletonList("小林: 选清爽的乳液"))));
		assertEquals(Collections.singletonList("油皮怎么选面霜？"), texts(root, R.id.iaql_tv_cmain));
		// Opening the detail must have raised the question's read count from 0 to 1.
		assertEquals(1, question.readNum);
		assertTrue(runUntil(() -> redPictures(root) == 2));

		activity.findViewById(R.id.iaql_iv_mgr).performClick();
		// The operations dialog may appear after the tap returns, so the test waits until it is
		// showing before using it.
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog operations = ShadowDialog.getLatestDialog();
		// This wait keeps the next tap more than 500 ms after the previous one, so it is not
		// dropped.
		Thread.sleep(600);
		operations.findViewById(R.id.wod_tv_collection).performClick();
		assertTrue(runUntil(() -> backend.store.collections.containsKey("10001")));
		// Collecting stores one entry for the user, mapping the question id to "1".
		assertEquals(Collections.singletonMap(question.id, "1"), backend.store.collections.get("10001"));

		Thread.sleep(600);
		activity.findViewById(R.id.aqd_tv_receive).performClick();
		Intent composer = nextStarted(activity);
		assertEquals(SendActivity.class.getName(), composer.getComponent().getClassName());
		// The composer must receive the question id, so an answer is posted to this question.
		assertEquals(question.id, composer.getStringExtra(SendActivity.BUNDLE_ID));
	}

	@Test
	public void aTaggedQuestionShowsItsTagAndAnotherQuestionWithItAndTheTagOpensItsSearch() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		Store.Topic question = backend.store.addTopic("20001", "哪款粉底不卡粉？", 1000, false);
		// The tag is shared with the next question but not with the one after it.
		question.tags.add("粉底");
		for (int i = 1; i <= 3; i++) {
			backend.store.addComment(question.id, null, "20001", "先保湿" + i, 1000 + i);
		}
		// Same tag, so it should be listed as related.
		backend.store.addTopic("20001", "干皮用什么粉底？", 900, false).tags.add("粉底");
		// A different tag, so it must not be listed.
		backend.store.addTopic("20001", "防晒要天天涂吗？", 800, false).tags.add("防晒");
		DetailQuestionActivity activity = launch(DetailQuestionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailQuestionActivity.class)
						.putExtra(DetailQuestionActivity.EXTRA_TOPIC_ID, question.id));
		View root = activity.getWindow().getDecorView();
		// Only the other question with the same tag is listed; the opened question itself is not.
		assertTrue(runUntil(() -> texts(root, R.id.iill_tv_content).equals(Collections.singletonList("干皮用什么粉底？"))));
		assertEquals(Collections.singletonList("粉底"), texts(root, R.id.pub_tv_item));

		// The related question stands in the page's scroll view, and scrolling it to the end shows it whole.
		assertTrue(runUntil(() -> shown(root, R.id.ifcl_tv_content).size() == 3));
		ScrollView scroll = activity.findViewById(R.id.aqd_sl_content);
		View related = shown(root, R.id.iill_tv_content).get(0);
		ViewParent parent = related.getParent();
		// This walk up the parents proves the related row lies inside the page's ScrollView rather
		// than in a separate panel.
		while (parent != null && parent != scroll) {
			parent = parent.getParent();
		}
		assertEquals(scroll, parent);
		scroll.setSmoothScrollingEnabled(false); // no frames are drawn here to run a smooth scroll
		// The jump to the bottom must be immediate, because no frames are run here.
		scroll.fullScroll(View.FOCUS_DOWN);
		Rect seen = new Rect();
		// The row is fully visible only if its visible rect exists and is as tall as the row
		// itself.
		assertTrue(runUntil(() -> related.getGlobalVisibleRect(seen) && seen.height() == related.getHeight()));

		((View) shown(root, R.id.pub_tv_item).get(0).getParent()).performClick();
		Intent search = nextStarted(activity);
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		// Tapping the tag opens SearchResultActivity filtered by that tag's name.
		assertEquals("粉底", search.getStringExtra(SearchResultActivity.EXTRA_TAG_NAME));
	}
}
