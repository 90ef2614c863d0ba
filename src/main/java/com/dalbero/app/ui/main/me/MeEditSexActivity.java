/*
 * Lets the user pick a sex on a wheel and returns the chosen name to the caller as the activity
 * result. The starting index comes from the launching intent and sets both the wheel position and
 * a text label. Each wheel change rewrites that label. Both the title bar back arrow and the
 * system back key call submitSex, so either exit returns the label text with RESULT_OK. Network
 * callbacks are registered in initData, but this class sends no request.
 */
package com.dalbero.app.ui.main.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.wheel.OnWheelChangedListener;
import com.torsano.lib.ext.widget.wheel.WheelView;
import com.torsano.lib.ext.widget.wheel.adapters.ArrayWheelAdapter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 性别修改
 */
public class MeEditSexActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
	// the tag of this activity
	public static final String TAG = MeEditSexActivity.class.getSimpleName();

	public static final String EXTRA_TYPE = TAG + "bundle_type";

	/**
	 * These constants also serve as indexes into SEX_NAMES and as wheel positions, so they must
	 * stay 0, 1 and 2, in the same order as the names.
	 */
	public static final int SEX_UNKNOWN = 0;
	public static final int SEX_MALE = 1;
	public static final int SEX_FEMALE = 2;

	static String[] SEX_NAMES = { "未知", "男", "女" };

	@ViewInject(R.id.pub_tb_title)
	private KLTittleBar titleBar;

	// the controls of this activity
	@ViewInject(R.id.ames_ll_sex)
	private LinearLayout sexLayout;
	@ViewInject(R.id.ames_wv_sex)
	private WheelView sexWheel;
	@ViewInject(R.id.ames_tv_go1)
	TextView sexText;

	// the member variables of this activity
	private int selectedSex;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_me_edit_sex;
	}

	@Override
	protected void initData() {
		registerCallbacks(this, this);
		Intent data = getIntent();
		// Without the extra, selectedSex keeps its default 0 (SEX_UNKNOWN). The value is used
		// unchecked as an index in initView, so it must be 0–2.
		if (data != null && data.hasExtra(EXTRA_TYPE)) {
			selectedSex = data.getIntExtra(EXTRA_TYPE, SEX_UNKNOWN);
		}
	}

	@Override
	protected void initView() {
		titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_edit_sex), true);
		titleBar.setExt("", false, this);
		// The back arrow submits rather than just closing, the same as onBackPressed.
		titleBar.getBack().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitSex();
			}
		});
		sexWheel.setVisibleItems(5); // 显示数量
		sexWheel.setWheelBackground(R.drawable.wheel_bg_holo);
		sexWheel.setWheelForeground(R.drawable.wheel_val_holo);
		sexWheel.setShadowColor(0, 0, 0);
		// The label is set here because the wheel listener reports only later changes. For
		// example, an extra of 1 shows SEX_NAMES[1] before any scroll.
		sexText.setText(SEX_NAMES[selectedSex]);
		sexWheel.setViewAdapter(new DateArrayAdapter(this, SEX_NAMES, selectedSex));
		sexWheel.setCurrentItem(selectedSex);
		sexWheel.addChangingListener(wheelListener);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected String[] getRequiredPermissions() {
		return super.getRequiredPermissions();
	}

	@Override
	protected void handleMessage(int evt_type, Message msg) {

	}

	@Override
	public void onClick(View v) {
		// Taps that the click filter flags as too fast get a tip instead. The switch has no cases,
		// so an accepted tap does nothing beyond the f.f call.
		if (!ClickFilter.getInstance().isFastClick()) {
			f.f(mActivity);
			switch (v.getId()) {
			default:
				break;
			}
		} else {
			ae.a(mActivity, R.string.content_tip_is_fast);
		}
	}

	@Override
	public void onBackPressed() {
		submitSex();
	}

	@Override
	public Map<String, String> onStart(int reconnectCount) {
		return null;
	}

	@Override
	public Map<String, Object> onStartNetParam(int reconnectCount) {
		return null;
	}

	@Override
	public void onSuccess(int action_type, String result, boolean isParser) {
		u_2.c(TAG, " ====> result:{" + result + "}/what:{" + action_type + "}");
		// An empty body gives a tip. Otherwise the body is parsed into Result, and status 0 is
		// accepted with no further action. Another status shows the server message, while a parse
		// failure is only logged.
		if (Ex.String().isEmpty(result)) {
			ae.a(mActivity, R.string.content_tip_request_result_empty);
		} else {
			Result r = Ex.T().getString2Cls(result, Result.class);
			if (r != null && r.status == 0) {

			} else {
				if (r == null) {
					u_2.c(TAG, " ====> 操作失败：net == null");
				} else {
					u_2.c(TAG, " ====> 操作失败：status:{" + r.status + "}/message:{" + r.message + "}");
					ae.a(mActivity, r.message);
				}
			}
		}
	}

	@Override
	public void onSuccess(int action_type, InputStream inputStream, HashMap<String, String> headers, boolean isParser) {

	}

	@Override
	public void onError(int reconnectCount, int statusCode, String content) {
		u_2.c(TAG, "=e{" + statusCode + "}/message{" + content + "}/what{" + reconnectCount + "}");
		ae.a(mActivity, R.string.content_tip_net_error);
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	/**
	 * Wheel adapter that draws the row passed in at construction in the darker colour and all
	 * other rows in the lighter one. selectedPosition is never changed after the constructor, so
	 * the highlight stays on the starting row while the wheel turns.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		int currentPosition;
		int selectedPosition;

		public DateArrayAdapter(Context context, String[] items, int selectedPosition) {
			super(context, items);
			this.selectedPosition = selectedPosition;
			setTextSize(24);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentPosition == selectedPosition) { // 选中
				view.setTextColor(Ex.Android(MeEditSexActivity.this.mContext).a().getColor(R.color.kl_333333));
			} else {
				view.setTextColor(Ex.Android(MeEditSexActivity.this.mContext).a().getColor(R.color.kl_999999));
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Records the index before delegating, so configureTextView can compare this row with
		 * selectedPosition while it runs for it.
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentPosition = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Returns the displayed name, not the numeric constant, under MeEditActivity.BUNDLE_SEX, then
	 * closes. A caller needing the code must map the text back.
	 */
	final void submitSex() {
		String sex = sexText.getText().toString();
		f.f(mActivity);
		Intent data = new Intent();
		data.putExtra(MeEditActivity.BUNDLE_SEX, sex);
		setResult(RESULT_OK, data);
		finish();
	}

	OnWheelChangedListener wheelListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// newValue is the wheel index, used directly as the SEX_NAMES index. This label is
			// what submitSex later returns.
			sexText.setText(SEX_NAMES[newValue]);
		}
	};

}
