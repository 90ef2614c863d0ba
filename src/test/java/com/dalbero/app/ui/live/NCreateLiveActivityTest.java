/*
 * Walks the create-live page through its pickers and onto the air. It runs each picker activity
 * the page starts and hands that picker's result back with pick, and it writes a fake cropped
 * cover with pickCover, which the booking test also uses. It chooses a hot tag and may pick goods
 * or switch the camera. The tests check the live the store ends up with and the extras of the
 * camera intent, for a new live and for one booked earlier.
 */
package com.dalbero.app.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.pub.AddTagsActivity;
import com.dalbero.app.ui.shop.AddGoodsForLiveActivity;
import com.dalbero.backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Runs on a 2000dp-high screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NCreateLiveActivityTest extends AppTestBase {

	/**
	 * Signs in the anchor and seeds a finished live tagged baking, so that tag is offered among
	 * the hot tags.
	 */
	@Before
	public void login() {
		backend.store.addUser("10001", "Mia", 1);
		backend.store.sessions.put("token", "10001");
		KLApplication.getAdminUser().uid = "10001";
		KLApplication.getAdminUser().token = "token";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		backend.store.addTag("baking", "baking", "b");
		backend.store.addLive("20001", "Anna", "Bread", "2", Store.Live.FINISHED).tags = "baking"; // a hot tag
	}

	private static void click(View view) throws InterruptedException {
		// Pauses for 600 ms before every click made through this helper.
		Thread.sleep(600);
		view.performClick();
	}

	/** The shown view of root whose text is text. */
	private static View find(View root, String text) {
		// The root is checked before its children, so the first match in depth-first order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The instanceof test is part of the loop condition, so a view that is not a group is
		// never cast and gets no iterations.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the picker the screen started, lets the user act in it, and hands its result back. */
	private static <T extends Activity> void pick(Activity screen, Class<T> type, PickerUse<T> use) throws Exception {
		// The picker must be the next activity the screen started, and the assertion names the
		// expected class.
		Intent started = nextStarted(screen);
		assertEquals(type.getName(), started.getComponent().getClassName());
		T picker = launch(type, started);
		use.run(picker);
		// The picker's result code and data are delivered to the screen as the answer to the
		// intent that started it.
		shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * A picker action may throw checked exceptions, which Runnable and Consumer do not allow.
	 */
	private interface PickerUse<T> {
		void run(T picker) throws Exception;
	}

	/** Picks a photo from the gallery and lets the crop tool write it where the screen asks. */
	static void pickCover(Activity screen, View coverButton) throws Exception {
		click(coverButton);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.wopd_tv_select_photo));
		Intent gallery = nextStarted(screen);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = nextStarted(screen);
		// The crop tool's output file is the one named by the crop intent's EXTRA_OUTPUT.
		File output = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The parent directory is created and three bytes are written, so the screen finds a file
		// there when the crop returns.
		output.getParentFile().mkdirs();
		Files.write(output.toPath(), new byte[] {1, 2, 3});
		// The crop result carries no data, because the image is already in the file.
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Opens the tag picker and chooses one of the hot tags. */
	private static void pickHotTag(Activity screen, String tag) throws Exception {
		click(screen.findViewById(R.id.create_live_add_tag_layout));
		pick(screen, AddTagsActivity.class, tags -> {
			// The hot tags load after the picker opens, so the test waits until the tag is drawn
			// before clicking it.
			assertTrue(runUntil(() -> find(tags.findViewById(R.id.tag_group_hot), tag) != null));
			click(find(tags.findViewById(R.id.tag_group_hot), tag));
			click(tags.findViewById(R.id.text_submit));
		});
	}

	@Test
	public void aNewLiveWithCoverTagsAndGoodsGoesOnAirAndOpensTheCamera() throws Exception {
		// Two products exist, and only the apron has a SKU. The goods list should start with 2
		// rows and drop to 1 after searching "apron".
		Store.Product apron = backend.store.addProduct("Linen apron", "Shop A", 5900, "apron.jpg");
		backend.store.addSku(apron.id, 4900, 3);
		backend.store.addProduct("Cast iron pan", "Shop B", 19900, "pan.jpg");
		NCreateLiveActivity screen = launch(NCreateLiveActivity.class, null);
		View start = screen.findViewById(R.id.create_live_btn);

		((EditText) screen.findViewById(R.id.create_live_title_edttxt)).setText("Sunday baking");
		pickCover(screen, screen.findViewById(R.id.add_cover_layout));
		// The cover upload is stored under the cropped file's name.
		assertTrue(runUntil(() -> backend.store.uploads.containsKey("upload/1/output_image_temp.jpg")));
		assertFalse(start.isEnabled()); // no tag yet

		pickHotTag(screen, "baking");
		assertEquals("baking", ((TextView) screen.findViewById(R.id.live_tag_text)).getText().toString());
		// Title, cover and tag are all set, so the start button is enabled.
		assertTrue(start.isEnabled());

		click(screen.findViewById(R.id.create_live_add_goods_layout));
		pick(screen, AddGoodsForLiveActivity.class, goods -> {
			ListView list = goods.findViewById(R.id.add_goods_lv);
			assertTrue(runUntil(() -> list.getChildCount() == 2));
			((EditText) goods.findViewById(R.id.add_goods_search_edit)).setText("apron");
			click(goods.findViewById(R.id.add_goods_search_tv));
			assertTrue(runUntil(() -> list.getChildCount() == 1));
			click(list.getChildAt(0).findViewById(R.id.add_goods_view_layout));
			click(goods.findViewById(R.id.add_goods_submit_tv));
		});
		// The chosen goods appear in a list that is now visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.create_live_goods_list).getVisibility());

		click(start);
		Intent camera = nextStarted(screen);
		assertEquals(NCameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera intent's extras are read by their literal keys, and the video id finds the
		// live in the store.
		Store.Live live = backend.store.lives.get(camera.getStringExtra("extra_bundle_live_videoid"));
		assertEquals(Store.Live.ON_AIR, live.state);
		assertEquals("Sunday baking", live.title);
		assertEquals("upload/1/output_image_temp.jpg", live.pic);
		assertEquals("baking", live.tags);
		assertEquals(List.of(apron.id), backend.store.liveGoods.get(live.id));
		assertEquals(live.pushUrl, camera.getStringExtra("extra_bundle_live_url"));
		// One good was picked, so the product count extra is 1.
		assertEquals(1, camera.getIntExtra("extra_bundle_product_num", 0));
	}

	@Test
	public void aBookedLiveStartedFromTheProfileGoesOnAirInsteadOfANewOne() throws Exception {
		// This live is already in the store as booked when the page opens, and it carries its own
		// cover.
		Store.Live booked = backend.store.addLive("10001", "Mia", "Friday tasting", "2", Store.Live.BOOKED);
		booked.pic = "upload/1/cover.jpg";
		Intent fromProfile = new Intent(RuntimeEnvironment.getApplication(), NCreateLiveActivity.class)
				.putExtra(NCreateLiveActivity.EXTRA_BOOK_ID, booked.id)
				.putExtra(NCreateLiveActivity.EXTRA_COVER_PIC, booked.pic)
				.putExtra(NCreateLiveActivity.EXTRA_TITLE, booked.title);
		NCreateLiveActivity screen = launch(NCreateLiveActivity.class, fromProfile);
		pickHotTag(screen, "baking");
		click(screen.findViewById(R.id.create_live_btn));
		// The camera is started for the booked live's id, not for a new one.
		assertEquals(booked.id, nextStarted(screen).getStringExtra("extra_bundle_live_videoid"));
		assertEquals(Store.Live.ON_AIR, booked.state);
		// The booked cover is kept, since no cover was picked on this page.
		assertEquals("upload/1/cover.jpg", booked.pic);
		assertEquals(2, backend.store.lives.size()); // Anna's and the booked one
	}

	/** Opens a booked live's create page, switches the camera that many times and goes on air; the camera page's intent. */
	private Intent goOnAir(String title, int switches) throws Exception {
		// Each call books its own live, so two calls in one test do not share a booking.
		Store.Live booked = backend.store.addLive("10001", "Mia", title, "2", Store.Live.BOOKED);
		booked.pic = "upload/1/cover.jpg";
		NCreateLiveActivity screen = launch(NCreateLiveActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NCreateLiveActivity.class)
						.putExtra(NCreateLiveActivity.EXTRA_BOOK_ID, booked.id)
						.putExtra(NCreateLiveActivity.EXTRA_COVER_PIC, booked.pic)
						.putExtra(NCreateLiveActivity.EXTRA_TITLE, title));
		pickHotTag(screen, "baking");
		// Each click switches the camera once.
		for (int i = 0; i < switches; i++) {
			click(screen.findViewById(R.id.create_live_land_change_camera_iv));
		}
		click(screen.findViewById(R.id.create_live_btn));
		return nextStarted(screen);
	}

	@Test
	public void theLiveGoesOnAirWithTheCameraTheAnchorPreviewed() throws Exception {
		// With no switch the extra must be true, since the default given is false. With one switch
		// it must be false, and the default true means a missing extra would also fail.
		assertTrue(goOnAir("Friday tasting", 0).getBooleanExtra("extra_bundle_live_isfrontcamera", false));
		assertFalse(goOnAir("Saturday tasting", 1).getBooleanExtra("extra_bundle_live_isfrontcamera", true));
	}
}
