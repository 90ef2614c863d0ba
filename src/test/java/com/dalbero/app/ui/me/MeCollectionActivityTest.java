package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.ui.me.bean.NewQuKVideoBean;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;

/** M11: my collected lives, latest first; a row opens its replay, its swipe menu uncollects it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MeCollectionActivityTest extends AppTestBase {

	private void collect(Store.Live live, long time) {
		backend.store.collections.computeIfAbsent("10001", key -> new LinkedHashMap<>()).put(live.id, "5");
		backend.store.collectedAt.put("10001/" + live.id, time);
	}

	@Test
	public void openingAndUncollectingMyCollectedLives() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		collect(backend.store.addLive("20001", "小红", "做蛋糕", "2", Store.Live.FINISHED), 1000);
		collect(backend.store.addLive("20001", "小红", "烤面包", "2", Store.Live.FINISHED), 2000);
		backend.store.addLive("20001", "小红", "没收藏", "2", Store.Live.FINISHED);

		MeCollectionActivity screen = launch(MeCollectionActivity.class, null);
		ListView list = screen.findViewById(R.id.pub_slv_content);
		assertTrue(runUntil(() -> list.getCount() == 4)); // header, two lives, footer
		assertEquals("烤面包", ((NewQuKVideoBean) list.getItemAtPosition(1)).title);
		assertEquals("做蛋糕", ((NewQuKVideoBean) list.getItemAtPosition(2)).title);

		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("live2", nextStarted(screen).getExtras().getString("videoId"));

		// The first row's swipe menu has one button, 删除.
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
		MeDetailActivityTest.tap(menu.getChildAt(0));
		assertTrue(runUntil(() -> list.getCount() == 3));
		assertEquals("做蛋糕", ((NewQuKVideoBean) list.getItemAtPosition(1)).title);
		assertFalse(backend.store.collections.get("10001").containsKey("live2"));
	}
}
