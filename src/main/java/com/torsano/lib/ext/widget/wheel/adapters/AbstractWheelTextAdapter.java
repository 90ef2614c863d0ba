package com.torsano.lib.ext.widget.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's text wheel adapter ({@link com.dalbero.app.widget.wheelview.adapter.AbstractWheelTextAdapter})
 * under this library's name. Every item view is built through {@link #getItem}, which subclasses
 * override to see which index they are styling.
 */
public abstract class AbstractWheelTextAdapter extends com.dalbero.app.widget.wheelview.adapter.AbstractWheelTextAdapter {

    protected AbstractWheelTextAdapter(Context context) {
        super(context);
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        return getItem(index, convertView, parent);
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItemView(index, cachedView, parent);
    }
}
