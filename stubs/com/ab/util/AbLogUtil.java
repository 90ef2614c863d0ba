// Stand-in for andbase's AbLogUtil: hands on to com.ab.f.u_2.
package com.ab.util;

import com.ab.f.u_2;

public class AbLogUtil {
    public static void d(String tag, String msg) {
        u_2.c(tag, msg);
    }
}
