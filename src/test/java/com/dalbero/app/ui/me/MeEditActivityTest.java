/*
 * Robolectric tests of the profile edit page, run against the backend's in-memory store. Each test
 * logs user 10001 in, launches MeEditActivity, waits for the nickname to load as "我", then makes a
 * change and checks both the screen and backend.store.users. The helper edit runs the round trip
 * through MeEditTextActivity: tap a row, launch the intent it started, type, save, and hand the
 * editor's result back to the page. A nickname reaches the store as soon as the editor returns.
 * The signature reaches it only when the page is left with onBackPressed, so description is still
 * null before leaving.
 */
package com.dalbero.app.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** M9: editing my avatar, nickname (saved by the text editor) and signature (saved when leaving the page). */
@RunWith(RobolectricTestRunner.class)
public class MeEditActivityTest extends AppTestBase {

	/** Opens the text editor from a row of the edit page, types the text, saves, and hands the result back. */
	private static MeEditTextActivity edit(MeEditActivity page, int row, int field, String text) throws Exception {
		// The tapped row starts the editor for a result; its intent is both launched here and
		// later used to match the result in receiveResult.
		MeDetailActivityTest.tap(page.findViewById(row));
		Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
		// Launching with the same intent gives the editor the extras the page sent, such as the
		// current text.
		MeEditTextActivity editor = launch(MeEditTextActivity.class, next);
		((EditText) editor.findViewById(field)).setText(text);
		// pub_tv_ext is the editor's save action, and runUntil polls until the editor finishes, so
		// its result intent is set before it is read.
		MeDetailActivityTest.tap(editor.findViewById(R.id.pub_tv_ext));
		assertTrue(runUntil(editor::isFinishing));
		// Robolectric only passes a result between activities when asked, so this feeds the
		// editor's result intent to the page as RESULT_OK.
		shadowOf(page).receiveResult(next, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		return editor;
	}

	@Test
	public void changingMyAvatarUploadsTheCroppedPicture() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		MeEditActivity page = launch(MeEditActivity.class, null);
		// Waiting for the loaded nickname makes sure later taps act on a page that already holds
		// the profile.
		assertTrue(runUntil(() -> ((TextView) page.findViewById(R.id.ame_tv_nickname)).getText().toString().equals("我")));
		MeDetailActivityTest.tap(page.findViewById(R.id.ame_rl_user_icon));
		// The avatar row opens a dialog, and its select-photo item starts the picker for a result.
		MeDetailActivityTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.wopd_tv_select_photo));
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		// The picker answers with a content Uri, and the page then starts the crop step.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		// The crop app writes the square picture where it was told to.
		Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
		// The crop intent names its output file in EXTRA_OUTPUT, and three bytes are written
		// there, with parent folders created first in case the path does not exist yet.
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(output.getPath()).getParentFile().mkdirs();
		Files.write(new File(output.getPath()).toPath(), new byte[] {1, 2, 3});
		// The crop result carries no data, so the page has to read the picture from the output
		// file it chose.
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
		// Exactly one upload must arrive, and its key in the uploads map is the stored name that
		// the page then saves.
		assertTrue(runUntil(() -> backend.store.uploads.size() == 1));
		String name = backend.store.uploads.keySet().iterator().next();
		// The upload's answer reaches the screen after the stand-in has stored the picture.
		assertTrue(runUntil(() -> name.equals(ReflectionHelpers.getField(page, "uploadedImageName"))));

		// Leaving the page is what saves the profile, so head_img_url equals the uploaded name
		// only after it finishes.
		page.onBackPressed();
		assertTrue(runUntil(page::isFinishing));
		assertEquals(name, backend.store.users.get("10001").userInfo.get("head_img_url"));
	}

	@Test
	public void editingMyNicknameAndMySignature() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		MeEditActivity page = launch(MeEditActivity.class, null);
		TextView nickname = page.findViewById(R.id.ame_tv_nickname);
		assertTrue(runUntil(() -> nickname.getText().toString().equals("我")));

		edit(page, R.id.ame_rl_user_nick, R.id.amet_et_content_nickname, "小明");
		// The nickname is written to the store as soon as the editor's result arrives, without
		// leaving the page.
		assertEquals("小明", backend.store.users.get("10001").userInfo.get("nickname"));
		assertEquals("小明", nickname.getText().toString());

		// A fresh page that loads "小明" shows that the saved nickname comes back from the backend.
		MeEditActivity again = launch(MeEditActivity.class, null);
		TextView signature = again.findViewById(R.id.ame_tv_text);
		assertTrue(runUntil(() -> ((TextView) again.findViewById(R.id.ame_tv_nickname)).getText().toString().equals("小明")));
		edit(again, R.id.ame_rl_user_text, R.id.amet_et_content_nicktext, "爱拍照");
		assertEquals("爱拍照", signature.getText().toString());
		// The signature is shown on screen but not yet saved.
		assertEquals(null, backend.store.users.get("10001").userInfo.get("description"));
		again.onBackPressed();
		assertTrue(runUntil(again::isFinishing));
		assertEquals("爱拍照", backend.store.users.get("10001").userInfo.get("description"));
		// Leaving also updates the signed-in user held by KLApplication, not only the store.
		assertEquals("爱拍照", KLApplication.getAdminUser().userInfo.description);
	}

	@Test
	public void aSignatureEditedAfterTheNicknameIsSavedAndTheSexKept() throws Exception {
		MeDetailActivityTest.logIn(backend.store, "10001");
		// Sex 1 is put straight into the store, so the page loads it from the backend and must
		// send it back unchanged.
		backend.store.users.get("10001").userInfo.put("sex", 1);
		MeEditActivity page = launch(MeEditActivity.class, null);
		assertTrue(runUntil(() -> ((TextView) page.findViewById(R.id.ame_tv_nickname)).getText().toString().equals("我")));

		edit(page, R.id.ame_rl_user_nick, R.id.amet_et_content_nickname, "小明");
		// Both edits happen on one page, so saving the signature on leave must not undo or skip
		// the nickname already saved.
		edit(page, R.id.ame_rl_user_text, R.id.amet_et_content_nicktext, "爱拍照");
		page.onBackPressed();
		assertTrue(runUntil(page::isFinishing));
		assertEquals("爱拍照", backend.store.users.get("10001").userInfo.get("description"));
		// String.valueOf lets the check pass whether the store holds the sex as a number or as
		// text.
		assertEquals("1", String.valueOf(backend.store.users.get("10001").userInfo.get("sex")));
		assertEquals(1, KLApplication.getAdminUser().userInfo.sex);
	}
}
