/*
 * Supplies month items for a wheel, with values from startValue through endValue, each formatted
 * by an optional format string and shown with a suffix in an inflated item_wheel_view row.
 * getItemView reuses a passed row through its ViewHold tag, otherwise inflates one, and returns
 * null for indexes outside getItemsCount.
 */
package com.dalbero.app.widget.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.app.R;

public class MonthWheelAdapter extends AbstractWheelTextAdapter {

	private Context context8;

	private static final int DEFAULT_START_VALUE = 0;
	public static final int DEFAULT_END_VALUE = 9;
	// end value
	private int endValue;
	// start value
	private int startValue;
	// format
	private String format;
	/**
	 * Concatenated after each month number. It stays null until setSuffix runs, and a null suffix
	 * appends the text null.
	 */
	private String suffix;

	public MonthWheelAdapter(Context context) {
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
	public MonthWheelAdapter(Context context, int start, int end) {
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
	public MonthWheelAdapter(Context context, int start, int end, String format) {
		super(context);
		this.context8 = context;

		this.startValue = start;
		this.endValue = end;

		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = startValue + index;
			// With start 1, index 11 gives value 12; with format %02d, index 0 gives 01.
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Start 1 and end 12 give 12 items. If end is below start, the count is zero or less and
		// no index passes the bounds checks.
		return endValue - startValue + 1;
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {

		if (index >= 0 && index < getItemsCount()) {

			ViewHold hold = null;

			if (convertView == null) {
				hold = new ViewHold();
				convertView = LayoutInflater.from(context8).inflate(
						R.layout.item_wheel_view, null);
				hold.textView = (TextView) convertView
						.findViewById(R.id.wheel_view_text);

				convertView.setTag(hold);

			} else {
				hold = (ViewHold) convertView.getTag();
			}

			CharSequence monthlabels = getItemText(index);
			if (monthlabels == null) {
				monthlabels = "";
			}
			hold.textView.setText(monthlabels + suffix);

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
