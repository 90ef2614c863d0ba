/*
 * Shows a paged list of live-stream replays with pull-to-refresh and load-more, plus share content
 * handed to the row adapter. initData sends two requests through startRequest: one for share
 * content and one for page 1 of the list. onStart builds the query for each request type, and
 * onSuccess or onError handles the reply. The isRefreshing flag, set by onRefresh and onLoadMore,
 * decides whether a page replaces or extends videoList and which list indicator gets stopped.
 * Tapping a row opens one of three players, and only one of them is started for a result, whose
 * counts are written back to the tapped row.
 */
package com.dalbero.app.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.VideoRecordAdapter;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.CommonUtil;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BookLiveBean;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.IXListViewLoadMore;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.god.http.AbHttpUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播回放列表
 */
public class LiveRecordActivity extends KLBaseActivity implements ExNetIble, ExReceiverIble,
        IXListViewLoadMore, IXListViewRefreshListener {
    //常量
    public static final int REQUEST_PLAY_VIDEO = 2;
    /**
     * Request type tags passed to startRequest; onStart, onSuccess and onError switch on them to
     * tell the list reply from the share-content reply.
     */
    private static final int TYPE_PLAYBACK_LIST = 0;
    private static final int TYPE_SHARE_CONTENT = 1;

    //控件
    @ViewInject(R.id.live_record_title) KLTittleBar titleBar;
    @ViewInject(R.id.live_record_listview) XListView listView;
    @ViewInject(R.id.live_record_pointview) PointDataView pointView;

    //数据
    List<VideoLiveVideos> videoList;
    /**
     * Row index of the last tapped video, saved by VideoItemClickListener and read in
     * onActivityResult to update that row's counts.
     */
    int selectedPosition;

    private String logTag = "LiveRecordActivity";
    private VideoRecordAdapter adapter;
    private AbHttpUtil httpUtil;
    /**
     * Page that the next load-more asks for. A successful refresh resets it to 2 and each appended
     * non-empty page adds one. For example, refresh loads page 1 and sets 2, load-more fetches 2
     * and then sets 3.
     */
    private int nextPage = 2;
    /**
     * Starts true so the first load from initData is handled like a refresh: the list is replaced
     * and the header is stopped.
     */
    private boolean isRefreshing = true;
    /**
     * Page number read by onStart when it builds the list query; loadPlaybackList sets it just
     * before the request, so the latest call decides the page sent.
     */
    private int pageIndex;


    @Override protected int getLayoutId() {
        return R.layout.activity_live_record;
    }

    @Override protected String getPageName() {
        return "allLived";
    }

    @Override protected void initNetAndReceiver() {
        setNetAndReceiver(this, this);
    }

    @Override protected void initListener() {
        // Last successful refresh time saved by onSuccess; 0 means none was saved yet, so the
        // header shows the current time instead.
        Long refresh_time = Ex.Perference(mContext).getLong("config_pre_tag_record_live_list_refresh_time");
        if (refresh_time == 0) {
            refresh_time = System.currentTimeMillis();
        }

        listView.setRefreshTime(TimeFormatter.getInstance().format(refresh_time, "MM-dd HH:mm"));
        listView.setOnItemClickListener(new VideoItemClickListener(this));
        // The activity itself receives both the load-more and the refresh gestures.
        listView.setPullLoadEnable(this);
        listView.setPullRefreshEnable(this);

        pointView.setReLoadListener(new ReloadClickListener(this));
    }

    @Override protected void initData() {
        mContext = this;
        titleBar.setTitle("直播回放", true);
        titleBar.setExt("", false, null);
        videoList = new ArrayList<>();
        adapter = new VideoRecordAdapter(mActivity, videoList, "");
        listView.setAdapter(adapter);
        httpUtil = AbHttpUtil.getInstance(mContext);
        // The loading view stays up until a list reply hides it or replaces it with an empty or
        // failed state.
        pointView.showLoading();
        loadShareContent();
        // isRefreshing is still at its initial true, so this first page replaces the list.
        loadPlaybackList(1);
    }

    @Override public void onLoadMore() {
        isRefreshing = false;
        // With isRefreshing false, the reply is appended and stopLoadMore is called instead of
        // stopRefresh.
        loadPlaybackList(nextPage);
    }

    @Override public void onRefresh() {
        isRefreshing = true;
        loadPlaybackList(1);
    }

    /**
     * Only REQUEST_PLAY_VIDEO is handled; it comes back from the default player started in
     * VideoItemClickListener.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PLAY_VIDEO:
                if (resultCode == RESULT_OK && data != null) {
                    int watchCount = data.getIntExtra("watchCount", 0);
                    int zambiaCount = data.getIntExtra("zambiaCount", 0);

                    // Guards the index, because a refresh while the player was open may have left
                    // fewer rows than selectedPosition.
                    if (videoList.size() > selectedPosition) {
                        // The row keeps counts as strings, so the int extras are turned into text;
                        // a missing extra becomes "0".
                        videoList.get(selectedPosition).setWatchCount("" + watchCount);
                        videoList.get(selectedPosition).setPraise("" + zambiaCount);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    //获取直播回放列表
    final void loadPlaybackList(int pageIndex) {
        this.pageIndex = pageIndex;
        startRequest("http://api.example/JSLive/playback/list.do", TYPE_PLAYBACK_LIST, false, 103, false);
    }

    //获取分享内容
    final void loadShareContent() {
        startRequest("http://api.example/share/getShareContent.do", TYPE_SHARE_CONTENT, false, 103, false);
    }

    /**
     * Returns null for any request type other than the two handled here.
     */
    @Override public Map<String, String> onStart(int requestType) {
        HashMap<String, String> map = null;
        switch (requestType) {
            case TYPE_PLAYBACK_LIST:
                map = MgrNet.getQukanNet().buildPlayAllParams(mContext, pageIndex);
                break;

            case TYPE_SHARE_CONTENT:
                map = MgrNet.getKLAppNet().buildBareParams(mContext);
                break;
        }

        return map;
    }

    @Override public Map<String, Object> onStartNetParam(int requestType) {
        return null;
    }

    @Override public void onSuccess(int requestType, String sr, boolean isImmediately) {
        // An empty reply only shows a toast; no indicator is stopped and no view state changes.
        if (Ex.String().isEmpty(sr)) {
            ToastUtils.showRes(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        // The reply is first read as a generic Result so the shared status check runs before the
        // type-specific parser reads the same string again.
        Result net = Ex.T().getString2Cls(sr, Result.class);
        if (net != null && net.status == 0) {
            switch (requestType) {
                case TYPE_PLAYBACK_LIST:
                    BookLiveBean bookLiveBean = BookLiveBean.parser(sr);
                    // The footer state is reset and load-more is turned back on for every list
                    // reply, so an earlier no-more state is cleared before the empty-page check
                    // below can set it again.
                    listView.getFootView().setState(1);
                    listView.setPullLoadEnable(this);

                    if (bookLiveBean != null) {
                        // An empty page ends paging. The break leaves the switch at once, so
                        // nextPage and the saved refresh time are left untouched; a refresh still
                        // clears the list, shows the empty view and stops the header.
                        if (bookLiveBean.getData().getVideos().size() == 0) {
                            listView.stopLoadMore();
                            listView.noMoreForShow();
                            listView.getFootView().mHintView.setText(mContext.getString(R.string
                                    .xlistview_footer_hint_no_more));
                            if (isRefreshing) {
                                videoList.clear();
                                adapter.notifyDataSetChanged();
                                pointView.setVisibility(View.VISIBLE);
                                pointView.showEmpty();
                                listView.stopRefresh(CommonUtil.formatMonthDayTime(new Date()));
                            }
                            break;
                        } else if (bookLiveBean.getStatus().equals("0")) {
                            if (isRefreshing) {
                                videoList.clear();
                                videoList.addAll(bookLiveBean.getData().getVideos());
                                nextPage = 2;
                            } else {
                                videoList.addAll(bookLiveBean.getData().getVideos());
                                nextPage++;
                            }

                            if (videoList.size() <= 0) {
                                pointView.showEmpty();
                            } else {
                                pointView.setVisibility(View.GONE);
                                // The image base address comes from each page's picIp, so the
                                // latest page sets it for all rows.
                                adapter.setImageBaseUrl(bookLiveBean.getData().getPicIp());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.show(mContext, bookLiveBean.getMessage());
                            pointView.showLoadFailed();
                        }

                        // Only a refresh saves the time and resets the header; a load-more only
                        // stops its footer, so the header time stays as it was.
                        if (isRefreshing) {
                            Ex.Perference(mContext).putLong("config_pre_tag_record_live_list_refresh_time", System
                                    .currentTimeMillis());
                            listView.stopRefresh(CommonUtil.formatMonthDayTime(new Date()));
                        } else {
                            listView.stopLoadMore();
                        }
                    }
                    break;

                case TYPE_SHARE_CONTENT:
                    ShareContentBean shareContentBean = ShareContentBean.parser(sr);
                    // A failed or unparsable share reply is dropped and the adapter keeps whatever
                    // share content it had before.
                    if (shareContentBean != null && shareContentBean.getStatus().equals("0")) {
                        adapter.setShareContent(shareContentBean);
                    }
                    break;

            }
        } else if (net == null) {
            LogUtils.logWithTag(TAG, " ====> 操作失败：net == null");
        } else {
            LogUtils.logWithTag(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");

            // Any non-zero status is logged and its message shown, for both request types.
            ToastUtils.show(mActivity, net.message);
        }
    }

    @Override public void onSuccess(int requestType, InputStream inputStream, HashMap<String, String> head, boolean
            isImmediately) {
    }

    /**
     * Only list failures are handled; a failed share-content request leaves the screen unchanged.
     */
    @Override public void onError(int requestType, int errType, String errMsg) {
        switch (requestType) {
            case TYPE_PLAYBACK_LIST:
                // The failed view is shown even when rows from earlier pages are already listed.
                pointView.showLoadFailed();
                if (isRefreshing) {
                    listView.stopRefresh(CommonUtil.formatMonthDayTime(new Date()));
                } else {
                    listView.stopLoadMore();
                }
                LogUtils.logWithTag(TAG, "=e{" + errType + "}/mesaage{" + errMsg + "}/what{" + requestType + "}");
                ToastUtils.showRes(mActivity, R.string.content_tip_net_error);
                break;
        }
    }

    /**
     * A broadcast whose action is the attention one and which carries extras only makes the list
     * redraw; no row data is changed here.
     */
    @Override public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        if (action.equals("intent_attention_extra")) {
            if (bundle != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both actions are registered, but onReceiver reacts only to the attention one.
     */
    @Override protected String[] getReceiverActions() {
        super.getReceiverActions();
        return new String[]{
                "intent_zan_extra",
                "intent_attention_extra"
        };
    }

    static class VideoItemClickListener implements AdapterView.OnItemClickListener {
        final LiveRecordActivity activity;

        VideoItemClickListener(LiveRecordActivity outer) {
            activity = outer;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row id is used as the index into videoList and saved for onActivityResult.
            activity.selectedPosition = (int) id;
            // Checks run in order: playType "1" wins over type "3", so a row with both opens the
            // first player. All other rows go to the default player.
            if (activity.videoList.get((int) id).getPlayType().equals("1")) {
                Intent intent = new Intent(activity.mContext, NPCVideoPlayBackActivity.class);
                intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID, activity.videoList.get((int) id).get_id());
                intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_PATH, activity.videoList.get((int) id).getQukRecordUrl());
                activity.startActivity(intent);
            } else if (activity.videoList.get((int) id).getType().equals("3")) {
                Intent intent = new Intent(activity.mContext, NCCVideoPlayActivity.class);
                intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, activity.videoList.get((int) id).get_id());
                intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
                activity.startActivity(intent);
            } else {
                // The default player opens only when TimeFormatter.isPlaySupported() returns true;
                // otherwise only a toast is shown.
                if (TimeFormatter.isPlaySupported()) {
                    Intent intent = new Intent(activity.mContext, NVideoPlayerBackActivity.class);
                    intent.putExtra("videoId", activity.videoList.get((int) id).get_id());
                    // Only this player is started for a result, so only its watch and praise
                    // counts flow back through onActivityResult.
                    activity.startActivityForResult(intent, LiveRecordActivity.REQUEST_PLAY_VIDEO);
                } else {
                    ToastUtils.showRes(activity.mContext, R.string.content_no_support_play);
                }
            }
        }
    }

    static class ReloadClickListener implements View.OnClickListener {
        final LiveRecordActivity activity;

        ReloadClickListener(LiveRecordActivity outer) {
            activity = outer;
        }

        @Override
        public void onClick(View v) {
            // onRefresh sets isRefreshing, so the reload replaces the list; the share content is
            // requested again as well.
            activity.onRefresh();
            activity.loadShareContent();
        }
    }

}
