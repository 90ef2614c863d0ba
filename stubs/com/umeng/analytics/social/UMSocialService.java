// Stand-in for UMeng SDK: com.umeng.analytics.social.UMSocialService, the same service as
// com.umeng.socialize.controller.UMSocialService under its other package name.
package com.umeng.analytics.social;

public class UMSocialService extends com.umeng.socialize.controller.UMSocialService {
}
