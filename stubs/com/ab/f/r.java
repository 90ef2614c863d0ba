// Stand-in for andbase's AbImageUtil (obfuscated name): bitmap scaling.
package com.ab.f;

import android.graphics.Bitmap;

public class r {
    /** The bitmap scaled to width x height px. */
    public static Bitmap a(Bitmap bitmap, float width, float height) {
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }
}
