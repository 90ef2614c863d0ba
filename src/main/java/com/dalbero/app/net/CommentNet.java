/*
 * Builds parameter maps for comment requests: a detail lookup, liking a comment, and paged lists
 * of top-level comments, replies, or both at once. Every map starts from generateParam and holds
 * only string values, with ints turned into decimal text, so a pageNum of 2 is sent as "2".
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.dalbero.app.core.KLApplication;

import java.util.HashMap;

public class CommentNet extends KLBaseNet {

    public static final String TAG = CommentNet.class.getSimpleName();
    /**
     * Type codes for doNice2Comment, matching its javadoc. QuestionNet uses 1 for liking the
     * question itself, so these stay distinct from it.
     */
    public static final int TYPE_DO_NICE_COMMENT_QUESTION = 2;
    public static final int TYPE_DO_NICE_COMMENT_LOG = 4;
    public static final int TYPE_DO_NICE_COMMENT_VIDEO = 5;

    public CommentNet(){}

    public HashMap<String,String> getDetail(Context context,String id){
        HashMap<String,String> params = generateParam(context);
        params.put("id",id);
        return params;
    }

    /**
     * 获取点赞
     * @param context
     * @param commentId
     * @param type 2问答评论点赞，4日记评论 ，5视频留言
     * @return
     */
    public HashMap<String,String> doNice2Comment(Context context,String commentId,int type){
        HashMap<String,String> params = generateParam(context);
        // The liker is always the uid of the user returned by KLApplication.getAdminUser().
        params.put("uid", KLApplication.getAdminUser().uid);
        params.put("commentId",commentId);
        // The type is sent as given, with no check against the three constants above.
        params.put("type",type + "");
        return params;
    }

    /**
     * 获取评论列表
     * @param context
     * @param topicId 问答ID
     * @param pageNum 页数
     * @return
     */
    public HashMap<String,String> getCommentList(Context context,String topicId,int pageNum,int sortType){
        HashMap<String,String> params = generateParam(context);
        params.put("topicId",topicId);
        params.put("pageNum",pageNum+"");
        // The page size is fixed at 3 here and in the other list builders, so changing it means
        // editing each method.
        params.put("pageSize","3");
        params.put("sortType",sortType+"");
        return params;
    }

    /**
     * 获取子评论列表
     * @param context
     * @param parentId 父评论ID
     * @param pageNum 页数
     * @return
     */
    public HashMap<String,String> getCommentListChild(Context context,String parentId,int pageNum){
        HashMap<String,String> params = generateParam(context);
        params.put("parentId",parentId);
        params.put("pageNum",pageNum+"");
        params.put("pageSize","3");
        return params;
    }

    /**
     * 获取评论和子评论
     * @param context
     * @param topicId
     * @param pageNum
     * @param pageNumChild
     * @return
     */
    public HashMap<String,String> getCommentListAndChild(Context context,String topicId,int pageNum,int pageNumChild){
        HashMap<String,String> params = generateParam(context);
        params.put("topicId",topicId);
        params.put("pageNum",pageNum+"");
        params.put("pageSize","3");
        // Top-level and child lists are paged independently, each with size 3; pageNum 1 and
        // pageNumChild 2 are sent as "1" and "2" side by side.
        params.put("childPageNum",pageNumChild+"");
        params.put("childPageSize","3");
        return params;
    }
}
