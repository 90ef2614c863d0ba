/*
 * Loads the logged-in user's profile from the server, shows it, and lets each field be edited
 * through child activities or a photo-and-crop flow for the avatar. The activity registers itself
 * through setCallbacks. onStart then builds the parameters for each request id, and onSuccess and
 * onError receive the replies for the same ids. Each edit returned through onActivityResult is
 * written into two objects. userInfo is the displayed copy. editedUserInfo is the change set sent
 * on save, and it is created on the first OK result. Both exits (system back and the title bar's
 * back) go through saveUserInfo. That runs the update request, then a delete request if a new
 * avatar was uploaded, and only then calls finish.
 */
package com.dalbero.app.ui.main.me;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.ab.image.AbImageLoader;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.ImageUrlBuilder;
import com.dalbero.app.util.FileUploader;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.NetUserInfoDetail;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.FragmentMainLeft;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.RoundImageView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息编辑
 */
public class MeEditActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble, ExReceiverIble {

    // 网络请求标识
    private static final int WHAT_GET_USER_INFO = 1;
    /**
     * Request ids given to sendRequest and matched again in onStart and onSuccess.
     * WHAT_IMAGES_DELETE is sent only after an update succeeded and a new avatar had been
     * uploaded.
     */
    private static final int WHAT_UPDATE_USER_INFO = 2;
    private static final int WHAT_IMAGES_DELETE = 3;

    /**
     * A handler message code, not a network request id. The upload listener posts it and
     * handleMessage consumes it.
     */
    private static final int WHAT_UPLOAD_PIC = 1001;

    /**
     * Request codes for startActivityForResult, switched on in onActivityResult.
     * REQUEST_SELECT_PIC has no break, so it runs on into the REQUEST_TAKE_PHOTO branch to start
     * cropping.
     */
    public static final int REQUEST_SELECT_PIC = 1;
    public static final int REQUEST_TAKE_PHOTO = 2;
    public static final int REQUEST_NICK = 3;
    public static final int REQUEST_TEXT = 4;
    public static final int REQUEST_AGE = 5;
    public static final int REQUEST_SEX = 6;
    public static final int REQUEST_LOCATION = 7;
    public static final int REQUEST_CROP = 8;

    public static final String TAG = MeEditActivity.class.getSimpleName();
    /**
     * Result keys that child activities must use for their extras. Each one is TAG plus a suffix,
     * so callers should reference the constant rather than its string value.
     */
    public static final String BUNDLE_NICK = TAG + "bundle_nick";
    public static final String BUNDLE_USER_TEXT = TAG + "bundle_user_text";
    public static final String BUNDLE_AGE = TAG + "bundle_age";
    public static final String BUNDLE_SEX = TAG + "bundle_sex";
    public static final String BUNDLE_BIRTHDAY = TAG + "bundle_brith";

    public static final String BUNDLE_LOCATION = TAG + "bundle_location";
    /**
     * Keys read in the REQUEST_LOCATION branch. Any key absent from the result becomes an empty
     * string there.
     */
    public static final String BUNDLE_LOCATION_PROVINCE = TAG + "bundle_location_province";
    public static final String BUNDLE_LOCATION_CITY = TAG + "bundle_location_city";
    public static final String BUNDLE_LOCATION_AREA = TAG + "bundle_location_area";
    public static final String BUNDLE_LOCATION_COUNTRY = TAG + "bundle_location_country";

