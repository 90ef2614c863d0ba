/*
 * Robolectric test of AttentionBlackDao.syncFromServer against the test backend. A first sync must
 * bring a follow and a block into the local LitePal table. A second sync must send the createtime
 * of an already stored row as its cursor, pick up the newer follow and leave exactly one row for
 * the user synced the first time.
 */
package com.dalbero.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.TBAttentionAndBlack;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AttentionBlackSyncTest extends AppTestBase {

	@Test
	public void theListsAreSyncedOnceAndThenOnlyWhatIsNew() throws Exception {
		KLApplication.getAdminUser().uid = "10001";
		backend.store.addUser("20001", "阿花", 1);
		backend.store.addUser("20002", "阿黑", 0);
		backend.store.addUser("20003", "阿新", 0);
		long now = System.currentTimeMillis();
		// Both first entries are dated a second ago, so they are older than the follow added after
		// the first sync.
		backend.store.follow("10001", "20001", now - 1000);
		backend.store.black("10001", "20002", now - 1000);

		AttentionBlackDao.syncFromServer(RuntimeEnvironment.getApplication());
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20001")));
		assertTrue(AttentionBlackDao.isBlack("20002"));
		// A blocked user must not also read as followed.
		assertFalse(AttentionBlackDao.isAttention("20002"));
		// The stored createtime of 20001's row is read back as the cursor the second sync is
		// expected to send.
		long cursor = DataSupport.where("uid = ? ", "20001").find(TBAttentionAndBlack.class).get(0).getCreatetime();

		// The 5 ms pause makes the new follow's time later than the entries synced first.
		Thread.sleep(5);
		backend.store.follow("10001", "20003", System.currentTimeMillis());
		AttentionBlackDao.syncFromServer(RuntimeEnvironment.getApplication());
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20003")));
		// The last recorded request belongs to the second sync; its createtime parameter must
		// equal the cursor.
		BackendServer.Request second = backend.requests.get(backend.requests.size() - 1);
		assertEquals(String.valueOf(cursor), second.param("createtime"));
		// Still exactly one row for 20001 after two syncs: the second sync neither re-adds it nor
		// drops it.
		assertEquals(1, DataSupport.where("uid = ? ", "20001").find(TBAttentionAndBlack.class).size());
	}
}
