package com.dalbero.app.widget.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.app.R;

/**
 * Minute wheel whose items are ten minutes apart, from startValue, each drawn in
 * R.layout.item_wheel_view with the suffix.
 */
public class MinuteWheelAdapter extends AbstractWheelTextAdapter {

	private Context context7;

	private static final int DEFAULT_START_VALUE = 0;
	public static final int DEFAULT_END_VALUE = 9;
	// end value
	private int endValue;
	// start value
	private int startValue;
	// format
	private String format;
	private String suffix;

	public MinuteWheelAdapter(Context context) {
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
	public MinuteWheelAdapter(Context context, int start, int end) {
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
	public MinuteWheelAdapter(Context context, int start, int end, String format) {
		super(context);
		this.context7 = context;

		this.startValue = start;
		this.endValue = end;

		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		// There is no range check here: getItemView passes the item position times ten, so start 0
		// and item 3 give 30.
		int value = startValue + index;
		return format != null ? String.format(format, value) : Integer
				.toString(value);
	}

	@Override
	public int getItemsCount() {
		// One item per ten minutes, both ends inclusive: start 0 and end 50 give 50/10+1 = 6 items
		// (0, 10, ..., 50). Division truncates, so end 55 also gives 6.
		return (endValue - startValue) / 10 + 1;
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {

		if (index >= 0 && index < getItemsCount()) {

			ViewHold hold = null;

			if (convertView == null) {
				hold = new ViewHold();
				convertView = LayoutInflater.from(context7).inflate(
						R.layout.item_wheel_view, null);
				hold.textView = (TextView) convertView
						.findViewById(R.id.wheel_view_text);

				convertView.setTag(hold);

			} else {
				// A recycled view must come from this adapter, since its tag is cast to this
				// holder type.
				hold = (ViewHold) convertView.getTag();
			}

			// items are spaced ten minutes apart
			CharSequence minutelabels = getItemText(index * 10);
			if (minutelabels == null) {
				minutelabels = "";
			}
			// The suffix is appended to every label, e.g. 30 with suffix "m" shows "30m". Call
			// setSuffix before the wheel draws.
			hold.textView.setText(minutelabels + suffix);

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
