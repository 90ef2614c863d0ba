/*
 * Builds parameter maps for the question feature: lists, the home feed, search, posting questions
 * and comments, liking, hiding, detail lookup, and image upload or delete. Every method starts
 * from generateParam, and most add the uid of KLApplication.getAdminUser(). The caller then sends
 * the returned map. Numeric arguments become decimal strings, and the paged requests use a fixed
 * page size of 3.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;

import java.util.HashMap;

/**
 * 问答参数
 * 评论列表 好评:hot 新:new
 */
public class QuestionNet extends KLBaseNet {

    public static final String TAG = QuestionNet.class.getSimpleName();
    public static final int TYPE_COMMENT_HOT = 1;
    public static final int TYPE_COMMENT_NEW = 0;
    /**
     * Sent as type "1" by doNice2Question, which keeps it apart from the 2, 4 and 5 types that
     * CommentNet uses for liking comments.
     */
    public static final int TYPE_DO_NICE_QUESTION = 1;

    public QuestionNet(){}

    /**
     * 拿到问答列表
     * @param context
     * @param tag
     * @param pageNum
     * @return
     */
    public HashMap<String,String> getList(Context context,String tag,int pageNum){
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("pageNum",pageNum+"");
        // Fixed page size of 3, the same one getMainList and searchQuestion send.
        params.put("pageSize","3");
        params.put("tag",tag);
        return params;
    }

    /**
     * 首页加载
     * @param context
     * @param tag
     * @param pageNum
     * @param endId
     * @return
     */
    public HashMap<String,String> getMainList(Context context,String tag,int pageNum,long lastTime,String endId){
        // Besides the page number, this sends lastTime as a decimal string and endId as given; a
        // null endId is stored as a null map value.
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("pageNum",pageNum+"");
        params.put("pageSize","3");
        params.put("tag",tag);
        params.put("lastTime",lastTime+"");
        params.put("endId",endId);
        return params;
    }

    public HashMap<String,String> getYouLikeList(Context context,String tagName){
        HashMap<String,String> params = generateParam(context);
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("tag",tagName);
        return params;
    }

    /**
     * 获取通知列表
     * @param context
     * @return
     */
    public HashMap<String,String> getNoticeList(Context context){
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 提问问答
     * @param context
     * @param content
     * @param location 经纬度
     * @param picNames
     * @return
     */
    public HashMap<String,String> send(Context context,String content,String location,String picNames,String tags){
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("content",content);
        params.put("location",location);
        params.put("picNames",picNames);
        params.put("tags",tags);
        return params;
    }

    /**
     * 拿到PV和Size参数
     * @return VP和size
     */
    public HashMap<String,String> getVpAndSize(Context context){
        // Returns only the base parameters, with nothing added, for requests that need no other
        // fields.
        return generateParam(context);
    }

    /**
     * 获取详情
     * @return
     */
    public HashMap<String,String> getDetail(Context context,String id){
        HashMap<String,String> params = generateParam(context);
        params.put("id",id);
        return params;
    }

    /**
     * 点赞
     * @param context
     * @param topicId
     * @return
     */
    public HashMap<String,String> doNice2Question(Context context,String topicId){
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("topicId",topicId);
        params.put("type",TYPE_DO_NICE_QUESTION+"");
        return params;
    }

    /**
     * 发送提问评论
     * @param context
     * @param topicId
     * @param content
     * @param picNames
     * @param location
     */
    public HashMap<String,String> sendQuestionComment(Context context,String topicId,String content,String picNames,String location){
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("topicId",topicId);
        params.put("content",content);
        params.put("picNames",picNames);
        params.put("location",location);
        return params;
    }

    /**
     * 发送子评论
     * @param context
     * @param topicId
     * @param parentId
     * @param parantUid
     * @param content
     * @param location
     * @return
     */
    public HashMap<String,String> sendQuestionCommentChild(Context context,String topicId,String parentId,String parantUid,String content,String location){
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("topicId",topicId);
        params.put("parentId",parentId);
        // The key is spelled parantUid, the same as the argument, and the map sends exactly that
        // spelling.
        params.put("parantUid",parantUid);
        params.put("content",content);
        params.put("location",location);
        return params;
    }

    /**
     * 屏蔽评论
     * @param context
     * @param topicId
     * @return
     */
    public HashMap<String,String> addshielding(Context context,String topicId){
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("topicId",topicId);
        return params;
    }

    /**
     * 上传评论图片
     * @param context 上下文
     * @return Map
     */
    public HashMap<String,String> uploadQuestionImage(Context context){
        HashMap<String,String> params = generateParam(context);
        // This only identifies the uploader; the image data itself is not part of this map.
        params.put("uid",KLApplication.getAdminUser().uid);
        return params;
    }

    /**
     * 删除图片
     * @param context
     * @param picNames
     * @return
     */
    public HashMap<String,String> delQuestionImage(Context context,String picNames){
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("picNames",picNames);
        return params;
    }

    /**
     * 搜索问答
     * @param context
     * @param keyWord 搜索KEY
     * @param pageNum 页数
     * @return
     */
    public HashMap<String,String> searchQuestion(Context context,String keyWord,int pageNum){
        HashMap<String,String> params = generateParam(context);
        params.put("uid",KLApplication.getAdminUser().uid);
        params.put("pageNum",pageNum+"");
        params.put("pageSize","3");
        // Only the search keyword goes through getEncodeUTF before it is stored; content, location
        // and tag values elsewhere in this class are put in unchanged.
        params.put("keyWord",getEncodeUTF(keyWord));
        return params;
    }
}
