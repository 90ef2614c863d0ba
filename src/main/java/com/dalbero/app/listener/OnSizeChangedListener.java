/*
 * Callback interface that receives new and old width and height values as four ints.
 */
package com.dalbero.app.listener;

public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}
