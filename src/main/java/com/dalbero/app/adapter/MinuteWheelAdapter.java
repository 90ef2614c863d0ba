package com.dalbero.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.app.widget.wheelview.adapter.AbstractWheelTextAdapter;

/**
 * Numeric Wheel adapter.
 */
public class MinuteWheelAdapter extends AbstractWheelTextAdapter {
    public final static int DEFAULT_END=9;
    private final static int DEFAULT_START=0;

    // Values
    private int minValue;
    private int maxValue;

    // Format
    private String format;
    private String suffix;

    /**
     * Constructor
     *
     * @param context the current context
     */
    public MinuteWheelAdapter(Context context) {
        this(context, DEFAULT_START, DEFAULT_END);
    }

    /**
     * Constructor
     *
     * @param context  the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public MinuteWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * Constructor
     *
     * @param context  the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format   the format string
     */
    public MinuteWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // This index is already scaled by getItemView, so row 3 with minValue 0 arrives here as
        // 30.
        int n = minValue + index ;
        if (format != null) {
            return String.format(format, n);
        } else {
            return Integer.toString(n);
        }
    }

    @Override
    public int getItemsCount() {

        // Each row stands for a step of ten. For example, 0 to 50 gives (50 - 0) / 10 + 1 = 6
        // rows, and the default 0 to 9 gives a single row.
        return (maxValue - minValue)/10  + 1;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Indexes outside the row count produce no view.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = createItemView(itemResourceId, parent);
            }

            final TextView textView = findTextView(convertView, itemTextResourceId);

            if (textView != null) {
                // each row stands for a step of ten
                CharSequence text = getItemText(index * 10);
                if (text == null) {
                    text = "";
                }
                // The suffix is appended to every row, so setSuffix must be called before the
                // wheel draws.
                textView.setText(String.valueOf(text)+suffix);

                if (itemResourceId == -1) {
                    configureTextView(textView);
                }
            }

            return convertView;
        }
        return null;
    }

    public void setSuffix(String text){
        this.suffix=text;
    }
}
