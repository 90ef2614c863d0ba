// Stand-in for andbase's AbStrUtil (obfuscated name).
package com.ab.f;

public class ac {
    /** True when the text is null or blank. */
    public static boolean b(String text) {
        return text == null || text.trim().length() == 0;
    }
}
