// Stand-in for Glide's DiskCacheStrategy.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    ALL
}
