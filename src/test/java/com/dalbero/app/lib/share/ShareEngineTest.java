/*
 * Tests topic sharing in two ways: the full share panel opened from an activity, and the
 * per-platform content that ShareContentHelper builds from one ShareData. The first test clicks
 * one platform in the popup and checks that the panel closes and a failure toast shows. The second
 * reads each platform's content and waits for the long link to be kept. It then routes the
 * short-link endpoint to an empty list and checks that the link stays unset.
 */
package com.dalbero.app.lib.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;

import com.dalbero.app.R;
import com.dalbero.app.lib.share.bean.BaseShareContent;
import com.dalbero.app.lib.share.bean.ShareData;
import com.dalbero.app.lib.share.biz.ShareBizController;
import com.dalbero.app.lib.share.data.ShareCommonTopicData;
import com.dalbero.app.lib.share.helper.ShareContentHelper;
import com.dalbero.app.testing.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ShareEngineTest extends AppTestBase {

	/**
	 * Serves both as the link shared and as the long link expected back.
	 */
	private static final String URL = "http://h5.example/topic/t1";

	@Test
	public void theTopicPanelSharesAndReportsTheOutcome() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The arguments are title, content, an empty image, the link and the common-topic share
		// type; the panel then appears as the application's latest popup.
		ShareUMeng.getInstance().shareAll(activity, "标题", "好物分享", "", URL, ShareBizController.SHARE_FOR_COMMON_TOPIC);
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		panel.getContentView().findViewById(R.id.relative_weixin).performClick();
		assertFalse(panel.isShowing());
		// No share app exists here, so the stand-in reports an error.
		assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachPlatformGetsItsOwnTopicPayload() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShareData data = new ShareData("标题", "好物分享", URL, "");
		// Each getter builds one platform's content from the same data and the common-topic rules.
		ShareContentHelper helper = new ShareContentHelper(data, new ShareCommonTopicData(), activity);
		assertEquals("好物分享", helper.getCircleShareContent().getTitle());
		assertEquals("全球达人都在#示例平台App#分享他们的美妆好物", helper.getWeiXinShareContent().getTitle());
		BaseShareContent sina = helper.getSinaShareContent();
		assertEquals("[好物分享] " + URL + " @示例平台", sina.getContent());
		// Without Weibo's short-link service the long link is kept.
		assertTrue(runUntil(() -> URL.equals(sina.getWebUrl())));
		// Building the contents must leave the shared data's title and content as given.
		assertEquals("标题", data.getSharetitle());
		assertEquals("好物分享", data.getShareContent());

		// A short-link reply with an empty list leaves the link unset, as one without a list does.
		AtomicBoolean asked = new AtomicBoolean();
		// Replaces the short-link route with a reply whose urls list is empty and flags that the
		// request arrived.
		backend.route("/2/short_url/shorten.json", request -> {
			asked.set(true);
			return "{\"urls\":[]}";
		});
		BaseShareContent unshortened = helper.getSinaShareContent();
		assertTrue(runUntil(asked::get));
		// Ten rounds of sleeping and idling give the background reply time to post its callback,
		// so the null check below is not made too early.
		for (int i = 0; i < 10; i++) { // lets the reply reach its callback
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertNull(unshortened.getWebUrl());
	}
}
