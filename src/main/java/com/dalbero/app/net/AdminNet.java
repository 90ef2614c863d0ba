/*
 * Builds request parameter maps for admin deletions of questions and of comments on questions,
 * logs and videos; nothing is sent here. Each method starts from the base parameters of
 * generateParam and adds the admin user's uid as account, plus the target ids. It also adds a sign
 * value, the MD5 of the device MAC address followed directly by that uid.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;

public class AdminNet extends KLBaseNet {

    public static final String TAG = AdminNet.class.getSimpleName();

    /**
     * 管理员删除提问
     * @param context
     * @param id
     * @return
     */
    public HashMap<String,String> deleteQuestion(Context context,String id){
        HashMap<String,String> params = generateParam(context);
        params.put("account", KLApplication.getAdminUser().uid);
        params.put("topicId",id);
        // The MAC address and uid are joined with no separator before hashing, so the signature
        // depends on both the device and the account.
        params.put("sign", Ex.MD5().getMD5(Ex.Device(context).getMacAddress()+KLApplication.getAdminUser().uid));
        return params;
    }

    /**
     * 管理员删除提问的某个评论
     * @param context
     * @param id 提问ID
     * @param commentId 评论ID
     * @return
     */
    public HashMap<String,String> deleteQuestionCommentByID(Context context,String id,String commentId){
        HashMap<String,String> params = generateParam(context);
        params.put("account", KLApplication.getAdminUser().uid);
        // The comment id goes under communityId and the question id under topicId; both are plain
        // strings, so swapping the arguments is not caught.
        params.put("communityId",commentId);
        params.put("topicId",id);
        params.put("sign", Ex.MD5().getMD5(Ex.Device(context).getMacAddress()+KLApplication.getAdminUser().uid));
        return params;
    }

    /**
     * 管理员删除日记的某个评论
     * @param context
     * @param id 提问ID
     * @param commentId 评论ID
     * @return
     */
    public HashMap<String,String> deleteLogCommentByID(Context context,String id,String commentId){
        HashMap<String,String> params = generateParam(context);
        params.put("account", KLApplication.getAdminUser().uid);
        // For log comments the comment id is sent under classId, and the parent id again under
        // topicId.
        params.put("classId",commentId);
        params.put("topicId",id);
        params.put("sign", Ex.MD5().getMD5(Ex.Device(context).getMacAddress()+KLApplication.getAdminUser().uid));
        return params;
    }

    /**
     * 管理员删除视频的某个评论
     * @param context
     * @param id 提问ID
     * @param commentId 评论ID
     * @return
     */
    public HashMap<String,String> deleteVideoCommentByID(Context context,String id,String commentId){
        HashMap<String,String> params = generateParam(context);
        params.put("account", KLApplication.getAdminUser().uid);
        // For video comments the comment id is sent under videoId, and the parent id again under
        // topicId.
        params.put("videoId",commentId);
        params.put("topicId",id);
        params.put("sign", Ex.MD5().getMD5(Ex.Device(context).getMacAddress()+KLApplication.getAdminUser().uid));
        return params;
    }
}
