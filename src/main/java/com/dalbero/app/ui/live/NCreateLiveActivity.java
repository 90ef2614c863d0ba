/*
 * Lets a user prepare a live broadcast: a KSYStreamer camera preview runs while the user sets a
 * title, cover picture, tags, products, location and whether fans are notified. The cover comes
 * from the camera or the gallery. It goes through the system crop into a fixed temp file and is
 * uploaded, and a handler message then stores the returned picture name. The start button is
 * enabled only when the title, the cover name and at least one tag are present. Pressing it either
 * shares to Weibo or WeChat Moments first, in which case the create request is sent on the next
 * onResume, or sends the request at once. A successful create response opens NCameraActivity with
 * the push URL and camera state, and this page finishes when a FinishEvent arrives.
 */
package com.dalbero.app.ui.live;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalbero.app.R;
import com.dalbero.app.event.FinishEvent;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.UploadManager;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.KLLocation;
import com.dalbero.app.lib.share.ShareUMeng;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.live.adapter.CreateLiveGoodsAdapter;
import com.dalbero.app.ui.live.bean.CreateUrlBean;
import com.dalbero.app.ui.pub.AddTagsActivity;
import com.dalbero.app.ui.shop.AddGoodsForLiveActivity;
import com.dalbero.app.ui.shop.bean.GoodsChooseHelper;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.OnItemTouchListener;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：创建直播页
 */
public class NCreateLiveActivity extends KLBaseActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ExNetIble, ExReceiverIble {


    /**
     * Request code for the runtime camera/audio/storage permission prompt, matched in
     * onRequestPermissionsResult. It shares the value 1 with REQUEST_CREATE_LIVE, but that one is
     * a network request code, so the two never meet.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final String PACKAGE_SCHEME = "package";

    /**
     * Network request code: onStart builds its parameters, and onSuccess/onError switch on it.
     */
    public static final int REQUEST_CREATE_LIVE = 1;
    /**
     * Handler message codes and startActivityForResult request codes share this 101–107 range but
     * are read by different switches: 101 and 105 go to the handler, and 102–104, 106 and 107 go
     * to onActivityResult.
     */
    public static final int MSG_SHARE_TIMEOUT = 101;
    public static final int REQUEST_PICK_IMAGE = 102;
    public static final int REQUEST_TAKE_PHOTO = 103;
    public static final int REQUEST_CROP = 104;
    public static final int MSG_PIC_UPLOADED = 105;
    public static final int REQUEST_PICK_TAGS = 106;
    public static final int REQUEST_PICK_GOODS = 107;
    /**
     * Result code forwarded to UMShareAPI in onActivityResult so the share library can finish its
     * own callback.
     */
    public static final int REQUEST_UMENG_SHARE = 5668;


    public final static int NO_REQUEST = 0;
    public final static int LOCATION_REQUEST = 1;
    public static final int REQUEST_CODE_TWO = 2;
    public static final int REQUEST_CODE_THREE = 3;
    public static final String EXTRA_BOOK_ID = "extra_intent_book_id";
    /**
     * Intent extra keys read in initData to prefill the cover picture name and the title.
     */
    public static final String EXTRA_COVER_PIC = "2004";
    public static final String EXTRA_TITLE = "2006";


    static final String TAG = NCreateLiveActivity.class.getSimpleName();

    @ViewInject(R.id.content_view)
    private RelativeLayout contentView;
    // UI Binding
    @ViewInject(R.id.camera_preview)
    private GLSurfaceView cameraPreview;
    @ViewInject(R.id.create_live_ll)
    private LinearLayout createLiveLayout;
    @ViewInject(R.id.create_live_close_iv)
    private ImageView closeButton;
    @ViewInject(R.id.create_live_land_flash_iv)
    private ImageView flashButton;
    @ViewInject(R.id.create_live_land_change_camera_iv)
    private ImageView changeCameraButton;
    @ViewInject(R.id.create_live_land_beauty_iv)
    private ImageView beautyButton;
    @ViewInject(R.id.create_live_title_edttxt)
    private EditText titleEditText;
    @ViewInject(R.id.cover_img)
    ImageView coverImage;
    @ViewInject(R.id.add_cover_layout)
    private RelativeLayout addCoverLayout;
    @ViewInject(R.id.create_live_share_wb_linear)
    CheckBox weiboCheckBox;
    @ViewInject(R.id.create_live_share_wx_linear)
    CheckBox weixinCheckBox;
    @ViewInject(R.id.live_location_iv)
    ImageView locationIcon;
    @ViewInject(R.id.live_location_button)
    TextView locationText;
    @ViewInject(R.id.create_live_add_tag_layout)
    private RelativeLayout addTagLayout;
    @ViewInject(R.id.live_tag_text)
    private TextView tagText;
    @ViewInject(R.id.create_live_add_goods_layout)
    private RelativeLayout addGoodsLayout;
    @ViewInject(R.id.live_goods_text)
    private TextView goodsText;
    @ViewInject(R.id.create_live_goods_list)
    private RecyclerView goodsList;
    @ViewInject(R.id.create_live_notice_fans)
    private ImageView noticeFansIcon;
    @ViewInject(R.id.create_live_btn)
    private Button startButton;

    Context context;

    // Data members
    KSYStreamer streamer;

