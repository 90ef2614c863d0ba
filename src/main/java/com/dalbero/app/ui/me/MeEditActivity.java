/*
 * Lets a logged-in user view and edit their own profile: it loads the profile from the server,
 * shows avatar, nickname, signature and sex, and gathers edits from child editor screens, a sex
 * popup and a gallery, camera and crop flow. Edits go into two objects: userInfo, the loaded copy
 * kept in step with what is displayed, and editedUserInfo, created on the first edit and sent as
 * the update. A new avatar is cropped to a temp file and uploaded, and the picture name the server
 * returns is stored in editedUserInfo. Leaving by the back key or the title back button calls
 * saveAndExit, which sends an update only when both objects exist. On success the app-wide user
 * record is patched and saved, a refresh event is posted and the page closes.
 */
package com.dalbero.app.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.UploadManager;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.NetUserInfoDetail;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.EventUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.b_2;

/**
 * 我 个人信息修改页面
 */
public class MeEditActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {
    public static final String TAG = MeEditActivity.class.getSimpleName();

    /**
     * 从系统图库选择照片
     */
    public static final int REQUEST_PICK_PHOTO = 1;
    /**
     * 从系统相机获取照片
     */
    public static final int REQUEST_TAKE_PHOTO = 2;
    /**
     * 编辑昵称
     */
    public static final int REQUEST_EDIT_NICKNAME = 3;
    /**
     * 编辑签名
     */
    public static final int REQUEST_EDIT_DESCRIPTION = 4;
    /**
     * 选择头像
     */
    public static final int REQUEST_SELECT_AVATAR = 5;
    /**
     * 编辑性别
     */
    public static final int REQUEST_EDIT_SEX = 6;
    /**
     * 编辑地点
     */
    public static final int REQUEST_EDIT_LOCATION = 7;
    /**
     * 裁剪照片
     */
    public static final int REQUEST_CROP_PHOTO = 8;

    /**
     * 接口获取用户信息
     */
    private static final int WHAT_GET_USER_INFO = 1;
    /**
     * 接口请求更新用户信息
     */
    private static final int WHAT_UPDATE_USER_INFO = 2;
    /**
     * 接口删除图片
     */
    private static final int WHAT_DELETE_IMAGES = 3;

    /**
     * 上传图片
     */
    private static final int WHAT_UPLOAD_IMAGE = 1001;
    /**
     * Every EXTRA_ key is the simple class name followed by a suffix. Child screens use these keys
     * to return results, and onActivityResult reads them back, e.g. the edited nickname under
     * EXTRA_NICK and the signature under EXTRA_USER_TEXT.
     */
    public static final String EXTRA_NICK = TAG + "bundle_nick";
    public static final String EXTRA_USER_TEXT = TAG + "bundle_user_text";


    public static final String EXTRA_AGE = TAG + "bundle_age";
    public static final String EXTRA_SEX = TAG + "bundle_sex";
    public static final String EXTRA_BIRTH = TAG + "bundle_brith";
    public static final String EXTRA_LOCATION = TAG + "bundle_location";


    /**
     * The four location parts are read one by one in onActivityResult, and any part that is
     * missing becomes an empty string.
     */
    public static final String EXTRA_LOCATION_PROVINCE = TAG + "bundle_location_province";
    public static final String EXTRA_LOCATION_CITY = TAG + "bundle_location_city";
    public static final String EXTRA_LOCATION_AREA = TAG + "bundle_location_area";
    public static final String EXTRA_LOCATION_COUNTRY = TAG + "bundle_location_country";

    //标题栏
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    //个人头像
    @ViewInject(R.id.ame_rl_user_icon)
    private RelativeLayout userIconLayout;
    //个人昵称
    @ViewInject(R.id.ame_rl_user_nick)
    private RelativeLayout nicknameLayout;
    //个人签名
    @ViewInject(R.id.ame_rl_user_text)
    private RelativeLayout signLayout;
    //个人性别
    @ViewInject(R.id.ame_rl_user_sex)
    private RelativeLayout sexLayout;

    //头像图片
    @ViewInject(R.id.ame_ri_icon)
    private RoundedImageView avatarView;
    //昵称
    @ViewInject(R.id.ame_tv_nickname)
    private TextView nicknameView;
    //签名
    @ViewInject(R.id.ame_tv_text)
    private TextView signView;

