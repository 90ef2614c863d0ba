// Stand-in for Glide's DrawableRequestBuilder (obfuscated method names): placeholder and error images, then
// into(ImageView), which fetches through kjframe's c.ImageFetch.
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.kymjs.kjframe.c.ImageFetch;

public class DrawableRequestBuilder {
    private final String url;
    private int placeholder;
    private int error;

    DrawableRequestBuilder(String url) {
        this.url = url;
    }

    /** placeholder(resId) */
    public DrawableRequestBuilder d(int resId) {
        placeholder = resId;
        return this;
    }

    /** error(resId) */
    public DrawableRequestBuilder j(int resId) {
        error = resId;
        return this;
    }

    /** Animation option: not acted on. */
    public DrawableRequestBuilder d() {
        return this;
    }

    /** Transformation option: not acted on. */
    public DrawableRequestBuilder f() {
        return this;
    }

    /** Animation option: not acted on. */
    public DrawableRequestBuilder g() {
        return this;
    }

    /** Disk cache option: the stand-in keeps no cache. */
    public DrawableRequestBuilder a(DiskCacheStrategy strategy) {
        return this;
    }

    /** into(view): without an error image the placeholder stays when the URL gives no image. */
    public void a(ImageView view) {
        ImageFetch.display(view, url, placeholder, error != 0 ? error : placeholder);
    }

    public void into(ImageView view) {
        a(view);
    }
}
