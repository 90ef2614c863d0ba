/*
 * Drives MeAttentionActivity, the following list reached from the me tab and ordered latest follow
 * first. Its row button toggles a follow both in the backend's store and in AttentionBlackDao. A
 * load-more that fails must return the footer to its normal state. The h2000dp qualifier gives a
 * tall screen, so rows can be read with getChildAt.
 */
package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.me.bean.PersonFansAndFollowBean;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.backend.BackendServer;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** M7: the people I follow (from the me tab), latest first; the row button unfollows and follows again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MeAttentionActivityTest extends AppTestBase {

	@Test
	public void unfollowingAndFollowingAgainFromMyFollowingList() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		for (int i = 1; i <= 2; i++) {
			// Gives users 20001 小红 and 20002 小绿, followed at 1001 and 1002.
			String uid = "2000" + i;
			backend.store.addUser(uid, i == 1 ? "小红" : "小绿", 0);
			backend.store.follow("10001", uid, 1000L + i);
		}
		// Syncs the follows into AttentionBlackDao before the screen opens, so both users start
		// marked as followed.
		AttentionBlackDao.syncFromServer(RuntimeEnvironment.getApplication());
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20001") && AttentionBlackDao.isAttention("20002")));
		// The me tab's following row opens my list.
		MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 5));
		MeDetailActivityTest.tap(main.findViewById(R.id.fml_rl_attention));
		MeAttentionActivity screen = launch(MeAttentionActivity.class, nextStarted(main));
		ListView list = screen.findViewById(R.id.attention_xlistview);
		assertTrue(runUntil(() -> list.getCount() == 4)); // header, two rows, footer
		// Position 0 is the header; 小绿 comes first because its follow time of 1002 is later than
		// 1001.
		PersonFansAndFollowBean first = (PersonFansAndFollowBean) list.getItemAtPosition(1);
		assertEquals("小绿", first.nickname);

		// Child 1 is the first row, so the button acts on 20002; the second tap on the same row
		// follows again and leaves 20001 untouched.
		MeDetailActivityTest.tap(list.getChildAt(1).findViewById(R.id.ifal_tv_btn_oper));
		assertTrue(runUntil(() -> !AttentionBlackDao.isAttention("20002")));
		assertFalse(backend.store.follows("10001", "20002"));

		MeDetailActivityTest.tap(list.getChildAt(1).findViewById(R.id.ifal_tv_btn_oper));
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20002")));
		assertTrue(backend.store.follows("10001", "20002"));
		assertTrue(backend.store.follows("10001", "20001"));
	}

	@Test
	public void aFailedLoadMoreLetsTheListLoadAgain() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		for (int i = 1; i <= 11; i++) {
			// Makes users 20011 through 20021: eleven follows, one more than the first page of
			// ten.
			backend.store.addUser("200" + (10 + i), "用户" + i, 0);
			backend.store.follow("10001", "200" + (10 + i), 1000L + i);
		}
		MeAttentionActivity screen = launch(MeAttentionActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeAttentionActivity.class)
				.putExtra(MeAttentionActivity.EXTRA_ID, "10001"));
		XListView list = screen.findViewById(R.id.attention_xlistview);
		assertTrue(runUntil(() -> list.getCount() == 12)); // header, the first ten, footer

		// From here the list endpoint answers status 500 with an empty body, so the next page load
		// fails.
		backend.route("/new/user/getMyConcernByUid.do", request -> new BackendServer.Answer(500, ""));
		list.getFootView().mHintView.performClick();
		// The click moves the footer to loading straight away, before any answer arrives.
		assertEquals(XListViewFooter.STATE_LOADING, list.getFootView().getState());
		assertTrue(runUntil(() -> list.getFootView().getState() == XListViewFooter.STATE_NORMAL));
	}
}
