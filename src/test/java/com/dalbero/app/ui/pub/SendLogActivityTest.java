/*
 * Drives the log composer end to end under Robolectric. The test signs in, writes a 4×4 PNG to the
 * cache directory, and registers Gallery under the "media" authority. It then picks that picture
 * through the composer's photo dialog, types a title and body, sends, and checks the stored log
 * and upload. Gallery and the test share only the static picture field, so that field must be set
 * before the picker result is delivered. The assertions cover three things: the inline image span,
 * the single upload key, and the HTML body that embeds the picture address.
 */
package com.dalbero.app.ui.pub;

import static com.dalbero.app.ui.question.QuestionActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SendLogActivityTest extends AppTestBase {

	/** The gallery: every picture it is asked for is the one file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that the provider instance Robolectric creates can read the file the test
		 * chose; it must be assigned before any query, or query dereferences null.
		 */
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row carries one value, so the caller's projection must name exactly one column
			// (such as the file path); MatrixCursor.addRow rejects a row whose length differs from
			// the column count.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {picture.getPath()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are accepted and ignored; the composer only reads from this provider.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void writingALogWithAPictureFromTheGalleryStoresIt() throws Exception {
		// The sent log is expected to carry uid 10001, so this sign-in must come before the screen
		// launches.
		logIn(backend.store, "10001");
		Gallery.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			// Width 4 is what the shown span is later checked against, proving the displayed
			// bitmap was decoded from this file.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
		SendLogActivity activity = launch(SendLogActivity.class, null);
		((EditText) activity.findViewById(R.id.as_et_title_input)).setText("秋冬护肤心得");
		activity.findViewById(R.id.asl_tv_pic).performClick();
		// Taps within 500 ms of the previous one are dropped by these screens, so each tap waits
		// 600 ms first.
		Thread.sleep(600);
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_photo).performClick();
		// The photo entry starts a picker for a result; the test answers that same request with
		// RESULT_OK and a media URI.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		EditText content = activity.findViewById(R.id.as_et_input);
		// The picture is inserted only after the result is resolved and decoded, so the test waits
		// for exactly one ImageSpan rather than asserting at once.
		assertTrue(runUntil(() -> content.getText().getSpans(0, content.length(), ImageSpan.class).length == 1));
		// The picture shown is the one fetched back from the stand-in's picture address.
		ImageSpan shown = content.getText().getSpans(0, content.length(), ImageSpan.class)[0];
		assertEquals(4, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		// Inserting at offset 0 puts the text before the image span, which is why the stored HTML
		// must start with it.
		content.getText().insert(0, "多补水");

		Thread.sleep(600);
		activity.findViewById(R.id.pub_tv_ext).performClick();
		assertTrue(runUntil(activity::isFinishing));
		// Nothing else was stored, so the first log and the only upload key belong to this send.
		Store.Topic log = backend.store.logs.get(0);
		String picture = backend.store.uploads.keySet().iterator().next();
		assertEquals(Arrays.asList("10001", "秋冬护肤心得"), Arrays.asList(log.uid, log.title));
		assertEquals(Collections.singletonList(picture), log.pics);
		// The raw content is the assertion message, so a failure prints the HTML that was stored;
		// the image tag must be picIp followed by the upload key.
		assertTrue(log.content, Html.fromHtml(log.content).toString().startsWith("多补水")
				&& log.content.contains("<img src=\"" + backend.store.picIp + picture + "\">"));
	}
}
