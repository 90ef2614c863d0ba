/*
 * Lists a shop's products inside the video screen, taken from a NetVideo passed in the fragment
 * arguments. recordResumePoint reads the video and picture host from the arguments. bindViews then
 * either shows the not-initialised placeholder or takes over the video's product list. initData
 * wraps whatever list is current in an NPcProductAdapter. The network callbacks only parse a
 * Result and toggle the refresh layer or show a toast. onDetach clears the support Fragment's
 * child manager by reflection.
 */
package com.dalbero.app.ui.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbero.app.R;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.base.KLBaseFragment;
import com.dalbero.app.net.entry.NetProduct;
import com.dalbero.app.net.entry.NetVideo;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.live.adapter.NPcProductAdapter;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.widget.xlistview.XListView;
import com.torsano.lib.ext.xutils.annotation.ViewInject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频界面--店铺商品
 */
public class FragmentCCVideoShop extends KLBaseFragment
        implements View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG21 = FragmentCCVideoShop.class.getSimpleName();

    /**
     * Keys are prefixed with the class's simple name, for example
     * "FragmentCCVideoShopbundle_shop", so they cannot clash with other argument keys.
     */
    public static final String BUNDLE_ID = TAG21 + "bundle_id";
    public static final String BUNDLE_SHOP = TAG21 + "bundle_shop";
    public static final String BUNDLE_PIC_IP = TAG21 + "bundle_pic_ip";

    @ViewInject(R.id.pub_tv_load_not)
    private TextView loadNotText;
    @ViewInject(R.id.pub_tv_wifi_not)
    private TextView wifiNotText;
    @ViewInject(R.id.pub_tv_find_not)
    private TextView findNotText;
    @ViewInject(R.id.pub_tv_init_not)
    private TextView initNotText;
    private NetVideo video;
    private String picIp;

    private NPcProductAdapter adapter;
    Context context;

    @ViewInject(R.id.pub_ll_xlistview)
    private LinearLayout listLayout;
    @ViewInject(R.id.pub_xlv_content)
    private XListView listView;
    @ViewInject(R.id.pub_ll_refresh)
    private LinearLayout refreshLayout;

    @ViewInject(R.id.pub_rl_loading)
    private RelativeLayout loadingLayout;
    @ViewInject(R.id.pub_rl_load_not)
    private RelativeLayout loadNotLayout;
    @ViewInject(R.id.pub_rl_wifi_not)
    private RelativeLayout wifiNotLayout;
    @ViewInject(R.id.pub_rl_find_not)
    private RelativeLayout findNotLayout;
    @ViewInject(R.id.pub_rl_init_not)
    private RelativeLayout initNotLayout;

    /**
     * Starts as an empty list, so the adapter still gets a non-null list when bindViews returns
     * early.
     */
    private List<NetProduct> products = new ArrayList<NetProduct>();


    @Override
    protected int recordCreatePoint() {
        return R.layout.fragment_video_shop;
    }

    @Override
    protected void recordResumePoint() {
        setIbles(this, this);
        context = getActivity();
        Bundle bundle = getArguments();
        // bindViews depends on this read, since it checks video for null.
        video = bundle.getParcelable(BUNDLE_SHOP);
        picIp = bundle.getString(BUNDLE_PIC_IP);
    }

    @Override
    protected void bindViews(View view) {

        // A missing video or product list leaves products empty and shows only the init-not
        // placeholder.
        if (video == null || video.products == null) {
            showLayout(initNotLayout);
            return;
        }
        // This assigns the reference, so the adapter works directly on the video's own list.
        products = video.products;
        refreshLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {


        // picIp is handed to the adapter and may be null if the argument was absent.
        adapter = new NPcProductAdapter(activity, products, picIp);
        listView.setAdapter(adapter);
    }


    @Override
    protected String[] getReceiverActions() {
        String[] actions = {};
        return actions;
    }

    @Override
    protected void handleCustomMessage(int what, Message msg) {
        Bundle bundle = (Bundle) msg.obj;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Support Fragment keeps its child manager after detach. Nulling it through reflection
            // lets a later attach build a fresh one instead of reusing one tied to the old host.
            // If the field or access is missing, this throws a RuntimeException.
            Field childFragmentManager =
                    Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        // Clicks that come too fast are rejected with a toast before any other work.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.showRes(activity, R.string.content_tip_is_fast);
            return;
        }
        ActivityUtils.hideKeyboard(activity);
        int id = v.getId();
        switch (id) {
            // The retry targets only rebuild the adapter from the current products; no request is
            // sent.
            case R.id.pub_rl_load_not:
            case R.id.pub_tv_wifi_not:
            case R.id.pub_tv_init_not:
                initData();
                break;
            // The find-not target closes the whole host activity, not just this fragment.
            case R.id.pub_tv_find_not:
                activity.finish();
                break;
        }
    }

    @Override
    public Map<String, String> onStart(int i) {
        // Returns null for both parameter hooks, so this fragment supplies no request parameters.
        return null;
    }

    @Override
    public Map<String, Object> onStartNetParam(int i) {
        return null;
    }

    @Override
    public void onSuccess(int what, String s, boolean isLoading) {
        LogUtils.log(TAG21, " ====> result:{" + s + "}/what:{" + what + "}");

        // An empty body stops here with a toast and is never parsed.
        if (Ex.String().isEmpty(s)) {
            ToastUtils.showRes(activity, R.string.content_tip_request_result_empty);
            return;
        }

        Result net = Ex.T().getString2Cls(s, Result.class);

        // Status 0 hides the refresh layer. A null parse is only logged. Any other status is
        // logged and its message is shown as a toast.
        if (net != null && net.status == 0) {
            refreshLayout.setVisibility(View.GONE);
        } else if (net == null) {
            LogUtils.log(TAG21, " ====> 操作失败：net == null");
        } else {
            LogUtils.log(TAG21, " ====> 操作失败：status:{" + net.status + "}/message:{" + net.message + "}");
            ToastUtils.show(activity, net.message);
        }
    }

    @Override
    public void onSuccess(int i, InputStream inputStream, HashMap<String, String> hashMap, boolean b) {

    }

    @Override
    public void onError(int what, int errorType, String message) {
        LogUtils.log(TAG21, "=e{" + errorType + "}/mesaage{" + message + "}/what{" + what + "}");
        // Every error type gets the same generic network toast; the details go only to the log.
        ToastUtils.showRes(activity, R.string.content_tip_net_error);

    }

    @Override
    public void onReceiver(Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
    }


    /**
     * Resets all five placeholders to gone and then shows the one passed in, which must come last
     * so the reset does not hide it. For example, showLayout(initNotLayout) leaves refreshLayout
     * and initNotLayout visible and the other four gone.
     */
    private void showLayout(RelativeLayout relativeLayout) {
        refreshLayout.setVisibility(View.VISIBLE);
        findNotLayout.setVisibility(View.GONE);
        initNotLayout.setVisibility(View.GONE);
        wifiNotLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadNotLayout.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getPageName() {
        return TAG21;
    }
}