    /**
     * Starts as a file URI to output_image.jpg, which the camera writes into. After a gallery pick
     * it is replaced by the picked image's URI, and either way it is the source handed to the crop
     * activity.
     */
    private Uri pickedImageUri;
    /**
     * File URI of output_image_temp.jpg, where the crop activity writes its result. uploadCover
     * then reads that same path.
     */
    private Uri cropOutputUri;
    private CreateLiveGoodsAdapter goodsAdapter;


    private boolean isLandscape = false;
    private boolean isBackCamera = true;
    private boolean torchOn = false;
    /**
     * True while beauty is off. initView calls toggleBeauty once, so the page actually starts with
     * beauty on and this flag false.
     */
    private boolean isBeautyOff = true;

    //是否通知粉丝直播
    private int noticeFans = 1;
    /**
     * Set when the start button is pressed. If a share screen is opened first, onResume sees this
     * flag on return and calls startLive, which clears it so the request is not sent twice.
     */
    private boolean pendingStart = false;
    /**
     * Set once the user refuses the permission prompt. requestCameraPermission runs on every
     * onResume, and this flag stops the prompt from reappearing each time the page resumes.
     */
    private boolean permissionDenied = false;

    /**
     * 预览分辨率
     */
    private int previewResolution = 1;
    /**
     * Holds "province" or "province,city" after a successful locate, and an empty string when
     * location is switched off. It is sent with the create request and passed on to the camera
     * page.
     */
    private String liveUrl = "";
    String location = "";
    private String title = "";
    private String shareUrl = "http://res.demo.example/html/live_download.html";
    private String outputImagePath = "";
    private String tempImagePath = "";
    /**
     * Name of the uploaded cover returned by the upload response, or from the intent extra. It is
     * appended to the resource host for Glide and for the share image, and an empty value keeps
     * the start button disabled.
     */
    String coverPicName = "";
    private String videoId = "";

    private String bookId = "";

    private CreateUrlBean createUrlInfo = new CreateUrlBean();
    /**
     * Replaced wholesale by the list returned from AddGoodsForLiveActivity. It is passed back to
     * that activity so the picker opens with the current selection.
     */
    List<GoodsChooseHelper> selectedGoods = new ArrayList<>();


    /**
     * Never null: it starts as an empty array and is replaced only by a non-null result. An empty
     * array keeps the start button disabled and lets onBackPressed close without confirmation.
     */
    private String[] tags = {};

    /**
     * All three outcomes re-enable both share checkboxes, which the share methods disabled, and
     * restore the soft keyboard.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            weiboCheckBox.setEnabled(true);
            weixinCheckBox.setEnabled(true);
            ActivityUtils.restoreSoftInput(context);

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            weiboCheckBox.setEnabled(true);
            weixinCheckBox.setEnabled(true);
            ActivityUtils.restoreSoftInput(context);

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            weiboCheckBox.setEnabled(true);
            weixinCheckBox.setEnabled(true);
            ActivityUtils.restoreSoftInput(context);
        }
    };


    /**
     * Created during construction on the main thread, so messages posted from the upload callback
     * are handled on the UI thread where views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHARE_TIMEOUT:
                    weixinCheckBox.setEnabled(true);
                    weiboCheckBox.setEnabled(true);
                    break;
                case MSG_PIC_UPLOADED:
                    // The upload callback stores the file name in obj and the server reply in the
                    // Bundle under that same name as key, so the reply is read back by that key.
                    String mes = msg.obj.toString();
                    String message = msg.getData().getString(mes);

                    Result result = null;

                    try {
                        result = Ex.T().getString2Cls(message, Result.class);
                    } catch (Exception e) {
                        LogUtils.debug(TAG, "操作失败：message:{" + message + "}" + e.getMessage());
                        ToastUtils.show(context, R.string.context_toast_createlive_pic_upload_faild);
                        break;
                    }

                    // Status 0 means success. A null Result (nothing parsed) is not stopped here
                    // and still falls through to the raw JSON parse below.
                    if (result != null && result.status != 0) {

                        ToastUtils.show(context, R.string.context_toast_createlive_pic_upload_faild);
                        LogUtils.debug(TAG, "操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
                        break;
                    }

                    try {

                        JSONObject jsonObject = new JSONObject(message);
                        JSONObject data = jsonObject.getJSONObject("data");

                        // The first entry of data.picNames becomes the cover name, for example
                        // "abc.jpg" is loaded as host + "abc.jpg", and the start button is
                        // re-evaluated since a cover is one of its three requirements.
                        JSONArray jsonArray = data.getJSONArray("picNames");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            coverPicName = jsonArray.getString(0);
                            Glide.with(context)
                                    .load("http://res.demo.example/" + coverPicName)
                                    .into(coverImage);
                            updateStartButton();
                        } else {
                            ToastUtils.show(context, R.string.context_toast_createlive_pic_upload_faild);
                        }

                    } catch (JSONException e) {
                        ToastUtils.show(context, R.string.context_toast_createlive_pic_upload_faild);
                        LogUtils.debug(TAG, "解析json出错" + e.getMessage());
                        break;
                    }


                    break;
            }

        }
    };
    /**
     * When the device cannot run the chosen filter, it shows a toast and sets filter 0, the same
     * value toggleBeauty uses when turning beauty off.
     */
    private ImgTexFilterBase.OnErrorListener filterErrorListener = new ImgTexFilterBase.OnErrorListener() {
        @Override
        public void onError(ImgTexFilterBase filter, int errno) {
            ToastUtils.show(context, "当前机型不支持该滤镜");
            streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(),
                    0);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ncreate_live;
    }

