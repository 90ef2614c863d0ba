/*
 * Hosts FragmentLogSub in a bare FragmentActivity and checks two of its list types against the
 * test backend: the order and layout of the new list, and the follow list for a user who follows
 * nobody. show sets the type argument before the fragment is added, so the fragment has its type
 * when it is created.
 */
package com.dalbero.app.ui.log;

import static com.dalbero.app.ui.question.QuestionActivityTest.logIn;
import static com.dalbero.app.ui.question.QuestionActivityTest.shown;
import static com.dalbero.app.ui.question.QuestionActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/** Nothing built hosts the log list (its tab screen ui/main/log/FragmentLogMain is left out), so a plain activity does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FragmentLogSubTest extends AppTestBase {

	private static View show(int type) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FragmentLogSub fragment = new FragmentLogSub();
		Bundle arguments = new Bundle();
		arguments.putInt(FragmentLogSub.BUNDLE_TYPE, type);
		fragment.setArguments(arguments);
		// commitNow adds the fragment synchronously, so its views are part of the decor view
		// returned below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return host.getWindow().getDecorView();
	}

	@Test
	public void theNewListShowsTheLogsNewestFirst() throws Exception {
		backend.store.addUser("20001", "小林", 1);
		backend.store.addLog("20001", "春季防晒", "防晒要早", 900);
		backend.store.addLog("20001", "秋冬护肤心得", "多补水", 1000);
		// The logs were seeded at times 900 and 1000, so newest first puts 秋冬护肤心得 on the first
		// row.
		View root = show(FragmentLogSub.TYPE_NEW);
		// The first row of each four is the large one; each row leaves the other title empty.
		assertTrue(runUntil(() -> texts(root, R.id.ifll_tv_nice_title).equals(Arrays.asList("秋冬护肤心得", ""))));
		assertEquals(Arrays.asList("", "春季防晒"), texts(root, R.id.ifll_tv_title));
	}

	@Test
	public void followingNobodyShowsTheMastersAndFollowingOneIsStored() throws Exception {
		logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 1);
		backend.store.addUser("20002", "阿明", 0);
		backend.store.addLog("20001", "秋冬护肤心得", "多补水", 1000);
		View root = show(FragmentLogSub.TYPE_CONCERN);
		// Only 小林 is listed, even though 阿明 also exists; 小林 is the user who wrote a log.
		assertTrue(runUntil(() -> texts(root, R.id.ifrl_tv_nick).equals(Collections.singletonList("小林"))));
		shown(root, R.id.ifrl_tv_attention_add).get(0).performClick();
		assertTrue(runUntil(() -> backend.store.follows("10001", "20001")));
	}
}
