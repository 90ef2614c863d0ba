/*
 * Shared activity base that drives each screen: onCreate calls a fixed series of empty hooks, and
 * a screen overrides whichever names it uses. Requests go out through requestData, which takes the
 * screen's parameters from the handed-over ExNetIble, and every outcome, even the local checks for
 * an empty url or no network, is posted as a Message to handler, which calls onSuccess or onError.
 * Broadcast actions come from getReceiverActions, are registered at the end of onCreate and
 * unregistered in onDestroy, and each Intent goes to the ExReceiverIble. The netIble and
 * receiverIble fields are state shared by setIbles, requestData, the handler and the receiver.
 */
package com.dalbero.app.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.dalbero.app.R;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.ExIndexActivity;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.ParamsUtils;
import com.torsano.lib.core.utils.RegisterUtils;
import com.torsano.lib.ext.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.c.p;
import org.kymjs.kjframe.c.t;

/**
 * Base of the app's screens. onCreate sets the layout, injects the views and runs the hooks a screen
 * overrides, in this order: the set-up hooks (intent extras, setIbles), initData, the view hooks,
 * the listener hooks, the loading hooks. A screen must call setIbles (or one of its other names)
 * before its first request. Request results and messages above 1000 come back through the handler.
 */
@SuppressLint("HandlerLeak")
public abstract class KLBaseActivity extends ExIndexActivity {

    public static final String TAG = KLBaseActivity.class.getSimpleName();

    /**
     * Set to this in onCreate; until then it is null, and both the handler and the receiver drop
     * what they get.
     */
    public KLBaseActivity activity;
    public KLBaseActivity mActivity;
    public Context context;
    /**
     * getClass() gives the runtime class, so a subclass named SearchActivity reports
     * SearchActivity here, not the base's name.
     */
    protected String pageName = getClass().getSimpleName();

    /**
     * Null until setIbles; requestData calls its onStart and the handler its onSuccess or onError,
     * so both throw NullPointerException if it was never set.
     */
    ExNetIble netIble;
    /**
     * Null until setIbles; the receiver calls onReceiver on it for each broadcast once activity is
     * set, so a screen that returns receiver actions also needs to hand one over.
     */
    ExReceiverIble receiverIble;

