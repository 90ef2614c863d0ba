// Stand-in for andbase's image cache (obfuscated name): clearing it.
package com.ab.a.b;

public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    /** Clears the cache: the stand-in image loaders keep no cache, so there is nothing to drop. */
    public void b() {
    }
}
