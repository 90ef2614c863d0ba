/*
 * Lets the user write and submit one of four kinds of post, chosen from the launching Intent: a
 * new topic, a comment, a picture post or a reply to a comment. Pictures come from the gallery or
 * the camera and are uploaded through the shared FileUploader. Each picture is tracked in
 * picViews, which maps its local path to its tile, and in picNames, which maps that path to the
 * server file name. Upload progress and results come back as handler messages. Submit checks the
 * input, then sends request code 0, 1 or 2, whose parameters onStart builds; onSuccess hands a
 * local copy of the created item to dispatchSentResult and finishes. For topics, unsent text,
 * pictures and tags are kept as a draft on KLApplication in onDestroy and restored in initView.
 */
package com.dalbero.app.ui.main.pub;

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
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.util.BitmapUtil;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.util.FileUploader;
import com.dalbero.app.util.LoadingHelper;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetQuestion;
import com.dalbero.app.net.entry.NetSend;
import com.dalbero.app.net.entry.NetTag;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.me.FragmentMeDetailQuestion;
import com.dalbero.app.ui.main.question.DetailCommentActivity;
import com.dalbero.app.ui.main.question.DetailQuestionActivity;
import com.dalbero.app.ui.main.question.DetailShowImageActivity;
import com.dalbero.app.ui.main.question.FragmentImageList;
import com.dalbero.app.ui.main.question.QuestionActivity;
import com.dalbero.app.ui.main.search.FragmentSearchResult;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLLoadingProgressBar;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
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
 * Serves as click listener for its own views and the photo dialog items, as network callback for
 * the submit and delete requests, and as listener for the tag and emoji picker fragments.
 */
