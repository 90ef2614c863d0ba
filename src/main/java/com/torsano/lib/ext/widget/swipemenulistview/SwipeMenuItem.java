/*
 * Holds the look of one swipe-menu button; its getters are package-private and are read when a row
 * builds its buttons.
 */
package com.torsano.lib.ext.widget.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a {@link SwipeMenu}: background, width in pixels, and a title with size (sp) and colour.
 */
public class SwipeMenuItem {

    private Drawable background;
    /**
     * In pixels; it is the button's width, and the widths of all buttons add up to how far the row
     * opens. Left at 0, the button takes no space.
     */
    private int width;
    private String title;
    /**
     * A size in sp; it defaults to 14, and the title colour defaults to white.
     */
    private int titleSize = 14;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }
}
