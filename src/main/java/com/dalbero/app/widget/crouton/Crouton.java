/*
 * makeText only stores the activity, text and style. show builds a white, centred TextView with
 * the style's background colour, adds it to the top of the activity's content frame and removes it
 * after DURATION. Each call adds a new bar, so bars shown close together lie over one another in
 * the frame.
 */
package com.dalbero.app.widget.crouton;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short message shown as a coloured bar across the top of an activity's content for a few
 * seconds.
 */
public class Crouton {
    /**
     * In milliseconds: each bar stays three seconds.
     */
    private static final long DURATION = 3000;

    private final Activity activity;
    private final CharSequence text;
    private final Style style;

    private Crouton(Activity activity, CharSequence text, Style style) {
        this.activity = activity;
        this.text = text;
        this.style = style;
    }

    public static Crouton makeText(Activity activity, CharSequence text, Style style) {
        return new Crouton(activity, text, style);
    }

    public void show() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final TextView bar = new TextView(activity);
        bar.setText(text);
        bar.setTextColor(Color.WHITE);
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(style.backgroundColor);
        // 10 dp in pixels: a density of 2.0 gives 20 px on each side.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        content.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The removal is posted on the bar itself, so it runs on the UI thread after the delay.
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(bar);
            }
        }, DURATION);
    }
}
