/*
 * Lets the user schedule a live video broadcast. The user enters a title, picks a cover picture
 * and chooses a start time today or tomorrow on three wheels, and the booking is then posted to
 * the server. The cover path runs onClick → photo dialog → openGallery or openCamera →
 * onActivityResult. onActivityResult sends the image to the system crop screen; when the crop
 * comes back it saves the bitmap, uploads it with UploadManager and passes the server reply to
 * handleMessage on the main thread. handleMessage stores the first returned picture name in
 * uploadedPicName, which submitLiveBook requires before it posts. The wheels share calendar, the
 * current date fields and the three adapters, which initWheels and the scroll listener rebuild so
 * that earlier times of today are left out of the ranges they build.
 */
package com.dalbero.app.ui.video;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalbero.app.R;
import com.dalbero.app.adapter.DayWheelAdapter;
import com.dalbero.app.adapter.MinuteWheelAdapter;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.UploadManager;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.UpLoadImageBean;
import com.dalbero.app.widget.KLLoadingProgressBar;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.wheelview.OnWheelScrollListener;
import com.dalbero.app.widget.wheelview.WheelView;
import com.dalbero.app.widget.wheelview.adapter.NumericWheelAdapter;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.FileUtils;
import com.torsano.lib.core.utils.ImageUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * (视频预约直播的页面)
 * <p/>
 * 文件名：VideoLiveBookActivity.java
 * <p/>
 */

public class VideoLiveBookActivity extends  KLBaseActivity implements View.OnClickListener,ExReceiverIble {

    /**
     * 页面标签
     */
    private String pageTag = "VideoLiveBookActivity";
    /**
     * 选择图片
     */
    public static final int REQUEST_PICK_IMAGE = 0x0001;

    /**
     * 打开照相机或摄像机
     */
    public static final int REQUEST_TAKE_PHOTO = 0x0002;

    /**
     * 裁剪图片结果编号
     */
    public static final int REQUEST_CROP_IMAGE = 0x0003;
    /**
     * Message code for the upload reply, posted from the UploadManager callback in uploadPicture
     * and handled in handleMessage.
     */
    private static final int MSG_UPLOAD_RESULT = 0x03E9;

