// Stand-in for andbase's AbLogUtil (obfuscated name): debug log.
package com.ab.f;

import android.util.Log;

public class u_2 {
    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }
}
