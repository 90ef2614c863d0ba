/*
 * Supplies hour items for a wheel as consecutive numbers from startValue to endValue. Each item is
 * optionally run through a format string and shown with a suffix in an inflated item_wheel_view
 * row. getItemsCount bounds both getItemText and getItemView, and each row's text view is cached
 * in a ViewHold tag so reused rows skip the lookup.
 */
package com.dalbero.app.widget.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.app.R;

public class HourWheelAdapter extends AbstractWheelTextAdapter {

	private Context context6;

	private static final int DEFAULT_START_VALUE = 0;
	public static final int DEFAULT_END_VALUE = 9;
	// end value
	private int endValue;
	// start value
	private int startValue;
	// format
	private String format;
	/**
	 * Appended to every row's text. Call setSuffix before rows are built, since concatenating a
	 * null suffix adds the text null.
	 */
	private String suffix;

	public HourWheelAdapter(Context context) {
		this(context, DEFAULT_START_VALUE, DEFAULT_END_VALUE);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param start
	 *            the start value
	 * @param end
	 *            the end value
	 */
	public HourWheelAdapter(Context context, int start, int end) {
		this(context, start, end, null);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param start
	 *            the start value
	 * @param end
	 *            the end value
	 * @param format
	 *            the format string
	 */
	public HourWheelAdapter(Context context, int start, int end, String format) {
		super(context);
		this.context6 = context;

		this.startValue = start;
		this.endValue = end;

		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = startValue + index;
			// With format %02d and start 0, index 7 gives 07; without a format it gives 7.
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: start 0 and end 23 give 24 items.
		return endValue - startValue + 1;
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {

		if (index >= 0 && index < getItemsCount()) {

			ViewHold hold = null;

			if (convertView == null) {
				hold = new ViewHold();
				convertView = LayoutInflater.from(context6).inflate(
						R.layout.item_wheel_view, null);
				hold.textView = (TextView) convertView
						.findViewById(R.id.wheel_view_text);

				convertView.setTag(hold);

			} else {
				// A reused row must have been made by this method, because its tag is cast to
				// ViewHold unchecked.
				hold = (ViewHold) convertView.getTag();
			}

			CharSequence hourlabels = getItemText(index);
			if (hourlabels == null) {
				hourlabels = "";
			}
			hold.textView.setText(hourlabels + suffix);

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
