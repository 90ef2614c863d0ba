/*
 * Checks the privacy screen. Its two toggles load from the user's config in the store, with
 * allowMyCommunity driving the questions toggle and allowMyLeature the log toggle. Each click
 * writes the flipped value back through /config/updateUserConfig.do without touching the other
 * key, and the black-list row opens MeBlackListActivity. The config map is kept so the test can
 * read the stored values after the screen changes them.
 */
package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.me.MeBlackListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingUserMiMiTest extends AppTestBase {

	@Test
	public void theSwitchesShowAndChangeTheUsersPrivacy() throws Exception {
		KLApplication.getAdminUser().uid = "10001";
		Map<String, Object> config = new HashMap<>();
		config.put("allowMyCommunity", 0);
		config.put("allowMyLeature", 1);
		backend.store.userConfigs.put("10001", config);

		SettingUserMiMiActivity mimi = launch(SettingUserMiMiActivity.class, null);
		ToggleButton questions = mimi.findViewById(R.id.astv_tb_look_me_question);
		ToggleButton logs = mimi.findViewById(R.id.astv_tb_look_me_log);
		// Logs start checked from allowMyLeature 1, and questions start unchecked from
		// allowMyCommunity 0.
		assertTrue(runUntil(logs::isChecked));
		assertFalse(questions.isChecked());
		// Showing the loaded switches already sends one update; it is let through first, as the
		// requests run side by side and a later one could be overtaken.
		assertTrue(runUntil(() -> requested(r -> r.path.equals("/config/updateUserConfig.do"))));
		// A short pause after the first update is seen, before the clicks whose updates are then
		// checked.
		Thread.sleep(300);

		questions.performClick();
		// Clicking flips allowMyCommunity from 0 to 1, while allowMyLeature stays at 1.
		assertTrue(runUntil(() -> Integer.valueOf(1).equals(config.get("allowMyCommunity"))));
		assertEquals(1, config.get("allowMyLeature"));
		logs.performClick();
		assertTrue(runUntil(() -> Integer.valueOf(0).equals(config.get("allowMyLeature"))));
		assertEquals(1, config.get("allowMyCommunity"));

		// Waits past the repeat-tap window before tapping the black-list row.
		Thread.sleep(600);
		mimi.findViewById(R.id.astv_rl_black_list).performClick();
		assertEquals(MeBlackListActivity.class.getName(), nextStarted(mimi).getComponent().getClassName());
	}
}
