/*
 * Books a future live and then edits that booking. It fills the title, reuses
 * NCreateLiveActivityTest.pickCover for the cover, accepts the date dialog's preset date and
 * publishes. It then checks the stored booking, reopens the screen with the stored values as
 * extras and checks that only the title changed, on the same live.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NCreateLiveBookActivityTest extends AppTestBase {

	@Test
	public void aBookingWithCoverAndDateIsStoredThenEdited() throws Exception {
		backend.store.addUser("10001", "Mia", 1);
		backend.store.sessions.put("token", "10001");
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		// A null intent opens the screen for a new booking.
		NCreateLiveBookActivity screen = launch(NCreateLiveBookActivity.class, null);
		TextView ok = screen.findViewById(R.id.live_book_ok);

		((EditText) screen.findViewById(R.id.video_live_book_title_edttxt)).setText("Friday tasting");
		NCreateLiveActivityTest.pickCover(screen, screen.findViewById(R.id.video_live_book_cover_iv));
		assertTrue(runUntil(() -> backend.store.uploads.containsKey("upload/1/output_image_temp.jpg")));

		Thread.sleep(600);
		screen.findViewById(R.id.live_book_change_time).performClick();
		// The date dialog is a separate activity, so it is launched from the started intent and
		// its result is delivered back by hand.
		Intent started = nextStarted(screen);
		ChooseDateDialogActivity dates = launch(ChooseDateDialogActivity.class, started);
		// The dialog's preset date is accepted unchanged.
		dates.findViewById(R.id.choose_date_ok_tv).performClick();
		shadowOf(screen).receiveResult(started, shadowOf(dates).getResultCode(), shadowOf(dates).getResultIntent());
		// The chosen time travels in the result as a long under this key, with 0 as the default.
		long time = shadowOf(dates).getResultIntent().getLongExtra("tag_requset_date", 0);
		// The store keeps the full date and time, while the screen shows only month, day, hour and
		// minute.
		String begin = TimeFormatter.getInstance().formatTime(time, "yyyy-MM-dd HH:mm:ss");
		assertEquals(TimeFormatter.getInstance().formatTime(time, "MM-dd HH:mm"),
				((TextView) screen.findViewById(R.id.live_book_time)).getText().toString());
		assertTrue(ok.isEnabled());

		Thread.sleep(600);
		ok.performClick();
		// Publishing finishes the screen once the backend has answered.
		assertTrue(runUntil(screen::isFinishing));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The booking is the store's only live, so the first value is the booking.
		Store.Live booked = backend.store.lives.values().iterator().next();
		assertEquals(Store.Live.BOOKED, booked.state);
		assertEquals("10001", booked.uid);
		assertEquals("Friday tasting", booked.title);
		assertEquals("upload/1/output_image_temp.jpg", booked.pic);
		assertEquals(begin, booked.beginTime);

		// Editing the booking: the screen opens with what was stored, and sends the new title.
		Intent edit = new Intent().putExtra(NCreateLiveBookActivity.EXTRA_LIVE_ID, booked.id)
				.putExtra(NCreateLiveBookActivity.EXTRA_COVER_URL, booked.pic)
				.putExtra(NCreateLiveBookActivity.EXTRA_TIME, booked.beginTime)
				.putExtra(NCreateLiveBookActivity.EXTRA_TITLE, booked.title);
		// The edit intent gets its target class only here, through setClass.
		NCreateLiveBookActivity editor = launch(NCreateLiveBookActivity.class, edit.setClass(screen, NCreateLiveBookActivity.class));
		((EditText) editor.findViewById(R.id.video_live_book_title_edttxt)).setText("Friday tasting, part 2");
		Thread.sleep(600);
		editor.findViewById(R.id.live_book_ok).performClick();
		assertTrue(runUntil(editor::isFinishing));
		assertEquals("Friday tasting, part 2", booked.title);
		// The begin time is sent again unchanged, and the store still holds one live, so the edit
		// changed the existing booking in place.
		assertEquals(begin, booked.beginTime);
		assertEquals(1, backend.store.lives.size());
	}
}
