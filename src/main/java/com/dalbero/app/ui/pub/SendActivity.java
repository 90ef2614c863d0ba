/*
 * Lets the user compose and send one of four kinds of post: a question, an image post, a comment
 * or a reply to a comment, chosen by an intent extra. Picked photos are shown as thumbnails and
 * uploaded one at a time through UploadManager. Its callbacks become handler messages that update
 * progress and record the server's picture name in imageNames, keyed by local path. Submit checks
 * the input, then startRequest leads to onStart, which builds the parameters from text, location,
 * tags and picture names. onSuccess then posts bus events and finishes. An unsent question draft
 * is saved on the admin user in onDestroy and restored in initView.
 */
package com.dalbero.app.ui.pub;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.ChildCommentAddEvent;
import com.dalbero.app.event.CommentAddEvent;
import com.dalbero.app.event.CommentAddedEvent;
import com.dalbero.app.event.CommentReplyEvent;
import com.dalbero.app.event.CommentsRefreshEvent;
import com.dalbero.app.event.NewTopicEvent;
import com.dalbero.app.event.TopicUpdateEvent;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.UploadManager;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetSend;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.EventUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ImageUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.FlowLayout;
import com.torsano.lib.ext.widget.photoview.PhotoViewAttacher;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发照片,问题
 */
