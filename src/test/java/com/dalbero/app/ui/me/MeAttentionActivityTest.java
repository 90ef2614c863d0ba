package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.me.bean.PersonFansAndFollowBean;
import com.dalbero.app.util.AttentionBlackDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** M7: the people I follow, latest first; the row button unfollows and follows again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MeAttentionActivityTest extends AppTestBase {

	@Test
	public void unfollowingAndFollowingAgainFromMyFollowingList() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		for (int i = 1; i <= 2; i++) {
			String uid = "2000" + i;
			backend.store.addUser(uid, i == 1 ? "小红" : "小绿", 0);
			backend.store.follow("10001", uid, 1000L + i);
		}
		AttentionBlackDao.syncFromServer(RuntimeEnvironment.getApplication());
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20001") && AttentionBlackDao.isAttention("20002")));
		MeAttentionActivity screen = launch(MeAttentionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MeAttentionActivity.class).putExtra(MeAttentionActivity.EXTRA_ID, "10001"));
		ListView list = screen.findViewById(R.id.attention_xlistview);
		assertTrue(runUntil(() -> list.getCount() == 4)); // header, two rows, footer
		PersonFansAndFollowBean first = (PersonFansAndFollowBean) list.getItemAtPosition(1);
		assertEquals("小绿", first.nickname);

		MeDetailActivityTest.tap(list.getChildAt(1).findViewById(R.id.ifal_tv_btn_oper));
		assertTrue(runUntil(() -> !AttentionBlackDao.isAttention("20002")));
		assertFalse(backend.store.follows("10001", "20002"));

		MeDetailActivityTest.tap(list.getChildAt(1).findViewById(R.id.ifal_tv_btn_oper));
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20002")));
		assertTrue(backend.store.follows("10001", "20002"));
		assertTrue(backend.store.follows("10001", "20001"));
	}
}