public class SendActivity extends KLBaseSwipeBackActivity implements View.OnClickListener,
		FragmentSendTagsItem.OnTagClickedListener, FragmentSendTagsUser.OnTagUserClickedListener, ExNetIble, ExReceiverIble,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	private static final int STATE_NONE = 0;
	private static final int STATE_UPLOADING = 1;
	private static final int STATE_UPLOADED = 2;
	private static final int STATE_FAILED = 3;

	/**
	 * What codes that the listener set in uploadPic posts to the handler; onHandleMessage switches
	 * on them, with the local file path in obj.
	 */
	private static final int MSG_UPLOAD_RESULT = 1001;
	private static final int MSG_UPLOAD_PROGRESS = 1002;

	/**
	 * Holds no screen; set on the shared uploader when this screen is destroyed.
	 */
	private static final FileUploader.UploadListener IDLE_UPLOAD_LISTENER = new FileUploader.UploadListener() {
		@Override
		public void onUploadProgress(String bitmapPath, int uploadSize) {
		}

		@Override
		public void onUploadFinished(String bitmapPath, int code, String message) {
		}

		@Override
		public void onUploadStart(int sumSize) {
		}
	};

	/**
	 * Also prefixes the EXTRA_ keys and is passed to toLogin as the caller tag.
	 */
	public static final String TAG = SendActivity.class.getSimpleName();

	/**
	 * 传送的key
	 * <p/>
	 * TYPE_QUESTION = 1(TYPE_SHOW_IMAGE = 2,TYPE_COMMENT = 3,TYPE_CHILD_COMMENT = 4
	 * )
	 *
	 * @see #TYPE_QUESTION
	 * @see #TYPE_SHOW_IMAGE
	 * @see #TYPE_COMMENT
	 * @see #TYPE_CHILD_COMMENT
	 */
	public static final String EXTRA_TYPE = TAG + "bundle_type";

	/**
	 * 其它模块发送的参数，当发送type不为{@link #TYPE_QUESTION}时为必传字段，可以是话题id或者是评论ID(必须是话题)
	 */
	public static final String EXTRA_ID = TAG + "bundle_id";

	/**
	 * Read only when the type is TYPE_CHILD_COMMENT; it becomes parentId, which is sent with the
	 * reply request and put on the local reply copy.
	 */
	public static final String EXTRA_PARENT_ID = TAG + "bundle_parent_id";

	/**
	 * Read only for TYPE_CHILD_COMMENT and used only in the reply request parameters.
	 */
	public static final String EXTRA_PARENT_UID = TAG + "bundle_parent_uid";

	/**
	 * Used when the Intent has no EXTRA_TYPE. It is the only type that restores and saves a draft
	 * and shows the tag button, and submit applies no 300-character limit to it.
	 */
	public static final int TYPE_QUESTION = 1;

	/**
	 * Submit is refused until at least one picture tile exists; it shares request code 1 with
	 * comments.
	 */
	public static final int TYPE_SHOW_IMAGE = 2;

	public static final int TYPE_COMMENT = 3;

	/**
	 * Hides the picture row, and the reply request carries no picture names.
	 */
	public static final int TYPE_CHILD_COMMENT = 4;

	/**
	 * Request codes for startActivityForResult. The two pick codes read the chosen Uri from the
	 * result Intent, while the camera code reuses the Uri created in takePhoto.
	 */
	public static final int REQUEST_PICK_PHOTO = 1;

	public static final int REQUEST_PICK_PHOTO_KITKAT = 2;

	public static final int REQUEST_TAKE_PHOTO = 3;
	// 整体内容滑动
	@ViewInject(R.id.as_sl_content)
	private ScrollView scrollContent;
	// 定位
	@ViewInject(R.id.as_tv_location)
	private TextView locationText;
	// 提交按钮
	@ViewInject(R.id.as_tv_submit)
	private TextView submitText;
	// 选择表情
	@ViewInject(R.id.as_iv_face)
	private ImageView faceButton;
	// 选择标签
	@ViewInject(R.id.as_iv_tag)
	private ImageView tagButton;
	// 选择短视频
	@ViewInject(R.id.as_iv_video)
	private ImageView videoButton;
	// 取消按钮
	@ViewInject(R.id.as_tv_cannel)
	private TextView cancelText;
	// 图片的集合
	@ViewInject(R.id.as_fl_images)
	private FlowLayout imagesLayout;
	@ViewInject(R.id.as_fl_tags)
	FlowLayout tagsLayout;
	// 内容
	@ViewInject(R.id.as_et_input)
	EditText inputEdit;
	// 选择表情,标签等容器
	@ViewInject(R.id.as_fl_ext)
	private FrameLayout extContainer;
	// 当前的fragment
	private Fragment currentFragment;
	// toolbar
	@ViewInject(R.id.pub_tb_title)
	private KLTittleBar titleBar;
	/**
	 * Replaced by each new picture tile, so only the latest attacher stays referenced here.
	 */
	private PhotoViewAttacher photoAttacher;
	/**
	 * Holds image tiles keyed by local file path; the add tile is not in it, so its size is the
	 * picture count. It is recreated by addPicView(null, null) and set to null after a topic is
	 * sent.
	 */
	Map<String, View> picViews;
	Map<String, View> tagViews;
	/**
	 * Maps a local file path to its server file name and is filled only once an upload succeeds;
	 * insertion order sets the order of names sent. For topics it is the map object taken from the
	 * draft on KLApplication.
	 */
	LinkedHashMap<String, String> picNames;
	/**
	 * Holds the camera output Uri from takePhoto or the Uri returned by a gallery pick;
	 * handlePickResult resolves it to a file path.
	 */
	private Uri takePicUri;
	/**
	 * Written both by handlePickResult and by a tile's delete button. onSuccess case 3 uses it to
	 * find the tile to remove, so it must still hold that tile's path when the delete response
	 * arrives.
	 */
	String picPath;
	private String topicId;
	private String parentId;
	private String parentUid;
	/**
	 * Server file name sent by the delete request, code 3.
	 */
	String deletePicName;
	// 文件上传到的服务器。
	private String picServerIp;
	/**
	 * Set once a topic is sent, so onDestroy does not save it back as a draft.
	 */
	private boolean questionSent;
	/**
	 * False while an upload reports progress and set back to true by any other handler message.
	 * Submit and the add tile both check it.
	 */
	boolean uploadDone;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_send;
	}

	/**
	 * One of the TYPE_ constants, fixed in initData.
	 */
	private int sendType;
	/**
	 * Counts the children that addPicView has added to imagesLayout, the add tile included. It is
	 * the insert index for the next tile, so each new picture lands after the existing ones.
	 * Example: after the add tile it is 1, the first picture goes to index 1, and the count
	 * becomes 2.
	 */
	private int imageCount;

	/**
	 * Reads the mode and ids from the launching Intent. topicId is taken for every type except
	 * TYPE_QUESTION, and the parent ids only for TYPE_CHILD_COMMENT; for other types they stay
	 * null.
	 */
	@Override
	protected void initData() {
		setListeners(this, this);
		// 初始化loading
		LoadingHelper.getInstance(context).init();
		// 获取传送的type
		Intent intent = getIntent();
		if ((intent != null) && intent.hasExtra(EXTRA_TYPE)) {
			sendType = intent.getIntExtra(EXTRA_TYPE, TYPE_QUESTION);
		} else {
			sendType = TYPE_QUESTION;
		}
		if ((sendType != TYPE_QUESTION) && intent.hasExtra(EXTRA_ID)) {
			topicId = intent.getStringExtra(EXTRA_ID);
		}
		if ((sendType == TYPE_CHILD_COMMENT) && intent.hasExtra(EXTRA_PARENT_ID)) {
			parentId = intent.getStringExtra(EXTRA_PARENT_ID);
		}
		if ((sendType == TYPE_CHILD_COMMENT) && intent.hasExtra(EXTRA_PARENT_UID)) {
			parentUid = intent.getStringExtra(EXTRA_PARENT_UID);
		}
	}

	/**
	 * Builds the add tile first, because addPicView(null, null) also creates picViews and
	 * picNames, then sets the title and tools for the mode. For topics the draft is restored after
	 * that, so the draft's name map replaces the fresh one.
	 */
	@Override
	protected void initView() {
		addPicView(null, null);
		// 评论
		if (sendType == TYPE_COMMENT) {
			// 设置标题
			titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_send_comment), true);
			tagButton.setVisibility(View.GONE);
			inputEdit.setFocusable(true);
			// 优化UI体验，弹出输入框，自动弹出键盘
			new Timer().schedule(new TimerTask() {
				// Runs on the Timer's own thread 300 ms after scheduling. toggleSoftInput flips
				// the keyboard, so it opens it only if the keyboard is closed at that moment.
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				}

			}, 300);
		}
		// 子评论
		if (sendType == TYPE_CHILD_COMMENT) {
			// 设置标题
			titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_send_comment), true);
			// 隐藏图片、标签和短视频
			imagesLayout.setVisibility(View.GONE);
			tagButton.setVisibility(View.GONE);
			videoButton.setVisibility(View.GONE);
			inputEdit.setFocusable(true);
			// 优化UI体验，弹出输入框，自动弹出键盘
			new Timer().schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 300);
		}
		// 新建话题
		if (sendType == TYPE_QUESTION) {
			// 设置标题
			titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_send_question), true);
			// 获取内容
			String myQuesion = KLApplication.getInstance().myQuesion;
			// These draft fields are written by onDestroy when a topic screen closes unsent.
			List<String> myQuestionImages = KLApplication.getInstance().myQuestionImages;
			List<String> myQuestionTags = KLApplication.getInstance().myQuestionTags;
			// Replaces the map that addPicView(null, null) just created, so draft pictures that
			// were already uploaded are found by path and are not uploaded again.
			picNames = KLApplication.getInstance().myQuestionImageNames;
			// 设置内容
			if (!Ex.String().isEmpty(myQuesion)) {
				inputEdit.setText(myQuesion);
			}
			// 添加图片
			if ((myQuestionImages != null) && (myQuestionImages.size() > 0)) {
				// Walks the saved paths from last to first; each tile is inserted after the ones
				// before, so tiles show in reverse list order. Only paths ending in .png, .PNG,
				// .jpg or .JPG are restored; other paths are skipped.
				for (int i = myQuestionImages.size() - 1; i > -1; i--) {
					String picPath = myQuestionImages.get(i);
					if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {
						// A file that no longer decodes gives null and gets no tile.
						Bitmap imageBitmap = BitmapUtil.decodeBitmap(picPath, 200, 300);
						u_2.c(TAG, "picPath:" + picPath);
						if (imageBitmap != null) {
							addPicView(imageBitmap, picPath);
						}
					}
				}
			}
			if (picNames != null) {
				// Drops server names for paths that got no tile, so a skipped draft picture is not
				// sent.
				picNames.keySet().retainAll(picViews.keySet());
			}
			// 添加标签
			if ((myQuestionTags != null) && (myQuestionTags.size() > 0)) {
				// Each name goes through addTagView, which ignores duplicates and stops at four.
				int tagCount = myQuestionTags.size();
				for (int i = 0; i < tagCount; i++) {
					String tagName = myQuestionTags.get(i);
					NetTag tag = new NetTag();
					tag.tagName = tagName;
					addTagView(tag);
				}
			}

		}
		// 晒图
		if (sendType == TYPE_SHOW_IMAGE) {
			titleBar.setTitle(Ex.Android(context).string(R.string.layout_title_send_show_image), true);
		}
		// Turns the title bar's extra view into the submit button, with this screen as its
		// listener; the setPadding values are in pixels.
		titleBar.setExt(Ex.Android(context).string(R.string.layout_submit), true, this);
		titleBar.getExt().setTextColor(Ex.Android(context).a().getColor(R.color.white));
		titleBar.getExt().setPadding(20, 10, 20, 10);
		titleBar.getExt().setBackgroundResource(R.drawable.shape_button_ff759f);
		titleBar.getExt().setCompoundDrawables(null, null, null, null);
		// 点击返回
		titleBar.getBack().setOnClickListener(this);
		// 选择表情
		faceButton.setOnClickListener(this);
		// 选择标签
		tagButton.setOnClickListener(this);
		// 选择短视频
		videoButton.setOnClickListener(this);
		// 取消按钮
		cancelText.setOnClickListener(this);
		// 定位
		locationText.setOnClickListener(this);
		// 触摸问题输入区域
		inputEdit.setOnTouchListener(new View.OnTouchListener() {
			// Closes the emoji or tag panel when the input is touched. Returning false lets the
			// EditText still handle the touch and place the cursor.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideExtFragment();
				return false;
			}
		});
		// 请求位置信息
		LoadingHelper.getInstance(context).bindView(locationText);
	}

	@Override
	protected void onInitFinished() {
		// uploadDone starts true, so submit is allowed before any picture is chosen. For topics
		// the tag picker opens at once and the content scrolls to the bottom.
		uploadDone = true;
		LoadingHelper.getInstance(context).start();
		// 新建话题
		if (sendType == TYPE_QUESTION) {
			// 默认选中标签
			extContainer.setVisibility(View.VISIBLE);
			showExtFragment(FragmentSendTags.getInstance());
			cancelText.setVisibility(View.VISIBLE);
			scrollContent.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}

	@Override
	protected String[] getRequiredPermissions() {
		return super.getRequiredPermissions();
	}

	@Override
	protected void onHandleMessage(int what, Message msg) {
		// Does the view work for upload callbacks. uploadDone is set true on entry and only the
		// progress case sets it back to false, so it stays false from a progress message until the
		// next message of any other kind.
		uploadDone = true;
		switch (what) {
			case MSG_UPLOAD_PROGRESS:
				// obj is the local path the tile is keyed by; arg1 is the uploaded size, measured
				// against the maximum set in onUploadStart.
				String bitmapPath = msg.obj.toString();
				if (picViews != null && picViews.containsKey(bitmapPath)) {
					View itemView = picViews.get(bitmapPath);
					ProgressBar updateProgressBar = (ProgressBar) itemView
							.findViewById(R.id.iai_pb_update);
					updateProgressBar.setVisibility(View.VISIBLE);
					updateProgressBar.setProgress(msg.arg1);
				}
				uploadDone = false;
				break;
			case MSG_UPLOAD_RESULT:
				// uploadPic stores the server response in the data Bundle with the path itself as
				// the key, so the same path reads it back.
				String pathName = msg.obj.toString();
				String message = msg.getData().getString(pathName);
				// 解析上传图片的结果
				Result result = null;
				// A response that cannot be parsed removes the tile just like a failed status, but
				// returns at once instead of breaking.
				try {
					result = Ex.T().getString2Cls(message, Result.class);
				} catch (Exception e) {
					u_2.c(TAG, "操作失败：message:{" + message + "}" + e.getMessage());
					ae.a(activity, message);
					// Removing a tile undoes all of its records: the view, the imageCount insert
					// index and both maps. The thumbnail stored as the view's tag is recycled
					// after removal.
					View deleteView = picViews.get(pathName);
					Bitmap bmp = (Bitmap) deleteView.getTag();
					imagesLayout.removeView(deleteView);
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
					imageCount--;
					picViews.remove(pathName);
					picNames.remove(pathName);
					return;
				}
				// Status 0 means success. A null result counts as a failure.
				if ((result == null) || (result.status != 0)) {
					// 上传失败
					if (result != null) {
						u_2.c(TAG, "操作失败：status:{" + result.status + "}/message:{" + result.message + "}");
						ae.a(activity, result.message);
					} else {
						ae.a(activity, R.string.content_tip_net_error);
					}
					// Same removal as above; no server name is ever recorded for a failed upload.
					View deleteView = picViews.get(pathName);
					Bitmap bmp = (Bitmap) deleteView.getTag();
					imagesLayout.removeView(deleteView);
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
					imageCount--;
					picViews.remove(pathName);
					picNames.remove(pathName);
					break;
				}
				// 上传成功,停止loading，展示删除图标
				if (picViews != null && picViews.containsKey(pathName)) {
					View itemView = picViews.get(pathName);
					ImageView deleteIcon = (ImageView) itemView.findViewById(R.id.iai_iv_del);
					ProgressBar updateProgressBar = (ProgressBar) itemView
							.findViewById(R.id.iai_pb_update);
					deleteIcon.setVisibility(View.VISIBLE);
					updateProgressBar.setVisibility(View.GONE);
				}
				// Reads data.picNames and data.picIp from the raw response. Example: data with
				// picNames ["x1.jpg"] maps this path to x1.jpg. Only the first name is used, and
				// an empty array leaves the picture without a name, so that picture is not sent.
				try {
					JSONObject jsonObject = new JSONObject(message).getJSONObject("data");
					JSONArray picName = jsonObject.getJSONArray("picNames");
					// Each successful upload overwrites this value, so the address from the last
					// one goes out with comment and topic results.
					picServerIp = jsonObject.getString("picIp");
					if ((picName != null) && (picName.length() > 0)) {
						picNames.put(pathName, picName.getString(0));
					}
				} catch (JSONException e) {
					u_2.c(TAG, e.getMessage());
				}
				break;
		}
	}

	/**
	 * 存草稿
	 */
	@Override
	protected void onDestroy() {
		// For an unsent topic, saves the text, the picture paths, the tag names and the
		// path-to-name map on KLApplication. The path and tag lists come from HashMap key sets, so
		// their order is not kept. After the confirm path of onBackPressed, the saved text is
		// empty while pictures and tags are still kept.
		super.onDestroy();
		if (sendType == TYPE_QUESTION && !questionSent) {
			// 保存输入的内容
			KLApplication.getInstance().myQuesion = inputEdit.getText().toString();
			if (picViews != null) {
				Iterator<String> iterator = picViews.keySet().iterator();
				List<String> keyList = new ArrayList<String>();
				while (iterator.hasNext()) {
					String key = iterator.next();
					keyList.add(key);
				}
				KLApplication.getInstance().myQuestionImages = keyList;
			}
			if (tagViews != null) {
				Iterator<String> iterator = tagViews.keySet().iterator();
				List<String> keyList = new ArrayList<String>();
				while (iterator.hasNext()) {
					String key = iterator.next();
					keyList.add(key);
				}
				KLApplication.getInstance().myQuestionTags = keyList;
			}
			if (picNames != null) {
				KLApplication.getInstance().myQuestionImageNames = picNames;
			}
		}
		LoadingHelper.getInstance(context).stop();
		// Replaces the listener from uploadPic, whose callbacks hold this activity and a tile
		// view.
		FileUploader.getInstance().setUploadListener(IDLE_UPLOAD_LISTENER);
		// 重置
		FragmentSendTags.clearInstance();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity close the panel only when this call returns true.
		if (com.ab.f.f.f(activity)) {
			hideExtFragment();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View view) {
		// Handles clicks on this screen's views and the photo dialog items. Rapid repeats are
		// rejected first. The content read here has newlines replaced by spaces, so the length
		// check counts the sent form: "a\nb" becomes "a b".
		if (ClickFilter.getInstance().isFastClick()) {
			ae.a(activity, R.string.content_tip_is_fast);
			return;
		}
		com.ab.f.f.f(activity);
		com.ab.f.f.g(activity);
		String content = inputEdit.getText().toString().replace("\n", " ");
		switch (view.getId()) {
			// 返回
			case R.id.pub_tv_back:
				onBackPressed();
				break;
			// 提交
			case R.id.pub_tv_ext:
				// Submit checks run in this order, and each failure stops with a tip: text that
				// fails the emptiness check, more than 300 characters for non-topic types, no
				// picture for a picture post, an upload still running, then not logged in.
				if (Ex.String().isEmpty(content)) {
					ae.a(activity, R.string.content_tip_not_empty_content);
					break;
				}
				if ((sendType != TYPE_QUESTION) && (content.length() > 300)) {
					ae.a(activity, R.string.content_tip_not_is_content_send);
					break;
				}
				if (sendType == TYPE_SHOW_IMAGE && (picViews == null || picViews.size() == 0)) {
					ae.a(activity, R.string.content_tip_show_image_has_one_pic);
					break;
				}
				if (!uploadDone) {
					ae.a(activity, R.string.content_tip_has_pic_not_submit);
					break;
				}

				if (!KLApplication.isLogin()) {
					KLApplication.toLogin(activity, TAG);
					break;
				}
				// 显示加载
				KLLoadingProgressBar.getInstance(activity).show();
				// 设置不可点击
				titleBar.getExt().setEnabled(false);
				if (sendType == TYPE_QUESTION) {
					sendRequest("http://app.sample.example/cy/insertTopic.do", 0,
							false, 103, false);
				}
				if (sendType == TYPE_COMMENT || sendType == TYPE_SHOW_IMAGE) {
					sendRequest("http://app.sample.example/cy/insertComment.do", 1,
							false, 103, false);
				}
				if (sendType == TYPE_CHILD_COMMENT) {
					sendRequest("http://app.sample.example/cy/insertChildComment.do", 2,
							false, 103, false);
				}
				break;
			// 定位
			case R.id.as_tv_location:
				// The text is compared after trim. A click while text is present stops the helper
				// and writes four spaces, which trim to empty, so the next click starts it again.
				// If the user submits at that point, the spaces are sent as the location.
				String location = locationText.getText().toString().trim();
				if (!Ex.String().isEmpty(location)) {
					LoadingHelper.getInstance(context).stop();
					locationText.setText("    ");
				} else {
					LoadingHelper.getInstance(context).start();
				}
				break;
			// 表情
			case R.id.as_iv_face:
				extContainer.setVisibility(View.VISIBLE);
				// Each click creates a new emoji fragment, so showExtFragment always swaps it in.
				showExtFragment(new EmojiconsFragment());
				cancelText.setVisibility(View.VISIBLE);
				break;
			// 标签
			case R.id.as_iv_tag:
				// 默认选中标签
				extContainer.setVisibility(View.VISIBLE);
				// The tag picker is one shared instance, reset in onDestroy.
				showExtFragment(FragmentSendTags.getInstance());
				cancelText.setVisibility(View.VISIBLE);
				scrollContent.fullScroll(ScrollView.FOCUS_DOWN);
				break;
			// 取消
			case R.id.as_tv_cannel:
				hideExtFragment();
				break;
			// Items of the photo dialog, which the add tile opens with this screen as listener.
			case R.id.wod_tv_cannel:
				KLOperationDialog.getInstance(activity).dismiss();
				break;
			case R.id.wod_tv_take_photo:
				// 拍照
				takePhoto();
				KLOperationDialog.getInstance(activity).dismiss();
				break;
			case R.id.wod_tv_photo:
				// 相册
				pickPhoto();
				KLOperationDialog.getInstance(activity).dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * 设置网络请求参数
	 *
	 * @param what
	 * @return
	 */
	@Override
	public Map<String, String> onStart(int what) {
		// Builds request parameters for the what code given to sendRequest. Tags are joined with
		// commas and picture names with semicolons. Replies carry no picture names, code 3 carries
		// only deletePicName, and any other code returns null.
		String input = inputEdit.getText().toString().replace("\n", " ");
		String location = locationText.getText().toString();
		String tags = getTagsText();
		String picNames = getPicNamesText();
		Map<String, String> map = null;
		switch (what) {
			// 新建话题
			case 0:
				map = MgrNet.getInstance().getSendQuestionParams(context, input, location, picNames, tags);
				break;
			// 发表评论
			case 1:
				map = MgrNet.getInstance().getSendCommentParams(context, topicId, input,
						picNames, location);
				break;
			case 2:
				// 子评论
				map = MgrNet.getInstance().getSendChildCommentParams(context, topicId, parentId, parentUid,
						input, location);
				break;
			case 3:
				// 删除图片
				map = MgrNet.getInstance().getDeletePicParams(context, deletePicName);
				break;
		}
		return map;
	}

	/**
	 * 设置上传文件的参数
	 *
	 * @return
	 */
	@Override
	public Map<String, Object> onStartNetParam(int what) {
		// 没有文件进行上传
		return null;
	}

	/**
	 * 请求成功回来获取数据
	 */
	@Override
	public void onSuccess(int what, String result, boolean isChange) {
		// Dispatches on the request code. The body is parsed as Result and status 0 counts as
		// success; on failure only the submit codes 0 to 2 re-enable the button.
		u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
		if (Ex.String().isEmpty(result)) {
			ae.a(activity, R.string.content_tip_request_result_empty);
		} else {
			Result net = Ex.T().getString2Cls(result, Result.class);
			if ((net == null) || (net.status != 0)) {
				if (net == null) {
					u_2.c(TAG, " ====> 操作失败：net == null");
				} else {
					u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
					ae.a(activity, net.message);
				}
				switch (what) {
					case 0:
					case 1:
					case 2:
						// 设置可以点击
						titleBar.getExt().setEnabled(true);
						break;
				}
			} else {
				// 操作成功
				switch (what) {
					case 0:
						// 操作成功
						NetSend topic = Ex.T().getString2Cls(new Gson().toJson(net.data),
								NetSend.class);
						// The created item is read by turning net.data back into JSON and parsing
						// it as NetSend. dispatchSentResult runs before the draft is cleared and
						// the maps are nulled, because it copies the text, tags and picture names.
						// picNames can be the same object as the draft map, so clearing that map
						// first would empty the copy as well.
						if (topic != null) {
							ae.a(activity, R.string.content_tip_send_success);
							// 设置可以点击
							titleBar.getExt().setEnabled(true);
							dispatchSentResult(topic);
							if (sendType == TYPE_QUESTION) {
								KLApplication.getInstance().myQuesion = "";
								KLApplication.getInstance().myQuestionImages.clear();
								KLApplication.getInstance().myQuestionTags.clear();
								KLApplication.getInstance().myQuestionImageNames.clear();
								questionSent = true;
							}
							picNames = null;
							picViews = null;
							tagViews = null;
							finish();
						}
						break;
					case 1:
					case 2:
						// 操作成功
						NetSend comment = Ex.T()
								.getString2Cls(new Gson().toJson(net.data), NetSend.class);
						if (comment != null) {
							ae.a(activity, R.string.content_tip_send_comment_success);
							// 刷新评论或者子评论列表
							dispatchSentResult(comment);
							// 设置可以点击
							titleBar.getExt().setEnabled(true);
							finish();
						}
						break;
					// The tile is found through the picPath field that the delete button set,
					// followed by the same removal as a failed upload.
					case 3:
						// 删除图片成功
						// 从列表中将该视图移除
						View itemView = picViews.get(picPath);
						Bitmap bmp = (Bitmap) itemView.getTag();
						imagesLayout.removeView(itemView);
						imageCount--;
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
						picViews.remove(picPath);
						picNames.remove(picPath);
						break;
				}
			}
		}
	}

	@Override
	public void onSuccess(int what, InputStream result,
						  HashMap<String, String> headers, boolean isChange) {
	}

	@Override
	public void onError(int what, int errorCode, String errorMessage) {
		// Re-enables submit for any failed request, the delete request included.
		u_2.c(TAG, "=e{" + errorCode + "}/mesaage{" + errorMessage + "}/what{" + what + "}");
		ae.a(activity, R.string.content_tip_net_error);
		// 设置可以点击
		titleBar.getExt().setEnabled(true);
	}

	@Override
	public void onReceiver(Intent intent) {
	}

	/**
	 * 表情输入删除
	 *
	 * @param v
	 */
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(inputEdit);
	}

	/**
	 * 表情输入点击
	 *
	 * @param emojicon
	 */
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(inputEdit, emojicon);
	}

	/**
	 * 添加标签点击
	 *
	 * @param tag
	 */
	@Override
	public void onTagClicked(NetTag tag) {
		addTagView(tag);
	}

	/**
	 * 添加标签点击，关闭选择区域
	 *
	 * @param tag
	 */
	@Override
	public void onTagUserClicked(NetTag tag) {
		// Unlike onTagClicked, also closes the panel after adding.
		addTagView(tag);
		hideExtFragment();
	}

	/**
	 * 处理选择图片的结果
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so takePicUri keeps its last value.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			handlePickResult(requestCode, data);
		}
	}

	/**
	 * With text present, asks first. On confirm the text is cleared and onBackPressed runs again,
	 * this time taking the empty branch and closing through super. The dialog is dismissed in both
	 * outcomes.
	 */
	@Override
	public void onBackPressed() {
		// 关闭键盘
		com.ab.f.f.f(activity);
		String content = inputEdit.getText().toString().replace("\n", " ");
		if (!Ex.String().isEmpty(content)) {
			KLDialog.getInstance(activity).show(
					Ex.Android(context).a().getString(R.string.content_tip_send_back),
					new KLDialogCallback() {
						@Override
						public void onResult(int what) {
							if (what == KLDialogCallback.CONFIRM) {
								inputEdit.setText("");
								onBackPressed();
							}
							KLDialog.getInstance(activity).dismiss();
						}
					});
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// 条件成立则表示SD卡可用
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Inserts an empty row into the external images MediaStore to get a content Uri for
			// the camera to write to. handlePickResult later reads that same Uri, since no branch
			// there replaces it for REQUEST_TAKE_PHOTO.
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定存储路径，这样就可以保存原图了
			ContentValues values = new ContentValues();
			takePicUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePicUri);
			startActivityForResult(openCameraIntent, REQUEST_TAKE_PHOTO);
		} else {
			ae.a(activity, R.string.content_tip_sdcard_not);
		}
	}

	/**
	 * 选择图片
	 */
	private void pickPhoto() {
		// The result returns through onActivityResult with REQUEST_PICK_PHOTO.
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_PICK这个Action */
		intent.setAction(Intent.ACTION_PICK);
		/* 取得相片后返回本画面 */
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_PICK_PHOTO);
	}

	/**
	 * 处理选择和返回结果
	 *
	 * @param requestCode
	 * @param data
	 */
	private void handlePickResult(int requestCode, Intent data) {
		// Resolves the chosen image Uri to a file path through the MediaStore DATA column, checks
		// the extension and adds a tile, which starts its upload. For both pick codes, a null
		// Intent or Uri stops with a tip; the camera code uses takePicUri from takePhoto.
		if (requestCode == REQUEST_PICK_PHOTO) {
			if (data == null) {
				ae.a(activity, R.string.content_tip_select_pic_error);
				return;
			}
			takePicUri = data.getData();
			if (takePicUri == null) {
				ae.a(activity, R.string.content_tip_select_pic_error);
				return;
			}
		}
		if (requestCode == REQUEST_PICK_PHOTO_KITKAT) {
			if (data == null) {
				ae.a(activity, R.string.content_tip_select_pic_error);
				return;
			}
			takePicUri = data.getData();
			if (takePicUri == null) {
				ae.a(activity, R.string.content_tip_select_pic_error);
				return;
			}
		}
		try {
			u_2.c(TAG, " doPhoto mTakePicUri = " + takePicUri);
			String[] pojo = {MediaStore.Images.Media.DATA};
			// managedQuery ties the cursor to the activity. It is closed by hand only below API
			// 14, where Build.VERSION.SDK parses to a smaller number.
			Cursor cursor = managedQuery(takePicUri, pojo, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				// 低于 Android 4.0 时手动关闭 cursor
				try {
					if (Integer.parseInt(Build.VERSION.SDK) < 14) {
						cursor.close();
					}
				} catch (Exception e) {
				}
			}
			u_2.c(TAG, " doPhoto mPicPath = " + picPath);
			// Accepted endings are png, jpg, jpeg and gif, each in all-lower or all-upper case
			// only, so "a.Jpg" is rejected.
			if (picPath != null
					&& (picPath.endsWith(".png")
					|| picPath.endsWith(".PNG")
					|| picPath.endsWith(".jpg")
					|| picPath.endsWith(".JPG")
					|| picPath.endsWith(".jpeg")
					|| picPath.endsWith(".JPEG")
					|| picPath.endsWith(".gif") || picPath.endsWith(".GIF"))) {
				Bitmap imageBitmap = BitmapUtil.decodeBitmap(
						picPath, 200, 200);
				// A null decode counts as a format error and the path is not added.
				if (imageBitmap != null) {
					addPicView(imageBitmap, picPath);
				} else {
					ae.a(activity, R.string.content_tip_select_pic_format_error);
				}
			} else {
				ae.a(activity, R.string.content_tip_select_pic_format_error);
			}
		} catch (Exception e) {
			// Any exception in the query or the decode, such as a missing column, ends here with a
			// generic tip.
			u_2.c(TAG, e.getMessage());
			ae.a(activity, R.string.content_tip_select_pic_exception_error);
		}
	}

	/**
	 * Sets a new listener on the shared uploader, then uploads the file as field "pic" with the
	 * upload params. Progress and finish are posted to the handler, so onHandleMessage updates
	 * tiles by path; onUploadStart sets the progress maximum directly on the captured tile. Only
	 * one listener is held at a time, and the add tile refuses a new pick while uploadDone is
	 * false.
	 */
	private void uploadPic(String picPath, final View itemView) {
		HashMap<String, String> map = MgrNet.getInstance().getUploadParams(context);
		FileUploader.getInstance().setUploadListener(new FileUploader.UploadListener() {
			@Override
			public void onUploadProgress(String bitmapPath, int uploadSize) {
				u_2.c(TAG, "=uploadSize{" + uploadSize + "}");
				Message msg = handler.obtainMessage();
				msg.what = MSG_UPLOAD_PROGRESS;
				msg.obj = bitmapPath;
				msg.arg1 = uploadSize;
				handler.sendMessage(msg);
			}

			@Override
			public void onUploadFinished(String bitmapPath, int code, String message) {
				u_2.c(TAG, "=mesaage{" + message + "}");
				Bundle path = new Bundle();
				// The response goes into the Bundle with the path as its key; onHandleMessage
				// reads it back with the same key.
				path.putString(bitmapPath, message);
				Message msg = handler.obtainMessage();
				msg.what = MSG_UPLOAD_RESULT;
				msg.obj = bitmapPath;
				msg.setData(path);
				handler.sendMessage(msg);
			}

			@Override
			public void onUploadStart(int sumSize) {
				ProgressBar updateProgressBar = (ProgressBar) itemView
						.findViewById(R.id.iai_pb_update);
				updateProgressBar.setMax(sumSize);
				u_2.c(TAG, "=fileSize{" + sumSize + "}");
			}

		});
		FileUploader.getInstance().upload(
				new File(picPath), "pic",
				"http://app.sample.example/file/upload.do", map);
	}

	/**
	 * 添加图片
	 *
	 * @param imageBitmap
	 * @param picPath
	 */
	private void addPicView(Bitmap imageBitmap, final String picPath) {
		// With a null bitmap, creates the add tile and resets picViews and picNames, so it must
		// run before any picture tile. Otherwise builds a picture tile keyed by path: a duplicate
		// path is rejected, a path already in picNames shows its delete icon at once, and a new
		// path starts uploading.
		View itemView = LayoutInflater.from(context).inflate(
				R.layout.item_as_img_imageview, null);
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.iai_iv_content);
		final ImageView deleteButton = (ImageView) itemView
				.findViewById(R.id.iai_iv_del);
		// 添加图片标示
		if (imageBitmap == null) {
			// 初始化图片集合
			picViews = new HashMap<String, View>();
			picNames = new LinkedHashMap<String, String>();
			imageView.setBackgroundResource(R.drawable.btn_wd_shaitu_addpic);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 隐藏键盘
					com.ab.f.f.f(activity);
					// Checks run in order: the Ex.Net calls, then the picture count, then a
					// running upload. picViews.size() > 7 refuses once eight pictures exist.
					if (!Ex.Net(context).a()
							&& !Ex.Net(context).a()) {
						ae.a(activity, R.string.ex_str_net_no);
					} else if (picViews.size() > 7) {
						ae.a(activity, R.string.content_tip_select_pic_has_eight);
					} else if (!uploadDone) {
						ae.a(activity, R.string.content_tip_has_pic_not_select);
					} else {
						KLOperationDialog.getInstance(activity).initPhotoItems().show(SendActivity.this);
					}
				}
			});
		} else {
			// 上传图片
			if (picViews.containsKey(picPath)) {
				// 该图片已经加入了，不允许重复添加
				ae.a(activity, R.string.content_tip_select_pic_add_ed);
				return;
			}
			// The path is stored on the delete icon so the click handler knows which tile it
			// belongs to.
			deleteButton.setTag(picPath);
			// 设置事件
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendActivity.this.picPath = (String) v.getTag();
					// 若已经上传则删除服务器上的文件
					if (picNames.containsKey(SendActivity.this.picPath)) {
						deletePicName = picNames.get(SendActivity.this.picPath);
						sendRequest("http://app.sample.example/file/delete.do",
								3, false,
								103, false);
					}

				}
			});

			// The result is both shown and stored as the tile's tag; the removal paths read that
			// tag to recycle it.
			Bitmap thumbBitmap = Ex.T().a(imageBitmap, 45, 60);
			imageView.setImageBitmap(thumbBitmap);
			itemView.setTag(thumbBitmap);
			// 是否已经上传
			if (!picNames.containsKey(picPath)) {
				uploadPic(picPath, itemView);
			} else {
				// 已经上传，展示删除按钮
				deleteButton.setVisibility(View.VISIBLE);
			}
			photoAttacher = new PhotoViewAttacher(imageView);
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
			picViews.put(picPath, itemView);

		}
		// Both kinds of tile are inserted at imageCount and then counted; removals decrement it,
		// so the next insert stays after the last tile.
		imagesLayout.addView(itemView, imageCount);
		imageCount++;
		scrollContent.fullScroll(ScrollView.FOCUS_DOWN);
	}

	/**
	 * 添加内容到集合
	 */
	private void addTagView(NetTag tag) {
		// Adds a removable tag chip keyed by name. A null tag or a name already present is ignored
		// without a tip. A fifth distinct name is refused with a tip, since size() > 3 means four
		// are present. New chips go to index 0, so the latest shows first.
		if (tag != null) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.item_as_tag_textview, null);
			final ImageView deleteImage = (ImageView) itemView
					.findViewById(R.id.iat_iv_del);
			TextView textView = (TextView) itemView
					.findViewById(R.id.iat_tv_content);
			if (tagViews == null) {
				tagViews = new HashMap<String, View>();
			}
			if (!tagViews.containsKey(tag.tagName)) {
				if (tagViews.size() > 3) {
					// 最多只能选四个标签
					ae.a(activity, R.string.content_tip_select_tag_four);
					return;
				} else {
					deleteImage.setTag(tag.tagName);
					deleteImage.setVisibility(View.VISIBLE);
					deleteImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 删除item
							String tagName = (String) v.getTag();
							View itemView = tagViews.get(tagName);
							tagViews.remove(tagName);
							tagsLayout.removeView(itemView);
						}
					});
					textView.setText(tag.tagName);
					tagViews.put(tag.tagName, itemView);
					tagsLayout.addView(itemView, 0);
					scrollContent.fullScroll(ScrollView.FOCUS_DOWN);
				}

			}
		}
	}

	/**
	 * 获取提交的tag
	 *
	 * @return
	 */
	private String getTagsText() {
		// Joins the tag names with commas and drops the trailing one: tags a and b give "a,b," and
		// then "a,b". Names come in HashMap order, not the order they were added.
		if (tagViews == null) {
			return "";
		}
		Iterator<String> iterator = tagViews.keySet().iterator();
		StringBuffer stringBuffer = new StringBuffer();
		while (iterator.hasNext()) {
			String key = iterator.next();
			stringBuffer.append(key + ",");
		}
		String string = stringBuffer.toString();
		if (Ex.String().isEmpty(string)) {
			return "";
		}
		return string.substring(0, string.length() - 1);
	}

	/**
	 * 获取需要提交的图片名称
	 *
	 * @return
	 */
	private String getPicNamesText() {
		// Joins the server names with semicolons in insertion order: x1.jpg then x2.jpg give
		// "x1.jpg;x2.jpg". A null or empty map gives "".
		if (picNames == null) {
			return "";
		}
		Iterator<String> iterator = picNames.values().iterator();
		StringBuffer stringBuffer = new StringBuffer();
		while (iterator.hasNext()) {
			String key = iterator.next();
			stringBuffer.append(key + ";");
		}
		String string = stringBuffer.toString();
		if (Ex.String().isEmpty(string)) {
			return "";
		}
		return string.substring(0, string.length() - 1);
	}

	/**
	 * 显示表情，或者标签
	 *
	 * @param extFragment
	 */
	private void showExtFragment(Fragment extFragment) {
		// Swaps the panel content. A fragment already added is shown and the current one hidden; a
		// new one is added and the current one removed. Passing the current fragment again does
		// nothing, and commitAllowingStateLoss lets the swap run even after state is saved.
		if (currentFragment != extFragment) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (extFragment.isAdded()) {
				ft.show(extFragment).hide(currentFragment)
						.commitAllowingStateLoss();
			} else {
				if (currentFragment == null) {
					ft.add(R.id.as_fl_ext, extFragment).commitAllowingStateLoss();
				} else {
					ft.add(R.id.as_fl_ext, extFragment).remove(currentFragment)
							.commitAllowingStateLoss();
				}
			}
			currentFragment = extFragment;
		}
	}

	/**
	 * 移除fragment
	 */
	final void hideExtFragment() {
		// Removes the current panel fragment, so the emoji panel is rebuilt on its next use. The
		// container and the cancel text are hidden even when no fragment is shown.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.remove(currentFragment).commit();
			currentFragment = null;
		}
		extContainer.setVisibility(View.GONE);
		cancelText.setVisibility(View.GONE);
	}

	/**
	 * 发送消息，刷新评论列表，刷新评论回复列表
	 *
	 * @param msg
	 */
	private void dispatchSentResult(NetSend msg) {
		// Builds a local copy of the created item from the current input, the location, the time
		// in seconds and the picture names, then passes one Bundle with several action names in
		// turn. The Bundle keeps every key put earlier, so later calls carry the earlier entries
		// too. The content keeps its newlines, while the request sent them as spaces.
		Bundle discoverBupdle = new Bundle();
		// 评论回复那边的处理
		if (sendType == TYPE_CHILD_COMMENT) {
			NetComment comment = new NetComment();
			comment.id = msg.commentId;
			comment.uid = KLApplication.getInstance().uid;
			comment.topicId = topicId;
			comment.parentId = parentId;
			comment.content = inputEdit.getText().toString();
			comment.location = locationText.getText().toString();
			comment.createTime = System.currentTimeMillis() / 1000;
			if (picNames != null) {
				List<String> temp = new ArrayList<String>();
				for (String path : picNames.values()) {
					temp.add(path);
				}
				comment.pic = temp;
			}
			// The reply id comes from msg.commentId, and no picServerIp is added for replies.
			discoverBupdle.putString(DetailCommentActivity.BUNDLE_COMMENT_ID, msg.commentId);
			discoverBupdle.putParcelable(DetailCommentActivity.BUNDLE_COMMENT, comment);
			Ex.Activity(activity).a(DetailCommentActivity.ACTION_REFRESH_REPLY, discoverBupdle); // 刷新回复列表
			discoverBupdle.putString(DetailQuestionActivity.BUNDLE_CHILD_COMMENT_ID, msg.commentId);
			discoverBupdle.putString(DetailQuestionActivity.BUNDLE_PARENT_ID, parentId);
			discoverBupdle.putParcelable(DetailQuestionActivity.BUNDLE_COMMENT, comment);
			Ex.Activity(activity).a(DetailQuestionActivity.ACTION_ADD_CHILD_COMMENT, discoverBupdle); // 刷新回复列表
			discoverBupdle.putString(CommentListActivity.BUNDLE_CHILD_COMMENT_ID, msg.commentId);
			discoverBupdle.putString(CommentListActivity.BUNDLE_PARENT_ID, parentId);
			discoverBupdle.putParcelable(CommentListActivity.BUNDLE_COMMENT, comment);
			Ex.Activity(activity).a(CommentListActivity.ACTION_ADD_CHILD_COMMENT, discoverBupdle); // 刷新评论列表
			// 刷新
			discoverBupdle.putString(DetailCommentActivity.BUNDLE_PARENT_ID, parentId);
			Ex.Activity(activity).a(DetailCommentActivity.ACTION_REFRESH_COMMENT, discoverBupdle); // 刷新评论列表
		}
		// 评论
		if (sendType == TYPE_COMMENT) {
			NetComment comment = new NetComment();
			comment.id = msg.commentId;
			comment.uid = KLApplication.getInstance().uid;
			comment.topicId = topicId;
			comment.content = inputEdit.getText().toString();
			comment.location = locationText.getText().toString();
			comment.createTime = System.currentTimeMillis() / 1000;
			if (picNames != null) {
				List<String> temp = new ArrayList<String>();
				for (String path : picNames.values()) {
					temp.add(path);
				}
				comment.pic = temp;
			}
			// The picture address from the last successful upload goes out with the comment.
			discoverBupdle.putString(QuestionActivity.BUNDLE_PIC_IP, picServerIp);
			discoverBupdle.putParcelable(QuestionActivity.BUNDLE_COMMENT, comment);
			Ex.Activity(context).a(QuestionActivity.ACTION_ADD_COMMENT,
					discoverBupdle); // 刷新问题详情
			discoverBupdle.putString(DetailQuestionActivity.BUNDLE_COMMENT_ID, msg.commentId);
			discoverBupdle.putParcelable(DetailQuestionActivity.BUNDLE_COMMENT, comment);
			Ex.Activity(activity).a(DetailQuestionActivity.ACTION_ADD_COMMENT, discoverBupdle); // 刷新回复列表
			discoverBupdle.putString(CommentListActivity.BUNDLE_COMMENT_ID, msg.commentId);
			discoverBupdle.putParcelable(CommentListActivity.BUNDLE_COMMENT, comment);
			Ex.Activity(activity).a(CommentListActivity.ACTION_ADD_COMMENT, discoverBupdle); // 刷新评论列表
			discoverBupdle.putString(FragmentMeDetailQuestion.BUNDLE_TOPIC_ID, topicId);
			Ex.Activity(context).a(FragmentMeDetailQuestion.ACTION_REFRESH_TOPIC,
					discoverBupdle); // 我的话题详情
			discoverBupdle.putString(FragmentSearchResult.BUNDLE_TOPIC_ID, topicId);
			Ex.Activity(context).a(FragmentSearchResult.ACTION_REFRESH_TOPIC,
					discoverBupdle); // 搜索列表话题详情
			discoverBupdle.putString(QuestionActivity.BUNDLE_TOPIC_ID, topicId);
			Ex.Activity(context).a(QuestionActivity.ACTION_REFRESH_TOPIC,
					discoverBupdle); // 问题详情
			discoverBupdle.putString(DetailQuestionActivity.BUNDLE_TOPIC_ID, topicId);
			Ex.Activity(activity).a(DetailQuestionActivity.ACTION_REFRESH_TOPIC,
					discoverBupdle); // 话题详情
		}
		// 晒图
		if (sendType == TYPE_SHOW_IMAGE) {
			NetComment comment = new NetComment();
			comment.id = msg.commentId;
			comment.uid = KLApplication.getInstance().uid;
			comment.topicId = topicId;
			comment.content = inputEdit.getText().toString();
			comment.location = locationText.getText().toString();
			comment.createTime = System.currentTimeMillis() / 1000;
			if (picNames != null) {
				List<String> temp = new ArrayList<String>();
				for (String path : picNames.values()) {
					temp.add(path);
				}
				comment.pic = temp;
			}
			discoverBupdle.putString(FragmentImageList.BUNDLE_COMMENT_ID, msg.commentId);
			discoverBupdle.putParcelable(FragmentImageList.BUNDLE_COMMENT, comment);
			Ex.Activity(activity).a(FragmentImageList.ACTION_ADD_COMMENT, discoverBupdle); // 刷新晒图列表
			discoverBupdle.putString(DetailShowImageActivity.BUNDLE_TOPIC_ID, topicId);
			Ex.Activity(activity).a(DetailShowImageActivity.ACTION_REFRESH_LIST, discoverBupdle); // 刷新晒图详情
			Ex.Activity(activity).a(DetailShowImageActivity.ACTION_REFRESH_DETAIL, discoverBupdle); // 刷新晒图详情
			discoverBupdle.putString(QuestionActivity.BUNDLE_TOPIC_ID, topicId);
			Ex.Activity(activity).a(QuestionActivity.ACTION_REFRESH_TOPIC,
					discoverBupdle); // 问题详情
		}
		// 问题
		if (sendType == TYPE_QUESTION) {
			NetQuestion question = new NetQuestion();
			question.id = msg.topicId;
			question.uid = KLApplication.getInstance().uid;
			question.type = 1;
			question.content = inputEdit.getText().toString();
			question.location = locationText.getText().toString();
			question.createTime = System.currentTimeMillis() / 1000;
			// Tags come from the chip map keys, the same set getTagsText sent.
			if (tagViews != null) {
				List<String> keyList = new ArrayList<String>();
				Iterator<String> iterator = tagViews.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					keyList.add(key);
				}
				question.tags = keyList;
			}

			if (picNames != null) {
				List<String> temp = new ArrayList<String>();
				for (String path : picNames.values()) {
					temp.add(path);
				}
				question.pic = temp;
			}
			discoverBupdle.putString(QuestionActivity.BUNDLE_PIC_IP, picServerIp);
			discoverBupdle.putParcelable(QuestionActivity.BUNDLE_QUESTION, question);
			Ex.Activity(activity).a(QuestionActivity.ACTION_ADD_QUESTION, discoverBupdle); // 刷新话题列表
		}
	}
}
