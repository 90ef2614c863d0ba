/*
 * Sets up a swipe-back screen whose title bar shows the appointment title and whose layout holds
 * three list views, and carries the shared click and network callback handling. Clicks are
 * filtered for fast repeats, replies are parsed into Result, and failures are logged and toasted.
 * onStart maps no what code to parameters, and a successful reply takes no further action.
 */
package com.dalbero.app.ui.main.me;

import android.content.Intent;
import android.os.Message;
import android.view.View;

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
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的预约
 */
public class MeAppointActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

	public static final String TAG = MeAppointActivity.class.getSimpleName();
	@ViewInject(R.id.pub_tb_title)
	private KLTittleBar titleBar;

	/**
	 * Three lists bound from the layout by id. Nothing in this class fills them.
	 */
	@ViewInject(R.id.ama_tv_f_playing)
	private XListView playingList;

	@ViewInject(R.id.ama_tv_f_play)
	private XListView playList;

	@ViewInject(R.id.ama_tv_f_played)
	private XListView playedList;


	public MeAppointActivity() {
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_me_appoint;
	}

	@Override
	protected void initData() {
		// Registers this activity, which implements both callback interfaces, before any request
		// is made.
		registerListeners(this, this);
	}

	@Override
	protected void initTitleBar() {
		titleBar.setTitle(Ex.Android(context).getString(R.string.layout_title_me_appoint), true);
		// The right side of the title bar gets empty text, with this activity as its click
		// handler.
		titleBar.setRightText("", false, this);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected String[] getPermissionsNeeded() {
		return super.getPermissionsNeeded();
	}

	@Override
	protected void handleMessage(int what, Message msg) {

	}

	@Override
	public void onClick(View v) {
		// Rapid repeat clicks are rejected with a toast before any id is checked.
		if (ClickFilter.getInstance().isFastClick()) {
			ae.a(activity, R.string.content_tip_is_fast);
			return;
		}
		f.f(activity);
		switch (v.getId()) {
		}
	}

	@Override
	public Map<String, String> onStart(int what) {
		// No what code is listed, so every request gets null parameters.
		Map<String, String> params = null;
		switch (what) {
		}
		return params;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean isFromCache) {
		u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
		// An empty body only toasts and is not parsed.
		if (Ex.String().isEmpty(result)) {
			ae.a(activity, R.string.content_tip_request_result_empty);
			return;
		}
		Result net = Ex.T().fromJson(result, Result.class);
		// A reply that cannot be parsed is only logged. A non-zero status also toasts the server
		// message.
		if (net == null || net.status != 0) {
			if (net == null)
				u_2.c(TAG, " ====> 操作失败：net == null");
			else {
				u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
				ae.a(activity, net.message);
			}
		}else {
			switch (what) {
			}
		}
	}

	@Override
	public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isFromCache) {

	}

	@Override
	public void onError(int what, int errorCode, String message) {
		// Every network error is logged with its code and what value and shown as the same generic
		// toast.
		u_2.c(TAG, "=e{" + errorCode + "}/mesaage{" + message + "}/what{" + what + "}");
		ae.a(activity, R.string.content_tip_net_error);
	}

	@Override
	public void onReceiver(Intent intent) {

	}

}
