/*
 * Lets the user compose and publish a log entry with a title, rich text content holding inline
 * images, a location and up to four tags. Images come from the gallery or camera and are uploaded
 * through UploadManager. Each one is then loaded back by URL and inserted into the content as an
 * img span, and erasing that span sends a server delete. Image state is kept across three maps:
 * picDrawables and imageNames keyed by image URL, and imageLocations keyed by server image name.
 * An unsubmitted draft is written to KLApplication in onDestroy and restored in exInitView, while
 * a successful submit clears it and finishes. Requests go out through exRequest, and their
 * parameters are built in onStart from the request code.
 */
package com.dalbero.app.ui.pub;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetSend;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.NetUpload;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.UploadManager;
import com.dalbero.app.widget.KLLoadingProgressBar;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ImageUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.c.p;
import org.kymjs.kjframe.j;

/**
 * 写日志界面
 */
public class SendLogActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, FragmentSendTagsItem.OnTagClickedListener, FragmentSendTagsUser.OnTagUserClickedListener, ExNetIble, ExReceiverIble, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    //select picture flag
    public static final int REQUEST_PICK_IMAGE = 0X0001;
    //take photo flag
    public static final int REQUEST_TAKE_PHOTO = 0X0002;//直接拍照

    /**
     * Used as the log tag for every debug line here and returned by getPageName.
     */
    public static final String TAG = SendLogActivity.class.getSimpleName();
    /**
     * Request codes sent to exRequest come back in onStart, onSuccess and onError; endSubmit
     * reacts only to REQUEST_SUBMIT.
     */
    private static final int REQUEST_SUBMIT = 0x00;//日志提交
    private static final int REQUEST_DELETE_IMAGE = 0X0003;//删除图片
    /**
     * Message what codes posted by the upload listener in uploadPic and handled in exMessage; a
     * progress message marks an upload as running, any other message marks it done.
     */
    private static final int WHAT_UPLOAD_RESULT = 1001;//上传图片结果
    private static final int WHAT_UPLOAD_PROGRESS = 1002;//显示上传进度

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;//头部标题
    @ViewInject(R.id.as_sl_content)
    private ScrollView contentScroll;
    @ViewInject(R.id.as_et_title_input)
    private EditText titleInput;
    @ViewInject(R.id.as_et_input)
    EditText contentInput;
    @ViewInject(R.id.as_tv_location)
    private TextView locationView;
    @ViewInject(R.id.as_tv_submit)
    TextView submitView;
    @ViewInject(R.id.asl_tv_face)
    private TextView faceView;
    @ViewInject(R.id.asl_tv_tag)
    private TextView tagView;
    @ViewInject(R.id.asl_tv_video)
    private TextView videoView;
    @ViewInject(R.id.asl_tv_pic)
    private TextView picView;
    @ViewInject(R.id.asl_tv_shop)
    private TextView shopView;
    @ViewInject(R.id.as_tv_cannel)
    private TextView cancelView;

    /**
     * Hosts whichever emoji or tag fragment currentFragment holds; onClick makes it visible before
     * showExtFragment, and hideExtPanel sets it to GONE.
     */
    @ViewInject(R.id.as_fl_ext)
    private FrameLayout extContainer;
    /**
     * Holds one chip per chosen tag; addTagView inserts each new chip at index 0, so the newest
     * chip comes first.
     */
    @ViewInject(R.id.as_fl_tags)
    FlowLayout tagFlow;
    /**
     * The fragment shown in extContainer, or null while the panel is closed; showExtFragment swaps
     * it and hideExtPanel removes it.
     */
    private Fragment currentFragment;

    /**
     * Keyed by full image URL; an entry appears only once the image bytes have loaded, so its size
     * is what the picture limit and the one-image submit check count.
     */
    Map<String, Drawable> picDrawables;//图片drawable
    /**
     * Maps image URL to the server image name; exInitView may replace it with the draft map, and
     * onDestroy stores it back.
     */
    Map<String, String> imageNames;//图片名称
    /**
     * Maps server image name to the cursor index at which the image was inserted; findTopImageName
     * picks the smallest, and only the first insertion of a name is recorded.
     */
    Map<String, Integer> imageLocations = new HashMap<String, Integer>();//图片位置
    /**
     * Maps tag name to its chip view; the keys alone become the submitted tag list and the saved
     * draft tags, so each tag name appears at most once.
     */
    Map<String, View> tagViews;
    private Uri imageUri;//图片Uri
    private String picPath;//图片路径
    /**
     * Server image name that onStart sends when building REQUEST_DELETE_IMAGE parameters;
     * deleteImage sets it just before the request.
     */
    private String deleteImagePath;//准备删除的图片
    String pendingDeleteUrl;//发送删除事件，并且还没删除成功时，添加该字段为了删除成功后移除该字段对应的图片信息

    /**
     * Becomes true only after a successful submit, so onDestroy skips saving the log that was just
     * published.
     */
    private boolean submitted;//判断是否已经提交日志
    /**
     * True while no upload is running; it starts true in exInitAfter, drops to false on each
     * progress message and returns to true on the next message of any kind. Submit is refused
     * while it is false.
     */
    private boolean uploadDone;//判断是否已经上传完图片

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_log;
    }

    @Override
    protected void exInitData() {
        // Passes this activity to exRegister, then initializes LocationHelper before exInitView
        // binds locationView and exInitAfter starts it.
        exRegister(this, this);
        LocationHelper.get(mContext).init();//定位
    }

    @Override
    protected void exInitView() {
        titleBar.setTitle("写日志", true);

        String title = KLApplication.getInstance().myLogTitle;//日志标题
        String content = KLApplication.getInstance().myLog;//日志内容
        List<String> tags = KLApplication.getInstance().myLogTags;//日志标签
        // These assignments take the application's maps by reference, so edits made here also
        // change the stored draft until onDestroy stores them again.
        imageNames = KLApplication.getInstance().myLogImageNames;//日志图片链接
        imageLocations = KLApplication.getInstance().myLogImageLocations;//日志图片位置

        //恢复application中保存的日志信息
        if (!Ex.String().isEmpty(title)) {
            titleInput.setText(title);//标题
        }
        // Images are queued for loading before the HTML is set; each load later finds its img span
        // by URL and gives it the picture, or inserts a new span if none matches.
        if (imageNames != null) {//图片
            Iterator<String> iterator = imageNames.keySet().iterator();
            String value;
            while (iterator.hasNext()) {
                String key = iterator.next();
                value = imageNames.get(key);
                LogUtils.debug(TAG, " exInitView() value = " + value);
                addPicToContent(key, value);//添加图片到内容
            }
        }

        //处理标签
        if (!TimeFormatter.getInstance().isEmpty(tags)) {
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                String nowTag = tags.get(i);
                NetTag netTag = new NetTag();
                netTag.tagName = nowTag;
                addTagView(netTag);
            }
        }

        if (!Ex.String().isEmpty(content)) {
            //渲染日志内容
            contentInput.setText(Html.fromHtml(content, imageGetter, null));
        }
        // setExt registers this activity as the click listener of the extra title-bar button,
        // which the lines below style as the submit button.
        titleBar.setExt("提交", true, SendLogActivity.this);
        titleBar.getExt().setTextColor(Ex.Android(mContext).resources().getColor(R.color.white));
        titleBar.getExt().setPadding(20, 10, 20, 10);
        titleBar.getExt().setBackgroundResource(R.drawable.shape_button_ff759f);
        titleBar.getExt().setCompoundDrawables(null, null, null, null);

        //设置监听器
        faceView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        picView.setOnClickListener(this);
        shopView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // the cursor while the panel closes.
        titleInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideExtPanel();
                return false;
            }
        });
        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideExtPanel();
                return false;
            }
        });

        contentInput.addTextChangedListener(new TextWatcher() {
            // Text length after the previous edit; it starts at 0, so the first fill of the field
            // never looks like a deletion.
            private int lastLength;

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Shows the current length followed by the text of layout_content_l_5000 as a live
                // counter.
                submitView.setText(s.length() + Ex.Android(mContext).string(R.string.layout_content_l_5000));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The image scan runs only when the text got shorter; typing, or a replacement of
                // equal length, never removes images.
                if (lastLength > editable.length()) {
                    if (picDrawables != null) {
                        String text = Html.toHtml(editable);
                        // Iterates over a copy of the keys so entries can be removed from
                        // picDrawables inside the loop.
                        for (String key : new ArrayList<>(picDrawables.keySet())) {
                            // picDrawables keys are image URLs, and an inserted image shows up in
                            // the Html.toHtml output as an img tag carrying that URL. A URL
                            // missing from the HTML means its span was erased. Its entries are
                            // dropped at once, so each vanished image is deleted once.
                            if (!text.toString().contains(key)) {//删除所有不存在的图片
                                LogUtils.debug(TAG, "onTextChanged del 不存在图片");
                                // The name is read from imageNames before that entry is removed,
                                // because deleteImage and the imageLocations removal both need it;
                                // pendingDeleteUrl keeps the URL for the delete response.
                                pendingDeleteUrl = key;
                                String imageName = imageNames.get(key);
                                deleteImage(imageName);
                                imageNames.remove(key);
                                picDrawables.remove(key);
                                imageLocations.remove(imageName);
                            }
                        }
                    }
                }
                lastLength = editable.length();
            }
        });

        // From here LocationHelper writes the place into locationView; that text is sent as the
        // location on submit.
        LocationHelper.get(mContext).bindView(locationView);
    }

    @Override
    protected void exInitAfter() {
        // No upload has started yet, so submit is allowed until the first progress message
        // arrives.
        uploadDone = true;
        LocationHelper.get(mContext).start();
    }

    @Override
    protected String[] exReceiverActions() {
        return super.exReceiverActions();
    }

    /**
     * 处理上传结果和上传进度消息
     */
    @Override
    protected void exMessage(int what, Message msg) {
        // Every message first clears the in-progress state; only WHAT_UPLOAD_PROGRESS sets it
        // back, so the flag follows the latest message.
        uploadDone = true;
        switch (what) {
            case WHAT_UPLOAD_RESULT:
                // The upload listener stores its payload in the bundle under a key equal to obj,
                // so obj is read first to find it.
                String temp = msg.obj.toString();
                //关闭加载动画
                KLLoadingProgressBar.get(mActivity).dismiss();
                try {
                    String s = msg.getData().getString(temp);
                    Result result = Ex.T().getString2Cls(s, Result.class);
                    // A non-zero status is a server-side failure shown as its message; otherwise
                    // data is serialized back to JSON and parsed again as NetUpload.
                    if (result != null && result.status != 0) {
                        //后台返回有逻辑性错误
                        LogUtils.debug(TAG, "操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
                        ToastUtils.show(mActivity, result.message);
                    } else {
                        Gson gson = new Gson();
                        temp = gson.toJson(result.data);
                        NetUpload upload = Ex.T().getString2Cls(temp, NetUpload.class);
                        // Only the first returned name is used: picIp plus the name gives the
                        // address, toImageUrl turns it into the display URL, and the bare name is
                        // kept as the server key.
                        if (!TimeFormatter.getInstance().isEmpty(upload.picNames) && upload.picNames.size() > 0 && !Ex.String().isEmpty(upload.picIp)) {
                            String imageName = upload.picNames.get(0);
                            String imageUrl = upload.picIp + imageName;
                            String url = ImageUrlHelper.getInstance().toImageUrl(imageUrl);
                            addPicToContent(url, imageName);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or reading fields ends in the generic failure
                    // toast; the progress bar was already dismissed above.
                    ToastUtils.show(mActivity, R.string.content_tip_operation_fail);
                }
                break;
            // Progress messages only mark the upload as running; the size in arg1 is not read
            // here.
            case WHAT_UPLOAD_PROGRESS:
                uploadDone = false;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The views and fields are still readable after super.onDestroy, so the draft is saved
        // from them below.
        super.onDestroy();

        //保存日志信息到application
        if (!submitted) {
            // Only an unsent draft is kept: the content as HTML with its img URLs, plus the image
            // maps, so the next exInitView can load the pictures again.
            KLApplication.getInstance().myLogTitle = titleInput.getText().toString();
            KLApplication.getInstance().myLog = Html.toHtml(contentInput.getText());
            KLApplication.getInstance().myLogImageNames = imageNames;
            KLApplication.getInstance().myLogImageLocations = imageLocations;
            //处理标签
            if (tagViews != null) {
                // Only tag names are stored; addTagView rebuilds the chip views on restore.
                Iterator<String> iterator = tagViews.keySet().iterator();
                List<String> keys = new ArrayList<>();
                while (iterator.hasNext()) {
                    keys.add(iterator.next());
                }
                KLApplication.getInstance().myLogTags = keys;
            }
        }
        // Location updates stop and the shared tags fragment is reset whether or not the log was
        // submitted.
        LocationHelper.get(mContext).stop();
        FragmentSendTags.resetInstance();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //隐藏extPanel()
        if (ActivityUtils.hideKeyboard(mActivity)) {
            // The panel closes only when hideKeyboard reports true; the event still goes on to
            // super.
            hideExtPanel();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        // The fast-click guard covers every click routed here, including the photo dialog buttons.
        if (TimeFormatter.getInstance().isFastClick()) {//快速点击
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
        } else {
            // Keyboard and focus are cleared before any action; the title is read up front, but
            // only the submit case uses it.
            ActivityUtils.hideKeyboard(mActivity);
            ActivityUtils.clearFocus(mActivity);
            String title = titleInput.getText().toString().trim(); //检测标题是否为空
            LogUtils.debug(TAG, " title = " + title);
            switch (view.getId()) {
                case R.id.as_tv_location://地址
                    // A shown location is replaced by four spaces, which trim to empty, so the
                    // next tap starts location again; those spaces are what onStart would then
                    // send.
                    if (!Ex.String().isEmpty(locationView.getText().toString().trim())) {
                        LocationHelper.get(mContext).stop();
                        locationView.setText("    ");
                    } else {
                        LocationHelper.get(mContext).start();
                    }
                    break;
                case R.id.as_tv_cannel://取消
                    hideExtPanel();
                    break;
                case R.id.asl_tv_face://表情
                    extContainer.setVisibility(View.VISIBLE);
                    showExtFragment(new EmojiconsFragment());
                    break;
                case R.id.asl_tv_tag://标签
                    extContainer.setVisibility(View.VISIBLE);
                    // The shared tags fragment shown here is released in onDestroy through
                    // resetInstance.
                    showExtFragment(FragmentSendTags.getInstance());
                    break;
                case R.id.asl_tv_pic://图片
                    // At 5000 or more characters no image can be added; once 16 images have
                    // loaded, the limit message replaces the dialog.
                    int conLength = contentInput.getText().toString().length();
                    //限制图片数量和日志字数
                    if (conLength >= 5000) {
                        ToastUtils.show(mActivity, R.string.content_tip_send_log_content_than_5000);
                    } else {
                        if (picDrawables != null && picDrawables.size() > 15) {
                            ToastUtils.show(mActivity, R.string.content_tip_select_pic_has_sixteen);
                        } else {

                            // The dialog's buttons call back into this onClick as the wod_tv cases
                            // below.
                            KLOperationDialog.get(mActivity).showSendDialog().bindSendListeners(this);
                        }
                    }
                    break;
                case R.id.asl_tv_shop://商品
                    ToastUtils.show(mActivity, R.string.content_tip_coming);
                    break;
                case R.id.pub_tv_ext://提交
                    // Checks run in order and stop at the first failure: title present, title
                    // without emoji, trimmed content present, at least one loaded image, no upload
                    // running.
                    if (Ex.String().isEmpty(title)) { //标题
                        ToastUtils.show(mActivity, R.string.content_tip_not_empty_title);
                    } else if (TimeFormatter.getInstance().containsEmoji(title)) { //字符串中是否含有表情符号
                        ToastUtils.show(mActivity, R.string.content_tip_title_not_has_emoji);
                    } else if (Ex.String().isEmpty(contentInput.getText().toString().trim())) { //内容
                        ToastUtils.show(mActivity, R.string.content_tip_not_empty_content);
                    } else if (picDrawables == null || (picDrawables != null && picDrawables.size() == 0)) {
                        ToastUtils.show(mActivity, R.string.content_tip_send_log_has_one_pic);
                    } else {
                        if (!uploadDone) {
                            ToastUtils.show(mActivity, R.string.content_tip_has_pic_not_submit);
                        } else {
                            KLLoadingProgressBar.get(mActivity).show();
                            // Disabled so that a second tap cannot send the log twice. It is
                            // enabled again when the submit answers.
                            titleBar.getExt().setEnabled(false);
                            // Parameters for this request are built in onStart with
                            // REQUEST_SUBMIT; the answer arrives in onSuccess or onError.
                            exRequest("http://api.example/bl/insert.do", REQUEST_SUBMIT, false, 103, false);
                        }
                    }
                    break;
                case R.id.wod_tv_cannel:
                    KLOperationDialog.get(mActivity).dismiss();
                    break;
                case R.id.wod_tv_take_photo:
                    // The dialog is dismissed after the camera or picker intent starts; the result
                    // comes back in onActivityResult.
                    takePhoto();
                    KLOperationDialog.get(mActivity).dismiss();
                    break;
                case R.id.wod_tv_photo:
                    pickPhoto();
                    KLOperationDialog.get(mActivity).dismiss();
                    break;
            }
        }
    }

    /**
     * Title, HTML content, location, joined tags and top image name are read for every request
     * code. REQUEST_SUBMIT sends them, REQUEST_DELETE_IMAGE sends only deleteImagePath, and any
     * other code gets null.
     */
    @Override
    public Map<String, String> onStart(int requestCode) {
        HashMap<String, String> params = null;
        //动态拼凑参数
        String title = titleInput.getText().toString();
        String content = Html.toHtml(contentInput.getText());
        String location = locationView.getText().toString();
        String tags = joinTagNames();
        // findTopImageName yields the name of the earliest-placed image, which is passed as the
        // top image.
        String topImageUrl = findTopImageName();
        LogUtils.debug(TAG, " content = " + content);
        switch (requestCode) {
            case REQUEST_SUBMIT:
                params = MgrNet.getLogNet().buildPublishParams(mContext, title, content, location, topImageUrl, tags);
                break;
            case REQUEST_DELETE_IMAGE:
                params = MgrNet.getQuestionNet().buildPicNamesParams(mContext, deleteImagePath);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int requestCode) {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + requestCode + "}");
        // An empty body, an unparsable one or a non-zero status ends a submit through endSubmit;
        // for a delete these cases only log or toast.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            endSubmit(requestCode);
        } else {
            Result res = Ex.T().getString2Cls(result, Result.class);
            // Status 0 counts as success for both request codes.
            if (res != null && res.status == 0) {
                switch (requestCode) {
                    case REQUEST_SUBMIT:
                        ToastUtils.show(mActivity, R.string.content_tip_send_success);
                        Gson gson = new Gson();
                        result = gson.toJson(res.data);
                        NetSend send = Ex.T().getString2Cls(result, NetSend.class);

                        LogUtils.debug(TAG, "send.lectureId" + send.lectureId);

                        // The application draft is cleared and submitted is set before finish, so
                        // onDestroy does not save the published log again.
                        KLApplication.getInstance().myLogTitle = "";
                        KLApplication.getInstance().myLog = "";
                        KLApplication.getInstance().myLogTags.clear();
                        KLApplication.getInstance().myLogImageNames.clear();
                        imageNames = null;
                        tagViews = null;
                        submitted = true;
                        titleBar.getExt().setEnabled(true);
                        finish();
                        break;
                    case REQUEST_DELETE_IMAGE:
                        ToastUtils.show(mActivity, R.string.content_tip_delete_image_success);
                        // Removal is keyed by pendingDeleteUrl for the URL maps and by
                        // deleteImagePath for imageLocations, the values recorded when the delete
                        // was sent.
                        imageNames.remove(pendingDeleteUrl);
                        picDrawables.remove(pendingDeleteUrl);
                        imageLocations.remove(deleteImagePath);
                        break;
                }
            } else if (res == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
                endSubmit(requestCode);
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + res.status + "}/message:{" + res.message + "}");
                ToastUtils.show(mActivity, res.message);
                endSubmit(requestCode);
            }
        }
    }

    /** A failed submit hides the progress and lets the user send again. */
    private void endSubmit(int requestCode) {
        // Delete failures pass through untouched; only a submit hides the progress and re-enables
        // the button disabled in onClick.
        if (requestCode == REQUEST_SUBMIT) {
            KLLoadingProgressBar.get(mActivity).dismiss();
            titleBar.getExt().setEnabled(true);
        }
    }

    @Override
    public void onSuccess(int requestCode, InputStream inputStream, HashMap<String, String> header, boolean isCache) {

    }

    @Override
    public void onError(int requestCode, int httpCode, String errorMessage) {
        // Network errors show a toast and, for a submit, restore the button through endSubmit.
        LogUtils.debug(TAG, "=e{" + httpCode + "}/mesaage{" + errorMessage + "}/what{" + requestCode + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
        endSubmit(requestCode);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // Both emoji callbacks edit only the content field; the title is checked for emoji at
        // submit.
        EmojiconsFragment.backspace(contentInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(contentInput, emojicon);
    }

    //表情&标签的处理

    @Override
    public void onTagClicked(NetTag tag) {
        // A tag picked from the list keeps the panel open for more picks, while a user tag closes
        // it.
        addTagView(tag);
    }

    @Override
    public void onTagUserClicked(NetTag tag) {
        addTagView(tag);
        hideExtPanel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored; only RESULT_OK reaches handlePickResult.
        if (resultCode == RESULT_OK) {
            handlePickResult(requestCode, data);
        }
    }

    /**
     * 调用摄像机拍照
     */
    private void takePhoto() {
        // The camera writes into a new MediaStore entry whose Uri is kept in imageUri;
        // handlePickResult reads that field for REQUEST_TAKE_PHOTO.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            //通过ContentValues 使用内部提供的Uri
            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            //指定该路径作为数据的取出来源需要得到的URI
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(getImageByCamera, REQUEST_TAKE_PHOTO);
        } else {
            //提示SDCard不存在
            ToastUtils.show(mActivity, R.string.content_tip_sdcard_not);
        }
    }

    /**
     * 选择手机图片
     */
    private void pickPhoto() {
        Intent pickPhoto = new Intent();
        // Any app that offers image content can answer; handlePickResult reads the returned Uri.
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(pickPhoto, REQUEST_PICK_IMAGE);
    }

    private void handlePickResult(int requestCode, Intent data) {
        // Only gallery results replace imageUri; a camera result keeps the Uri created in
        // takePhoto.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data != null) {
                imageUri = data.getData();
                if (imageUri == null) {
                    ToastUtils.show(mActivity, R.string.content_tip_select_pic_error);
                    return;
                }
            } else {
                ToastUtils.show(mActivity, R.string.content_tip_select_pic_error);
                return;
            }
        }
        try {
            // The Uri is resolved to a file path through the MediaStore DATA column, since the
            // upload takes a File.
            String[] proj = {MediaStore.Images.Media.DATA};
            picPath = null;
            @SuppressWarnings("deprecation")
            Cursor cursor = SendLogActivity.this.managedQuery(imageUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                cursor.moveToFirst();
                picPath = cursor.getString(column_index);
                try {
                    // The managed cursor is closed here only below SDK 14; errors from the version
                    // check are swallowed.
                    if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                        cursor.close();
                    }
                } catch (Exception e) {

                }
            }

            // A path that does not decode to a bitmap shows the format error and is not uploaded;
            // the file itself is uploaded unchanged.
            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
            if (bitmap != null) {
                uploadPic(picPath);
            } else {
                ToastUtils.show(mActivity, R.string.content_tip_select_pic_format_error);
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "图片出错 " + e.getMessage());
            ToastUtils.show(mActivity, R.string.content_tip_select_pic_exception_error);
        }
    }

    /**
     * The progress bar shown here stays up until exMessage receives the upload result.
     */
    private void uploadPic(String picPath) {
        //开启加载动画
        KLLoadingProgressBar.get(mActivity).show();

        //开始上传
        HashMap<String, String> params = MgrNet.getQuestionNet().buildUidOnlyParams(mContext);
        // The file goes up under the form field name pic, along with the uid parameters; the
        // listener is set right after the call.
        UploadManager.getInstance().upload(new File(picPath), "pic", "http://api.example/file/upload.do", params);
        UploadManager.getInstance().setListener(new UploadManager.UploadListener() {
            @Override
            public void onFileSize(int fileSize) {
                LogUtils.debug(TAG, "=fileSize{" + fileSize + "}");
            }

            @Override
            public void onProgress(String uploadName, int uploadSize) {
                LogUtils.debug(TAG, "=uploadSize{" + uploadSize + "}");
                // Progress and result are handed over as handler messages using the what codes
                // that exMessage switches on.
                Message msg = handler.obtainMessage();
                msg.what = WHAT_UPLOAD_PROGRESS;
                msg.obj = uploadName;
                msg.arg1 = uploadSize;
                handler.sendMessage(msg);
            }

            @Override
            public void onResult(String result, int httpCode, String errorMessage) {
                LogUtils.debug(TAG, "=mesaage{" + errorMessage + "}");
                Bundle bundle = new Bundle();
                // The result string serves as both the bundle key and obj; exMessage reads obj to
                // find the errorMessage value stored under it.
                bundle.putString(result, errorMessage);
                Message msg = handler.obtainMessage();
                msg.what = WHAT_UPLOAD_RESULT;
                msg.obj = result;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    private void addTagView(NetTag tag) {
        if (tag != null) {
            // The chip is inflated before the checks but attached only when the tag is new and
            // fewer than four tags exist.
            View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_as_tag_textview, null);
            ImageView deleteTag = (ImageView) tagView.findViewById(R.id.iat_iv_del);
            TextView content = (TextView) tagView.findViewById(R.id.iat_tv_content);
            if (tagViews == null) {
                tagViews = new HashMap<>();
            }
            if (!tagViews.containsKey(tag.tagName)) {
                // Sizes 0 to 3 allow one more, so at most four tags are kept; a fifth distinct tag
                // only shows the limit toast, and a repeated name is ignored without a message.
                if (tagViews.size() > 3) {
                    ToastUtils.show(mActivity, R.string.content_tip_select_tag_four);
                } else {
                    // The delete icon carries the tag name, so its click removes both the matching
                    // chip and its map entry.
                    deleteTag.setTag(tag.tagName);
                    deleteTag.setVisibility(View.VISIBLE);
                    deleteTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tagName = (String) v.getTag();
                            View del = tagViews.get(tagName);
                            tagViews.remove(tagName);
                            tagFlow.removeView(del);
                        }
                    });
                    content.setText(tag.tagName);
                    tagViews.put(tag.tagName, tagView);
                    tagFlow.addView(tagView, 0);
                    contentScroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        }
    }

    /**
     * Joins tag names in the map's iteration order, then cuts the trailing comma: keys a and b
     * build a,b, and become a,b. No tags give an empty string.
     */
    private String joinTagNames() {
        String tags = "";
        if (tagViews != null) {
            Iterator<String> iterator = tagViews.keySet().iterator();
            StringBuffer buffer = new StringBuffer();
            while (iterator.hasNext()) {
                buffer.append(iterator.next()).append(",");
            }
            tags = buffer.toString();
            tags = Ex.String().isEmpty(tags) ? "" : tags.substring(0, tags.length() - 1);
        }
        return tags;
    }

    //找出位置最靠前的图片名称
    private String findTopImageName() {
        // tags carries the current winner through the loop, and previous of -1 means none yet.
        // Example: locations a=12, b=3, c=7 visited in that order give a, then b since 3 < 12,
        // then b is kept since 7 is not less than 3. Unplaced names and equal positions keep the
        // current winner.
        String tags = "";
        if (imageNames != null) {
            Iterator<String> iterator = imageNames.values().iterator();
            Integer location = -1;
            String imageName;
            Integer previous = -1;
            String next = "";
            while (iterator.hasNext()) {
                next = iterator.next();
                if (imageLocations.containsKey(next)) {
                    location = imageLocations.get(next);
                    if (previous == -1) {
                        previous = location;
                        imageName = next;
                    } else {
                        if (location < previous) {
                            previous = location;
                            imageName = next;
                        } else {
                            //大于等于，不替换
                            imageName = tags;
                        }
                    }
                } else {//图片要是不存在就不处理
                    imageName = tags;
                }
                tags = imageName;
            }
            tags = Ex.String().isEmpty(tags) ? "" : tags;
        }
        return tags;
    }

    /**
     * Each call passes the URL and a callback to kj.a; all map and text updates happen in the
     * callback's onSuccess, and null bytes change nothing.
     */
    private void addPicToContent(final String imageUrl, final String imageName) {
        if (imageNames == null) {
            imageNames = new HashMap<String, String>();
        }
        if (picDrawables == null) {
            picDrawables = new HashMap<String, Drawable>();
        }
        j kj = new j();
        kj.a(imageUrl, new p() {
            @Override
            public void onSuccess(byte[] bytes) {
                super.onSuccess(bytes);
                if (bytes != null) { //请求数据成功
                    Bitmap bitmap = ImageUtils.bytesToBitmap(bytes);
                    Drawable drawable = Ex.T().getBitmap2Drawable(bitmap);
                    // Storing the drawable first lets imageGetter resolve this URL for the span
                    // built below.
                    picDrawables.put(imageUrl, drawable);
                    // A name already stored for this URL, as from a restored draft, is kept.
                    if (!imageNames.containsKey(imageUrl)) {
                        imageNames.put(imageUrl, imageName);
                    }
                    // A restored draft already holds the image's span; it only gets the loaded
                    // picture.
                    Editable current = contentInput.getEditableText();
                    boolean shown = false;
                    for (ImageSpan span : current.getSpans(0, current.length(), ImageSpan.class)) {
                        if (imageUrl.equals(span.getSource())) {
                            int spanStart = current.getSpanStart(span);
                            int spanEnd = current.getSpanEnd(span);
                            current.removeSpan(span);
                            current.setSpan(new ImageSpan(imageGetter.getDrawable(imageUrl), imageUrl),
                                    spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shown = true;
                        }
                    }
                    if (shown) {
                        return;
                    }
                    Spanned spanned = Html.fromHtml("<br/> <img src='" + imageUrl + "'/> <br/>", imageGetter, null);
                    if (Ex.String().isEmpty(contentInput.getText().toString())) {
                        contentInput.setText("");
                    }
                    int index = contentInput.getSelectionStart();
                    Editable editable = contentInput.getEditableText();
                    // A cursor outside the text, including -1 for none, appends the image at the
                    // end; otherwise it goes in at the cursor, and the br pair puts it on its own
                    // line.
                    if (index < 0 || index >= editable.length()) {
                        editable.append(spanned);
                    } else {
                        editable.insert(index, spanned);
                    }
                    // The recorded position is the cursor index read before insertion, even when
                    // the image was appended at the end.
                    if (!imageLocations.containsKey(imageName)) {
                        //记录图片位置
                        imageLocations.put(imageName, index);
                    }
                }

            }
        });
    }

    /**
     * 刷新表情页或者标签页
     */
    private void showExtFragment(Fragment f) {
        // Showing the current fragment again does nothing; an added fragment is shown while the
        // current one is hidden, and a new one is added while the current one is removed, all with
        // commitAllowingStateLoss.
        if (currentFragment != f) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (f.isAdded()) {
                transaction.show(f).hide(currentFragment).commitAllowingStateLoss();
            } else {
                if (currentFragment == null) {
                    transaction.add(R.id.as_fl_ext, f).commitAllowingStateLoss();
                } else {
                    transaction.add(R.id.as_fl_ext, f).remove(currentFragment).commitAllowingStateLoss();
                }
            }
            currentFragment = f;
        }
    }

    final void hideExtPanel() {
        // Removing the fragment means the next showExtFragment adds it again rather than showing
        // it; the container is hidden even when nothing was shown.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (currentFragment != null) {
            transaction.remove(currentFragment).commit();
            currentFragment = null;
        }
        extContainer.setVisibility(View.GONE);
    }

    /**
     * 图片显示委托，
     * 将保存的图片drawable设置到对应的位置。
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @SuppressWarnings("deprecation")
        @Override
        public Drawable getDrawable(String source) {
            // Unknown sources get null, and known drawables are sized to their intrinsic width and
            // height; picDrawables must exist before any HTML with images is parsed.
            Drawable drawable = null;
            if (picDrawables.containsKey(source)) {
                drawable = picDrawables.get(source);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    };


    /**
     * Stores the name for onStart, then sends the delete; the answer is handled in onSuccess under
     * REQUEST_DELETE_IMAGE.
     */
    private synchronized void deleteImage(String imagePath) {
        deleteImagePath = imagePath;
        LogUtils.debug(TAG, " mDelImage=" + deleteImagePath);
        exRequest("http://api.example/file/delete.do", REQUEST_DELETE_IMAGE, false, 103, false);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

}
