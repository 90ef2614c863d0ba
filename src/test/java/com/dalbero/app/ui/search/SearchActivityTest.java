/*
 * Tests the search screen and provides two view-tree helpers that other tests share. texts
 * collects the shown TextView strings in screen order, and withText finds the first shown TextView
 * with exactly a given string. The test first checks that only the tag with a finished live
 * appears among hot tags and that all tags are saved locally. It then checks that tapping a hot
 * tag opens its search, and that typing pinyin suggests the matching stored tags. Finally,
 * choosing a suggestion and pressing search opens the video tab and clears the box.
 */
package com.dalbero.app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.entry.TBTag;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchActivityTest extends AppTestBase {

	/** The shown texts under root, in screen order. */
	static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		if (root instanceof TextView && root.isShown()) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Returns the first match in the same depth-first order, or null when no shown TextView has
	 * exactly this text.
	 */
	static View withText(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void hotTagsShowAndTypingSuggestsStoredTagsThenSearches() throws Exception {
		backend.store.addTag("口红", "kouhong", "kh");
		backend.store.addTag("口罩", "kouzhao", "kz");
		backend.store.addTag("眼影", "yanying", "yy");
		// Only 口红 has a finished live, and only 口红 is expected among the hot tags; 眼影 must be
		// absent.
		backend.store.addLive("20001", "小林", "口红试色", "2", Store.Live.FINISHED).tags = "口红";

		SearchActivity search = launch(SearchActivity.class, null);
		ListView hot = search.findViewById(R.id.asea_xlv_tags);
		assertTrue(runUntil(() -> withText(hot, "口红") != null));
		// Absence is checked only after 口红 appeared, so the list has already loaded when 眼影 is
		// looked for.
		assertEquals(null, withText(hot, "眼影"));
		// All tags are kept on the phone for the suggestions.
		assertTrue(runUntil(() -> DataSupport.where("tagName like ?", "%").find(TBTag.class).size() == 3));

		((View) withText(hot, "口红").getParent()).performClick();
		Intent chip = nextStarted(search);
		assertEquals(SearchResultActivity.class.getName(), chip.getComponent().getClassName());
		assertEquals("口红", chip.getStringExtra(SearchResultActivity.EXTRA_TAG_NAME));

		EditText box = search.findViewById(R.id.asea_et_content);
		ListView suggestions = search.findViewById(R.id.asea_xlv_search_tag);
		// "kou" begins the pinyin of both 口红 and 口罩 but not yanying, so exactly those two should
		// be suggested.
		box.setText("kou");
		assertTrue(runUntil(() -> texts(suggestions).containsAll(Arrays.asList("口红", "口罩"))));
		// The item at position 2 is expected to be 口罩; choosing it fills the box and hides the
		// suggestions.
		suggestions.performItemClick(null, 2, 0);
		assertEquals("口罩", box.getText().toString());
		assertTrue(!suggestions.isShown());
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent typed = nextStarted(search);
		assertEquals("口罩", typed.getStringExtra(SearchResultActivity.EXTRA_TAG_NAME));
		assertEquals(SearchResultActivity.TAB_VIDEO, typed.getIntExtra(SearchResultActivity.EXTRA_TAB_TYPE, -1));
		// Searching opens the video tab with the typed tag and then empties the box.
		assertEquals("", box.getText().toString());
	}
}
