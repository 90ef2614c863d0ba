/*
 * Screen for writing a log entry with a title, a rich-text body holding inline images, up to four
 * tags and an optional location, then sending it to the server. Images come from the gallery or
 * camera and are uploaded through FileUploader. The upload result comes back through the handler
 * to handleMessage, which calls addImage to load the bitmap and put an img span into the body.
 * Four maps track each image: by URL for its name and drawable, and by name for its text position;
 * a text watcher drops an image's entries and asks the server to delete it once its span leaves
 * the body. An unsent draft is stored in KLApplication on destroy and restored in initView.
 */
package com.dalbero.app.ui.main.pub;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

import com.ab.f.ae;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetSend;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.NetUpload;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.FileUploader;
import com.dalbero.app.util.ImageUrlBuilder;
import com.dalbero.app.util.LoadingHelper;
import com.dalbero.app.widget.KLLoadingProgressBar;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.callback.ExLoadImageCallback;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// 发布日志页面 SendLogActivity
public class SendLogActivity extends KLBaseSwipeBackActivity implements View.OnClickListener, FragmentSendTagsItem.OnTagClickedListener,
        FragmentSendTagsUser.OnTagUserClickedListener, ExNetIble, ExReceiverIble, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    public final static String TAG = SendLogActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult. onActivityResult passes them to handlePickResult,
     * where only the pick code reads the returned intent and the photo code reuses photoUri.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    public static final int REQUEST_TAKE_PHOTO = REQUEST_PICK_IMAGE + 1;

    /**
     * Request codes for the network request calls. onStart, onSuccess and onError switch on them,
     * so the two values (0 and 3) only need to differ from each other.
     */
    private static final int REQUEST_SEND = 0;
    private static final int REQUEST_DELETE_IMAGE = REQUEST_SEND + 3;

    /**
     * Message kinds posted by the upload listener in uploadPic and read in handleMessage.
     */
    private static final int MSG_UPLOAD_RESULT = 1001;
    private static final int MSG_UPLOAD_PROGRESS = 1002;

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;

    @ViewInject(R.id.as_et_input)
    EditText contentInput;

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
    @ViewInject(R.id.as_fl_tags)
    FlowLayout tagsLayout;
    @ViewInject(R.id.as_fl_ext)
    private FrameLayout extContainer;

    @ViewInject(R.id.as_et_title_input)
    private EditText titleInput;
    @ViewInject(R.id.as_sl_content)
    private ScrollView contentScroll;

    /**
     * Filled by addImage, restored from and saved back to KLApplication, and read by
     * getFirstImagePath to choose the cover picture.
     */
    Map<String, String> imageNames;//key->图片地址, value->图片名称
    Map<String, View> tagViews;//key->tag_name, value->标签视图
    /**
     * URL to loaded drawable. Its key set is what afterTextChanged looks for in the body HTML, and
     * the submit check counts it as the attached images.
     */
    Map<String, Drawable> imageDrawables;
    /**
     * Keyed by image name, not URL; the value is the cursor offset at the moment addImage inserted
     * the image. initView replaces this map with the saved one.
     */
    Map<String, Integer> imagePositions = new HashMap<>(); //图片名称在文本中的位置

    /**
     * Resolves img src values for Html.fromHtml. A URL whose bitmap has not loaded yet yields null
     * here, and addImage later swaps a real drawable into spans with that source.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            if (imageDrawables.containsKey(source)) {
                drawable = imageDrawables.get(source);
                drawable.setBounds(0, 0,
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            }
            return drawable;
        }

    };

    /**
     * Set by takePhoto to the empty MediaStore entry the camera writes into, or by
     * handlePickResult to the gallery result; handlePickResult then queries it for a file path.
     */
    private Uri photoUri;
    private String picPath;
    /**
     * Name of the image whose delete request is pending. onStart sends it and onSuccess removes
     * its position; removedImageKey holds the matching URL.
     */
    private String deletingImage;
    String removedImageKey;

    @ViewInject(R.id.as_tv_submit)
    TextView submitView;
    @ViewInject(R.id.as_tv_location)
    private TextView locationView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_log;
    }

    @Override
    protected void initData() {
        registerIbles(this, this);

        LoadingHelper.getInstance(context).init();
    }

    /**
     * sent stops onDestroy from saving the draft after a successful send. picsUploaded must be
     * true for the submit check to pass, and it stays false until onLoadComplete or a handler
     * message sets it.
     */
    private boolean sent;
    private boolean picsUploaded;

    @Override
    protected void initView() {
        titleBar.setTitle("写日志", true);

        // Restores the draft that onDestroy kept in KLApplication. The two maps are taken by
        // reference, so later edits go straight into the stored maps.
        String logTitle = KLApplication.getInstance().myLogTitle;
        String logContent = KLApplication.getInstance().myLog;
        List<String> logTags = KLApplication.getInstance().myLogTags;
        imageNames = KLApplication.getInstance().myLogImageNames;
        imagePositions = KLApplication.getInstance().myLogImageLocations;

        if (!Ex.String().isEmpty(logTitle)) {
            titleInput.setText(logTitle);
        }

        // If the load callback runs after the body text below is set, addImage finds the restored
        // spans with the same URL and refreshes them instead of inserting another copy.
        if (imageNames != null) {
            for (String key : imageNames.keySet()) {
                String value = imageNames.get(key);
                u_2.c(TAG, " exInitView() value = " + value);
                addImage(key, value);
            }
        }

        // Tags are saved only by name, so each one is rebuilt as a NetTag and passed through
        // addTag, which applies the same duplicate and four-tag limits.
        if (!ClickFilter.getInstance().isEmpty(logTags)) {
            int logTagSize = logTags.size();
            for (int i = 0; i < logTagSize; i++) {
                String content = logTags.get(i);
                NetTag item = new NetTag();
                item.tagName = content;
                addTag(item);
            }
        }

        if (!Ex.String().isEmpty(logContent)) {
            // The body is stored as HTML so inline images survive as img tags; imageGetter
            // resolves only the drawables already loaded.
            contentInput.setText(Html.fromHtml(logContent, imageGetter, null));
        }


        // Turns the title bar's extra view into a styled submit button with this activity as its
        // listener; the send code later disables and re-enables it through getExt().
        titleBar.setExt("提交", true, this);
        titleBar.getExt().setTextColor(Ex.Android(context).getResources().getColor(R.color.white));
        titleBar.getExt().setPadding(20, 10, 20, 10);
        titleBar.getExt().setBackgroundResource(R.drawable.shape_button_ff759f);
        titleBar.getExt().setCompoundDrawables(null, null, null, null);

        faceView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        picView.setOnClickListener(this);
        shopView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        locationView.setOnClickListener(this);

        // 主体区域点击隐藏面板
        titleInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideExtPanel();
                // False leaves the touch unconsumed, so the field still takes focus and places the
                // cursor.
                return false;
            }
        });
        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideExtPanel();
                return false;
            }
        });

        // 监听内容变化, 图片从文本中删除时同时删除已上传的图片
        contentInput.addTextChangedListener(new TextWatcher() {

            // Body length after the previous edit; afterTextChanged compares against it so the
            // image check runs only when the text shrank.
            private int previousLength;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The counter shows the current length followed by a string resource, e.g. a
                // 120-character body gives "120" plus that suffix.
                int length = s.length();
                submitView.setText(length + Ex.Android(context).getString(R.string.layout_content_l_5000));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a shrink can remove an image span. The body is turned back into HTML and
                // each known URL is searched in it; deleting the one-character span of an image
                // drops its img tag, so that URL goes missing.
                if (previousLength > s.length() && imageDrawables != null) {
                    // part of text is deleted, check if includes an image
                    String html = Html.toHtml(s);
                    // Iterates over a copy because matching entries are removed from
                    // imageDrawables inside the loop.
                    for (String source : new ArrayList<>(imageDrawables.keySet())) {
                        if (!html.toString().contains(source)) {
                            // image is deleted!
                            u_2.c(TAG, "onTextChanged del 不存在图片");
                            // removedImageKey lets the delete request's onSuccess clear the same
                            // URL; the local entries are dropped right away, whatever the server
                            // answers.
                            removedImageKey = source;
                            String imgName = imageNames.get(source);
                            deleteImage(imgName);
                            imageNames.remove(source);
                            imageDrawables.remove(source);
                            imagePositions.remove(imgName);
                        }
                    }
                }
                previousLength = s.length();
            }
        });

        LoadingHelper.getInstance(context).setLocationView(locationView);
    }

    @Override
    protected void onLoadComplete() {
        picsUploaded = true;
        LoadingHelper.getInstance(context).start();
    }

    @Override
    protected String[] getPermissionNames() {
        return super.getPermissionNames();
    }

    // 图片上传获取到的消息在这里处理
    @Override
    protected void handleMessage(int what, Message msg) {
        // Every message first marks uploads as done and only a progress message sets the flag back
        // to false, so the submit check passes only when the latest message was a result.
        picsUploaded = true;
        String key = "";
        Bundle data = null;
        switch (what) {
            case MSG_UPLOAD_RESULT: {
                // uploadPic's listener stores the response under the file name and also puts that
                // name in obj, so obj is the key into the bundle.
                key = msg.obj.toString();
                // The progress bar shown by uploadPic is dismissed whether the upload succeeded or
                // not.
                KLLoadingProgressBar.getInstance(activity).dismiss();
                try {
                    data = msg.getData();
                    Result result = Ex.T().fromJson(data.getString(key), Result.class);
                    // A non-zero status is a server-side failure. Any exception while parsing ends
                    // in the catch below.
                    if (result != null && result.status != 0) {
                        u_2.c(TAG, "操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
                        ae.a(activity, result.message);
                    } else {
                        NetUpload netUpload = Ex.T().fromJson(new Gson().toJson(result.data), NetUpload.class);
                        // Only the first returned name is used. The display URL is built from
                        // picIp joined directly to that name, then addImage loads it and inserts
                        // it at the cursor.
                        if (!ClickFilter.getInstance().isEmpty(netUpload.picNames) && netUpload.picNames.size() > 0 && !Ex.String().isEmpty(netUpload.picIp)) {
                            String picName = netUpload.picNames.get(0);
                            String imageURL = ImageUrlBuilder.getInstance().build(netUpload.picIp + picName);
                            addImage(imageURL, picName);
                        }
                    }
                } catch (Exception e) {
                    ae.a(activity, R.string.content_tip_operation_fail);
                }
            }

            break;

            case MSG_UPLOAD_PROGRESS: {
                picsUploaded = false;
                break;
            }

        }
    }

    // 销毁之前,未发送的内容保存到 KLApplication
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped after a successful send so the cleared draft is not written back. The body is
        // saved as HTML so images return as img tags.
        if (!sent) {
            KLApplication.getInstance().myLogTitle = titleInput.getText().toString();
            KLApplication.getInstance().myLog = Html.toHtml(contentInput.getText());
            KLApplication.getInstance().myLogImageNames = imageNames;
            KLApplication.getInstance().myLogImageLocations = imagePositions;

            // Only tag names are kept, in HashMap iteration order rather than the on-screen order.
            if (tagViews != null) {
                Iterator<String> iter = tagViews.keySet().iterator();
                List<String> tagContents = new ArrayList<>();
                while (iter.hasNext()) {
                    String tagContent = iter.next();
                    tagContents.add(tagContent);
                }
                KLApplication.getInstance().myLogTags = tagContents;
            }
        }
        // Location loading stops whether or not the draft was saved.
        LoadingHelper.getInstance(context).stop();
        FragmentSendTags.clearInstance();
    }

    /**
     * 手动关闭表情或者标签面板
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (com.ab.f.f.f(activity)) {
            hideExtPanel();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps on any handled view, including the dialog's photo options, are
        // rejected before anything else runs.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }

        com.ab.f.f.f(activity);
        com.ab.f.f.g(activity);
        String title = titleInput.getText().toString().trim();
        u_2.c(TAG, " title = " + title);
        switch (v.getId()) {
            // The checks run in this order and the first failure stops the send: title present, no
            // emoji in the title, non-blank body, at least one loaded image, no upload in
            // progress. The button stays disabled until onSuccess or onError re-enables it.
            case R.id.pub_tv_ext:
                if (Ex.String().isEmpty(title)) {
                    ae.a(activity, R.string.content_tip_not_empty_title);
                } else if (ClickFilter.getInstance().containsEmoji(title)) {
                    ae.a(activity, R.string.content_tip_title_not_has_emoji);
                } else if (Ex.String().isEmpty(contentInput.getText().toString().trim())) {
                    ae.a(activity, R.string.content_tip_not_empty_content);
                } else if (imageDrawables == null || (imageDrawables != null && imageDrawables.size() == 0)) {
                    ae.a(activity, R.string.content_tip_send_log_has_one_pic);
                } else if (!picsUploaded) {
                    ae.a(activity, R.string.content_tip_has_pic_not_submit);
                } else {
                    KLLoadingProgressBar.getInstance(activity).show();
                    titleBar.getExt().setEnabled(false);
                    request("http://api.example/bl/insert.do", REQUEST_SEND, false, 103,
                            false);
                }
                break;
            case R.id.as_tv_location:
                // Works as a toggle: a shown location is replaced by blank spaces and loading
                // stopped. Because the text is trimmed, those spaces count as empty, so the next
                // tap starts loading again.
                String location = locationView.getText().toString().trim();
                if (!Ex.String().isEmpty(location)) {
                    LoadingHelper.getInstance(context).stop();
                    locationView.setText("    ");
                } else {
                    LoadingHelper.getInstance(context).start();
                }
                break;
            case R.id.as_tv_cannel:
                hideExtPanel();
                break;
            case R.id.asl_tv_face:
                extContainer.setVisibility(View.VISIBLE);
                showFragment(new EmojiconsFragment());
                break;
            case R.id.asl_tv_tag:
                extContainer.setVisibility(View.VISIBLE);
                showFragment(FragmentSendTags.getInstance());
                break;
            case R.id.asl_tv_pic:
                // Refuses once the body reaches 5000 characters or already holds more than 15
                // images, so at most 16 images can be attached; with 16 loaded the next tap is
                // refused.
                if (contentInput.getText().toString().length() >= 5000) {
                    ae.a(activity, R.string.content_tip_send_log_content_than_5000);
                    break;
                }
                if (imageDrawables != null && imageDrawables.size() > 15) {
                    ae.a(activity, R.string.content_tip_select_pic_has_sixteen);
                    break;
                }
                // The photo dialog reports its choices to this listener; the wod_tv cases below
                // handle them.
                KLOperationDialog.getInstance(activity).setPhotoItems().show(this);
                break;
            case R.id.asl_tv_shop:
                ae.a(activity, R.string.content_tip_coming);
                break;
            case R.id.wod_tv_cannel:
                KLOperationDialog.getInstance(activity).dismiss();
                break;
            case R.id.wod_tv_take_photo:
                // The camera and gallery choices close the dialog after launching their activity.
                takePhoto();
                KLOperationDialog.getInstance(activity).dismiss();
                break;
            case R.id.wod_tv_photo:
                pickPhoto();
                KLOperationDialog.getInstance(activity).dismiss();
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        String title = titleInput.getText().toString();
        String content = Html.toHtml(contentInput.getText());
        String location = locationView.getText().toString();
        String tagNames = getTagNames();
        String picIds = getFirstImagePath();
        u_2.c(TAG, " content = " + content);

        HashMap<String, String> params = null;
        switch (what) {
            case REQUEST_SEND:
                params = MgrNet.logNet().sendLogParams(context, title, content, location, picIds, tagNames);
                break;
            case REQUEST_DELETE_IMAGE:
                params = MgrNet.fileNet().deleteImageParams(context, deletingImage);
                break;
        }

        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean cache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        String messageBody = "";
        // An empty response to a send must undo the loading state, or the submit button would stay
        // disabled.
        if (Ex.String().isEmpty(result)) {
            ae.a(activity, R.string.content_tip_request_result_empty);
            if (what == REQUEST_SEND) {
                KLLoadingProgressBar.getInstance(activity).dismiss();
                titleBar.getExt().setEnabled(true);
            }
            return;
        }
        Result net = Ex.T().fromJson(result, Result.class);
        // Null means the response did not parse into a Result; a non-zero status carries a server
        // message.
        if (net == null || net.status != 0) {
            if (what == REQUEST_SEND) {
                KLLoadingProgressBar.getInstance(activity).dismiss();
                titleBar.getExt().setEnabled(true);
            }
            if (net == null) {
                u_2.c(TAG, " ====> 操作失败：net == null");
            } else {
                messageBody = "{" + net.message + "}";
                u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:" + messageBody);
                ae.a(activity, net.message);
            }

        } else {
            switch (what) {
                case REQUEST_DELETE_IMAGE:
                    ae.a(activity, R.string.content_tip_delete_image_success);
                    // The maps use different keys. imageNames and imageDrawables are keyed by
                    // image URL (removedImageKey), and imagePositions is keyed by image name
                    // (deletingImage). Local state is also dropped as soon as the image leaves the
                    // text.
                    imageNames.remove(removedImageKey);
                    imageDrawables.remove(removedImageKey);
                    imagePositions.remove(deletingImage);
                    break;
                case REQUEST_SEND:
                    ae.a(activity, R.string.content_tip_send_success);
                    // NetSend is read from the generic data field by serializing it with Gson and
                    // parsing it back.
                    NetSend send = Ex.T().fromJson(new Gson().toJson(net.data), NetSend.class);
                    u_2.c(TAG, "send.lectureId" + send.lectureId);
                    // Clears the stored draft and sets sent, so onDestroy, which runs after
                    // finish, does not save the current fields again.
                    KLApplication.getInstance().myLogTitle = "";
                    KLApplication.getInstance().myLog = "";
                    KLApplication.getInstance().myLogTags.clear();
                    KLApplication.getInstance().myLogImageNames.clear();
                    imageNames = null;
                    tagViews = null;
                    sent = true;
                    titleBar.getExt().setEnabled(true);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result,
                          HashMap<String, String> headers, boolean cache) {
    }

    @Override
    public void onError(int what, int status, String message) {
        u_2.c(TAG, "=e{" + status + "}/mesaage{" + message + "}/what{" + what + "}");
        ae.a(activity, R.string.content_tip_net_error);
        // For a send the loading state is undone so the user can retry. A failed delete leaves the
        // local entries that the text watcher already removed.
        if (what == REQUEST_SEND) {
            KLLoadingProgressBar.getInstance(activity).dismiss();
            titleBar.getExt().setEnabled(true);
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Emoji panel callbacks edit the body directly, so their changes also pass through the
        // text watcher.
        EmojiconsFragment.backspace(contentInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(contentInput, emojicon);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////标签//////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onTagClicked(NetTag tag) {
        // Tags from the item list keep the panel open; tags from the user list also close it.
        addTag(tag);
    }

    @Override
    public void onTagUserClicked(NetTag tag) {
        addTag(tag);
        hideExtPanel();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            handlePickResult(requestCode, data);
        }
    }

    private void takePhoto() {
        String status = Environment.getExternalStorageState();
        // An empty MediaStore row is inserted and its URI passed as the camera's output, so the
        // photo lands where handlePickResult will later query.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else {
            ae.a(activity, R.string.content_tip_sdcard_not);
        }
    }

    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");// 选择所有图片
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private void handlePickResult(int requestCode, Intent data) {
        // The gallery returns its URI in the intent. For a camera shot the intent is not read and
        // the photoUri set by takePhoto is used.
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data == null) {
                ae.a(activity, R.string.content_tip_select_pic_error);
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                ae.a(activity, R.string.content_tip_select_pic_error);
                return;
            }
        }

        try {
            String[] pojo = {MediaStore.Images.Media.DATA};

            picPath = null;
            // Reads the file path from the DATA column of the first row. A null cursor leaves
            // picPath null, which fails the format check.
            Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                try {
                    // managedQuery ties the cursor to the activity; it is closed by hand only
                    // below API level 14, and any error there is ignored.
                    if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                        cursor.close();
                    }
                } catch (Exception e) {

                }
            }
            // Only these six exact endings pass, so e.g. ".jpeg" or ".Jpg" is rejected.
            if (picPath != null
                    && (picPath.endsWith(".png") || picPath.endsWith(".PNG")
                    || picPath.endsWith(".jpg")
                    || picPath.endsWith(".JPG")
                    || picPath.endsWith(".gif") || picPath
                    .endsWith(".GIF"))) {
                uploadPic(picPath);
            } else {
                ae.a(activity, R.string.content_tip_select_pic_format_error);
            }

        } catch (Exception e) {
            u_2.c(TAG, e.getMessage());
            ae.a(activity, R.string.content_tip_select_pic_exception_error);
        }
    }

    // 上传图片, 结果在 handleMessage 中处理
    private void uploadPic(String path) {
        KLLoadingProgressBar.getInstance(activity).show();
        HashMap<String, String> pic = MgrNet.fileNet().uploadParams(context);
        // The upload is started and then the listener is set. Both callbacks forward to handler,
        // so handleMessage processes the results.
        FileUploader.getInstance().upload(new File(path), "pic", "http://api.example/file/upload.do", pic);
        FileUploader.getInstance().setUploadListener(new FileUploader.UploadListener() {
            @Override
            public void onFileSize(int size) {
                u_2.c(TAG, "=fileSize{" + size + "}");
            }

            @Override
            public void onUploadProgress(String fileNAme, int size) {
                u_2.c(TAG, "=uploadSize{" + size + "}");
                // Progress is posted as MSG_UPLOAD_PROGRESS, which keeps picsUploaded false until
                // the result arrives.
                Message msg = handler.obtainMessage();
                msg.what = MSG_UPLOAD_PROGRESS;
                msg.obj = fileNAme;
                msg.arg1 = size;
                handler.sendMessage(msg);
            }

            @Override
            public void onUploadResult(String fileNAme, int code, String result) {
                u_2.c(TAG, "=mesaage{" + result + "}");
                Bundle data = new Bundle();
                data.putString(fileNAme, result);
                Message msg = handler.obtainMessage();
                msg.what = MSG_UPLOAD_RESULT;
                msg.obj = fileNAme;
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
    }

    // 添加标签到标签栏
    private void addTag(final NetTag item) {
        // Null tags are ignored.
        if (item != null) {

            View tagView = LayoutInflater.from(context).inflate(R.layout.item_as_tag_textview, null);
            ImageView close = (ImageView) tagView.findViewById(R.id.iat_iv_del);
            TextView label = (TextView) tagView.findViewById(R.id.iat_tv_content);
            if (tagViews == null) {
                tagViews = new HashMap<>();
            }
            // Tag names are the keys, so a duplicate is skipped without notice; a fifth distinct
            // tag is refused because the check fires once four exist.
            if (!tagViews.containsKey(item.tagName)) {
                if (tagViews.size() > 3) {
                    ae.a(activity, R.string.content_tip_select_tag_four);
                } else {
                    // The close icon carries its tag name, which the click uses to find and remove
                    // both the map entry and the view.
                    close.setTag(item.tagName);
                    close.setVisibility(View.VISIBLE);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tagName = (String) v.getTag();
                            View theView = tagViews.get(tagName);
                            tagViews.remove(tagName);
                            tagsLayout.removeView(theView);
                        }
                    });
                    label.setText(item.tagName);
                    tagViews.put(item.tagName, tagView);
                    // Inserted at index 0, so the newest tag shows first; the content then scrolls
                    // to the bottom.
                    tagsLayout.addView(tagView, 0);

                    contentScroll.fullScroll(View.FOCUS_DOWN);
                }
            }
        }
    }

    /**
     * Joins tag names with commas and drops the trailing one; e.g. keys a and b give "a,b" in
     * HashMap order, and no tags give an empty string.
     */
    private String getTagNames() {
        String tagNames = "";
        if (tagViews == null) {
            tagNames = "";
        } else {
            Iterator<String> iter = tagViews.keySet().iterator();
            StringBuffer sb = new StringBuffer();
            while (iter.hasNext()) {
                String key = iter.next();
                sb.append(key + ",");

            }
            tagNames = sb.toString();
            if (Ex.String().isEmpty(tagNames))
                tagNames = "";
            else
                tagNames = tagNames.substring(0, tagNames.length() - 1);
        }
        return tagNames;
    }

    // 取文本中位置最靠前的图片名称
    private String getFirstImagePath() {
        // Walks the names in imageNames and keeps the one with the smallest stored position, with
        // -1 meaning none found yet; e.g. positions {x:12, y:3} yield y. Names without a position
        // are skipped, and no match gives an empty string.
        String result = "";
        if (imageNames == null) {
            result = "";
        } else {
            Collection<String> values = imageNames.values();
            Iterator<String> iterator = values.iterator();
            String firstPath = "";
            Integer min = -1;
            while (iterator.hasNext()) {
                String value = iterator.next();
                if (imagePositions.containsKey(value)) {
                    Integer location = imagePositions.get(value);
                    if (min == -1) {
                        min = location;
                        firstPath = value;
                    }
                    if (location < min) {
                        min = location;
                        firstPath = value;
                    }
                }
            }
            if (Ex.String().isEmpty(firstPath)) {
                firstPath = "";
            }
            result = firstPath;
        }
        return result;
    }

    // 添加图片到文本上，处理图片名字
    private void addImage(String imageUrl, String imageName) {
        // The maps are created lazily because they may be null here, e.g. on a fresh start with no
        // saved draft.
        if (imageNames == null)
            imageNames = new HashMap<>();
        if (imageDrawables == null)
            imageDrawables = new HashMap<>();
        final String url = imageUrl;
        final String imageValue = imageName;
        // The bitmap loads asynchronously; every map and text update happens in the callback, so
        // an image appears only once loaded.
        Ex.Image(context).load(null, imageUrl, new ExLoadImageCallback() {
            @Override
            public void onPostExecute(int code, View view, Object result) {
                if (result != null) {
                    Bitmap bitmap = (Bitmap) result;
                    Drawable drawable = Ex.T().toDrawable(bitmap);
                    imageDrawables.put(url, drawable);
                    // A name already stored for this URL is kept, so reloading a restored draft
                    // does not overwrite it.
                    if (!imageNames.containsKey(url))
                        imageNames.put(url, imageValue);

                    Editable current = contentInput.getEditableText();
                    // If the body already has spans with this URL, e.g. from restored HTML, they
                    // are replaced in place by spans with the loaded drawable and nothing new is
                    // inserted.
                    ImageSpan[] placed = current.getSpans(0, current.length(), ImageSpan.class);
                    boolean shown = false;
                    for (ImageSpan span : placed) {
                        if (url.equals(span.getSource())) {
                            int spanStart = current.getSpanStart(span);
                            int spanEnd = current.getSpanEnd(span);
                            current.removeSpan(span);
                            current.setSpan(new ImageSpan(imageGetter.getDrawable(url), url),
                                    spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shown = true;
                        }
                    }
                    if (shown) {
                        return;
                    }

                    // New images are wrapped in line breaks so each one sits on its own line.
                    Spanned spanned = Html.fromHtml("<br/> <img src='" + url
                            + "'/> <br/>", imageGetter, null);

                    if (Ex.String().isEmpty(contentInput.getText().toString())) {
                        contentInput.setText("");
                    }
                    // Inserted at the cursor when it lies inside the text, otherwise appended;
                    // e.g. cursor 40 in a 100-character body inserts at 40, while cursor 100
                    // appends.
                    int start = contentInput.getSelectionStart();
                    Editable editable = contentInput.getEditableText();
                    if (start >= 0 && start < editable.length()) {
                        editable.insert(start, spanned);
                    } else {
                        editable.append(spanned);
                    }

                    // The recorded position is the cursor offset before insertion and is only used
                    // for ordering in getFirstImagePath; later edits do not update it.
                    if (!imagePositions.containsKey(imageValue)) {
                        imagePositions.put(imageValue, start);
                    }

                    u_2.c(TAG, " onPostExecute = 0");
                } else {
                    u_2.c(TAG, " onPostExecute = -1");
                    // A failed load requests the same URL again with this same callback.
                    Ex.Image(context).load(null, url, this);
                }

            }
        });
    }

    // ///////////////////////////////////////////////////////////////////////////
    // /////////////////////////////表情和标签切换///////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    private Fragment currentFragment;

    /**
     * Switches the panel content: an already added fragment is shown and the current one hidden;
     * otherwise the new one is added and the current one removed. Passing the current fragment
     * does nothing.
     */
    private void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment).hide(currentFragment)
                        .commitAllowingStateLoss();

            } else {
                if (currentFragment == null) {
                    fragmentTransaction.add(R.id.as_fl_ext, fragment)
                            .commitAllowingStateLoss();
                } else {
                    fragmentTransaction.add(R.id.as_fl_ext, fragment)
                            .remove(currentFragment).commitAllowingStateLoss();
                }
            }
            currentFragment = fragment;
        }
    }

    final void hideExtPanel() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (currentFragment != null) {
            // Clearing currentFragment makes the next showFragment add a fragment rather than hide
            // one.
            fragmentTransaction.remove(currentFragment).commit();
            currentFragment = null;
        }
        extContainer.setVisibility(View.GONE);
    }

    private synchronized void deleteImage(String img) {
        // Remembers the name for onStart, which builds the delete parameters from it, and for
        // onSuccess; a later call before the answer replaces it.
        deletingImage = img;
        u_2.c(TAG, " mDelImage=" + deletingImage);
        request("http://api.example/file/delete.do", REQUEST_DELETE_IMAGE, false,
                103, false);
    }
}
