/*
 * Shows a camera preview surface and a title field, and asks the server to create a live room. The
 * title and the admin user's uid are posted from createLive, and CreateLiveResponseListener keeps
 * the loading bar up while the request runs. When the reply has status "0", it opens
 * LandscapeLiveActivity with the returned push URL and closes this page. initData must run before
 * any click so that httpUtil and loadingBar exist when createLive uses them.
 */
package com.dalbero.app.ui.video;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalbero.app.R;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.CreateLiveBean;
import com.dalbero.app.widget.KLLoadingProgressBar;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;

/**
 * 发起直播页面
 */
public class CreateLiveActivity extends KLBaseActivity implements SurfaceHolder.Callback,View.OnClickListener {
	@ViewInject(R.id.create_live_sfview)
	private SurfaceView surfaceView;
	@ViewInject(R.id.create_live_close_iv)
	ImageView closeIv;
	@ViewInject(R.id.create_live_title_edttxt)
	EditText titleEdit;
	@ViewInject(R.id.create_live_btn)
	Button createButton;

	private SurfaceHolder surfaceHolder;

	private AbHttpUtil httpUtil;

	private KLLoadingProgressBar loadingBar;
	private String tag = "CreateLiveActivity";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_create_live;
	}

	@Override
	protected void setListeners() {
		closeIv.setOnClickListener(this);
		createButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer type is the classic setting for camera preview; newer Android versions
		// ignore it and pick the type themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		httpUtil = AbHttpUtil.getInstance(mContext);
		// Shared by the listener, which shows this bar in onStart and dismisses it in onFinish, so
		// it wraps the whole request.
		loadingBar=KLLoadingProgressBar.getInstance(this);
	}

	/**
	 * 主要点击方法调理
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.create_live_close_iv:
			finish();
			break;
		case R.id.create_live_btn:
			createLive();
			break;
		}
	}

	/**
	 * 请求服务端创建直播间
	 */
	private void createLive(){
		String title=titleEdit.getText().toString();
		// When Ex.String() reports the title empty, no request is sent and a toast asks for a
		// title.
		if(Ex.String().isEmpty(title)){
			ToastUtils.show(mContext, "请输入标题");
			return;
		}
		AbRequestParams params=new AbRequestParams();
		params.put("title", title);
		params.put("uid", KLApplication.getAdminUser().uid);
		// A new listener is made per request, so each post gets its own set of callbacks.
		httpUtil.post("http://api.example/qukVideo/addLive.do",1,params, new CreateLiveResponseListener());
	}

	/**
	 * 创建直播服务端的回调
	 */
	class CreateLiveResponseListener extends AbStringHttpResponseListener{
		@Override
		public void onSuccess(int i, int i1, String s) {
			// A null bean means the reply could not be parsed, which leads to the generic failure
			// toast below.
			CreateLiveBean bean=CreateLiveBean.parser(s);
			if(bean!=null){
				// Status is compared as the string "0"; any other value shows the server's own
				// message.
				if(bean.getStatus().equals("0")){
					Intent intent=new Intent(mContext,LandscapeLiveActivity.class);
					// The push URL travels under the key "liveUrl", which LandscapeLiveActivity
					// must read with the same key.
					intent.putExtra("liveUrl", bean.getData().getQukPushUrl());
					startActivity(intent);
					// Finishing here means pressing back from the live screen does not return to
					// this form.
					finish();
				}else
					ToastUtils.show(mContext, bean.getMessage());
			}else{
				ToastUtils.show(mContext, "创建直播失败，请重试");
			}
		}

		@Override
		public void onStart(int statusCode) {
			loadingBar.show();
		}

		@Override
		public void onFinish(int statusCode) {
			loadingBar.dismiss();
		}

		@Override
		public void onFailure(int i, int i1, String s, Throwable throwable) {
			ToastUtils.show(mContext, "创建直播失败，请重试");
		}
	}

	// 预览界面就绪后进行初始化
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The camera size, bitrate and frame rate settings are read once the surface exists.
		CommonUtil.getVideoCameraSize(this);
		CommonUtil.getVideoBitrate(this);
		CommonUtil.getVideoFramerate(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected String getPageName() {
		return pageName;
	}
	
	

}
