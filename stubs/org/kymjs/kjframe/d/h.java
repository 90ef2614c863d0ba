// Stand-in for KJFrame's StringUtils (obfuscated name).
package org.kymjs.kjframe.d;

public class h {
    /** True when the text is null or empty. */
    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
