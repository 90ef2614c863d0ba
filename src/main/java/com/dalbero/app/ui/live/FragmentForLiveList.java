/*
 * Shows a pull-to-refresh list of live broadcasts under a rotating banner header, with a footer of
 * playback records, streamer avatars and tag videos. A load cycle starts in registerActionReceiver
 * with the banners request. Its success sends the live, playback and tag list requests, and the
 * streamer and share-content requests only once per instance. The shared responseCount ends the
 * loading view after four list replies. A live row tap sends a heart request whose reply opens a
 * player or drops the row, and the start button chains an unfinished-live check and a booked-lives
 * check before opening a screen.
 */
package com.dalbero.app.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.event.CollectionCancelEvent;
import com.dalbero.app.event.UserRefreshEvent;
import com.dalbero.app.adapter.LiveTagAdapter;
import com.dalbero.app.adapter.VLiveBannerPagerAdapter;
import com.dalbero.app.adapter.VideoLiveAdapter;
import com.dalbero.app.adapter.VideoRecordAdapter;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.base.KLSBaseFragment;
import com.dalbero.app.core.AppConstants;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.BookLiveBean;
import com.dalbero.app.net.entry.LiveMasterBean;
import com.dalbero.app.net.entry.NetBannerVideoLive;
import com.dalbero.app.net.entry.ResultShop;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.TagHistoryVideoBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.net.entry.VideoQukanLiveBean;
import com.dalbero.app.ui.live.bean.UnCloseLiveBean;
import com.dalbero.app.ui.main.FragmentMainLeft;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.ui.video.LiveRecordActivity;
import com.dalbero.app.ui.video.MasterListActivity;
import com.dalbero.app.widget.MyLinearLayoutForListView;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.indicator.CirclePageIndicator;
import com.torsano.lib.ext.widget.xlistview.IXListViewRefreshListener;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.otto.Subscribe;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.b_2;

