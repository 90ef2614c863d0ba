/*
 * Lets the user view and change two per-user privacy switches, and opens the blacklist screen. On
 * start it fetches the user config from the server and keeps it in userConfig. Each toggle is
 * checked only when its field equals 1. Flipping a toggle writes 1 or 0 into userConfig and posts
 * the whole object as an update. The request id tells onStart which parameter map to build and
 * tells onSuccess which branch to run. If an update fails, through a non-zero status or a network
 * error, the config is fetched again so the switches match the server.
 */
package com.dalbero.app.ui.main.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ab.f.ae;
import com.ab.f.f;
import com.ab.f.u_2;
import com.dalbero.app.R;
import com.dalbero.app.util.ClickFilter;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetConfigUser;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.main.me.MeBlackListActivity;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SettingUserMiMiActivity extends KLBaseSwipeBackActivity implements
        View.OnClickListener, ExNetIble, ExReceiverIble {

    public static final String TAG = SettingUserMiMiActivity.class.getSimpleName();

    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar       titleBar;

    @ViewInject(R.id.astv_rl_black_list)
    private RelativeLayout    blackListLayout;

    /**
     * Mirrors userConfig.allowMyCommunity; checked stands for 1, unchecked for 0.
     */
    @ViewInject(R.id.astv_tb_look_me_question)
    private ToggleButton allowCommunityToggle;

    /**
     * Mirrors userConfig.allowMyLeature; checked stands for 1, unchecked for 0.
     */
    @ViewInject(R.id.astv_tb_look_me_log)
    private ToggleButton allowFeatureToggle;

    /**
     * Stays null until the first fetch succeeds. Both toggle listeners refuse changes while it is
     * null, and onStart builds every update request from it.
     */
    NetConfigUser userConfig;


    /**
     * Request ids passed to request and handed back to onStart, onSuccess and onError to choose a
     * branch.
     */
    private static final int REQUEST_GET_USER_CONFIG = 1;
    private static final int REQUEST_UPDATE_USER_CONFIG = 2;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_user_mimi;
    }

    @Override
    protected void initListener() {
        // Registers this activity for the network and receiver callbacks matching the ExNetIble
        // and ExReceiverIble interfaces it implements.
        bindCallbacks(this, this);
    }

    @Override
    protected void initView() {
        // title
        titleBar.setTitle(
                Ex.Android(context).getString(R.string.layout_title_setting_user_mimi),
                true);
        titleBar.setLeftButton("", false, this);

        blackListLayout.setOnClickListener(this);

        allowCommunityToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the config has arrived there is nothing to update, so the switch is
                // flipped back to its previous state and no request is sent.
                if (userConfig == null) {
                    buttonView.setChecked(!isChecked);
                    return;
                }
                if (isChecked){
                    // The field is written before the request because onStart reads userConfig
                    // when it builds the update parameters.
                    userConfig.allowMyCommunity=1;
                }else{
                    userConfig.allowMyCommunity=0;
                }

                // Posts the whole userConfig, so the other toggle's current value is sent along
                // with this one.
                request("http://app.example/config/updateUserConfig.do", REQUEST_UPDATE_USER_CONFIG, false, 103, false);
            }
        });

        allowFeatureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same guard as the first toggle: without a loaded config the change is undone.
                if (userConfig == null) {
                    buttonView.setChecked(!isChecked);
                    return;
                }
                if (isChecked){
                    userConfig.allowMyLeature =1;
                }else{
                    userConfig.allowMyLeature =0;
                }

                // Uses the same endpoint and request id as the first toggle, so onSuccess cannot
                // tell which switch triggered the update.
                request("http://app.example/config/updateUserConfig.do", REQUEST_UPDATE_USER_CONFIG, false, 103, false);
            }
        });
    }

    @Override
    protected void initData() {
        loadUserConfig();
    }

    @Override
    protected void handleMessage(int what, Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are rejected with a tip and return before any navigation.
        if (ClickFilter.getInstance().isFastClick()) {
            ae.a(activity, R.string.content_tip_is_fast);
            return;
        }
        f.f(activity);
        switch (v.getId()) {
            case R.id.astv_rl_black_list:
                Ex.Activity(activity).startActivity(MeBlackListActivity.class);
                break;
            default:
                break;
        }
    }


    private void loadUserConfig(){
        // Called from initData and again after any failed update to resync the switches with the
        // server.
        request("http://app.example/config/getUserConfig.do", REQUEST_GET_USER_CONFIG, false, 103, false);
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    @Override
    public Map<String, String> onStart(int what) {
        // Ids other than the two defined ones leave this null.
        Map<String, String> requestMap = null;
        switch (what) {
            case REQUEST_GET_USER_CONFIG:
                requestMap = MgrNet.getInstance().getUserConfigParams(context);
                break;
            case REQUEST_UPDATE_USER_CONFIG:
                // Builds the update from userConfig as it is at this moment, carrying the value
                // the toggle listener just wrote.
                requestMap = MgrNet.getInstance().updateUserConfigParams(context, userConfig);
                break;
        }
        return requestMap;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean loadMoreFlag) {
        u_2.c(TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        // An empty body is reported with a tip and nothing else changes, so userConfig keeps its
        // previous value (null on the first load).
        if (Ex.String().isEmpty(result)) {
            ae.a(activity,
                    R.string.content_tip_request_result_empty);
            return;
        }
        Result entry = Ex.T().fromJson(result, Result.class);
        if (entry != null) {
            // Status 0 marks success; any other value is handled as a failure carrying a server
            // message.
            if (entry.status == 0) {
                switch (what) {
                    case REQUEST_GET_USER_CONFIG:
                        // entry.data is written back to JSON with Gson and parsed again as
                        // NetConfigUser, so whatever form data holds after the first parse ends up
                        // as typed fields.
                        NetConfigUser entryUser = Ex.T().fromJson(new Gson().toJson(entry.data), NetConfigUser.class);
                        // If parsing yields null, a fresh NetConfigUser is used so that later
                        // toggle changes are not blocked by the null guard.
                        if (entryUser != null)
                            userConfig = entryUser;
                        else
                            userConfig = new NetConfigUser();
                        // Only exactly 1 checks the switch; 0, 2 or any other value leaves it
                        // unchecked.
                        if (userConfig.allowMyCommunity == 1) {
                            allowCommunityToggle.setChecked(true);
                        } else {
                            allowCommunityToggle.setChecked(false);
                        }
                        if (userConfig.allowMyLeature == 1) {
                            allowFeatureToggle.setChecked(true);
                        } else {
                            allowFeatureToggle.setChecked(false);
                        }
                        break;
                    case REQUEST_UPDATE_USER_CONFIG:
                        // On success nothing is re-read from the server; the switches are redrawn
                        // from the local userConfig that the listener already changed.
                        if (userConfig!=null) {
                            if (userConfig.allowMyCommunity == 1) {
                                allowCommunityToggle.setChecked(true);
                            } else {
                                allowCommunityToggle.setChecked(false);
                            }
                            if (userConfig.allowMyLeature == 1) {
                                allowFeatureToggle.setChecked(true);
                            } else {
                                allowFeatureToggle.setChecked(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else {
                u_2.c(TAG,
                        " ====> 操作失败：status:{" + entry.status + "}/message:{"
                                + entry.message + "}");
                ae.a(activity, entry.message);
                // A rejected update leaves userConfig holding the rejected value, so the config is
                // fetched again to replace it and reset both switches.
                if (what == REQUEST_UPDATE_USER_CONFIG) {
                    loadUserConfig();
                }
            }
        } else {
            // Reached when the body cannot be parsed into a Result; this is only logged, with no
            // tip shown.
            u_2.c(TAG, " ====> 操作失败：net == null");
        }
    }

    @Override
    public void onSuccess(int what, InputStream inputStream, HashMap<String, String> header, boolean loadMoreFlag) {

    }

    @Override
    public void onError(int what, int hCode, String errorInfo) {
        u_2.c(TAG, "=e{" + hCode + "}" + "/mesaage{" + errorInfo + "}/what{" + what + "}");
        ae.a(activity, errorInfo);
        // A network failure on an update is handled like a rejected update: the config is reloaded
        // so the switches show server state again.
        if (what == REQUEST_UPDATE_USER_CONFIG) {
            loadUserConfig();
        }
    }


    @Override
    public void onReceiver(Intent intent) {

    }
}
