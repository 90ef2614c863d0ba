/*
 * Lets the user pick a date and time from five wheels. Item indexes are turned into calendar
 * fields: the year is startYear plus the index, the month index is zero-based like Calendar.MONTH,
 * the day is the index plus one, and the minute is the index times ten. fillDays rebuilds the day
 * wheel whenever the year or month wheel stops scrolling. Cancel, or any other click, closes the
 * sheet without setting a result.
 */
package com.dalbero.app.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.MinuteWheelAdapter;
import com.dalbero.app.widget.wheelview.OnWheelScrollListener;
import com.dalbero.app.widget.wheelview.WheelView;
import com.dalbero.app.widget.wheelview.adapter.DaysWheelAdapter;
import com.dalbero.app.widget.wheelview.adapter.HourWheelAdapter;
import com.dalbero.app.widget.wheelview.adapter.MonthWheelAdapter;
import com.dalbero.app.widget.wheelview.adapter.YearWheelAdapter;

import java.util.Calendar;

/**
 * Dialog-style sheet to pick the date and time of a booked live: year, month, day, hour and
 * minute (in steps of ten) wheels, starting at now. OK returns the time in milliseconds under
 * "tag_requset_date" with RESULT_OK.
 */
public class ChooseDateDialogActivity extends Activity implements View.OnClickListener {

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	/**
	 * The year wheel index is an offset from this value, so index 1 means next year.
	 */
	private int startYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_date_dialog);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		yearWheel = (WheelView) findViewById(R.id.choose_date_year_wheel);
		monthWheel = (WheelView) findViewById(R.id.choose_date_month_wheel);
		dayWheel = (WheelView) findViewById(R.id.choose_date_day_wheel);
		hourWheel = (WheelView) findViewById(R.id.choose_date_hour_wheel);
		minuteWheel = (WheelView) findViewById(R.id.choose_date_minute_wheel);
		((TextView) findViewById(R.id.choose_date_cancel_tv)).setOnClickListener(this);
		((TextView) findViewById(R.id.choose_date_ok_tv)).setOnClickListener(this);

		Calendar now = Calendar.getInstance();
		startYear = now.get(Calendar.YEAR);
		// Only the current and the next year are offered.
		yearWheel.setViewAdapter(new YearWheelAdapter(this, startYear, startYear + 1));
		monthWheel.setViewAdapter(new MonthWheelAdapter(this, 1, 12, "%02d"));
		hourWheel.setViewAdapter(new HourWheelAdapter(this, 0, 23, "%02d"));
		minuteWheel.setViewAdapter(new MinuteWheelAdapter(this, 0, 50));
		// Month item i stands for month i+1, which matches Calendar.MONTH being zero-based, so
		// now's month can be used as the index directly.
		monthWheel.setCurrentItem(now.get(Calendar.MONTH));
		// Runs before the day is selected so that the day wheel already has the right length for
		// the current month.
		fillDays();
		dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
		hourWheel.setCurrentItem(now.get(Calendar.HOUR_OF_DAY));
		// The minute is rounded down to its ten, so 14:37 selects item 3, which is 30.
		minuteWheel.setCurrentItem(now.get(Calendar.MINUTE) / 10);

		// The days of the month change with year and month.
		OnWheelScrollListener monthListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				fillDays();
			}
		};
		yearWheel.addScrollingListener(monthListener);
		monthWheel.addScrollingListener(monthListener);
	}

	private void fillDays() {
		Calendar month = Calendar.getInstance();
		// Clears the calendar so that no time or other field of now carries into the month being
		// measured.
		month.clear();
		month.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the chosen day in range. Day 31 (item 30) moving to a 28-day February becomes item
		// 27, which is the 28th.
		int day = Math.min(dayWheel.getCurrentItem(), days - 1);
		// The adapter gets the real year and the one-based month.
		dayWheel.setViewAdapter(new DaysWheelAdapter(this, 1, days, month.get(Calendar.YEAR), monthWheel.getCurrentItem() + 1));
		dayWheel.setCurrentItem(day);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.choose_date_ok_tv) {
			Calendar date = Calendar.getInstance();
			date.clear();
			// The seconds and milliseconds stay zero because of clear(). Minute item 4 becomes 40.
			date.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1,
					hourWheel.getCurrentItem(), minuteWheel.getCurrentItem() * 10);
			Intent data = new Intent();
			data.putExtra("tag_requset_date", date.getTimeInMillis());
			setResult(RESULT_OK, data);
		}
		// Without setResult the caller receives RESULT_CANCELED, which is Android's default.
		finish();
		overridePendingTransition(0, R.anim.product_dialog_out_animation);
	}
}
