/*
 * Rewrites image URLs into sized variants by inserting a width-height suffix before the extension.
 * Small, middle and big use fixed sides of 200, 400 and 1000, and getImage returns the URL
 * untouched. One shared instance is handed out by getInstance through a lazily loaded holder
 * class.
 */
package com.dalbero.app.util;

public class KLImageUtil {

    public static final String TAG = KLImageUtil.class.getSimpleName();

    public static KLImageUtil getInstance() {
        return ImageHolder.mgr;
    }

    /**
     * 小图地址
     *
     * @param url
     */
    public String getImageSmall(String url) {
        return getImageBySize(url, 200);
    }


    /**
     * 中等图片地址
     *
     * @param url
     */
    public String getImageMiddle(String url) {
        return getImageBySize(url, 400);
    }

    /**
     * 大图
     *
     * @param url
     */
    public String getImageBig(String url) {
        return getImageBySize(url, 1000);
    }

    /**
     * 原始图片地址
     *
     * @param url
     */
    public String getImage(String url) {
        return url;
    }

    /**
     * 在扩展名前加上 _大小-大小
     *
     * @param url   图片地址
     * @param width 指定的大小
     */
    public String getImageBySize(String url, int width) {
        if (url.contains(".")) {
            int index = url.lastIndexOf(".");
            String original = url;
            StringBuffer result = new StringBuffer();
            result.append(original.substring(0, index) + "_" + width + "-" + width);
            result.append(original.substring(index));
            return result.toString();
        } else {
            return url;

        }
    }


    /**
     * 指定宽高，在扩展名前加上 _宽-高
     *
     * @param url
     * @param width  指定图片的宽度
     * @param height 指定图片的高度
     */
    public String getImageBySize(String url, int width, int height) {
        // Uses the same split as the square variant but with separate sides, so width 300 and
        // height 150 turn "b.png" into "b_300-150.png".
        if (url.contains(".")) {
            int index = url.lastIndexOf(".");
            String original = url;
            StringBuffer result = new StringBuffer();
            result.append(original.substring(0, index) + "_" + width + "-" + height);
            result.append(original.substring(index));
            return result.toString();
        } else {
            return url;

        }
    }


    private static class ImageHolder {
        private static final KLImageUtil mgr = new KLImageUtil();
    }

}
