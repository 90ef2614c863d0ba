/*
 * Inherits all WeChat callback behavior from the Umeng social library unchanged.
 */
package com.dalbero.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
