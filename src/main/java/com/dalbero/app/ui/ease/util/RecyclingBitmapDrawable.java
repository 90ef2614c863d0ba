package com.dalbero.app.ui.ease.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts the image views showing it (RecyclingImageView tells it) and
 * recycles its bitmap once none shows it any more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int displayCount = 0;
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayCount++;
                hasBeenDisplayed = true;
            } else {
                displayCount--;
            }
        }
        checkState();
    }

    private synchronized void checkState() {
        Bitmap bitmap = getBitmap();
        if (displayCount <= 0 && hasBeenDisplayed && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
