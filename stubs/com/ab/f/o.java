// Stand-in for andbase's AbFileUtil (obfuscated name): clearing the download cache.
package com.ab.f;

public class o {
    /** Clears the downloaded files: the stand-in image loaders keep no files, so there is nothing to delete. */
    public static void c() {
    }
}
