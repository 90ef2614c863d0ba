package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

/**
 * One entry of QukanLiveMasters.users. isConcerned, sex and age are Strings; only is_master is an
 * int and stays 0 when never assigned.
 */
public class QukanMaster extends BaseNet {

    @c_2(a = "uid")
    public String uid;
    @c_2(a = "nickname")
    public String nickname;
    @c_2(a = "head_img_url")
    public String head_img_url;
    @c_2(a = "isConcerned")
    public String isConcerned;
    @c_2(a = "sex")
    public String sex;
    @c_2(a = "age")
    public String age;
    @c_2(a = "description")
    public String description;
    /**
     * The key is is_master with an underscore, unlike the isMaster field in QukanLiveVideos.
     */
    @c_2(a = "is_master")
    public int is_master;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object o) {

    }

    @Override
    public String toString() {
        return "QukanMaster{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", head_img_url='" + head_img_url + '\'' +
                ", isConcerned='" + isConcerned + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", description='" + description + '\'' +
                ", is_master=" + is_master +
                '}';
    }
}