public class FragmentForLiveList extends KLSBaseFragment implements View.OnClickListener, View.OnTouchListener, ExNetIble,
        ExReceiverIble {

    private static final String TAG = FragmentForLiveList.class.getSimpleName();
    /**
     * Request codes passed to sendRequest and handed back to onStart, onSuccess and onError; live,
     * banners, playback and tags are the four counted list replies of a load cycle, and code 5 is
     * declared further down with 7 and 8.
     */
    private static final int REQUEST_LIVE_LIST = 0, REQUEST_BANNERS = 1, REQUEST_PLAYBACK_LIST = 2, REQUEST_MASTER_LIST = 3,
            REQUEST_TAG_VIDEOS = 4, REQUEST_PRAISE = 6;
    /**
     * Broadcast action that, like the literal action in getReceiverActions, reloads only the live
     * and playback lists.
     */
    public static final String CHANGE_ATTENTION_ACTION = "live_broadcase_change_attention";
    /**
     * Activity request codes, used only with startActivityForResult and onActivityResult, so
     * sharing the values 1 and 2 with network request codes causes no clash.
     */
    public static final int REQUEST_CODE_VIDEO_PLAY = 1, REQUEST_CODE_BACK_PLAY = 2;

    @ViewInject(R.id.pub_xlv_content)
    private XListView mListView;
    /**
     * Loading, success and error overlay; its touch listener swallows every event and its reload
     * listener starts a new cycle.
     */
    @ViewInject(R.id.fvlq_qk_pointview)
    private PointDataView mPointView;
    /**
     * Floating start-live button; its visibility follows mIsOpenVideo and scroll state, and it is
     * disabled while the start chain runs.
     */
    @ViewInject(R.id.fvlq_qk_start_iv)
    ImageView mStartButton;

    /**
     * Image base URL from the latest live or playback reply; both bind methods overwrite it.
     */
    private String mCurrentPicIp = "";
    private ShareContentBean mShareContent;

    /**
     * Adapter for the live rows of the outer list; the row click handler uses its item ids as
     * indexes.
     */
    VideoLiveAdapter mLiveAdapter;
    private VLiveBannerPagerAdapter mBannerAdapter;
    private TextView mSeeAllRecordView;
    private RelativeLayout mMasterListLayout;
    private LinearLayout mMasterContainer;
    private ListView mTagListView;
    ViewPager mBannerPager;
    private CirclePageIndicator mBannerIndicator;
    VideoRecordAdapter mRecordAdapter;
    private LiveTagAdapter mTagAdapter;
    /**
     * Record list inside the footer, found and filled in initListeners.
     */
    protected MyLinearLayoutForListView mRecordListView;

    /**
     * mBannerAdded keeps initBannerHeader from adding a second header; mExtrasRequested limits the
     * master list and share content requests to the first successful banners reply.
     */
    private boolean mBannerAdded = false, mExtrasRequested;

    /**
     * List replies counted in the current load cycle, reset to 0 at four and by the default branch
     * of onError; unregisterActionReceiver reads it to tell whether a cycle is partway through.
     */
    private int responseCount;
    /**
     * True from the banners request until the four list replies of that load cycle are counted.
     */
    private boolean mLoadCycleActive;
    /**
     * Rows last tapped in the live list and the record list; onActivityResult writes returned
     * counts into whichever one mLiveClicked selects.
     */
    VideoLiveVideos mSelectedLive, mSelectedRecord;
    /**
     * Current page and page count of the banner pager; the page listener and the auto-advance
     * runnable both write mBannerPosition.
     */
    int mBannerPosition, mBannerCount;
    /**
     * True after a live row tap, false after a record row tap; routes a player result to the
     * matching adapter.
     */
    boolean mLiveClicked;

    /**
     * Blocks a second live row tap while its heart request is pending; each failure path of that
     * request clears it, as do the not-playable path and onResume after a player returns.
     */
    boolean mClickInProgress = false;

    /**
     * Auto-advances the banner pager one page per timeout and wraps after the last page: with
     * three banners the position runs 0, 1, 2, is then set to -1, and the pre-increment lands on 0
     * again.
     */
    private Runnable mBannerRunnable = new Runnable() {
        @Override
        public void run() {
            // With one banner or none the runnable does nothing and stops rescheduling itself.
            if (mBannerPager != null && mBannerCount > 1) {
                if (mBannerPosition == mBannerCount - 1) {
                    mBannerPosition = -1;
                }
                mBannerPager.setCurrentItem(++mBannerPosition);
                // Removing any pending copy before posting keeps a single scheduled instance of
                // this runnable on the handler.
                handler.removeCallbacks(this);
                handler.postDelayed(this, AppConstants.PreferenceKeys.defaultTimeoutMs);
            }
        }
    };
    /**
     * Booked lives from the last REQUEST_BOOK_LIVE reply, passed as one list to the booking dialog
     * screen.
     */
    private List<VideoLiveVideos> mBookedVideos = new ArrayList<VideoLiveVideos>();
    /**
     * Unfinished live parsed from the REQUEST_UNCLOSE_LIVE reply and handed to the camera screen.
     */
    private UnCloseLiveBean mUnCloseLive;

    /**
     * These codes sit with the ones above; 5 is one of the once-only extras, while 7 and 8 drive
     * the start button chain.
     */
    public static final int REQUEST_SHARE_CONTENT = 5;
    public static final int REQUEST_BOOK_LIVE = 7;
    public static final int REQUEST_UNCLOSE_LIVE = 8;

    @Override
    protected int recordCreatePoint() {
        // Layout resource for this fragment's content.
        return R.layout.fragment_video_live_qukan;
    }

    @Override
    protected void initView(View layout) {
        // The loading state stays on until onSuccess has counted four list replies.
        mPointView.showLoading();
        mPointView.setOnTouchListener(this);

        // Adds the banner header once and wires pull-to-refresh.
        initBannerHeader(true);
    }

    @Override
    protected void initListeners() {
        // Footer holding the record list, the see-all link, the streamer strip and the tag list,
        // all scrolling below the live rows.
        View tmp = LayoutInflater.from(appContext).inflate(R.layout.include_avd_qukan_footer, null);
        mRecordListView = Ex.Android(appContext).getViewHolder(tmp,
                R.id.iaqf_qlv_record_content);
        mSeeAllRecordView = Ex.Android(appContext).getViewHolder(tmp,
                R.id.fragment_live_see_all_record_tv);
        mMasterListLayout = Ex.Android(appContext).getViewHolder(tmp, R.id.fragment_live_master_list);
        mMasterContainer = Ex.Android(appContext).getViewHolder(tmp, R.id.iaqf_master_content);
        mTagListView = Ex.Android(appContext).getViewHolder(tmp, R.id.iaqf_qlv_tag_content);
        // The footer goes in before setAdapter below; older ListView releases refuse header or
        // footer views added after an adapter is set.
        mListView.addFooterView(tmp);
        mListView.setBackgroundColor(Ex.Android(appContext).resources().getColor(R.color.white));

        mSeeAllRecordView.setOnClickListener(this);
        mMasterListLayout.setOnClickListener(this);

        mStartButton.setOnClickListener(this);

        // Adapters start empty and the bind methods fill them; the empty strings are passed
        // through as they stand.
        mLiveAdapter = new VideoLiveAdapter(activity, new ArrayList<VideoLiveVideos>(), "");
        mListView.setAdapter(mLiveAdapter);

        mRecordAdapter = new VideoRecordAdapter(activity, new ArrayList<VideoLiveVideos>(), "");
        mRecordListView.setAdapter(mRecordAdapter);

        mTagAdapter = new LiveTagAdapter(activity, "", new ArrayList());
        mTagListView.setAdapter(mTagAdapter);

        // The start button shows only when mIsOpenVideo is 1; the same check repeats on scroll
        // idle, on the refresh broadcast and in both event handlers.
        if (KLApplication.getInstance().mIsOpenVideo == 1) {
            mStartButton.setVisibility(View.VISIBLE);
        } else {
            mStartButton.setVisibility(View.GONE);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                // 先判断时间
                if (TimeFormatter.getInstance().isFastClick()) {
                    ToastUtils.show(appContext, R.string.content_tip_is_fast);
                    return;
                }
                // 判断是否登录
                if (!KLApplication.isLogin()) {
                    // Guests are sent to login and the tap is dropped, not replayed afterwards.
                    KLApplication.startLogin(activity, "");
                    return;
                }

                // Ignores taps while the heart request of an earlier tap is outstanding.
                if (mClickInProgress) {
                    return;
                }

                // Header and footer rows have no adapter item.
                if (id < 0) {
                    return;
                }

                // An empty adapter means nothing is loaded yet, so the user is asked to refresh
                // instead.
                if (mLiveAdapter.getCount() > 0) {
                    mClickInProgress = true;
                    // The row id is used as the adapter index, so this depends on VideoLiveAdapter
                    // returning each row's position as its id; the list's wrapper adapter already
                    // removes the header offset from that id.
                    mSelectedLive = (VideoLiveVideos) mLiveAdapter.getItem((int) id);
                    mLiveClicked = true;
                    // The player does not open here; the heart reply in onSuccess chooses between
                    // playing and removing the row, and onStart reads mSelectedLive to build this
                    // request.
                    sendRequest("http://api.example/JSLive/heart.do", REQUEST_PRAISE, false, 103, false);
                } else {
                    ToastUtils.show(appContext, R.string.content_tip_is_flush);
                }
            }
        });

        mRecordListView.setOnItemClickListener(new MyLinearLayoutForListView.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // 先判断时间
                if (TimeFormatter.getInstance().isFastClick()) {
                    ToastUtils.show(appContext, R.string.content_tip_is_fast);
                    return;
                }
                // Record taps skip the login and in-progress checks used for live rows and open a
                // player directly.
                mSelectedRecord = (VideoLiveVideos) mRecordAdapter.getItem(position);
                mLiveClicked = false;
                // Play type 1 is checked before type 3, and only the generic player needs
                // canPlayVideo; only that branch asks for a result, so only it can update the
                // record's counts.
                if (mSelectedRecord.getPlayType().equals("1")) {
                    Intent intent = new Intent(appContext, NPCVideoPlayBackActivity.class);
                    intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID, mSelectedRecord.get_id());
                    intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_PATH, mSelectedRecord.getQukRecordUrl());
                    startActivity(intent);
                } else if (mSelectedRecord.getType().equals("3")) {
                    Intent intent = new Intent(appContext, NCCVideoPlayActivity.class);
                    intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, mSelectedRecord.get_id());
                    intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
                    startActivity(intent);
                } else if (TimeFormatter.canPlayVideo()) {
                    Intent intent = new Intent(appContext, NVideoPlayerBackActivity.class);
                    intent.putExtra("videoId", mSelectedRecord.get_id());
                    startActivityForResult(intent, REQUEST_CODE_BACK_PLAY);
                } else {
                    ToastUtils.show(appContext, Ex.Android(appContext).string(R.string.content_no_support_play));
                }
            }

        });

        // Hides the floating start button while the list moves and restores it on idle, subject to
        // mIsOpenVideo.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int state) {
                switch (state) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        mStartButton.setVisibility(View.GONE);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (KLApplication.getInstance().mIsOpenVideo == 1) {
                            mStartButton.setVisibility(View.VISIBLE);
                        } else {
                            mStartButton.setVisibility(View.GONE);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mStartButton.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });

        // Retry from the error view starts a fresh load cycle.
        mPointView.setReLoadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                registerActionReceiver();
            }

        });

        // Starts the first load cycle once the adapters exist.
        registerActionReceiver();
    }

    @Override
    protected String[] getReceiverActions() {
        // The refresh action starts a full cycle; the other two reload only the live and playback
        // lists.
        return new String[]{FragmentMainLeft.ACTION_REFRESH, CHANGE_ATTENTION_ACTION, "intent_attention_extra"};
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {

    }

    @Override
    public void onReceiver(Intent intent) {
        if (intent.getAction().equals(FragmentMainLeft.ACTION_REFRESH)) {
            registerActionReceiver();
            if (KLApplication.getInstance().mIsOpenVideo == 1) {
                mStartButton.setVisibility(View.VISIBLE);
            } else {
                mStartButton.setVisibility(View.GONE);
            }
        } else if (intent.getAction().equals(CHANGE_ATTENTION_ACTION)) {
            // These two requests do not set mLoadCycleActive, so their replies count toward the
            // loading view only while a cycle is already active.
            sendRequest("http://api.example/JSLive/live/list.do", REQUEST_LIVE_LIST, false, 103, false);
            sendRequest("http://api.example/JSLive/playback/list.do", REQUEST_PLAYBACK_LIST, false, 103, false);
        } else if (intent.getAction().equals("intent_attention_extra")) {
            sendRequest("http://api.example/JSLive/live/list.do", REQUEST_LIVE_LIST, false, 103, false);
            sendRequest("http://api.example/JSLive/playback/list.do", REQUEST_PLAYBACK_LIST, false, 103, false);
        }
    }

    @Override
    protected void recordResumePoint() {
        setListeners(this,this);
        Bundle arg = getArguments();

    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored refresh time more than 20 minutes old (20 * 1000 * 60 = 1,200,000 ms) takes the
        // pull-to-refresh path, which starts a new cycle only when fewer than two replies of the
        // current one were counted.
        Long refreshTime = Ex.Perference(appContext).getLong("config_pre_tag_video_live_list_refresh_time");
        if (System.currentTimeMillis() - refreshTime > 20 * 1000 * 60) {
            mPointView.showLoading();
            unregisterActionReceiver();
        }
        // Returning from a player lands here, which unlocks live row taps again.
        mClickInProgress = false;
    }

    /**
     * Builds the request parameters for each code and returns null for an unknown one; the heart
     * request reads mSelectedLive, so the tap must set it before sending.
     */
    @Override
    public Map<String, String> onStart(int requestCode) {
        Map<String, String> map = null;
        switch (requestCode) {
            case REQUEST_LIVE_LIST:
                map = MgrNet.getQukanNet().buildLiveIndexParams(appContext);
                break;
            case REQUEST_BANNERS:
                map = MgrNet.getVideoNet().buildChannelCodeParams(appContext);
                break;
            case REQUEST_PLAYBACK_LIST:
                map = MgrNet.getQukanNet().buildPlayIndexParams(appContext);
                break;
            case REQUEST_MASTER_LIST:
                map = MgrNet.getQukanNet().buildAccountParams(appContext);
                break;
            case REQUEST_TAG_VIDEOS:
                map = MgrNet.getQukanNet().buildLiveTypeParams(appContext);
                break;
            case REQUEST_SHARE_CONTENT:
                map = MgrNet.getKLAppNet().buildBareParams(appContext);
                break;
            case REQUEST_PRAISE:
                map = MgrNet.getJinShanNet().buildVideoCategoryParams(appContext, mSelectedLive.get_id(), 2);
                break;
            case REQUEST_BOOK_LIVE:
                map = MgrNet.getJinShanNet().buildUidParams(appContext);
                break;
            case REQUEST_UNCLOSE_LIVE:
                map = MgrNet.getJinShanNet().buildUidParams(appContext);
                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int requestCode) {
        return null;
    }

    /**
     * Handles every string reply in three stages: count list replies for the loading view, stop on
     * empty or non-zero-status replies, then bind data or act for each request code.
     */
    @Override
    public void onSuccess(int requestCode, String result, boolean fromCache) {
        LogUtils.debug(" ====> result:{" + result + "}/what:{" + requestCode + "}");
        switch (requestCode) {
            case REQUEST_LIVE_LIST:
            case REQUEST_BANNERS:
            case REQUEST_PLAYBACK_LIST:
            case REQUEST_TAG_VIDEOS:
                // 四个列表请求都返回后结束加载
                if (!mLoadCycleActive) {
                    break;
                }
                responseCount += 1;
                if (responseCount == 4) {
                    responseCount = 0;
                    mLoadCycleActive = false;
                    mPointView.showSuccess();
                }
                break;
        }

        // Empty body: release the button or tap lock tied to this request and stop.
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(activity, R.string.content_tip_request_result_empty);
            releasePendingAction(requestCode);
            return;
        }
        // The envelope is parsed for status, message and data; the branches below parse the raw
        // string again into their own beans.
        final ResultShop net = Ex.T().getString2Cls(result, ResultShop.class);
        if (net == null || net.status != 0) {
            releasePendingAction(requestCode);
            if (net == null) {
                LogUtils.debug(TAG, " ====> 操作失败：net == null");
            } else {
                // Any non-zero status on the heart request is taken as a finished live, and that
                // row leaves the list.
                if (requestCode == REQUEST_PRAISE) {
                    mClickInProgress = false;
                    ToastUtils.show(appContext, "直播已结束");
                    mLiveAdapter.removeVideo(mSelectedLive);
                    mLiveAdapter.notifyDataSetChanged();
                    return;
                }
                LogUtils.debug(TAG, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
                ToastUtils.show(activity, net.message);
            }
            // Only a failed live list or banners reply switches the overlay to the error view.
            switch (requestCode) {
                case REQUEST_LIVE_LIST:
                case REQUEST_BANNERS:
                    mPointView.showError();
                    break;
            }
            return;
        }

        switch (requestCode) {
            case REQUEST_BANNERS:
                // The banner payload is serialised again from the envelope's data and parsed into
                // its own bean.
                final String mBannerJson = new Gson().toJson(net.data);
                final NetBannerVideoLive banners = Ex.T().getString2Cls(mBannerJson, NetBannerVideoLive.class);
                // The banners reply is what sends the other three counted list requests of the
                // cycle.
                sendRequest("http://api.example/JSLive/live/list.do", REQUEST_LIVE_LIST, false, 103, false);
                sendRequest("http://api.example/JSLive/playback/list.do", REQUEST_PLAYBACK_LIST, false, 103, false);
                sendRequest("http://api.example/JSLive/getVideoByTag.do", REQUEST_TAG_VIDEOS, false, 103, false);
                // Later cycles do not refresh the master list or the share content.
                if (!mExtrasRequested) {
                    sendRequest("http://api.example/JSLive/masterList.do", REQUEST_MASTER_LIST, false, 103, false);
                    sendRequest("http://api.example/share/getShareContent.do", REQUEST_SHARE_CONTENT, false, 103, false);
                    mExtrasRequested = true;
                }
                // A null bean skips banner binding; once the header exists, initBannerHeader only
                // resets the refresh label and the pull listener here.
                if (banners != null) {
                    initBannerHeader(true);
                    bindBanner(banners.banners, banners.picIp);
                }
                break;
            case REQUEST_LIVE_LIST:
                // A null parse keeps the current live rows.
                final VideoQukanLiveBean lives = VideoQukanLiveBean.parser(result);
                if (lives != null) {
                    if (mLiveAdapter != null) {
                        // bindLiveList sets new rows; the old rows are cleared first. The playback
                        // list below follows the same rule.
                        mLiveAdapter.clearVideos();
                    }
                    bindLiveList(lives.getData().getPicIp(), lives.getData().getVideos());
                }
                break;
            case REQUEST_PLAYBACK_LIST:
                final VideoQukanLiveBean records = VideoQukanLiveBean.parser(result);
                if (records != null) {
                    if (mRecordAdapter != null) {
                        mRecordAdapter.clear();
                    }
                    bindPlaybackList(records.getData().getPicIp(), records.getData().getVideos());
                }
                break;
            case REQUEST_MASTER_LIST:
                final LiveMasterBean master = LiveMasterBean.parser(result);
                if (master != null) {
                    bindMasterList(master.getPicIp(), master.getData());
                }
                break;
            case REQUEST_TAG_VIDEOS:
                final TagHistoryVideoBean tag = TagHistoryVideoBean.parser(result);
                if (tag != null) {
                    bindTagList(tag.getPicIp(), tag.getData());
                }
                break;
            case REQUEST_SHARE_CONTENT:
                // Share content is stored for the bind methods and, when its own status string is
                // "0", pushed into both adapters now, which covers either arrival order against
                // the lists.
                mShareContent = ShareContentBean.parser(result);
                if (mShareContent != null) {
                    if (mShareContent.getStatus().equals("0")) {
                        mLiveAdapter.setShareContent(mShareContent);
                        mRecordAdapter.setShareContent(mShareContent);
                    }
                }
                break;
            case REQUEST_PRAISE:
                // Heart reply: status "0" opens a player, any other status removes the row as
                // ended, and an unparseable body falls back to the live player.
                final BaseBean praise = BaseBean.parser(result);
                if (praise != null) {
                    LogUtils.debug(praise.getStatus());
                    if (praise.getStatus().equals("0")) {
                        // Play type 1 opens the HLS player with the stream URL under
                        // REQUEST_CODE_VIDEO_PLAY, so its result only triggers a reload.
                        if (mSelectedLive.getPlayType().equals("1")) {
                            Intent intent = new Intent(appContext, NPCVideoPlayActivity.class);
                            intent.putExtra(NPCVideoPlayActivity.EXTRA_ID,
                                    mSelectedLive.get_id());
                            intent.putExtra(NPCVideoPlayActivity.EXTRA_PATH,
                                    mSelectedLive.getQukHlsUrl());
                            startActivityForResult(intent, REQUEST_CODE_VIDEO_PLAY);
                        } else {
                            if (TimeFormatter.canPlayVideo()) {
                                // This player uses REQUEST_CODE_BACK_PLAY, so returned counts
                                // update the live row because mLiveClicked is true.
                                Intent intent = new Intent(appContext, NVideoPlayerActivity.class);
                                intent.putExtra("videoId",
                                        mSelectedLive.get_id());
                                startActivityForResult(intent, REQUEST_CODE_BACK_PLAY);
                            } else {
                                mClickInProgress = false;
                                ToastUtils.show(appContext, R.string.content_no_support_play);
                            }
                        }
                    } else {
                        mClickInProgress = false;
                        ToastUtils.show(appContext, "直播已结束");
                        mLiveAdapter.removeVideo(mSelectedLive);
                        mLiveAdapter.notifyDataSetChanged();
                        // The list height is recomputed once the row is gone.
                        Ex.Android(activity).setListViewHeightBasedOnChildren(mListView);
                    }
                } else {
                    // 如果获取不到数据默认进行直播
                    Intent intent = new Intent(appContext, NVideoPlayerActivity.class);
                    intent.putExtra("videoId",
                            mSelectedLive.get_id());
                    startActivityForResult(intent, REQUEST_CODE_VIDEO_PLAY);
                }
                break;
            case REQUEST_BOOK_LIVE:
                // Last link of the start button chain, so the button is re-enabled before
                // branching.
                mStartButton.setEnabled(true);
                if (net.status == 0) {
                    final BookLiveBean videos = Ex.T().getString2Cls(result, BookLiveBean.class);
                    if (videos != null) {
                        mBookedVideos = videos.getData().getVideos();
                        if (mBookedVideos != null) {
                            // Any booked lives go to the picker dialog as one serialised list; an
                            // empty or null list opens the create screen, and a null bean opens
                            // nothing.
                            if (mBookedVideos.size() != 0) {
                                Intent intent = new Intent(appContext, CreateLiveFromBookDialogActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("bundle_attar_value", (Serializable) mBookedVideos);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(appContext, NCreateLiveActivity.class));
                            }
                        } else {
                            startActivity(new Intent(appContext, NCreateLiveActivity.class));
                        }
                    }
                }
                break;

            case REQUEST_UNCLOSE_LIVE:
                if (net.status == 0) {
                    // hasLive 0 means no unfinished live, so booked lives are requested and the
                    // button stays disabled until that reply; otherwise the unfinished live is
                    // resumed in the camera screen.
                    if (net.hasLive == 0) {
                        sendRequest("http://api.example/JSLive/apply/unLiveList.do", REQUEST_BOOK_LIVE, false, 102, false);
                    } else {
                        final String unCloseJson = new Gson().toJson(net.data);
                        mUnCloseLive = Ex.T().getString2Cls(unCloseJson, UnCloseLiveBean.class);
                        mStartButton.setEnabled(true);
                        openUnCloseLive();
                    }
                } else {
                    mStartButton.setEnabled(true);
                    ToastUtils.show(activity, net.message);
                }
                break;
        }
    }

    /**
     * This screen does not use stream replies.
     */
    @Override
    public void onSuccess(int requestCode, InputStream is, HashMap<String, String> responseHeaders,
                          boolean fromCache) {

    }

    /**
     * Network failures: list requests show the error view, toast and reset responseCount; master
     * list and share content only toast; the two start chain requests re-enable the button.
     */
    @Override
    public void onError(int requestCode, int errorCode, String msg) {
        switch (requestCode) {
            // No break: after clearing its tap lock, a failed heart request also runs the default
            // branch.
            case REQUEST_PRAISE:
                mClickInProgress = false;
            default:
                mPointView.showError();
                ToastUtils.show(activity, R.string.content_tip_net_error);
                responseCount = 0;
                break;
            case REQUEST_MASTER_LIST:
            case REQUEST_SHARE_CONTENT:
                ToastUtils.show(activity, R.string.content_tip_net_error);
                break;
            case REQUEST_BOOK_LIVE:
            case REQUEST_UNCLOSE_LIVE:
                mStartButton.setEnabled(true);
                ToastUtils.show(activity, R.string.content_tip_net_error);
                break;
        }
    }

    /**
     * On RESULT_OK, a video play result only reloads; a back play result first copies non-empty
     * watch and praise counts into the tapped row, then reloads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_VIDEO_PLAY:
                if (resultCode == Activity.RESULT_OK) {
                    registerActionReceiver();
                }
                break;
            case REQUEST_CODE_BACK_PLAY:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String watchCount = data.getStringExtra("watchCount");
                        String zambiaCount = data.getStringExtra("zambiaCount");
                        // mLiveClicked picks which selected row and adapter take the counts.
                        if (mLiveClicked) {
                            if (!Ex.String().isEmpty(watchCount)) {
                                mSelectedLive.setWatchCount(watchCount);
                            }
                            if (!Ex.String().isEmpty(zambiaCount)) {
                                mSelectedLive.setPraise(zambiaCount);
                            }
                            mLiveAdapter.updateVideo(mSelectedLive);
                            mLiveAdapter.notifyDataSetChanged();
                        } else {
                            if (!Ex.String().isEmpty(watchCount)) {
                                mSelectedRecord.setWatchCount(watchCount);
                            }
                            if (!Ex.String().isEmpty(zambiaCount)) {
                                mSelectedRecord.setPraise(zambiaCount);
                            }
                            mRecordAdapter.updateVideo(mSelectedRecord);
                            mRecordAdapter.notifyDataSetChanged();
                        }
                    }
                    registerActionReceiver();
                }
                break;
        }
    }

    /**
     * Click handler for the see-all link, the streamer strip and the start button, all behind the
     * fast-click guard.
     */
    @Override
    public void onClick(View v) {
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(appContext, R.string.content_tip_is_fast);
        } else {
            switch (v.getId()) {
                case R.id.fragment_live_see_all_record_tv:
                    startActivity(new Intent(appContext, LiveRecordActivity.class));
                    break;
                case R.id.fragment_live_master_list:
                    Intent intent = new Intent(appContext, MasterListActivity.class);
                    // Opened with REQUEST_CODE_VIDEO_PLAY, so an OK result reloads the screen.
                    startActivityForResult(intent, REQUEST_CODE_VIDEO_PLAY);
                    break;
                case R.id.fvlq_qk_start_iv:
                    if (KLApplication.isLogin()) {
                        // The button stays disabled until the chain ends in a screen, a failed
                        // reply or an error.
                        sendRequest("http://api.example/JSLive/unFinished/live.do", REQUEST_UNCLOSE_LIVE, false, 102, false);
                        mStartButton.setEnabled(false);
                    } else {
                        KLApplication.startLogin(activity, TAG);
                    }
                    break;
            }
        }
    }

    /**
     * Returning true marks every touch on the status overlay as handled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        return true;
    }

    /**
     * Starts a load cycle: marks it active and sends the banners request, whose reply sends the
     * rest.
     */
    final void registerActionReceiver() {
        mLoadCycleActive = true;
        sendRequest("http://api.example/video/live/banners.do", REQUEST_BANNERS, false, 103, false);
    }

    /**
     * Loaded share content is applied first so rows built on notifyDataSetChanged see it, then the
     * image base URL and rows are swapped in.
     */
    private void bindLiveList(String ip, List<VideoLiveVideos> result) {
        if (mShareContent != null && mShareContent.getStatus().equals("0")) {
            mLiveAdapter.setShareContent(mShareContent);
        }
        mLiveAdapter.setImageBaseUrl(ip);
        mLiveAdapter.setVideoList(result);
        mLiveAdapter.notifyDataSetChanged();
        mCurrentPicIp = ip;
    }

    private void bindPlaybackList(String ip, List<VideoLiveVideos> result) {
        mCurrentPicIp = ip;
        if (mShareContent != null && mShareContent.getStatus().equals("0")) {
            mRecordAdapter.setShareContent(mShareContent);
        }
        // Hidden while rows are swapped and shown again afterwards; the logged height is read
        // between the two.
        mRecordListView.setVisibility(View.GONE);
        mRecordAdapter.setImageBaseUrl(ip);
        mRecordAdapter.setVideos(result);
        mRecordAdapter.notifyDataSetChanged();
        LogUtils.debug("回放控件高度=" + mRecordListView.getHeight());
        mRecordListView.setVisibility(View.VISIBLE);
    }

    private void bindMasterList(String ip, List<LiveMasterBean.LiveMasterData> masters) {

        // A null or empty list leaves the previous avatars in place; otherwise the strip is
        // rebuilt from scratch.
        if (masters != null && masters.size() != 0) {
            mMasterContainer.removeAllViews();
            int count = masters.size();
            for (int i = 0; i < count; i++) {
                final LiveMasterBean.LiveMasterData master = masters.get(i);
                View view = LayoutInflater.from(appContext).inflate(R.layout.live_master_list_item, null);
                RoundedImageView headerImageView = Ex.Android(appContext).getViewHolder(view,
                        R.id.live_master_item_header_iv);
                TextView usernameTextView = Ex.Android(appContext).getViewHolder(view,
                        R.id.live_master_item_username_tv);
                usernameTextView.setText(master.getNickname());
                // Placeholder first; replaced only when both the base URL and the head path are
                // non-empty.
                headerImageView.setImageResource(R.drawable.avatar_shequ_left_unlogin);
                headerImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle extras = new Bundle();
                        extras.putString(MeDetailActivity.EXTRA_USER_ID, master.getUid());
                        Ex.Activity(getActivity()).start(MeDetailActivity.class, extras);
                    }
                });
                if (!Ex.String().isEmpty(ip) && !Ex.String().isEmpty(master.getHead_img_url())) {
                    // The base URL and head path are joined directly before formatting.
                    String url = ImageUrlHelper.getInstance().formatUrl(ip + master.getHead_img_url());
                    LogUtils.debug(TAG, url);
                    b_2.b().b(headerImageView, url,
                            R.drawable.avatar_shequ_left_unlogin, R.drawable.avatar_shequ_left_unlogin);
                }
                mMasterContainer.addView(view);
            }
        }
    }

    /**
     * Same hide, fill and show steps as the playback list, then the tag list inside the footer is
     * sized to the height of its rows.
     */
    private void bindTagList(String ip, List<TagHistoryVideoBean.TagHistoryData> result) {
        mTagListView.setVisibility(View.GONE);
        mTagAdapter.setBaseUrl(ip);
        mTagAdapter.setTagList(result);
        mTagAdapter.notifyDataSetChanged();
        LogUtils.debug("tag控件高度=" + mTagListView.getHeight());
        mTagListView.setVisibility(View.VISIBLE);
        Ex.Android(activity).setListViewHeightBasedOnChildren(mTagListView);
    }

    /**
     * Synchronized and guarded by mBannerAdded, so the header is added once even though banner
     * replies call this again; the refresh label and pull listener are reset on every call.
     */
    private synchronized void initBannerHeader(boolean shouldAdd) {
        if (shouldAdd) {
            if (mBannerAdded) {
                return;
            }
            mBannerAdded = true;
            View header = LayoutInflater.from(appContext).inflate(R.layout.item_banner_video_viewpager, null);
            mBannerPager = Ex.Android(appContext).getViewHolder(header, R.id.ibvv_vp_pager);
            mBannerIndicator = Ex.Android(appContext).getViewHolder(header,
                    R.id.ibvv_cpi_indicator);
            header.setPadding(0, 0, 0, 0);
            ViewGroup.LayoutParams params = mBannerPager.getLayoutParams();
            // Banner height keeps a 260:640 ratio to screen width in integer maths: a width of
            // 1080 gives 1080 * 260 / 640 = 438.
            params.height = Ex.Device(activity).getResolutionWidth() * 260 / 640;
            mBannerPager.setLayoutParams(params);
            mBannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    // Manual swipes move the rotation's position, so the next tick continues from
                    // the page the user chose.
                    mBannerPosition = arg0;
                }

            });
            mListView.addHeaderView(header);
        }
        Long refreshTime = Ex.Perference(appContext).getLong("config_pre_tag_video_live_list_refresh_time");
        // A stored time of 0 means no refresh yet, so the label shows the current time.
        if (refreshTime == 0) {
            refreshTime = System.currentTimeMillis();
        }
        mListView.setRefreshTime(TimeFormatter.getInstance().formatTime(refreshTime, "MM-dd HH:mm"));

        mListView.setPullRefreshEnable(new IXListViewRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh goes through unregisterActionReceiver, which may skip the
                // request.
                unregisterActionReceiver();
            }

        });
    }

    /**
     * Refresh path for pull-to-refresh and the 20-minute check in onResume: more than one counted
     * reply means a cycle is partway through, so only the spinner stops; otherwise banners clear,
     * rotation stops, a new cycle starts and the time is saved, so a count of 3 just stops the
     * spinner while 0 reloads.
     */
    final void unregisterActionReceiver() {
        if (responseCount > 1) {
            mListView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
        } else {
            // Clearing the old banners and the pending rotation before reloading stops the
            // runnable from paging through stale pages.
            if (mBannerAdapter != null) {
                mBannerAdapter.clear();
                mBannerPosition = 0;
                handler.removeCallbacks(mBannerRunnable);
            }
            registerActionReceiver();
            mListView.stopRefresh(TimeFormatter.getInstance().formatTime(System.currentTimeMillis(), "MM-dd HH:mm"));
            Ex.Perference(appContext).putLong("config_pre_tag_video_live_list_refresh_time", System.currentTimeMillis());
        }
    }

    /**
     * A null or empty list hides the pager and indicator; more than one banner shows the indicator
     * and lets the runnable rotate.
     */
    private void bindBanner(List banners, String ip) {
        if (banners == null || banners.size() == 0) {
            mBannerPager.setVisibility(View.GONE);
            mBannerIndicator.setVisibility(View.GONE);
        } else {
            mBannerPager.setVisibility(View.VISIBLE);
            if (banners.size() > 1) {
                mBannerIndicator.setVisibility(View.VISIBLE);
            } else {
                mBannerIndicator.setVisibility(View.GONE);
            }
            // A new adapter for each reply; the count and start position reset before rotation is
            // scheduled.
            mBannerAdapter = new VLiveBannerPagerAdapter(appContext, banners, ip);
            mBannerPager.setAdapter(mBannerAdapter);
            mBannerIndicator.setViewPager(mBannerPager);
            mBannerCount = banners.size();
            mBannerPosition = 0;
            scheduleBannerSwitch();
        }
    }

    private void scheduleBannerSwitch() {
        // Posts the first tick after the timeout; the runnable then posts itself again.
        handler.postDelayed(mBannerRunnable, AppConstants.PreferenceKeys.defaultTimeoutMs);
    }

    /**
     * Resumes an unfinished live by passing the serialised bean to the camera screen.
     */
    private void openUnCloseLive() {
        Intent intent = new Intent(appContext, NCameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_bundle_unclose_live", mUnCloseLive);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Releases the lock of a request that failed before its own branch ran: the tap lock for the
     * heart request, the start button for the two chain requests, nothing for the rest.
     */
    private void releasePendingAction(int requestCode) {
        if (requestCode == REQUEST_PRAISE) {
            mClickInProgress = false;
        } else if (requestCode == REQUEST_BOOK_LIVE || requestCode == REQUEST_UNCLOSE_LIVE) {
            mStartButton.setEnabled(true);
        }
    }

    /**
     * 普通监听
     */
    @Subscribe
    public void handleRefreshEvent(UserRefreshEvent event) {
        // Event bus handler: full reload plus start button visibility, as for the refresh
        // broadcast.
        registerActionReceiver();
        //如果已开视频秀权限处理，如果没有则不足
        if (KLApplication.getInstance().mIsOpenVideo == 1) {
            mStartButton.setVisibility(View.VISIBLE);
        } else {
            mStartButton.setVisibility(View.GONE);
        }
    }

    /**
     * 取消收藏
     */
    @Subscribe
    public void handleRefreshEvent(CollectionCancelEvent event) {
        // Same reload and start button update when a collection is cancelled.
        registerActionReceiver();
        if (KLApplication.getInstance().mIsOpenVideo == 1) {
            mStartButton.setVisibility(View.VISIBLE);
        } else {
            mStartButton.setVisibility(View.GONE);
        }

    }

    @Override
    protected String getPageName() {
        // Page name this fragment returns to its base class.
        return "broadcastRoom";
    }
}
