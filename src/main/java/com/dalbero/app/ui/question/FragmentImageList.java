/*
 * Shows a two-column grid of comments for one item, paging through a comment list endpoint and
 * reacting to clicks, long clicks and bus events. The base fragment drives it: recordResumePoint
 * reads type, id and title from the arguments and registers this fragment as network and receiver
 * callback, initData sends the first list request, and each requestData call returns through
 * onStart to build its parameters and then onSuccess or onError with the same request code.
 * onSuccess checks the shared Result envelope, and list, detail and comment-added results go
 * through showComments, which builds or updates the QShowImageAdapter and advances the page
 * counter. Praise and delete requests read the commentId and selectedComment fields set just
 * before they are sent.
 */
package com.dalbero.app.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.CommentAddEvent;
import com.dalbero.app.event.PraiseEvent;
import com.dalbero.app.event.ShieldTopicEvent;
import com.dalbero.app.adapter.QShowImageAdapter;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetCommentDetail;
import com.dalbero.app.net.entry.NetCommentList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.SeeGridView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentImageList
        extends KLBaseFragment
        implements View.OnClickListener, View.OnLongClickListener, ExNetIble, ExReceiverIble {

    /**
     * type comes from the arguments, falling back to DEFAULT_TYPE, and is sent as type - 1 in list
     * requests: the default 2 sends 1, TYPE_SINGLE sends 0.
     */
    public static final int DEFAULT_TYPE = 2;
    public static final int TYPE_SINGLE = 1;

    /**
     * Request codes passed to requestData and echoed back to onStart, onSuccess and onError to
     * choose parameters and result handling.
     */
    private final static int REQUEST_LIST = 0;
    private final static int REQUEST_ZAN = 1;
    private final static int REQUEST_DETAIL = 3;
    private final static int REQUEST_DELETE = 4;

    public static final String TAG18 = FragmentImageList.class.getSimpleName();
    /**
     * Argument keys are prefixed with the class's simple name, so BUNDLE_TYPE is
     * "FragmentImageList" + "bundle_type".
     */
    public static final String BUNDLE_TYPE = TAG18 + "bundle_type";
    public static final String BUNDLE_ID = TAG18 + "bundle_id";
    public static final String BUNDLE_TITLE = TAG18 + "bundle_title";

    private int type;
    /**
     * commentId is set by a praise click or a CommentAddEvent and read by onStart; picIp comes
     * from the latest list response and is handed to a newly built adapter.
     */
    private String itemId, title, picIp, commentId;
    /**
     * loadingMore marks a list request so the next non-empty showComments advances page;
     * adapterDirty forces the adapter to be rebuilt; moreHidden ensures the load-more view is
     * hidden at most once.
     */
    private boolean loadingMore, adapterDirty, moreHidden;

    private TextView zanView;
    @ViewInject(R.id.pub_sgv_content)
    private SeeGridView gridView;
    @ViewInject(R.id.pub_tv_load_more)
    private TextView loadMoreView;

    private NetComment selectedComment;
    private QShowImageAdapter adapter;
    /**
     * Next list page to request; it starts at 1 and only grows after a non-empty result while
     * loadingMore is set.
     */
    private int page = 1;

    @Override
    protected int recordCreatePoint() {
        return R.layout.public_gridview;
    }

    @Override
    protected void recordResumePoint() {
        //base
        setIbles((ExNetIble) this, (ExReceiverIble) this);
        //self
        Bundle bundle = getArguments();
        type = bundle.getInt(BUNDLE_TYPE, DEFAULT_TYPE);
        itemId = bundle.getString(BUNDLE_ID);
        title = bundle.getString(BUNDLE_TITLE);
    }

    @Override
    protected void bindViews(View convertView) {
        gridView.setNumColumns(2);
        loadMoreView.setOnClickListener((View.OnClickListener) this);
    }

    @Override
    protected void initData() {
        // Set before the first request so a non-empty first page moves page from 1 to 2.
        loadingMore = true;
        requestData("http://app.example/cy/getComments.do", REQUEST_LIST, false, CODE_GET, false);
    }

    @Override
    protected String getPageName() {
        return TAG18;
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {
    }

    /**
     * 通过反射清空 mChildFragmentManager
     */
    @Override
    public void onDetach() {
        // After the normal detach, clears the support Fragment's private mChildFragmentManager by
        // reflection; if the field is absent or inaccessible the error is rethrown unchecked and
        // the app crashes.
        super.onDetach();
        try {
            Field childManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childManager.setAccessible(true);
            childManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.content_view_comment_item_id: {
                // Logged out opens the login screen; logged in as an admin with a tagged comment
                // shows a delete confirmation. The delete request goes out only on CONFIRM, and
                // the dialog is dismissed either way.
                if (!KLApplication.isLoggedIn()) {
                    /** ======================================= 未登录 ============================================ */
                    KLApplication.startLogin(activity, TAG18);
                } else {
                    NetComment model = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                    if (model != null) {
                        // Stored before the dialog opens because onStart and onSuccess for
                        // REQUEST_DELETE read its id later.
                        selectedComment = model;
                        if (KLApplication.getAdminUser().mIsAdmin == 1) {
                            KLDialog.getInstance(activity).showConfirmDialog("你是管理员身份，要对这条评论删除吗？", new KLDialogCallback() {
                                @Override
                                public void onConfirm(int which) {
                                    if (which == KLDialogCallback.CONFIRM) {
                                        requestData("http://app.example/cy/deleteCommunityComment.do", REQUEST_DELETE, false, CODE_POST, false);
                                    }
                                    KLDialog.getInstance(activity).dismissDialog();
                                }
                            });
                        }
                    }
                }
            }
            break;
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are rejected with a toast before any request is sent.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideSoftInput(activity);
        switch (v.getId()) {

            // zan
            case R.id.iasil_tv_zan: {
                // The clicked view's tag must be a NetComment; its id and the view are kept for
                // the praise request and its result.
                commentId = ((NetComment) v.getTag()).id;
                zanView = (TextView) v;
                requestData("http://app.example/cy/praiseComment.do", REQUEST_ZAN, false, CODE_GET, false);
            }
            break;

            // 查看更多
            case R.id.pub_tv_load_more: {
                // Same request as initData; loadingMore makes a non-empty result advance the page.
                loadingMore = true;
                requestData("http://app.example/cy/getComments.do", REQUEST_LIST, false, CODE_GET, false);
            }
            break;
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Stays null for codes not handled below.
        Map<String, String> param = null;
        switch (what) {
            case REQUEST_LIST: {
                // Example: with type 2 and page 3 the list request asks for page 3 with type
                // argument 1.
                param = MgrNet.getCommentNet().buildTopicPageParams(context2, itemId, page, type - 1);
            }
            break;

            case REQUEST_ZAN: {
                param = MgrNet.getCommentNet().buildCommentTypeParams(context2, commentId, 2);
            }
            break;

            case REQUEST_DETAIL: {
                param = MgrNet.getCommentNet().buildIdParams(context2, commentId);
            }
            break;

            case REQUEST_DELETE: {
                param = MgrNet.getAdminNet().buildCommunityTopicParams(context2, selectedComment.id, itemId);
            }
            break;
        }
        return param;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean fromCache) {
        LogUtils.log(TAG18, " ====> result:{" + result + "}/what:{" + what + "}");
        // Empty responses stop here with a toast; nothing else changes.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            return;
        }
        Result net = Ex.T().getString2Cls(result, Result.class);
        // A null parse is only logged, while a non-zero status also shows the server message as a
        // toast.
        if (net == null || net.status != 0) {
            if (net == null) {
                LogUtils.log(TAG18, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG18, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(activity, net.message);
            }
            return;
        }

        switch (what) {
            case REQUEST_LIST: {
                // net.data is re-serialized with Gson and parsed again to turn the generic payload
                // into a NetCommentList.
                NetCommentList commentList = Ex.T().getString2Cls(new Gson().toJson(net.data), NetCommentList.class);
                if (commentList != null) {
                    // picIp is updated before showComments because a newly built adapter takes it
                    // as a constructor argument.
                    picIp = commentList.picIp;
                    showComments(commentList.commentList, false);
                }
            }
            break;

            case REQUEST_ZAN: {
                ToastUtils.show(activity, R.string.content_tip_zan_success);
                // This fragment's own onCommentRemoved subscribes to PraiseEvent, so a successful
                // praise also increments the count shown in the grid.
                BusUtils.post(new PraiseEvent(commentId));
            }
            break;

            case REQUEST_DETAIL: {
                NetCommentDetail commentDetail = Ex.T().getString2Cls(new Gson().toJson(net.data), NetCommentDetail.class);
                if (commentDetail != null) {
                    List<NetComment> list = new ArrayList<NetComment>();
                    list.add(commentDetail.comment);
                    showComments(list, true);
                }
            }
            break;

            case REQUEST_DELETE: {
                ToastUtils.show(activity, R.string.content_tip_del_question_comment_success);
                // Removal from the grid needs a non-empty id and an existing adapter.
                if (!Ex.String().isEmpty(selectedComment.id) && adapter != null) {
                    adapter.removeById(selectedComment.id);
                }
            }
            break;
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean fromCache) {
    }

    @Override
    public void onError(int what, int statusCode, String message) {
        LogUtils.log(TAG18, "=e{" + statusCode + "}/mesaage{" + message + "}/what{" + what + "}");
        // Every network error shows the same generic toast; the status code and message only go to
        // the log.
        ToastUtils.show(activity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
    }

    /**
     * Null input does nothing; an empty list shows the no-more text, disables load-more and leaves
     * page unchanged. For a non-empty list the adapter is built when missing or dirty, otherwise
     * items are merged or a single comment is prepended. Example: a first page of 10 comments
     * builds the adapter and moves page from 1 to 2; a later empty page keeps it at 2.
     */
    private void showComments(List<NetComment> list, boolean isSingle) {
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            loadMoreView.setText(R.string.layout_not_more_comment);
            loadMoreView.setEnabled(false);
        } else {
            // A one-item paged result hides the load-more view the first time only; later results
            // make it visible again.
            if (list.size() < 2 && !moreHidden && !isSingle) {
                loadMoreView.setVisibility(View.GONE);
                moreHidden = true;
            } else {
                loadMoreView.setVisibility(View.VISIBLE);
            }
            loadMoreView.setText(R.string.layout_look_more_comment);
            loadMoreView.setEnabled(true);
            if (adapter == null || adapterDirty) {
                adapter = new QShowImageAdapter(context2, list, picIp);
                adapter.setClickListener((View.OnClickListener) this);
                adapter.setLongClickListener((View.OnLongClickListener) this);
                adapter.setSelectedId(title);
                gridView.setAdapter(adapter);
                adapterDirty = false;
            } else {
                // A single comment is prepended only when type is TYPE_SINGLE; otherwise a single
                // result just triggers a refresh without being added.
                if (isSingle && list.size() == 1 && type == TYPE_SINGLE) {
                    adapter.addItemFirst(list.get(0));
                } else if (!isSingle) {
                    adapter.mergeList(list);
                }
                adapter.notifyDataSetChanged();
            }
            if (loadingMore) {
                page++;
                loadingMore = false;
            }
        }
    }

    @Subscribe
    public void onCommentDeleted(ShieldTopicEvent event) {
        // Removes the comment from the grid when one is shown, then closes the host activity.
        if (!Ex.String().isEmpty(event.id) && adapter != null) {
            adapter.removeById(event.id);
            activity.finish();
        }
    }

    @Subscribe
    public void onCommentAdded(CommentAddEvent event) {
        // The new comment is given the current admin user's info and shown as a single result, so
        // it is prepended only when type is TYPE_SINGLE.
        commentId = event.id;
        NetComment comment = event.comment;
        if (comment != null) {
            comment.userInfo = KLApplication.getAdminUser().userInfo;
            List<NetComment> list = new ArrayList<NetComment>();
            list.add(comment);
            showComments(list, true);
        }
    }

    @Subscribe
    public void onCommentRemoved(PraiseEvent event) {
        // Increments the praise count on the matching grid item; ignored before the adapter exists
        // or when the id is empty.
        String id = event.id;
        if (!Ex.String().isEmpty(id) && adapter != null) {
            adapter.incrementPraise(id);
        }
    }

}
