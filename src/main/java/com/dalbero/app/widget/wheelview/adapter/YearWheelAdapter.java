/*
 * Supplies year items for a wheel as values from startValue to endValue, optionally formatted, and
 * shows each one with a suffix in an inflated item_wheel_view row. The row's text view is cached
 * in a ViewHold tag for reuse, and indexes outside getItemsCount yield null.
 */
package com.dalbero.app.widget.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.app.R;

public class YearWheelAdapter extends AbstractWheelTextAdapter {

	private Context context9;

	private static final int DEFAULT_START_VALUE = 0;
	public static final int DEFAULT_END_VALUE = 9;
	// end value
	private int endValue;
	// start value
	private int startValue;
	// format
	private String format;
	/**
	 * Appended to each year's text. Set it before rows are built, because a null suffix appends
	 * the text null.
	 */
	private String suffix;

	public YearWheelAdapter(Context context) {
		// The default range of 0 to 9 gives ten items labelled 0 through 9.
		this(context, DEFAULT_START_VALUE, DEFAULT_END_VALUE);
	}

	public YearWheelAdapter(Context context, int start, int end) {
		this(context, start, end, null);
	}

	public YearWheelAdapter(Context context, int start, int end, String format) {
		super(context);
		this.context9 = context;

		this.startValue = start;
		this.endValue = end;

		this.format = format;
		
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// With start 2000, index 5 gives value 2005, formatted if a format string was
			// supplied.
			int value = startValue + index;
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return endValue - startValue + 1;
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {

		if (index >= 0 && index < getItemsCount()) {

			ViewHold hold = null;

			if (convertView == null) {
				hold = new ViewHold();
				convertView = LayoutInflater.from(context9).inflate(
						R.layout.item_wheel_view, null);
				hold.textView = (TextView) convertView
						.findViewById(R.id.wheel_view_text);

				convertView.setTag(hold);

			} else {
				// A recycled row must come from this method, since its tag is cast to ViewHold
				// without a check.
				hold = (ViewHold) convertView.getTag();
			}

			CharSequence yearlabels = getItemText(index);
			if (yearlabels == null) {
				yearlabels = "";
			}
			hold.textView.setText(yearlabels + suffix);

			return convertView;
		}
		return null;

	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	class ViewHold {
		public TextView textView;
	}
}
