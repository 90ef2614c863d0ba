/*
 * Keeps a local LitePal table of followed and blacklisted users keyed by uid, where type 0 marks a
 * follow and type 1 a block. The save methods rewrite every row for a uid to the new type, so
 * following a blocked user clears the block, and both delete methods drop every row for the uid
 * whatever its type. syncFromServer sends the newest stored createtime and the admin uid, and
 * AttentionBlackSyncCallback, handed to that call, saves any lists it receives into the same
 * table. The is-queries and removeBlacklisted read the type column.
 */
package com.dalbero.app.util;

import android.content.Context;

import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.TBAttentionAndBlack;
import com.dalbero.app.net.AccountParams;
import com.dalbero.app.ui.community.bean.ChoiceData;
import com.torsano.lib.core.utils.ParamsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 关注黑名单数据库相关处理类
 */
public class AttentionBlackDao {

    /**
     * 网络同步本地数据
     */
    public static void syncFromServer(Context context) {
        // With max(id) and no GROUP BY, SQLite returns one row whose bare columns come from the
        // row holding the largest id, so the newest local createtime is used; with no rows the
        // parameter is sent empty.
        List<TBAttentionAndBlack> tbAttentionAndBlacks = DataSupport.select("id, uid, createtime, max(id) ").find(TBAttentionAndBlack.class);
        String createTime = tbAttentionAndBlacks.size() > 0 ? String.valueOf(tbAttentionAndBlacks.get(0).getCreatetime()) : "";
        HashMap<String, String> params = AccountParams.getBaseParams(context);
        params.put("createtime", createTime);
        params.put("uid", KLApplication.getAdminUser().uid);
        // The signature is built last, after createtime and uid are in the map, so it covers both;
        // a parameter put in after this line would not be included in it.
        params.put("sign", AccountParams.buildSignature(params));
        org.kymjs.kjframe.c.t kjParams = ParamsUtils.toHttpParams(params);
        org.kymjs.kjframe.b_2.a().a("http://api.example/new/cy/myConcernAndBlackList.do", kjParams, new AttentionBlackSyncCallback());
    }

    //--关注

    /**
     * 保存关注数据
     */
    public static boolean saveAttention(String uid, int level, String nickname, String headurl, int ismaster) {
        // Every row for the uid is rewritten whatever its type, so a blocked uid becomes followed;
        // createtime stays as it was. Returns true if at least one update touched a row.
        List<TBAttentionAndBlack> datas = DataSupport.where("uid = ? ", uid).find(TBAttentionAndBlack.class);
        int i = 0;
        boolean isSuccess = false;
        if (datas.size() > 0) {
            for (TBAttentionAndBlack data : datas) {
                data.setType(0);
                data.setHeadurl(headurl);
                data.setNickname(nickname);
                data.setLevel(level);
                data.setIsmaster(ismaster);
                i = data.update(data.getId());
                if (i > 0) {
                    isSuccess = true;
                }
            }
        } else {
            // No row yet for this uid: a new one is made with type 0 and the current time as
            // createtime, and the result of save() is returned.
            TBAttentionAndBlack data = new TBAttentionAndBlack(uid, 0, System.currentTimeMillis());
            data.setHeadurl(headurl);
            data.setNickname(nickname);
            data.setLevel(level);
            data.setIsmaster(ismaster);
            isSuccess = data.save();
        }
        return isSuccess;
    }

    /**
     * 删除关注数据
     */
    public static boolean deleteAttention(String uid) {
        // Deletes every row for the uid, block rows included, so unfollowing also unblocks. A uid
        // with no rows counts as success; otherwise true means at least one delete removed a row.
        List<TBAttentionAndBlack> datas = DataSupport.where("uid = ? ", uid).find(TBAttentionAndBlack.class);
        int i = 0;
        boolean isSuccess = false;
        if (datas.size() > 0) {
            for (TBAttentionAndBlack data : datas) {
                i = DataSupport.delete(TBAttentionAndBlack.class, data.getId());
                if (i > 0) {
                    isSuccess = true;
                }
            }
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    //--黑名单

    /**
     * 保存黑名单数据
     */
    public static boolean saveBlack(String uid, int level, String nickname, String headurl, int ismaster) {
        // Works like saveAttention with type 1: existing rows for the uid, follows included,
        // become blocks with refreshed profile fields and an unchanged createtime.
        List<TBAttentionAndBlack> datas = DataSupport.where("uid = ? ", uid).find(TBAttentionAndBlack.class);
        int i = 0;
        boolean isSuccess = false;
        if (datas.size() > 0) {
            for (TBAttentionAndBlack data : datas) {
                data.setLevel(level);
                data.setNickname(nickname);
                data.setHeadurl(headurl);
                data.setIsmaster(ismaster);
                data.setType(1);
                i = data.update(data.getId());
                if (i > 0) {
                    isSuccess = true;
                }
            }
        } else {
            TBAttentionAndBlack data = new TBAttentionAndBlack(uid, 1, System.currentTimeMillis());
            data.setUid(uid);
            data.setCreatetime(System.currentTimeMillis());
            data.setLevel(level);
            data.setHeadurl(headurl);
            data.setNickname(nickname);
            data.setIsmaster(ismaster);
            data.setType(1);
            isSuccess = data.save();
        }
        return isSuccess;
    }

    /**
     * 删除黑名单数据
     */
    public static boolean deleteBlack(String uid) {
        // Works like deleteAttention: every row for the uid goes whatever its type, and a uid with
        // no rows returns true.
        List<TBAttentionAndBlack> datas = DataSupport.where("uid = ? ", uid).find(TBAttentionAndBlack.class);
        int i = 0;
        boolean isSuccess = false;
        if (datas.size() > 0) {
            for (TBAttentionAndBlack data : datas) {
                i = DataSupport.delete(TBAttentionAndBlack.class, data.getId());
                if (i > 0) {
                    isSuccess = true;
                }
            }
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 是否关注
     */
    public static boolean isAttention(String uid) {
        // True only if some row for the uid has type 0, so a uid with just a block row returns
        // false.
        List<TBAttentionAndBlack> list = DataSupport.where("type = 0 and uid = ? ", uid).find(TBAttentionAndBlack.class);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否拉黑
     */
    public static boolean isBlack(String uid) {
        List<TBAttentionAndBlack> list = DataSupport.where("type = 1 and uid = ? ", uid).find(TBAttentionAndBlack.class);
        if (list.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Returns every followed user, meaning all rows with type 0, as stored locally.
     */
    public static List<TBAttentionAndBlack> getAttentions() {
        return DataSupport.where(" type = 0 ").find(TBAttentionAndBlack.class);
    }

    /**
     * 删除所有关注和黑名单
     */
    public static int deleteAll() {
        // The return value is the row count LitePal reports as deleted.
        return DataSupport.deleteAll(TBAttentionAndBlack.class);
    }

    /**
     * 移除黑名单用户；若没有剩下的用户则返回原列表
     */
    public static List<ChoiceData> removeBlacklisted(List<ChoiceData> choiceDatas) {
        List<ChoiceData> list = new ArrayList();
        list.clear();
        // isRemove turns true once any entry is kept. Example: [a blocked, b] gives [b]; [a
        // blocked] or an empty input returns the original list. Each entry costs one isBlack
        // query.
        boolean isRemove = false;
        for (ChoiceData choiceData : choiceDatas) {
            if (!AttentionBlackDao.isBlack(choiceData.uid)) {
                isRemove = true;
                list.add(choiceData);
            }
        }
        return isRemove ? list : choiceDatas;
    }
}
