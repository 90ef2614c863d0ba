/*
 * Lets the logged-in user choose whether others may see their questions and their logs, and opens
 * the blacklist page. initData loads the config, and onSuccess stores it in userConfig and sets
 * both toggles from it. Each toggle change edits userConfig in place and sends it back through
 * onStart. If an update fails, either with an error or with a non-zero status, the config is
 * loaded again so the toggles return to the server's values.
 */
package com.dalbero.app.ui.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.dalbero.app.R;
import com.dalbero.app.base.KLBaseSwipeBackActivity;
import com.dalbero.app.mgr.MgrNet;
import com.dalbero.app.net.entry.NetConfigUser;
import com.dalbero.app.net.entry.Result;
import com.dalbero.app.ui.me.MeBlackListActivity;
import com.dalbero.app.util.TimeFormatter;
import com.dalbero.app.widget.KLTittleBar;
import com.torsano.lib.core.ible.ExNetIble;
import com.torsano.lib.core.ible.ExReceiverIble;
import com.torsano.lib.core.utils.ActivityUtils;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.torsano.lib.core.utils.ToastUtils;
import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * @类描述: 秘密设置
 */
public class SettingUserMiMiActivity extends KLBaseSwipeBackActivity
        implements View.OnClickListener, ExNetIble, ExReceiverIble {

    /*常量*/
    private static final int REQUEST_LOAD_CONFIG = 1;
    /**
     * These request codes come back as what in onStart, onSuccess and onError.
     */
    private static final int REQUEST_UPDATE_CONFIG = 2;

    public static final String PAGE_TAG = SettingUserMiMiActivity.class.getSimpleName();

    /*控件*/
    @ViewInject(R.id.pub_tb_title)
    private KLTittleBar titleBar;
    @ViewInject(R.id.astv_rl_black_list)
    private RelativeLayout blackListLayout;
    /**
     * A checked toggle means the matching userConfig field is 1 and an unchecked one means 0;
     * onSuccess maps the fields back with 1 as checked and any other value as unchecked.
     */
    @ViewInject(R.id.astv_tb_look_me_question)
    private ToggleButton lookMeQuestionToggle;
    @ViewInject(R.id.astv_tb_look_me_log)
    private ToggleButton lookMeLogToggle;

    /*变量*/
    NetConfigUser userConfig;

    // activity: get layout
    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_user_mimi;
    }

    @Override
    protected void initPresenter() {
        bindIbles(this, this);
    }

    // activity: init view
    @Override
    protected void initView() {
        //title
        titleBar.setTitle(Ex.Android(mContext).string(R.string.layout_title_setting_user_mimi), true);
        titleBar.setExt("", false, this);
        //Listener
        blackListLayout.setOnClickListener(this);
        //允许查看我的提问
        lookMeQuestionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //设置尚未加载
                if(userConfig == null){
                    return;
                }
                if(isChecked){
                    // The field changes before the request because onStart builds the update
                    // parameters from userConfig at the moment the request starts.
                    userConfig.allowMyCommunity = 1;
                }else{
                    userConfig.allowMyCommunity = 0;
                }
                //上传，失败后重新加载设置
                startRequest(
                        "http://app.sample-host.example/config/updateUserConfig.do", REQUEST_UPDATE_CONFIG, false, 103, false);

            }
        });
        //允许查看我的日志
        lookMeLogToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //设置尚未加载
                if(userConfig == null){
                    return;
                }
                if(isChecked){
                    userConfig.allowMyLeature = 1;
                }else{
                    userConfig.allowMyLeature = 0;
                }
                //上传，失败后重新加载设置
                startRequest("http://app.sample-host.example/config/updateUserConfig.do",
                        REQUEST_UPDATE_CONFIG, false, 103, false);
            }
        });
    }

    // activity: init data
    @Override
    protected void initData() {
        //加载我的秘密设置
        loadUserConfig();
    }

    @Override
    protected String[] getPermissions() {
        return super.getPermissions();
    }

    // activity: handle message
    @Override
    protected void handleMessage(int what, Message msg) {

    }

    // activity: OnClick
    @Override
    public void onClick(View v) {
        // The fast-click guard runs first; only the blacklist row is handled, and it opens
        // MeBlackListActivity.
        if (TimeFormatter.getInstance().isFastClick()) {
            ToastUtils.show(mActivity,R.string.content_tip_is_fast);
        }else{
            ActivityUtils.hideSoftInput(mActivity);

            switch (v.getId()){
                case R.id.astv_rl_black_list: //黑名单
                    Ex.Activity(mActivity).start(MeBlackListActivity.class);
                    break;
            }
        }
    }

    // net: start params
    @Override
    public Map<String, String> onStart(int what) {
        HashMap<String, String> params = null;
        switch (what) {
            case REQUEST_LOAD_CONFIG: //获取秘密设置列表
                // The load sends only the uid. The update sends parameters built from the current
                // userConfig, so they include every toggle change made so far.
                params = MgrNet.getUserNet().buildUidOnlyParams(mContext);
                break;
            case REQUEST_UPDATE_CONFIG://更改秘密设置列表
                params = MgrNet.getUserNet().buildConfigParams(mContext, userConfig);
                break;
        }
        return params;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean isCache) {
        LogUtils.log(
                PAGE_TAG, " ====> result:{" + result + "}/what:{" + what + "}");
        if (Ex.String().isEmpty(result)) {
            ToastUtils.show(mActivity, R.string.content_tip_request_result_empty);
        }else{
            Result net = Ex.T().getString2Cls(result, Result.class);
            if(net != null && net.status == 0){
                switch (what){
                    case REQUEST_LOAD_CONFIG: //请求秘密设置成功
                        //解析数据
                        NetConfigUser userConfig = Ex.T().getString2Cls(new Gson().toJson(net.data), NetConfigUser.class);
                        if(userConfig != null){
                            this.userConfig = userConfig;
                        }else{
                            this.userConfig = new NetConfigUser();
                        }
                        //显示数据：允许查看我的提问：
                        if(this.userConfig.allowMyCommunity == 1){
                            lookMeQuestionToggle.setChecked(true);
                        }else{
                            lookMeQuestionToggle.setChecked(false);
                        }
                        //显示数据：允许查看我的日志：
                        if(this.userConfig.allowMyLeature == 1){
                            lookMeLogToggle.setChecked(true);
                        }else{
                            lookMeLogToggle.setChecked(false);
                        }
                        break;
                    case REQUEST_UPDATE_CONFIG: //更新秘密设置成功
                        // On update success the toggles are set again from the local copy, which
                        // already holds the changed value.
                        if(this.userConfig != null){
                            //显示数据：允许查看我的提问：
                            if(this.userConfig.allowMyCommunity == 1){
                                lookMeQuestionToggle.setChecked(true);
                            }else{
                                lookMeQuestionToggle.setChecked(false);
                            }
                            //显示数据：允许查看我的日志：
                            if(this.userConfig.allowMyLeature == 1){
                                lookMeLogToggle.setChecked(true);
                            }else{
                                lookMeLogToggle.setChecked(false);
                            }
                        }
                        break;
                }
            }
            else{
                if(net == null){
                    LogUtils.log(PAGE_TAG, " ====> 操作失败：net == null");
                }
                else{
                    LogUtils.log(PAGE_TAG, " ====> 操作失败：status:{"+net.status+
                            "}/message:{"+net.message+"}");
                    ToastUtils.show(mActivity,net.message);
                    // Only a failed update triggers a reload. A failed load only shows the message
                    // and leaves userConfig as it was, which on the first try is null, so the
                    // toggles stay inert.
                    if(what == REQUEST_UPDATE_CONFIG){
                        loadUserConfig();
                    }
                }
            }

        }
    }

    @Override
    public void onSuccess(int what, InputStream is, HashMap<String, String> headers,
                          boolean isCache) 
    {

    }

    @Override
    public void onError(int what, int code, String msg) {
        LogUtils.log(PAGE_TAG, "=e{" + code + "}/mesaage{" + msg + "}/what{" + what + "}");
        ToastUtils.show(mActivity, msg);
        // A transport error on an update also triggers a reload, so a toggle the server did not
        // accept returns to the stored value once the config arrives.
        if(what == REQUEST_UPDATE_CONFIG){
            loadUserConfig();
        }
    }

    @Override
    public void onReceiver(Intent intent) {

    }

    /*Other Medthods*/
    //获取秘密设置数据
    private void loadUserConfig(){
        // The reply arrives in onSuccess under REQUEST_LOAD_CONFIG.
        startRequest("http://app.sample-host.example/config/getUserConfig.do", REQUEST_LOAD_CONFIG, false, 103, false);
    }

    @Override
    protected String getPageName() {
        return PAGE_TAG;
    }
}
