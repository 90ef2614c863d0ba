/*
 * Dialog-style activity that tells the user the account has signed in on another phone. Its OK
 * button opens MainActivity with the extra "type" set to 1, posts a GenericEvent and closes the
 * dialog.
 */
package com.dalbero.app.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.GenericEvent;
import com.dalbero.app.ui.main.MainActivity;
import com.torsano.lib.core.utils.EventUtils;

public class LoginOutDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_just_ok_dialog);
		// Sizes the window to its content, so it appears as a compact dialog rather than filling
		// the screen.
		getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		TextView tv_content = (TextView) findViewById(R.id.wwd_tv_content);
		tv_content.setText("该账号已在其他手机登录，如非本人请赶紧登录然后修改密码");
		findViewById(R.id.wwd_tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginOutDialogActivity.this,
						MainActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				// The event is posted before finish, so subscribers hear of the sign-out while
				// MainActivity is starting.
				EventUtils.post(new GenericEvent());
				finish();
			}
		});
	}

}