    //个人性别
    @ViewInject(R.id.ame_tv_sex)
    TextView sexView;


    /**
     * 用户信息
     */
    NetUserInfo userInfo;

    /**
     * 用户信息编辑
     */
    NetUserInfo editedUserInfo;

    /**
     * 头像图片服务器地址
     */
    private String imageHost;

    /**
     * 拍照需要将图片拷到此Uri
     */
    private Uri photoUri;
    /**
     * 裁剪输出的Uri
     */
    private Uri cropOutputUri;
    /**
     * 图片文件路径
     */
    private String cameraFilePath = "";
    /**
     * 裁剪输出的临时文件路径
     */
    private String tempFilePath = "";
    /**
     * 上传返回的图片地址
     */
    private String uploadedImageName = "";
    /**
     * 裁剪的照片大小
     */
    private int cropWidth = 240, cropHeight = 240;


    /**
     * 头像是否改变
     */
    private boolean avatarChanged;
    /**
     * 昵称是否改变
     */
    private boolean nicknameChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_edit;
    }

    /**
     * Registers this activity as the network and receiver callback, which is how request() results
     * come back to onStart, onSuccess and onError below.
     */
    @Override
    protected void initCallback() {
        //初始化网络接口回调
        this.setCallbacks(this, this);
    }

    @Override
    protected void initView() {
        //标题栏
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_me_edit), true);
        titleBar.setExt("", false, this);
        // The title bar back arrow is routed to saveAndExit, so it behaves like the hardware back
        // key and pending edits are sent.
        titleBar.getBack().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAndExit();
                    }
                }
        );

        //个人头像点击
        userIconLayout.setOnClickListener(this);
        //个人昵称点击
        nicknameLayout.setOnClickListener(this);
        //个人签名点击
        signLayout.setOnClickListener(this);
        //个人性别点击
        sexLayout.setOnClickListener(this);
    }

    /**
     * Only a logged-in user triggers a load. Until the reply sets userInfo, onClick refuses every
     * row click.
     */
    @Override
    protected void initData() {
        //请求用户信息
        requestUserInfo();
    }

    @Override
    protected String[] getReceiverActions() {
        return super.getReceiverActions();
    }

    /**
     * Handles the upload reply posted by the listener in uploadImage. msg.obj holds the bundle key
     * under which the reply text was stored.
     */
    @Override
    protected void handleMessage(int messageWhat, Message msg) {
        switch (messageWhat) {
            case WHAT_UPLOAD_IMAGE: {
                String key = msg.obj.toString();
                String result = msg.getData().getString(key);

                Result response;

                //尝试解析标准部分
                try {
                    // If the text does not parse as a Result, the raw text itself is shown as a
                    // toast and nothing changes.
                    response = Ex.T().getString2Cls(result, Result.class);
                } catch (Exception e) {
                    LogUtils.log(TAG, "操作失败：message:{" + result + "}" + e.getMessage());
                    ToastUtils.show(mActivity, result);
                    break;
                }

                // A null response or status 0 both go on to read data.picNames. Any other status
                // shows the server message and leaves the avatar unchanged.
                if (response != null && response.status != 0) {
                    ToastUtils.show(mActivity, response.message);
                    LogUtils.log(TAG, "操作失败：status:{" + response.status + "}/message:{" + response.message + "}");
                } else {
                    //处理结果
                    try {
                        // Only the first name is used. For example, data.picNames of ["a.jpg"]
                        // sets head_img_url and uploadedImageName to a.jpg, so saveAndExit will
                        // send it. The preview is then loaded from a fixed resource host joined
                        // with that name, not from imageHost.
                        JSONArray array = new JSONObject(result).getJSONObject("data").getJSONArray("picNames");
                        if (array != null && array.length() > 0) {
                            editedUserInfo.head_img_url = array.getString(0);
                            uploadedImageName = array.getString(0);
                            avatarChanged = true;
                            //显示原图
                            b_2.b().a(avatarView, ImageUrlHelper.getInstance().getUrl("http://res.app.example/" + uploadedImageName));
                        }
                    } catch (JSONException e) {
                        LogUtils.log(TAG, "解析json出错" + e.getMessage());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are rejected before anything else, so a double tap cannot open two
        // editors or two pickers.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(mActivity);
        // Every branch, including the photo dialog buttons, needs loaded user info. Before the
        // profile reply arrives, or when the user is not logged in, all clicks end here with an
        // error toast.
        if (userInfo == null) {
            ToastUtils.show(mActivity, R.string.content_tip_get_userinf_error);
            return;
        }
        Bundle bundle;
        switch (v.getId()) {
            //个人头像点击
            case R.id.ame_rl_user_icon:
                // The photo dialog routes its take, select and cancel buttons back to this same
                // onClick, which is why those ids are handled below.
                KLOperationDialog.getInstance(mActivity).showPhotoDialog().bindPhotoListeners(this);
                break;
            //个人昵称
            case R.id.ame_rl_user_nick:
                bundle = new Bundle();
                // TYPE_NICKNAME opens the shared text editor for the nickname; TYPE_USER_TEXT is
                // used for the signature.
                bundle.putInt(MeEditTextActivity.EXTRA_TYPE, MeEditTextActivity.TYPE_NICKNAME);
                bundle.putString(MeEditTextActivity.EXTRA_CONTENT, userInfo.nickname);
                // The edited nickname comes back as REQUEST_EDIT_NICKNAME under EXTRA_NICK.
                Ex.Activity(mActivity).startForResult(MeEditTextActivity.class, bundle, REQUEST_EDIT_NICKNAME);
                break;
            //个人签名
            case R.id.ame_rl_user_text:
                bundle = new Bundle();
                bundle.putInt(MeEditTextActivity.EXTRA_TYPE, MeEditTextActivity.TYPE_USER_TEXT);
                bundle.putString(MeEditTextActivity.EXTRA_CONTENT, userInfo.description);
                Ex.Activity(mActivity).startForResult(MeEditTextActivity.class, bundle, REQUEST_EDIT_DESCRIPTION);
                break;
            //个人性别
            case R.id.ame_rl_user_sex:
                // The popup listeners write straight into editedUserInfo, so it must exist before
                // the dialog opens. Creating it here also means leaving the page will send an
                // update.
                if (editedUserInfo == null)
                    editedUserInfo = new NetUserInfo();
                showSexDialog();
                break;
            //拍照
            case R.id.wopd_tv_take_photo:
                // Both takePhoto and pickPhoto reset the temp files first. The dialog is dismissed
                // after the intent has been started.
                takePhoto();
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;
            //选择装扮图片装扮
            case R.id.wopd_tv_select_photo:
                pickPhoto();
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;
            //取消
            case R.id.wod_tv_cannel:
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;
        }
    }

    /**
     * The hardware back key also goes through saveAndExit instead of closing the page directly.
     */
    @Override
    public void onBackPressed() {
        saveAndExit();
    }

    /**
     * Builds the request parameters for each WHAT_ code. The update sends editedUserInfo, and the
     * image delete sends the avatar name held in userInfo. An unknown code yields null.
     */
    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> map = null;
        switch (what) {
            case WHAT_GET_USER_INFO:
                map = MgrNet.getUserNet().buildSignedUidParams(mContext);
                break;
            case WHAT_UPDATE_USER_INFO:
                map = MgrNet.getUserNet().buildUserInfoParams(mContext, editedUserInfo);
                break;
            case WHAT_DELETE_IMAGES:
                map = MgrNet.getQuestionNet().buildPicNamesParams(mContext, userInfo.head_img_url);
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * The common Result wrapper is parsed first, and the reply is dispatched by code only when its
     * status is 0.
     */
    @Override
    public void onSuccess(int what, String result, boolean isFrom) {
        LogUtils.log(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty reply shows a toast and stops here, so the page stays open.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        Result response = Ex.T().getString2Cls(result, Result.class);

        if (response != null && response.status == 0) {
            switch (what) {
                case WHAT_GET_USER_INFO:
                    // The data part is written back to JSON and parsed again as NetUserInfoDetail,
                    // which carries both the profile and the picture host.
                    String json = new Gson().toJson(response.data);
                    NetUserInfoDetail user_java = Ex.T().getString2Cls(json, NetUserInfoDetail.class);
                    if (user_java != null) {
                        userInfo = user_java.userInfo;
                        imageHost = user_java.picIp;
                        //showUserInfo方法调用imageHost，须在userInfo对象构造后赋值
                        showUserInfo();
                    }
                    break;
                case WHAT_UPDATE_USER_INFO:
                    LogUtils.log(TAG, " WHAT_UPDATE_USER_INFO = 0");
                    // The local record is patched only for a logged-in user who has made edits.
                    // The page finishes either way.
                    if (KLApplication.isLoggedIn() && editedUserInfo != null) {
                        saveUserInfoToApp();
                    }
                    finish();
                    break;
                case WHAT_DELETE_IMAGES:
                    LogUtils.log(TAG, " WHAT_IMAGES_DELETE = 0");
                    finish();
                    break;
            }
        } else if (response == null) {
            LogUtils.log(TAG, " ====> 操作失败：net == null");
        } else {
            LogUtils.log(TAG, " ====> 操作失败：status:{" + response.status + "}/message:{" + response.message + "}");
            // Status 3000 gets a fixed invalid-nickname message, and other failures show the
            // server's own message. No failure finishes the page, so the user can correct the edit
            // and leave again.
            if (response.status == 3000) {
                ToastUtils.show(mActivity, "昵称不合法");
            } else {
                ToastUtils.show(mActivity, response.message);
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isFrom) {

    }

    /**
     * A transport failure only shows a toast. A failed update leaves the page open, and pressing
     * back again retries it.
     */
    @Override
    public void onError(int what, int errorNo, String strMsg) {
        LogUtils.log(TAG, "=e{" + errorNo + "}/mesaage{" + strMsg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);

    }

    @Override
    public void onReceiver(Intent mIntent) {

    }

    /**
     * Cancelled results return before editedUserInfo is created, so backing out of an editor does
     * not by itself cause an update on exit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        // Created on the first accepted result. Once it exists, saveAndExit sends an update.
        if (editedUserInfo == null)
            editedUserInfo = new NetUserInfo();
        switch (requestCode) {
            //从系统图库选择照片
            case REQUEST_PICK_PHOTO:
                if (data == null) {
                    ToastUtils.show(mActivity, R.string.content_tip_select_pic_error);
                    return;
                } else {
                    // The gallery's Uri replaces the file Uri set by prepareImageFiles, so the
                    // cropper works on the picked image.
                    photoUri = data.getData();
                    if (photoUri == null) {
                        ToastUtils.show(mActivity, R.string.content_tip_select_pic_error);
                        return;
                    }
                }
                // 选好图片后与拍照一样进入裁剪
            //从系统相机获取照片
            case REQUEST_TAKE_PHOTO:
                // Reached after a camera capture, where photoUri is the camera output file, and
                // also by falling through from a gallery pick. A null photoUri skips cropping
                // altogether.
                if (photoUri != null) {
                    //通知图库更新
                    MediaScannerConnection.scanFile(this, new String[]{cameraFilePath, tempFilePath}, null, null);
                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.CROP");
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("crop", "true"); // 开启裁剪
                    intent.putExtra("aspectX", 1); // 裁剪框的宽高比
                    intent.putExtra("aspectY", 1);

                    // With a 1:1 aspect ratio and the 240 by 240 fields, the cropper is asked for
                    // a square 240-pixel JPEG written to cropOutputUri, the temp file, instead of
                    // returning bitmap data.
                    intent.putExtra("outputX", cropWidth); // 输出图片的大小
                    intent.putExtra("outputY", cropHeight);
                    intent.putExtra("return-data", false); // 不返回数据，原样保存
                    intent.putExtra("scale", true); // 防止拉伸变形
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    // The cropped result returns as REQUEST_CROP_PHOTO, which uploads the temp
                    // file.
                    startActivityForResult(intent, REQUEST_CROP_PHOTO);
                }
                break;
            //编辑昵称
            case REQUEST_EDIT_NICKNAME:
                // The nickname is applied to both objects and to the view. An empty string is
                // accepted as it is.
                if (data != null && data.hasExtra(EXTRA_NICK)) {
                    String nick = data.getStringExtra(EXTRA_NICK);
                    editedUserInfo.nickname = nick;
                    userInfo.nickname = nick;
                    nicknameView.setText(nick);
                    nicknameChanged = true;
                }
                break;
            //编辑简介
            case REQUEST_EDIT_DESCRIPTION:
                if (data != null && data.hasExtra(EXTRA_USER_TEXT)) {
                    String text = data.getStringExtra(EXTRA_USER_TEXT);
                    // A blank signature is ignored. For example, "  " keeps the old text, while "
                    // hi " is stored untrimmed.
                    if (!"".equals(text.trim())) {
                        editedUserInfo.description = text;
                        userInfo.description = text;
                        setSignText(text);
                    }
                }
                break;
            //裁剪照片
            case REQUEST_CROP_PHOTO:
                // tempFilePath is set by prepareImageFiles before every pick or capture, so this
                // uploads the cropper's output file.
                if (!TextUtils.isEmpty(tempFilePath)) {
                    uploadImage(tempFilePath);
                } else {
                    ToastUtils.show(mActivity, R.string.content_tip_select_pic_format_error);
                }
                break;
            //选择性别
            case REQUEST_EDIT_SEX:
                // Maps the returned label to a code: 保密 to 0, 男 to 1, 女 to 2. Any other label
                // leaves the code as it was but is still displayed.
                if (data != null && data.hasExtra(EXTRA_SEX)) {
                    String text = data.getStringExtra(EXTRA_SEX);
                    if (text.equals("保密")) {
                        editedUserInfo.sex = 0;
                        userInfo.sex = 0;
                    }
                    if (text.equals("男")) {
                        editedUserInfo.sex = 1;
                        userInfo.sex = 1;
                    }
                    if (text.equals("女")) {
                        editedUserInfo.sex = 2;
                        userInfo.sex = 2;
                    }

                    sexView.setText(text);
                }
                break;
            //选择地点
            case REQUEST_EDIT_LOCATION:
                String country = "";
                String province = "";
                String city = "";
                String area = "";
                // All four location fields are overwritten together, so a result with no location
                // extras clears them. saveUserInfoToApp skips empty location fields, so the saved
                // app record keeps its old values.
                if (data != null) {
                    if (data.hasExtra(EXTRA_LOCATION_COUNTRY)) {
                        country = data.getStringExtra(EXTRA_LOCATION_COUNTRY);
                    }
                    if (data.hasExtra(EXTRA_LOCATION_PROVINCE)) {
                        province = data.getStringExtra(EXTRA_LOCATION_PROVINCE);
                    }
                    if (data.hasExtra(EXTRA_LOCATION_CITY)) {
                        city = data.getStringExtra(EXTRA_LOCATION_CITY);
                    }
                    if (data.hasExtra(EXTRA_LOCATION_AREA)) {
                        area = data.getStringExtra(EXTRA_LOCATION_AREA);
                    }
                    editedUserInfo.country = country;
                    userInfo.country = country;
                    editedUserInfo.province = province;
                    userInfo.province = province;
                    editedUserInfo.city = city;
                    userInfo.city = city;
                    editedUserInfo.district = area;
                    userInfo.district = area;

                }

                break;
        }
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo() {
        // When the user is not logged in, no request is sent and userInfo stays null, so the page
        // shows only its layout defaults.
        if (KLApplication.isLoggedIn()) {
            //如果用户已经登陆则提前从服务器获取用户信息
            request("http://app.example/user/getUserInfoByUid.do", WHAT_GET_USER_INFO, false, 103, false);
        }
    }

    /**
     * 显示从服务器获取的用户信息
     */
    private void showUserInfo() {
        if (userInfo != null) {
            userInfo.dealNull();
            // The default avatar is shown first and the picture name is kept as a view tag. The
            // remote address is imageHost followed by head_img_url; for example, a host ending in
            // / and the name x.jpg are joined into one URL.
            avatarView.setImageResource(R.drawable.avatar_shequ_left_unlogin);
            avatarView.setTag(R.id.content_view_user_icon_id, userInfo.head_img_url);
            String url = imageHost + userInfo.head_img_url;
            b_2.b().b(avatarView, ImageUrlHelper.getInstance().getUrl(url), R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
            nicknameView.setText(userInfo.nickname);
            // An empty description shows the default sign text from resources instead of a blank
            // line.
            if ("".equals(userInfo.description)) {
                setSignText(getResources().getString(R.string.person_center_sign));
            } else {
                setSignText(userInfo.description);
            }

            String sex = "";
            // Codes 0, 1 and 2 map to labels. Any other value shows an empty sex field.
            if (userInfo.sex == 0) {
                sex = "保密";
            }
            if (userInfo.sex == 1) {
                sex = "男";
            }
            if (userInfo.sex == 2) {
                sex = "女";
            }
            sexView.setText(sex);
        }
    }

    /**
     * 准备图片所需的文件
     */
    private void prepareImageFiles() {
        //初始化图片目录
        cameraFilePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "DCIM" + File.separator + "output_image.jpg";
        tempFilePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "DCIM" + File.separator + "output_image_temp.jpg";

        // Leftover copies from an earlier attempt are deleted, so a stale photo or crop cannot be
        // picked up. The fixed names mean each attempt reuses the same two files.
        File file = new File(cameraFilePath);
        File tempFile = new File(tempFilePath);
        if (file.exists()) {
            file.delete();
        }

        if (tempFile.exists()) {
            tempFile.delete();
        }
        // photoUri is the camera output and cropOutputUri the crop output. A gallery pick later
        // replaces photoUri with the picked image.
        photoUri = Uri.fromFile(file);
        cropOutputUri = Uri.fromFile(tempFile);
    }

    /**
     * 选择本地图片
     */
    private void pickPhoto() {
        // Resetting the files here makes sure the crop writes to a fresh temp file even though the
        // photo itself comes from the gallery.
        prepareImageFiles();
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setType("image/*");
        // 使用Intent.ACTION_PICK这个Action
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 取得相片后返回本画面
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * 通过系统相机拍照
     */
    private void takePhoto() {
        prepareImageFiles();
        // The files are prepared before this check. Without mounted external storage the camera is
        // not started, since its output would go to the DCIM file.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent();
            //指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else {
            ToastUtils.show(mActivity, R.string.content_tip_sdcard_not);
        }
    }

    /**
     * 上传图片
     *
     * @param fileUrl 图片地址
     */
    private void uploadImage(String fileUrl) {
        // The listener is set on the shared UploadManager before the upload starts. Only its error
        // callback posts to the handler, and the message text it carries is what handleMessage
        // parses as the server reply.
        HashMap<String, String> params = MgrNet.getQuestionNet().buildUidOnlyParams(mContext);

        //获取上传结果
        UploadManager.getInstance().setListener(new UploadManager.UploadListener() {
            //上传结束，交给主线程处理返回内容
            @Override
            public void onUploadError(String key, int errorNo, String strMsg) {
                LogUtils.log(TAG, "=mesaage{" + strMsg + "}");
                Bundle bundle = new Bundle();
                // The text is stored under the upload key, and the key itself goes into msg.obj so
                // handleMessage can find it again.
                bundle.putString(key, strMsg);
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_UPLOAD_IMAGE;
                msg.obj = key;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            //处理进度显示
            @Override
            public void onUploadProgress(String key, int uploadSize) {
                LogUtils.log(TAG, "=uploadSize{" + uploadSize + "}");
            }

            //获取文件大小
            @Override
            public void onFileSize(int fileSize) {
                LogUtils.log(TAG, "=fileSize{" + fileSize + "}");
            }
        });

        //开始上传文件
        UploadManager.getInstance().upload(new File(fileUrl), "pic", "http://app.example/file/upload.do", params);
    }

    /**
     * 设置编辑签名
     *
     * @param str 签名字符串
     */
    private void setSignText(String str) {
        signView.setText(str);
    }

    /**
     * 保存页面编辑后的用户信息，并退出当前页面
     */
    final void saveAndExit() {
        // The update request goes out and the page closes only once it succeeds, when the local
        // copy is updated too. If either info object is still null, nothing was loaded or edited,
        // so the page just finishes.
        if (userInfo != null && editedUserInfo != null) {
            // Copies the displayed sex into the outgoing object, so the update carries it even
            // when only another field was edited.
            editedUserInfo.sex = userInfo.sex;
            request("http://app.example/user/updateUserInfo.do", WHAT_UPDATE_USER_INFO, false, 103, false);
        } else
            finish();
    }

    /**
     * 将编辑后的用户信息保存在本地
     */
    private void saveUserInfoToApp() {
        // Every value comes from editedUserInfo except description, which is read from userInfo.
        int age = editedUserInfo.age;
        int sex = editedUserInfo.sex;
        String birthday = editedUserInfo.birthday;
        String city = editedUserInfo.city;
        String country = editedUserInfo.country;
        String description = userInfo.description;
        String district = editedUserInfo.district;
        String head_img_url = editedUserInfo.head_img_url;
        String nickname = editedUserInfo.nickname;
        String province = editedUserInfo.province;

        // Age 0 and empty strings are treated as unchanged, so those fields keep their stored
        // values. Sex is always copied, and an empty description is stored as 神秘.
        if (age != 0)
            KLApplication.getAdminUser().userInfo.age = age;
        KLApplication.getAdminUser().userInfo.sex = sex;
        if (!Ex.String().isEmpty(birthday))
            KLApplication.getAdminUser().userInfo.birthday = birthday;
        if (!Ex.String().isEmpty(city))
            KLApplication.getAdminUser().userInfo.city = city;
        if (!Ex.String().isEmpty(country))
            KLApplication.getAdminUser().userInfo.country = country;
        if (!Ex.String().isEmpty(description))
            KLApplication.getAdminUser().userInfo.description = description;
        else
            KLApplication.getAdminUser().userInfo.description = "神秘";
        if (!Ex.String().isEmpty(district))
            KLApplication.getAdminUser().userInfo.district = district;
        if (!Ex.String().isEmpty(head_img_url))
            KLApplication.getAdminUser().userInfo.head_img_url = head_img_url;
        // A nickname change also updates the user name held next to the info.
        if (!Ex.String().isEmpty(nickname)) {
            KLApplication.getAdminUser().userInfo.nickname = nickname;
            KLApplication.getAdminUser().userName = nickname;
        }
        if (!Ex.String().isEmpty(province))
            KLApplication.getAdminUser().userInfo.province = province;
        // Saves the app record, then posts UserRefreshEvent so listeners can reload it, then
        // closes the page.
        KLApplication.saveUserInfo();
        EventUtils.post(new UserRefreshEvent());
        Ex.Activity(mContext).finish(mActivity);
    }

    //性别选择
    private void showSexDialog() {
        // Shows a full-width popup at the bottom with three choices and a cancel row. Each choice
        // writes its code to both info objects and its label to sexView at once, so no activity
        // result is involved.
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.widget_operation_choose_sex_dialog, null);
        final PopupWindow window = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置popWindow弹出窗体可点击
        window.setFocusable(true);

        // 0xb0000000 is black at alpha 0xb0, that is 176 of 255, or about 69 percent opaque.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        // 点back键和其他地方使其消失
        window.setBackgroundDrawable(cd);

        LinearLayout GirlOkLayout = (LinearLayout) view.findViewById(R.id.pview_girl_ok_layout);
        LinearLayout BoyOkLayout = (LinearLayout) view.findViewById(R.id.pview_boy_ok_layout);
        LinearLayout BaomiOkLayout = (LinearLayout) view.findViewById(R.id.pview_baomi_ok_layout);
        LinearLayout ExitLayout = (LinearLayout) view.findViewById(R.id.pview_sex_cancle_layout);


        //完成选择女
        GirlOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editedUserInfo.sex = 2;
                userInfo.sex = 2;
                sexView.setText("女");
                window.dismiss();
            }
        });

        //完成选择男
        BoyOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editedUserInfo.sex = 1;
                userInfo.sex = 1;
                sexView.setText("男");
                window.dismiss();
            }
        });

        //完成选择保密
        BaomiOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editedUserInfo.sex = 0;
                userInfo.sex = 0;
                sexView.setText("保密");
                window.dismiss();
            }
        });
        //退出选择取消
        ExitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup and leaves the current sex unchanged.
                window.dismiss();
            }
        });


        // 显示窗口
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0); // 设置层级,显示方式,提示偏移
    }

    @Override
    protected String getPageName() {
        return "personInfo";
    }
}
