// Stand-in for UMeng share SDK: com.umeng.socialize.sso.UMSsoHandler (a platform's single sign-on
// handler). The stand-in starts no sign-on, so none is ever handed out (see SocializeConfig).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
