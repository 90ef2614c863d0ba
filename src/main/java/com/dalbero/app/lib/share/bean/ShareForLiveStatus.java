/*
 * Plain holder for two int status values, collect and top. Both read 0 until their setters are
 * called.
 */
package com.dalbero.app.lib.share.bean;

public class ShareForLiveStatus {

    private int collectStatus;//收藏 状态
    private int topStatus;

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getTopStatus() {
        return topStatus;
    }

    public void setTopStatus(int topStatus) {
        this.topStatus = topStatus;
    }
}