    /**
     * Reads the optional book id, cover name and title from the launching intent. If present, the
     * cover is loaded and the title is written into the edit text, which also updates title
     * through TextWatch.
     */
    @Override
    protected void initData() {
        context = this;
        setIbles(this, this);

        Intent theIntent = getIntent();

        if (theIntent != null) {
            if (theIntent.hasExtra(EXTRA_BOOK_ID)) {
                bookId = theIntent.getStringExtra(EXTRA_BOOK_ID);
            }

            if (theIntent.hasExtra(EXTRA_COVER_PIC)) {
                coverPicName = theIntent.getStringExtra(EXTRA_COVER_PIC);

                Glide.with(context).load("http://res.demo.example/" + coverPicName).into(coverImage);
            }

            if (theIntent.hasExtra(EXTRA_TITLE)) {
                title = theIntent.getStringExtra(EXTRA_TITLE);
                titleEditText.setText(title);
            }

        }

        // Run after the extras are applied, so a launch that already carries title and cover still
        // needs a tag before start is enabled.
        updateStartButton();


    }


    /**
     * Configures the streamer before any preview starts: frame rate, video and audio bitrates,
     * sample rate, resolution and encode method, then binds it to the GL preview view. The camera
     * preview itself starts later, from requestCameraPermission in onResume.
     */
    @Override
    protected void initView() {

        // Init Streamer
        streamer = new KSYStreamer(this);
        // default frame rate
        streamer.setPreviewFps(15.0f);
        // 500Kbps default video rate
        streamer.setVideoBitrate(500, 700, 200);
        // 48Kbps default audio rate
        streamer.setAudioKBitrate(48);
        // default audio sample rate
        streamer.setAudioSampleRate(44100);
        // default camera preview resolution
        streamer.setPreviewResolution(previewResolution);
        streamer.setEncodeMethod(3);

        streamer.setDisplayPreview(cameraPreview);
        streamer.setFrontCameraMirror(true);

        // isBeautyOff starts true, so this call switches beauty on and flips the flag to false.
        toggleBeauty();

        // set initial orientation
        streamer.setRotateDegrees(isLandscape?90:0);
        // isLandscape is never changed in this class, so the page locks to portrait with 0
        // rotation. The rotation and orientation must agree, 90 degrees for landscape.
        if (isLandscape){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LogUtils.debug("金山推流sdk版本", streamer.getVersion());


        // 自动定位
        if (!isLocationEnabled()) {
            // With neither network nor GPS provider enabled, a dialog offers the system location
            // settings instead of locating. Otherwise locating starts right away.
            showLocationPermissionDialog();
        } else {
            startLocate();
        }


    }

    @Override
    protected void bindListeners() {
        closeButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        changeCameraButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        addCoverLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        locationText.setOnClickListener(this);
        addTagLayout.setOnClickListener(this);
        addGoodsLayout.setOnClickListener(this);
        noticeFansIcon.setOnClickListener(this);
        weiboCheckBox.setOnCheckedChangeListener(this);
        weixinCheckBox.setOnCheckedChangeListener(this);
        goodsList.setOnClickListener(this);

        // Keeps title in step with the text box so updateStartButton reacts to every edit.
        titleEditText.addTextChangedListener(new TextWatch());

        // 初始化商品列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsList.setLayoutManager(layoutManager);

        // The adapter receives the current list at creation. Later picker results are pushed in
        // through replaceGoods because selectedGoods is then a new list object.
        goodsAdapter = new CreateLiveGoodsAdapter(selectedGoods, context);
        goodsList.setAdapter(goodsAdapter);

        // Tapping any product item reopens the goods picker with the whole current selection, the
        // same as the add-goods row.
        goodsList.addOnItemTouchListener(new OnItemTouchListener(goodsList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                Bundle extras = new Bundle();
                extras.putSerializable("result_product_list", (Serializable) selectedGoods);
                Ex.Activity(activity).startForResult(AddGoodsForLiveActivity.class, extras, REQUEST_PICK_GOODS);
            }
        });


        initImagePaths();

        // Hides the navigation bar so the preview can use the full screen.
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    @Override
    public void onClick(View v) {
        // The fast-click guard runs before any other handling, so a rapid second tap on any button
        // only shows a toast.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_is_fast));
            return;
        }
        ActivityUtils.hideSoftInput(context);

        switch (v.getId()) {
            case R.id.create_live_close_iv:
                onBackPressed();
                break;

            case R.id.create_live_btn:
                // Weibo is checked first, but onCheckedChanged keeps at most one box checked.
                // After a share the live start waits for onResume, and with no share the request
                // goes out now.
                pendingStart = true;
                if (weiboCheckBox.isChecked()) {
                    shareToWeibo();
                } else if (weixinCheckBox.isChecked()) {
                    shareToWeixinCircle();
                } else {
                    startLive();
                }
                break;

            case R.id.create_live_land_change_camera_iv:
                switchCamera();
                break;

            case R.id.create_live_land_beauty_iv:
                toggleBeauty();
                break;

            case R.id.create_live_land_flash_iv:
                toggleFlash();
                break;

            case R.id.add_cover_layout:

                // This activity is bound as the dialog's listener, so its take-photo and
                // select-photo buttons come back to this method as the wopd_tv_ cases below.
                KLOperationDialog.getInstance(activity)
                        .showPhotoDialogAlt()
                        .bindTakePhotoListeners(this, true);

                break;

            case R.id.live_location_button:
                // The mode is decided from the label text. When it reads "开启定位" the tap starts
                // locating, or shows the settings dialog. Any other label, a location, "定位中..." or
                // "定位失败", means the tap clears location and resets the label.
                if (locationText.getText().toString().equals("开启定位")) {
                    if (!isLocationEnabled()) {
                        showLocationPermissionDialog();
                    } else {
                        startLocate();
                    }
                } else {
                    location = "";
                    locationIcon.setImageResource(R.drawable.ico_openlive_location);
                    locationText.setText("开启定位");
                }

                break;
            // The current tags travel to AddTagsActivity and come back under the same "tags" key
            // in onActivityResult.
            case R.id.create_live_add_tag_layout:
                Bundle extras = new Bundle();
                extras.putSerializable("tags", tags);
                Ex.Activity(activity).startForResult(AddTagsActivity.class, extras, REQUEST_PICK_TAGS);
                break;

            case R.id.create_live_goods_list:
            // Both the list itself and the add row open the goods picker, passing the current
            // selection under "result_product_list".
            case R.id.create_live_add_goods_layout:
                extras = new Bundle();
                extras.putSerializable("result_product_list", (Serializable) selectedGoods);
                Ex.Activity(activity).startForResult(AddGoodsForLiveActivity.class, extras, REQUEST_PICK_GOODS);
                break;

            case R.id.create_live_notice_fans:
                // Flips between 1 (notify fans) and 0, for example 1 → 0 on the first tap. The
                // checked icon is shown only for 1, and the value is sent with the create request.
                if (noticeFans == 0) {
                    noticeFans = 1;
                } else {
                    noticeFans = 0;
                }

                if (noticeFans == 1) {
                    noticeFansIcon.setImageResource(R.drawable.btn_shop_list_sub_choosed);
                } else {
                    noticeFansIcon.setImageResource(R.drawable.btn_shop_list_sub_choose);
                }

                break;

            // Each photo option launches its intent and then closes the shared operation dialog.
            case R.id.wopd_tv_take_photo:

                takePhoto();

                KLOperationDialog.getInstance(activity)
                        .dismiss();
                break;

            case R.id.wopd_tv_select_photo:
                pickPhoto();

                KLOperationDialog.getInstance(activity)
                        .dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * True if either the network or the GPS provider is enabled. With both off it returns false
     * and callers show the settings dialog.
     */
    public boolean isLocationEnabled() {
        boolean isOpen;

        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean GPS = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);


        if (network || GPS) {

            isOpen = true;

        } else {

            isOpen = false;
        }

        return isOpen;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Makes the two share boxes mutually exclusive: checking one unchecks the other, and
        // unchecking does nothing else.
        if(isChecked){

            switch (buttonView.getId()){

                case R.id.create_live_share_wb_linear:
                    weixinCheckBox.setChecked(false);
                    break;
                case R.id.create_live_share_wx_linear:
                    weiboCheckBox.setChecked(false);
                    break;
            }

        }

    }

    @Override
    public void onResume() {
        // 判断是否获取权限
        super.onResume();

        // onPause stops the camera preview, so each resume must restart it.
        // requestCameraPermission does that when permissions are already granted, or asks for
        // them.
        requestCameraPermission();
        updateStartButton();
        streamer.onResume();

        // Resumes the start flow after returning from a share screen, since pendingStart was set
        // when the button was pressed.
        if (pendingStart) {
            startLive();
        }

        ActivityUtils.hideSoftInput(context);

    }

    @Override
    public void onPause() {
        // Pauses the streamer and stops the preview. Both are restarted in onResume.
        super.onPause();
        streamer.onPause();
        streamer.stopCameraPreview();
    }


    /**
     * 点击退出直播
     */
    @Override
    public void onBackPressed() {

        // Closes at once only when nothing was entered: no title, no cover, no tags and no
        // products. Otherwise the user must confirm.
        if (Ex.String().isEmpty(title)
                && Ex.String().isEmpty(coverPicName)
                && tags.length == 0
                && selectedGoods.size() == 0
                ) {
            finish();
        } else {

            KLDialog.getInstance(activity).showSelectDialog(
                    "确定取消直播？",
                    "确定",
                    "取消",
                    new KLDialogCallback() {
                        @Override
                        public void onDialogResult(int result) {
                            KLDialog.getInstance(activity).dismissDialog();
                            // Only CONFIRM closes the page. Any other result just dismisses the
                            // dialog.
                            if (result == KLDialogCallback.CONFIRM) {
                                finish();
                            }

                        }
                    }
            );
        }

    }

    @Override
    protected void onDestroy() {

        // The streamer is released only here. openCameraPage does not release it, so it lives
        // until this page is destroyed, usually through FinishEvent or back.
        if (streamer != null) {
            streamer.release();
        }
        super.onDestroy();

    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected String[] getPermissions() {
        return null;
    }

    @Override
    protected void onBaseMessage(int what, Message message) {

    }

    /**
     * Supplies the form parameters for a network request code. Only REQUEST_CREATE_LIVE has any,
     * and it sends title, cover, location, resolution, joined tags, products, the fan-notice flag
     * and book id. Any other code gets null.
     */
    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> mapParam = null;
        switch (what) {
            case REQUEST_CREATE_LIVE:
                mapParam = MgrNet.getJinShanNet().buildLiveStartParams(
                        context,
                        title,
                        coverPicName,
                        location,
                        previewResolution,
                        joinTags(tags),
                        selectedGoods,
                        noticeFans,
                        bookId
                );
                break;
        }
        return mapParam;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {

        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        // An empty body is reported to the user and ends handling before any parsing.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(context, Ex.Android(context).string(R.string.content_tip_request_result_empty));
            return;
        }

        Result net = null;

        net = Ex.T().getString2Cls(result, Result.class);

        // Failures are only logged here. The switch below decides what the user sees.
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            }
        }

