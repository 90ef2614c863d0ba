// Stand-in for UMeng share SDK: the config object returned by UMSocialService.getConfig().
// No sign-on is ever started here, so no request code has an SSO handler: getSsoHandler answers
// null, the branch the callers already check.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
