/*
 * Lists live replays page by page in a pull-to-refresh list and opens a player for the tapped
 * replay. Requests go through requestData with a what code, then onStart supplies that code's
 * parameters and onSuccess or onError receive the reply. pageNum and refreshing are shared state:
 * refresh and reload reset pageNum to 1 and replace the list, while load-more appends rows and
 * moves pageNum on. Share text from a second request goes to the adapter. Watch and like counts
 * returned by the playback player are written back into the tapped row.
 */
package com.dalbero.app.ui.video;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalbero.app.R;
import com.dalbero.app.adapter.VideoRecordAdapter;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BookLiveBean;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.util.TimeFormatter;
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
import com.torsano.lib.ext.widget.xlistview.XListViewFooter;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.god.http.AbHttpUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onClick and onReceiver are empty; this class implements those interfaces without using them.
 */
public class RecordActivity extends KLBaseActivity implements OnClickListener,
        ExNetIble, ExReceiverIble, IXListViewLoadMore, IXListViewRefreshListener { // 直播回放

    @ViewInject(R.id.live_record_title)
    KLTittleBar titleBar;
    @ViewInject(R.id.live_record_listview)
    XListView listView;
    @ViewInject(R.id.live_record_pointview)
    PointDataView pointView;

    List<VideoLiveVideos> videos;

    private VideoRecordAdapter adapter;

    private AbHttpUtil httpUtil;

    /**
     * The what codes that onStart, onSuccess and onError switch on.
     */
    private final static int TYPE_PLAYBACK_LIST = 0;
    private final static int TYPE_SHARE_CONTENT = 1;

    private String tag = "LiveRecordActivity";
    /**
     * The page to request next: 1 for a first or refreshed load, 2 after a replacing reply, then
     * one more after each appended page.
     */
    int pageNum = 1;
    private boolean refreshing = true;
    public static final int REQUEST_CODE_PLAYBACK = 0x02;
    /**
     * The row that onActivityResult updates. It is set on every tap, but only the fallback branch
     * starts a player for a result.
     */
    int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_record;
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                selectedIndex = (int) arg3;
                // playType "1" is checked first, so a type "3" replay with playType "1" opens the
                // PC playback player, not the CC one.
                if (videos.get((int) arg3).getPlayType().equals("1")) {
                    Intent intent = new Intent(mContext,
                            NPCVideoPlayBackActivity.class);
                    intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID,
                            videos.get((int) arg3).get_id());
                    intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_PATH,
                            videos.get((int) arg3).getQukRecordUrl());
                    startActivity(intent);

                } else if (videos.get((int) arg3).getType().equals("3")) {
                    // cc录播
                    Intent intent = new Intent(mContext,
                            NCCVideoPlayActivity.class);
                    intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, videos.get((int)arg3).get_id());
                    intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
                    startActivity(intent);


                } else {
                    if (TimeFormatter.isPlaySupported()) {
                        Intent intent = new Intent(mContext,
                                NVideoPlayerBackActivity.class);
                        intent.putExtra("videoId", videos.get((int) arg3)
                                .get_id());
                        // Started for a result so the returned counts can refresh this row.
                        startActivityForResult(intent, REQUEST_CODE_PLAYBACK);
                    } else {
                        ToastUtils.show(mContext, R.string.content_no_support_play);
                    }
                }
            }
        });

        // This activity listens for both load-more and pull-to-refresh.
        listView.setPullLoadEnable(this);
        listView.setPullRefreshEnable(this);

        pointView.setReLoadListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload starts again from page 1 in replace mode, then asks for the share text
                // again as well.
                pageNum = 1;
                refreshing = true;
                requestData("http://app.videoshare.example/JSLive/playback/list.do", TYPE_PLAYBACK_LIST,
                        false, 0x67, false);
                requestData("http://app.videoshare.example/share/getShareContent.do",
                        TYPE_SHARE_CONTENT, false, 0x67, false);
            }

        });

    }

    @Override
    protected void initData() {
        mContext = this;

        titleBar.setTitle("直播回放", true);
        titleBar.setExt("", false, null);

        videos = new ArrayList<VideoLiveVideos>();
        adapter = new VideoRecordAdapter(mActivity, videos, "");
        listView.setAdapter(adapter);
        httpUtil = AbHttpUtil.getInstance(mContext);

        // The loading view stays until the first replay-list reply moves it to success, error or
        // empty.
        pointView.showLoading();
        requestData("http://app.videoshare.example/share/getShareContent.do", TYPE_SHARE_CONTENT,
                false, 0x67, false);
        requestData("http://app.videoshare.example/JSLive/playback/list.do",
                TYPE_PLAYBACK_LIST, false, 0x67, false);
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CODE_PLAYBACK:
            // Counts are written only while the row still exists. For example, with selectedIndex
            // 5 and a list refreshed down to 3 rows, nothing is changed.
            if (resultCode == RESULT_OK && data != null) {
                String watchCount = data.getStringExtra("watchCount");
                String zambiaCount = data.getStringExtra("zambiaCount");
                if (videos.size() > selectedIndex) {
                    videos.get(selectedIndex).setWatchCount(watchCount);
                    videos.get(selectedIndex).setPraise(zambiaCount);
                    adapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }

    @Override
    public void onLoadMore() {
        // Leaves pageNum unchanged, so this asks for the next page the last reply left in pageNum.
        refreshing = false;
        requestData("http://app.videoshare.example/JSLive/playback/list.do",
                TYPE_PLAYBACK_LIST, false, 0x67, false);
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // Page 1 combined with refreshing true means the reply replaces every row.
        pageNum = 1;
        requestData("http://app.videoshare.example/JSLive/playback/list.do",
                TYPE_PLAYBACK_LIST, false, 0x67, false);
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        // No requests here use object parameters.
        return null;
    }

    @Override
    public Map<String, String> onStart(int what) {
        Map<String, String> paramsMap = null;
        switch (what) {
            case TYPE_PLAYBACK_LIST:
                // Only the replay list sends parameters, built from the current pageNum; the share
                // request gets a null map.
                paramsMap = MgrNet.getQukanNet().buildPlayAllParams(mActivity, pageNum);
                break;
        }
        return paramsMap;
    }

    @Override
    public void onSuccess(int what, InputStream inputStream,
                          HashMap<String, String> headerMap, boolean isLoadMore) {
    }

    @Override
    public void onSuccess(int what, String result, boolean isLoadMore) {
        LogUtils.log(" ====> result:{" + result + "}/what:{" + what + "}");
        // An empty reply shows a toast and returns, leaving the status view and list spinners as
        // they were.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
            return;
        }

        // The reply is first read as a generic Result so its status can be checked before the
        // type-specific parse.
        Result baseResult = Ex.T().getString2Cls(result, Result.class);
        // A null parse or a non-zero status stops here. Only the replay list shows the load-error
        // view; a share failure logs and, when a message exists, shows it.
        if (baseResult == null || baseResult.status != 0) {
            if (baseResult == null) {
                LogUtils.log(TAG, " ====> 操作失败：net == null");
            } else {
                LogUtils.log(TAG, " ====> 操作失败：status:{" + baseResult.status + "}/message:{" + baseResult.message + "}");
                ToastUtils.show(mActivity, baseResult.message);
            }

            switch (what) {
                case TYPE_PLAYBACK_LIST:
                    pointView.showLoadError();
                    break;
            }

            return;
        }

        pointView.showSuccess();
        switch (what) {

            case TYPE_PLAYBACK_LIST:
                // Resets the footer and turns load-more back on, clearing any earlier no-more
                // state after a good reply.
                listView.getFootView().setState(XListViewFooter.STATE_READY);
                listView.setPullLoadEnable(this);

                BookLiveBean bean = BookLiveBean.parser(result);
                if (bean == null) {
                    pointView.showLoadError();
                    return;
                }

                // An empty page on refresh clears the rows, shows the empty view and stops the
                // refresh spinner. In both modes load-more stops and the footer shows the no-more
                // hint. For example, an empty page 3 during load-more keeps the rows and only
                // marks the end.
                if (bean.getData().getVideos().size() == 0) {
                    if (refreshing) {
                        videos.clear();
                        adapter.notifyDataSetChanged();
                        pointView.showEmpty();
                        listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
                    }
                    listView.stopLoadMore();
                    listView.noMoreForShow();
                    listView.getFootView().mHintView.setText(mContext.getString(R.string.xlistview_footer_hint_no_more));
                    return;
                }

                if (bean.getStatus().equals("0")) {
                    if (refreshing) {
                        videos.clear();
                        videos.addAll(bean.getData().getVideos());
                        // After page 1 replaces the rows, the next load-more asks for page 2.
                        pageNum = 2;
                    } else {
                        videos.addAll(bean.getData().getVideos());
                        pageNum++;
                    }
                    if (videos.size() <= 0) {
                        pointView.showEmpty();
                    } else {
                        // Once rows exist, the status view is hidden entirely rather than left in
                        // its success state.
                        pointView.setVisibility(View.GONE);
                        // The image base URL is set before notifying, so redrawn rows use this
                        // page's prefix.
                        adapter.setImageBaseUrl(bean.getData().getPicIp());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(mContext, bean.getMessage());
                    pointView.showLoadError();
                }
                break;

            case TYPE_SHARE_CONTENT:
                ShareContentBean shareBean = ShareContentBean.parser(result);
                // Share text is applied only on status "0"; any other reply is ignored.
                if (shareBean != null && shareBean.getStatus().equals("0")) {
                    adapter.setShareContent(shareBean);
                }
                break;
        }
    }

    @Override
    public void onError(int what, int httpStatusCode, String errorHttpString) {
        // Only replay-list errors change the UI: the network-error view shows, and whichever
        // spinner matches the current mode, refresh or load-more, is stopped.
        if (what == TYPE_PLAYBACK_LIST) {
            pointView.showNetError();
            if (refreshing) {
                listView.stopRefresh(TimeFormatter.getInstance().format(System.currentTimeMillis(), "MM-dd HH:mm"));
            } else {
                listView.stopLoadMore();
            }
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

}
