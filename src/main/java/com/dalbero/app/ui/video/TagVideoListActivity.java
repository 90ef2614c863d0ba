/*
 * Shows a pageable list of videos for one tag name taken from the launching Intent, and opens a
 * player screen picked per item when a row is tapped. initData reads the extras and binds the
 * adapter to the shared videoList. It then sends a share-content request (flag 22) and the first
 * video request (flag 16); both replies reach TagVideoResponseListener, which branches on the
 * flag. Pull-to-refresh and load-more both call requestVideos: isRefresh decides whether a reply
 * replaces or extends the list, and lastTime carries the paging cursor between calls.
 */
package com.dalbero.app.ui.video;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.VideoRecordAdapter;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.ByTagVideoBean;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.ui.main.MainActivity;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TagVideoListActivity extends KLBaseActivity implements IXListViewLoadMore, IXListViewRefreshListener {

    /**
     * Key of the tag-name extra; intentTagKey and EXTRA_TAG_NAME hold the same string, so any of
     * the three reads the same value.
     */
    public static final String KEY_INTENT_TAG = TAG + "intent_tag";
    public static final String intentTagKey = KEY_INTENT_TAG;
    public static final String EXTRA_TAG_NAME = KEY_INTENT_TAG;
    @ViewInject(R.id.tag_video_title)
    KLTittleBar titleBar;
    @ViewInject(R.id.tag_video_listview)
    XListView listView;
    @ViewInject(R.id.tag_video_pointview)
    PointDataView pointDataView;
    /**
     * The adapter holds this same list, and every handler changes it in place and then notifies
     * the adapter; assigning a new list would leave the adapter showing the old one.
     */
    List<VideoLiveVideos> videoList;
    public static final String EXTRA_INTENT_FROM = TAG + "EXTRA_INTENT_FROM";
    public static final String extraIntentFromKey = EXTRA_INTENT_FROM;

    private VideoRecordAdapter adapter;
    private AbHttpUtil httpUtil;

    private String pageTag = "TagVideoListActivity";
    /**
     * Starts true, so the first load clears the list and stops the refresh header like a
     * pull-to-refresh. onLoadMore sets it false and only onRefresh sets it back.
     */
    private boolean isRefresh = true;
    /**
     * Paging cursor sent as lastTime. A refresh resets it to 0, and each non-empty page replaces
     * it with the server's value, so a later load-more continues after that page.
     */
    private long lastTime = 0;
    String tagName;
    /**
     * Stays 0 when the extra is absent; only the value 1 sends back navigation through
     * MainActivity.
     */
    int fromType;
    /**
     * Counts re-sent share requests after a non-"0" status or an unparseable reply; at most 3
     * retries, and a success resets it to 0.
     */
    private int shareRetryCount=0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag_video_list;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

        listView.setRefreshTime(CommonUtil.formatMonthDayTime(new Date()));
        pointDataView.setReLoadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without login the reload opens the login screen; otherwise it re-requests with
                // the current cursor and isRefresh state, so after a load-more the reply is
                // appended rather than replacing the list.
                if (!KLApplication.isLogin()) {
                    KLApplication.startLogin(mActivity, TAG);
                } else {
                    requestVideos(tagName);
                }
            }
        });
        // 视频选择
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, not the position, indexes videoList, so the adapter's ids must equal
                // list indexes. playType "1" is checked before type "3", so an item matching both
                // opens the playback screen.
                if (videoList.get((int) id).getPlayType().equals("1")) {
                    Intent intent = new Intent(mContext, NPCVideoPlayBackActivity.class);
                    intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID, videoList.get((int) id).get_id());
                    intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_PATH, videoList.get((int) id).getQukRecordUrl());
                    mContext.startActivity(intent);
                } else if (videoList.get((int) id).getType().equals("3")) {
                    Intent intent = new Intent(mContext, NCCVideoPlayActivity.class);
                    intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, videoList.get((int) id).get_id());
                    intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
                    startActivity(intent);
                } else {
                    // Items matching neither case play only when TimeFormatter reports playback
                    // support; otherwise a toast is shown and nothing opens.
                    if (TimeFormatter.isPlaybackSupported()) {
                        Intent intent = new Intent(mContext, NVideoPlayerBackActivity.class);
                        intent.putExtra("videoId", videoList.get((int) id).get_id());
                        startActivity(intent);
                    } else {
                        ToastUtils.show(mContext, R.string.content_no_support_play);
                    }

                }
            }

        });
        // This activity serves as both the load-more and refresh listener, through onLoadMore and
        // onRefresh below.
        listView.setPullLoadEnable(this);//打开加载更多
        listView.setPullRefreshEnable(this);
    }

    @Override
    protected void initData() {
        mContext = this;
        tagName = getIntent().getStringExtra(KEY_INTENT_TAG);
        if (getIntent().hasExtra(EXTRA_INTENT_FROM)) {
            fromType = getIntent().getIntExtra(EXTRA_INTENT_FROM, 0);
        }
        titleBar.setTitle(tagName, true);
        titleBar.setExt("", false, null);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromType == 1) {
                    Ex.Activity(mContext).startNew(MainActivity.class);
                }
                mActivity.finish();
            }
        });
        httpUtil = AbHttpUtil.getInstance(mContext);
        videoList = new ArrayList<VideoLiveVideos>();
        adapter = new VideoRecordAdapter(mContext, videoList, "");
        listView.setAdapter(adapter);
        // The share reply only configures the adapter, so it runs independently of the video
        // request fired next.
        requestShareContent();
        requestVideos(tagName);
    }

    @Override
    protected String getPageName() {
        return "videoTagExtractList";
    }

    @Override
    public void onLoadMore() {
        isRefresh=false;//不刷新
        requestVideos(tagName);
    }

    @Override
    public void onRefresh() {
        lastTime = 0;
        listView.showPullLoad();
        // Puts back the normal footer hint that an empty page replaced with the "no more" text.
        listView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_normal));
        isRefresh = true;//刷新
        requestVideos(tagName);
    }


    /**
     * The current user's uid is sent as both uid and operatorUid. For example, the first call
     * sends lastTime "0"; once a page returns lastTime L, the next load-more sends L.
     */
    final void requestVideos(String name) {
        AbRequestParams p1 = new AbRequestParams();
        p1.put("name", name);
        p1.put("uid", KLApplication.getUserInfo().uid);
        p1.put("deviceId", Ex.Device(mContext).getDeviceId()); //设备唯一标识码
        p1.put("versionId", "" + Ex.Device(mContext).getVersionCode());// Android平台Code
        p1.put("operatorUid", KLApplication.getUserInfo().uid);
        p1.put("lastTime", lastTime + "");
        httpUtil.post("http://app.videoshop.example/JSLive/getVideoByTagName.do", 16, p1, new TagVideoResponseListener());

    }

    //分享内容
    private void requestShareContent() {
        AbRequestParams p1 = new AbRequestParams();
        // The empty onFinish keeps this request's completion from stopping the list's refresh or
        // load-more indicator, which belongs to the video request.
        httpUtil.post("http://app.videoshop.example/share/getShareContent.do", 22, p1, new TagVideoResponseListener() {
            @Override
            public void onFinish(int statusCode) {
            }
        });
    }

    class TagVideoResponseListener extends AbStringHttpResponseListener {
        @Override
        public void onSuccess(int statusCode, int requestFlag, String content) {
            switch (requestFlag) {

                // Example: three replies in a row with a non-"0" status trigger three more
                // requests and raise the count to 3; a fourth bad reply sends nothing more.
                case 22:
                    ShareContentBean data = ShareContentBean.parser(content);
                    if (data != null) {
                        if (data.getStatus().equals("0")) {
                            adapter.setShareContent(data);
                            shareRetryCount = 0;
                        } else {
                            if (shareRetryCount < 3) {
                                requestShareContent();
                                shareRetryCount++;
                            }
                        }
                    } else {
                        if (shareRetryCount < 3) {
                            requestShareContent();
                            shareRetryCount++;
                        }
                    }
                    break;
                case 16:
                    ByTagVideoBean dataList = ByTagVideoBean.parser(content);
                    if (dataList != null) {
                        if (dataList.getStatus().equals("0")) {
                            pointDataView.dismiss();
                            // An empty page ends paging: on a refresh it also clears the list and
                            // shows the no-data view, while on a load-more the items already shown
                            // stay.
                            if (dataList.getData().size() == 0) {
                                if (isRefresh) {
                                    videoList.clear();
                                    adapter.notifyDataSetChanged();
                                    pointDataView.showNoData();
                                }
                                listView.stopLoadMore();
                                listView.noMoreForShow();
                                listView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_no_more));
                            } else {
                                // Only a refresh replaces the list and the image base URL;
                                // appended pages keep the base URL from the last refreshed page.
                                if (isRefresh) {
                                    videoList.clear();
                                    adapter.setImageBaseUrl(dataList.getPicIp());
                                }
                                lastTime = dataList.getLastTime();
                                videoList.addAll(dataList.getData());
                                adapter.notifyDataSetChanged();
                                if (videoList.size() == 0) {
                                    pointDataView.showNoData();
                                }
                            }
                        } else {
                            ToastUtils.show(mContext,dataList.getMessage());
                            pointDataView.showLoadFailed();
                        }
                    } else {
                        pointDataView.showLoadFailed();
                    }
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onStart(int statusCode) {
        }

        @Override
        public void onFinish(int statusCode) {
            // Runs when the video request finishes, whatever the outcome, and stops whichever
            // indicator isRefresh says is active.
            if (isRefresh) {
                listView.stopRefresh(CommonUtil.formatMonthDayTime(new Date()));
            } else {
                listView.stopLoadMore();
            }
        }

        @Override
        public void onFailure(int statusCode, int flag, String content, Throwable error) {
            // Failures of the share request are dropped with no retry and no error view; its
            // retries happen only in onSuccess.
            if (flag == 22) {
                return;
            }
            // Status 600 is shown as the no-network state; any other failure shows the generic
            // load-failed view.
            if (statusCode == 600) {
                pointDataView.showNoNetwork();
            } else {
                pointDataView.showLoadFailed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the title bar's back button: launches started with from type 1 open MainActivity
        // before this screen finishes.
        if (fromType == 1) {
            Ex.Activity(mContext).startNew(MainActivity.class);
        }
        finish();
    }

}
