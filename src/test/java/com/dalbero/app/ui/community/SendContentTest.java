/*
 * Exercises the post screen against the fake backend in the two modes used here: EXTRA_TYPE 1 for
 * a new topic and 2 for a comment on a topic. Photos are fed back through the image selector's
 * result intent under the select_result key, and each picked file is uploaded before the post is
 * sent. The tests wait for the upload progress bar to go before submitting, and the stored topic
 * then lists the store's upload keys as its pics. The last test checks the order of followed users
 * in the @ list.
 */
package com.dalbero.app.ui.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.backend.Store;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendContentTest extends AppTestBase {

	/**
	 * Builds the post screen for a type and a target topic id; a new topic passes null as the id.
	 */
	private static SendContentActivity open(int type, String topicId) {
		return launch(SendContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), SendContentActivity.class)
				.putExtra(SendContentActivity.EXTRA_TYPE, type).putExtra(SendContentActivity.EXTRA_ID, topicId));
	}

	/**
	 * Types the text, pauses so the tap is not refused as too fast, and taps submit; callers then
	 * wait for the screen to finish.
	 */
	private static void submit(Activity send, String text) throws InterruptedException {
		((EditText) send.findViewById(R.id.as_et_input)).setText(text);
		Thread.sleep(600);
		send.findViewById(R.id.pub_button_submit).performClick();
	}

	@Test
	public void aNewTopicWithAPickedPhotoIsUploadedAndPosted() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		// A real 40 by 40 PNG on disk, so the screen has a readable image file to upload.
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		SendContentActivity send = open(1, null);
		send.findViewById(R.id.as_iv_pic).performClick();
		// Pauses before tapping inside the menu the picture button opened.
		Thread.sleep(600);
		// The photo entry of that menu starts the image selector for a result, which is read back
		// just below.
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_photo).performClick();
		Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
		assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(photo.getPath()));
		// Delivers the chosen path as the selector would, in a string list under its select_result
		// key.
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		// The progress bar goes once the upload is done; by then exactly one upload is stored.
		assertTrue(runUntil(() -> send.findViewById(R.id.iai_pb_update).getVisibility() == View.GONE));
		assertEquals(1, backend.store.uploads.size());

		submit(send, "周末去看海");
		assertTrue(runUntil(send::isFinishing));
		Store.Topic topic = backend.store.topics.get(0);
		assertEquals("10001", topic.uid);
		assertEquals("周末去看海", topic.content);
		// The topic's pics equal the store's upload keys, so the post carries what the upload
		// returned rather than the local file path.
		assertEquals(new ArrayList<>(backend.store.uploads.keySet()), topic.pics);
	}

	@Test
	public void aReplyIsStoredUnderItsParentComment() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "小林", 0);
		Store.Topic topic = backend.store.addTopic("20001", "新买的外套", 1000, false);
		Store.Comment parent = backend.store.addComment(topic.id, null, "20001", "谢谢", 1100);
		// Type 2 with the parent comment's id, uid and nick sends a reply to that comment rather
		// than a top-level comment.
		SendContentActivity send = launch(SendContentActivity.class, new Intent(RuntimeEnvironment.getApplication(), SendContentActivity.class)
				.putExtra(SendContentActivity.EXTRA_TYPE, 2).putExtra(SendContentActivity.EXTRA_ID, topic.id)
				.putExtra(SendContentActivity.EXTRA_PARENT_COMMENT_ID, parent.id)
				.putExtra(SendContentActivity.EXTRA_PARENT_COMMENT_UID, parent.uid)
				.putExtra(SendContentActivity.EXTRA_PARENT_COMMENT_NICKNAME, "小林"));
		submit(send, "在哪买的？");
		assertTrue(runUntil(send::isFinishing));
		// The parent is comments[0], so the reply appended after it is at index 1.
		Store.Comment reply = backend.store.comments.get(1);
		assertEquals("在哪买的？", reply.content);
		assertEquals(parent.id, reply.parentId);
	}

	@Test
	public void aPhotoPickedAgainDoesNotHoldBackThePost() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		List<String> photos = new ArrayList<>();
		// Two separate temp files, so the two picked paths differ.
		for (int i = 0; i < 2; i++) {
			File photo = File.createTempFile("photo", ".png");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			photos.add(photo.getPath());
		}
		SendContentActivity send = open(1, null);
		View root = send.getWindow().getDecorView();
		pick(send, photos.subList(0, 1));
		// Waits until one upload is stored and no progress bar is visible.
		assertTrue(runUntil(() -> backend.store.uploads.size() == 1 && shown(root, R.id.iai_pb_update).isEmpty()));
		// The first photo again, with a new one: the first is refused as already added.
		pick(send, photos);
		// The count reaches 2, not 3, because the repeated photo adds no upload, and no progress
		// bar stays visible, so the post can go out below.
		assertTrue(runUntil(() -> backend.store.uploads.size() == 2 && shown(root, R.id.iai_pb_update).isEmpty()));

		submit(send, "周末去看海");
		assertTrue(runUntil(send::isFinishing));
		assertEquals("周末去看海", backend.store.topics.get(0).content);
		// Both uploads end up in the topic's pics.
		assertEquals(new ArrayList<>(backend.store.uploads.keySet()), backend.store.topics.get(0).pics);
	}

	/**
	 * Pauses, opens the picture menu, pauses again, chooses its photo entry, then answers the
	 * selector request with the given paths.
	 */
	private static void pick(SendContentActivity send, List<String> paths) throws InterruptedException {
		Thread.sleep(600);
		send.findViewById(R.id.as_iv_pic).performClick();
		Thread.sleep(600);
		ShadowDialog.getLatestDialog().findViewById(R.id.wod_tv_photo).performClick();
		Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<>(paths)));
	}

	@Test
	public void aFollowedNameNotStartingWithALetterIsListedLastForAt() throws Exception {
		TopicDetailTest.logIn(backend.store, "10001");
		backend.store.addUser("20001", "阿花", 0);
		backend.store.addUser("20002", "7喜", 0);
		// 7喜 is followed first, with time 1000, yet it is expected last below, because its name
		// does not begin with a letter.
		backend.store.follow("10001", "20002", 1000);
		backend.store.follow("10001", "20001", 2000);
		// Fills the local follow list from the backend; the test waits until 20002 is recorded as
		// followed before it opens the post screen.
		AttentionBlackDao.syncFromServer(RuntimeEnvironment.getApplication());
		assertTrue(runUntil(() -> AttentionBlackDao.isAttention("20002")));
		SendContentActivity send = open(1, null);
		send.findViewById(R.id.as_iv_at).performClick();
		// Launched by hand from the intent the post screen asked a result for.
		ToFriendListActivity friends = launch(ToFriendListActivity.class, shadowOf(send).getNextStartedActivityForResult().intent);
		ListView list = friends.findViewById(R.id.to_friend_listview);
		// Waits for both followed users to be laid out as rows.
		assertTrue(runUntil(() -> list.getChildCount() == 2));
		assertEquals(Arrays.asList("阿花", "7喜"), texts(list, R.id.nickname));
	}
}
