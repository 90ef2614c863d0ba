/*
 * Shows one master's profile header and video list, filled from Intent extras and from POST
 * requests whose replies all come back through MasterVideoListResponseListener, told apart by the
 * request code passed with each call. initData reads the fields that initIntentData fills, so
 * initIntentData has to run first, and vBadge must already be injected when it does. initData
 * builds the shared videos list and its adapter, then asks for the share text and the video list.
 * A tapped item opens a player chosen from its playType, hasFinished and type strings, and some of
 * those branches need a login. The follow button, the follow replies and the detail screen's
 * result all keep isConcerned and its icon in step, and each change sets RESULT_OK for this
 * screen's caller.
 */
package com.dalbero.app.ui.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.adapter.MasterVideoListAdapter;
import com.dalbero.app.base.KLBaseActivity;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.net.entry.BaseBean;
import com.dalbero.app.net.entry.MasterVideoListBean;
import com.dalbero.app.net.entry.ShareContentBean;
import com.dalbero.app.net.entry.VideoLiveVideos;
import com.dalbero.app.ui.live.NCCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayActivity;
import com.dalbero.app.ui.live.NPCVideoPlayBackActivity;
import com.dalbero.app.ui.live.NVideoPlayerActivity;
import com.dalbero.app.ui.live.NVideoPlayerBackActivity;
import com.dalbero.app.ui.me.MeDetailActivity;
import com.dalbero.app.util.ImageUrlHelper;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.dalbero.app.widget.PointDataView;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.god.http.AbHttpUtil;
import com.god.http.AbRequestParams;
import com.god.http.AbStringHttpResponseListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.b_2;

/**
 * Serves as its own click listener for the follow button and the avatar; onClick tells the two
 * apart by view id.
 */
