package com.torsano.lib.ext.widget.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's array wheel adapter ({@link com.dalbero.app.widget.wheelview.adapter.ArrayWheelAdapter})
 * under this library's name, with item views built through {@link #getItem}.
 */
public class ArrayWheelAdapter<T> extends com.dalbero.app.widget.wheelview.adapter.ArrayWheelAdapter<T> {

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, items);
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        return getItem(index, convertView, parent);
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItemView(index, cachedView, parent);
    }
}
