/*
 * Inherits all Weibo share callback behavior from the Umeng social library unchanged.
 */
package com.dalbero.app.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
