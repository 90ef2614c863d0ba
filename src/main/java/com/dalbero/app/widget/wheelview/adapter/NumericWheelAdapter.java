package com.dalbero.app.widget.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    /** The default max value */
    public static final int DEFAULT_END_VALUE = 9;

    /** The default min value */
    private static final int DEFAULT_START_VALUE = 0;

    // end value
    private int endValue;

    // start value
    private int startValue;

    // format
    private String format;
    /**
     * Appended to every label in getItemView; call setSuffix before items are drawn.
     */
    private String suffix;

    /**
     * Constructor
     * 
     * @param context the current context
     */
    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_START_VALUE, DEFAULT_END_VALUE);
    }

    /**
     * Constructor
     * 
     * @param context the current context
     * @param start the start value
     * @param end the end value
     */
    public NumericWheelAdapter(Context context, int start, int end) {
        this(context, start, end, null);
    }

    /**
     * Constructor
     * 
     * @param context the current context
     * @param start the start value
     * @param end the end value
     * @param format the format string
     */
    public NumericWheelAdapter(Context context, int start, int end, String format) {
        super(context);

        this.startValue = start;
        this.endValue = end;

        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = startValue + index;
            // format receives the int value, e.g. "%02d" turns 4 into "04".
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends are inclusive: start 0 and end 9 give 10 items.
        return endValue - startValue + 1;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                // Same view creation as the base class. The constructors here pass NO_RESOURCE, so
                // each item is a bare TextView.
                convertView = createItemView(itemResourceId, parent);
            }
            TextView textView = findTextView(convertView, itemTextResourceId);

            if (textView != null) {
                CharSequence text = getItemText(index);
                // Appending "" turns the CharSequence into a String, dropping any spans before the
                // suffix is added.
                String showText = (text==null)?"":text+"" ;
                textView.setText(showText + suffix);

                // Only code-built TextViews get the adapter's styling; inflated layouts keep
                // theirs.
                if (itemResourceId == NO_RESOURCE) {
                    configureTextView(textView);
                }
            }
            return convertView;
        }
        return null;
    }
    
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
