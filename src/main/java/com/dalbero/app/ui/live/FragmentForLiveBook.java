/*
 * Loads the user's live-booking list from the server and lets the user follow or unfollow a
 * booking's owner or, on their own bookings as a master, edit, start, or delete them. The list is
 * requested from onResume, pull-to-refresh and UserRefreshEvent, all through refreshBookList. Each
 * requestData call carries a request code, and the network callbacks onStart, onSuccess and
 * onError switch on that code to build parameters and route replies. Row taps store a position in
 * selectedIndex, and registerReceivers or toggleFollow turn it into selectedBook. The request
 * builders and reply handlers later read selectedBook, pendingFollow and pendingDeleteId, so these
 * must be set before the matching request is sent.
 */
package com.dalbero.app.ui.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalbero.app.R;
import com.dalbero.app.event.RefreshEvent;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.adapter.VideoBookAdapter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.callback.KLDialogCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.BookLiveBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.ui.main.FragmentMainLeft;
import com.dalbero.app.util.AttentionBlackDao;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLDialog;
import com.dalbero.app.widget.KLOperationDialog;
import com.dalbero.app.widget.LoadingDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.BusUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the live-booking list. The tapped row's item is kept in a field and read
 * again when the network replies, so at most one follow or delete reply should be pending at a
 * time.
 */
public class FragmentForLiveBook extends KLBaseFragment implements View.OnClickListener, ExNetIble, ExReceiverIble, IXListViewRefreshListener {


    /**
     * Listed by getReceiverActions together with the main screen's refresh action, but onReceiver
     * does nothing with either.
     */
    public static final String ACTION_CHANGE_BOOK = "change_book";

    /**
     * REQUEST_CREATE_BOOK is only the startActivityForResult code for the create screen. The other
     * four codes go to requestData and are switched on in onStart, onSuccess and onError.
     */
    public static final int REQUEST_CREATE_BOOK = 1;
    public static final int REQUEST_BOOK_LIST = 2;
    public static final int REQUEST_FOLLOW = 3;
    public static final int REQUEST_DELETE_BOOK = 4;
    public static final int REQUEST_UNFOLLOW = 5;

    /**
     * Row position taken from the tapped view's tag, used to pick selectedBook.
     */
    private int selectedIndex;


    /**
     * Passed to the adapter's constructor. showBookList clears it before adapter.addBooks,
     * handleDeleteResponse removes from it, and registerReceivers and toggleFollow index into it
     * with selectedIndex.
     */
    private List<VideoLiveVideos> books;
    private VideoBookAdapter adapter;

    /**
     * Pull-to-refresh on this list calls onRefresh, which reloads through refreshBookList.
     */
    @ViewInject(R.id.fragment_book_listview)
    XListView bookListView;
    /**
     * Shown only when is_master equals 1, and hidden while the list is being touched or flung.
     */
    @ViewInject(R.id.fragment_book_start_iv)
    ImageView startButton; /** 开始预约按钮*/

    @ViewInject(R.id.live_book_point_view)
    private LoadingDataView loadingView;

    /**
     * Built in initData with the pattern month-day hour:minute. It labels the last-refresh time on
     * the list header.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Set by registerReceivers or toggleFollow. onStart reads its uid or id for the follow,
     * unfollow and delete parameters, and handleFollowResponse copies its profile fields into the
     * local follow store.
     */
    private VideoLiveVideos selectedBook; /**  最后选择的book*/
    /**
     * True when the add request was sent and false for the delete request. handleFollowResponse
     * uses it to choose between saving and deleting the local follow record.
     */
    private boolean pendingFollow; /** 是取关还是加关*/
    /** Id of the booking whose delete request was sent last. */
    private String pendingDeleteId;

    /**
     * Passes this fragment to setIbles in both roles, so the network and receiver callbacks below
     * are the ones used.
     */
    @Override
    protected void recordResumePoint() {
        setIbles(this, this);
    }

    @Override
    protected int recordCreatePoint() {
        return R.layout.fragment_video_book;
    }

    /**
     * Both actions end up in onReceiver, which is empty, so list reloads come from onResume,
     * pull-to-refresh and the bus event instead.
     */
    @Override
    protected String[] getReceiverActions() {
        return new String[]{ACTION_CHANGE_BOOK, FragmentMainLeft.ACTION_REFRESH};
    }


    /**
     * Sets the start button from is_master, wires pull-to-refresh to this fragment, and routes
     * start-button clicks to onClick.
     */
    @Override
    protected void bindViews(View v) {
        /**判断直播按钮是否显示*/
        updateStartButtonVisibility();
        bookListView.setPullRefreshEnable(this);
        startButton.setOnClickListener(this);
        updateStartButtonVisibility();
    }

