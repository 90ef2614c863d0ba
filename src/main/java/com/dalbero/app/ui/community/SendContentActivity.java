/*
 * Composes and sends a community post in one of three modes chosen by the launching intent: a new
 * topic, a reply to a comment, or a picture show. Text, emoji, @mentions picked from a friend
 * list, tags, a location label and up to nine pictures are gathered here. Each picture starts
 * uploading as soon as it is added; upload callbacks are posted as messages, and handleMessage
 * records either the server file name in uploadedPicNames or a failure in failedPicKeys. Submit
 * runs a chain of checks and then calls requestNet. onStart builds the request parameters from the
 * text snapshot, the joined picture names, the tags, the mentioned uids and the visible location.
 * On success onSuccess posts an event and closes the screen. The picture maps are keyed by the
 * local file path, which ties views, uploads and deletions together.
 */
package com.dalbero.app.ui.community;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.KLLocation;
import com.dalbero.app.event.CommunityCommentEvent;
import com.dalbero.app.event.CommunityCommentEvent2;
import com.dalbero.app.event.TopicRefreshEvent;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetSend;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.dalbero.app.ui.community.bean.CommentBean;
import com.dalbero.app.util.LocationHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.UploadManager;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.EventPoster;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and for the picture-source dialog, as the network
 * callback for requestNet, and as the emoji panel listener that writes into inputEdit.
 */
