// Stand-in for KJFrame's DensityUtils (obfuscated name): screen size in pixels.
package org.kymjs.kjframe.d;

import android.content.Context;

public class b_2 {
    /** Screen width in px. */
    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int c(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
