// Stand-in for Glide's GlideBuilder: takes the memory cache and bitmap pool (setMemoryCache/setBitmapPool
// obfuscated); the stand-in loader keeps no cache, so they are only held.
package com.bumptech.glide;

import com.bumptech.glide.load.engine.a.f;
import com.bumptech.glide.load.engine.cache.j;

public class GlideBuilder {
    j memoryCache;
    f bitmapPool;

    public GlideBuilder a(j memoryCache) {
        this.memoryCache = memoryCache;
        return this;
    }

    public GlideBuilder a(f bitmapPool) {
        this.bitmapPool = bitmapPool;
        return this;
    }
}
