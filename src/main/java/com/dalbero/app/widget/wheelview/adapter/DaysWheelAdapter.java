/*
 * Supplies day items for a wheel, each shown as a number beside a weekday label. For each row,
 * getItemView builds a year-month-day string from the fixed year and month plus the item text. It
 * parses that string, formats and shortens the weekday name, and stores it in weekLabel before
 * writing both texts into the row.
 */
package com.dalbero.app.widget.wheelview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.app.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Day wheel adapter that shows each day together with its weekday label.
 */
public class DaysWheelAdapter extends AbstractWheelTextAdapter {

	private Context context5;
	private static final int DEFAULT_YEAR = 2016;
	private static final int DEFAULT_MONTH = 1;
	private static final int DEFAULT_START_VALUE = 0;
	public static final int DEFAULT_END_VALUE = 9;
	// end value
	private int endValue;
	// start value
	private int startValue;
	// format
	private String format;

	/**
	 * Year and month are fixed at construction and only feed the date string that picks each row's
	 * weekday; they never change the item count.
	 */
	private int year;
	private int month;
	/**
	 * Overwritten by every getItemView call, so getWeekLabel reports the label of the last row
	 * rendered, not of any selected day.
	 */
	private String weekLabel;

	public DaysWheelAdapter(Context context) {
		this(context, DEFAULT_START_VALUE, DEFAULT_END_VALUE, DEFAULT_YEAR,
				DEFAULT_MONTH);
	}

	public DaysWheelAdapter(Context context, int start, int end, int year,
			int month) {
		this(context, start, end, null, year, month);
	}

	public DaysWheelAdapter(Context context, int start, int end, String format,
			int year, int month) {
		super(context);
		this.context5 = context;
		this.startValue = start;
		this.endValue = end;
		this.format = format;
		this.year = year;
		this.month = month;

	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = startValue + index;
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: start 1 and end 31 give 31 items, with indexes 0 to 30 mapping to
		// values 1 to 31.
		return endValue - startValue + 1;
	}

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {

		if (index >= 0 && index < getItemsCount()) {

			ViewHold hold = null;

			// A fresh row caches its two text views in a ViewHold tag. A reused convertView must
			// carry that tag, because it is cast back without a check.
			if (convertView == null) {
				hold = new DaysWheelAdapter.ViewHold();
				convertView = LayoutInflater.from(context5).inflate(
						R.layout.item_wheel_view, null);
				hold.textView = (TextView) convertView
						.findViewById(R.id.wheel_view_text);
				hold.labelView = (TextView) convertView
						.findViewById(R.id.wheel_view_text_lable);
				convertView.setTag(hold);

			} else {
				hold = (DaysWheelAdapter.ViewHold) convertView.getTag();
			}

			// With month 3 and item text 5 the string becomes year-3-5. The yyyy-MM-dd pattern
			// still parses it, since numeric fields accept fewer digits.
			String days = year + "-" + month + "-" + getItemText(index);
			Date date = parseDate(days);
			String label = getWeekdayName(date);

			setWeekLabel(label);

			CharSequence numberlabel = getItemText(index);
			if (numberlabel == null) {
				numberlabel = "";
			}
			
			hold.textView.setText(numberlabel);
			hold.labelView.setText(weekLabel);

			return convertView;
		}
		return null;

	}

	/**
	 * Returns the current weekday label; the argument is ignored.
	 */
	public String getWeekLabel(String currentDate) {
		return weekLabel;
	}

	/**
	 * @param weekLabel
	 *            the weekLabel to set
	 */
	public void setWeekLabel(String weekLabel) {
		this.weekLabel = weekLabel;
	}

	/**
	 * Returns the short Chinese weekday name of the given date.
	 */
	public String getWeekdayName(Date date) {

		// EEEE yields the full weekday name in the default locale; only names matching the table
		// below give a non-empty label.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		String weekday = sdf.format(date);
		return toChineseWeekday(weekday);
	}

	/**
	 * Parses a date in the form yyyy-MM-dd.
	 */
	public Date parseDate(String str) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		// The ParsePosition form returns null rather than throwing when the text cannot be parsed.
		return sdf.parse(str, pos);
	}

	/**
	 * Maps a full Chinese weekday name to its short form, or "" if unknown.
	 */
	private String toChineseWeekday(String weekday) {
		String result = "";
		if (weekday.equals("星期一")) {
			result = "周一";
		} else if (weekday.equals("星期二")) {
			result = "周二";
		} else if (weekday.equals("星期三")) {
			result = "周三";
		} else if (weekday.equals("星期四")) {
			result = "周四";
		} else if (weekday.equals("星期五")) {
			result = "周五";
		} else if (weekday.equals("星期六")) {
			result = "周六";
		} else if (weekday.equals("星期日")) {
			result = "周日";
		}
		return result;
	}

	class ViewHold {
		public TextView textView;
		public TextView labelView;
	}

}
