/*
 * Tests the tag picker for a new live. The hot tags come from tags used by finished lives. Typing
 * in the input suggests tags by pinyin. A tapped hot tag or a picked suggestion is added to the
 * chosen tags, which come back as a string array under EXTRA_TAGS when the page is submitted.
 */
package com.dalbero.app.ui.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** P5: picking the tags of a new live. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AddTagsActivityTest extends AppTestBase {

	/**
	 * Reads the chip texts of a tag group in order.
	 */
	private static List<String> chips(ViewGroup group) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// The chosen group ends with an EditText for typing, so that child is skipped.
			if (!(group.getChildAt(i) instanceof EditText)) {
				names.add(((TextView) group.getChildAt(i)).getText().toString());
			}
		}
		return names;
	}

	@Test
	public void hotTagsAndSuggestionsAddToTheChosenTags() throws Exception {
		backend.store.addTag("口红", "kouhong", "kh");
		backend.store.addTag("口罩", "kouzhao", "kz");
		backend.store.addTag("眼影", "yanying", "yy");
		// 口红 is tagged on two lives and 眼影 on one, and the expected hot order lists 口红 first.
		backend.store.addLive("20001", "小林", "试色", "2", Store.Live.FINISHED).tags = "眼影,口红";
		backend.store.addLive("20001", "小林", "上妆", "2", Store.Live.FINISHED).tags = "口红";

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTagsActivity.class)
				.putExtra(AddTagsActivity.EXTRA_TAGS, new String[] {"眼影"});
		AddTagsActivity page = launch(AddTagsActivity.class, intent);
		ViewGroup hot = page.findViewById(R.id.tag_group_hot);
		ViewGroup chosen = page.findViewById(R.id.tag_group);
		assertTrue(runUntil(() -> chips(hot).equals(Arrays.asList("口红", "眼影"))));

		// The input is the last child of the chosen group.
		EditText input = (EditText) chosen.getChildAt(chosen.getChildCount() - 1);
		// "kou" matches the pinyin of 口红 and of 口罩 but not of 眼影, so two suggestions appear.
		input.setText("kou");
		ListView suggestions = page.findViewById(R.id.serch_tag_listview);
		assertTrue(runUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 2));
		assertEquals("口罩", ((com.dalbero.app.net.entry.SearchTags) suggestions.getAdapter().getItem(1)).name);
		// Picking position 1 adds 口罩, then hot chip 0 adds 口红, and the chosen tags keep the order
		// they were added.
		suggestions.performItemClick(null, 1, 1);
		hot.getChildAt(0).performClick();
		assertEquals(Arrays.asList("眼影", "口罩", "口红"), chips(chosen));

		page.findViewById(R.id.text_submit).performClick();
		assertTrue(page.isFinishing());
		// Submitting finishes the page with RESULT_OK and returns the chosen tags in that same
		// order.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertArrayEquals(new String[] {"眼影", "口罩", "口红"},
				shadowOf(page).getResultIntent().getStringArrayExtra(AddTagsActivity.EXTRA_TAGS));
	}
}