    /**
     * The adapter receives this fragment as its click listener, so taps on row views arrive in
     * onClick carrying their position as a tag.
     */
    @Override
    protected void initData() {
        activity = getActivity();
        dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        books = new ArrayList<VideoLiveVideos>();
        adapter = new VideoBookAdapter(activity, books, this);

        bookListView.setAdapter(adapter);
        bookListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Hides the create button while the list moves. At rest it uses the same is_master
            // check as updateStartButtonVisibility.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        startButton.setVisibility(View.GONE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (KLApplication.getAdminUser().userInfo.is_master == 1) {
                            startButton.setVisibility(View.VISIBLE);
                        } else {
                            startButton.setVisibility(View.GONE);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        startButton.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    @Override
    public void onReceiver(Intent intent) {
    }


    /**
     * Every click first passes two gates: a fast repeat click only shows a toast, and a logged-out
     * user is sent to login. Only after both does the view id decide the action.
     */
    @Override
    public void onClick(View v) {

        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(context2, R.string.content_tip_is_fast);
            return;
        }

        /**判断是否登录*/
        if (!KLApplication.isLogin()) {
            KLApplication.toLogin(activity, TAG);
            return;
        }

        switch (v.getId()) {
            case R.id.book_list_item_attention_tv://关注 取消
                // The row position is stored as a tag keyed by the view's own id, so the adapter
                // must set it under that same key.
                selectedIndex = (Integer) v.getTag(R.id.book_list_item_attention_tv);
                toggleFollow();
                break;

            // The row's background image and its title both lead to registerReceivers, which
            // decides which dialog to show.
            case R.id.book_list_item_week_bg_iv:
                selectedIndex = (Integer) v.getTag(R.id.book_list_item_week_bg_iv);
                registerReceivers();
                break;
            case R.id.book_list_item_week_title_tv:
                selectedIndex = (Integer) v.getTag(R.id.book_list_item_week_title_tv);
                registerReceivers();
                break;

            case R.id.fragment_book_start_iv://开始预约按钮
                /**判断是否登录*/
                if (!KLApplication.isLogin()) {
                    KLApplication.toLogin(activity, TAG);
                    return;
                }
                // No result handling appears here; the list is still current on return because
                // onResume reloads it.
                startActivityForResult(new Intent(context2, NCreateLiveBookActivity.class), REQUEST_CREATE_BOOK);
                break;

            //编辑
            case R.id.pview_edit_layout:
                KLOperationDialog.getInstance(activity).dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("2004", selectedBook.getPic());
                bundle.putString("2003", selectedBook.get_id());
                bundle.putString("2006", selectedBook.getTitle());
                bundle.putString("2005", selectedBook.getBeginTime());
                Ex.Activity(activity).start(NCreateLiveBookActivity.class, bundle);
                break;
            //直播
            case R.id.pview_start_live_layout:
                KLOperationDialog.getInstance(activity).dismiss();
                bundle = new Bundle();
                bundle.putString("extra_intent_book_id", selectedBook.get_id());
                bundle.putString("2004", selectedBook.getPic());
                bundle.putString("2006", selectedBook.getTitle());
                Ex.Activity(activity).start(NCreateLiveActivity.class, bundle);
                break;
            //删除
            case R.id.pview_delete_layout:
                KLOperationDialog.getInstance(activity).dismiss();
                showDeleteDialog();
                break;
            case R.id.pview_delete_ok_layout:
                deleteBook();
                break;
            default:
                break;
        }
    }

    /**
     * 点击预约项
     */
    private void registerReceivers() {
        // There are three outcomes. For the user's own booking with is_master not 0, the master
        // menu opens with this fragment as listener, and its edit, live and delete taps come back
        // through onClick. Otherwise, an owner the user already follows gets the notification
        // reminder, and any other owner gets the follow prompt.
        selectedBook = books.get(selectedIndex);
        /**
         * 自己的预约且是主播
         */
        if (KLApplication.getAdminUser().uid.equals(selectedBook.getUid()) && KLApplication.getAdminUser().userInfo.is_master != 0) {
            KLOperationDialog.getInstance(activity)
                    .showMasterConfigDialog()
                    .bindMasterConfigListeners(this);
        } else {
            if (AttentionBlackDao.isAttention(selectedBook.getUid())) {
                showNotifyPermissionDialog();
            } else {
                unregisterReceivers();
            }
        }
    }


