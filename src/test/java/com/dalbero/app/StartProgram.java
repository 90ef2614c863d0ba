package com.dalbero.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.testing.AppTestBase;
import com.dalbero.app.ui.loading.LoadingActivity;
import com.dalbero.app.ui.loading.StartFlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, with Robolectric as the Android host (README: "Start the program"): starts the
 * backend stand-in, launches the splash, follows it into the screen it opens, prints that screen and
 * its visible texts, and saves a screenshot to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + backend.url());
		Activity screen = launch(LoadingActivity.class, null);
		System.out.println("screen: " + screen.getClass().getName());
		// Follows each screen the previous one opens until none opens another; on the first run the
		// guide shows, and a tap on its page enters, as a user would.
		for (Intent next; (next = nextStarted(screen)) != null;) {
			screen = launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			System.out.println("screen: " + screen.getClass().getName());
			if (screen instanceof StartFlashActivity) {
				((ViewPager) screen.findViewById(R.id.asf_vp_guide)).getChildAt(0).performClick();
			}
		}
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("visible texts:" + texts);
		try {
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File("target/start-screenshot.png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + file.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("no screenshot on this machine: " + e);
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
