/*
 * Lets the user pick a birth date on three wheels (year from MIN_YEAR to the current year, month,
 * day), shows an age derived from the chosen year, and returns both as an activity result.
 * initData reads the incoming age and birthday extras. initView styles the wheels, positions them
 * from the birthday or from today, and hooks year and month changes to updateDayWheel, which
 * rebuilds the day wheel and the age text. The back key and the title-bar back button both go
 * through finishWithResult, which rereads the wheels and returns age and a "year/month/day" string
 * with RESULT_OK. The network callbacks only log and toast.
 */
package com.dalbero.app.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.wheel.OnWheelChangedListener;
import com.torsano.lib.ext.widget.wheel.WheelView;
import com.torsano.lib.ext.widget.wheel.adapters.ArrayWheelAdapter;
import com.torsano.lib.ext.widget.wheel.adapters.NumericWheelAdapter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MeEditAgeActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG         = MeEditAgeActivity.class.getSimpleName();
    /**
     * Incoming extra keys are prefixed with the simple class name; finishWithResult writes its
     * result under MeEditActivity's keys instead.
     */
    public static final String EXTRA_AGE    = TAG + "bundle_age";
    public static final String EXTRA_BIRTH  = TAG + "bundle_brith";

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.amea_ll_brith)
    private LinearLayout birthLayout;
    @ViewInject(R.id.amea_tv_go1)
    private TextView ageText;

    @ViewInject(R.id.amea_wv_year)
    WheelView yearWheel;
    @ViewInject(R.id.amea_wv_month)
    WheelView monthWheel;
    @ViewInject(R.id.amea_wv_day)
    WheelView dayWheel;

    private int age;
    /**
     * Parsed in initView as three "/"-separated numbers: year, month, day.
     */
    private String birthday;

    /**
     * Year wheel item i stands for year MIN_YEAR + i, so index 90 is 1990.
     */
    public static final int MIN_YEAR = 1900;
    /**
     * Zero-based wheel positions used only while initView sets up the wheels; dayIndex is also the
     * highlighted item of every day adapter that updateDayWheel builds.
     */
    private int monthIndex;
    private int dayIndex;
    private int yearIndex;

    /**
     * Registered only on the year and month wheels, because those two decide how many days the
     * month has and the age shown.
     */
    OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            updateDayWheel(yearWheel, monthWheel, dayWheel);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_edit_age;
    }

    @Override
    protected void initData() {
        // Registers this activity for the network and broadcast callbacks below.
        setExNetIble(this, this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_AGE)) {
            // Without the extra the field keeps its default of 0.
            age = intent.getIntExtra(EXTRA_AGE, 0);
        }
        if (intent != null && intent.hasExtra(EXTRA_BIRTH)) {
            birthday = intent.getStringExtra(EXTRA_BIRTH);
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_edit_age), true);
        titleBar.setExt("", false, this);
        // The back arrow returns the picked date instead of just closing the screen.
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // setting style
        yearWheel.setVisibleItems(5);
        yearWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        yearWheel.setWheelForeground(R.drawable.wheel_val_holo);
        yearWheel.setShadowColor(0, 0, 0);

        monthWheel.setVisibleItems(5);
        monthWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        monthWheel.setWheelForeground(R.drawable.wheel_val_holo);
        monthWheel.setShadowColor(0, 0, 0);

        dayWheel.setVisibleItems(5);
        dayWheel.setWheelBackground(R.drawable.wheel_bg_holo);
        dayWheel.setWheelForeground(R.drawable.wheel_val_holo);
        dayWheel.setShadowColor(0, 0, 0);

        // Shows the incoming age only briefly; updateDayWheel at the end of initView overwrites it
        // with the age from the year wheel.
        ageText.setText("" + age);
        LogUtils.debug(TAG, " exInitView mAge = " + age + " / mBrith = " + birthday);

        Calendar c = Calendar.getInstance();
        int curMonth = c.get(Calendar.MONTH);
        int curYear = c.get(Calendar.YEAR);
        // Calendar.DATE starts at 1, so 1 is subtracted to get a zero-based wheel index.
        int curDate = c.get(Calendar.DATE) - 1;

        monthIndex = curMonth;
        yearIndex = 90;
        dayIndex = curDate;
        // Example: "1985/3/7" gives yearIndex 85, monthIndex 2 and dayIndex 6. A string without
        // "/" or without exactly three parts keeps the defaults, while a non-numeric part makes
        // Integer.valueOf throw.
        if (!Ex.String().isEmpty(birthday)) {
            if (birthday.contains("/")) {
                String[] date = birthday.split("/");
                if (date != null && date.length == 3) {
                    yearIndex = Integer.valueOf(date[0]) - MIN_YEAR;
                    monthIndex = Integer.valueOf(date[1]) - 1;
                    dayIndex = Integer.valueOf(date[2]) - 1;
                }
            }
        }

        // Index 0 is January, which matches the zero-based Calendar.MONTH that finishWithResult
        // feeds the month wheel index into.
        String[] months_big = new String[] { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };

        monthWheel.setViewAdapter(new DateArrayAdapter(this, months_big, monthIndex));
        monthWheel.setCurrentItem(monthIndex);
        monthWheel.addChangingListener(wheelChangedListener);

        // Year items run from MIN_YEAR through the current year inclusive.
        yearWheel.setViewAdapter(new DateNumericAdapter(this, MIN_YEAR, curYear, yearIndex));
        yearWheel.setCurrentItem(yearIndex);
        yearWheel.addChangingListener(wheelChangedListener);

        // The day wheel is built only after year and month are set, because its length depends on
        // both; dayIndex is applied afterwards.
        updateDayWheel(yearWheel, monthWheel, dayWheel);
        dayWheel.setCurrentItem(dayIndex);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    // onClick//////////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View v) {
        // Clicks that come too fast only show a tip.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
        } else {
            ActivityUtils.hideKeyboard(mActivity);
            v.getId();
        }
    }

    @Override
    public void onBackPressed() {
        // Pressing back returns the result just as the title-bar arrow does.
        finishWithResult();
    }

    // =#=#=#=#=#=#=#=#=#=#HTTP=#=#=#=#=#=#=#=#=#=#

    @Override
    public Map<String, String> onStart(int what) {
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String request, boolean doAfter) {
        LogUtils.debug(TAG, " ====> result:{" + request + "}/what:{" + what + "}");
        // A status of 0 is treated as success and does nothing; any other status logs it and
        // toasts the server message; an unparsable body is only logged.
        if (Ex.String().isEmpty(request)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        } else {
            Result net = Ex.T().getString2Cls(request, Result.class);
            if (net != null && net.status == 0) {
            } else {
                if (net == null) {
                    LogUtils.debug(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.show(mActivity, net.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> params, boolean doAfter) {

    }

    @Override
    public void onError(int what, int ex, String error) {
        // Every network error shows the same generic tip.
        LogUtils.debug(TAG, "=e{" + ex + "}/mesaage{" + error + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
    }

    // =#=#=#=#=#=#=#=#=#=#其他方法=#=#=#=#=#=#=#=#=#=#

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * 点击确定的时候，控件返回
     */
    final void finishWithResult() {
        // The age is sent as the text last written by updateDayWheel, so it is a String.
        String age = ageText.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The wheel indexes are applied to a Calendar for today, so the month's day count can be
        // read from it.
        calendar.set(Calendar.YEAR, yearWheel.getCurrentItem() + MIN_YEAR);
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());

        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String year = calendar.get(Calendar.YEAR) + "";
        String month = (calendar.get(Calendar.MONTH) + 1) + "";
        // Clamps a day wheel value past the month's end. For example, with the day wheel at index
        // 30 (day 31) and maxDay 30, the result is day 30.
        String day = Math.min(maxDay, dayWheel.getCurrentItem() + 1) + "";
        // No zero padding, e.g. "1990/3/7".
        String brith = year + "/" + month + "/" + day;
        LogUtils.debug(TAG, " finishResult brith = " + brith);
        ActivityUtils.hideKeyboard(mActivity);
        Intent intent = new Intent();
        intent.putExtra(MeEditActivity.EXTRA_AGE, age);
        intent.putExtra(MeEditActivity.EXTRA_BIRTH, brith);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the age from the yearWheel field rather than from the year parameter.
     */
    final void updateDayWheel(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();

        // set calculate age
        int yearNow = calendar.get(Calendar.YEAR) - MIN_YEAR - yearWheel.getCurrentItem();
        ageText.setText("" + yearNow);

        calendar.set(Calendar.YEAR, year.getCurrentItem() + MIN_YEAR);
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the day the user had picked, cut to the new month's length, before the adapter is
        // replaced.
        int curDay = Math.min(maxDay, day.getCurrentItem() + 1);
        // The highlighted item stays dayIndex, the day chosen when the screen opened, not curDay.
        day.setViewAdapter(new DateNumericAdapter(this, 1, maxDay, dayIndex));
        // Re-selects the day last shown on the wheel, clamped to the new month's length.
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * The numeric wheel adapter.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {

        /**
         * getItem sets this before delegating to the superclass, so configureTextView can tell
         * which item it is styling.
         */
        int currentIndex;
        /**
         * Compared with item positions, so it holds a zero-based index, such as dayIndex.
         */
        int selectedValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int selected) {
            super(context, minValue, maxValue);
            this.selectedValue = selected;
            setTextSize(24);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // The selected item gets the kl_333333 color and every other item gets kl_999999.
            if (currentIndex == selectedValue) {
                view.setTextColor(Ex.Android(MeEditAgeActivity.this.mContext).resources().getColor(R.color.kl_333333));
            } else {
                view.setTextColor(Ex.Android(MeEditAgeActivity.this.mContext).resources().getColor(R.color.kl_999999));
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Recorded first so the comparison in configureTextView sees this item's index.
            currentIndex = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * The Array wheel adapter.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {

        int currentIndex;
        int selectedIndex;

        /**
         * Constructor
         */
        public DateArrayAdapter(Context context, String[] archs, int current) {
            super(context, archs);
            // Position of the month that was selected when the screen opened; it gets the
            // kl_333333 highlight.
            this.selectedIndex = current;
            setTextSize(24);
        }

        /**
         * configureTextView
         */
        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentIndex == selectedIndex) {
                view.setTextColor(Ex.Android(MeEditAgeActivity.this.mContext).resources().getColor(R.color.kl_333333));
            } else {
                view.setTextColor(Ex.Android(MeEditAgeActivity.this.mContext).resources().getColor(R.color.kl_999999));
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Same index handoff as in DateNumericAdapter.
            currentIndex = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    @Override
    protected String getPageName() {
        // Fixed name this screen reports through getPageName.
        return "personInfo";
    }
}