        switch (what) {

            case REQUEST_CREATE_LIVE:
                if (net != null && net.status == 0) {

                    // net.data is parsed generically, so it is serialised back to JSON and parsed
                    // again as CreateUrlBean to get typed fields. dealNull is then called on the
                    // result before its url, videoId and groupId are handed to the camera page.
                    Gson gson = new Gson();
                    String data = gson.toJson(net.data);

                    createUrlInfo = Ex.T().getString2Cls(data, CreateUrlBean.class);

                    if (createUrlInfo != null) {
                        createUrlInfo.dealNull();
                        openCameraPage();
                    } else {
                        showCreateFailedDialog();
                    }


                } else {
                    showCreateFailedDialog();
                }
                break;
        }

    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> headers, boolean isCache) {

    }

    @Override
    public void onError(int what, int errorCode, String errorMsg) {
        // A network error re-runs updateStartButton, which re-enables start if the form is still
        // complete, since startLive had disabled it.
        switch (what) {
            case REQUEST_CREATE_LIVE:
                Toast.makeText(activity, "系统忙，请稍候再试", Toast.LENGTH_SHORT).show();
                updateStartButton();
                break;

        }
    }

    // 操作区域的方法
    private void toggleBeauty() {
        // Turning beauty on sets filter 19 through the GL render, enables image-buffer beauty and
        // registers filterErrorListener. The button icon shows the action the next tap will take.
        if (isBeautyOff) {
            if (streamer.getVideoEncodeMethod() == 1) {
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(),
                        19);
            } else {
                streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(),
                        19);
            }
            streamer.setEnableImgBufBeauty(true);
            streamer.getImgTexFilterMgt().setOnErrorListener(filterErrorListener);

            beautyButton.setImageResource(R.drawable.view_cameraing_offbeauty);
        } else {
            streamer.getImgTexFilterMgt().setFilter(streamer.getGLRender(),
                    0);
            streamer.setEnableImgBufBeauty(false);
            beautyButton.setImageResource(R.drawable.view_cameraing_beauty);
        }
        // Flipped after the change is applied, so the flag always describes the current streamer
        // state.
        isBeautyOff = !isBeautyOff;
    }

    private void switchCamera() {
        streamer.switchCamera();
        // The camera state is read back from the streamer after switching instead of being tracked
        // locally. The flash button stays visible only for the back camera.
        isBackCamera = !streamer.isFrontCamera();

        if (isBackCamera) {
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.INVISIBLE);
        }

    }

    private void toggleFlash() {
        // torchOn mirrors what was last sent to the streamer, and the icon switches with it.
        if (torchOn) {
            streamer.toggleTorch(false);
            torchOn = false;
            flashButton.setImageResource(R.drawable.view_cameraing_light);
        } else {
            streamer.toggleTorch(true);
            torchOn = true;
            flashButton.setImageResource(R.drawable.view_cameraing_nolight);
        }
    }


    /**
     * Start is allowed only when title, cover name and at least one tag are present. Products are
     * optional, for example a title, a cover and one tag with no products enables the button.
     */
    final void updateStartButton() {
        if (Ex.String().isEmpty(title)
                || Ex.String().isEmpty(coverPicName)
                || tags.length == 0
                ) {
            setStartButtonState(false);
        } else {
            setStartButtonState(true);
        }
    }

    /**
     * Clears pendingStart first so a later onResume does not send a second create request. The
     * button is disabled until the reply, error or failure dialog re-enables it.
     */
    private void startLive() {

        pendingStart = false;
        startButton.setEnabled(false);
        startButton.setPressed(false);

        // The parameters for this request code come from onStart, and the reply is handled in
        // onSuccess or onError under REQUEST_CREATE_LIVE.
        request("http://app.demo.example/JSLive/add.do", REQUEST_CREATE_LIVE, false, REQUEST_TAKE_PHOTO, false);


    }

    /**
     * Hands the server's push url, video id and group id, plus the local location and beauty
     * state, to NCameraActivity. This page's streamer is released when the page is destroyed.
     */
    private void openCameraPage() {

        // Kept in fields as well as passed on. The bundle carries the push URL, video id, group
        // id, location, the beauty state (the inverse of isBeautyOff), the front-camera flag and
        // the product count.
        liveUrl = createUrlInfo.url;
        videoId = createUrlInfo.videoId;

        Intent intent;
        intent = new Intent(context, NCameraActivity.class);
        intent.putExtra("extra_bundle_live_url", liveUrl);
        intent.putExtra("extra_bundle_live_videoid", videoId);
        intent.putExtra("extra_bundle_live_location", location);
        intent.putExtra("extra_bundle_live_isbeauty", !isBeautyOff);
        intent.putExtra("extra_bundle_live_isfrontcamera", streamer.isFrontCamera());
        intent.putExtra("extra_bundle_live_groupid", createUrlInfo.groupId);
        intent.putExtra("extra_bundle_product_num", selectedGoods.size());
        startActivity(intent);

    }


    /**
     * Otto subscriber that closes this page when a FinishEvent is posted.
     */
    @Subscribe
    public void onFinishEvent(FinishEvent event) {
        finish();
    }

    // 创建失败设置按钮
    private void showCreateFailedDialog() {

        KLDialog.getInstance(activity).showSelectAlert(Ex.Android(context).string(R.string.content_tip_create_live_faild),
                Ex.Android(context).string(R.string.layout_zhidao_tag), new KLDialogCallback() {
                    @Override
                    public void onDialogResult(int result) {
                        KLDialog.getInstance(activity).dismissDialog();

                        // Closing the failure alert re-enables start so the user can retry.
                        setStartButtonState(true);
                    }
                });

    }

    /**
     * The pressed state follows the enabled state, and the label is the same in both cases.
     */
    private void setStartButtonState(boolean enable) {

        if (enable) {
            startButton.setPressed(true);
            startButton.setText("开始直播");
            startButton.setEnabled(true);

        } else {
            startButton.setPressed(false);
            startButton.setText("开始直播");
            startButton.setEnabled(false);
        }


    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeixinCircle() {

        // Re-reads the title from the edit text, and an empty title stops the share with a toast.
        title = titleEditText.getText().toString();
        if (!Ex.String().isEmpty(title)) {
            // Both boxes are disabled while the share runs. The listener callbacks re-enable them,
            // and the 2000 ms MSG_SHARE_TIMEOUT re-enables them even if no callback arrives.
            weixinCheckBox.setEnabled(false);
            weiboCheckBox.setEnabled(false);
            handler.sendEmptyMessageDelayed(MSG_SHARE_TIMEOUT, 2000);
            // The share link adds the user's name and the title as query parameters, for example
            // shareUrl + "?name=u&title=t". The cover image is the resource host plus
            // coverPicName.
            String shareUrlFinal = shareUrl + "?name=" + KLApplication.getAdminUser().userName + "&title=" + title;
            ShareUMeng.getInstance().shareOne(this, title, "", "http://res.demo.example/" + coverPicName, shareUrlFinal, 6, SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
        } else {
            ToastUtils.show(context, R.string.content_tip_not_empty_video_title);
        }
    }

    private void shareToWeibo() {

        title = titleEditText.getText().toString();
        if (!Ex.String().isEmpty(title)) {
            weixinCheckBox.setEnabled(false);
            weiboCheckBox.setEnabled(false);
            handler.sendEmptyMessageDelayed(MSG_SHARE_TIMEOUT, 2000);
            String shareUrlFinal = shareUrl + "?name=" + KLApplication.getAdminUser().userName + "&title=" + title;
            ShareUMeng.getInstance().shareOne(this, title, "", "http://res.demo.example/" + coverPicName, shareUrlFinal, 6, SHARE_MEDIA.SINA, shareListener);
        } else {
            ToastUtils.show(context, R.string.content_tip_not_empty_video_title);
        }
    }

    /**
     * 自动定位
     */
    private void startLocate() {
        //定位
        locationText.setText("定位中...");

        // Sets up the helper, installs a one-shot callback and starts it. The callback stops the
        // helper after the first result, success or failure.
        LocationHelper.getInstance(context).init();
        LocationHelper.getInstance(context).setCallback(new KLLocationCallback() {
            @Override
            public void onLocation(KLLocation klLocation) {

                // A null result or a missing province or city is reported as "定位失败". location
                // keeps its previous value in that case.
                if (klLocation == null || klLocation.province == null || klLocation.city == null) {
                    locationText.setText("定位失败");
                } else {

                    // A region whose province equals its city is stored once, for example "A"/"A"
                    // → "A", while "P"/"C" becomes "P,C".
                    if (klLocation.province.equals(klLocation.city)) {
                        location = klLocation.province;
                    } else {
                        location = klLocation.province + "," + klLocation.city;
                    }
                    locationText.setText(location);
                    locationIcon.setImageResource(R.drawable.ico_openlive_locationed);
                }

                LocationHelper.getInstance(context).stop();
            }
        });
        LocationHelper.getInstance(context).start();

    }

    /**
     * Description   ：请检查定位服务是否开启
     */
    private void showLocationPermissionDialog() {
        // The right button opens the system location settings and the left one only dismisses.
        // Nothing here starts locating after the user returns.
        KLDialog.getInstance(activity).showTitleContentDialog(
                "定位服务未开启",
                "手机定位服务开启后才能认识更多同城的小美",
                "取消",
                "开启定位",
                new KLDialogCallback() {
                    @Override
                    public void onDialogResult(int result) {
                        KLDialog.getInstance(activity).dismissDialog();
                        // The left button only closes the dialog. The right one opens the system
                        // location settings page.
                        switch (result) {
                            case KLDialogCallback.BUTTON_LEFT:
                                break;
                            case KLDialogCallback.BUTTON_RIGHT:
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                                break;
                        }
                    }
                }
        );
    }

    /**
     * 初始化路径
     */
    private void initImagePaths() {

        // Both images use fixed names under the external DCIM folder, so every capture and crop
        // overwrites the same two files.
        outputImagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM"
                + File.separator + "output_image.jpg";

        tempImagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM"
                + File.separator + "output_image_temp.jpg";

        File outputImageFile = new File(outputImagePath);
        File tempImageFile = new File(tempImagePath);

        // Leftover files from an earlier session are deleted so an old image cannot be taken for a
        // new capture or crop.
        if (outputImageFile.exists()) {
            outputImageFile.delete();
        }

        if (tempImageFile.exists()) {
            tempImageFile.delete();
        }

        // The URIs are built from the File objects after deletion. They point at paths the camera
        // and crop activities will create.
        pickedImageUri = Uri.fromFile(outputImageFile);
        cropOutputUri = Uri.fromFile(tempImageFile);
    }

    /**
     * 使用系统摄像头拍照
     */
    private void takePhoto() {

        // The camera writes to external storage, so without mounted storage only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Intent takeIntent;
            takeIntent = new Intent();
            takeIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            takeIntent.addCategory(Intent.CATEGORY_DEFAULT);

            // EXTRA_OUTPUT makes the camera write the full image to pickedImageUri instead of
            // returning a thumbnail, and onActivityResult then crops that file.
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, pickedImageUri);
            startActivityForResult(takeIntent, REQUEST_TAKE_PHOTO);

        } else {
            ToastUtils.show(activity, Ex.Android(context).string(R.string.content_tip_sdcard_not));
        }
    }

    /**
     * 从相册选择图片
     */
    private void pickPhoto() {

        // Picks from the external image store. The chosen URI comes back in data.getData() under
        // REQUEST_PICK_IMAGE.
        Intent picIntent = new Intent();
        picIntent.setType("image/*");
        picIntent.setAction(Intent.ACTION_PICK);
        picIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picIntent, REQUEST_PICK_IMAGE);

    }

    /**
     * 上传封面
     *
     * @param filepath 图片文件路径
     */
    private void uploadCover(String filepath) {

        HashMap<String, String> mapParam;

        // The upload carries only the user id parameters, and the file goes up under the form
        // field "pic".
        mapParam = MgrNet.getQuestionNet().buildUidOnlyParams(context);

        // The listener is set on the shared UploadManager instance right before the upload starts.
        UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener() {
            @Override
            public void onUploadComplete(String fileName, int operateType, String message) {

                LogUtils.debug(TAG, "=mesaage{" + message + "}");

                Bundle data = new Bundle();
                data.putString(fileName, message);

                // Hands the result to the UI-thread handler. The file name goes in obj and also
                // serves as the Bundle key holding the server reply.
                Message msgNew = handler.obtainMessage();
                msgNew.what = MSG_PIC_UPLOADED;
                msgNew.obj = fileName;
                msgNew.setData(data);

                handler.sendMessage(msgNew);

            }

            @Override
            public void onUploadProgress(String fileName, int uploadSize) {

                LogUtils.debug(TAG, "=uploadSize{" + uploadSize + "}");

            }

            @Override
            public void onUploadFileSize(int fileSize) {

                LogUtils.debug(TAG, "=fileSize{" + fileSize + "}");
            }
        });

        UploadManager.getInstance().upload(new File(filepath), "pic", "http://app.demo.example/file/upload.do", mapParam);


    }

    /**
     * Joins tags with a full-width comma and no trailing separator, for example {"a","b","c"} →
     * "a，b，c". A null or empty array gives "".
     */
    private String joinTags(String[] tags) {
        String tagTemp = "";

        if (tags == null || tags.length == 0) {
            return tagTemp;
        }

        // The last element is appended bare, and every earlier one gets a separator after it.
        for (int i = 0; i < tags.length; i++) {
            if (tags.length == i + 1) {
                tagTemp += tags[i];
            } else {
                tagTemp += tags[i] + "，";
            }
        }

        return tagTemp;
    }


    /**
     * 请求摄像头和录音权限
     */
    private void requestCameraPermission() {
        // Camera preview starts only when both camera and audio permissions are already granted.
        // Otherwise the user is asked, at most until the first refusal.
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int recordPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED
                || recordPermission != PackageManager.PERMISSION_GRANTED) {
            // Below Android M permissions cannot be requested at runtime, so a missing one only
            // produces a toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ToastUtils.show(context, "未获取摄像头或录音权限");
            } else if (!permissionDenied) {
                // Storage read is requested as a third entry, but only the camera and audio
                // results, indices 0 and 1, decide whether the preview starts.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CAMERA_PERMISSION);
            }
        } else {
            streamer.startCameraPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // Needs at least two results. Camera at index 0 and audio at index 1 must both be
                // granted, matching the order of the request array.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    streamer.startCameraPreview();
                } else {
                    // A refusal sets permissionDenied, so the next onResume does not prompt again.
                    permissionDenied = true;
                    ToastUtils.show(context, "未获取摄像头或录音权限");
                }
                return;
            }
        }
    }

    /**
     * 接收回调
     *
     * @param requestCode 请求
     * @param resultCode  响应
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so cancelled pickers, crops or shares leave the page
        // unchanged.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    if (pickedImageUri != null) {

                        // Makes the media store aware of the two fixed image files before the crop
                        // activity reads them.
                        MediaScannerConnection.scanFile(this, new String[]{outputImagePath, tempImagePath}, null, null);

                        Intent intent = new Intent();
                        intent.setAction("com.android.camera.action.CROP");
                        intent.setDataAndType(pickedImageUri, "image/*");

                        intent.putExtra("crop", "true");

                        // aspectX aspectY 是宽高的比例
                        intent.putExtra("aspectX", 16);
                        intent.putExtra("aspectY", 9);

                        // outputX outputY 是裁剪图片宽高
                        intent.putExtra("outputX", 632);
                        intent.putExtra("outputY", 345);
                        // Asks the crop activity for a 16:9 selection scaled to 632×345.
                        // return-data false means the result comes back as the JPEG written to
                        // cropOutputUri instead of in the intent.
                        intent.putExtra("return-data", false);

                        intent.putExtra("scale", true);

                        intent.putExtra("noFaceDetection", true);


                        // 输出路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                        startActivityForResult(intent, REQUEST_CROP);

                    }
                    break;

                case REQUEST_CROP:

                    // The crop result is always read from tempImagePath, the file behind
                    // cropOutputUri, and uploaded as the cover.
                    if (!TextUtils.isEmpty(tempImagePath)) {
                        uploadCover(tempImagePath);
                    } else {
                        ToastUtils.show(activity, Ex.Android(context).string(R.string.content_tip_select_pic_format_error));
                    }

                    break;

                case REQUEST_PICK_TAGS:
                    // The tags are replaced only when a non-null array comes back.
                    // updateStartButton runs either way.
                    if (data != null) {
                        if (data.hasExtra("tags")) {
                            if (data.getStringArrayExtra("tags") != null) {
                                tags = data.getStringArrayExtra("tags");
                                tagText.setText(joinTags(tags));
                            }
                        }
                    }
                    updateStartButton();

                    break;

                case REQUEST_PICK_IMAGE:

                    // A missing intent or URI ends handling with a toast before any crop starts.
                    if (data == null) {
                        ToastUtils.show(activity, R.string.content_tip_select_pic_error);
                        return;
                    }

                    // The gallery URI replaces pickedImageUri and goes through the same crop
                    // settings as a camera photo.
                    pickedImageUri = data.getData();

                    if (pickedImageUri == null) {
                        ToastUtils.show(activity, R.string.content_tip_select_pic_error);
                        return;
                    }

                    if (pickedImageUri != null) {

                        MediaScannerConnection.scanFile(this, new String[]{outputImagePath, tempImagePath}, null, null);

                        Intent intent = new Intent();
                        intent.setAction("com.android.camera.action.CROP");
                        intent.setDataAndType(pickedImageUri, "image/*");

                        intent.putExtra("crop", "true");

                        // aspectX aspectY 是宽高的比例
                        intent.putExtra("aspectX", 16);
                        intent.putExtra("aspectY", 9);

                        // outputX outputY 是裁剪图片宽高
                        intent.putExtra("outputX", 632);
                        intent.putExtra("outputY", 345);
                        intent.putExtra("return-data", false);

                        intent.putExtra("scale", true);

                        intent.putExtra("noFaceDetection", true);

                        // 输出路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                        startActivityForResult(intent, REQUEST_CROP);

                    }


                    break;

                case REQUEST_PICK_GOODS:

                    // The returned list replaces the field, so the adapter gets it through
                    // replaceGoods and the list scrolls to the last item.
                    if (data != null && data.hasExtra("result_product_list") && data.getSerializableExtra("result_product_list") != null) {
                        selectedGoods = (List<GoodsChooseHelper>) data.getSerializableExtra("result_product_list");

                        goodsAdapter.replaceGoods(selectedGoods);
                        goodsList.scrollToPosition(selectedGoods.size() - 1);

                    }

                    // Empty or not, the list and the placeholder text are swapped even when no
                    // list came back, so the view matches selectedGoods.
                    if (selectedGoods.size() != 0) {
                        goodsList.setVisibility(View.VISIBLE);
                        goodsText.setVisibility(View.INVISIBLE);
                    } else {
                        goodsText.setVisibility(View.VISIBLE);
                        goodsList.setVisibility(View.GONE);
                    }
                    updateStartButton();


                    break;

                case REQUEST_UMENG_SHARE:
                    // Only this request code is forwarded to the share library.
                    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
                    break;

            }

        }

    }

    @Override
    protected String getPageName() {
        return "startLiving";
    }


    /**
     * Only afterTextChanged acts: it copies the full text into title and re-checks the start
     * button after every edit.
     */
    private class TextWatch implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            title = s.toString();
            updateStartButton();

        }

    }

}
