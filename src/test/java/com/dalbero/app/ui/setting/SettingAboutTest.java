/*
 * Tests the about screen and the splash picture. The first test stores an older and a newer
 * version; the screen must offer the update, show its notes in a dialog with a cancel button, and
 * start a download of the newer APK. The second test walks from the splash to the about screen and
 * checks that each of its four rows opens a WebActivity on a bundled asset page with the expected
 * title. The third stores only version 1 and expects an up-to-date toast and the current version
 * text.
 */
package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.service.KLMainService;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.loading.LoadingActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.ui.pub.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutTest extends AppTestBase {

	/**
	 * The download request must target exactly this URL, that of version 2.
	 */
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
		// The update row must switch to the "has update" text once the versions are fetched.
		assertTrue(runUntil(() -> hasUpdate.equals(update.getText().toString())));

		Thread.sleep(600);
		about.findViewById(R.id.asa_rl_showVersion).performClick();
		assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_content);
		assertEquals("新增直播回放", content.getText().toString());
		// The left button is visible, so the user is offered a way to decline.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_left).getVisibility());
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_right).performClick();
		DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(downloads);
		// The download is handed to the system DownloadManager, whose shadow records each request;
		// exactly one is expected.
		assertTrue(runUntil(() -> shadow.getRequestCount() == 1));
		assertEquals(APK, shadowOf(shadow.getRequest(0)).getUri().toString());
		// Confirming also dismisses the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theSplashPictureShowsAndTheAboutRowsOpenTheirPages() throws Exception {
		LoadingActivity splash = launch(LoadingActivity.class, null);
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) splash.findViewById(R.id.al_iv_flash)).getDrawable();
		// The splash must show a bitmap 48 pixels wide.
		assertEquals(48, picture.getBitmap().getWidth());
		MainActivity main = LogoutTest.meTabFrom(splash);
		Thread.sleep(600);
		main.findViewById(R.id.fml_tv_set).performClick();
		SettingActivity setting = launch(SettingActivity.class, nextStarted(main));
		Thread.sleep(600);
		setting.findViewById(R.id.as_rl_set_about).performClick();
		SettingAboutActivity about = launch(SettingAboutActivity.class, nextStarted(setting));

		// The rows and titles are paired by index: each row's page must have the title at the same
		// position.
		int[] rows = {R.id.asa_rl_show, R.id.asa_rl_help, R.id.asa_tv_tip_user, R.id.asa_tv_tip_ser};
		String[] titles = {"应用功能", "帮助", "用户使用协议", "隐私协议"};
		for (int i = 0; i < rows.length; i++) {
			Thread.sleep(600);
			about.findViewById(rows[i]).performClick();
			WebActivity web = launch(WebActivity.class, nextStarted(about));
			String url = shadowOf((WebView) web.findViewById(R.id.aw_wv_content)).getLastLoadedUrl();
			// Robolectric's WebView draws no page, so the page it was given is read from the assets.
			try (InputStream page = web.getAssets().open(url.replace("file:///android_asset/", ""))) {
				assertTrue(new String(page.readAllBytes(), UTF_8).contains("<title>" + titles[i] + "</title>"));
			}
		}
	}

	@Test
	public void anUpToDateAppShowsItsVersion() throws Exception {
		backend.store.addVersion(1, "1.0", "http://dl.example/app-1.0.apk", "旧版", 0);
		SettingAboutActivity about = launch(SettingAboutActivity.class, null);
		// With only version 1 stored, the check must report being up to date.
		assertTrue(runUntil(() -> "已是最新版本".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		assertEquals("当前版本：v1.0", ((TextView) about.findViewById(R.id.ast_tv_update)).getText().toString());
	}
}
