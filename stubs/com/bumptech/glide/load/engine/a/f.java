// Stand-in for Glide's LruBitmapPool (obfuscated name): a bitmap pool of the given size in bytes.
package com.bumptech.glide.load.engine.a;

public class f {
    final int size;

    public f(int size) {
        this.size = size;
    }
}