    //关注提示
    private void unregisterReceivers() {
        // Pressing the right button calls toggleFollow, which re-reads books at selectedIndex.
        // Since this owner is not followed yet, that sends REQUEST_FOLLOW.
        KLDialog.getInstance(activity).showTitleAttentionDialog("关注ta", "直播开始时将收到通知，请确保手机设置中“星光直播”通知权限已开启～",
                "取消", "关注", new KLDialogCallback() {
                    @Override
                    public void onButtonClick(int index) {
                        if (index == KLDialogCallback.BUTTON_LEFT) {
                            KLDialog.getInstance(activity).dismissDialog();
                        } else if (index == KLDialogCallback.BUTTON_RIGHT) {
                            toggleFollow();
                            KLDialog.getInstance(activity).dismissDialog();
                        }
                    }
                });
    }



    /** 手机通知设置*/
    private void showNotifyPermissionDialog() {
        // Shows information only; its single button just dismisses the dialog.
        KLDialog.getInstance(activity)
                .showTitleAttentionedDialog(
                        Ex.Android(context2).string(R.string.layout_add_attention_ed1),
                        Ex.Android(context2).string(R.string.content_tip_phone_notice_set),
                        Ex.Android(context2).string(R.string.layout_zhidao_tag),
                        new KLDialogCallback() {
                            @Override
                            public void onButtonClick(int index) {
                                /**已知*/
                                if (index == KLDialogCallback.BUTTON_SINGLE) {
                                    KLDialog.getInstance(activity).dismissDialog();
                                }
                            }
                        });
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshBookList();
    }


    /***************** 网络请求开始 *****************/

    @Override
    public Map<String, String> onStart(int requestType) {
        HashMap<String, String> map = null;
        switch (requestType) {

            case REQUEST_BOOK_LIST:// 请求列表
                map = MgrNet.getJinShanNet().buildUidParams(context2);
                break;

            case REQUEST_FOLLOW:// 关注
                map = MgrNet.getUserNet().buildConcernParams(context2, selectedBook.getUid());
                break;

            case REQUEST_UNFOLLOW:// 取消关注
                map = MgrNet.getUserNet().buildConcernCheckParams(context2, selectedBook.getUid());
                break;

            case REQUEST_DELETE_BOOK:// 取消预约直播
                map = MgrNet.getJinShanNet().buildIdOnlyParams(context2, selectedBook.get_id());
                break;

            default:
                break;
        }

        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int requestType) {
        return null;
    }

