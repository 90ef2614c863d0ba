package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.service.KLMainService;
import com.dalbero.app.testing.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutTest extends AppTestBase {

	private static final String APK = "http://dl.example/app-2.0.apk";

	@Test
	public void aNewerVersionIsOfferedAndItsDownloadStarts() throws Exception {
		// The host starts the update service at launch (KLApplication.onCreate).
		Robolectric.setupService(KLMainService.class);
		backend.store.addVersion(1, "1.0", "http://dl.example/app-1.0.apk", "旧版", 0);
		backend.store.addVersion(2, "2.0", APK, "新增直播回放", 0);
		SettingAboutActivity about = launch(SettingAboutActivity.class, null);
		TextView update = about.findViewById(R.id.ast_tv_update);
		String hasUpdate = about.getString(R.string.content_tip_has_update_app);
		assertTrue(runUntil(() -> hasUpdate.equals(update.getText().toString())));

		Thread.sleep(600);
		about.findViewById(R.id.asa_rl_showVersion).performClick();
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_content);
		assertEquals("新增直播回放", content.getText().toString());
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_left).getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_right).performClick();
		DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(downloads);
		assertTrue(runUntil(() -> shadow.getRequestCount() == 1));
		assertEquals(APK, shadowOf(shadow.getRequest(0)).getUri().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anUpToDateAppShowsItsVersion() throws Exception {
		backend.store.addVersion(1, "1.0", "http://dl.example/app-1.0.apk", "旧版", 0);
		SettingAboutActivity about = launch(SettingAboutActivity.class, null);
		assertTrue(runUntil(() -> "已是最新版本".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		assertEquals("当前版本：v1.0", ((TextView) about.findViewById(R.id.ast_tv_update)).getText().toString());
	}
}
