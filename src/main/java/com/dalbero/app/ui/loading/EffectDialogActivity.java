/*
 * Shows a wrap-content dialog window saying private messaging was added and a new login is needed;
 * its one button only closes the window.
 */
package com.dalbero.app.ui.loading;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;

/**
 * 提示新增私信功能、需要重新登录的对话框页面
 * 
 */
public class EffectDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_effect_ok_dialog);
		// Resizes the window to its content after setContentView, so the layout appears as a
		// compact dialog instead of filling the screen.
		getWindow().setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);

		TextView content = (TextView) findViewById(R.id.wwd_tv_content);
		content.setText("我们新增了私信功能，需要重新登录才能体验到...");
		TextView tv_force = (TextView) findViewById(R.id.wwd_tv_ok);
		tv_force.setText("知道了");
		tv_force.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}
}