    @Override
    public void onSuccess(int requestType, String result, boolean isNet) {

        LogUtils.print(TAG, result);
        switch (requestType) {
            case REQUEST_BOOK_LIST:// 请求列表
                /** 网络请求返回数据*/
                loadingView.hideLoading();
                showBookList(result);
                break;

            case REQUEST_FOLLOW:// 关注
                handleFollowResponse(result);
                break;

            case REQUEST_UNFOLLOW:// 取消关注
                handleFollowResponse(result);
                break;

            case REQUEST_DELETE_BOOK:// 取消预约直播
                handleDeleteResponse(result);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestType, InputStream inputStream, HashMap<String, String> headParams, boolean isNet) {

    }

    @Override
    public void onError(int requestType, int failedType, String result) {

        switch (requestType) {
            case REQUEST_BOOK_LIST:// 请求列表
                bookListView.stopRefresh(dateFormat.format(new Date()));
                loadingView.hideLoading();
                ToastUtils.show(activity, result);
                break;

            default:
                break;
        }
    }
    /***************** 网络请求结束 *****************/






    @Override
    public void onRefresh() {
        refreshBookList();
    }

    /**
     * Updates the start button, stamps the header with the current time, and POSTs the list
     * request. The reply arrives in onSuccess and goes to showBookList.
     */
    private void refreshBookList() {
        updateStartButtonVisibility();
        bookListView.setRefreshTime(dateFormat.format(new Date()));
        requestData("http://app.livebook.example/JSLive/apply/list.do", REQUEST_BOOK_LIST, false, CODE_POST, false);
    }

    private void showBookList(String result) {
        /** 解析返回数据*/
        BookLiveBean bean = BookLiveBean.parser(result);
        // A reply that cannot be parsed gives a null bean and leaves the current rows untouched.
        // For example, status "0" with 3 videos clears the list, adds 3 rows, passes 3 to
        // setTimeType and sets the image base URL. A status of "1" keeps the old rows and shows
        // the empty view.
        if (bean != null) {
            // Rows are replaced when the status is "0" and at least one video is returned. A "0"
            // status with no videos clears them; the empty view is shown in both other cases.
            if (bean.getStatus().equals("0")&&bean.getData().getVideos().size() > 0) {
                books.clear();
                adapter.addBooks(bean.getData().getVideos());
                adapter.setTimeType(bean.getData().getVideos().size()); /** 在adapter设置类型*/
                adapter.setImageBaseUrl(bean.getData().getPicIp());
                adapter.notifyDataSetChanged();
            } else {
                if ("0".equals(bean.getStatus())) {
                    books.clear();
                    adapter.notifyDataSetChanged();
                }
                loadingView.showEmpty();
            }
        }
        // Stops the spinner whether or not the reply parses.
        bookListView.stopRefresh(dateFormat.format(new Date()));
    }


    /**
     * 取消预约
     */
    final void deleteBook() {
        // Saves the id before sending, so handleDeleteResponse can find the row even if
        // selectedBook changes while the request is pending.
        pendingDeleteId = selectedBook.get_id();
        requestData("http://app.livebook.example/JSLive/delete.do", REQUEST_DELETE_BOOK, false, CODE_GET, false);
    }

    private void handleDeleteResponse(String result) {
        // A null parse or a status other than "0" leaves the list unchanged, with no message. For
        // example, with row ids a, b, c and pendingDeleteId b, index 1 is removed and the loop
        // stops. If no id matches, nothing is removed.
        BaseBean bean = BaseBean.parser(result);
        if (bean != null) {
            if ("0".equals(bean.getStatus())) {
                // Removes by id, so a reload between sending the delete and getting this reply
                // does not remove a different row.
                for (int i = 0; i < books.size(); i++) {
                    if (TextUtils.equals(books.get(i).get_id(), pendingDeleteId)) {
                        books.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the local follow store to pick the direction. A followed owner gets the concern delete
     * request with pendingFollow false; an unfollowed owner gets the add request with
     * pendingFollow true.
     */
    final void toggleFollow() {
        selectedBook = books.get(selectedIndex);

        if (AttentionBlackDao.isAttention(selectedBook.getUid())) {
            pendingFollow = false;
            requestData("http://app.livebook.example/concern/delete.do", REQUEST_UNFOLLOW, false, CODE_GET, false);
        } else {
            pendingFollow = true;
            requestData("http://app.livebook.example/concern/add.do", REQUEST_FOLLOW, false, CODE_GET, false);
        }
    }

    private void handleFollowResponse(String result) {
        // On status "0", updates the local follow store so the next toggleFollow picks the
        // opposite request. It then posts RefreshEvent(5) and redraws the rows. Any other status
        // shows the server message as a toast.
        BaseBean bean = BaseBean.parser(result);
        if (bean != null) {
            if (bean.getStatus().equals("0")) {
                //关注
                if (pendingFollow) {
                    /**本地保存关注用户*/
                    AttentionBlackDao.saveAttention(selectedBook.getUid(),//id
                            selectedBook.getLevel(),//等级
                            selectedBook.getNickname(),//名字
                            selectedBook.getHeadUrl(),
                            selectedBook.getIsMaster());
                } else {
                    //取消关注
                    AttentionBlackDao.deleteAttention(selectedBook.getUid());
                }
                /**发送刷新事件*/
                BusUtils.post(new RefreshEvent(5));
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.show(activity, bean.getMessage());
            }
        }
    }

    /**
     * 删除预约对话框
     */
    private void showDeleteDialog() {
        // Inflates the confirmation layout into a full-width popup anchored to the bottom of the
        // screen. Being focusable lets a tap outside it close it.
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = mLayoutInflater.inflate(R.layout.widget_operation_master_delete_dialog, null);
        /** 实例化一个PopupWindow */
        final PopupWindow window = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 需要设置一下此参数，点击外边可消失
        window.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        // These listeners belong to this popup's own views, so confirming here calls deleteBook
        // directly rather than going through the fragment's onClick.
        LinearLayout deleteOK = (LinearLayout) mMenuView.findViewById(R.id.pview_delete_ok_layout);
        LinearLayout deleteCancle = (LinearLayout) mMenuView.findViewById(R.id.pview_delete_cancle_layout);
        //确定删除
        deleteOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBook();
                window.dismiss();
            }
        });
        /**删除取消*/
        deleteCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.showAtLocation(mMenuView,
                Gravity.BOTTOM, 0, 0);
    }


    /**
     * Only is_master equal to 1 shows the button. The scroll listener applies the same rule when
     * the list comes to rest.
     */
    private void updateStartButtonVisibility() {
        if (KLApplication.getAdminUser().userInfo.is_master == 1) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }


    /**
     * An Otto subscriber: each UserRefreshEvent re-checks the start button and reloads the list.
     */
    @Subscribe
    public void onBookChanged(UserRefreshEvent event) {
        updateStartButtonVisibility();
        refreshBookList();
    }


    @Override
    protected String getPageName() {
        return "forecastList";
    }
}
