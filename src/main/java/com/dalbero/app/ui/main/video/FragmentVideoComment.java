/*
 * Shows the comments of one video in a load-more list, under a header with the video's text, play
 * count and creation time taken from the fragment arguments. Network calls go through request
 * codes: onStart builds each request's parameters from shared fields, and onSuccess or onError
 * handle the reply. showComments builds or extends the adapter and advances pageNum. Broadcasts
 * about new comments reach onReceiver, which posts them to the handler; handleMessage then decodes
 * either a parcelable comment or a "||"-joined string and puts it at the top. currentComment,
 * praiseCommentId and deletingComment carry the target row from a click to the request start and
 * its reply.
 */
package com.dalbero.app.ui.main.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.adapter.VCommentAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetComment;
import com.dalbero.app.net.entry.NetUserInfo;
import com.dalbero.app.net.entry.NetVCommentList;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.widget.KLDialog;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentVideoComment
  extends KLBaseFragment
  implements View.OnClickListener, View.OnLongClickListener, ExNetIble, ExReceiverIble
{
  /**
   * The MSG_ values match the literals that onReceiver posts, and the REQUEST_ values match the
   * second argument passed to request(), which returns as paramInt in onStart, onSuccess and
   * onError.
   */
  private static final int MSG_COMMENT_GETUI = 1003;
  private static final int MSG_COMMENT_IN_VIDEO = 1002;
  private static final int MSG_INSERT_COMMENT = 1001;
  private static final int REQUEST_COMMENT_LIST = 1;
  private static final int REQUEST_DELETE = 3;
  private static final int REQUEST_PRAISE = 2;
  public static final String TAG = FragmentVideoComment.class.getSimpleName();
  /**
   * initData reads BUNDLE_ID, BUNDLE_CONTENT, BUNDLE_PLAY_NUM and BUNDLE_CREATE_TIME from the
   * arguments, and handleMessage reads BUNDLE_COMMENT_OBJECT and BUNDLE_COMMENT_NUMBER from
   * broadcast extras.
   */
  public static final String BUNDLE_COMMENT_NUMBER = TAG + "bundle_create_string_number";
  public static final String BUNDLE_COMMENT_OBJECT = TAG + "bundle_create_object_comment";
  public static final String BUNDLE_CONTENT = TAG + "bundle_content";
  public static final String BUNDLE_CREATE_TIME = TAG + "bundle_create_time";
  public static final String BUNDLE_ID = TAG + "bundle_id";
  public static final String BUNDLE_PLAY_NUM = TAG + "bundle_play_num";
  /**
   * getReceiverActions registers these three actions, and onReceiver maps each one to its own
   * message code.
   */
  public static final String RECEIVE_COMMENT_GETUI = TAG + "receive_comment_getui";
  public static final String RECEIVE_COMMENT_IN_VIDEO = TAG + "receive_comming_in_video";
  public static final String RECEIVE_INSERT_COMMENT_ITEM = TAG + "receive_insert_comment_item";
  /**
   * When true, the next non-empty batch builds a fresh adapter instead of appending to the current
   * one.
   */
  private boolean adapterInvalid;
  private TextView contentText;
  private TextView createTimeText;
  /**
   * Holds the comment most recently acted on; clicks, long clicks and incoming messages all
   * overwrite it.
   */
  private NetComment currentComment;
  private NetComment deletingComment;
  private VCommentAdapter mAdapter;
  private boolean mHasData;

  // When set, the page number advances after the next loaded batch
  boolean needNextPage;
  /**
   * Set by an inserted comment so the next reloaded first page replaces the rows. It is consumed
   * only when an adapter already exists.
   */
  private boolean needClearAdapter;
  private TextView playNumText;
  /**
   * praiseCommentId, praiseTextView and praisedComment are set together in onClick and read when
   * the praise reply arrives.
   */
  private String praiseCommentId;
  private TextView praiseTextView;
  private NetComment praisedComment;
  private int unusedCount;
  private String videoContent;
  private String videoId;
  private String playNum;
  private String createTime;
  /**
   * Copied from each list reply before showComments runs, so a newly built adapter gets the
   * current value.
   */
  private String picServerIp;
  /**
   * Guards addTopHeader so the header is inflated and attached only once.
   */
  private boolean headerAdded;
  
  @ViewInject(R.id.pub_ll_xlistview)
  private LinearLayout listContainer;
  
  @ViewInject(R.id.pub_xlv_content)
  private XListView listView;
  
  @ViewInject(R.id.pub_ll_refresh)
  private LinearLayout pubLLRefresh;
  
  @ViewInject(R.id.pub_rl_loading)
  private RelativeLayout pubRLLoading;
  
  @ViewInject(R.id.pub_rl_load_not)
  private RelativeLayout pubRlLoadNot;
  
  @ViewInject(R.id.pub_rl_wifi_not)
  private RelativeLayout pubRlWifiNot;
  
  @ViewInject(R.id.pub_rl_find_not)
  private RelativeLayout pubRlFindNot;
  
  @ViewInject(R.id.pub_rl_init_not)
  private RelativeLayout pubRlInitNot;
  
  @ViewInject(R.id.pub_tv_load_not)
  private TextView pubTvLoadNot;
  
  @ViewInject(R.id.pub_tv_wifi_not)
  private TextView pubTvWifiNot;
  
  @ViewInject(R.id.pub_tv_find_not)
  private TextView pubTvFindNot;
  
  @ViewInject(R.id.pub_tv_init_not)
  private TextView pubTvInitNot;
  /**
   * onStart sends this 1-based page number with the list request, and it advances only after a
   * non-empty batch when needNextPage is set.
   */
  private int pageNum = 1;
  
  @Override
  protected int getLayoutId()
  {
    return R.layout.public_xlistview_refresh;
  }
  
  @Override
  protected void initData()
  {
    registerCallbacks(this, this);
    
    // Arguments must be supplied; with no arguments, getArguments() returns null and the next line
    // throws.
    Bundle bundle = getArguments();
    this.videoId = bundle.getString(BUNDLE_ID);
    this.videoContent = bundle.getString(BUNDLE_CONTENT);
    this.playNum = bundle.getString(BUNDLE_PLAY_NUM);
    this.createTime = bundle.getString(BUNDLE_CREATE_TIME);
  }
  
  @Override
  protected void initView(View paramView)
  {
    // 8 is View.GONE, so the status/refresh container starts hidden.
    this.pubLLRefresh.setVisibility(8);
    this.listView.setPullLoadEnable(new IXListViewLoadMore()
    {
      @Override
      public void onLoadMore()
      {
        // Marks this fetch so that, once its batch is shown, pageNum moves to the following page.
        // For example, after page 1 has loaded, pageNum is 2 and this call fetches page 2.
        FragmentVideoComment.this.needNextPage = true;
        FragmentVideoComment.this.request("http://app.service.example/video/getCommentList.do", 1, false, 103, false);
      }
    });
    // The header must exist before a message arrives, because the MSG_COMMENT_IN_VIDEO branch
    // writes to playNumText.
    addTopHeader(true);
  }
  
  @Override
  protected void reload()
  {
    // Requests the current pageNum and advances it on success, so the first reload fetches page 1
    // and leaves pageNum at 2.
    this.needNextPage = true;
    requestCommentList();
  }
  
  @Override
  protected String[] getReceiverActions()
  {
    return new String[] { RECEIVE_INSERT_COMMENT_ITEM,
      RECEIVE_COMMENT_IN_VIDEO, RECEIVE_COMMENT_GETUI };
  }
  
  @Override
  protected void handleMessage(int what, Message obj)
  {
    Bundle localBundle;
    switch (what)
    {
      case MSG_INSERT_COMMENT: 
        localBundle = (Bundle)obj.obj;
        if (localBundle != null)
        {
          this.currentComment = ((NetComment)localBundle.getParcelable(BUNDLE_COMMENT_OBJECT));
          // The comment is applied only for a logged-in user and only when it belongs to this
          // video; otherwise it is ignored.
          if ((this.currentComment != null) && 
            (KLApplication.isLogin()) && 
            (this.videoId.equals(this.currentComment.videoId)))
          {
            // Attributes the inserted comment to the logged-in user's profile.
            this.currentComment.userInfo = KLApplication.getLoginUser().userInfo;
            u_2.c(TAG, " exMessage mComment = " + this.currentComment.id);
            
            List<NetComment> temp = new ArrayList<>();
            temp.add(this.currentComment);
            // With an existing adapter, this single-item insert goes through addItem. Without one,
            // a new adapter is built from just this comment.
            showComments(temp, true);
            if ((this.listView != null) && (this.listView.getCount() > 0)) {
              this.listView.setSelection(0);
            }
            // After the local insert, the list restarts from page 1 and is marked for clearing, so
            // the reply replaces every row; pageNum is left at 2 on success.
            this.needNextPage = true;
            this.pageNum = 1;
            this.needClearAdapter = true;
            request("http://app.service.example/video/getCommentList.do", 1, false, 103, false);
          }
        }
        break;
      case MSG_COMMENT_IN_VIDEO: 
        localBundle = (Bundle)obj.obj;
        if (localBundle != null)
        {
          // Format: content||playNum||videoId
          String str = localBundle.getString(BUNDLE_COMMENT_NUMBER);
          // At least three parts are needed, because index 2 is read. Without a limit, split drops
          // trailing empty parts, so "hi||5||" yields only two. Example: "nice||120||v9" gives
          // content "nice", play count "120" and video "v9".
          String[] arrayOfString = str.split("\\|\\|");
          u_2.c(TAG, " exMessage mComment = " + str);
          if (this.videoId.equals(arrayOfString[2]))
          {
            // The comment built here carries only content and videoId, with no id or user info.
            NetComment NetComment = new NetComment();
            NetComment.content = arrayOfString[0];
            NetComment.videoId = arrayOfString[2];
            
            // The header's play count is updated for a matching video even when no user is logged
            // in.
            this.playNumText.setText(arrayOfString[1] + " 人已经看过");
            if ((NetComment != null) && (KLApplication.isLogin()))
            {
              u_2.c(TAG, " exMessage mComment = " + arrayOfString[0]);
              
              List<NetComment> temp = new ArrayList<>();
              temp.add(NetComment);
              showComments(temp, true);
              if ((this.listView != null) && (this.listView.getCount() > 0)) {
                this.listView.setSelection(0);
              }
            }
          }
        }
        break;
      case MSG_COMMENT_GETUI: 
        localBundle = (Bundle)obj.obj;
        if (localBundle != null)
        {
          // Format: content||location||id||videoId||uid||nickname||headImgUrl
          String str = localBundle.getString(BUNDLE_COMMENT_NUMBER);
          // This needs seven "||"-separated parts, because indexes 0 through 6 are read directly; the
          // limit -1 keeps trailing empty parts.
          String[] arrayOfString = str.split("\\|\\|", -1);
          
          this.currentComment = new NetComment();
          // createTime is stored in seconds: milliseconds divided by 1000.
          this.currentComment.createTime = (System.currentTimeMillis() / 1000L);
          this.currentComment.content = arrayOfString[0];
          this.currentComment.location = arrayOfString[1];
          this.currentComment.id = arrayOfString[2];
          this.currentComment.videoId = arrayOfString[3];
          this.currentComment.uid = arrayOfString[4];
          this.currentComment.userInfo = new NetUserInfo();
          this.currentComment.userInfo.uid = arrayOfString[4];
          this.currentComment.userInfo.nickname = arrayOfString[5];
          this.currentComment.userInfo.head_img_url = arrayOfString[6];
          if ((this.currentComment != null) && (KLApplication.isLogin()) && 
            (this.videoId.equals(this.currentComment.videoId)))
          {
            if (this.currentComment.userInfo == null) {
              this.currentComment.userInfo = KLApplication.getLoginUser().userInfo;
            }
            u_2.c(TAG, " exMessage mComment = " + this.currentComment.id);
            List<NetComment> temp = new ArrayList<>();
            temp.add(this.currentComment);
            showComments(temp, true);
            if ((this.listView != null) && (this.listView.getCount() > 0)) {
              this.listView.setSelection(0);
            }
          }
        }
        break;
      default: 
        break;
    }
  }
  
  @Override
  public void onDetach()
  {
    super.onDetach();
    // Drop the support library's child fragment manager once detached
    try
    {
      // Reflection on the support Fragment class clears its child fragment manager field after
      // detaching; if the field is missing or not accessible, the failure is rethrown as a
      // RuntimeException.
      Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
      childFragmentManager.setAccessible(true);
      childFragmentManager.set(this, null);
    }
    catch (NoSuchFieldException e)
    {
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
  }
  
  @Override
  public boolean onLongClick(View v)
  {
    switch (v.getId())
    {
      // Each comment row carries its NetComment as a tag stored under this same view id.
      case R.id.content_view_comment_item_id: 
        if (KLApplication.isLogin())
        {
          // The tagged comment is kept in currentComment and captured for the delete request when
          // it is confirmed.
          NetComment comment = (NetComment)v.getTag(R.id.content_view_comment_item_id);
          // If the row has no tag, currentComment keeps its previous value and becomes the delete
          // target.
          if (comment != null) {
            this.currentComment = comment;
          }
          // The dialog callback captures this final copy, so later changes to currentComment do
          // not change which comment gets deleted.
          final NetComment target = this.currentComment;
          // Only users with mIsAdmin equal to 1 get the confirm dialog; for everyone else a long
          // press does nothing.
          if (KLApplication.getLoginUser().mIsAdmin == 1) {
            KLDialog.getInstance(this.mActivity).showConfirm("你是管理员身份，要对这条评论删除吗？", new KLDialogCallback()
            {
              @Override
              public void onDialogClick(int which)
              {
                // Only the OK button starts the delete, but the dialog is dismissed for any
                // button.
                if (which == KLDialogCallback.BUTTON_OK) {
                  FragmentVideoComment.this.deletingComment = target;
                  FragmentVideoComment.this.request("http://app.service.example/cy/deleteVideoComment.do", 3, false, 102, false);
                }
                KLDialog.getInstance(FragmentVideoComment.this.mActivity).dismiss();
              }
            });
          }
        }
        break;
    }
    // Returning false leaves the long press unconsumed, as Android defines it.
    return false;
  }
  
  @Override
  public void onClick(View v)
  {
    // A click that ClickFilter reports as too fast is rejected, and none of the cases below run.
    if (ClickFilter.getInstance().isFastClick()) {
      ae.a(this.mActivity, R.string.content_tip_is_fast);
    } else {
      f.f(this.mActivity);
      switch (v.getId())
      {
        case R.id.iacl_tv_zan: 
          // The like control carries its comment as the view's default tag, without a key.
          this.currentComment = ((NetComment)v.getTag());
          if (this.currentComment != null)
          {
            this.praiseCommentId = this.currentComment.id;
            this.praisedComment = this.currentComment;
            this.praiseTextView = ((TextView)v);
            request("http://app.service.example/cy/praiseComment.do", 2, false, 103, false);
          }
          break;
        // All three status views retry by reloading the current page.
        case R.id.pub_rl_load_not: 
        case R.id.pub_tv_wifi_not: 
        case R.id.pub_tv_init_not: 
          reload();
          break;
        case R.id.pub_tv_find_not: 
          // This is the last case, so falling out of the switch without a break has no effect.
          this.mActivity.finish();
      }
    }
  }
  
  /**
   * Each request code reads its fields at the moment the request starts. pageNum, praiseCommentId
   * and deletingComment must be set before request() is called.
   */
  @Override
  public Map<String, String> onStart(int paramInt)
  {
    switch (paramInt)
    {
      case REQUEST_COMMENT_LIST: 
        // Sends videoId and the current pageNum, so pageNum must be updated before this request
        // starts.
        return MgrNet.getVideoNet().getCommentList(this.mContext, this.videoId, this.pageNum);
      case REQUEST_PRAISE: 
        return MgrNet.getPraiseNet().praiseComment(this.mContext, this.praiseCommentId, 5);
      case REQUEST_DELETE: 
        // deletingComment is the row confirmed for deletion. It must be non-null when the delete
        // request starts.
        return MgrNet.getCommentNet().deleteVideoComment(this.mContext, this.videoId, this.deletingComment.id);
    }
    // Any other code returns null parameters.
    return null;
  }
  
  @Override
  public Map<String, Object> onStartNetParam(int paramInt)
  {
    return null;
  }
  
  @Override
  public void onSuccess(int paramInt, String paramString, boolean paramBoolean)
  {
    u_2.c(TAG, " ====> result:{" + paramString + "}/what:{" + paramInt + "}");
    // An empty reply stops here, and no flags or list state change.
    if (Ex.String().isEmpty(paramString))
    {
      ae.a(this.mActivity, R.string.content_tip_request_result_empty);
    }
    else
    {
      Result result = Ex.T().fromJson(paramString, Result.class);
      // status 0 is the only value treated as success; a null Result and a non-zero status are
      // logged separately.
      if ((result != null) && (result.status == 0))
      {
        // A successful reply of any kind hides the status/refresh container again.
        this.pubLLRefresh.setVisibility(8);
        switch (paramInt)
        {
          case REQUEST_COMMENT_LIST: 
            // Serializes result.data back to JSON with Gson and parses that text as
            // NetVCommentList.
            String json = new Gson().toJson(result.data);
            NetVCommentList commentList = Ex.T().fromJson(json, 
              NetVCommentList.class);
            if (commentList != null)
            {
              this.picServerIp = commentList.picIp;
              showComments(commentList.videoComments, false);
            }
            break;
          case REQUEST_PRAISE: 
            ae.a(this.mActivity, R.string.content_tip_zan_success);
            // The praise TextView must hold a decimal integer, or valueOf throws
            // NumberFormatException. The shown count and the model field each go up by one: "12"
            // becomes "13".
            int praise = Integer.valueOf(this.praiseTextView.getText()
              .toString()).intValue() + 1;
            this.praisedComment.praise += 1;
            this.praiseTextView.setText("" + praise);
            break;
          case REQUEST_DELETE: 
            ae.a(this.mActivity, R.string.content_tip_del_video_comment_success);
            // A row is removed only when the deleted comment has a non-empty id and an adapter
            // exists.
            if ((!Ex.String().isEmpty(this.deletingComment.id)) && (this.mAdapter != null)) {
              this.mAdapter.removeById(this.deletingComment.id);
            }
            break;
        }
      }
      else if (result == null)
      {
        u_2.c(TAG, " ====> 操作失败：net == null");
      }
      else
      {
        u_2.c(TAG, " ====> 操作失败：status:{" + result.status + "}/message:{" + result.message
          + "}");
        // A failed list reply clears needNextPage, so a later batch does not advance pageNum, and
        // it ends the load-more footer's loading state.
        if (paramInt == REQUEST_COMMENT_LIST) {
          this.needNextPage = false;
          this.listView.stopLoadMore();
        }
        
        ae.a(this.mActivity, result.message);
      }
    }
  }
  
  @Override
  public void onSuccess(int what, InputStream result, HashMap<String, String> heads, boolean isCache) {}
  
  @Override
  public void onError(int what, int error, String msg)
  {
    u_2.c(TAG, "=e{" + error + "}/mesaage{" + msg + "}/what{" + what + "}");
    ae.a(this.mActivity, R.string.content_tip_net_error);
    // A network error on the list gets the same reset as a non-zero status; praise and delete
    // errors only run the calls above.
    if (what == REQUEST_COMMENT_LIST) {
      this.needNextPage = false;
      this.listView.stopLoadMore();
    }
  }
  
  @Override
  public void onReceiver(Intent paramIntent)
  {
    String action = paramIntent.getAction();
    Bundle bundle = paramIntent.getExtras();
    Message msg;
    // The literals 1001, 1002 and 1003 are the MSG_ codes handled in handleMessage, and the intent
    // extras travel as msg.obj.
    if ((action != null) && (action.equals(RECEIVE_INSERT_COMMENT_ITEM)))
    {
      msg = this.mHandler.obtainMessage();
      msg.what = 1001;
      msg.obj = bundle;
      this.mHandler.sendMessage(msg);
    }
    if ((action != null) && (action.equals(RECEIVE_COMMENT_IN_VIDEO)))
    {
      msg = this.mHandler.obtainMessage();
      msg.what = 1002;
      msg.obj = bundle;
      this.mHandler.sendMessage(msg);
    }
    if ((action != null) && (action.equals(RECEIVE_COMMENT_GETUI)))
    {
      msg = this.mHandler.obtainMessage();
      msg.what = 1003;
      msg.obj = bundle;
      this.mHandler.sendMessage(msg);
    }
  }
  
  private void requestCommentList()
  {
    request("http://app.service.example/video/getCommentList.do", 1, false, 
      103, false);
  }
  
  private void addTopHeader(boolean isTopAdded)
  {
    // Does nothing when isTopAdded is false or the header is already attached.
    if ((isTopAdded) && (!this.headerAdded))
    {
      this.headerAdded = true;
      View headView = LayoutInflater.from(this.mContext).inflate(R.layout.item_avd_comment_top_listview, null);
      this.contentText = ((TextView)Ex.Android(this.mContext).findView(headView, R.id.iavtl_tv_content));
      this.playNumText = ((TextView)Ex.Android(this.mContext).findView(headView, R.id.iavtl_tv_playnum));
      this.createTimeText = ((TextView)Ex.Android(this.mContext).findView(headView, R.id.iavtl_tv_create_time));
      
      this.contentText.setText(this.videoContent);
      // Header texts come from the fields set in initData, so initData must run before initView.
      this.playNumText.setText(this.playNum + " 人已经看过");
      this.createTimeText.setText(this.createTime + " 发布");
      this.listView.addHeaderView(headView);
      // The header is attached before any adapter exists; showComments sets the real adapter
      // later.
      this.listView.setAdapter(null);
    }
  }
  
  private void showComments(List<NetComment> list, boolean isInsertOnly)
  {
    // A null list ends the load-more state, and an empty list marks that nothing more is
    // available. In both cases pageNum and the adapter stay unchanged.
    if (list == null)
    {
      this.listView.stopLoadMore();
    }
    else if (list.size() == 0)
    {
      this.listView.noMoreForShow();
    }
    else
    {
      this.mHasData = true;
      // Building a new adapter skips the footer handling below and leaves needClearAdapter set.
      if ((this.mAdapter == null) || (this.adapterInvalid))
      {
        this.mAdapter = new VCommentAdapter(this.mActivity, list, this.picServerIp);
        this.mAdapter.setOnClickListener((View.OnClickListener) this);
        this.mAdapter.setOnLongClickListener((View.OnLongClickListener) this);
        this.listView.setAdapter(this.mAdapter);
        this.adapterInvalid = false;
      }
      else
      {
        // Clearing happens before the batch is added, so a reloaded first page replaces the
        // existing rows.
        if (this.needClearAdapter)
        {
          this.mAdapter.clear();
          this.needClearAdapter = false;
        }
        if (this.listView.getFootView().getState() == 3) {
          this.listView.noMoreForShow();
        } else {
          this.listView.stopLoadMore();
        }
        // Only a single-item insert uses addItem; any other batch, including a one-comment page,
        // is appended with addItems.
        if ((isInsertOnly) && (list.size() == 1)) {
          this.mAdapter.addItem(list.get(0));
        } else {
          this.mAdapter.addItems(list);
        }
        this.mAdapter.notifyDataSetChanged();
      }
      // pageNum advances at most once per flagged fetch, because the flag is cleared right away.
      if (this.needNextPage)
      {
        this.pageNum += 1;
        this.needNextPage = false;
      }
    }
  }
  
  public void scrollToTop()
  {
    u_2.c(TAG, " fullScroll = 0");
    // Scrolls only when the list exists and has rows, header included.
    if ((this.listView != null) && (this.listView.getCount() > 0)) {
      this.listView.setSelection(0);
    }
  }
  
  private void showStatusLayout(RelativeLayout statusLayout)
  {
    // 0 is View.VISIBLE and 8 is View.GONE. The container is shown, the five status layouts are
    // hidden, and then only the one passed in is shown.
    this.pubLLRefresh.setVisibility(0);
    this.pubRlFindNot.setVisibility(8);
    this.pubRlInitNot.setVisibility(8);
    this.pubRlWifiNot.setVisibility(8);
    this.pubRLLoading.setVisibility(8);
    this.pubRlLoadNot.setVisibility(8);
    statusLayout.setVisibility(0);
  }
}
