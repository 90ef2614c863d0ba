package com.torsano.lib.ext.widget.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's numeric wheel adapter ({@link com.dalbero.app.widget.wheelview.adapter.NumericWheelAdapter})
 * under this library's name, with item views built through {@link #getItem}. Labels carry no suffix.
 */
public class NumericWheelAdapter extends com.dalbero.app.widget.wheelview.adapter.NumericWheelAdapter {

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, minValue, maxValue);
        // The app's adapter appends its suffix to every label, and an unset one would print "null".
        setSuffix("");
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        return getItem(index, convertView, parent);
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItemView(index, cachedView, parent);
    }
}
