/*
 * Creates or edits a live preview made of a title, a cover image and a start time, then submits it
 * to the server. Intent extras prefill the fields for editing, and a non-empty liveId later
 * selects the edit request instead of the create request. Tapping the cover offers camera or
 * gallery; either path ends in a 16:9 crop written to tempPhotoPath. That file is uploaded through
 * UploadManager, whose callback posts the reply to handleMessage, which stores the returned
 * picture name in coverPath. The time comes back from ChooseDateDialogActivity. updateSubmitState
 * enables the OK button only once title, coverPath and time are all non-empty.
 */
package com.dalbero.app.ui.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.m;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.UploadManager;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建视频预告
 * 
 */
public class NCreateLiveBookActivity extends KLBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
	/**
	 * 从相册里取图片
	 */
	public static final int REQUEST_SELECT_PHOTO = 0x65;
	/**
	 * 拍照
	 */
	public static final int REQUEST_TAKE_PHOTO = 0x66;
	/**
	 * 剪切图片
	 */
	public static final int REQUEST_CROP_PHOTO = 0x67;
	/**
	 * 选择日期
	 */
	public static final int REQUEST_CHOOSE_DATE = 0x68;

	/** 要修改的预告ID */
	public static final String EXTRA_LIVE_ID = "2003";
	/** 要修改的预告封面URL */
	public static final String EXTRA_COVER_URL = "2004";
	/** 要修改的预告时间 */
	public static final String EXTRA_TIME = "2005";
	/** 要修改的预告标题 */
	public static final String EXTRA_TITLE = "2006";

	/** 类型 - 创建 */
	private static final int TYPE_CREATE = 1;
	/** 类型 - 编辑 */
	private static final int TYPE_EDIT = 2;

	/**
	 * The what code that carries an upload reply from the UploadManager callback to handleMessage.
	 */
	private static final int MSG_UPLOAD_RESULT = 1001;

	//图片uri及路径
	private Uri photoUri;
	/**
	 * Target of the crop step; it points at the same file as tempPhotoPath, which is the file
	 * uploaded after cropping.
	 */
	private Uri cropUri;

	/** 如果要修改预告的ID */
	private String liveId;
	/** 标题 */
	@ViewInject(R.id.video_live_book_title_edttxt)
	EditText titleEdit;
	/**封面 */
	@ViewInject(R.id.video_live_book_cover_iv)
	RelativeLayout coverLayout;
	@ViewInject(R.id.cover_img)
	ImageView coverImage;

	//取消
	@ViewInject(R.id.live_book_cancle)
	private TextView cancelView;
	//确定
	@ViewInject(R.id.live_book_ok)
	private TextView okView;
	//选择时间
	@ViewInject(R.id.live_book_change_time)
	private RelativeLayout timeLayout;
	//显示时间
	@ViewInject(R.id.live_book_time)
	private TextView timeView;

	/**
	 * The picture name as the server knows it, without the resource base. It is set from the edit
	 * extra or from the first entry of picNames in an upload reply, and is sent unprefixed in the
	 * request parameters.
	 */
	private String coverPath = "";
	private String photoPath = "";
	private String tempPhotoPath = "";
	private String title = "";
	/**
	 * True from the crop result until the upload reply is handled; submit uses it to choose
	 * between the "no picture" and "still uploading" toasts.
	 */
	private boolean uploading = false;
	/**
	 * Kept in "yyyy-MM-dd HH:mm:ss" form for the request, while timeView shows the shorter "MM-dd
	 * HH:mm" form of the same moment.
	 */
	private String time = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_nvideo_live_book;
	}

	@Override
	protected void initData() {
		super.initData();
		this.mContext = this;
		// This object is passed to setIbles in both roles, so onStart and the other callbacks
		// below are the ones used for requests made through requestWithOptions.
		setIbles(this, this);
		Intent intent = getIntent();
		if(intent!=null){
			if(intent.hasExtra(EXTRA_LIVE_ID)){
				liveId = intent.getStringExtra(EXTRA_LIVE_ID);
			}
		}
		if(intent!=null){
			if(intent.hasExtra(EXTRA_COVER_URL)){
				coverPath = intent.getStringExtra(EXTRA_COVER_URL);
				// coverPath keeps the name as received; only the value passed on below gets the
				// resource base in front of it.
				m.c(mContext).a("http://res.app.liveshop.example/" + coverPath).a(coverImage);
			}
		}
		if(intent!=null){
			if(intent.hasExtra(EXTRA_TIME)){
				// The time extra is parsed to a long and formatted twice, once for the request
				// field and once for display.
				long timeLong = TimeFormatter.getInstance().parseTime(intent.getStringExtra(EXTRA_TIME));
				time = TimeFormatter.getInstance().formatTime(timeLong,"yyyy-MM-dd HH:mm:ss");
				timeView.setText(TimeFormatter.getInstance().formatTime(timeLong,"MM-dd HH:mm"));
			}
		}
		if(intent!=null){
			if(intent.hasExtra(EXTRA_TITLE)){
				title = intent.getStringExtra(EXTRA_TITLE);
				titleEdit.setText(title);
			}
		}
	}

	@Override
	protected void initListener() {
		// OK starts disabled, and only updateSubmitState turns it on.
		okView.setEnabled(false);
		okView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		coverLayout.setOnClickListener(this);
		// Each title edit updates the title field and re-checks whether OK may be enabled.
		titleEdit.addTextChangedListener(new TextWatch());
	}

	@Override
	protected void afterInit() {}

	@Override
	protected String[] getNeedPermissions() {
		return super.getNeedPermissions();
	}

	@Override
	public void onReceiver(Intent intent) {

	}

	@Override
	protected void handleMessage(int what, Message msg) {
		switch (what) {
		case MSG_UPLOAD_RESULT:
			// The upload callback stores the reply in the bundle under the name it received and
			// puts that same name in obj, so obj is the lookup key here.
			String name = msg.obj.toString();
			String message = msg.getData().getString(name);
			Result r = null;
			try {
				// If parsing throws, the raw reply is shown as the toast and uploading is cleared.
				r = Ex.T().getString2Cls(message, Result.class);
			} catch (Exception e) {
				uploading = false;
				LogUtils.debug(TAG, "操作失败：message:{"+message+"}"+e.getMessage());
				ToastUtils.showText(mActivity, message);
				return;
			}
			// A parsed reply with a non-zero status shows the server message. A null parse result
			// is not treated as a failure and falls through to the JSON parsing below.
			if (r != null && r.status != 0) {
				uploading = false;
				ToastUtils.showText(mActivity, r.message);
				LogUtils.debug(TAG, "操作失败：status:{"+r.status+"}/message:{"+r.message+"}");
				return;
			}
			// 解析文件路径
			try {
				// For example, a reply whose data.picNames is ["x/a.jpg"] sets coverPath to
				// "x/a.jpg"; an empty array leaves coverPath unchanged.
				JSONObject all = new JSONObject(message);
				JSONObject data = all.getJSONObject("data");
				JSONArray array = data.getJSONArray("picNames");
				if (array != null) {
					if (array.length() > 0) {
						coverPath = array.getString(0);
						updateSubmitState();
						m.c(mContext).a("http://res.app.liveshop.example/" + coverPath).a(coverImage);
						LogUtils.debugMessage("imagePath="+coverPath);
					}
				}
			} catch (JSONException e) {
				LogUtils.debug(TAG,"解析json出错" + e.getMessage());
			}
			// Reached after a JSON parse error as well, so uploading is cleared however the reply
			// turns out.
			uploading = false;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if(TimeFormatter.getInstance().isFastClick()){//快速点击提示
			ToastUtils.showRes(mActivity, R.string.content_tip_is_fast);
			return;
		}
		switch (v.getId()) {
		// These three ids come from the photo dialog, which is bound to this activity's onClick by
		// bindPhotoListeners, so one switch handles both screens.
		case R.id.wopd_tv_take_photo:
			this.takePhoto();
			KLOperationDialog.getInstance(NCreateLiveBookActivity.this).dismiss();
			break;
		case R.id.wopd_tv_select_photo:
			this.pickPhoto();
			KLOperationDialog.getInstance(NCreateLiveBookActivity.this).dismiss();
			break;
		case R.id.wod_tv_cannel:
			KLOperationDialog.getInstance(NCreateLiveBookActivity.this).dismiss();
			break;
		case R.id.live_book_cancle:
			onBackPressed();
			break;
		case R.id.live_book_ok:
			submit();
			break;
		case R.id.live_book_change_time:
			// The picked time comes back in onActivityResult under REQUEST_CHOOSE_DATE.
			Ex.Activity(mContext).startForResult(ChooseDateDialogActivity.class,REQUEST_CHOOSE_DATE);
			overridePendingTransition(R.anim.product_dialog_in_animation, 0);
			break;
		case R.id.video_live_book_cover_iv:
			KLOperationDialog.getInstance(NCreateLiveBookActivity.this).showPhotoDialog().bindPhotoListeners(NCreateLiveBookActivity.this);
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityUtils.onActivityPause(mContext);
	}

	@Override
	public void onBackPressed() {
		// Leaving closes at once only when title, coverPath and the shown time are all empty;
		// otherwise the user must confirm discarding the input.
		title = titleEdit.getText().toString();
		if(Ex.String().isEmpty(title)&&Ex.String().isEmpty(coverPath)
				&&Ex.String().isEmpty(timeView.getText().toString())){
			finish();
			return;
		}
		KLDialog.getInstance(mActivity).showConfirm("你的内容还未提交，确定取消？", "取消", "确定", new KLDialogCallback() {
			@Override
			public void onDialogClick(int which) {
				if (which == KLDialogCallback.CONFIRM) {
					KLDialog.getInstance(mActivity).dismiss();
					finish();
				} else {
					KLDialog.getInstance(mActivity).dismiss();
				}
			}
		});
	}



	/**
	 * 创建系统：1 编辑系统：2
	 */
	@Override
	public Map<String, String> onStart(int what) {
		// The what codes are the ones submit passes, and every field is read at call time, so
		// submit refreshes title before it makes the request.
		Map<String, String> params = null;
		switch (what) {
		case TYPE_CREATE:
			params = MgrNet.getJinShanNet().buildScheduleParams(mContext,title,coverPath,time);
			break;
		case TYPE_EDIT:
			params = MgrNet.getJinShanNet().buildScheduleUpdateParams(mContext,liveId,title,coverPath,time);
			break;
		default:
			break;
		}

		return params;
	}

	@Override
	public Map<String, Object> onStartNetParam(int what) {
		return null;
	}

	@Override
	public void onSuccess(int what, String result, boolean isBackUp) {
		LogUtils.debug(TAG, " ====> result:{"+result+"}/what:{"+what+"}");
		if (Ex.String().isEmpty(result)) {
			ToastUtils.showText(mContext, Ex.Android(mContext).string(R.string.content_tip_request_result_empty));
		} else {
			// A null parse result ends here after logging. A non-zero status only logs and falls
			// through, so the switch below shows net.message for it.
			Result net = Ex.T().getString2Cls(result, Result.class);
			if (net == null || net.status != 0) {//为空。or解析出来的错误
				if (net == null) {
					LogUtils.debug(TAG, " ====> 操作失败：net == null");
					return;
				} else {
					LogUtils.debug(TAG, " ====> 操作失败：status:{"+net.status+"}/message:{"+net.message+"}");
				}
			}
			switch (what) {
			case TYPE_CREATE:
				// Success on either request sets RESULT_OK and closes the activity.
				if (net.status == 0) {
					ToastUtils.showText(mContext, "发布成功");
					setResult(RESULT_OK);
					Ex.Activity(mContext).finish(mActivity);
				} else {
					ToastUtils.showText(mContext, net.message);
				}
				break;
			case TYPE_EDIT:
				if (net.status == 0) {
					ToastUtils.showText(mContext, "发布成功");
					setResult(RESULT_OK);
					Ex.Activity(mContext).finish(mActivity);
				} else {
					ToastUtils.showText(mContext, net.message);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSuccess(int what, InputStream result,
			HashMap<String, String> headers, boolean isBackUp) {}

	@Override
	public void onError(int what, int errorCode, String msg) {
		// TYPE_CREATE has no break and falls into TYPE_EDIT, so both codes show the given msg.
		switch (what) {
		case TYPE_CREATE:

		case TYPE_EDIT:
			ToastUtils.showText(mContext,msg);
			break;
		}
	}

	/**
	 * 更新提交状态
	 */
	private void updateSubmitState() {
		// For example, a title and a time with an empty coverPath leave OK grey and disabled.
		if (Ex.String().isEmpty(title)||Ex.String().isEmpty(coverPath)||Ex.String().isEmpty(time)) {
			okView.setTextColor(this.getResources().getColor(R.color.kl_999999));
			okView.setEnabled(false);
		} else {
			okView.setTextColor(this.getResources().getColor(R.color.kl_363636));
			okView.setEnabled(true);
		}
	}

	/**
	 * 监视标题输入
	 */
	private class TextWatch implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			title = s.toString();//标题变化
			updateSubmitState();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	private void preparePhotoPaths(){
		// Both files use fixed names under DCIM. Deleting any old copies first means a stale
		// capture or crop is never picked up.
		photoPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + "output_image.jpg";
		tempPhotoPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + "output_image_temp.jpg";
		File photoFile = new File(photoPath);// 拍照保存
		File tempPhotoFile = new File(tempPhotoPath);// 缩放图片保存
		if(photoFile.exists())photoFile.delete();
		if(tempPhotoFile.exists())tempPhotoFile.delete();
		photoUri = Uri.fromFile(photoFile);
		// photoUri is the camera's output target; a gallery pick replaces it later with the picked
		// image's uri.
		cropUri = Uri.fromFile(tempPhotoFile);
	}

	/**
	 * 照相
	 */
	private void takePhoto() {
		// Paths are prepared before the storage check, so old files are deleted even when the
		// camera is not launched.
		preparePhotoPaths();

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断储存卡
			Intent i = new Intent();
			i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			this.startActivityForResult(i, REQUEST_TAKE_PHOTO);
		} else {
			ToastUtils.showRes(mActivity, R.string.content_tip_sdcard_not);
		}
	}

	/**
	 * 从相册中取图片
	 */
	private void pickPhoto() {
		// Paths are prepared here too because the crop that follows a gallery pick writes to
		// cropUri.
		preparePhotoPaths();

		Intent i = new Intent();
		i.setType("image/*");
		i.setAction(Intent.ACTION_PICK);
		i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		this.startActivityForResult(i, REQUEST_SELECT_PHOTO);
	}

	private void uploadImage(String photoPath) {
		// Built on every upload and passed as headers of the upload request.
		HashMap<String, String> headers = MgrNet.getQuestionNet().buildUidOnlyParams(mContext);
		// The listener is set on the shared UploadManager instance each time, replacing any
		// earlier one.
		UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener() {

			@Override
			public void onUploadProgress(String name, int currentSize) {
				LogUtils.debug(TAG, "=uploadSize{"+currentSize+"}");
			}

			@Override
			public void onUploadComplete(String name, int responseCode,
					String message) {
				LogUtils.debug(TAG, "=mesaage{"+message+"}");
				// The reply is wrapped in a message and posted to mHandler, so it is handled in
				// handleMessage rather than inside this callback.
				Bundle data = new Bundle();
				data.putString(name, message);
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_UPLOAD_RESULT;
				msg.obj = name;
				msg.setData(data);
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFileSize(int size) {
				LogUtils.debug(TAG, "=fileSize{"+size+"}");
			}
		});
		UploadManager.getInstance().upload(new File(photoPath), "pic", "http://app.liveshop.example/file/upload.do", headers);
		
	}

	private void submit() {
		// Title is re-read from the field so the request uses the current text even if no edit
		// event has fired.
		title = titleEdit.getText().toString();
		if (Ex.String().isEmpty(title)) {
			ToastUtils.showRes(mContext, R.string.context_toast_createlive_title);
		} else if (Ex.String().isEmpty(coverPath)&&!uploading) {
			ToastUtils.showRes(mContext, R.string.context_toast_createlive_pic);
		} else if (Ex.String().isEmpty(coverPath)&&uploading) {
			ToastUtils.showRes(mContext, R.string.context_toast_createlive_pic_uploading);
		} else if (TextUtils.isEmpty(liveId)) {
			requestWithOptions("http://app.liveshop.example/JSLive/add.do", TYPE_CREATE, false, 103,
					false);
		} else {
			requestWithOptions("http://app.liveshop.example/JSLive/edit.do", TYPE_EDIT, false, 103,
					false);
		}
	}

	/**
	 * 异步返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera or crop, are ignored.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{

			case REQUEST_SELECT_PHOTO:
				if(data == null)
				{
					ToastUtils.showRes(mActivity, R.string.content_tip_select_pic_error);
					return;
				}
				// A gallery pick replaces photoUri with the picked image and, having no break,
				// falls into the camera case, so both sources go through the same crop.
				photoUri = data.getData();
				if(photoUri == null)
				{
					ToastUtils.showRes(mActivity, R.string.content_tip_select_pic_error);
					return;
				}

			case REQUEST_TAKE_PHOTO:
				if (photoUri != null)
				{
					// 通知系统相册更新
					MediaScannerConnection.scanFile(NCreateLiveBookActivity.this, new String[] { photoPath, tempPhotoPath }, null, null);
					//裁剪并缩放
					Intent intent = new Intent();
					intent.setAction("com.android.camera.action.CROP");
					intent.setDataAndType(photoUri, "image/*");//图片,
					intent.putExtra("crop", "true");// 裁剪

					// A 16:9 crop box scaled to 632 by 345, written to cropUri rather than
					// returned as data.
					intent.putExtra("aspectX", 16);// 裁剪框比例
					intent.putExtra("aspectY", 9);
					intent.putExtra("outputX", 632);// 输出图片大小
					intent.putExtra("outputY", 345);
					intent.putExtra("return-data", false);
					intent.putExtra("scale", true);
					intent.putExtra("noFaceDetection", true); // no face detection
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
					intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 返回格式
					this.startActivityForResult(intent, REQUEST_CROP_PHOTO);
				}
				break;
			case REQUEST_CROP_PHOTO:
				// The flag is set before uploading, so a submit during the upload shows the
				// "uploading" toast instead of the "no picture" toast.
				uploading = true;
				if (!TextUtils.isEmpty(tempPhotoPath))
				{
					//上传图片
					uploadImage(tempPhotoPath);
				}
				else
				{
					uploading = false;
					ToastUtils.showText(mActivity, Ex.Android(mContext).string(R.string.content_tip_select_pic_format_error));
					return;
				}
				break;
			case REQUEST_CHOOSE_DATE:
				// The chosen time arrives as a long under "tag_requset_date". It is formatted for
				// the request and for display, then OK is re-checked.
				long l = data.getExtras().getLong("tag_requset_date");//获取返回的时间信息
				time = TimeFormatter.getInstance().formatTime(l,"yyyy-MM-dd HH:mm:ss");
				timeView.setText(TimeFormatter.getInstance().formatTime(l,"MM-dd HH:mm"));
				updateSubmitState();
				break;
			}
		}
	}

	@Override
	protected String getPageName() {
		// A fixed page name, independent of the class name.
		return "sendForecast";
	}
}
