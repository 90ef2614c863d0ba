package com.dalbero.app.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingShareTest extends AppTestBase {

	@Test
	public void theQrCodeCarriesTheAppsShareLink() throws Exception {
		Map<String, Object> own = new HashMap<>();
		own.put("content", "来一起看直播");
		own.put("url", "http://h5.example/html/live_download.html");
		backend.store.shareContent.put("shareOwn", own);

		SettingShareActivity share = launch(SettingShareActivity.class, null);
		ImageView qr = share.findViewById(R.id.ass_iv_icon);
		assertTrue(runUntil(() -> qr.getDrawable() instanceof BitmapDrawable));
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		assertEquals("http://h5.example/html/live_download.html", new QRCodeReader().decode(image).getText());
	}
}
