// Stand-in for UMeng share SDK: com.umeng.socialize.weixin.view.WXCallbackActivity, the activity
// WeChat calls back after auth/share. WeChat can't call back here, so it only closes itself.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