    @ViewInject(R.id.video_live_book_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.video_live_book_title_edttxt)
    EditText titleEdit;
    @ViewInject(R.id.video_live_book_day_wheelview)
    WheelView dayWheel;
    @ViewInject(R.id.video_live_book_hour_wheelview)
    WheelView hourWheel;
    @ViewInject(R.id.video_live_book_minute_wheelview)
    WheelView minuteWheel;
    @ViewInject(R.id.video_live_book_cover_iv)
    ImageView coverImage;
	/**
	 * Shared HTTP helper for both the booking post (task id 1) and the bitmap upload (task id 15).
	 * It is set in initData, so it is null before that.
	 */
	private AbHttpUtil httpUtil;
	/**
	 * Server-side name of the uploaded cover. It stays empty until an upload reply lists a picture
	 * name, and submitLiveBook refuses to post while it is empty.
	 */
	private String uploadedPicName="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_live_book;
    }

    @Override
    protected void initListener() {
        coverImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mContext = this;
        titleBar.setTitle("发布预告",true);
        titleBar.getExt().setCompoundDrawables(null,null,null,null);
        // The extra button loses its icon and shows text instead, with this activity as its click
        // listener.
        titleBar.setExt("发布",true,this);

        httpUtil = AbHttpUtil.getInstance(mContext);
        // initWheels builds its adapters with mContext, so it must run after mContext is set
        // above.
        initWheels();
    }
    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * 由子类处理自己的消息
     * @param msgId 消息码
     * @param msg   消息
     */
    @Override
    protected void handleMessage(int msgId, Message msg) {
        // Only MSG_UPLOAD_RESULT is handled; any other id does nothing.
        switch (msgId) {
            case MSG_UPLOAD_RESULT: {
                // The Bundle was keyed by the upload tag, which travels in msg.obj, so the tag is
                // needed to read the reply text back.
                String tag = msg.obj.toString();
                String message = msg.getData().getString(tag);// 从Bundle中取值

                Result result = null;
                try {
                    // A reply that cannot be read as a Result ends the case here and shows the raw
                    // text as a toast.
                    result = Ex.T().getString2Cls(message, Result.class);
                }  catch (Exception e) {
                    LogUtils.logTag(TAG, "操作失败：message:{" + message + "}" + e.getMessage());
                    ToastUtils.show(mActivity, message);
                    break;
                }
                    // A non-zero status is a server-side error; uploadedPicName is left unchanged,
                    // so the name from a previous successful upload still counts.
                    if (result != null && result.status != 0) {
                    ToastUtils.show(mActivity, result.message);
                    LogUtils.logTag(TAG, "操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
                    break;
                }

                try {

                    // Expected shape: an object whose data field holds a picNames array, of which
                    // only the first entry is kept. A missing field throws JSONException, which is
                    // logged and leaves uploadedPicName as it was.
                    JSONObject j1 = new JSONObject(message);
                    JSONObject j2 = j1.getJSONObject("data");

                    JSONArray array = j2.getJSONArray("picNames");

                    if (array != null && array.length() > 0) {
                        uploadedPicName = array.getString(0);
                        LogUtils.log("imagePath=" +uploadedPicName);
                    }
                } catch (JSONException e) {
                    LogUtils.logTag(TAG, "解析json出错" + e.getMessage());
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the previous one are dropped with a tip instead of being
        // handled.
        if(TimeFormatter.getInstance().isFastClick()){
            ToastUtils.showRes(mActivity,R.string.content_tip_is_fast);
        }else{
            switch (v.getId()) {
                case R.id.pub_tv_ext:
                submitLiveBook();
                break;
                case R.id.video_live_book_cover_iv:
                    // Shows the shared photo dialog and routes its take-photo, select-photo and
                    // cancel buttons back to this onClick.
                    KLOperationDialog.getInstance(mActivity).showPhotoDialog().bindPhotoListeners(this);
                    break;

                case R.id.carame_pop_cancel_tv:
                    if (photoPopup.isShowing()) {
                        photoPopup.dismiss();
                    }
                    break;
                case R.id.wopd_tv_take_photo:
                    // Each choice launches its picker and then closes the dialog; the image comes
                    // back in onActivityResult.
                    openCamera();
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                case R.id.wopd_tv_select_photo:
                    openGallery();
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
                case R.id.wod_tv_cannel:
                    KLOperationDialog.getInstance(mActivity).dismiss();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityUtils.hideSoftInput(mContext);
    }

    /**
     * 获取拍照或选择图片后的结果
     *
     * @param requestCode 请求编号
     * @param resultCode  结果编号
     * @param data        意图
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so imageUri keeps its old value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    if (data == null) {
                        ToastUtils.showRes(mActivity, R.string.content_tip_select_pic_error);
                        return;
                    }

                    // The gallery reply carries the picked image as the intent's data, which
                    // becomes the source for cropping in the second switch.
                    imageUri = data.getData();
                    if (imageUri == null) {
                        ToastUtils.showRes(mActivity, R.string.content_tip_select_pic_error);
                        return;
                    }
                    break;
                // Nothing to read here: openCamera set imageUri before launching the camera, which
                // wrote the photo there, so the second switch crops that URI.
                case REQUEST_TAKE_PHOTO:
                    break;
                case REQUEST_CROP_IMAGE:
                    // The crop was started with return-data set, so the cropped bitmap arrives as
                    // the data extra rather than as a file.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap btmpFace = bundle.getParcelable("data");
                        //--------------------将大图保存到本地
                        imagePath = FileUtils.getImageDir(mActivity) + File.separator
                                + "video_app_icon" + ".jpg";
                        FileUtils.saveBitmap(imagePath, btmpFace, true);
                        coverImage.setImageDrawable(ImageUtils.toDrawable(btmpFace));
                        LogUtils.log(" mPicPath = " + imagePath);
                        // Decoding the saved file again, scaled to about 200 by 200, checks that
                        // it is a readable image before it is uploaded.
                        if (ImageUtils.decodeFile(new File(imagePath), 200, 200) != null) {
                            uploadPicture(imagePath);
                        } else {
                            ToastUtils.showRes(mActivity, R.string.content_tip_select_pic_format_error);
                        }

                    }
                    break;
                default:
                    break;
            }

            // Runs after the first switch has set or kept imageUri. For a gallery pick or a photo
            // it opens the system crop screen at a 4:3 ratio with a 240 by 180 output, and that
            // result returns as REQUEST_CROP_IMAGE.
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                case REQUEST_TAKE_PHOTO:
                    if (imageUri != null) {
                        Intent intent = new Intent();
                        intent.setAction("com.android.camera.action.CROP");
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 4);
                        intent.putExtra("aspectY", 3);
                        intent.putExtra("outputX", 240);
                        intent.putExtra("outputY", 180);
                        intent.putExtra("return-data", true);
                        intent.putExtra("scale", true);
                        intent.putExtra("noFaceDetection", true);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        startActivityForResult(intent, REQUEST_CROP_IMAGE);

                    }
            }
        }

    }


    /**
     * Local path of the last cropped cover and the content URI of the image to crop. imageUri is
     * set by openCamera before the camera runs and by a gallery result.
     */
    private String imagePath;
    private Uri imageUri;
    /**
     * Created by showCameraPopup on first use and kept for reuse.
     */
    private PopupWindow photoPopup;


    /**
     * 显示拍照选择框
     *
     * @param view
     */
    private void showCameraPopup(View view) {
        // Built only once; later calls reuse the same window and its listeners.
        if (null == photoPopup) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.carame_pop_view, null);
            photoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Semi-transparent black fills the screen behind the menu, and setFocusable lets the
            // popup take focus and key events.
            photoPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            photoPopup.setFocusable(true);
            popupView.findViewById(R.id.carame_pop_carame_tv).setOnClickListener(this);
            popupView.findViewById(R.id.carame_pop_photo_tv).setOnClickListener(this);
            popupView.findViewById(R.id.carame_pop_cancel_tv).setOnClickListener(this);
        }

        // This check keeps a second call from showing the window again while it is already open.
        if (!photoPopup.isShowing()) {
            photoPopup.showAtLocation(view,Gravity.BOTTOM,0,0);
        }


    }

    /**
     * Set once in initWheels and never refreshed, so every range below is measured against the
     * time the page opened. currentMonth is one-based, so January is 1.
     */
    Calendar calendar;
    int currentYear;
    int currentMonth;
    int currentDay;
    /**
     * Rebuilds the hour and minute ranges when the day or hour wheel stops, so that for today only
     * times after the opening time can be chosen. Stopping the minute wheel changes no range.
     */
    OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            if (wheel == dayWheel) {
                // The day wheel's second item gets the whole day: hours 0–23 and minutes 0–50. The
                // other branches repeat the limits set in initWheels.
                if (dayWheel.getCurrentItem() == 1) {
                    hourAdapter = new NumericWheelAdapter(mContext, 0, 23);
                    minuteAdapter = new MinuteWheelAdapter(mContext, 0, 50);
                } else if (calendar.get(Calendar.HOUR_OF_DAY) >= 23 && calendar.get(Calendar.MINUTE) >= 50) {
                    hourAdapter = new NumericWheelAdapter(mContext, 0, 23);
                    minuteAdapter = new MinuteWheelAdapter(mContext, 0, 50);
                } else if (calendar.get(Calendar.MINUTE) >= 50) {
                    hourAdapter = new NumericWheelAdapter(mContext, calendar.get(Calendar.HOUR_OF_DAY) + 1, 23);
                    minuteAdapter = new MinuteWheelAdapter(mContext, 0, 50);
                } else {
                    hourAdapter = new NumericWheelAdapter(mContext, calendar.get(Calendar.HOUR_OF_DAY), 23);
                    // Minutes round up to the next ten. At 14:37, 37/10 = 3 and (3+1)*10 = 40, so
                    // the first slot is 14:40; at 14:30 it is also 14:40.
                    minuteAdapter = new MinuteWheelAdapter(mContext, (calendar.get(Calendar.MINUTE) / 10 + 1) * 10, 50);
                }
                hourWheel.setViewAdapter(hourAdapter);
                minuteWheel.setViewAdapter(minuteAdapter);
                hourAdapter.setSuffix("");
                minuteAdapter.setSuffix("");
                // Both wheels go back to their first item because the old indexes may point past
                // the new ranges.
                hourWheel.setCurrentItem(0);
                minuteWheel.setCurrentItem(0);
            } else if (wheel == hourWheel) {
                // The hour wheel only changes ranges when the day wheel is on its first item.
                if (dayWheel.getCurrentItem() == 0) {
                    // Any hour after the first one offered is a whole future hour, so all minute
                    // slots open up.
                    if (hourWheel.getCurrentItem() != 0) {
                        minuteAdapter = new MinuteWheelAdapter(mContext, 0, 50);
                    } else {
                        if (calendar.get(Calendar.MINUTE) >= 50) {
                            if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
                                hourAdapter = new NumericWheelAdapter(mContext, 0, 23);
                                minuteAdapter = new MinuteWheelAdapter(mContext, 0, 50);
                            } else {
                                hourAdapter = new NumericWheelAdapter(mContext, calendar.get(Calendar.HOUR_OF_DAY) + 1, 23);
                                minuteAdapter = new MinuteWheelAdapter(mContext, 0, 50);
                            }
                        } else {
                            hourAdapter = new NumericWheelAdapter(mContext, calendar.get(Calendar.HOUR_OF_DAY), 23);
                            minuteAdapter = new MinuteWheelAdapter(mContext, (calendar.get(Calendar.MINUTE) / 10 + 1) * 10, 50);
                        }
                        hourWheel.setViewAdapter(hourAdapter);
                        hourAdapter.setSuffix("");
                    }
                    minuteWheel.setViewAdapter(minuteAdapter);
                    minuteAdapter.setSuffix("");
                    // The minute selection is reset because the minute list may have changed
                    // length.
                    minuteWheel.setCurrentItem(0);
                }
            }

            // The label "明天" counts as one day ahead; any other label counts as today.
            int days = 0;
            if (dayAdapter.getItemText(dayWheel.getCurrentItem()).equals("明天")) {
                days = 1;
            } else {
                days = 0;
            }
            shiftDate(currentYear + "-" + currentMonth + "-" + currentDay, days);
        }
    };
    NumericWheelAdapter hourAdapter;
    MinuteWheelAdapter minuteAdapter;
    DayWheelAdapter dayAdapter;

    /**
     * Sets the opening time and the first ranges, then attaches the same listener to all three
     * wheels. Wrap-around is turned off, so each list stops at its limits.
     */
    private void initWheels() {
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Three cases. At 23:50 or later only the next day is offered, with full ranges. From
        // minute 50 of an earlier hour, today starts at the next hour's :00. Otherwise today
        // starts at the current hour with minutes rounded up to the next ten, so 09:05 gives
        // 09:10.
        if (calendar.get(Calendar.MINUTE) >= 50) {
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 23) {
                dayAdapter = new DayWheelAdapter(mContext, 1, 1);
                hourAdapter = new NumericWheelAdapter(mContext, 0, 23);
                minuteAdapter = new MinuteWheelAdapter(mContext, 0, 50);
            } else {
                dayAdapter = new DayWheelAdapter(mContext, 0, 1);
                hourAdapter = new NumericWheelAdapter(mContext, calendar.get(Calendar.HOUR_OF_DAY) + 1, 23);
                minuteAdapter = new MinuteWheelAdapter(mContext, 0, 50);

            }

        } else {
            dayAdapter = new DayWheelAdapter(mContext, 0, 1);
            hourAdapter = new NumericWheelAdapter(mContext, calendar.get(Calendar.HOUR_OF_DAY), 23);
            minuteAdapter = new MinuteWheelAdapter(mContext, (calendar.get(Calendar.MINUTE) / 10 + 1) * 10, 50);
        }

        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.addScrollingListener(wheelListener);
        dayWheel.setCyclic(false);
        dayAdapter.setSuffix("");

        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.addScrollingListener(wheelListener);
        hourWheel.setCyclic(false);
        hourAdapter.setSuffix("");

        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.addScrollingListener(wheelListener);
        minuteWheel.setCyclic(false);
        minuteAdapter.setSuffix("");
    }

    /**
     * Parses a year-month-day string, adds daysAfter whole days in milliseconds and formats the
     * result as yyyy-MM-dd. A month of 3 and a day of 5 come in unpadded and go out as 03 and 05.
     * One day adds 86,400,000 ms. If parsing fails, the base time is 0, the start of the epoch.
     */
    private String shiftDate(String day, int daysAfter) {
        LogUtils.log("--day=" + day + daysAfter);
        String result = day;
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = fm.parse(day);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date != null ? date.getTime() : 0;

        Date resultDate = new Date(time + daysAfter * 24 * 60 * 60 * 1000);
        fm = new SimpleDateFormat("yyyy-MM-dd");
        result = fm.format(resultDate);
        return result;
    }

    /**
     * 从相册中选取一张图片
     */
    private void openGallery() {
        // Asks an image picker for one image from external storage; the result comes back as
        // REQUEST_PICK_IMAGE.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * 打开相机拍照
     */
    private void openCamera() {
        // The camera's output goes to shared storage, so that storage must be mounted; otherwise a
        // tip is shown and nothing starts.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showRes(mActivity, R.string.content_tip_sdcard_not);
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Inserting an empty row reserves a new MediaStore image URI for the camera to write into.
        // It is kept in imageUri because the camera reply may carry no data.
        ContentValues values = new ContentValues();
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    /**
     * Uploads the file at the given path as the pic field, with a header holding only the uid. The
     * listener is set on the shared UploadManager just before each upload.
     */
    private void uploadPicture(String url) {
        HashMap<String, String> header = MgrNet.getQuestionNet().buildUidOnlyParams(mContext);
        UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener() {

            @Override
            public void onFileSize(int fileSize) {
                LogUtils.logTag(TAG, "=fileSize{" + fileSize + "}");
            }

            @Override
            public void onProgress(String tag, int uploadSize) {
                LogUtils.logTag(TAG, "=uploadSize{" + uploadSize + "}");
            }

            @Override
            public void onComplete(String tag, int status, String message) {
                LogUtils.logTag(TAG, "=mesaage{" + message + "}");

                // 转到主线程处理上传结果
                Bundle b = new Bundle();
                // The reply is stored under its own tag so handleMessage can find it through
                // msg.obj.
                b.putString(tag, message);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_UPLOAD_RESULT;
                msg.obj = tag;
                msg.setData(b);
                mHandler.sendMessage(msg);


            }
        });

        // The reply to this upload arrives through onComplete above.
        UploadManager.getInstance().upload(new File(url), "pic", "http://api.example/file/upload.do", header);

    }

    /**
     * 提交预约直播。
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void submitLiveBook() {
        // Builds the start time from the three wheels and posts the booking with task id 1; its
        // reply goes to LiveBookResponseListener.
        String title = titleEdit.getText().toString();
        // Both a title and an uploaded cover name are required. A cover that was cropped but whose
        // upload gave no picture name still blocks submission.
        if(Ex.String().isEmpty(title) || Ex.String().isEmpty(uploadedPicName)){
            ToastUtils.show(mContext,"请输入标题或添加图片");
            return;
        }
        // Hours below 10 get a leading zero: 7 becomes "07", and 14 stays "14".
        int hour = Integer.parseInt(hourAdapter.getItemText(hourWheel.getCurrentItem()).toString());
        String h = "";
        if(hour>9){
            h+=hour;
        }else{
            h+="0"+hour;
        }
        int minute = Integer.parseInt(minuteAdapter.getItemText(minuteWheel.getCurrentItem()*10).toString());
        String m = "";
        // Only a minute of 0 gets padding here, giving "00"; a value such as 30 is used as it is.
        if(minute>0){
            m+=minute;
        }else{
            m+="0"+minute;
        }
        int days = 0;
        if (dayAdapter.getItemText(dayWheel.getCurrentItem()).equals("明天")) {
            days = 1;
        } else {
            days = 0;
        }
        // The date is the page's opening day, plus one for tomorrow, and it is joined with the
        // time as yyyy-MM-dd HH:mm:00.
        String time = shiftDate(currentYear + "-" + currentMonth + "-" + currentDay, days);

        AbRequestParams params = new AbRequestParams();
        params.put("title",title);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("type","2");
        params.put("pic",uploadedPicName);
        params.put("beginTime",time+" "+h+":"+m+":00");

        httpUtil.post("http://api.example/JSLive/add.do",1,params,new LiveBookResponseListener());
    }
    /**
     * Handles both requests sent through httpUtil, told apart by task id: 1 for the booking post
     * and 15 for the bitmap upload.
     */
    class LiveBookResponseListener extends AbStringHttpResponseListener{
        @Override
        public void onSuccess(int statusCode, int taskId, String content) {
            switch (taskId){
                case 1://发布预约直播
                    BaseBean ret = BaseBean.parser(content);
                    if(ret!=null){
                        // Status "0", compared as a string, means success: the activity returns
                        // RESULT_OK to its caller and closes.
                        if(ret.getStatus().equals("0")){
                            ToastUtils.show(mContext,"发布成功");
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            ToastUtils.show(mContext,ret.getMessage());
                        }
                    }else{
                        ToastUtils.show(mContext,"发布失败啦");
                    }
                    // Runs after every booking reply, successful or not, so the publish button can
                    // be pressed again.
                    titleBar.getExt().setClickable(true);
                    break;
                case 15://上传图片
                    UpLoadImageBean up = UpLoadImageBean.parser(content);
                    if(up!=null){
                        if(up.getStatus().equals("0")){
                            // Does the same as handleMessage for the upload sent by
                            // uploadCoverBitmap: the first picture name becomes the cover name.
                            uploadedPicName = up.getData().getPicNames().get(0);
                        }else{
                            ToastUtils.show(mContext,up.getMessage());
                        }
                    }else{
                        ToastUtils.show(mContext,"上传失败啦");
                    }
                    break;
            }
        }

        @Override
        public void onStart(int taskId) {
            // The loading bar is shown only for the upload, and onFinish hides it for the same id.
            switch(taskId){
                case 15://上传图片
                    KLLoadingProgressBar.getInstance(mActivity).show();
                    break;
            }
        }

        @Override
        public void onFinish(int taskId) {
            switch(taskId){
                case 15://上传图片
                    KLLoadingProgressBar.getInstance(mActivity).dismiss();
                    break;
            }
        }

        @Override
        public void onFailure(int statusCode, int taskId, String content, Throwable error) {
            // Only a failed booking shows a toast; an upload failure (id 15) shows nothing here.
            switch (taskId){
                case 1://发布预约直播
                    ToastUtils.show(mContext,"发布失败啦");
                    titleBar.getExt().setClickable(true);
                    break;
            }
        }
    }

    /**
     * Saves the bitmap to a fixed file in the upload directory and posts whatever saveBitmap
     * returns as the pic field, with task id 15.
     */
    private void uploadCoverBitmap(Bitmap mBenPcic) {
        AbRequestParams params = new AbRequestParams();
        params.put("pic", FileUtils.saveBitmap(FileUtils.getUploadDir(mActivity)+"/uploadBj.jpg", mBenPcic, true));
        params.put("uid", KLApplication.getAdminUser().uid);
        httpUtil.post("http://api.example/file/upload.do",15,params,new LiveBookResponseListener());
    }

    /**
     * 页面标签
     *
     * @return 返回页面的标签
     */
    @Override
    protected String getPageName() {
        return TAG;
    }
}
