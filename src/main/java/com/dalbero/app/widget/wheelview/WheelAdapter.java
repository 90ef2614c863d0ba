package com.dalbero.app.widget.wheelview;

/**
 * Plain text items of a wheel (see adapter.AdapterWheel, which shows them in a WheelView).
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
