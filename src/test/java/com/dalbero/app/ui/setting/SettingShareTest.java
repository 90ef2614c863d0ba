/*
 * Checks the share screen against share content seeded in the store's shareOwn entry. Opened from
 * the Me tab, the share button shows a share panel once the share text is in. Picking WeChat
 * closes the panel with a failure toast, and a second press reopens it without a new request. The
 * QR image on the screen is decoded with ZXing and must carry the share URL. Both tests seed
 * shareContent before launch, so the screen has text and a link to load.
 */
package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.loading.LoadingActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingShareTest extends AppTestBase {

	/** The screens drop taps that come within 500 ms of the last one. */
	private static void tap(View view) throws InterruptedException {
		// 600 ms is past the 500 ms window, so the tap is not discarded as a repeat.
		Thread.sleep(600);
		view.performClick();
	}

	/** Taps the share button and returns the share panel it opens. */
	private static PopupWindow sharePanel(SettingShareActivity share) throws InterruptedException {
		// The popup showing before the tap is remembered, so an older panel is not mistaken for
		// the new one.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(share.findViewById(R.id.ass_tv_other));
		// A one-element array lets the lambda below hand back the popup it found, since locals
		// captured by a lambda must be effectively final.
		PopupWindow[] panel = new PopupWindow[1];
		// Waits for a different popup to become the latest and show, since the panel may open only
		// after the share text arrives.
		assertTrue(runUntil(() -> (panel[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != before
				&& panel[0].isShowing()));
		return panel[0];
	}

	@Test
	public void sharingTheAppFromTheMeTabOpensTheSharePanel() throws Exception {
		Map<String, Object> own = new HashMap<>();
		own.put("content", "来一起看直播");
		own.put("url", "http://h5.example/html/live_download.html");
		backend.store.shareContent.put("shareOwn", own);
		// Starts at the loading screen and uses LogoutTest.meTabFrom to reach the main screen
		// whose share row is tapped.
		MainActivity main = LogoutTest.meTabFrom(launch(LoadingActivity.class, null));
		tap(main.findViewById(R.id.fml_rl_share));
		SettingShareActivity share = launch(SettingShareActivity.class, nextStarted(main));

		// Tapped while the share text may still be on its way: the panel opens once it is in.
		PopupWindow panel = sharePanel(share);
		panel.getContentView().findViewById(R.id.relative_weixin).performClick();
		assertFalse(panel.isShowing());
		// No share app exists here, so the stand-in reports an error.
		assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
		// The request count is taken before reopening, so the check below shows the second panel
		// reused the loaded share text instead of fetching it again.
		int requests = backend.requests.size();
		assertTrue(sharePanel(share).isShowing());
		assertEquals(requests, backend.requests.size());
	}

	@Test
	public void theQrCodeCarriesTheAppsShareLink() throws Exception {
		Map<String, Object> own = new HashMap<>();
		own.put("content", "来一起看直播");
		own.put("url", "http://h5.example/html/live_download.html");
		backend.store.shareContent.put("shareOwn", own);

		SettingShareActivity share = launch(SettingShareActivity.class, null);
		ImageView qr = share.findViewById(R.id.ass_iv_icon);
		// The QR drawable becomes a BitmapDrawable only once the link has loaded and the code is
		// drawn.
		assertTrue(runUntil(() -> qr.getDrawable() instanceof BitmapDrawable));
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// Copies the bitmap's ARGB pixels row by row into a flat array, the form
		// RGBLuminanceSource takes.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// HybridBinarizer turns the luminance into black and white modules for QRCodeReader;
		// decode throws when no code is found, which fails the test.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		assertEquals("http://h5.example/html/live_download.html", new QRCodeReader().decode(image).getText());
	}
}
