// Stand-in for Glide's LruResourceCache (obfuscated name): a memory cache of the given size in bytes.
package com.bumptech.glide.load.engine.cache;

public class j {
    final int size;

    public j(int size) {
        this.size = size;
    }
}
