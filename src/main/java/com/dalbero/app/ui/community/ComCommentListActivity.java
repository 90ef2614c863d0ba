/*
 * Shows the comments of one topic in a pull-to-refresh list, lets a logged-in user like or unlike
 * a comment, and opens SendContentActivity to write a new one. The topic id arrives in the
 * launching intent. loadData, pull-down, load-more and the retry texts all send the same list
 * request, whose parameters onStart builds from topicId and the cursor returned by the previous
 * page. onSuccess and onError route each response by its request id. List pages go through
 * showComments, which creates or feeds the adapter and advances page, while like results update
 * the tapped label and its comment in place. A comment posted elsewhere comes back through the
 * Otto event handler and is added to the adapter directly.
 */
package com.dalbero.app.ui.community;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.CommunityCommentEvent;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.ComComment;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.community.adapter.TopicCommentAdapter;
import com.dalbero.app.ui.community.bean.ComCommentList;
import com.dalbero.app.ui.community.bean.CommentBean;
import com.dalbero.app.ui.community.bean.ZanBean;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComCommentListActivity extends KLBaseActivity implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /**
     * Intent extra key read by initData; without it topicId stays null and no list request or
     * comment screen is started.
     */
    public static final String TOPIC_ID_KEY = "topicId";
    public static final String TYPE_KEY = "type";
    /**
     * Request ids passed to request() and handed back as what to onStart, onSuccess and onError,
     * which use them to pick parameters and handling.
     */
    private static final int REQUEST_COMMENT_LIST = 0;
    private static final int REQUEST_PRAISE = 1;
    @ViewInject(R.id.com_commment_back)
    private ImageView backButton;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.com_comment_list)
    XListView commentListView;
    TopicCommentAdapter adapter;
    Context context;
    // 切换到网络错误状态后，点击重新获取数据
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingPanel;
    @ViewInject(R.id.send_comment_layout)
    private RelativeLayout   sendCommentLayout;
    @ViewInject(R.id.topic_et_comment)
    private EditText commentEditText;

    //请求参数
    private String        topicId;
    private String        commentId;
    /**
     * Label of the tapped like button, kept so onSuccess can rewrite its count once the response
     * arrives.
     */
    private TextView      zanTextView;
    private ComCommentList commentList;
    List<ComComment> comments;
    /**
     * The comment whose like label was tapped; onStart reads its _id and uid for the praise
     * request, and onSuccess updates its praise and isPraise.
     */
    private ComComment      selectedComment;
    /**
     * Set before each list request so that showComments advances page once for that response, then
     * clears it.
     */
    boolean shouldIncrementPage;
    /**
     * Paging position sent as the list request parameter: 0 asks for the first page, and each
     * successful list response replaces it with its lastTime.
     */
    long   cursor      = 0;
    /**
     * Only compared against 1: while it is 1, showComments empties comments before appending the
     * batch.
     */
    int    page        = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_com_comment_list;
    }

    @Override
    protected void initData() {
        // Hands this activity to the base class as both callback targets, so request results reach
        // onStart, onSuccess and onError.
        registerCallbacks(this, this);
        context = this;
        Intent intent = getIntent();
        if(intent != null){
            topicId = intent.getStringExtra(TOPIC_ID_KEY);
            if(topicId != null){
                LogUtils.debug("topicid",topicId);
            }
        }
    }

    @Override
    protected void initViews() {
        backButton.setOnClickListener(this);
        wifiNotText.setOnClickListener(this);
        loadNotText.setOnClickListener(this);
        sendCommentLayout.setOnClickListener(this);
        commentEditText.setOnClickListener(this);
        // Kept non-focusable so a tap does not raise the keyboard here but reaches onClick, which
        // opens SendContentActivity instead.
        commentEditText.setFocusable(false);
        comments = new ArrayList<ComComment>();

    }

    @Override
    protected void loadData() {
        // The first list response will then move page from 1 to 2.
        shouldIncrementPage = true;
        initPullRefresh();
        //请求评论
        if(topicId != null) {
            request("http://api.example/new/cy/getCommentsByTopicId.do", REQUEST_COMMENT_LIST, 102, false);
        }
    }

    private void initPullRefresh() {

        Long lastRefreshTime = Ex.Perference(context).getLong("config_pre_tag_comcomment_refresh_time");
        // A stored time of 0 means no refresh has been saved yet, so the current time is shown
        // instead.
        lastRefreshTime = lastRefreshTime == 0 ? System.currentTimeMillis() : lastRefreshTime;
        commentListView.setRefreshTime(TimeFormatter.getInstance().formatTime(lastRefreshTime, "MM-dd HH:mm"));

        commentListView.setPullLoadEnable(new IXListViewLoadMore() {

            //加载更多
            @Override
            public void onLoadMore() {

                // Load-more reuses the same request; onStart sends the cursor left by the last
                // page, so the next batch follows it.
                shouldIncrementPage = true;
                request("http://api.example/new/cy/getCommentsByTopicId.do", REQUEST_COMMENT_LIST, 102, false);

            }
        });

        commentListView.setPullRefreshEnable(new IXListViewRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting cursor and page makes the next request fetch the first page and makes
                // showComments clear the local list before appending.
                cursor = 0;
                page = 1;
                shouldIncrementPage = true;
                commentListView.startPullLoad();
                if (comments != null) {
                    comments.clear();
                }
                if (adapter != null) {
                    adapter.updateComments(null);
                }
                request("http://api.example/new/cy/getCommentsByTopicId.do", REQUEST_COMMENT_LIST, false, 102, false);
                // The refresh header is stopped and the time saved right after the request is
                // issued; the rows themselves arrive later through onSuccess.
                commentListView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
                Ex.Perference(context).putLong("config_pre_tag_comcomment_refresh_time", System.currentTimeMillis());

            }
        });

    }

    @Override
    public void onClick(View v) {

        // Taps that come too fast are rejected with a toast before any branch runs, including
        // back.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(activity, R.string.content_tip_is_fast);
            return;
        }

        switch (v.getId()) {
            case R.id.com_commment_back:
                finish();
                break;
            case R.id.send_comment_layout:
                //评论评论
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    return;
                }
                if(topicId != null) {
                    Intent intent = new Intent(context, SendContentActivity.class);
                    intent.putExtra("bundle_type",SendContentActivity.TYPE_COMMENT);
                    intent.putExtra("bundle_id",topicId);
                    startActivity(intent);
                }
                break;
            case R.id.comment_tv_zan:
                //点赞评论
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    return;
                }
                // Each like label carries its ComComment as the view tag; the adapter routes those
                // clicks here because setItemClickListener(this) is called on it.
                selectedComment = (ComComment) v.getTag();
                if (selectedComment !=null){
                    commentId = selectedComment._id;
                    zanTextView = (TextView) v;
                    LogUtils.debug("参数",selectedComment._id+","+selectedComment.uid);
                    request("http://api.example/new/cy/praise/comment/new.do", REQUEST_PRAISE, false, 103, false);
                }
                break;
            case R.id.topic_et_comment:
                //评论评论
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    return;
                }
                if(topicId != null) {
                    Intent intent = new Intent(context, SendContentActivity.class);
                    intent.putExtra("bundle_type",SendContentActivity.TYPE_COMMENT);
                    intent.putExtra("bundle_id",topicId);
                    startActivity(intent);
                }
                break;
            // Both retry texts resend the list request with the current cursor, so the page that
            // failed is asked for again rather than the first page.
            case R.id.pub_tv_load_not:
                request("http://api.example/new/cy/getCommentsByTopicId.do", REQUEST_COMMENT_LIST, 102, false);
                break;
            case R.id.pub_tv_wifi_not:
                request("http://api.example/new/cy/getCommentsByTopicId.do", REQUEST_COMMENT_LIST, 102, false);
                break;

        }
    }

    @Override
    public Map<String, String> onStart(int what) {
        HashMap paramsMap = null;

        switch (what) {
            case REQUEST_COMMENT_LIST:
                // The cursor is sent as a string; 0 requests the first page.
                paramsMap = MgrNet.getCommunityNet().buildTopicTimeParams(context, topicId,cursor + "");
                break;
            case REQUEST_PRAISE:
                // Reads the comment chosen in onClick, which sets selectedComment before sending
                // this request.
                paramsMap = MgrNet.getCommunityNet().buildCommentLikeParams(context,selectedComment._id,selectedComment.uid);
                break;
        }

        return paramsMap;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.debug(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body only shows a toast; the panels and the footer are left as they are.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
        } else {
            Result    resultJson = Ex.T().getString2Cls(result, Result.class);
            //请求成功
            if (resultJson != null && resultJson.status == 0) {

                // A successful response of either kind hides the error panel.
                refreshLayout.setVisibility(View.GONE);

                switch (what) {
                    case REQUEST_COMMENT_LIST:
                        commentList = new ComCommentList();
                        // The same body is parsed again as ComCommentList to read its data list
                        // and lastTime.
                        commentList = Ex.T().getString2Cls(result, ComCommentList.class);
                        // lastTime becomes the cursor for the next load-more request.
                        cursor = commentList.lastTime;
                        List<ComComment> beans = commentList.data;
                        LogUtils.debug("数据", cursor + "," + (beans == null ? 0 : beans.size()));
                        showComments(beans,false);
                        break;

                    case REQUEST_PRAISE:
                        Gson gson = new Gson();
                        // The data field is turned back into JSON so it can be parsed as a
                        // ZanBean.
                        String dataArray = gson.toJson(resultJson.data);
                        ZanBean zanBean = Ex.T().getString2Cls(dataArray,ZanBean.class);
                        int zhanNum;
                        // type 1 means a new like; any other value is treated as an undo.
                        if (zanBean.type == 1){//点赞成功
                            // Example: a label reading 4 becomes 5 and the comment's praise rises
                            // by one; an empty label becomes 1.
                            zhanNum = Ex.String().isEmpty(zanTextView.getText().toString()) ? 1 : Integer.valueOf(zanTextView.getText().toString()) + 1;
                            selectedComment.praise ++;
                            selectedComment.isPraise = 1;
                            //点赞成功的提示
                            ToastUtils.show(context, Ex.Android(context).string(R.string.content_topic_zan_success)+ "+1");
                        } else{//取消点赞
                            // Example: a label reading 4 becomes 3 and the comment's praise drops
                            // by one.
                            zhanNum = Ex.String().isEmpty(zanTextView.getText().toString()) ? 1 : Integer.valueOf(zanTextView.getText().toString()) - 1;
                            selectedComment.praise --;
                            selectedComment.isPraise = 0;
                            //取消点赞的toast提示
                            ToastUtils.show(context, Ex.Android(context).string(R.string.content_topic_zan_success) + "-1");
                        }
                        zanTextView.setText(zhanNum + "");
                        // The label is set directly, and notifyDataSetChanged redraws rows from
                        // the updated comment objects.
                        adapter.notifyDataSetChanged();
                        break;
                }

            } else {
                //没数据
                if (resultJson == null) {
                    LogUtils.debug(TAG, " ====> 操作失败：net == null");
                } else {
                    LogUtils.debug(TAG, " ====> 操作失败：status:{" + resultJson.status + "}/message:{" + resultJson.message + "}");
                    // The server message is shown for any non-zero status.
                    ToastUtils.show(activity, resultJson.message);
                }


                if (resultJson == null || resultJson.status != 0) {
                    // Only list failures change the panels; a failed like leaves the screen as it
                    // was after the toast.
                    switch (what) {
                        case REQUEST_COMMENT_LIST:
                            refreshLayout.setVisibility(View.VISIBLE);
                            loadingPanel.setVisibility(View.GONE);
                            wifiNotLayout.setVisibility(View.GONE);
                            // The load-not panel is shown so the user can retry through
                            // loadNotText.
                            loadNotLayout.setVisibility(View.VISIBLE);
                            if (commentListView != null) {
                                commentListView.stopLoadMore();
                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream stream, HashMap<String, String> extra, boolean isCache) {

    }

    @Override
    public void onError(int what, int status, String error) {

        // Like errors are ignored here, so the retry panels only reflect list requests.
        if (what == REQUEST_PRAISE) {
            return;
        }
        refreshLayout.setVisibility(View.VISIBLE);
        // Status 600 selects the wifi-not panel and any other status the load-not panel; the text
        // in each leads back to the list request through onClick.
        if (status == 600) {
            loadingPanel.setVisibility(View.GONE);
            wifiNotLayout.setVisibility(View.VISIBLE);
            loadNotLayout.setVisibility(View.GONE);
        } else {
            loadingPanel.setVisibility(View.GONE);
            wifiNotLayout.setVisibility(View.GONE);
            loadNotLayout.setVisibility(View.VISIBLE);
        }
        // Stops the load-more footer so it does not stay in its loading state after a failure.
        if (commentListView != null) {
            commentListView.stopLoadMore();
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    protected String getPageName() {
        return "tweetAllCommentList";
    }

    private void showComments(List<ComComment> items, boolean isCache) {
        // A null batch only stops the footer, and an empty one switches it to no-more; both return
        // before page is advanced.
        if (items == null) {
            commentListView.stopLoadMore();
            return;
        } else if (items.size() == 0) {
            commentListView.noMoreForShow();
            return;
        }

        if (adapter == null) {
            if (page == 1) {
                this.comments.clear();
            }

            this.comments.addAll(items);
            // The first adapter is built on the received batch itself, while the same items are
            // also appended to comments.
            adapter = new TopicCommentAdapter(context, items,0);
            adapter.setItemClickListener(this);
            commentListView.setAdapter(adapter);
        } else {

            // Footer STATE_NOMORE stays in the no-more state instead of going back to load-more.
            if (commentListView.getFootView().getState() == XListViewFooter.STATE_NOMORE) {
                commentListView.noMoreForShow();
            } else {
                commentListView.stopLoadMore();
            }

            // onSuccess passes isCache as false, so every non-empty batch is appended; only a
            // cached single-item batch would be skipped.
            if (!isCache || items.size() != 1) {
                if (page == 1) {
                    this.comments.clear();
                }

                this.comments.addAll(items);
                adapter.updateComments(items);
                adapter.notifyDataSetChanged();
            }

        }
        // Example: after a refresh page is 1, so the first batch clears comments and page becomes
        // 2; a load-more batch is appended and page becomes 3.
        if (shouldIncrementPage) {
            page++;
            shouldIncrementPage = false;
        }
    }
    @Subscribe
    public void onCommentSent(CommunityCommentEvent event) {
        // Events for other topics, or without a comment, are ignored.
        if (event.comment != null && event.topicId.equals(topicId)) {
            CommentBean commentBean = event.comment;
            ComComment comment   = new ComComment();
            comment._id = commentBean.id;
            comment.uid = commentBean.uid;
            comment.nickname = commentBean.nickname;
            comment.parentNickname = event.parentNickname;
            comment.location = event.location;
            // The avatar is taken from the logged-in user rather than from the event.
            comment.headurl = KLApplication.getAdminUser().userInfo.head_img_url;
            // createTime is stored in seconds, hence the division by 1000.
            comment.createTime = System.currentTimeMillis()/1000;
            comment.content = commentBean.content;

            // parentId only marks whether a parent exists: empty when parentNickname is empty,
            // otherwise a fixed non-empty value.
            if (comment.parentNickname.equals("")) {
                comment.parentId = "";
            }else{
                comment.parentId = "xxx";
            }

            // An event can arrive before any list page has loaded, so an empty adapter is created
            // here when none exists yet.
            if (adapter == null) {
                adapter = new TopicCommentAdapter(context, new ArrayList<ComComment>(), 0);
                adapter.setItemClickListener(this);
                commentListView.setAdapter(adapter);
            }
            adapter.addComment(comment);
            adapter.notifyDataSetChanged();
            // Scrolls to the top of the list after the new row is added.
            commentListView.smoothScrollToPosition(0);
        }
    }

}