public class SendContentActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
        ExNetIble,
        ExReceiverIble,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    @ViewInject(R.id.pub_tb_title)
    KLTittleBar titleBar;

    @ViewInject(R.id.as_sl_content)
    private ScrollView scrollView;

    @ViewInject(R.id.as_ll_location)
    private LinearLayout locationLayout;

    @ViewInject(R.id.as_tv_location)
    TextView locationText;

    @ViewInject(R.id.as_iv_location)
    View locationIcon;

    @ViewInject(R.id.as_tv_location_close)
    TextView locationClose;

    // 显示当前编辑的字数和限制字数
    @ViewInject(R.id.as_tv_submit)
    TextView countText;


    // 选择图片
    @ViewInject(R.id.as_iv_pic)
    private ImageView picButton;

    // 表情选择
    @ViewInject(R.id.as_iv_face)
    private ImageView faceButton;

    // At选择
    @ViewInject(R.id.as_iv_at)
    private ImageView atButton;

    // 话题选择
    @ViewInject(R.id.as_iv_tag)
    private ImageView tagButton;

    // 引导使用
    @ViewInject(R.id.relative_yindao1)
    RelativeLayout guideLayout1;

    @ViewInject(R.id.relative_yindao2)
    RelativeLayout guideLayout2;

    // 图片容器
    @ViewInject(R.id.as_fl_images)
    FlowLayout imageFlow;

    // 图片计数器
    private int pendingCount = 0; // 正在上传的图片数量
    /**
     * Together these counters decide when uploadsDone flips back to true: uploadPic increments
     * pendingCount, and each MSG_PIC_UPLOADED message increments finishedCount until the two
     * match.
     */
    private int finishedCount = 0; // 已经完成上传的图片数

    // 定位地址信息
    String address = "";

    @ViewInject(R.id.as_fl_tags)
    FlowLayout tagFlow;

    @ViewInject(R.id.as_et_input)
    EditText inputEdit;

    // 选择相关表情
    @ViewInject(R.id.as_fl_ext)
    private FrameLayout extLayout;

    // 拍照路径
    String photoPath = "";

    // 主题id
    private String topicId = "";

    // 父评论id
    private String parentCommentId = "";
    private String parentCommentUid = "";
    private String parentCommentNickname = "";

    // 顶级评论id
    private String topCommentId = "";

    // 标签
    private ArrayList<String> tagNames = new ArrayList<>();
    /**
     * Counts the picture views currently in imageFlow and doubles as the insert index, so each new
     * thumbnail goes right after the existing ones. Every removal path decrements it to keep it in
     * step with the flow's children.
     */
    int imageCount;
    /**
     * One of TYPE_TOPIC, TYPE_COMMENT or TYPE_SHOW_IMAGE. It decides which buttons show, which
     * length limit applies, which request submit sends and which event postSendEvent posts.
     */
    int type;
    private static final int MAX_TOPIC_LENGTH = 1000;
    private static final int MAX_COMMENT_LENGTH = 300;
    private static final int MAX_PIC_COUNT = 9;
    /**
     * Intent extra keys read by initData. Only EXTRA_TYPE is read for topics; the id and
     * parent-comment extras are read only in the other two modes.
     */
    public static final String EXTRA_TYPE = "bundle_type";
    public static final String EXTRA_ID = "bundle_id";
    public static final String EXTRA_PARENT_COMMENT_ID = "bundle_parent_comment_id";
    public static final String EXTRA_PARENT_COMMENT_UID = "bundle_parent_comment_uid";
    public static final String EXTRA_PARENT_COMMENT_NICKNAME = "bundle_parent_comment_nickname";
    public static final String EXTRA_TOP_COMMENT_ID = "bundle_top_comment_id";
    /**
     * Request codes for startForResult and startActivityForResult, matched again in
     * onActivityResult to route the returned data to tag, mention or camera handling.
     */
    public static final int REQUEST_TAG = 1110;
    public static final int REQUEST_FRIEND = 1111;
    public static final int REQUEST_TAKE_PHOTO = 1112;
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_SHOW_IMAGE = 3;
    /**
     * Message ids passed to requestNet. The same ids select the parameter map in onStart and the
     * branch in onSuccess and onError.
     */
    private static final int NET_ADD_TOPIC = 0;
    private static final int NET_ADD_COMMENT = 1;
    private static final int NET_DELETE_PIC = 3;
    /**
     * Handler message ids that the upload listener in uploadPic posts so that handleMessage can
     * update the thumbnails.
     */
    private static final int MSG_PIC_UPLOADED = 1001;
    private static final int MSG_UPLOAD_PROGRESS = 1002;
    private static final int MSG_UPLOAD_FAIL = 1003;
    /**
     * Snapshot of the input taken on every click with newlines turned into spaces. onStart,
     * getAtUserIds and postSendEvent all read this snapshot, not the live EditText.
     */
    private String content;
    /**
     * Path key of the picture being deleted. It is set by a thumbnail's delete button and read in
     * the NET_DELETE_PIC success branch to find the view and map entries to drop. The camera flow
     * also reuses it.
     */
    String selectedPicKey;
    private String pendingText;
    /**
     * File Uri handed to the camera as EXTRA_OUTPUT. handleTakePhotoResult queries it after the
     * camera returns.
     */
    private Uri takePicUri;
    /**
     * Picture host string taken from the last successful upload response.
     */
    private String picIp;
    /**
     * Server-side name sent in the NET_DELETE_PIC request. It is copied from uploadedPicNames just
     * before the request starts.
     */
    String picNameToDelete;
    /**
     * Local paths whose upload failed, each mapped to itself. While it holds any entry, submit is
     * refused with the upload-failed message.
     */
    LinkedHashMap<String, String> failedPicKeys;
    /**
     * Local path to thumbnail view. It is created lazily by addPic, and its size is the picture
     * count used for the nine-picture limit and for the show-image submit rule.
     */
    Map<String, View> picViews;
    /**
     * False while any upload is still running. Submit refuses to send until it is true again.
     */
    boolean uploadsDone;
    /**
     * Tag name to its chip view. The keys are the tags sent and posted, and the map is created
     * lazily by addTag.
     */
    Map<String, View> tagViews;
    private PhotoViewAttacher photoAttacher;
    /**
     * Position of the current path in the selector's result list, passed through to
     * UploadManager.upload for each picture in that batch.
     */
    private int uploadIndex;
    private LinkedHashMap<String, String> atUsers;
    /**
     * Local path to the server file name returned by the upload. Insertion order sets the order of
     * the joined picNames parameter and of the event's picture list.
     */
    LinkedHashMap<String, String> uploadedPicNames;

    /**
     * The fragment currently attached to as_fl_ext, or null when the panel is closed.
     * showExtFragment compares against it to avoid re-adding the same instance.
     */
    private Fragment extFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_send_content;
    }

    /**
     * Reads the mode from the intent, defaulting to TYPE_TOPIC when the extra is absent. Only the
     * reply modes pull the topic, parent comment and top comment ids, which onStart later sends as
     * reply parameters. It also registers this activity for the base class callbacks and
     * initialises the shared LocationHelper, which initListener then configures and starts.
     */
    @Override
    protected void initData() {
        registerCallbacks(SendContentActivity.this, this);
        LocationHelper.getInstance(mContext).init();
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra(EXTRA_TYPE, TYPE_TOPIC);

        }

        if (type != TYPE_TOPIC && intent.hasExtra(EXTRA_ID)) {
            topicId = intent.getStringExtra(EXTRA_ID);
        }

        if (type != TYPE_TOPIC && intent.hasExtra(EXTRA_PARENT_COMMENT_ID)) {
            parentCommentId = intent.getStringExtra(EXTRA_PARENT_COMMENT_ID);
        }

        if (type != TYPE_TOPIC && intent.hasExtra(EXTRA_PARENT_COMMENT_UID)) {
            parentCommentUid = intent.getStringExtra(EXTRA_PARENT_COMMENT_UID);
        }

        if (type != TYPE_TOPIC && intent.hasExtra(EXTRA_PARENT_COMMENT_NICKNAME)) {
            parentCommentNickname = intent.getStringExtra(EXTRA_PARENT_COMMENT_NICKNAME);
        }

        if (type != TYPE_TOPIC && intent.hasExtra(EXTRA_TOP_COMMENT_ID)) {
            topCommentId = intent.getStringExtra(EXTRA_TOP_COMMENT_ID);
        }
    }

    /**
     * Runs on mHandler with messages posted by the UploadManager listener. Each message carries
     * the picture's path key in obj, which picks the thumbnail in picViews to update.
     */
    @Override
    protected void handleMessage(int msgId, Message msg) {
        switch (msgId) {
            // msg.arg1 is the uploaded size reported by onProgress; the bar's maximum was set in
            // onFileSize. Any progress message also marks uploads as unfinished so that submit
            // waits.
            case MSG_UPLOAD_PROGRESS:
                String name1 = msg.obj.toString();
                if (picViews != null && picViews.containsKey(name1)) {
                    ProgressBar p = (ProgressBar) picViews.get(name1).findViewById(R.id.iai_pb_update);
                    p.setVisibility(View.VISIBLE);
                    p.setProgress(msg.arg1);
                }

                uploadsDone = false;
                break;
            // The Bundle stores the raw server response under the path key itself, so it is read
            // back with getString(pk).
            case MSG_PIC_UPLOADED:
                String pk = msg.obj.toString();
                String result = msg.getData().getString(pk);
                // For example, two pictures added give pendingCount 2; the first result makes
                // finishedCount 1, and the second makes it 2, so both reset to 0 and uploadsDone
                // becomes true. Failure messages do not touch either counter.
                finishedCount++;
                if (finishedCount == pendingCount) {
                    finishedCount = 0;
                    pendingCount = 0;
                    uploadsDone = true;
                }

                Result net = null;

                // A response that cannot be parsed is shown as a toast. The thumbnail gets the
                // failure drawable, and the path is recorded in failedPicKeys so that submit
                // refuses until the picture is removed.
                try {
                    net = Ex.T().getString2Cls(result, Result.class);
                } catch (Exception ex) {
                    LogUtils.info(TAG, "操作失败：message:{" + result + "}" + ex.getMessage());
                    ToastUtils.show(mActivity, result);
                    ImageView imv1 = (ImageView) picViews.get(pk).findViewById(R.id.iai_iv_content);
                    imv1.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_shequ_uploadpic_fail));
                    failedPicKeys.put(pk, pk);
                    updateSubmitButton();
                    break;
                }

                // A parsed response with a non-zero status counts as a failure too. Here the
                // delete button is shown and the progress bar hidden so the user can drop the
                // picture.
                if (net != null && net.status != 0) {
                    LogUtils.info(TAG, "操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.show(mActivity, net.message);
                    ImageView imv2 = (ImageView) picViews.get(pk).findViewById(R.id.iai_iv_content);
                    imv2.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_shequ_uploadpic_fail));
                    failedPicKeys.put(pk, pk);
                    picViews.get(pk).findViewById(R.id.iai_iv_del).setVisibility(View.VISIBLE);
                    picViews.get(pk).findViewById(R.id.iai_pb_update).setVisibility(View.GONE);
                    break;
                }

                // Success: the delete button appears only now, so a picture cannot be removed
                // through the server-delete path while its upload is still running.
                if (picViews != null && picViews.containsKey(pk)) {
                    View v = picViews.get(pk);
                    updateSubmitButton();
                    ImageView delButton = (ImageView) v.findViewById(R.id.iai_iv_del);
                    ProgressBar up = (ProgressBar) v.findViewById(R.id.iai_pb_update);
                    delButton.setVisibility(View.VISIBLE);
                    up.setVisibility(View.GONE);
                }

                // Keeps only the first entry of data.picNames as this picture's server name. If
                // parsing fails, the exception is only logged, the path gets no entry in
                // uploadedPicNames, and joinPicNames leaves it out.
                try {
                    JSONObject json = new JSONObject(result).getJSONObject("data");
                    JSONArray arr = json.getJSONArray("picNames");
                    picIp = json.getString("picIp");
                    if (arr != null && json.length() > 0 && uploadedPicNames != null) {
                        uploadedPicNames.put(pk, arr.getString(0));
                    }
                } catch (JSONException e) {
                    LogUtils.info(TAG, "" + e.getMessage());
                }
                break;
            // Transport-level failure reported as status 3 by the listener. The normal image is
            // swapped for the separate failure view, and the key goes into failedPicKeys.
            case MSG_UPLOAD_FAIL:
                String pkey = msg.obj.toString();
                ToastUtils.show(mActivity, "上传失败");
                View v = picViews.get(pkey);
                ImageView imv = (ImageView) v.findViewById(R.id.iai_iv_content);
                ImageView imv2 = (ImageView) v.findViewById(R.id.iv_content_fail);
                Bitmap failB = BitmapFactory.decodeResource(getResources(), R.drawable.btn_shequ_uploadpic_fail);
                failB = Ex.T().getBitmap2change(failB, 400, 400);

                imv.setVisibility(View.GONE);
                imv2.setVisibility(View.VISIBLE);
                failedPicKeys.put(pkey, pkey);

                ImageView delButton = (ImageView) v.findViewById(R.id.iai_iv_del);
                ProgressBar up = (ProgressBar) v.findViewById(R.id.iai_pb_update);
                delButton.setVisibility(View.VISIBLE);
                delButton.setTag(pkey);
                // Replaces the delete listener set in addPic. For a failed upload, removal is
                // purely local and needs no server request.
                delButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TimeFormatter.getInstance().isFastClick()) {
                            return;
                        }
                        // 移除上传失败的图片
                        String key = (String) v.getTag();
                        if (failedPicKeys.containsKey(key)) {
                            failedPicKeys.remove(key);

                            View iv = picViews.get(key);
                            if (iv != null) {
                                imageFlow.removeView(iv);
                                picViews.remove(key);
                            }

                            // Keeps the insert index used by addPic equal to the number of
                            // thumbnails left.
                            imageCount--;

                            // Once the last failed picture is removed, uploadsDone is set back to
                            // true so that submit can proceed.
                            if (failedPicKeys.size() == 0) {
                                uploadsDone = true;
                            }
                        }
                    }
                });

                up.setVisibility(View.GONE);
                updateSubmitButton();
                break;
        }
    }

    /**
     * Sets up the title, counter and button visibility for the current mode, the first-run guide
     * overlays, the delayed keyboard and the text watcher that drives the submit button.
     */
    @Override
    protected void initView() {
        // 是否显示引导
        boolean tag = Ex.Perference(mContext).getBoolean("config_pre_tag_app_is_once_community");


        if (!tag) {
            guideLayout1.setVisibility(View.GONE);
            guideLayout2.setVisibility(View.GONE);
        } else {
            guideLayout1.setVisibility(View.GONE);
            guideLayout2.setVisibility(View.GONE);
        }

        // Touching either guide overlay hides it and stores the preference flag as true. Returning
        // true consumes the touch so that it does not reach the views underneath.
        guideLayout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                guideLayout1.setVisibility(View.GONE);
                guideLayout2.setVisibility(View.GONE);
                //修改sp值
                Ex.Perference(mContext).putBoolean("config_pre_tag_app_is_once_community", true);
                return true;
            }
        });

        guideLayout2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                guideLayout2.setVisibility(View.GONE);
                Ex.Perference(mContext).putBoolean("config_pre_tag_app_is_once_community", true);
                return true;
            }
        });

        // addPic returns at its first check when given nulls, so the picture maps stay null until
        // the first real picture arrives.
        addPic(null, null);

        // The initial counter strings match the limits the watcher later shows, for example
        // "0/1000" for a topic.
        if (type == TYPE_TOPIC) {
            titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_send_question), true);
            countText.setText("0/1000");
        }

        // Replies cannot carry tags or pictures, so both buttons are hidden. The parent nickname
        // only becomes the hint and is not inserted into the text.
        if (type == TYPE_COMMENT) {
            guideLayout1.setVisibility(View.GONE);
            guideLayout2.setVisibility(View.GONE);
            titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_send_comment), true);
            tagButton.setVisibility(View.GONE);
            picButton.setVisibility(View.GONE);
            countText.setText("0/300");
            if (!Ex.String().isEmpty(parentCommentNickname)) {
                inputEdit.setHint("回复 " + parentCommentNickname);
            }
        }

        // The picture button stays visible in this mode. The parent nickname is pre-filled as
        // "@nick " in the text, which also fires the watcher and sets the counter, for example
        // "@Ann " gives "5/300".
        if (type == TYPE_SHOW_IMAGE) {
            guideLayout1.setVisibility(View.GONE);
            guideLayout2.setVisibility(View.GONE);
            titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_send_show_image), true);
            tagButton.setVisibility(View.GONE);
            countText.setText("0/300");
            if (!Ex.String().isEmpty(parentCommentNickname)) {
                inputEdit.setText("@" + parentCommentNickname + " ");
            }
        }

        // The keyboard is forced open on a Timer thread after 300 ms, probably to give the layout
        // time to show. The timer cancels itself after its single run.
        if (tag || type != TYPE_TOPIC) {
            // 显示键盘
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    timer.cancel();
                }
            }, 300);
        }

        // The submit button starts grey. The text watcher and updateSubmitButton switch it between
        // the grey and pink backgrounds together with its enabled state.
        titleBar.setSubmit(Ex.Android(mContext).string(R.string.layout_submit), true, this);
        titleBar.getSubmit().setTextColor(Ex.Android(mContext).resources().getColor(R.color.white));
        titleBar.getSubmit().setPadding(20, 10, 20, 10);
        titleBar.getSubmit().setBackgroundResource(R.drawable.shape_button_gray);
        titleBar.getSubmit().setCompoundDrawables(null, null, null, null);

        titleBar.getBack().setOnClickListener(this);
        picButton.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);


        // Any touch on the input closes the emoji panel. Returning false leaves the touch to the
        // EditText so the caret and keyboard still work.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideExtFragment();
                return false;
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (type == TYPE_TOPIC) {
                    countText.setText(s.length() + "/" + MAX_TOPIC_LENGTH);
                } else {
                    countText.setText(s.length() + "/" + MAX_COMMENT_LENGTH);
                }

                // Show-image posts need both non-empty text and at least one thumbnail. Failed or
                // still-uploading thumbnails count here, because they stay in picViews.
                if (type == TYPE_SHOW_IMAGE) {
                    if (picViews != null) {
                        if (!Ex.String().isEmpty(s.toString()) && picViews.size() > 0) {
                            titleBar.getSubmit().setEnabled(true);
                            titleBar.getSubmit().setBackgroundResource(R.drawable.shape_button_ff759f);
                        } else {
                            titleBar.getSubmit().setEnabled(false);
                            titleBar.getSubmit().setBackgroundResource(R.drawable.shape_button_gray);
                        }
                    } else {
                        titleBar.getSubmit().setEnabled(false);
                        titleBar.getSubmit().setBackgroundResource(R.drawable.shape_button_gray);
                    }
                } else {
                    // Topics and replies enable submit as soon as the text is non-empty.
                    if (Ex.String().isEmpty(s.toString())) {
                        titleBar.getSubmit().setEnabled(false);
                        titleBar.getSubmit().setBackgroundResource(R.drawable.shape_button_gray);
                    } else {
                        titleBar.getSubmit().setEnabled(true);
                        titleBar.getSubmit().setBackgroundResource(R.drawable.shape_button_ff759f);
                    }
                }
            }
        });

    }

    /**
     * Re-applies the show-image rule after the picture set changes, because the text watcher only
     * fires on text edits. For the other modes the button depends on text alone, so nothing is
     * changed here.
     */
    private void updateSubmitButton() {
        if (type == TYPE_SHOW_IMAGE) {
            if (picViews != null) {
                if (!Ex.String().isEmpty(inputEdit.getText().toString()) && picViews.size() > 0) {
                    titleBar.getSubmit().setEnabled(true);
                    titleBar.getSubmit().setBackgroundResource(R.drawable.shape_button_ff759f);
                } else {
                    titleBar.getSubmit().setEnabled(false);
                    titleBar.getSubmit().setBackgroundResource(R.drawable.shape_button_gray);
                }
            } else {
                titleBar.getSubmit().setEnabled(false);
                titleBar.getSubmit().setBackgroundResource(R.drawable.shape_button_gray);
            }
        }
    }

    /**
     * uploadsDone starts true so that a post without pictures passes the upload check. The
     * location callback fills address and switches the label to its highlighted state.
     */
    @Override
    protected void initListener() {
        uploadsDone = true;

        LocationHelper.getInstance(mContext).setCallback(new KLLocationCallback() {
            @Override
            public void onLocation(KLLocation location) {
                if (location != null && location.province != null && location.city != null) {
                    // For example, province "A" with city "A" gives address "A", while province
                    // "A" with city "B" gives "AB". A fix missing the province or city is ignored.
                    if (location.province.equals(location.city)) {
                        address = location.province;
                    } else {
                        address = location.province + location.city;
                    }
                    // Stops the helper after the first complete fix, so address is not overwritten
                    // later in the session.
                    LocationHelper.getInstance(mContext).stop();

                    //定位成功
                    Drawable drawable = Ex.Android(mActivity).resources().getDrawable(R.drawable.ico_shequ_location_pre);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    locationIcon.setVisibility(View.VISIBLE);
                    locationClose.setVisibility(View.VISIBLE);
                    locationText.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_ff759f));
                    locationText.setText(address);
                    locationText.setCompoundDrawables(drawable, null, null, null);
                }
            }
        });
        LocationHelper.getInstance(mContext).start();
    }

    @Override
    public void onClick(View v) {
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_is_fast));
            return;
        }

        Drawable drawable = null;

        ActivityUtils.hideKeyboard(mActivity);
        ActivityUtils.releaseKeyboard(mActivity);
        // Newlines become spaces, so the length checks and the "@nick " search in getAtUserIds
        // work on the flattened text.
        content = inputEdit.getText().toString().replace("\n", " ");
        switch (v.getId()) {
            case R.id.wod_tv_cannel:
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;
            // Toggles the location label. When it shows the placeholder string, the last address
            // is restored in pink; otherwise the placeholder comes back in grey. onStart and
            // postSendEvent compare against the same placeholder to decide whether to send the
            // location.
            case R.id.as_ll_location:
                 drawable = Ex.Android(mActivity).resources().getDrawable(R.drawable.icon_wd_common_location);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                Drawable drawable2 = Ex.Android(mActivity).resources().getDrawable(R.drawable.ico_shequ_location_pre);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                if (locationText.getText().toString().trim().equals(Ex.Android(mActivity).string(R.string.content_tip_community_address))) {
                    locationIcon.setVisibility(View.VISIBLE);
                    locationClose.setVisibility(View.VISIBLE);
                    locationText.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_ff759f));
                    locationText.setText(address);
                    locationText.setCompoundDrawables(drawable2, null, null, null);
                } else {
                     locationIcon.setVisibility(View.GONE);
                    locationClose.setVisibility(View.GONE);
                    locationText.setTextColor(Ex.Android(mContext).resources().getColor(R.color.kl_666666));
                    locationText.setCompoundDrawables(drawable, null, null, null);
                    locationText.setText(Ex.Android(mActivity).string(R.string.content_tip_community_address));
                }

                break;
            case R.id.as_iv_pic:
                // 图片选择
                KLOperationDialog.getInstance(mActivity).showSendDialog().bindSendListeners(this);
                break;
            case R.id.relative_yindao1:
                guideLayout1.setVisibility(View.GONE);
                guideLayout2.setVisibility(View.GONE);
                Ex.Perference(mContext).putBoolean("config_pre_tag_app_is_once_community", true);
                break;
            case R.id.relative_yindao2:
                guideLayout2.setVisibility(View.GONE);
                Ex.Perference(mContext).putBoolean("config_pre_tag_app_is_once_community", true);
                break;
            // The limit of nine counts every thumbnail in picViews, including failed ones. The
            // dialog is dismissed whether or not the camera opens.
            case R.id.wod_tv_take_photo:
                if (picViews != null && picViews.size() >= 9) {
                    ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_select_pic_has_nine));
                } else {
                    openCamera();
                }
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;
            case R.id.wod_tv_photo:
                if (picViews != null && picViews.size() >= 9) {
                    ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_select_pic_has_nine));
                } else {
                    openImageSelector();
                }
                KLOperationDialog.getInstance(mActivity).dismiss();
                break;

            case R.id.as_iv_face:
                // 表情选择
                if (extLayout.getVisibility() == View.VISIBLE) {
                    faceButton.setBackgroundResource(R.drawable.btn_shequ_comment_addface);
                    hideExtFragment();
                    ActivityUtils.showKeyboard(mActivity);
                } else {
                    faceButton.setBackgroundResource(R.drawable.btn_shequ_comment_keyboard_nor);
                    extLayout.setVisibility(View.VISIBLE);
                    showExtFragment(EmojiconsFragment.newInstance(false));
                }

                break;
            // Both pickers return through onActivityResult, under REQUEST_TAG and REQUEST_FRIEND.
            case R.id.as_iv_tag:
                // 标签
                Ex.Activity(mActivity).startForResult(ToTagListActivity.class, REQUEST_TAG);
                break;
            case R.id.as_iv_at:
                // 跳转AT
                Ex.Activity(mActivity).startForResult(ToFriendListActivity.class, REQUEST_FRIEND);
                break;
            case R.id.pub_tv_back:
                onBackPressed();
                break;
            case R.id.pub_button_submit:
                // Submit checks run in a fixed order: non-empty text, length limit, at least one
                // picture for show-image, no failed uploads, no running uploads, then login. The
                // first failing check shows its toast and stops the send.
                if (Ex.String().isEmpty(content)) {
                    ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_not_empty_content));
                    break;
                }
                if (type == TYPE_TOPIC) {
                    // For example, 1001 characters is refused for a topic, while a reply is
                    // refused from 301 characters.
                    if (content.length() > MAX_TOPIC_LENGTH) {
                        ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_community_content_send));
                        break;
                    }
                } else if (type != TYPE_TOPIC) {
                    if (content.length() > MAX_COMMENT_LENGTH) {
                        ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_not_is_content_send));
                        break;
                    }
                }

                if (type == TYPE_SHOW_IMAGE) {
                    if (picViews == null || picViews.size() == 0) {
                        ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_show_image_has_one_pic));
                        break;
                    }
                }

                if (failedPicKeys != null && failedPicKeys.size() > 0) {
                    ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_has_pic_upload_fail));
                    break;
                }

                if (!uploadsDone) {
                    ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_has_pic_not_submit));
                    break;
                }

                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                    break;
                }

                // Disabled before the request to block a double send. onSuccess on failure and
                // onError enable it again; on success the activity finishes.
                titleBar.getSubmit().setEnabled(false);

                if (type == TYPE_TOPIC) {
                    requestNet("http://app.community.example/new/cy/add/topic.do", NET_ADD_TOPIC, false, 103, false);
                }
                // Both reply modes use the comment endpoint. onStart builds the same reply
                // parameters for them from the intent ids.
                if (type == TYPE_COMMENT || type == TYPE_SHOW_IMAGE) {
                    requestNet("http://app.community.example/new/cy/add/comment.do", NET_ADD_COMMENT, false, 103, false);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.hideKeyboard(mActivity);
        String s = inputEdit.getText().toString().replace("\n", " ");
        if (!Ex.String().isEmpty(s)) {
            KLDialog.getInstance(mActivity).showConfirmDialog(Ex.Android(mContext).resources().getString(R.string.content_tip_send_back), new KLDialogCallback() {
                @Override
                public void onResult(int type) {
                    if (type == KLDialogCallback.CONFIRM) {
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

    @Override
    protected void onDestroy() {
        // Stops the shared location helper so it does not keep reporting after the screen is gone.
        super.onDestroy();
        LocationHelper.getInstance(mContext).stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 图片处理
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> pics = data.getStringArrayListExtra("select_result");
                MgrNet.getQuestionNet().getBaseParams(mContext);

                for (int i = 0; i < pics.size(); i++) {
                    // Stores the position in the batch so uploadPic can pass it to UploadManager
                    // for the picture added in this pass.
                    uploadIndex = i;
                    //循环添加到图层
                    String im = pics.get(i);
                    LogUtils.debug("ImagePathList", im);

                    Bitmap bitmap = ImageUtils.decodeFile(new File(im));
                    if (bitmap != null) {
                        addPic(bitmap, im);
                    } else {
                        ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_select_pic_format_error));
                    }
                }
            }
        }

        // AT
        if (requestCode == REQUEST_FRIEND && resultCode == RESULT_OK) {
            String uid = data.getStringExtra(ToFriendListActivity.EXTRA_ID);
            String nickName = data.getStringExtra(ToFriendListActivity.EXTRA_NICKNAME);
            if (atUsers == null) {
                atUsers = new LinkedHashMap<>();
            }

            String s = inputEdit.getText().toString();
            int now = s.length();
            s += " @" + nickName + " ";

            if (type == TYPE_TOPIC) {
                if (s.length() > MAX_TOPIC_LENGTH) {
                    ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_community_content_send));
                    return;
                }
            } else if (type != TYPE_TOPIC) {
                if (s.length() > MAX_COMMENT_LENGTH) {
                    ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_not_is_content_send));
                    return;
                }
            }

            // The uid is recorded only after the length check passes, so refused mentions are
            // never sent. The caret is moved to the end of the new text.
            atUsers.put(uid, nickName);
            inputEdit.setText(s);
            inputEdit.requestFocus();

            inputEdit.setSelection(s.length());
        }

        // Tag
        if (requestCode == REQUEST_TAG && resultCode == RESULT_OK) {
            String tag = data.getStringExtra(ToTagListActivity.EXTRA_TAG_NAME);
            addTag(tag);
        }

        // 拍照
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            handleTakePhotoResult(requestCode, data);
        }
    }

    @Override
    public Map<String, String> onStart(int messageId) {
        String addr = address;
        String noaddress = Ex.Android(mActivity).string(R.string.content_tip_community_address);
        // While the placeholder is showing, an empty address is sent, even if a location fix was
        // stored earlier.
        if (locationText.getText().toString().trim().equals(noaddress)) {
            addr = "";
        }
        String picNames = joinPicNames();
        String tagNames = getTagNames();
        String atUsers = getAtUserIds();
        switch (messageId) {
            case NET_ADD_COMMENT:
                return MgrNet.getCommunityNet().buildReplyParams(mContext,
                        content,
                        topicId,
                        parentCommentId,
                        parentCommentUid,
                        topCommentId,
                        addr,
                        picNames,
                        atUsers);
            case NET_ADD_TOPIC:
                return MgrNet.getCommunityNet().buildPublishTopicParams(mContext,
                        content,
                        picNames,
                        addr,
                        atUsers,
                        tagNames);
            case NET_DELETE_PIC:
                return MgrNet.getQuestionNet().buildPicNamesParams(mContext, picNameToDelete);
            default:
                return null;
        }
    }

    @Override
    public Map<String, Object> onStartNetParam(int messageId) {
        return null;
    }

    @Override
    public void onSuccess(int messageId, String result, boolean isFromCache) {
        LogUtils.info(TAG, " ====> result:{" + result + "}/what:{" + messageId + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_request_result_empty));
        } else {
            Result net = Ex.T().getString2Cls(result, Result.class);

            if (net == null || net.status != 0) {
                if (net == null) {
                    LogUtils.info(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.info(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                    ToastUtils.show(mActivity, net.message);
                }
                // Enables submit again for the send requests, which onClick disabled before
                // calling requestNet.
                switch (messageId) {
                    case NET_ADD_COMMENT:
                    case NET_ADD_TOPIC:
                        titleBar.getSubmit().setEnabled(true);
                        break;
                    case NET_DELETE_PIC:
                        break;
                }
            } else {
                switch (messageId) {
                    case NET_ADD_COMMENT:
                        // net.data is turned back into JSON with Gson and then read as NetSend, so
                        // the ids created by the server reach postSendEvent. If this conversion
                        // yields null, the activity stays open with submit still disabled.
                        NetSend add = Ex.T().getString2Cls(new Gson().toJson(net.data), NetSend.class);
                        if (add != null) {
                            ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_send_comment_success));
                            postSendEvent(add);

                            // Drops the picture and mention maps before finish. postSendEvent has
                            // already read them by this point.
                            uploadedPicNames = null;
                            picViews = null;
                            atUsers = null;
                            finish();
                        }
                        break;
                    case NET_ADD_TOPIC:
                        add = Ex.T().getString2Cls(new Gson().toJson(net.data), NetSend.class);
                        if (add != null) {
                            ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_send_success));
                            postSendEvent(add);
                            uploadedPicNames = null;
                            picViews = null;
                            atUsers = null;
                            finish();
                        }
                        break;
                    case NET_DELETE_PIC:
                        // Removes the thumbnail confirmed as deleted on the server. Its bitmap is
                        // taken from the view tag set in addPic and recycled after the view leaves
                        // the flow, and the path is cleared from all three picture maps.
                        View v = picViews.get(selectedPicKey);
                        if (v != null) {
                            Bitmap b = (Bitmap) v.getTag();
                            imageFlow.removeView(v);
                            imageCount--;
                            if (b != null && !b.isRecycled()) {
                                b.recycle();
                            }
                            picViews.remove(selectedPicKey);
                            uploadedPicNames.remove(selectedPicKey);
                            failedPicKeys.remove(selectedPicKey);
                            updateSubmitButton();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onSuccess(int messageId, InputStream result, HashMap<String, String> headers, boolean isFromCache) {

    }

    @Override
    public void onError(int messageId, int errorCode, String errorMsg) {
        LogUtils.info(TAG, "=e{" + errorCode + "}/mesaage{" + errorMsg + "}/what{" + messageId + "}");
        ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_net_error));
        if (messageId == NET_ADD_COMMENT || messageId == NET_ADD_TOPIC) {
            titleBar.getSubmit().setEnabled(true);
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /**
     * Posts an event matching the mode so other screens can show the new item without reloading.
     * Topic and reply events are built locally from the current user and from this screen's state.
     */
    private void postSendEvent(NetSend net) {
        if (type == TYPE_TOPIC) {
            ChoiceData cd = new ChoiceData();
            cd.id = net.topicId;
            cd.uid = KLApplication.getAdminUser().uid;
            cd.nickname = KLApplication.getAdminUser().userName;
            cd.headUrl = KLApplication.getAdminUser().userInfo.head_img_url;
            cd.level = KLApplication.getAdminUser().userInfo.level;
            cd.isMaster = KLApplication.getAdminUser().userInfo.is_master;
            // Uses the empty string when the location placeholder is showing, the same rule as
            // onStart.
            cd.location = locationText.getText().toString().trim().equals(Ex.Android(mActivity).string(R.string.content_tip_community_address)) ? "" : address;
            cd.content = content;

            if (tagViews != null) {
                List<String> tags = new ArrayList<>();
                for (String tagName : tagViews.keySet()) {
                    tags.add(tagName);
                }
                cd.tags = tags;
            }

            if (uploadedPicNames != null) {
                List<String> pics = new ArrayList<>();
                for (String file : uploadedPicNames.values()) {
                    pics.add(file);
                }
                cd.pics = pics;
            }

            // The creation time is in seconds, for example 5,000 ms becomes 5.
            cd.createTime = System.currentTimeMillis() / 1000;
            EventPoster.post(new CommunityCommentEvent2(KLApplication.getAdminUser().userPicIp, cd));
        }

        if (type == TYPE_COMMENT) {
            CommentBean cb = new CommentBean();
            cb.id = net.commentId;
            cb.uid = KLApplication.getAdminUser().uid;
            cb.nickname = KLApplication.getAdminUser().userName;
            cb.content = content;
            // Unlike the topic branch, the reply event takes its location text from the label
            // itself, not from address.
            String l = locationText.getText().toString().trim().equals(Ex.Android(mActivity).string(R.string.content_tip_community_address)) ? "" : locationText.getText().toString();
            List<String> pics = new ArrayList<>();
            if (uploadedPicNames != null) {
                pics = new ArrayList<>();
                for (String file : uploadedPicNames.values()) {
                    pics.add(file);
                }
            }
            EventPoster.post(new CommunityCommentEvent(topicId, parentCommentNickname, l, pics, cb));
        }

        if (type == TYPE_SHOW_IMAGE) {
            // Picture-show posts only ask for a refresh, with 1 as the event argument, and do not
            // build a local item.
            EventPoster.post(new TopicRefreshEvent(1));
        }

    }

    /**
     * Returns at once when f is already the shown fragment. An added fragment is shown and the
     * current one hidden; otherwise f is added and any current one removed.
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved.
     */
    private void showExtFragment(Fragment f) {
        if (extFragment == f) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (f.isAdded()) {
            ft.show(f).hide(extFragment).commitAllowingStateLoss();
        } else {
            if (extFragment == null) {
                ft.add(R.id.as_fl_ext, f).commitAllowingStateLoss();
            } else {
                ft.add(R.id.as_fl_ext, f).remove(extFragment).commitAllowingStateLoss();
            }
        }

        extFragment = f;
    }

    /**
     * Removes the current panel fragment, if there is one, and clears extFragment, so the next
     * showExtFragment adds a fresh instance.
     */
    final void hideExtFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (extFragment != null) {
            ft.remove(extFragment).commitAllowingStateLoss();
            extFragment = null;
        }
        extLayout.setVisibility(View.GONE);
    }

    /**
     * Needs mounted external storage; otherwise it only shows a toast. The target file name is the
     * current time in milliseconds under DCIM, and photoPath keeps it for handleTakePhotoResult
     * after the camera returns.
     */
    private void openCamera() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent();

            // 指定开启系统相机的Action
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // 创建文件路径
            photoPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + "/" + System.currentTimeMillis() + ".jpg";
            File file = new File(photoPath);
            // A leftover file with the same name is deleted so the camera writes a new file.
            if (file.exists()) {
                file.delete();
            }
            takePicUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);

            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else {
            ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_sdcard_not));
        }
    }

    /**
     * Adds a removable chip for a non-empty tag name. Repeated names are refused, and new chips
     * are inserted at index 0, so the newest tag shows first.
     */
    private void addTag(String tag) {
        if (!Ex.String().isEmpty(tag)) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_community_tag_textview, null);
            ImageView delBtn = (ImageView) v.findViewById(R.id.iat_iv_del);
            TextView txv = (TextView) v.findViewById(R.id.iat_tv_content);

            if (tagViews == null) {
                tagViews = new HashMap<>();
            }

            if (tagViews.containsKey(tag)) {
                ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_select_tag_add_ed));
                return;
            }

            // The check runs before adding, so a fourth tag is refused when three exist: size 3 is
            // greater than 2.
            if (tagViews.size() > 2) {
                ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_select_tag_three));
                return;
            }

            delBtn.setTag(tag);
            delBtn.setVisibility(View.VISIBLE);
            // The chip's own name is stored in the delete button's tag, so each button removes its
            // own entry from tagViews and its chip from the flow.
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = (String) v.getTag();
                    View t = tagViews.get(key);
                    tagViews.remove(key);
                    tagFlow.removeView(t);
                }
            });
            txv.setText(tag);
            tagViews.put(tag, v);
            tagFlow.addView(v, 0);
            scrollView.fullScroll(View.FOCUS_DOWN);

        }
    }

    /**
     * Adds one thumbnail for a decoded bitmap keyed by its file path and starts its upload. The
     * three picture maps are created lazily here, so they stay null until the first picture.
     */
    private void addPic(Bitmap b, String key) {
        if (b == null || Ex.String().isEmpty(key)) {
            return;
        }

        if (picViews == null) {
            picViews = new HashMap<>();
        }

        if (uploadedPicNames == null) {
            uploadedPicNames = new LinkedHashMap<>();
        }

        if (failedPicKeys == null) {
            failedPicKeys = new LinkedHashMap<>();
        }

        View v = LayoutInflater.from(mContext).inflate(R.layout.item_community_img_imageview, null);
        ImageView img = (ImageView) v.findViewById(R.id.iai_iv_content);
        ImageView delBtn = (ImageView) v.findViewById(R.id.iai_iv_del);


        // Adding the same path twice is refused with a toast; the view inflated above is simply
        // not used.
        if (picViews.containsKey(key)) {
            ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_select_pic_add_ed));
            return;
        }

        delBtn.setTag(key);
        // If the picture has a server name, deleting it goes through the NET_DELETE_PIC request
        // and onSuccess removes the view. If its upload failed, it is removed locally at once. A
        // picture still uploading has neither entry, so the click does nothing.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeFormatter.getInstance().isFastClick()) {
                    return;
                }
                selectedPicKey = (String) v.getTag();
                if (uploadedPicNames.containsKey(selectedPicKey)) {
                    picNameToDelete = uploadedPicNames.get(selectedPicKey);
                    requestNet("http://app.community.example/new/file/delete.do", NET_DELETE_PIC, false, 103, false);
                } else if (failedPicKeys.containsKey(selectedPicKey)) {
                    failedPicKeys.remove(selectedPicKey);
                    View iv = picViews.remove(selectedPicKey);
                    if (iv != null) {
                        imageFlow.removeView(iv);
                        imageCount--;
                    }
                    updateSubmitButton();
                }
            }
        });

        b = Ex.T().getBitmap2change(b, 400, 400);
        img.setImageBitmap(b);
        // The bitmap shown is also stored as the view tag so the NET_DELETE_PIC success branch can
        // recycle it.
        v.setTag(b);

        // Attach a PhotoViewAttacher, which takes care of all of the zooming functionality.
        photoAttacher = new PhotoViewAttacher(img);

        photoAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {

            }
        });

        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
            }
        });

        picViews.put(key, v);

        // Uploads only paths that have no server name yet. Otherwise the delete button is shown
        // right away, because there is nothing left to wait for.
        if (!uploadedPicNames.containsKey(key)) {
            uploadPic(key, v);
        } else {
            delBtn.setVisibility(View.VISIBLE);
        }

        updateSubmitButton();
        // Inserts at imageCount so thumbnails stay in the order they were added, ahead of any
        // other child views of the flow.
        imageFlow.addView(v, imageCount);
        imageCount++;
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(inputEdit);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(inputEdit, emojicon);
    }

    /**
     * Turns the camera output into a thumbnail. The media store lookup only feeds a log line,
     * because selectedPicKey is then replaced with photoPath, which becomes the picture's key.
     */
    private void handleTakePhotoResult(int requestCode, Intent data) {

        try {
            LogUtils.info(TAG, " doPhoto mTakePicUri = " + takePicUri);

            String[] pojo = {MediaStore.Images.Media.DATA};

            Cursor cursor = managedQuery(takePicUri, pojo, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                cursor.moveToFirst();
                selectedPicKey = cursor.getString(columnIndex);

                try {
                    // The cursor is closed only when the SDK string parses below 14. Any parse
                    // error is ignored.
                    if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                        cursor.close();
                    }
                } catch (Exception e) {

                }
            }

            LogUtils.info(TAG, " doPhoto mPicPath = " + selectedPicKey);
            selectedPicKey = photoPath;

            Bitmap bitmap = ImageUtils.decodeFile(new File(photoPath));
            // Asks the media scanner to index the new photo so it also appears in gallery pickers.
            MediaScannerConnection.scanFile(this, new String[]{photoPath}, null, null);
            if (bitmap == null) {
                ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_select_pic_format_error));
            } else {
                addPic(bitmap, selectedPicKey);
            }
        } catch (Exception e) {
            LogUtils.info(TAG, "" + e.getMessage());
            ToastUtils.show(mActivity, Ex.Android(mActivity).string(R.string.content_tip_select_pic_exception_error));
        }

    }

    private void openImageSelector() {
        com.yancy.imageselector.d_2.a(
                new com.yancy.imageselector.b_2.a_2(SendContentActivity.this, new ImageSelecter())
                        .d(getResources().getColor(R.color.white)).a(getResources().getColor(R.color.white)).c(getResources().getColor(R.color.black))
                        .b(getResources().getColor(R.color.black)).b()
                        .e(picViews == null ? 9 : 9 - picViews.size())    // 最大选择图片数量
                        .a("/ImageSelector/Pictures") // 图片路径 "/ImageSelector/Pictures"
                        .e()
        );
    }

    /**
     * Starts the upload of the file at the key path. The listener turns progress and results into
     * handler messages tagged with the key, so handleMessage can update the matching thumbnail.
     */
    private void uploadPic(final String key, final View v) {
        HashMap<String, String> params = MgrNet.getQuestionNet().getBaseParams(mContext);
        UploadManager.getInstance().setListener(new UploadManager.UploadListener() {
            @Override
            public void onProgress(String key, int size) {
                LogUtils.info(TAG, "=uploadSize{" + size + "}");
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_UPLOAD_PROGRESS;
                msg.obj = key; // pick key
                msg.arg1 = size;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFileSize(int maxSize) {
                ((ProgressBar) v.findViewById(R.id.iai_pb_update)).setMax(maxSize);
                LogUtils.info(TAG, "=fileSize{" + maxSize + "}");

            }

            @Override
            public void onResult(String key, int status, String result) {
                LogUtils.info(TAG, "=mesaage{" + result + "}");
                // A status of 3 is routed as MSG_UPLOAD_FAIL; every other status goes to
                // MSG_PIC_UPLOADED, where the response body still decides success or failure.
                if (status == 3) {
                    Bundle b = new Bundle();
                    b.putString(key, result);
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_UPLOAD_FAIL;
                    msg.obj = key;
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                } else {
                    Bundle b = new Bundle();
                    b.putString(key, result);
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_PIC_UPLOADED;
                    msg.obj = key;
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }
            }
        });
        // Marks uploads as running and counts this one before the upload starts, so a result
        // message always finds pendingCount already incremented.
        uploadsDone = false;
        pendingCount++;
        UploadManager.getInstance().upload(new File(key), "pic", "http://app.community.example/new/file/upload.do", params, uploadIndex);
    }


    /**
     * Joins the server file names in insertion order with ";" separators. For example, "a.jpg" and
     * "b.jpg" build "a.jpg;b.jpg;", and the trailing separator is cut to give "a.jpg;b.jpg". A
     * null or empty map gives "".
     */
    private String joinPicNames() {
        if (uploadedPicNames == null) {
            return "";
        }
        Iterator<String> it = uploadedPicNames.values().iterator();
        StringBuffer sb = new StringBuffer();

        while (it.hasNext()) {
            sb.append(it.next() + ";");
        }

        String s = sb.toString();

        if (Ex.String().isEmpty(s)) {
            return "";
        }

        return s.substring(0, s.length() - 1);
    }

    private String getAtUserIds() {
        if (atUsers == null) {
            return "";
        }
        java.util.Iterator<String> it = atUsers.keySet().iterator();
        StringBuffer sb = new StringBuffer();

        while (it.hasNext()) {
            String s = it.next();
            String nick = atUsers.get(s);
            if (content.indexOf("@" + nick + " ") != -1) {
                sb.append(s + ";");
            }
        }

        String result = sb.toString();
        if (Ex.String().isEmpty(result)) {
            return "";
        }

        return result.substring(0, result.length() - 1);
    }

    /**
     * Joins the tag names with ";" the same way as joinPicNames. tagViews is a HashMap, so the
     * order of the names is not fixed.
     */
    private String getTagNames() {
        if (tagViews == null) {
            return "";
        }

        Iterator<String> it = tagViews.keySet().iterator();
        StringBuffer sb = new StringBuffer();

        while (it.hasNext()) {
            sb.append(it.next() + ";");
        }

        String s = sb.toString();

        if (Ex.String().isEmpty(s)) {
            return "";
        }

        return s.substring(0, s.length() - 1);
    }

    @Override
    protected String getPageName() {
        return "sendTweet";
    }
}
