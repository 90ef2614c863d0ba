/*
 * Describes a user profile whose snake_case JSON keys head_img_url and is_master map to fields of
 * the same names; sex and age arrive as Strings and is_master as an int. set and dealNull do
 * nothing, and toString lists all eight fields with Strings in single quotes.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class QukanMaster extends BaseNet {

    @SerializedName("uid")
    public String uid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("head_img_url")
    public String head_img_url;
    @SerializedName("isConcerned")
    public String isConcerned;
    @SerializedName("sex")
    public String sex;
    @SerializedName("age")
    public String age;
    @SerializedName("description")
    public String description;
    /**
     * The only int field, so an unassigned value reads as 0 rather than null.
     */
    @SerializedName("is_master")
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
