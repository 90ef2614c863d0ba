/*
 * Describes four promotional slots, left, top, bottom_left and bottom_right, each with image, url,
 * content and icon Strings; only the left slot also has a long, left_lasttime. dealNull hands each
 * String to dealEmpty, and set copies every field from another instance.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class ShopActivity extends BaseNet {

    @SerializedName("left_img")
    public String left_img;
    @SerializedName("left_url")
    public String left_url;
    @SerializedName("left_content")
    public String left_content;
    @SerializedName("left_icon")
    public String left_icon;
    @SerializedName("left_lasttime")
    public long left_lasttime;
    @SerializedName("top_img")
    public String top_img;
    @SerializedName("top_url")
    public String top_url;
    @SerializedName("top_content")
    public String top_content;
    @SerializedName("top_icon")
    public String top_icon;
    @SerializedName("bottom_left_img")
    public String bottom_left_img;
    @SerializedName("bottom_left_url")
    public String bottom_left_url;
    @SerializedName("bottom_left_content")
    public String bottom_left_content;
    @SerializedName("bottom_left_icon")
    public String bottom_left_icon;
    @SerializedName("bottom_right_img")
    public String bottom_right_img;
    @SerializedName("bottom_right_url")
    public String bottom_right_url;
    @SerializedName("bottom_right_content")
    public String bottom_right_content;
    @SerializedName("bottom_right_icon")
    public String bottom_right_icon;

    /**
     * Covers all sixteen String fields in declaration order; left_lasttime is a long, cannot be
     * null, and is skipped.
     */
    @Override
    public void dealNull() {
        dealEmpty(left_img);
        dealEmpty(left_url);
        dealEmpty(left_content);
        dealEmpty(left_icon);
        dealEmpty(top_img);
        dealEmpty(top_url);
        dealEmpty(top_content);
        dealEmpty(top_icon);
        dealEmpty(bottom_left_img);
        dealEmpty(bottom_left_url);
        dealEmpty(bottom_left_content);
        dealEmpty(bottom_left_icon);
        dealEmpty(bottom_right_img);
        dealEmpty(bottom_right_url);
        dealEmpty(bottom_right_content);
        dealEmpty(bottom_right_icon);
    }

    /**
     * Copies all seventeen fields, left_lasttime included; any other type throws
     * ClassCastException and a null argument throws NullPointerException, both before any field
     * changes.
     */
    @Override
    public void set(Object o) {
        ShopActivity shopActivity = (ShopActivity) o;
        left_img = shopActivity.left_img;
        left_url = shopActivity.left_url;
        left_content = shopActivity.left_content;
        left_icon = shopActivity.left_icon;
        // The only primitive field, copied as a value; the other sixteen are references to
        // immutable Strings, so sharing them is harmless.
        left_lasttime = shopActivity.left_lasttime;
        top_img = shopActivity.top_img;
        top_url = shopActivity.top_url;
        top_content = shopActivity.top_content;
        top_icon = shopActivity.top_icon;
        bottom_left_img = shopActivity.bottom_left_img;
        bottom_left_url = shopActivity.bottom_left_url;
        bottom_left_content = shopActivity.bottom_left_content;
        bottom_left_icon = shopActivity.bottom_left_icon;
        bottom_right_img = shopActivity.bottom_right_img;
        bottom_right_url = shopActivity.bottom_right_url;
        bottom_right_content = shopActivity.bottom_right_content;
        bottom_right_icon = shopActivity.bottom_right_icon;
    }
}
