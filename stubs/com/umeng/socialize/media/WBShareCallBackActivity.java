// Stand-in for UMeng share SDK: com.umeng.socialize.media.WBShareCallBackActivity, the activity
// Weibo calls back after a share. Weibo can't call back here, so it only closes itself.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