    /**
     * Views bound from activity_me_edit by the ViewInject annotation.
     */
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.ame_rl_user_icon)
    private RelativeLayout userIconLayout;
    @ViewInject(R.id.ame_rl_user_nick)
    private RelativeLayout userNickLayout;
    @ViewInject(R.id.ame_rl_user_text)
    private RelativeLayout userTextLayout;
    @ViewInject(R.id.ame_rl_user_sex)
    private RelativeLayout userSexLayout;
    @ViewInject(R.id.ame_rl_user_age)
    private RelativeLayout userAgeLayout;
    @ViewInject(R.id.ame_rl_user_location)
    private RelativeLayout userLocationLayout;
    @ViewInject(R.id.ame_rl_user_tag)
    private RelativeLayout userTagLayout;
    @ViewInject(R.id.ame_rl_user_lev)
    private RelativeLayout userLevLayout;
    @ViewInject(R.id.ame_rl_user_source)
    private RelativeLayout userSourceLayout;
    @ViewInject(R.id.ame_rl_user_money)
    private RelativeLayout userMoneyLayout;

    /**
     * Value views filled by showUserInfo after loading, and then updated one by one in
     * onActivityResult as edits come back.
     */
    @ViewInject(R.id.ame_ri_icon)
    private RoundImageView userIconImage;
    @ViewInject(R.id.ame_tv_nick)
    private TextView nickText;
    @ViewInject(R.id.ame_tv_user_text)
    private TextView userTextView;
    @ViewInject(R.id.ame_tv_sex)
    private TextView sexText;
    @ViewInject(R.id.ame_tv_brith)
    private TextView birthdayText;
    @ViewInject(R.id.ame_tv_age)
    private TextView ageText;
    @ViewInject(R.id.ame_tv_location)
    private TextView locationText;
    @ViewInject(R.id.ame_tv_lev_num)
    private TextView levelText;
    @ViewInject(R.id.ame_tv_source_num)
    private TextView sourceNumText;
    @ViewInject(R.id.ame_tv_money_num)
    private TextView moneyNumText;

    /**
     * picUri is set by takePhoto (a new MediaStore row) or by the gallery result, and then handed
     * to the crop intent. picPath ends up as the path of the JPEG written after cropping.
     */
    private Uri picUri;
    private String picPath;

    /**
     * userInfo stays null until the WHAT_GET_USER_INFO reply is parsed, and onClick refuses to
     * open any editor while it is null. Edits also write into it, so a reopened editor starts from
     * the latest value.
     */
    private NetUserInfo userInfo;
    /**
     * editedUserInfo holds only what was edited. A null value means no OK result came back, and
     * saveUserInfo then just finishes without a request.
     */
    private NetUserInfo editedUserInfo;
    /**
     * picIp is the prefix put in front of head_img_url to form the avatar URL in showUserInfo.
     */
    private String picIp;

    /**
     * hasUploadedPic is set once an upload reply yields a picture name. After a successful update
     * it causes the delete request to be sent before finish.
     */
    private boolean hasUploadedPic;

    /**
     * Crop output size in pixels, paired with a 1:1 aspect ratio, so the cropped bitmap comes back
     * 150 by 150.
     */
    private int outputX = 150;// 裁剪框宽
    private int outputY = 150;// 裁剪框高

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_edit;
    }

    @Override
    protected void initInject() {
        // Registers this activity for both callback interfaces it implements.
        setCallbacks(this, this);
    }

    @Override
    protected void initView() {
        titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_me_edit), true);
        titleBar.setRightButton("", false, this);
        // The back arrow saves instead of closing, matching onBackPressed, so every exit goes
        // through saveUserInfo.
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserInfo();
            }
        });
        // All rows route to onClick. The level, source and money rows have no case there, so a
        // click only passes through the fast-click and userInfo checks.
        userIconLayout.setOnClickListener(this);
        userNickLayout.setOnClickListener(this);
        userTextLayout.setOnClickListener(this);
        userAgeLayout.setOnClickListener(this);
        userSexLayout.setOnClickListener(this);
        userLocationLayout.setOnClickListener(this);
        userTagLayout.setOnClickListener(this);
        userLevLayout.setOnClickListener(this);
        userSourceLayout.setOnClickListener(this);
        userMoneyLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 获取用户信息
        getUserInfo();
    }

    @Override
    protected String[] getPermissions() {
        // Returns the base class permissions unchanged.
        return super.getPermissions();
    }

    @Override
    protected void handleMessage(int what, Message message) {
        switch (what) {
            case WHAT_UPLOAD_PIC:
                // message.obj is the image path, used as the bundle key. The value under that key
                // is the text posted by the upload listener.
                String key = message.obj.toString();
                String value = message.getData().getString(key);
                Result result1 = null;
                try {
                    // The reply is parsed as a Result envelope. If parsing throws, the raw text is
                    // passed to ae.a and nothing is stored.
                    result1 = Ex.T().getString2Cls(value, Result.class);
                } catch (Exception e) {
                    u_2.c(TAG, "操作失败：message:{" + value + "}" + e.getMessage());
                    ae.a(activity, value);
                    break;
                }
                // A nonzero status stops here. A null result1 goes on to the JSON parse below.
                if (null != result1 && 0 != result1.status) {
                    ae.a(activity, result1.message);
                    u_2.c(TAG, "操作失败：status:{" + result1.status + "}/message:{" + result1.message + "}");
                    break;
                }
                try {
                    // 取上传后服务器返回的图片名
                    JSONObject obj = new JSONObject(value);
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray arr = data.getJSONArray("picNames");
                    if (arr != null && arr.length() > 0) {
                        editedUserInfo.head_img_url = arr.getString(0);
                        hasUploadedPic = true;
                    }
                } catch (JSONException e) {
                    u_2.c(TAG, e.getMessage());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard runs before every other check, including the dialog buttons that
        // share this handler.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        f.f(activity);
        Bundle bundle = null;
        // Until the profile loads, every row is blocked, and so are the dialog's take, select and
        // cancel buttons.
        if (userInfo == null) {
            ae.a(activity, R.string.content_tip_get_userinf_error);
            return;
        }

        switch (v.getId()) {
            case R.id.ame_rl_user_icon:// 用户头像
                // show(this) makes the dialog report its button clicks back to this method. That
                // is why the take-photo, select-photo and cancel ids appear in the same switch.
                KLOperationDialog.getInstance(activity).withPhotoOptions().show(this);
                break;
            case R.id.ame_rl_user_nick:// 昵称
                // 进入修改昵称页面
                bundle = new Bundle();
                // The same editor serves both text fields: KEY_TYPE 0 for the nickname and 1 for
                // the description. The result returns under REQUEST_NICK or REQUEST_TEXT.
                bundle.putInt(MeEditTextActivity.KEY_TYPE, 0);
                bundle.putString(MeEditTextActivity.KEY_CONTENT, userInfo.nickname);
                Ex.Activity(activity).a(MeEditTextActivity.class, bundle, REQUEST_NICK);
                break;
            case R.id.ame_rl_user_text:// 个人介绍
                // 进入修改个人介绍页面
                bundle = new Bundle();
                bundle.putInt(MeEditTextActivity.KEY_TYPE, 1);
                bundle.putString(MeEditTextActivity.KEY_CONTENT, userInfo.description);
                Ex.Activity(activity).a(MeEditTextActivity.class, bundle, REQUEST_TEXT);
                break;
            case R.id.ame_rl_user_sex:// 性别
                // 进入修改性别页面
                String sexStr = sexText.getText().toString();
                int mSex = 0;
                if (sexStr.equals("男")) {
                    mSex = 1;
                }
                if (sexStr.equals("女")) {
                    mSex = 2;
                }
                bundle = new Bundle();
                bundle.putInt(MeEditSexActivity.EXTRA_TYPE, mSex);
                Ex.Activity(activity).a(MeEditSexActivity.class, bundle, REQUEST_SEX);
                break;
            case R.id.ame_rl_user_age:// 年龄
                // 进入修改年龄页面
                bundle = new Bundle();
                // Age and birthday go out together. They come back as a string under BUNDLE_AGE
                // and under BUNDLE_BIRTHDAY.
                bundle.putInt(MeEditAgeActivity.EXTRA_AGE, userInfo.age);
                bundle.putString(MeEditAgeActivity.EXTRA_BIRTHDAY, userInfo.birthday);
                Ex.Activity(activity).a(MeEditAgeActivity.class, bundle, REQUEST_AGE);
                break;
            case R.id.ame_rl_user_location:// 所在地
                // 进入修改所在地页面
                bundle = new Bundle();
                // Uses MeEditLocationActivity's keys to send the location, but the result is read
                // with this class's BUNDLE_LOCATION_* keys.
                bundle.putString(MeEditLocationActivity.BUNDLE_LOCATION_PROVINCE, userInfo.province);
                bundle.putString(MeEditLocationActivity.BUNDLE_LOCATION_CITY, userInfo.city);
                bundle.putString(MeEditLocationActivity.BUNDLE_LOCATION_AREA, userInfo.district);
                bundle.putString(MeEditLocationActivity.BUNDLE_LOCATION_COUNTRY, userInfo.country);
                Ex.Activity(activity).a(MeEditLocationActivity.class, bundle, REQUEST_LOCATION);
                break;
            case R.id.ame_rl_user_tag:// 用户标签
                // 进入修改用户标签页面
                Ex.Activity(activity).b(MeEditTagActivity.class);
                break;
            case R.id.wopd_tv_take_photo:// 拍照上传
                // The dialog is dismissed after the camera or gallery intent has been started.
                takePhoto();
                KLOperationDialog.getInstance(activity).dismiss();
                break;
            case R.id.wopd_tv_select_photo:// 从相册上传
                pickPhoto();
                KLOperationDialog.getInstance(activity).dismiss();
                break;
            case R.id.wod_tv_cannel: // Cancel
                KLOperationDialog.getInstance(activity).dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        saveUserInfo();
    }

    @Override
    public Map<String, String> onStart(int t) {
        // Returns null for any id other than the three request ids.
        HashMap<String, String> child = null;
        switch (t) {
            case WHAT_GET_USER_INFO: // 获取用户配置信息
                child = MgrNet.user().getUserInfoParams(context);
                break;
            case WHAT_UPDATE_USER_INFO: // 更新用户配置信息
                // Update parameters are built from editedUserInfo, so they carry only the fields
                // that came back from editors or from the upload.
                child = MgrNet.user().updateUserInfoParams(context, editedUserInfo);
                break;
            case WHAT_IMAGES_DELETE: // 删除已上传到服务器的文件
                // Uses userInfo.head_img_url, which still holds the name loaded from the server.
                // Uploads only write editedUserInfo.head_img_url, so this names the previous
                // avatar.
                child = MgrNet.file().deleteImageParams(context, userInfo.head_img_url);
                break;
        }
        return child;
    }

    @Override
    public Map<String, Object> onStartNetParam(int t) {
        // No object parameters are used; all requests take the string map from onStart.
        return null;
    }

    @Override
    public void onSuccess(int requestIdentification, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + requestIdentification + "}");
        // An empty body shows a tip and stops, which leaves a pending save unfinished and the
        // activity open.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            return;
        }
        // Every reply is read as a Result envelope first. Only status 0 goes on to the per-request
        // handling.
        Result r = Ex.T().getString2Cls(result, Result.class);

        if (r != null && r.status == 0) {
            switch (requestIdentification) {
                case WHAT_GET_USER_INFO: // 获取用户配置信息
                    // Serializes r.data back to JSON text with Gson so that it can be parsed as
                    // NetUserInfoDetail, which carries both the userInfo and the picIp.
                    Gson gson = new Gson();
                    String data = gson.toJson(r.data);
                    NetUserInfoDetail info = Ex.T().getString2Cls(data, NetUserInfoDetail.class);
                    if (info != null) {
                        userInfo = info.userInfo;
                        picIp = info.picIp;
                        showUserInfo();
                    }
                    break;
                case WHAT_UPDATE_USER_INFO: // 更新用户配置信息
                    u_2.c(TAG, " WHAT_UPDATE_USER_INFO = 0");
                    // 更新全局单例对象内的用户信息
                    if (KLApplication.isLogin() && editedUserInfo != null) {
                        // Copies into the global user only the fields that are nonzero or
                        // non-empty, so fields never edited do not overwrite stored values.
                        int age = editedUserInfo.age;
                        int sex = editedUserInfo.sex;
                        String birthday = editedUserInfo.birthday;
                        String city = editedUserInfo.city;
                        String country = editedUserInfo.country;
                        String description = editedUserInfo.description;
                        String district = editedUserInfo.district;
                        String head_img_url = editedUserInfo.head_img_url;
                        String nickname = editedUserInfo.nickname;
                        String province = editedUserInfo.province;

                        // An age of 0 counts as not edited, and the stored age is kept.
                        if (age != 0) {
                            KLApplication.getUser().userInfo.age = age;
                        }
                        // Sex 0 is written only when userInfo.sex is also 0. For example, choosing
                        // 未知 sets both to 0, so the global value becomes 0. If editedUserInfo.sex
                        // is 0 while userInfo.sex is 2, the global value stays 2.
                        if (sex != 0 || userInfo.sex == 0) {
                            KLApplication.getUser().userInfo.sex = sex;
                        }
                        if (!Ex.String().isEmpty(birthday)) {
                            KLApplication.getUser().userInfo.birthday = birthday;
                        }
                        if (!Ex.String().isEmpty(city)) {
                            KLApplication.getUser().userInfo.city = city;
                        }
                        if (!Ex.String().isEmpty(country)) {
                            KLApplication.getUser().userInfo.country = country;
                        }
                        if (!Ex.String().isEmpty(description)) {
                            KLApplication.getUser().userInfo.description = description;
                        }
                        if (!Ex.String().isEmpty(district)) {
                            KLApplication.getUser().userInfo.district = district;
                        }
                        if (!Ex.String().isEmpty(head_img_url)) {
                            KLApplication.getUser().userInfo.head_img_url = head_img_url;
                        }
                        if (!Ex.String().isEmpty(nickname)) {
                            // A new nickname also replaces the global userName.
                            KLApplication.getUser().userInfo.nickname = nickname;
                            KLApplication.getUser().userName = nickname;
                        }
                        if (!Ex.String().isEmpty(province)) {
                            KLApplication.getUser().userInfo.province = province;
                        }
                        
                        // 存储到本地
                        KLApplication.saveUser();

                        Ex.Activity(activity).a(FragmentMainLeft.REFRESH_USER_INFO_ACTION, null);
                    }

                    // 删除已上传新头像到服务器的文件
                    if (hasUploadedPic) {
                        // When a new avatar was uploaded, finish waits for the delete reply. If
                        // the delete request fails, onError runs and the activity stays open.
                        sendRequest("https://app.sample.example/file/delete.do", WHAT_IMAGES_DELETE, false,
                                103, false);
                    } else {
                        finish();
                    }
                    break;
                case WHAT_IMAGES_DELETE: // 删除已上传到服务器的文件
                    u_2.c(TAG, " WHAT_IMAGES_DELETE = 0");
                    // The last step of the save chain.
                    finish();
                    break;
            }
        } else {
            // On failure the activity stays open. Only a non-null Result has a server message to
            // pass to ae.a; a null result is just logged.
            if (r == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                u_2.c(TAG, " ====> 操作失败：status:{" + r.status + "}/message:{" + r.message + "}");
                ae.a(activity, r.message);
            }
        }
    }

    @Override
    public void onSuccess(int i, InputStream is, HashMap<String, String> headers, boolean fromCache) {
    }

    @Override
    public void onError(int i, int e, String m) {
        // A network error ends whatever chain was in progress, so a failed save leaves the user on
        // this screen.
        u_2.c(TAG, "=e{" + e + "}/mesaage{" + m + "}/what{" + i + "}");
        ae.a(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored completely, and editedUserInfo is not created
        // for them.
        if (resultCode == RESULT_OK) {
            // Created on the first OK result of any kind, including a crop, so saveUserInfo will
            // then send an update.
            if (editedUserInfo == null) {
                editedUserInfo = new NetUserInfo();
            }
            switch (requestCode) {
                case REQUEST_SELECT_PIC: // 从相册中选择图片
                    if (data == null) {
                        ae.a(activity, R.string.content_tip_select_pic_error);
                        return;
                    }
                    // A gallery pick stores the returned URI and then falls through on purpose. A
                    // camera result relies on the picUri that takePhoto set earlier.
                    picUri = data.getData();
                    if (picUri == null) {
                        ae.a(activity, R.string.content_tip_select_pic_error);
                        return;
                    }
                case REQUEST_TAKE_PHOTO:// 拍照（同从相册中选择图片）
                    if (picUri != null) {
                        Intent intent = new Intent();
                        // Asks for a square JPEG crop of outputX by outputY pixels.
                        intent.setAction("com.android.camera.action.CROP");
                        intent.setDataAndType(picUri, "image/*");

                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);// 裁剪框比例
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", outputX);// 输出图片大小
                        intent.putExtra("outputY", outputY);
                        // return-data true asks for the cropped bitmap to come back in the result
                        // extras under "data", which the REQUEST_CROP branch reads.
                        intent.putExtra("return-data", true);
                        intent.putExtra("scale", true);// 去黑边
                        intent.putExtra("noFaceDetection", true);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

                        startActivityForResult(intent, REQUEST_CROP);
                    }
                    break;
                case REQUEST_NICK: // 昵称
                    if (data != null) {
                        if (data.hasExtra(BUNDLE_NICK)) {
                            String nick = data.getStringExtra(BUNDLE_NICK);
                            editedUserInfo.nickname = nick;
                            // Written to both objects: editedUserInfo for the save, and userInfo
                            // so a reopened editor shows the new value.
                            userInfo.nickname = nick;
                            nickText.setText(nick);
                        }
                    }
                    break;
                case REQUEST_TEXT: // 个人说明
                    if (data != null) {
                        if (data.hasExtra(BUNDLE_USER_TEXT)) {
                            String str = data.getStringExtra(BUNDLE_USER_TEXT);
                            editedUserInfo.description = str;
                            userInfo.description = str;
                            showDescription(str);
                        }
                    }
                    break;
                case REQUEST_AGE: // 年龄
                    if (data != null) {
                        if (data.hasExtra(BUNDLE_AGE)) {
                            String age = data.getStringExtra(BUNDLE_AGE);
                            // The age extra is parsed with Integer.valueOf, so it must hold a
                            // decimal integer string such as "25".
                            editedUserInfo.age = Integer.valueOf(age);
                            userInfo.age = Integer.valueOf(age);
                            ageText.setText(age);
                        }
                    }
                    // Birthday is read independently of age, so either extra may arrive on its
                    // own.
                    if (data != null) {
                        if (data.hasExtra(BUNDLE_BIRTHDAY)) {
                            String birthday = data.getStringExtra(BUNDLE_BIRTHDAY);
                            editedUserInfo.birthday = birthday;
                            userInfo.birthday = birthday;
                            birthdayText.setText(birthday);
                        }
                    }
                    break;
                case REQUEST_SEX: // 性别
                    if (data != null) {
                        if (data.hasExtra(BUNDLE_SEX)) {
                            String sex = data.getStringExtra(BUNDLE_SEX);
                            // The inverse of the label mapping. A label other than these three
                            // leaves both sex ints unchanged but is still displayed.
                            if (sex.equals("未知")) {
                                editedUserInfo.sex = 0;
                                userInfo.sex = 0;
                            }
                            if (sex.equals("男")) {
                                editedUserInfo.sex = 1;
                                userInfo.sex = 1;
                            }
                            if (sex.equals("女")) {
                                editedUserInfo.sex = 2;
                                userInfo.sex = 2;
                            }
                            sexText.setText(sex);
                        }
                    }
                    break;
                case REQUEST_LOCATION: // 地区
                    if (data != null) {
                        // All four parts are always assigned, so a part missing from the result
                        // becomes "". Empty parts are later skipped when copying into the global
                        // user.
                        String country = "";
                        if (data.hasExtra(BUNDLE_LOCATION_COUNTRY)) {
                            country = data.getStringExtra(BUNDLE_LOCATION_COUNTRY);
                        }

                        String province = "";
                        if (data.hasExtra(BUNDLE_LOCATION_PROVINCE)) {
                            province = data.getStringExtra(BUNDLE_LOCATION_PROVINCE);
                        }

                        String city = "";
                        if (data.hasExtra(BUNDLE_LOCATION_CITY)) {
                            city = data.getStringExtra(BUNDLE_LOCATION_CITY);
                        }

                        String district = "";
                        if (data.hasExtra(BUNDLE_LOCATION_AREA)) {
                            district = data.getStringExtra(BUNDLE_LOCATION_AREA);
                        }

                        editedUserInfo.country = country;
                        userInfo.country = country;
                        editedUserInfo.province = province;
                        userInfo.province = province;
                        editedUserInfo.city = city;
                        userInfo.city = city;
                        editedUserInfo.district = district;
                        userInfo.district = district;

                        // Only the province is shown, as in showUserInfo.
                        locationText.setText(province);
                    }
                    break;
                case REQUEST_CROP: // 裁剪头像
                    // Reads the bitmap that return-data placed under the "data" extra.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // 裁剪后的头像，存到SD卡后上传
                        Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);

                        FileOutputStream fOut = null;
                        try {
                            // A fixed directory under external storage. Every crop writes the same
                            // file name, so a new crop replaces the previous temporary image.
                            picPath = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/"
                                    + "temp"
                                    + "_"
                                    + "sample" + "/";
                            File path1 = new File(picPath);
                            if (!path1.exists()) {
                                try {
                                    path1.mkdirs();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            File icon = new File(path1, "test_" + "sample" + "_icon.jpg");
                            // createNewFile returns false if the file already exists; the
                            // FileOutputStream below truncates it either way.
                            icon.createNewFile();
                            picPath = icon.getAbsolutePath();
                            fOut = new FileOutputStream(icon);
                            // Writes the cropped bitmap as a JPEG at quality 75.
                            photo.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                            fOut.flush();
                            fOut.close();
                        } catch (FileNotFoundException e) {
                            u_2.c(TAG, e.getMessage());
                        } catch (IOException e) {
                            u_2.c(TAG, e.getMessage());
                        }

                        // The preview is updated at once, before the upload reply arrives.
                        userIconImage.setImageBitmap(photo);
                        u_2.c(TAG, " mPicPath = " + picPath);
                        // 上传用户图像
                        if (picPath != null
                                && (picPath.endsWith(".png") || picPath.endsWith(".PNG")
                                        || picPath.endsWith(".jpg") || picPath.endsWith(".JPG")
                                        || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG")
                                        || picPath.endsWith(".gif") || picPath.endsWith(".GIF"))) {
                            // The file written above always ends in ".jpg", so this branch runs
                            // whenever the path was reassigned to it.
                            uploadPic(picPath);
                        } else {
                            ae.a(activity, R.string.content_tip_select_pic_format_error);
                        }
                    }

                    break;
            }
        }
    }

    private void getUserInfo() {
        // Only sent when logged in. Otherwise userInfo stays null and onClick blocks every editor.
        if (KLApplication.isLogin()) {
            sendRequest("https://app.sample.example/user/getUserInfoByUid.do", WHAT_GET_USER_INFO, false, 103,
                    false);
        }
    }

    private void showUserInfo() {
        if (userInfo != null) {
            // dealNull is called on the loaded object before any of its fields are displayed.
            userInfo.dealNull();

            // The placeholder is shown first and the view is tagged with the image name before
            // loading starts.
            userIconImage.setImageResource(R.drawable.avatar_wd_admin);
            userIconImage.setTag(R.id.content_view_user_icon_id, userInfo.head_img_url);
            // For example, a picIp of "p/" and a name of "a.jpg" give "p/a.jpg", which
            // ImageUrlBuilder then processes.
            String url = picIp + userInfo.head_img_url;
            url = ImageUrlBuilder.getInstance().build(url);
            AbImageLoader.a(activity).a(userIconImage, url);
            nickText.setText(userInfo.nickname);
            showDescription(userInfo.description);
            ageText.setText(userInfo.age + "");
            birthdayText.setText(userInfo.birthday);
            KLApplication.showLevel(levelText, userInfo.level);

            String sexStr = "";
            // Maps 0, 1 and 2 to 未知, 男 and 女. Any other value leaves the label empty.
            if (userInfo.sex == 0) {
                sexStr = "未知";
            }
            if (userInfo.sex == 1) {
                sexStr = "男";
            }
            if (userInfo.sex == 2) {
                sexStr = "女";
            }
            sexText.setText(sexStr);
            // An empty province leaves whatever text the location view already has.
            if (!Ex.String().isEmpty(userInfo.province)) {
                locationText.setText(userInfo.province);
            }
            sourceNumText.setText(userInfo.jfNo + "");
            moneyNumText.setText(userInfo.gold + "");
        }
    }

    /**
     * 进行相册选择
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        // 如果要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
        intent.setType("image/*");// 选择图片
        // A gallery pick over external images. The chosen item's URI comes back through
        // data.getData().
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_SELECT_PIC);
    }

    /**
     * 进行拍照上传
     */
    private void takePhoto() {
        // 执行拍照前，应该先判断SD卡是否存在
        String SDState = Environment.getExternalStorageState();
        // The camera flow runs only when external storage is mounted. Otherwise a tip is shown and
        // no intent is started.
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // 先在相册中生成图片地址，拍照后的图片写入该地址
            ContentValues contentValues = new ContentValues();
            // Inserts an empty MediaStore image row and has the camera write into it through
            // EXTRA_OUTPUT. The REQUEST_TAKE_PHOTO branch therefore crops from the stored picUri
            // rather than from the result intent.
            picUri = getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // 隐式传递：吊起手机自带的拍照的应用程序
            intent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else {
            ae.a(activity, R.string.content_tip_sdcard_not);
        }
    }

    private void uploadPic(String path) {
        // Headers come from MgrNet and are sent with the upload request.
        final HashMap<String, String> headers = MgrNet.file().uploadParams(context);
        // The listener is set on a shared uploader instance, so each call to uploadPic replaces
        // it.
        FileUploader.getInstance().setListener(new FileUploader.UploadListener() {

            @Override
            public void onUploadProgress(String imgPath, int uploadSize) {
                u_2.c(TAG, "=uploadSize{" + uploadSize + "}");
            }

            @Override
            public void onUploadError(String imgPath, int errorCode, String errorMsg) {
                // Posts errorMsg to the handler under the image path as both key and message obj.
                // handleMessage then parses that text as the server's upload reply.
                u_2.c(TAG, "=mesaage{" + errorMsg + "}");
                Bundle bundle = new Bundle();
                bundle.putString(imgPath, errorMsg);

                Message message = handler.obtainMessage();
                message.what = WHAT_UPLOAD_PIC;
                message.obj = imgPath;
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onFileSize(int fileSize) {
                u_2.c(TAG, "=fileSize{" + fileSize + "}");
            }
        });

        // The file is sent as the "pic" field together with the headers built above.
        FileUploader.getInstance().upload(new File(path), "pic", "https://app.sample.example/file/upload.do", headers);
    }

    /**
     * 显示个人说明
     */
    private void showDescription(String text) {
        // The description is shortened with ellipsize using a limit of 8.
        userTextView.setText(ClickFilter.getInstance().ellipsize(text, 8));
    }

    /**
     * 保存用户信息
     */
    final void saveUserInfo() {
        // Both objects must exist for an update to be sent. For example, opening the screen and
        // leaving without any OK result just finishes. A successful update leads on to the delete
        // request or to finish inside onSuccess.
        if (userInfo != null && editedUserInfo != null) {
            sendRequest("https://app.sample.example/user/updateUserInfo.do", WHAT_UPDATE_USER_INFO, false,
                    103, false);
        } else {
            finish();
        }
    }
}
