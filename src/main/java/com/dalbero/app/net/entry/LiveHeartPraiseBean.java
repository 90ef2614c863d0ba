/*
 * Watch, praise and heart counts for a live video, each kept as the String the server sent; the
 * static parser fills them from JSON through the inherited fromJson helper.
 */
package com.dalbero.app.net.entry;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class LiveHeartPraiseBean extends BaseBean {

    /**
     * These are strings, not numbers, so incrementing or comparing a count needs Integer.parseInt
     * or similar first. A null count must be handled before parsing.
     */
    private String watchCount;
    private String praiseCount;
    private String heartCount;

    public String getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(String watchCount) {
        this.watchCount = watchCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getHeartCount() {
        return heartCount;
    }

    public void setHeartCount(String heartCount) {
        this.heartCount = heartCount;
    }

    public static LiveHeartPraiseBean parser(String result) {
        Type type = new TypeToken<LiveHeartPraiseBean>() {
        }.getType();
        return (LiveHeartPraiseBean) fromJson(result, type);
    }
}
