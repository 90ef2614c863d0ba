/*
 * Singleton subclass of ImageUrlHelper whose build methods forward to getUrl; its instance is
 * separate from ImageUrlHelper's own.
 */
package com.dalbero.app.util;

/**
 * Other name of ImageUrlHelper.
 */
public class ImageUrlBuilder extends ImageUrlHelper {

    private static final ImageUrlBuilder INSTANCE = new ImageUrlBuilder();

    public static ImageUrlBuilder getInstance() {
        return INSTANCE;
    }

    public String build(String url) { return getUrl(url); }
    public String build(String url, int width, int height) { return getUrl(url, width, height); }
    public String buildGifUrl(String url) { return getUrl(url); }
}
