/*
 * Checks that three adapters reset the picture of a reused row. Each list holds an entry with a
 * picture followed by one without. The helper builds the first entry's view fresh and then hands
 * that view back to bind the second entry, and the image view must then show the placeholder
 * colour. Each adapter differs only in its list, base address and image view id.
 */
package com.dalbero.app.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.testing.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list row or grid cell reused for an entry without a picture shows the placeholder, not the previous entry's picture. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowPictureTest extends AppTestBase {

	/**
	 * Builds row 0 with nothing to reuse, then binds row 1 into that same view, so anything row 0
	 * set stays unless the adapter replaces it. The cast to ColorDrawable throws if the image view
	 * holds anything other than a plain colour drawable.
	 */
	private static int shownColor(BaseAdapter adapter, int imageId) {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		adapter.getView(1, row, parent);
		return ((ColorDrawable) ((ImageView) row.findViewById(imageId)).getDrawable()).getColor();
	}

	@Test
	public void aRowReusedForAnEntryWithoutAPictureShowsThePlaceholder() {
		Context context = RuntimeEnvironment.getApplication();
		// The placeholder is compared as a resolved colour int, which is what
		// ColorDrawable.getColor returns.
		int placeholder = context.getColor(R.color.kl_image_bg);

		NetQuestion withPic = new NetQuestion();
		withPic.pic = new ArrayList<>(Arrays.asList("a.jpg"));
		// The second entry is left as constructed, with no picture assigned.
		List<NetQuestion> logs = Arrays.asList(withPic, new NetQuestion());
		assertEquals(placeholder, shownColor(new CollectionLogAdapter(context, logs, "http://pic.backend.example/"), R.id.iacll_iv_item));

		NetVideo video = new NetVideo();
		video.pic = "v.jpg";
		List<NetVideo> videos = Arrays.asList(video, new NetVideo());
		assertEquals(placeholder, shownColor(new CollectionVideoAdapter(context, videos, "http://pic.backend.example/"), R.id.iacvl_iv_item));

		NetComment comment = new NetComment();
		comment.pic = new ArrayList<>(Arrays.asList("c.jpg"));
		List<NetComment> comments = Arrays.asList(comment, new NetComment());
		assertEquals(placeholder, shownColor(new QShowImageAdapter(context, comments, "http://pic.backend.example/"), R.id.iasil_iv_image));
	}
}
