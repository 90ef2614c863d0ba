/*
 * Handles the outcome of the follow and blacklist sync started in
 * AttentionBlackDao.syncFromServer. A response with status 0 has its data re-serialized with Gson,
 * read as CommunityAttentionAndBlack, and each named entry saved as a new local row, blocks first
 * with type 1 and then follows with type 0. Failures are only logged.
 */
package com.dalbero.app.util;

import com.dalbero.app.entry.TBAttentionAndBlack;
import com.dalbero.app.net.entry.AttentionAndBlackBean;
import com.dalbero.app.net.entry.CommunityAttentionAndBlack;
import com.dalbero.app.net.entry.Result;
import com.torsano.lib.core.utils.Ex;
import com.torsano.lib.core.utils.LogUtils;
import com.google.gson.Gson;

/**
 * 关注和黑名单同步的回调
 */
final class AttentionBlackSyncCallback extends org.kymjs.kjframe.c.p {

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        LogUtils.log("-----" + t);
        Result result = Ex.T().getString2Cls(t, Result.class);
        // A null Result or any non-zero status leaves the local table untouched.
        if (result != null && result.status == 0) {
            Gson gson = new Gson();
            // result.data is turned back into JSON so it can be read again as the typed
            // CommunityAttentionAndBlack.
            String toJson = gson.toJson(result.data);
            CommunityAttentionAndBlack cab = Ex.T().getString2Cls(toJson,
                    CommunityAttentionAndBlack.class);
            if (cab != null) {
                for (AttentionAndBlackBean anb : cab.blacklist) {
                    // Entries with a null or empty nickname are skipped; every saved row takes the
                    // batch's createTime, which syncFromServer reads again on its next run.
                    if (anb.nickname != null && !Ex.String().isEmpty(anb.nickname)) {
                        TBAttentionAndBlack data = new TBAttentionAndBlack();
                        data.setUid(anb.uid);
                        data.setCreatetime(cab.createTime);
                        data.setLevel(anb.level);
                        data.setHeadurl(anb.headurl);
                        data.setNickname(anb.nickname);
                        data.setIsmaster(anb.ismaster);
                        data.setType(1);
                        // save() inserts a new row here without first looking up existing rows for
                        // this uid.
                        data.save();
                    }
                }
                for (AttentionAndBlackBean anb : cab.concernlist) {
                    if (anb.nickname != null && !Ex.String().isEmpty(anb.nickname)) {
                        TBAttentionAndBlack data = new TBAttentionAndBlack();
                        data.setUid(anb.uid);
                        data.setCreatetime(cab.createTime);
                        data.setLevel(anb.level);
                        data.setHeadurl(anb.headurl);
                        data.setNickname(anb.nickname);
                        data.setIsmaster(anb.ismaster);
                        data.setType(0);
                        data.save();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
        LogUtils.log(errorNo + strMsg);
    }
}
