/*
 * Row of the local follow and blacklist table. Each row holds one user id with a type and a
 * creation time. It also holds the profile details shown in lists: level, nickname, head image
 * url, master flag and description.
 */
package com.dalbero.app.entry;

import org.litepal.crud.DataSupport;

/**
 * A followed (type 0) or blacklisted (type 1) user, stored through LitePal.
 */
public class TBAttentionAndBlack extends DataSupport {

    /**
     * LitePal fills this on save and there is no setter, so a new object reads 0 until it is
     * saved.
     */
    private int id;
    private String uid;
    private int type;
    private long createtime;
    private int level;
    private String nickname;
    private String headurl;
    private int ismaster;
    private String description;

    public TBAttentionAndBlack() {
    }

    /**
     * Sets only the key fields. Level, nickname, head url, master flag and description keep their
     * defaults until their setters run.
     */
    public TBAttentionAndBlack(String uid, int type, long createtime) {
        this.uid = uid;
        this.type = type;
        this.createtime = createtime;
    }

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public int getIsmaster() {
        return ismaster;
    }

    public void setIsmaster(int ismaster) {
        this.ismaster = ismaster;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
