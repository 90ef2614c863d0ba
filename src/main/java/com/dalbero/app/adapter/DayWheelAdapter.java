/*
 * Supplies wheel items for a day range from minDay to maxDay inclusive, each labelled 今天 (today)
 * or 明天 (tomorrow) plus an optional suffix. getItemsCount sets the range, getItemText turns a
 * position into its label, and getItemView reuses or inflates the row and colours it.
 */
package com.dalbero.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.widget.wheelview.adapter.AbstractWheelTextAdapter;

/**
 * 滚轮天数适配器
 */
public class DayWheelAdapter extends AbstractWheelTextAdapter {
	/**
	 * With the default minimum of 0 this yields 10 items.
	 */
	public static final int DEFAULT_DAY_COUNT = 9;
	private static final int DEFAULT_MIN = 0;
	private int minDay;
	private int maxDay;
	private String label;
	private String suffix;

	/**
	 * Constructor
	 */
	public DayWheelAdapter(Context context) {
		this(context, DEFAULT_MIN, DEFAULT_DAY_COUNT);
	}

	/**
	 * Constructor
	 */
	public DayWheelAdapter(Context context, int minDay, int maxDay) {
		this(context, minDay, maxDay, null);
	}

	/**
	 * Constructor
	 */
	public DayWheelAdapter(Context context, int minDay, int maxDay, String label) {
		super(context);
		this.minDay = minDay;
		this.maxDay = maxDay;
		this.label = label;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Position 0 maps to minDay, so only the first item gets 今天 when there is more than one.
		index += minDay;
		int mCount = getItemsCount();
		if (mCount > 1) {
			return (index == minDay ? "今天" : "明天");
		} else {
			// A single-item range shows 明天.
			return "明天";
		}
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 0 to 9 gives 10.
		return this.maxDay - this.minDay + 1;
	}

	@Override
	public View getItemView(int index,View cachedView,ViewGroup parent) {
		// Positions outside 0 to count minus one return null.
		if (index >= 0 && index < getItemsCount()) {
			if (cachedView == null) {
				cachedView = createItemView(itemResourceId, parent);
				cachedView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
			TextView textView = findTextView(cachedView, itemTextResourceId);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				// A null text becomes an empty string before the suffix is appended.
				textView.setText(String.valueOf(text) + (suffix == null ? "" : suffix));
				if (itemResourceId == -1) {
					configureTextView(textView);
				}
			}
			return cachedView;
		}
		return null;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