public class MasterVideoListActivity extends KLBaseActivity implements
        OnClickListener {

    @ViewInject(R.id.master_video_list_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.master_video_list_head_iv)
    private RoundedImageView headImage;
    @ViewInject(R.id.master_video_list_nickname_tv)
    private TextView nicknameView;
    @ViewInject(R.id.master_video_list_sign_tv)
    private TextView signView;
    /**
     * The drawable switches between the followed and unfollowed icons whenever isConcerned
     * changes.
     */
    @ViewInject(R.id.master_video_list_attention_tv)
    private ImageView attentionView;
    @ViewInject(R.id.master_video_list_pointview)
    private PointDataView pointView;
    @ViewInject(R.id.master_video_list_listview)
    private XListView listView;
    /**
     * Shown only when the isV extra is non-zero.
     */
    @ViewInject(R.id.imageview_V)
    private ImageView vBadge;

    private AbHttpUtil httpUtil;
    /**
     * The adapter gets this same list object in initData, so changes made here appear after
     * notifyDataSetChanged.
     */
    List<VideoLiveVideos> videos;
    private MasterVideoListAdapter adapter;

    private String tag = "MasterVideoListActivity";
    /**
     * True makes a video-list reply replace the list, false makes it append.
     */
    private boolean refreshing = true;
    /**
     * Set back to 2 after a replacing load and raised by one after each appending load.
     */
    private int pageNum = 2;

    /** 请求码 */
    public static final int REQUEST_CODE_ME_DETAIL = 0x03;

    /** 传递过来的picIp */
    private String picIp = "";
    /**
     * masterUid comes from the Intent and is both the target of follow requests and the uid sent
     * when loading videos.
     */
    private String masterUid = "";
    private String masterName = "";
    private String masterSign = "";
    private String headUrl = "";
    /**
     * "1" means the current user follows this master; any other value is treated as not followed.
     */
    private String isConcerned = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_video_list;
    }

    /**
     * 获取Intent传递过来的数据
     */
    @Override
    protected void initIntentData() {

        // getStringExtra returns null for any key the Intent lacks, which replaces the
        // empty-string defaults above.
        masterUid = getIntent().getStringExtra("uid");
        picIp = getIntent().getStringExtra("picIp");
        masterName = getIntent().getStringExtra("name");
        masterSign = getIntent().getStringExtra("sign");
        headUrl = getIntent().getStringExtra("headUrl");
        isConcerned = getIntent().getStringExtra("isConcerd");
        // A missing isV extra reads as 0, which hides the badge while keeping its layout space.
        int isV = getIntent().getIntExtra("isV", 0);
        if (isV == 0) {
            vBadge.setVisibility(View.INVISIBLE);
        } else {
            vBadge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListeners() {

        // arg3 is the row id cast to an int and used as an index into videos, so it has to match
        // the list position.
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // Branches are tried in order: fast tap, then playType "1" with hasFinished "0"
                // and "1", then playType "2" with "0" and "1", then type "3", and everything else
                // goes to the playback player. Because of this order, a type "3" item whose
                // playType and hasFinished match an earlier branch never reaches the CC player.
                if (TimeFormatter.getInstance().isFastClick()) {
                    ToastUtils.show(mContext, R.string.content_tip_is_fast);
                } else if (videos.get((int) arg3).getPlayType().equals("1")
                        && videos.get((int) arg3).getHasFinished().equals("0")) {
                    // 直播
                    if (!KLApplication.isLoggedIn()) {
                        // A live playType "1" stream needs a login; without one, only the login
                        // screen opens.
                        KLApplication.startLogin(mContext, "");
                    } else {
                        Intent intent = new Intent(mContext,
                                NPCVideoPlayActivity.class);
                        // A live stream passes the video id and its HLS URL.
                        intent.putExtra(NPCVideoPlayActivity.EXTRA_ID, videos
                                .get((int) arg3).get_id());
                        intent.putExtra(NPCVideoPlayActivity.EXTRA_PATH, videos
                                .get((int) arg3).getQukHlsUrl());
                        mContext.startActivity(intent);
                    }
                } else if (videos.get((int) arg3).getPlayType().equals("1")
                        && videos.get((int) arg3).getHasFinished().equals("1")) {
                    // 录播
                    Intent intent = new Intent(mContext,
                            NPCVideoPlayBackActivity.class);
                    // A finished playType "1" video plays its recorded URL, and this branch has no
                    // login check.
                    intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_ID,
                            videos.get((int) arg3).get_id());
                    intent.putExtra(NPCVideoPlayBackActivity.KEY_INTENT_PATH,
                            videos.get((int) arg3).getQukRecordUrl());
                    startActivity(intent);
                } else if (videos.get((int) arg3).getPlayType().equals("2")
                        && videos.get((int) arg3).getHasFinished().equals("0")) {
                    // A live playType "2" video needs both a login and device play support.
                    if (!KLApplication.isLoggedIn()) {
                        KLApplication.startLogin(mContext, "");
                    } else {
                        // When isPlaySupported is false, the player is not started and a toast
                        // explains why.
                        if (TimeFormatter.isPlaySupported()) {
                            Intent intent = new Intent(mContext,
                                    NVideoPlayerActivity.class);
                            intent.putExtra("videoId", videos.get((int) arg3)
                                    .get_id());
                            startActivity(intent);
                        } else {
                            ToastUtils.show(mContext, R.string.content_no_support_play);
                        }

                    }
                } else if (videos.get((int) arg3).getPlayType().equals("2")
                        && videos.get((int) arg3).getHasFinished().equals("1")) {
                    // 录播
                    if (TimeFormatter.isPlaySupported()) {
                        // A finished playType "2" video needs play support but no login.
                        Intent intent = new Intent(mContext,
                                NVideoPlayerBackActivity.class);
                        intent.putExtra("videoId", videos.get((int) arg3)
                                .get_id());
                        startActivity(intent);
                    } else {
                        ToastUtils.show(mContext, R.string.content_no_support_play);
                    }
                } else if (videos.get((int) arg3).getType().equals("3")) {
                    // cc录播
                    Intent intent = new Intent(mContext,
                            NCCVideoPlayActivity.class);
                    intent.putExtra(NCCVideoPlayActivity.EXTRA_ID, videos.get((int)arg3).get_id());
                    // Passes type 2 to the CC player, the same value RecordActivity uses.
                    intent.putExtra(NCCVideoPlayActivity.EXTRA_TYPE, 2);
                    startActivity(intent);
                } else {
                    // Handles every remaining combination. For example, playType "1" with
                    // hasFinished "2" and a type other than "3" opens the playback player here.
                    if (TimeFormatter.isPlaySupported()) {
                        Intent intent = new Intent(mContext,
                                NVideoPlayerBackActivity.class);
                        intent.putExtra("videoId", videos.get((int) arg3)
                                .get_id());
                        startActivity(intent);
                    } else {
                        ToastUtils.show(mContext, R.string.content_no_support_play);
                    }
                }
            }
        });

        // Reloading from the status view needs a login, because requestMasterVideos sends the
        // logged-in user's uid.
        pointView.setReLoadListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!KLApplication.isLoggedIn()) {
                    KLApplication.startLogin(mActivity, TAG);
                } else {
                    requestMasterVideos();
                }
            }

        });

        // Both views go to this activity's onClick.
        attentionView.setOnClickListener(this);
        headImage.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void initData() {

        // mContext is set before the HTTP util and the adapter are built from it.
        mContext = this;

        titleBar.setTitle(masterName, true);
        titleBar.setExt("", false, null);

        httpUtil = AbHttpUtil.getInstance(mContext);
        videos = new ArrayList<VideoLiveVideos>();
        // The adapter keeps the videos list object, so later clear and addAll calls change what it
        // shows.
        adapter = new MasterVideoListAdapter(mContext, videos);
        listView.setAdapter(adapter);

        nicknameView.setText(masterName);
        // The avatar URL is built from the passed picIp prefix followed by headUrl.
        String headIconUrl = ImageUrlHelper.getInstance().getFullUrl(picIp + headUrl);
        b_2.b().b(headImage, headIconUrl, R.drawable.avatar_shequ_left_unlogin,
                R.drawable.avatar_shequ_left_unlogin);
        // An empty sign shows a placeholder string instead.
        if (Ex.String().isEmpty(masterSign)) {
            signView.setText(R.string.empty_sign);
        } else {
            signView.setText(masterSign);
        }
        // Only "1" shows the followed icon; null would throw here, so the isConcerd extra has to
        // be present.
        if (isConcerned.equals("1")) {
            attentionView.setImageResource(R.drawable.btn_shequ_attent);
        } else {
            attentionView.setImageResource(R.drawable.btn_shequ_unattent);
        }

        /*
         * 判断当前讲师是不是登录人本身，如果是的话不显示关注按钮
         */
        if (KLApplication.getAdminUser().uid.equals(masterUid)) {
            // Hides the button when the logged-in user is this master. onClick still guards the
            // same case with a toast.
            attentionView.setVisibility(View.GONE);
        }

        // The two requests run independently and their replies can arrive in either order. The
        // share reply only hands text to the adapter.
        requestShareContent();
        requestMasterVideos();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.master_video_list_attention_tv:
            // Following needs a login, so a logged-out tap opens the login screen instead.
            if (!KLApplication.isLoggedIn()) {
                KLApplication.startLogin(mActivity, TAG);
            } else {
                if (KLApplication.getAdminUser().uid.equals(masterUid)) {
                    ToastUtils.show(mContext, R.string.attention_self);
                } else {
                    // The current state picks the request: followed sends a cancel, anything else
                    // sends an add. isConcerned changes only when the reply reports success.
                    if (isConcerned.equals("1")) { // 已关注,点击请求取消关注
                        cancelAttention(masterUid);
                    } else { // 未关注,点击请求关注
                        addAttention(masterUid);
                    }
                }
            }
            break;
        case R.id.master_video_list_head_iv:
            // Opens the master's detail page and expects a result, which onActivityResult uses to
            // sync the follow state.
            Intent intent = new Intent(mContext, MeDetailActivity.class);
            intent.putExtra(MeDetailActivity.EXTRA_USER_ID, masterUid);
            startActivityForResult(intent, REQUEST_CODE_ME_DETAIL);
        default:
            break;
        }
    }

    /**
     * 设置回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the base class before handling this screen's own request code.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE_ME_DETAIL:
            // Only RESULT_OK is handled, and it is passed on to this screen's caller. If data
            // carries concern 1, the icon becomes followed; any other value, for example 0 or a
            // missing extra, sets "0" and the unfollowed icon.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                if (data != null) {
                    if (data.getIntExtra("concern", 0) == 1) {
                        isConcerned = "1";
                        attentionView.setImageResource(R.drawable.btn_shequ_attent);
                    } else {
                        isConcerned = "0";
                        attentionView.setImageResource(R.drawable.btn_shequ_unattent);
                    }
                }
            }
            break;
        }
    }

    /**
     * The request code for the share text; the listener also handles codes 8 (video list), 13
     * (follow) and 14 (unfollow).
     */
    private final static int REQUEST_SHARE_CONTENT = 22;

    /**
     * 获取分享的文字内容
     */
    private void requestShareContent() {
        String server = "http://app.videoshare.example/share/getShareContent.do";
        AbRequestParams params = new AbRequestParams();
        httpUtil.post(server, REQUEST_SHARE_CONTENT, params,
                new MasterVideoListResponseListener());
    }


    final void requestMasterVideos() {
        String server = "http://app.videoshare.example/qukVideo/masterLive.do";

        AbRequestParams params = new AbRequestParams();
        // uid names the master whose videos are listed, and userId names the viewer.
        params.put("uid", masterUid);
        // 拉取数据传递userId
        params.put("userId", KLApplication.getAdminUser().uid);
        // Code 8 sends the reply to the video-list branch of the listener.
        httpUtil.post(server, 8, params,
                new MasterVideoListResponseListener());
    }

    /**
     * 添加关注
     */
    private void addAttention(String id) {
        String server = "http://app.videoshare.example/concern/add.do";
        AbRequestParams params = new AbRequestParams();
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", id);
        // Code 13 sends the reply to the follow branch, which marks the master as followed on
        // success.
        httpUtil.post(server, 13, params,
                new MasterVideoListResponseListener());
    }

    /**
     * 取消关注
     */
    private void cancelAttention(String id) {
        String server = "http://app.videoshare.example/concern/delete.do";
        AbRequestParams params = new AbRequestParams();
        params.put("account_id", KLApplication.getAdminUser().uid);
        params.put("concerned_account_id", id);
        // Code 14 sends the reply to the unfollow branch, which marks the master as not followed
        // on success.
        httpUtil.post(server, 14, params,
                new MasterVideoListResponseListener());
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * A new instance is passed with each request, and the what code tells onSuccess and onFailure
     * which reply they have. onStart and onFinish do nothing.
     */
    class MasterVideoListResponseListener extends AbStringHttpResponseListener {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onSuccess(int statusCode, int what, String result) {
            LogUtils.log(result);
            switch (what) {
                case 13: //添加关注
                    BaseBean beanAdd = BaseBean
                            .parser(result);
                    if (beanAdd != null) {
                        // Status "0" means success: the state and icon flip, and RESULT_OK tells
                        // the caller that the follow state changed. Any other status shows the
                        // server's message.
                        if (beanAdd.getStatus().equals("0")) {
                            isConcerned = "1";
                            attentionView.setImageResource(R.drawable.btn_shequ_attent);
                            /** 此界面关注成功后设置一个result */
                            setResult(Activity.RESULT_OK);
                        } else {
                            ToastUtils.show(mContext, beanAdd.getMessage());
                        }
                    } else {
                        // A reply that does not parse shows the generic network-error toast.
                        ToastUtils.show(mContext, R.string.content_tip_net_error);
                    }
                    break;
                case 14: //取消关注
                    BaseBean beanCancel = BaseBean
                            .parser(result);
                    if (beanCancel != null) {
                        if (beanCancel.getStatus().equals("0")) {
                            isConcerned = "0";
                            attentionView.setImageResource(R.drawable.btn_shequ_unattent);
                            /** 此界面取消关注成功后设置一个result */
                            setResult(Activity.RESULT_OK);
                        } else {
                            ToastUtils.show(mContext, beanCancel.getMessage());
                        }
                    } else {
                        ToastUtils.show(mContext, R.string.content_tip_net_error);
                    }
                    break;
                case 8:
                    MasterVideoListBean bean = MasterVideoListBean
                            .parser(result);
                    if (bean != null) {
                        if (bean.getStatus().equals("0")) {
                            // The image prefix comes from each reply, so rows render with the
                            // prefix the server sent with this page.
                            adapter.setImagePrefix(bean.getPicIp());
                            pointView.showSuccess();
                            // A replacing load clears the list and resets pageNum to 2; an
                            // appending load adds rows and raises pageNum.
                            if (refreshing) {
                                videos.clear();
                                videos.addAll(bean.getData());
                                pageNum = 2;
                            } else {
                                videos.addAll(bean.getData());
                                pageNum++;
                            }
                            // An empty list after the merge shows the empty view, which replaces
                            // the success view set above.
                            if (videos.size() == 0) {
                                pointView.showEmpty();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(mContext, bean.getMessage());
                            // A non-zero status shows the server's message and the load-error
                            // view.
                            pointView.showLoadError();
                        }
                    } else {
                        pointView.showLoadError();
                    }
                    break;
                case REQUEST_SHARE_CONTENT:
                    ShareContentBean shareBean = ShareContentBean.parser(result);
                    if (shareBean != null) {
                        if (shareBean.getStatus().equals("0")) {
                            // Share text is applied only when its status is "0"; other replies are
                            // ignored with no message.
                            adapter.setShareContent(shareBean);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onFailure(int statusCode, int what, String content,
                Throwable error) {
            switch (what) {
                case 8:
                    // Only video-list failures change the UI: status 600 shows the network-error
                    // view and any other code shows the load-error view. Failed follow, unfollow
                    // and share requests show nothing.
                    if (statusCode == 600) {
                        pointView.showNetError();
                    } else {
                        pointView.showLoadError();
                    }
                    break;
            }
        }
    }

}
