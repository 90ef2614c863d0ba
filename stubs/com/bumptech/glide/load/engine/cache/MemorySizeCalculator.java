// Stand-in for Glide's MemorySizeCalculator: memory-cache (a()) and bitmap-pool (b()) sizes in bytes, worked out
// from the screen size (2 and 4 screens of ARGB pixels) within 40% of the app's memory class.
package com.bumptech.glide.load.engine.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.util.DisplayMetrics;

public class MemorySizeCalculator {
    private final int memoryCacheSize;
    private final int bitmapPoolSize;

    public MemorySizeCalculator(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int maxSize = Math.round(am.getMemoryClass() * 1024 * 1024 * 0.4f);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenSize = dm.widthPixels * dm.heightPixels * 4;
        if (screenSize * 6 <= maxSize) {
            memoryCacheSize = screenSize * 2;
            bitmapPoolSize = screenSize * 4;
        } else {
            int part = Math.round(maxSize / 6f);
            memoryCacheSize = part * 2;
            bitmapPoolSize = part * 4;
        }
    }

    public int a() {
        return memoryCacheSize;
    }

    public int b() {
        return bitmapPoolSize;
    }
}
