/*
 * Turns stored image paths into display URLs by forwarding to KLImageUtil, and supplies the
 * placeholder drawables and the screen width that images are sized to. All callers share one eager
 * instance. The Context-taking factories store the application context on it, and getScreenSize
 * needs that context, so one of those factories must have run first. The many extra methods are
 * aliases of getUrl, its sized overloads, getDefaultImage, getDefaultCheckRes or getScreenSize.
 */
package com.dalbero.app.util;

import android.content.Context;

import com.dalbero.app.R;
import com.torsano.lib.core.utils.Ex;

/**
 * Image URLs and the default images to show while one loads, handing on to KLImageUtil for the URLs.
 */
public class ImageUrlHelper {

    /**
     * Every factory below returns this same object.
     */
    private static final ImageUrlHelper INSTANCE = new ImageUrlHelper();

    /**
     * Holds the application context rather than an activity, so the long-lived singleton keeps no
     * screen alive; it stays null until getInstance(Context), with or from is called.
     */
    private Context context;

    /**
     * Does not set the context; use a Context factory before calling getScreenSize.
     */
    public static ImageUrlHelper getInstance() {
        return INSTANCE;
    }

    public static ImageUrlHelper instance() {
        return getInstance();
    }

    public static ImageUrlHelper getInstance(Context context) {
        // Each call overwrites the stored context with the app-wide one.
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    public static ImageUrlHelper with(Context context) {
        return getInstance(context);
    }

    public static ImageUrlHelper from(Context context) {
        return getInstance(context);
    }

    /** The image as stored, at its own size. */
    public String getUrl(String url) {
        return KLImageUtil.getInstance().getImage(url);
    }

    /** The image at size x size ("_size-size" before the extension). */
    public String getUrl(String url, int size) {
        return KLImageUtil.getInstance().getImageBySize(url, size);
    }

    /** The image at width x height ("_width-height" before the extension). */
    public String getUrl(String url, int width, int height) {
        return KLImageUtil.getInstance().getImageBySize(url, width, height);
    }

    /**
     * Every one-argument alias below returns getUrl(url) unchanged, whatever its name says
     * (avatar, banner, thumbnail): formatBannerUrl(u) equals getUrl(u).
     */
    public String addUrl(String url) { return getUrl(url); }
    public String buildAvatarUrl(String url) { return getUrl(url); }
    public String buildImageUrl(String url) { return getUrl(url); }
    public String buildUrl(String url) { return getUrl(url); }
    public String convert(String url) { return getUrl(url); }
    public String format(String url) { return getUrl(url); }
    public String formatAvatarUrl(String url) { return getUrl(url); }
    public String formatBannerUrl(String url) { return getUrl(url); }
    public String formatUrl(String url) { return getUrl(url); }
    public String getAvatarUrl(String url) { return getUrl(url); }
    public String getFullUrl(String url) { return getUrl(url); }
    public String getImageUrl(String url) { return getUrl(url); }
    public String getThumbnailUrl(String url) { return getUrl(url); }
    public String normalize(String url) { return getUrl(url); }
    public String resolve(String url) { return getUrl(url); }
    public String resolveUrl(String url) { return getUrl(url); }
    public String toImageUrl(String url) { return getUrl(url); }

    /**
     * Square size: getSizedUrl(u, 200) equals getUrl(u, 200).
     */
    public String getSizedUrl(String url, int size) { return getUrl(url, size); }

    /**
     * These pass width and height straight through: resize(u, 300, 150) equals getUrl(u, 300,
     * 150).
     */
    public String buildSizedUrl(String url, int width, int height) { return getUrl(url, width, height); }
    public String buildUrl(String url, int width, int height) { return getUrl(url, width, height); }
    public String getScaledUrl(String url, int width, int height) { return getUrl(url, width, height); }
    public String getImageUrl(String url, int width, int height) { return getUrl(url, width, height); }
    public String getSizedUrl(String url, int width, int height) { return getUrl(url, width, height); }
    public String getThumbnailUrl(String url, int width, int height) { return getUrl(url, width, height); }
    public String resize(String url, int width, int height) { return getUrl(url, width, height); }
    public String resizeUrl(String url, int width, int height) { return getUrl(url, width, height); }

    /** Shown while an image loads and when it fails. */
    public int getDefaultImage() {
        return R.drawable.wait_shop_index_4;
    }

    /**
     * All five return the same drawable as getDefaultImage.
     */
    public int getDefaultImageRes() { return getDefaultImage(); }
    public int defaultImageRes() { return getDefaultImage(); }
    public int getPlaceholder() { return getDefaultImage(); }
    public int getPlaceholderRes() { return getDefaultImage(); }
    public int getFailedImageRes() { return getDefaultImage(); }

    /** The unchecked box of a goods row. */
    public int getDefaultCheckRes() {
        return R.drawable.btn_shop_list_sub_choose;
    }

    public int getCheckIconRes() { return getDefaultCheckRes(); }

    /** The screen width in pixels, the size images are loaded at. */
    public int getScreenSize() {
        // Uses the stored context, so it depends on a Context factory having set it.
        return Ex.Device(context).getResolutionWidth();
    }

    /**
     * Both return getScreenSize unchanged.
     */
    public int getImageSize() { return getScreenSize(); }
    public int getWidth() { return getScreenSize(); }
}
