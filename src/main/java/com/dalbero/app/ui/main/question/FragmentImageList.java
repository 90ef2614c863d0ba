/*
 * Shows the comments of one question as a two-column grid of image cards, loading them page by
 * page and reacting to broadcasts that refresh, insert, remove or re-count comments. Requests go
 * out through sendRequest with a request code; onStart builds the parameters for that code, and
 * onSuccess parses the JSON envelope, switches on the same code and sends lists to showComments.
 * onReceiver only turns broadcasts into handler messages, so list changes happen in handleMessage.
 * The fields pageIndex, isLoadingMore and isAdapterStale are shared by the request and display
 * paths: a page request sets isLoadingMore, showComments advances pageIndex only while that flag
 * is set, and isAdapterStale makes the next list build a new adapter.
 */
package com.dalbero.app.ui.main.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.QShowImageAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetCommentDetail;
import com.dalbero.app.net.entry.NetCommentList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.SeeGridView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentImageList extends KLBaseFragment implements View.OnClickListener, View.OnLongClickListener,
        ExNetIble, ExReceiverIble {
    /**
     * Request codes are passed to sendRequest and come back as the what argument of onStart,
     * onSuccess and onError, so each code must be handled consistently in all of them.
     */
    private static final int REQUEST_LIST = 0;
    private static final int REQUEST_ZAN = 1;
    private static final int REQUEST_DETAIL = 3;
    private static final int REQUEST_DELETE = 4;
    /**
     * Message codes that onReceiver posts to mHandler and handleMessage dispatches on.
     */
    private static final int MSG_REFRESH_LIST = 1001;
    private static final int MSG_INSERT_COMMENT = 1002;
    private static final int MSG_REFRESH_ZAN = 1003;
    private static final int MSG_REMOVE_COMMENT = 1004;
    public static final String TAG = FragmentImageList.class.getSimpleName();
    /**
     * Broadcast actions are prefixed with TAG; the same four are returned by getReceiverActions,
     * so a new action must be added there too.
     */
    public static final String ACTION_COMMENT_LIST = TAG + "receive_get_question_comment";
    public static final String ACTION_REFRESH_ZAN = TAG + "receive_refresh_comment_item_zan_num";
    public static final String ACTION_INSERT_COMMENT = TAG + "receive_insert_question_comment";
    public static final String ACTION_REMOVE_COMMENT = TAG + "receive_remove_comment";
    /**
     * Bundle keys, also prefixed with TAG, shared by the fragment arguments and the broadcast
     * extras.
     */
    public static final String EXTRA_TYPE = TAG + "bundle_type";
    public static final String EXTRA_ID = TAG + "bundle_id";
    public static final String EXTRA_TITLE = TAG + "bundle_title";
    public static final String EXTRA_INSERT_COMMENT_ID = TAG + "bundle_insert_comment_id";
    public static final String EXTRA_REFRESH_COMMENT_ID = TAG + "bundle_refresh_comment_id";
    public static final String EXTRA_COMMENT_OBJECT = TAG + "bundle_comment_object";
    /**
     * onStart sends type - 1, so TYPE_ONE goes out as 0 and DEFAULT_TYPE as 1; only TYPE_ONE lets
     * a single inserted comment go into an existing adapter.
     */
    public static final int TYPE_ONE = 1;
    public static final int DEFAULT_TYPE = 2;
    @ViewInject(R.id.pub_sgv_content)
    private SeeGridView gridView;
    @ViewInject(R.id.pub_tv_load_more)
    private TextView loadMoreView;
    private QShowImageAdapter adapter;
    private int type;
    /**
     * Next page to request; starts at 1, is reset to 1 by a list refresh and is advanced by
     * showComments after a page is shown.
     */
    private int pageIndex = 1;
    /**
     * Set before every page request so that the matching response advances pageIndex exactly once.
     */
    private boolean isLoadingMore;
    /**
     * Set by a full refresh so the next list response replaces the adapter instead of appending to
     * it.
     */
    private boolean isAdapterStale;
    /**
     * Makes the load-more view hide for a short page at most once; later short pages show it
     * again.
     */
    private boolean hasHiddenLoadMore;
    private String questionId;
    /**
     * Image host taken from each list response and handed to a newly built adapter.
     */
    private String picIp;
    /**
     * Shared target id for praise and detail requests; a praise click, an insert broadcast and a
     * remove broadcast all overwrite it.
     */
    private String commentId;
    private String title;
    /**
     * Comment chosen by a long press; onStart and onSuccess read its id for the delete request, so
     * it must be set before REQUEST_DELETE is sent.
     */
    private NetComment selectedComment;
    private TextView zanView;

    @Override
    protected int getLayoutId() {
        return R.layout.public_gridview;
    }

    @Override
    protected void initArguments() {
        registerCallbacks(this, this);

        Bundle bundle = getArguments();
        // A missing type falls back to 2, the same value as DEFAULT_TYPE.
        type = bundle.getInt(EXTRA_TYPE, 2);
        questionId = bundle.getString(EXTRA_ID);
        title = bundle.getString(EXTRA_TITLE);
    }

    @Override
    protected void initView(View view) {
        // Comments are laid out in two columns.
        gridView.setNumColumns(2);

        loadMoreView.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        isLoadingMore = true;
        // Code 0 is REQUEST_LIST, so the first load asks for page 1 and its response advances
        // pageIndex to 2.
        sendRequest("http://service.example/cy/getComments.do", 0, false, 103, false);
    }

    @Override
    protected String[] getReceiverActions() {
        return new String[]{ACTION_COMMENT_LIST,
                ACTION_REMOVE_COMMENT,
                ACTION_INSERT_COMMENT,
                ACTION_REFRESH_ZAN};
    }

    @Override
    protected void handleMessage(final int what, Message msg) {
        // Insert, praise and remove messages carry the broadcast Bundle; the refresh message is
        // empty, so data is null there.
        Bundle data = (Bundle) msg.obj;

        switch (what) {
            case MSG_REFRESH_LIST:
                // A full refresh goes back to page 1 and marks the adapter stale so the response
                // rebuilds the grid; isLoadingMore lets that response move pageIndex on to 2.
                pageIndex = 1;
                isAdapterStale = true;
                isLoadingMore = true;
                sendRequest("http://service.example/cy/getComments.do", 0, false, 103, false);
                break;
            case MSG_INSERT_COMMENT:
                if (data != null) {
                    commentId = data.getString(EXTRA_INSERT_COMMENT_ID);
                    NetComment item = data.getParcelable(EXTRA_COMMENT_OBJECT);
                    if (item != null) {
                        // The comment is given the logged-in user's info before it is shown.
                        item.userInfo = KLApplication.getLoginUser().userInfo;

                        List list = new ArrayList();
                        list.add(item);

                        // Shown with isInsert true, so it never hides the load-more view and only
                        // enters an existing adapter when type is TYPE_ONE.
                        showComments(list, true);
                    }
                }


                break;
            case MSG_REFRESH_ZAN:
                if (data != null) {
                    String refreshCommentId = data.getString(EXTRA_REFRESH_COMMENT_ID);
                    // Skipped when the id is empty or no page has built the adapter yet.
                    if (!Ex.String().isEmpty(refreshCommentId)) {
                        if (adapter != null) {
                            adapter.refreshZan(refreshCommentId);
                        }
                    }
                }

                break;
            case MSG_REMOVE_COMMENT:
                if (data != null) {
                    // The removed id also overwrites the shared commentId.
                    commentId = data.getString(EXTRA_ID);
                    if (!Ex.String().isEmpty(commentId)) {
                        if (adapter != null) {
                            adapter.removeComment(commentId);

                            // The host activity is finished only when the id is non-empty and an
                            // adapter exists.
                            mActivity.finish();
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Clears the support Fragment's private mChildFragmentManager by reflection after
            // detaching; if the field is missing or inaccessible the error is rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.content_view_comment_item_id:
                // A long press while logged out sends the user to login instead.
                if (KLApplication.isLogin()) {
                    NetComment item = (NetComment) v.getTag(R.id.content_view_comment_item_id);
                    if (item != null) {
                        selectedComment = item;

                        // Only admins (mIsAdmin == 1) get the delete confirmation; for other users
                        // the long press does nothing.
                        if (KLApplication.getLoginUser().mIsAdmin == 1) {
                            KLDialog.getInstance(mActivity)
                                    .showConfirm("你是管理员身份，要对这条评论删除吗？",
                                            new KLDialogCallback() {
                                                @Override
                                                public void onDialogResult(int result) {
                                                    if (result == KLDialogCallback.RESULT_CONFIRM) {
                                                        // The delete request relies on selectedComment
                                                        // stored above, which onStart reads for the comment
                                                        // id.
                                                        sendRequest("http://service.example/cy/deleteCommunityComment.do",
                                                                REQUEST_DELETE,
                                                                false,
                                                                102,
                                                                false);
                                                    }

                                                    // The dialog is dismissed whether or not the user
                                                    // confirmed.
                                                    KLDialog.getInstance(mActivity).dismiss();
                                                }
                                            });
                        }
                    }
                } else {
                    KLApplication.toLogin(mActivity, TAG);
                }
                break;
        }

        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the previous one only shows a tip and does nothing
        // else.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(mActivity, R.string.content_tip_is_fast);
        } else {
            f.f(mActivity);

            switch (v.getId()) {
                case R.id.pub_tv_load_more:
                    isLoadingMore = true;
                    // Requests the current pageIndex; it is advanced only after the page has been
                    // shown.
                    sendRequest("http://service.example/cy/getComments.do", REQUEST_LIST, false, 103, false);
                    break;
                case R.id.iasil_tv_zan:
                    // The praise view's tag holds its NetComment, whose id becomes commentId for
                    // onStart.
                    NetComment item = (NetComment) v.getTag();
                    commentId = item.id;
                    zanView = (TextView) v;

                    sendRequest("http://service.example/cy/praiseComment.do", REQUEST_ZAN, false, 103, false);

                    break;
            }
        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> params = null;
        switch (what) {
            case REQUEST_LIST:
                // Example: with type DEFAULT_TYPE (2) and pageIndex 3, page 3 is requested with
                // type 1.
                params = MgrNet.getComment().getCommentListParams(mContext, questionId, pageIndex, type - 1);
                break;
            case REQUEST_ZAN:
                params = MgrNet.getComment().getPraiseParams(mContext, commentId, 2);
                break;
            case REQUEST_DETAIL:
                params = MgrNet.getComment().getDetailParams(mContext, commentId);
                break;
            case REQUEST_DELETE:
                params = MgrNet.getCommunity().getDeleteCommentParams(mContext, questionId, selectedComment.id);
                break;
        }
        // A code with no case yields null parameters.
        return params;
    }


    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");

        if (Ex.String().isEmpty(result)) {
            ae.a(mActivity, R.string.content_tip_request_result_empty);
        } else {
            // The envelope is parsed first; only status 0 counts as success, and otherwise the
            // failure is logged and any server message is shown.
            Result net = Ex.T().fromJson(result, Result.class);
            if (net != null
                    && net.status == 0) {
                switch (what) {
                    case REQUEST_LIST:
                        // net.data is turned back into JSON with Gson and parsed again as the page
                        // type.
                        NetCommentList netCommentList = Ex.T().fromJson(new Gson().toJson(net.data), NetCommentList.class);
                        if (netCommentList != null) {
                            this.picIp = netCommentList.picIp;

                            // Sent with isInsert false, so the page is appended to the adapter or
                            // replaces a stale one.
                            showComments(netCommentList.commentList, false);
                        }
                        break;
                    case REQUEST_ZAN:
                        ae.a(mActivity, R.string.content_tip_zan_success);

                        // 点赞后 刷新 该条评论 点赞数量
                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_REFRESH_COMMENT_ID, commentId);
                        // The count update goes out as an ACTION_REFRESH_ZAN broadcast, which this
                        // fragment also receives, so it runs in handleMessage like a refresh from
                        // elsewhere.
                        Ex.Activity(mContext).sendBroadcast(ACTION_REFRESH_ZAN, bundle);
                        break;
                    case REQUEST_DETAIL:
                        NetCommentDetail netCommentDetail = Ex.T().fromJson(new Gson().toJson(net.data), NetCommentDetail.class);
                        if (netCommentDetail != null) {
                            List list = new ArrayList();
                            // A single detail comment is shown through the insert path.
                            list.add(netCommentDetail.comment);

                            showComments(list, true);
                        }
                        break;
                    case REQUEST_DELETE:
                        ae.a(mActivity, R.string.content_tip_del_question_comment_success);

                        if (!Ex.String().isEmpty(selectedComment.id)) {
                            if (adapter != null) {
                                // The comment leaves the grid only after the server has confirmed
                                // the delete.
                                adapter.removeComment(selectedComment.id);
                            }
                        }
                        break;
                }
            } else {
                if (net == null) {
                    u_2.c(TAG, " ====> 操作失败：net == null");
                } else {
                    u_2.c(TAG, " ====> 操作失败：status:{" + net.status + "}"
                            + "/message:{" + net.message + "}");
                    ae.a(mActivity, net.message);
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers, boolean isCache) {
    }

    @Override
    public void onError(int what, int pkg, String msg) {
        u_2.c(TAG, "=e{"
                + pkg + "}"
                + "/mesaage{"
                + msg + "}"
                + "/what{" + what + "}");

        // Every network error shows the same tip; no paging state is reset here.
        ae.a(mActivity, R.string.content_tip_net_error);
    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // An insert is posted only with extras; the other actions pass the Bundle as is and
        // handleMessage checks it for null.
        if (action.equals(ACTION_INSERT_COMMENT)
                && bundle != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_INSERT_COMMENT;
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }
        if (action.equals(ACTION_COMMENT_LIST)) {
            mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
        }

        if (action.equals(ACTION_REFRESH_ZAN)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_REFRESH_ZAN;
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }
        if (action.equals(ACTION_REMOVE_COMMENT)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_REMOVE_COMMENT;
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * A null list is ignored. An empty list turns the load-more view into a disabled "no more"
     * label and leaves the adapter and pageIndex unchanged. Any other list re-enables load-more,
     * then builds or updates the adapter.
     */
    private void showComments(List comments, boolean isInsert) {
        if (comments != null) {
            if (comments != null
                    && comments.size() == 0) {
                // 没有更多
                loadMoreView.setText(R.string.layout_not_more_comment);
                loadMoreView.setEnabled(false);
            } else {
                // Example: a first page with one comment hides load-more and sets
                // hasHiddenLoadMore; a later one-comment page finds the flag set and shows it
                // again.
                if (comments.size() < 2
                        && !hasHiddenLoadMore
                        && !isInsert) {
                    loadMoreView.setVisibility(View.GONE);
                    hasHiddenLoadMore = true;
                } else {
                    loadMoreView.setVisibility(View.VISIBLE);
                }
                // 显示 加载更多
                loadMoreView.setText(R.string.layout_look_more_comment);
                loadMoreView.setEnabled(true);

                // A new adapter is wired to this fragment's click and long-click handlers and
                // given the title.
                if (adapter == null
                        || isAdapterStale) {
                    adapter = new QShowImageAdapter(mContext, comments, picIp);
                    adapter.setOnClickListener(this);
                    adapter.setOnLongClickListener(this);
                    adapter.setTitle(title);

                    gridView.setAdapter(adapter);

                    isAdapterStale = false;
                } else {
                    // An insert that fails this check adds nothing but still notifies the adapter.
                    if (isInsert
                            && comments.size() == 1 && type == TYPE_ONE) {
                        adapter.insertComment((NetComment) comments.get(0));
                    } else if (!isInsert) {
                        adapter.addComments(comments);
                    }

                    adapter.notifyDataSetChanged();
                }

                // Example: the first load runs with pageIndex 1, so the view ends at 2 and the
                // next load-more requests page 2.
                if (isLoadingMore) {
                    pageIndex++;
                    isLoadingMore = false;
                }
            }
        }
    }
}
