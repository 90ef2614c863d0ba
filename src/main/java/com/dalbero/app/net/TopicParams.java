/*
 * Builds request parameter maps for topic lookups, either alone or scoped to a community, class or
 * video. Each of the four builders starts from getBaseParams(context), adds account as the admin
 * user's uid plus the given ids, and ends with a sign. The MD5 helper computes that sign from the
 * device MAC address string followed by the same uid.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;

/**
 * 话题参数类
 */
public class TopicParams extends KLBaseNet {

    public static final String TAG = TopicParams.class.getSimpleName();

    /*************************************
     * id
     ************************************/
    public HashMap<String, String> buildTopicParams(Context context, String topicId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", KLApplication.getAdminUser().uid);
        params.put("topicId", topicId);
        // The sign ignores topicId and every other id, so for one device and user it is the same
        // on every call: MAC "aa:bb" with uid "42" hashes "aa:bb42", and a null uid is
        // concatenated as "null".
        params.put("sign", Ex.MD5().getMD5(Ex.Device(context).getMacAddress() + KLApplication.getAdminUser().uid));
        return params;
    }

    /*************************************
     * 圈子id
     ************************************/
    public HashMap<String, String> buildCommunityTopicParams(Context context, String topicId, String communityId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", KLApplication.getAdminUser().uid);
        params.put("communityId", communityId);
        params.put("topicId", topicId);
        // Same sign as in buildTopicParams; communityId is the only added key.
        params.put("sign", Ex.MD5().getMD5(Ex.Device(context).getMacAddress() + KLApplication.getAdminUser().uid));
        return params;
    }

    /*************************************
     * 班级id
     ************************************/
    public HashMap<String, String> buildClassTopicParams(Context context, String topicId, String classId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", KLApplication.getAdminUser().uid);
        params.put("classId", classId);
        params.put("topicId", topicId);
        params.put("sign", Ex.MD5().getMD5(Ex.Device(context).getMacAddress() + KLApplication.getAdminUser().uid));
        return params;
    }

    /*************************************
     * 视频id
     ************************************/
    public HashMap<String, String> buildVideoTopicParams(Context context, String topicId, String videoId) {
        HashMap<String, String> params = getBaseParams(context);
        params.put("account", KLApplication.getAdminUser().uid);
        params.put("videoId", videoId);
        params.put("topicId", topicId);
        params.put("sign", Ex.MD5().getMD5(Ex.Device(context).getMacAddress() + KLApplication.getAdminUser().uid));
        return params;
    }

}