public class SendActivity extends KLBaseSwipeBackActivity implements OnClickListener, FragmentSendTagsItem.OnTagClickedListener, FragmentSendTagsUser.OnTagUserClickedListener,
        ExNetIble, ExReceiverIble, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Layouts related with Send
     * ****************************************************************************
     */
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar; // 标题

    @ViewInject(R.id.as_sl_content)
    private ScrollView contentScroll; // 主滚动区

    @ViewInject(R.id.as_tv_location)
    private TextView locationView; // 位置

    @ViewInject(R.id.as_tv_submit)
    private TextView submitView; // 提交

    @ViewInject(R.id.as_iv_face)
    private ImageView faceButton; // 表情

    @ViewInject(R.id.as_iv_tag)
    private ImageView tagButton; // 话题

    @ViewInject(R.id.as_iv_video)
    private ImageView videoButton;

    @ViewInject(R.id.as_tv_cannel)
    private TextView cancelView; // 取消

    @ViewInject(R.id.as_fl_images)
    private FlowLayout imagesLayout; // 图片列表Layout

    @ViewInject(R.id.as_fl_tags)
    FlowLayout tagsLayout; // 话题列表

    @ViewInject(R.id.as_et_input)
    EditText inputEdit; // 输入框

    @ViewInject(R.id.as_fl_ext)
    private FrameLayout extLayout; // 底部Fragment区域

    /**
     * Holds only the attacher of the most recently added thumbnail; each addImageView call
     * replaces it.
     */
    private PhotoViewAttacher photoAttacher;

    /**
     * The fragment shown in the bottom panel, or null when the panel is closed; showFragment and
     * hideExtPanel keep it in step with their transactions.
     */
    private Fragment currentFragment;

    /**
     * Keyed by local file path and holding only picked images, not the add button, so its size is
     * the image count checked against the limit of eight. addImageView(null, null) recreates it.
     */
    Map<String, View> imageViews; // 动态添加的图片VieW
    /**
     * Keyed by tag name and created lazily in addTagView; its keys are both the tags sent with a
     * question and the tags saved in the draft.
     */
    Map<String, View> tagViews; // 动态添加的话题VieW
    /**
     * Put order decides the order of names joined by getImageNamesText. An image without an entry
     * was never confirmed by the server, so its delete button does nothing and its name is not
     * sent.
     */
    LinkedHashMap<String, String> imageNames; // 已经发送成功的图片存入该集合,key:本地path,value:post newPicName
    /**
     * Layouts related with pic
     * ****************************************************************************
     */
    private Uri takePicUri; // 选择图片路径
    /**
     * Written both when a picture is picked and when a delete button is tapped. The delete
     * response removes whichever thumbnail this path names at the moment the response arrives.
     */
    String currentPicPath;

    private String topicId; // 话题id
    private String parentId; // 父级评论id
    private String parentUid; // 被回复人的UID
    /**
     * Server-side name of the picture being deleted; onStart reads it for REQUEST_DELETE_IMAGE.
     */
    String deletePicName; // 要删除的图片名称

    /**
     * Taken from the most recent successful upload response and handed on in CommentAddedEvent and
     * NewTopicEvent.
     */
    private String picIp;

    /**
     * Set only after a question is sent successfully, so that onDestroy does not save the sent
     * content back as a draft.
     */
    private boolean submitted; // 是否成功发送

    /**
     * One of the TYPE_ constants, fixed in initData; it picks the title, the visible buttons, the
     * endpoint and the events posted.
     */
    private int sendType; // 发送类型
    /**
     * Number of children in imagesLayout, the add button included, used as the insert index. The
     * add button goes to index 0 and then images go to 1, 2 and so on; each removal decrements it.
     */
    private int imageCount; // 图片增量
    public static final int TYPE_QUESTION = 1; // 发送问题
    public static final int TYPE_SHOW_IMAGE = 2; // 晒图
    public static final int TYPE_COMMENT = 3; // 发评论
    /**
     * The two pick codes are handled identically in handlePickResult; REQUEST_CAPTURE relies on
     * takePicUri set by openCamera.
     */
    public static final int REQUEST_PICK_IMAGE = 1; // 相册相关请求CODE
    public static final int REQUEST_PICK_IMAGE_ALT = 2; // 相册相关请求CODE
    public static final int REQUEST_CAPTURE = 3; // 相机相关请求CODE
    public static final int TYPE_CHILD_COMMENT = 4; // 发送子评论
    /**
     * These what-codes go to startRequest and come back in onStart and onSuccess, which switch on
     * them.
     */
    private static final int REQUEST_SEND_QUESTION = 0x00; // 发送问题
    private static final int REQUEST_SEND_COMMENT = 0x01; // 发送评论
    private static final int REQUEST_SEND_CHILD_COMMENT = 0x02; // 发送子评论
    private static final int REQUEST_DELETE_IMAGE = 0x03; // 刪除图片
    /**
     * Upload callbacks are turned into handler messages with these codes, so thumbnail updates run
     * in handleMessage.
     */
    private static final int MSG_UPLOAD_RESULT = 0x3E9; // 图片上传返回结果
    private static final int MSG_UPLOAD_PROGRESS = 0x3EA; // 图片上传进度
    public static final String TAG = SendActivity.class.getSimpleName();
    /**
     * The extras keys are prefixed with the class's simple name.
     */
    public static final String BUNDLE_TYPE = TAG + "bundle_type";
    public static final String BUNDLE_ID = TAG + "bundle_id";
    public static final String BUNDLE_PARENT_ID = TAG + "bundle_parent_id";
    public static final String BUNDLE_PARENT_UID = TAG + "bundle_parent_uid";
    /**
     * False while an upload is in flight. It blocks both submitting and picking another image,
     * which keeps uploads to one at a time.
     */
    boolean uploadReady; // 是否所有上传资源上传完毕

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send;
    }

    @Override
    protected void initData() {
        // Passes this activity as both callback objects; onStart, onSuccess, onError and
        // onReceiver below are their implementations.
        setCallbacks(this, this);
        // Location handling runs in order: init here, bindView in initView, start in loadData, and
        // stop in onDestroy or on a location tap.
        LocationHelper.getInstance(mContext).init(); ;

        Intent intent = getIntent();
        // A missing intent or missing type extra falls back to TYPE_QUESTION.
        if (intent != null && intent.hasExtra(BUNDLE_TYPE)) {
            sendType = intent.getIntExtra(BUNDLE_TYPE, TYPE_QUESTION);
        } else {
            sendType = TYPE_QUESTION;
        }

        // Questions create a new topic, so only the other types read a topic id to attach to.
        if (sendType != TYPE_QUESTION && intent.hasExtra(BUNDLE_ID)) {
            topicId = intent.getStringExtra(BUNDLE_ID);
        }

        // Parent id and parent uid are read only for replies, where buildCommentParams sends them.
        if (sendType == TYPE_CHILD_COMMENT && intent.hasExtra(BUNDLE_PARENT_ID)) {
            parentId = intent.getStringExtra(BUNDLE_PARENT_ID);
        }

        if (sendType == TYPE_CHILD_COMMENT && intent.hasExtra(BUNDLE_PARENT_UID)) {
            parentUid = intent.getStringExtra(BUNDLE_PARENT_UID);
        }
    }

    /**
     * Must call addImageView(null, null) before anything else, because that call creates
     * imageViews and imageNames and places the add button at index 0. The draft restore below
     * relies on those maps.
     */
    @Override
    protected void initView() {
        // 添加默认图片
        addImageView(null, null);
        // 初始化ui
        if (sendType == TYPE_COMMENT) {
            // send type
            titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_send_comment), true);
            // Comments carry no tags, so the tag button is hidden.
            tagButton.setVisibility(View.GONE);

            // popup keyboard
            inputEdit.setFocusable(true);
            // Toggles the soft keyboard after 300 ms rather than at once, giving the just-inflated
            // layout time to be shown before the input method is asked to open.
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 300);
        }

        if (sendType == TYPE_CHILD_COMMENT) {
            // send type
            titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_send_comment), true);
            // Replies hide the image area, so no picture can be attached and imageNames stays
            // empty for them.
            imagesLayout.setVisibility(View.GONE);
            tagButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
            // popup keyboard
            inputEdit.setFocusable(true);
            new Timer().schedule(new TimerTask() {

                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 300);
        }

        if (sendType == TYPE_QUESTION) {
            titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_send_question), true);
            // Restores the question draft that onDestroy saved when the screen was left without
            // sending.
            String question = KLApplication.getAdminUser().myQuesion;
            List<String> questionImages = KLApplication.getAdminUser().myQuestionImages;
            List<String> questionTags = KLApplication.getAdminUser().myQuestionTags;
            // Replaces the empty map made by addImageView(null, null) with the saved one. Restored
            // images whose name is already known skip re-uploading in addImageView and show their
            // delete button straight away.
            imageNames = KLApplication.getAdminUser().myQuestionImageNames;
            if (!Ex.String().isEmpty(question)) {
                inputEdit.setText(question);
            }
            if (questionImages != null && questionImages.size() > 0) {
                // Walks the saved paths from last to first, and each one is appended after the
                // previous thumbnail. Saved [a, b, c] therefore shows as c, b, a. Files that no
                // longer decode are skipped.
                for (int i = questionImages.size() - 1; i > -1; i--) {

                    String picPath = questionImages.get(i);
                    Bitmap img = ImageUtils.decodeFile(new File(picPath), 200, 300);
                    LogUtils.debug(TAG, "picPath:" + picPath);
                    if (img != null) {
                        addImageView(img, picPath);
                    }

                }

            }
            if (imageNames != null) {
                // Drops saved names whose image did not come back. If names were saved for a and b
                // but b's file is gone, b's name is removed and is not sent with the question.
                imageNames.keySet().retainAll(imageViews.keySet());
            }
            // Restored tags get only their name, which is all addTagView and getTagsText use.
            if (questionTags != null && questionTags.size() > 0) {
                int size = questionTags.size();
                for (int i = 0; i < size; i++) {
                    String tagName = questionTags.get(i);
                    NetTag tag = new NetTag();
                    tag.tagName = tagName;
                    addTagView(tag);
                }

            }

        }

        if (sendType == TYPE_SHOW_IMAGE) {
            titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_send_show_image), true);
        }

        // The title bar's extra view serves as the submit button; onClick sends when it sees
        // R.id.pub_tv_ext.
        titleBar.setExt(Ex.Android(mContext).string(R.string.layout_submit), true, SendActivity.this);
        titleBar.getExt().setTextColor(Ex.Android(mContext).resources().getColor(R.color.white));
        titleBar.getExt().setPadding(20, 10, 20, 10);
        titleBar.getExt().setBackgroundResource(R.drawable.shape_button_ff759f);
        titleBar.getExt().setCompoundDrawables(null, null, null, null);
        // 设置listener
        titleBar.getBack().setOnClickListener(this);
        faceButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        // Any touch on the input closes the emoji or tag panel. Returning false lets the EditText
        // still handle the touch for focus and cursor.
        inputEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideExtPanel();
                return false;
            }
        });

        LocationHelper.getInstance(mContext).bindView(locationView);
    }

    @Override
    protected void loadData() {
        // Starts true so the first pick and a submit without images are allowed.
        uploadReady = true;
        LocationHelper.getInstance(mContext).start();
        // A question opens with the tag panel already shown and the content scrolled to the
        // bottom.
        if (sendType == TYPE_QUESTION) {
            extLayout.setVisibility(View.VISIBLE);
            // Paired with resetInstance in onDestroy.
            Fragment fragmentSendTags = FragmentSendTags.getInstance();
            showFragment(fragmentSendTags);
            cancelView.setVisibility(View.VISIBLE);
            contentScroll.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
        }
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    /**
     * Both message types come from the listener installed in uploadPic, and msg.obj is always the
     * local path of the image.
     */
    @Override
    protected void handleMessage(int what, Message msg) {

        switch (what) {

            // arg1 is the uploaded amount, measured against the maximum set in onUploadFileSize.
            // Progress keeps uploadReady false.
            case MSG_UPLOAD_PROGRESS: {
                String picPath = msg.obj.toString();
                if (imageViews != null && imageViews.containsKey(picPath)) {
                    View uploadView = imageViews.get(picPath);

                    ProgressBar progressBar = (ProgressBar) uploadView.findViewById(R.id.iai_pb_update);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(msg.arg1);
                }

                uploadReady = false;
                break;
            }

            // The response text sits in the message bundle under the picture path as its key, as
            // put there by onUploadResult.
            case MSG_UPLOAD_RESULT: {
                String picPath = msg.obj.toString();
                String message = msg.getData().getString(picPath);
                uploadReady = true;
                Result result;
                // An unparsable response counts as a failed upload. The thumbnail is removed,
                // imageCount drops and the thumbnail bitmap kept as the view tag is recycled.
                try {
                    result = Ex.T().getString2Cls(message, Result.class);
                } catch (Exception e) {
                    LogUtils.debug(TAG, "操作失败：message:{" + message + "}" + e.getMessage());
                    ToastUtils.showText(mActivity, message);
                    View errView = imageViews.get(picPath);
                    Bitmap delBitmap = (Bitmap) errView.getTag();
                    imagesLayout.removeView(errView);
                    imageCount--;
                    if (delBitmap != null && !delBitmap.isRecycled()) {
                        delBitmap.recycle();
                        delBitmap = null;
                    }
                    imageViews.remove(picPath);
                    imageNames.remove(picPath);
                    break;
                }

                // A null result, e.g. an empty body, counts as a failure too.
                if (result == null || result.status != 0) {
                    if (result != null) {
                        LogUtils.debug(TAG, "操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
                        ToastUtils.showText(mActivity, result.message);
                    } else {
                        ToastUtils.show(mActivity, R.string.content_tip_net_error);
                    }
                    View errView = imageViews.get(picPath);
                    Bitmap delBitmap = (Bitmap) errView.getTag();
                    imagesLayout.removeView(errView);
                    imageCount--;
                    if (delBitmap != null && !delBitmap.isRecycled()) {
                        delBitmap.recycle();
                        delBitmap = null;
                    }
                    imageViews.remove(picPath);
                    imageNames.remove(picPath);
                    break;

                }

                // Success shows the delete button and hides the progress bar. Delete is offered
                // only after the server has answered for this image.
                if (imageViews != null && imageViews.containsKey(picPath)) {

                    // 更新删除按钮和进度条状态
                    View deleteView = imageViews.get(picPath);
                    ImageView deletePic = (ImageView) deleteView.findViewById(R.id.iai_iv_del);
                    ProgressBar progressBar = (ProgressBar) deleteView.findViewById(R.id.iai_pb_update);
                    deletePic.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                }
                try {
                    // Expects a shape like {"data":{"picNames":["n1"],"picIp":"h"}}. Only the
                    // first name is stored, since each upload sends one file. If parsing fails the
                    // thumbnail stays but no name is recorded.
                    JSONObject json = new JSONObject(message);
                    JSONObject subJson = json.getJSONObject("data");
                    JSONArray newPicNamesArray = subJson.getJSONArray("picNames");
                    picIp = subJson.getString("picIp");
                    if (newPicNamesArray != null && subJson.length() > 0) {
                        imageNames.put(picPath, newPicNamesArray.getString(0));
                    }

                } catch (JSONException e) {
                    LogUtils.debug(TAG, "解析json出错" + e.getMessage());
                }

                break;
            }
        }
    }

    /**
     * For an unsent question the current text, image paths, tag names and picture-name map are
     * saved on the admin user, where initView reads them back.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (sendType == TYPE_QUESTION && !submitted) {
            // 成功发送则例外

            KLApplication.getAdminUser().myQuesion = inputEdit.getText().toString();
            if (imageViews != null) {
                // Image paths come from a HashMap key set, so the saved order is not the order in
                // which they were added.
                Set<String> images = imageViews.keySet();

                Iterator<String> iterator = images.iterator();
                List<String> imagesList = new ArrayList<>();
                while (iterator.hasNext()) {
                    String image = iterator.next();
                    imagesList.add(image);
                }
                KLApplication.getAdminUser().myQuestionImages = imagesList;
            }

            if (tagViews != null) {
                Set<String> tags = tagViews.keySet();
                Iterator<String> iterator = tags.iterator();
                List<String> tagsList = new ArrayList<>();
                while (iterator.hasNext()) {
                    String tag = iterator.next();
                    tagsList.add(tag);
                }
                KLApplication.getAdminUser().myQuestionTags = tagsList;
            }
            if (imageNames != null) {
                // The map object itself is stored, so the draft keeps the names of uploads that
                // already succeeded.
                KLApplication.getAdminUser().myQuestionImageNames = imageNames;
            }

        }
        // Stops location updates and clears the upload listener so upload callbacks no longer
        // reach this activity's handler. It also resets the shared tag fragment that loadData and
        // the tag button reuse.
        LocationHelper.getInstance(mContext).stop();
        UploadManager.getInstance().setUploadListener(null);
        FragmentSendTags.resetInstance();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard for touches no child consumed; the returned flag is ignored.
        if (ActivityUtils.hideKeyboard(mActivity)) {
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {

        // The fast-click guard covers every click routed here, including the picker dialog's
        // options.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, R.string.content_tip_is_fast);
            return;
        }

        // 隐藏光标和键盘
        ActivityUtils.hideKeyboard(mActivity);
        ActivityUtils.hideCursor(mActivity);

        // 换行替换为空格
        String inputString = inputEdit.getText().toString().replace("\n", " ");

        switch (v.getId()) {
            case R.id.pub_tv_back:
                onBackPressed();
                break;

            case R.id.pub_tv_ext:
                if (Ex.String().isEmpty(inputString)) {
                    ToastUtils.show(mActivity, R.string.content_tip_not_empty_content);
                    break;
                }

                // Only non-question posts are capped at 300 characters; questions have no length
                // limit here.
                if (sendType != TYPE_QUESTION && inputString.length() > 300) {
                    // 不超过300通用
                    ToastUtils.show(mActivity, R.string.content_tip_not_is_content_send);
                    break;
                }

                // An image post needs at least one thumbnail; the add button is not in imageViews,
                // so it does not count.
                if (sendType == TYPE_SHOW_IMAGE && (imageViews == null || imageViews.size() == 0)) {
                    // 至少提交一张图片
                    ToastUtils.show(mActivity, R.string.content_tip_show_image_has_one_pic);
                    break;
                }

                if (!uploadReady) {
                    // 还有图片未上传完
                    ToastUtils.show(mActivity, R.string.content_tip_has_pic_not_submit);
                    break;
                }

                // A logged-out user is sent to login, and the submit button stays enabled.
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    break;
                }
                // Submit stays disabled until a response; the failure branch of onSuccess and
                // onError turn it back on.
                titleBar.getExt().setEnabled(false);
                if (sendType == TYPE_QUESTION) {
                    startRequest("http://app.example/cy/insertTopic.do", REQUEST_SEND_QUESTION, false, 103, false);
                }

                // Comments and image posts share one endpoint and one request code; only
                // publishSent tells them apart, by sendType.
                if (sendType == TYPE_COMMENT || sendType == TYPE_SHOW_IMAGE) {
                    startRequest("http://app.example/cy/insertComment.do", REQUEST_SEND_COMMENT, false, 103, false);
                }

                if (sendType == TYPE_CHILD_COMMENT) {
                    startRequest("http://app.example/cy/insertChildComment.do", REQUEST_SEND_CHILD_COMMENT, false, 103, false);
                }
                break;

            case R.id.as_tv_location:
                // Works as a toggle. Text present stops location and blanks the view with spaces.
                // Next tap, "    ".trim() is empty, so location starts again.
                String locationStr = locationView.getText().toString().trim();
                if (!Ex.String().isEmpty(locationStr)) {

                    LocationHelper.getInstance(mContext).stop();
                    locationView.setText("    ");

                } else {
                    LocationHelper.getInstance(mContext).start();
                }

                break;

            case R.id.as_iv_face:
                // 底部Fragment区域
                extLayout.setVisibility(View.VISIBLE);
                // A new emoji fragment is made on each tap, while the tag panel reuses its shared
                // instance; showFragment removes whichever fragment was shown.
                Fragment fragmentSendFaces = EmojiconsFragment.newInstance(false);
                showFragment(fragmentSendFaces);
                cancelView.setVisibility(View.VISIBLE);
                break;

            case R.id.as_iv_tag:

                // 底部Fragment区域
                extLayout.setVisibility(View.VISIBLE);
                Fragment fragmentSendTags = FragmentSendTags.getInstance();
                showFragment(fragmentSendTags);
                cancelView.setVisibility(View.VISIBLE);
                contentScroll.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
                break;

            case R.id.as_tv_cannel:
                // 底部Fragment区域
                hideExtPanel();
                break;

            // These ids belong to the picker dialog that the add button binds to this activity as
            // its listener.
            case R.id.wod_tv_cannel:
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;

            case R.id.wod_tv_take_photo:
                openCamera();
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;

            case R.id.wod_tv_photo:
                openGallery();
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;
        }
    }

    /**
     * Builds the POST parameters for each request code from the current screen state and returns
     * null for any other code. Tags are joined with "," and picture names with ";".
     */
    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> map = null;
        String message = inputEdit.getText().toString().replace("\n", " ");
        String location = locationView.getText().toString();
        String tags = getTagsText();
        String pNames = getImageNamesText();

        switch (what) {
            case REQUEST_SEND_QUESTION:
                // 发送问题
                map = MgrNet.getQuestionNet().buildPostParams(mContext, message, location, pNames, tags);
                break;
            // Comments and image posts send picture names; replies do not, which matches their
            // hidden image area.
            case REQUEST_SEND_COMMENT:
                map = MgrNet.getQuestionNet().buildTopicUpdateParams(mContext, topicId, message, pNames, location);
                break;
            case REQUEST_SEND_CHILD_COMMENT:
                map = MgrNet.getQuestionNet().buildCommentParams(mContext, topicId, parentId, parentUid, message, location);
                break;
            case REQUEST_DELETE_IMAGE:
                map = MgrNet.getQuestionNet().buildPicNamesParams(mContext, deletePicName);
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    /**
     * A Result with status 0 means success; anything else, or an unparsable body, goes to the
     * failure branch.
     */
    @Override
    public void onSuccess(int what, String result, boolean isCache) {

        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        // An empty body returns before parsing, and neither branch below runs.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;

        }

        Result net = Ex.T().getString2Cls(result, Result.class);
        // 数据解析并且返回值正常
        if (net != null && net.status == 0) {
            switch (what) {
                case REQUEST_SEND_COMMENT:
                case REQUEST_SEND_CHILD_COMMENT: {
                    // Serializes net.data back to JSON with Gson and parses that into NetSend to
                    // obtain the new comment or topic id.
                    NetSend netSend = Ex.T().getString2Cls(new Gson().toJson(net.data), NetSend.class);
                    if (netSend != null) {
                        ToastUtils.show(mActivity, R.string.content_tip_send_comment_success);
                        publishSent(netSend);
                        titleBar.getExt().setEnabled(true);
                        finish();
                    }
                }
                    break;

                case REQUEST_SEND_QUESTION: {
                    NetSend netSend = Ex.T().getString2Cls(new Gson().toJson(net.data), NetSend.class);
                    if (netSend != null) {
                        ToastUtils.show(mActivity, R.string.content_tip_send_success);
                        titleBar.getExt().setEnabled(true);
                        publishSent(netSend);
                        // Clears the saved draft and marks the send as done, so onDestroy does not
                        // store the sent question again.
                        if (sendType == TYPE_QUESTION) {
                            KLApplication.getAdminUser().myQuesion = "";
                            KLApplication.getAdminUser().myQuestionImages.clear();
                            KLApplication.getAdminUser().myQuestionTags.clear();
                            KLApplication.getAdminUser().myQuestionImageNames.clear();
                            submitted = true;
                        }

                        imageNames = null;
                        imageViews = null;
                        tagViews = null;
                        finish();
                    }
                }
                    break;

                // The server has confirmed the delete, so the thumbnail for currentPicPath is
                // removed, its bitmap recycled and both map entries dropped.
                case REQUEST_DELETE_IMAGE: {
                    View deleteView = imageViews.get(currentPicPath);
                    if (deleteView != null) {
                        Bitmap delBitmap = (Bitmap) deleteView.getTag();
                        imagesLayout.removeView(deleteView);
                        imageCount--;
                        if (delBitmap != null && !delBitmap.isRecycled()) {
                            delBitmap.recycle();
                            delBitmap = null;
                        }
                        imageViews.remove(currentPicPath);
                        imageNames.remove(currentPicPath);
                    }
                }

                    break;

            }
            // 默认错误
        } else {
            // Failure re-enables submit for the three send requests; a failed delete leaves the
            // image in place.
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.showText(mActivity, net.message);
            }
            switch (what) {
                case REQUEST_SEND_COMMENT:
                case REQUEST_SEND_QUESTION:
                case REQUEST_SEND_CHILD_COMMENT:
                    titleBar.getExt().setEnabled(true);

                    break;
            }

        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> responseHeaders, boolean isCache) {
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    /**
     * Any network error re-enables submit, whichever request failed.
     */
    @Override
    public void onError(int what, int code, String message) {

        LogUtils.debug(TAG, "=e{" + code + "}/mesaage{" + message + "}/what{" + what + "}");
        ToastUtils.show(mActivity, R.string.content_tip_net_error);
        titleBar.getExt().setEnabled(true);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Emoji input and backspace act directly on the text box through the library's static
        // helpers.
        EmojiconsFragment.backspace(inputEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(inputEdit, emojicon);
    }

    @Override
    public void onTagClicked(NetTag tag) {
        addTagView(tag);
    }

    @Override
    public void onTagUserClicked(NetTag tag) {
        // Unlike onTagClicked, picking a user tag also closes the panel.
        addTagView(tag);
        hideExtPanel();
    }

    /**
     * Receiver the callback of the choosed picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera or gallery leaves the screen unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            handlePickResult(requestCode, data);
        }
    }

    /**
     * Non-empty text asks for confirmation first. Confirming clears the text and calls
     * onBackPressed again, which now takes the else branch and closes. Cancelling only dismisses
     * the dialog.
     */
    @Override
    public void onBackPressed() {

        ActivityUtils.hideKeyboard(mActivity);
        String editText = inputEdit.getText().toString().replace("\n", " ");
        if (!Ex.String().isEmpty(editText)) {
            KLDialog.getInstance(mActivity).showConfirmDialog(Ex.Android(mContext).resources().getString(R.string.content_tip_send_back), new KLDialogCallback() {

                @Override
                public void onDialogResult(int result) {
                    if (result == KLDialogCallback.CONFIRM) {
                        inputEdit.setText("");
                        onBackPressed();
                    }
                    KLDialog.getInstance(mActivity).dismissDialog();
                }
            });

        } else {
            super.onBackPressed();

        }
    }

    /** 打开相机 */
    private void openCamera() {
        // Inserts an empty MediaStore row and hands its URI to the camera as the output target.
        // takePicUri keeps that URI so handlePickResult can resolve it to a file path when the
        // capture returns.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            takePicUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
            startActivityForResult(intent, REQUEST_CAPTURE);
        } else {
            ToastUtils.show(mActivity, R.string.content_tip_sdcard_not);
        }
    }

    /** 打开相册 */
    private void openGallery() {
        // Opens the system picker on external images; the chosen URI comes back through
        // onActivityResult.
        Intent intent = new Intent();
        intent.setType("image/*");// 设置类型为图片
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);

    }

    /**
     * Change the choosen picture path to the real file path.
     * 取数据区的图片路径
     */
    private void handlePickResult(int reqCode, Intent data) {


        // For gallery results the URI comes from the returned intent; a capture result skips both
        // checks and uses the URI set in openCamera.
        if (reqCode == REQUEST_PICK_IMAGE) {
            if (null == data) {
                ToastUtils.show(mActivity, R.string.content_tip_select_pic_error);
                return;
            }
            takePicUri = data.getData();
            if (null == takePicUri) {
                ToastUtils.show(mActivity, R.string.content_tip_select_pic_error);
                return;
            }

        }
        if (reqCode == REQUEST_PICK_IMAGE_ALT) {
            if (null == data) {
                ToastUtils.show(mActivity, R.string.content_tip_select_pic_error);
                return;
            }
            takePicUri = data.getData();
            if (null == takePicUri) {
                ToastUtils.show(mActivity, R.string.content_tip_select_pic_error);
                return;
            }
        }

        try {
            LogUtils.debug(TAG, " doPhoto mTakePicUri = " + takePicUri);
            String[] proj = {MediaStore.Images.Media.DATA};
            // Resolves the content URI to a file path through the DATA column. The managedQuery
            // cursor is closed here only below ICE_CREAM_SANDWICH and left to the activity
            // otherwise.
            Cursor cursor = managedQuery(takePicUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                cursor.moveToFirst();
                currentPicPath = cursor.getString(column_index);
                try {
                    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        cursor.close();
                    }
                } catch (Exception ee) {
                }
            }
            LogUtils.debug(TAG, " doPhoto mPicPath = " + currentPicPath);
            // Decoding failure shows a format error, and any exception on the way shows a general
            // picture error; neither adds a thumbnail.
            Bitmap pickedBitmap = ImageUtils.decodeFile(new File(currentPicPath), 200, 200);

            if (pickedBitmap != null) {
                addImageView(pickedBitmap, currentPicPath);

            } else {
                ToastUtils.show(mActivity, R.string.content_tip_select_pic_format_error);
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "图片出错" + e.getMessage());
            ToastUtils.show(mActivity, R.string.content_tip_select_pic_exception_error);
        }
    }

    /**
     * Installs a new listener on the shared UploadManager for each upload, replacing any earlier
     * one, then starts the upload. Results and progress are forwarded as handler messages; only
     * the file size touches the view directly.
     */
    private void uploadPic(String path, final View view) {
        HashMap<String, String> headers = MgrNet.getQuestionNet().buildUidOnlyParams(mContext);
        UploadManager.getInstance().setUploadListener(new UploadManager.UploadListener() {
            @Override
            public void onUploadResult(String picPath, int arg2, String message) {
                LogUtils.debug(TAG, "=mesaage{" + message + "}");
                Bundle b = new Bundle();
                // The response goes into the bundle under the picture path as its key, which is
                // the key handleMessage reads back.
                b.putString(picPath, message);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_UPLOAD_RESULT;
                msg.obj = picPath;
                msg.setData(b);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onUploadProgress(String picPath, int arg2) {
                LogUtils.debug(TAG, "=uploadSize{" + arg2 + "}");
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_UPLOAD_PROGRESS;
                msg.obj = picPath;
                msg.arg1 = arg2;
                mHandler.sendMessage(msg);

            }

            @Override
            public void onUploadFileSize(int arg2) {
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.iai_pb_update);
                progressBar.setMax(arg2);
                LogUtils.debug(TAG, "=fileSize{" + arg2 + "}");

            }
        });
        uploadReady = false;
        UploadManager.getInstance().upload(new File(path), "pic", "http://app.example/file/upload.do", headers);
    }

    /**
     * A null bitmap creates fresh imageViews and imageNames maps and an add button that opens the
     * picker dialog. A bitmap adds a thumbnail for picPath, uploading it unless its name is
     * already known. Either view is inserted at index imageCount.
     */
    private void addImageView(Bitmap bitmap, String picPath) {
        View imgView = LayoutInflater.from(mContext).inflate(R.layout.item_as_img_imageview, null);
        ImageView contentPic = (ImageView) imgView.findViewById(R.id.iai_iv_content);
        ImageView deletePic = (ImageView) imgView.findViewById(R.id.iai_iv_del);

        if (bitmap == null) {
            imageViews = new HashMap<>();
            imageNames = new LinkedHashMap<>();
            contentPic.setBackgroundResource(R.drawable.btn_wd_shaitu_addpic);
            contentPic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityUtils.hideKeyboard(mActivity);
                    if (!ActivityUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.show(mActivity, R.string.ex_str_net_no);
                    } else if (imageViews.size() > 7) {
                        ToastUtils.show(mActivity, R.string.content_tip_select_pic_has_eight);

                    } else if (!uploadReady) {
                        ToastUtils.show(mActivity, R.string.content_tip_has_pic_not_select);
                    } else {
                        KLOperationDialog.getInstance(mActivity).showSendDialog().bindSendListeners(SendActivity.this);
                    }
                }
            });
        } else {
            // A path already shown is rejected with a toast; nothing is inflated into the layout
            // and imageCount is unchanged.
            if (imageViews.containsKey(picPath)) {
                ToastUtils.show(mActivity, R.string.content_tip_select_pic_add_ed);
                return;
            }
            // The delete button carries the path as its tag. Tapping it sends a delete request
            // only if a server name is known, and the thumbnail is removed only after onSuccess
            // confirms.
            deletePic.setTag(picPath);
            deletePic.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (TimeFormatter.getInstance().isFastClick()) {
                        return;
                    }
                    currentPicPath = (String) v.getTag();
                    if (imageNames.containsKey(currentPicPath)) {
                        deletePicName = imageNames.get(currentPicPath);
                        startRequest("http://app.example/file/delete.do", REQUEST_DELETE_IMAGE, false, 103, false);
                    }
                }
            });
            // The scaled copy is what gets displayed and stored as the view tag, which lets the
            // removal paths recycle it.
            Bitmap resizeBitmap = Ex.T().getBitmap2change(bitmap, 45, 60);
            contentPic.setImageBitmap(resizeBitmap);
            imgView.setTag(resizeBitmap);
            // Restored images already have a name, so they show delete at once; new ones start
            // uploading with delete hidden.
            if (!imageNames.containsKey(picPath)) {
                uploadPic(picPath, imgView);
            } else {
                deletePic.setVisibility(View.VISIBLE);
            }
            photoAttacher = new PhotoViewAttacher(contentPic);
            photoAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

                @Override
                public void onMatrixChanged(RectF arg0) {
                }
            });
            photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {

                }
            });

            imageViews.put(picPath, imgView);
        }

        // Inserting at imageCount places each thumbnail after the add button and after earlier
        // thumbnails.
        imagesLayout.addView(imgView, imageCount);
        imageCount++;
        contentScroll.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
    }

    /**
     * 添加话题项
     */
    private void addTagView(NetTag tag) {
        // Ignores null tags and tags already shown, and refuses a fifth tag: size > 3 blocks once
        // four are present. New tags are inserted at index 0, so the newest appears first. The
        // delete button removes the tag from both the map and the layout.
        if (tag != null) {
            View tagView = LayoutInflater.from(mContext).inflate(R.layout.item_as_tag_textview, null);
            ImageView deletePic = (ImageView) tagView.findViewById(R.id.iat_iv_del);
            TextView contentTag = (TextView) tagView.findViewById(R.id.iat_tv_content);
            if (tagViews == null) {
                tagViews = new HashMap<>();
            }
            if (!tagViews.containsKey(tag.tagName)) {
                if (tagViews.size() > 3) {
                    // 至多四个
                    ToastUtils.show(mActivity, R.string.content_tip_select_tag_four);
                    return;
                }
                deletePic.setTag(tag.tagName);
                deletePic.setVisibility(View.VISIBLE);
                deletePic.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String key = (String) v.getTag();
                        View toDelTagView = tagViews.get(key);
                        tagViews.remove(key);
                        tagsLayout.removeView(toDelTagView);
                    }
                });
                contentTag.setText(tag.tagName);
                tagViews.put(tag.tagName, tagView);
                tagsLayout.addView(tagView, 0);
                contentScroll.fullScroll(ScrollView.FOCUS_DOWN); // 滚动到底部
            }

        }
    }

    /**
     * Joins tag names with commas and strips the trailing one: keys a and b give "a,b", in HashMap
     * order. A null or empty map gives "".
     */
    private String getTagsText() {
        String tags;
        if (tagViews == null) {
            tags = "";
        } else {
            Set<String> keys = tagViews.keySet();
            Iterator<String> iterator = keys.iterator();
            StringBuffer sb = new StringBuffer();
            while (iterator.hasNext()) {
                String tagValue = iterator.next();
                sb.append(tagValue + ",");
            }
            String endStr = sb.toString();
            tags = Ex.String().isEmpty(endStr) ? "" : endStr.substring(0, endStr.length() - 1);
        }

        return tags;
    }

    /**
     * 获取服务器返回的图片名称
     */
    private String getImageNamesText() {
        // Joins server picture names with semicolons in put order, so names n1 then n2 give
        // "n1;n2". Images whose upload never returned a name are left out.
        String pNames;
        if (imageNames == null) {
            pNames = "";
        } else {
            Collection<String> allPicNames = imageNames.values();
            Iterator<String> iterator = allPicNames.iterator();
            StringBuffer sb = new StringBuffer();
            while (iterator.hasNext()) {
                String picValue = iterator.next();
                sb.append(picValue + ";");
            }
            String endStr = sb.toString();
            pNames = Ex.String().isEmpty(endStr) ? "" : endStr.substring(0, endStr.length() - 1);
        }

        return pNames;
    }

    /**
     * Does nothing if the fragment is already current. An added fragment is shown and the current
     * one hidden. Otherwise the new one is added, and the current one, if any, is removed.
     */
    private void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (fragment.isAdded()) {
                ft.show(fragment).hide(currentFragment).commitAllowingStateLoss();
            } else {
                if (currentFragment == null) {
                    ft.add(R.id.as_fl_ext, fragment).commitAllowingStateLoss();
                } else {
                    ft.add(R.id.as_fl_ext, fragment).remove(currentFragment).commitAllowingStateLoss();
                }
            }
            currentFragment = fragment;
        }
    }

    /**
     * Removing rather than hiding the fragment means the next showFragment call adds it again.
     */
    final void hideExtPanel() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currentFragment != null) {
            ft.remove(currentFragment).commitAllowingStateLoss();
            currentFragment = null;
        }
        extLayout.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
    }

    /**
     * 发送事件
     */
    private void publishSent(NetSend sendResult) {
        // Builds a local model of what was just sent and posts it on the event bus so other
        // screens can show it. Replies post ChildCommentAddEvent and CommentReplyEvent; comments
        // post CommentAddedEvent and TopicUpdateEvent. Image posts add CommentsRefreshEvent;
        // questions post NewTopicEvent.
        Bundle b = new Bundle();
        if (sendType == TYPE_CHILD_COMMENT) {
            NetComment netComment = new NetComment();

            netComment.id = sendResult.commentId;
            netComment.uid = KLApplication.getAdminUser().uid;
            netComment.topicId = topicId;
            netComment.parentId = parentId;
            // The model takes the raw text with its newlines kept, while the request sent them
            // replaced by spaces.
            netComment.content = inputEdit.getText().toString();
            netComment.location = locationView.getText().toString();
            // Creation time is in whole seconds: 1234567 ms becomes 1234.
            netComment.createTime = System.currentTimeMillis() / 1000;
            if (imageNames != null) {
                List<String> pNamesList = new ArrayList<>();
                Collection<String> allPicNames = imageNames.values();
                Iterator<String> iterator = allPicNames.iterator();
                while (iterator.hasNext()) {
                    String picValue = iterator.next();
                    pNamesList.add(picValue);
                }
                netComment.pic = pNamesList;
            }

            EventUtils.post(new ChildCommentAddEvent(sendResult.commentId, parentId, netComment));
            EventUtils.post(new CommentReplyEvent(parentId));

        }
        if (sendType == TYPE_COMMENT) {
            NetComment netComment = new NetComment();
            netComment.id = sendResult.commentId;
            netComment.uid = KLApplication.getAdminUser().uid;
            netComment.topicId = topicId;
            netComment.content = inputEdit.getText().toString();
            netComment.location = locationView.getText().toString();
            netComment.createTime = System.currentTimeMillis() / 1000;
            if (imageNames != null) {
                List<String> pNamesList = new ArrayList<>();
                Collection<String> allPicNames = imageNames.values();
                Iterator<String> iterator = allPicNames.iterator();
                while (iterator.hasNext()) {
                    String picValue = iterator.next();
                    pNamesList.add(picValue);
                }
                netComment.pic = pNamesList;
            }

            EventUtils.post(new CommentAddedEvent(picIp, sendResult.commentId, netComment));
            EventUtils.post(new TopicUpdateEvent(topicId));
        }
        if (sendType == TYPE_SHOW_IMAGE) {
            NetComment netComment = new NetComment();
            netComment.id = sendResult.commentId;
            netComment.uid = KLApplication.getAdminUser().uid;
            netComment.topicId = topicId;
            netComment.content = inputEdit.getText().toString();
            netComment.location = locationView.getText().toString();
            netComment.createTime = System.currentTimeMillis() / 1000;
            if (imageNames != null) {
                List<String> pNamesList = new ArrayList<>();
                Collection<String> allPicNames = imageNames.values();
                Iterator<String> iterator = allPicNames.iterator();
                while (iterator.hasNext()) {
                    String picValue = iterator.next();
                    pNamesList.add(picValue);
                }
                netComment.pic = pNamesList;
            }
            EventUtils.post(new CommentAddEvent(sendResult.commentId, netComment));
            EventUtils.post(new CommentsRefreshEvent());
            EventUtils.post(new TopicUpdateEvent(topicId));

        }
        if (sendType == TYPE_QUESTION) {
            NetQuestion question = new NetQuestion();
            // Questions take the new topic id from the response, while the comment types take
            // commentId.
            question.id = sendResult.topicId;
            question.uid = KLApplication.getAdminUser().uid;
            question.type = 1;
            question.content = inputEdit.getText().toString();
            question.location = locationView.getText().toString();
            question.createTime = System.currentTimeMillis() / 1000;
            // Tags are gathered from tagViews keys, the same source getTagsText used for the
            // request.
            if (tagViews != null) {
                Set<String> keys = tagViews.keySet();
                Iterator<String> iterator = keys.iterator();
                List<String> tagsList = new ArrayList<>();
                while (iterator.hasNext()) {
                    String tagValue = iterator.next();
                    tagsList.add(tagValue);
                }
                question.tags = tagsList;
            }

            if (imageNames != null) {
                List<String> pNamesList = new ArrayList<>();
                Collection<String> allPicNames = imageNames.values();
                Iterator<String> iterator = allPicNames.iterator();
                while (iterator.hasNext()) {
                    String picValue = iterator.next();
                    pNamesList.add(picValue);
                }
                question.pic = pNamesList;
            }
            EventUtils.post(new NewTopicEvent(picIp, question));
        }

    }

    @Override
    protected String getPageName() {
        return TAG;
    }

}