    /**
     * A what above 1000 is the screen's own message; any other is a request code, with the status
     * in arg2 (0 for success).
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive before onCreate has set activity, or while mContext or the
            // getCurrent lookup is null, are dropped without dismissing the dialog.
            if (activity == null || mContext == null || Ex.Activity(mContext).getCurrent() == null) {
                return;
            }
            int what = msg.what;
            // Request codes must stay at 1000 or below; a request sent with a larger what would be
            // routed to the screen's message chain instead of netIble.
            if (what > 1000) {
                // Qualified because an unqualified handleMessage here resolves to the Handler's
                // own one-argument method, and the two-argument call would not compile.
                KLBaseActivity.this.handleMessage(what, msg);
                return;
            }
            String result = msg.getData().getString("result");
            // isShow comes from the request, so the dismiss runs even when isCache kept the dialog
            // from being shown.
            if (msg.getData().getBoolean("isShow")) {
                Ex.Dialog(mContext).dismissProgressDialog();
            }
            try {
                // Parsed only to test that result is a JSON object; the parsed value is dropped.
                new JSONObject(result);
            } catch (JSONException | NullPointerException e) {
                // Any non-JSON or null result lands here with the ex_str_net_no string in place of
                // the result: an empty url posts status 1 with a plain-text message, which fails
                // to parse, so onError gets (what, 1, ex_str_net_no); status 600 goes the same
                // way.
                netIble.onError(what, msg.arg2, Ex.Android(mContext).string(R.string.ex_str_net_no));
                return;
            }
            // Status 0 is what the request's onSuccess posts; every other status, including the
            // library's error numbers, goes to onError with the raw result.
            if (msg.arg2 == 0) {
                // Both overloads are called on each success; the second gets null for its two
                // middle arguments.
                netIble.onSuccess(what, result, false);
                netIble.onSuccess(what, null, null, false);
            } else {
                netIble.onError(what, msg.arg2, result);
            }
        }
    };
    /**
     * Another name for the same Handler object, not a second handler.
     */
    public Handler mHandler = handler;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before onCreate sets activity are ignored.
            if (activity != null) {
                receiverIble.onReceiver(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with RegisterUtils.unregister in onDestroy.
        RegisterUtils.register(this);
        // getLayoutId defaults to getLayoutResId, which returns 0, so a screen overrides one of
        // them.
        setContentView(getLayoutId());
        activity = this;
        mActivity = this;
        context = this;
        ViewUtils.inject(this);
        // Permissions are asked before any hook runs, and onCreate goes on without waiting for the
        // user's answer.
        askPermissions();

        initParams();
        initVars();
        initIntent();
        initIntentData();
        readIntentExtras();
        initCallbacks();
        initCallback();
        initPresenter();
        initEvents();
        init();
        initNetAndReceiver();
        exInitData();

        initData();

        initView();
        initViews();
        setupViews();
        initViewState();
        exInitView();
        afterInitView();

        initListener();
        initListeners();
        bindListeners();
        setListeners();

        loadData();
        reloadData();
        refresh();
        retryLoad();
        loadDefaultTab();
        initPlayerAndData();
        afterInit();
        exInitAfter();

        // Receivers are registered only after every hook has run, so broadcasts sent during the
        // hooks are not received.
        registerReceivers();
        Ex.Activity(mContext).add(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RegisterUtils.unregister(this);
        unregisterReceivers();
        // Drops results and screen messages still queued at this point, so none of them reaches
        // netIble or the message chain after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /** The page name the visit tracking records; the class name unless the screen names its page. */
    @Override
    protected String getPageName() {
        return pageName;
    }

    /** The layout of the screen. */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    // Set-up hooks: read the intent, hand over the callbacks.
    protected void initParams() {}
    protected void initVars() {}
    protected void initIntent() {}
    protected void initIntentData() {}
    protected void readIntentExtras() {}
    protected void initCallbacks() {}
    protected void initCallback() {}
    protected void initPresenter() {}
    protected void initEvents() {}
    protected void init() {}
    protected void initNetAndReceiver() {}
    protected void exInitData() {}

    protected void initData() {}

    // View hooks.
    protected void initView() {}
    protected void initViews() {}
    protected void setupViews() {}
    protected void initViewState() {}
    protected void exInitView() {}
    protected void afterInitView() {}

    // Listener hooks.
    protected void initListener() {}
    protected void initListeners() {}
    protected void bindListeners() {}
    protected void setListeners() {}

    // Loading hooks: the first requests.
    protected void loadData() {}
    protected void reloadData() {}
    protected void refresh() {}
    protected void retryLoad() {}
    protected void loadDefaultTab() {}
    protected void initPlayerAndData() {}
    protected void afterInit() {}
    protected void exInitAfter() {}

    /** The screen's own messages (what above 1000). Each name hands on to the next. */
    protected void handleMessage(int what, Message msg) { onHandleMessage(what, msg); }
    protected void onHandleMessage(int what, Message msg) { onCustomMessage(what, msg); }
    protected void onCustomMessage(int what, Message msg) { onBaseMessage(what, msg); }
    protected void onBaseMessage(int what, Message msg) { handleCustomMessage(what, msg); }
    protected void handleCustomMessage(int what, Message msg) { exMessage(what, msg); }
    /**
     * Last link, empty; overriding an earlier link without calling super keeps the later links
     * from running.
     */
    protected void exMessage(int what, Message msg) {}

    /** The broadcast actions to receive; null receives none. */
    protected String[] getReceiverActions() { return exReceiverActions(); }
    /**
     * Also read again in onDestroy to decide whether to unregister.
     */
    protected String[] exReceiverActions() { return null; }

    /** The runtime permissions the screen asks for at start; null asks for none. */
    protected String[] getPermissions() { return getRequiredPermissions(); }
    protected String[] getRequiredPermissions() { return getNeedPermissions(); }
    protected String[] getNeedPermissions() { return getAllowedPermissions(); }
    protected String[] getAllowedPermissions() { return getPermissionsNeeded(); }
    protected String[] getPermissionsNeeded() { return getPermissionNames(); }
    protected String[] getPermissionNames() { return getExtraPermissions(); }
    protected String[] getExtraPermissions() { return getNetUrls(); }
    /**
     * End of the permission chain; unless a screen overrides a link, null comes back and no
     * permission is asked.
     */
    protected String[] getNetUrls() { return null; }

    private void askPermissions() {
        String[] permissions = getPermissions();
        if (permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only the permissions not yet granted are requested.
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Request code 1 identifies this request in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    /** Hands over where request results and broadcasts go. */
    protected void setIbles(ExNetIble netIble, ExReceiverIble receiverIble) {
        // Overwrites any earlier pair; later results go to the new netIble.
        this.netIble = netIble;
        this.receiverIble = receiverIble;
    }

    /**
     * Each two-argument overload below only forwards to setIbles; the two-argument setListeners,
     * bindListeners and initCallbacks are separate from the no-argument hooks of the same names
     * that onCreate calls.
     */
    protected void registerCallbacks(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void setCallbacks(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void bindCallbacks(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void registerListeners(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void registerIbles(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void bindIbles(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void setExNetIble(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void setListeners(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void bindListeners(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void initCallbacks(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void bind(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void register(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void exRegister(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void setNetAndReceiver(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void setNetAndReceiverListener(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }
    protected void registerNetAndReceiver(ExNetIble n, ExReceiverIble r) { setIbles(n, r); }

    /**
     * Sends a request: type 102 POSTs the parameters from netIble.onStart (with the user and device
     * fields added), 103 GETs them, any other type GETs the bare url. isShow shows the loading
     * dialog unless isCache is set. An empty url answers status 1, no network status 600.
     */
    public void requestData(String url, final int what, final boolean isShow, int type, boolean isCache) {
        // Each early exit still goes through postResult, so the caller is answered on the handler
        // like a real response.
        if (Ex.String().isEmpty(url)) {
            postResult(what, 1, Ex.Android(mContext).string(R.string.ex_str_param_not_empty), isShow);
            return;
        }
        if (!ActivityUtils.isNetworkConnected(mContext)) {
            postResult(what, 600, Ex.Android(mContext).string(R.string.ex_str_net_no), isShow);
            return;
        }
        // No dialog on a finishing screen, and none when isCache is set.
        if (isShow && !isCache && !isFinishing()) {
            Ex.Dialog(this).showProgressDialog("", Ex.Android(mContext).string(R.string.ex_str_loading));
        }
        // netIble.onStart(what) supplies the screen's own parameters for this request code; the
        // shared fields below are added after them.
        t params = ParamsUtils.toParams(netIble.onStart(what));
        params.a("page", buriedPointInfo.getPage());
        params.a("channel", Ex.Device(mContext).getMetaValue("UMENG_CHANNEL"));
        params.a("pseq", buriedPointInfo.getPseq());
        params.a("tseq", buriedPointInfo.getTseq());
        params.a("token", KLApplication.getAdminUser().token);
        params.a("uid", KLApplication.getAdminUser().uid);
        // + "" turns each value into text; if getDeviceId returns null, the text null is sent.
        params.a("deviceNo", Ex.Device(mContext).getDeviceId() + "");
        // Milliseconds at the moment the request is built.
        params.a("timestamps", System.currentTimeMillis() + "");
        params.a("clientVersion", Ex.Device(mContext).getVersionCode() + "");
        params.a("deviceType", "Andriod");
        // Both outcomes come back through postResult, so the handler runs them on the thread the
        // activity was created on; what and isShow are final so the callback can capture them.
        p callback = new p() {
            @Override
            public void onSuccess(String result) {
                postResult(what, 0, result, isShow);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                postResult(what, errorNo, strMsg, isShow);
            }
        };
        if (type == 102) {
            org.kymjs.kjframe.b_2.a().a(url, params, callback);
        } else if (type == 103) {
            org.kymjs.kjframe.b_2.a().b(url, params, callback);
        } else {
            org.kymjs.kjframe.b_2.a().b(url, null, callback);
        }
    }

    /**
     * Each alias passes its arguments to requestData unchanged.
     */
    public void request(String url, int what, boolean isShow, int type, boolean isCache) { requestData(url, what, isShow, type, isCache); }
    public void requestNet(String url, int what, boolean isShow, int type, boolean isCache) { requestData(url, what, isShow, type, isCache); }
    public void requestWithOptions(String url, int what, boolean isShow, int type, boolean isCache) { requestData(url, what, isShow, type, isCache); }
    public void sendRequest(String url, int what, boolean isShow, int type, boolean isCache) { requestData(url, what, isShow, type, isCache); }
    public void startRequest(String url, int what, boolean isShow, int type, boolean isCache) { requestData(url, what, isShow, type, isCache); }
    public void exRequest(String url, int what, boolean isShow, int type, boolean isCache) { requestData(url, what, isShow, type, isCache); }

    /** As requestData, with the loading dialog. */
    public void request(String url, int what, int type, boolean isCache) { requestData(url, what, true, type, isCache); }
    /**
     * These forward to the four-argument request, so isShow is always true.
     */
    public void requestNet(String url, int what, int type, boolean isCache) { request(url, what, type, isCache); }
    public void sendRequest(String url, int what, int type, boolean isCache) { request(url, what, type, isCache); }
    public void postRequest(String url, int what, int type, boolean isCache) { request(url, what, type, isCache); }

    private void postResult(int what, int status, String result, boolean isShow) {
        // obtainMessage takes a pooled Message already targeted at handler.
        Message msg = handler.obtainMessage();
        msg.what = what;
        // The status travels in arg2, and the text and dialog flag travel in the Bundle, under the
        // keys the handler reads.
        msg.arg2 = status;
        Bundle data = new Bundle();
        data.putString("result", result);
        data.putBoolean("isShow", isShow);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void registerReceivers() {
        String[] actions = getReceiverActions();
        if (actions != null) {
            // One filter holds every action, so the one receiver serves them all.
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            try {
                // From Android 13 a receiver must say whether other apps may reach it; these
                // broadcasts come from this app only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mContext.registerReceiver(receiver, filter);
                }
            } catch (Exception e) {
                // A failed registration is only printed, so onCreate still finishes.
                e.printStackTrace();
            }
        }
    }

    private void unregisterReceivers() {
        // Android throws IllegalArgumentException when a receiver that was never registered is
        // unregistered; the catch absorbs it.
        if (getReceiverActions() != null) {
            try {
                mContext.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
