/*
 * Holds one user's public profile as plain public fields. set copies another profile into this
 * one, and dealNull blanks the missing texts afterwards. Both work on the same field list, so a
 * new field has to be added to each of them.
 */
package com.dalbero.app.net.entry;

import java.util.List;

/**
 * A user's public profile, as the server sends it inside posts, comments and user lists.
 */
public class NetUserInfo extends BaseNet {
    public String uid;
    public String nickname;
    public String head_img_url;
    public String description;
    /** 0 not set, 1 male, 2 female. */
    public int sex;
    public int age;
    public String birthday;
    public String country;
    public String province;
    public String city;
    public String district;
    public int is_master;
    public int level;
    public long create_time;
    public List<String> tags;

    /**
     * The argument must be a NetUserInfo, or the cast throws. Every field is overwritten,
     * including with null or zero, so the result mirrors the source rather than merging with it.
     */
    @Override
    public void set(Object bean) {
        NetUserInfo info = (NetUserInfo) bean;
        this.uid = info.uid;
        this.nickname = info.nickname;
        this.head_img_url = info.head_img_url;
        this.description = info.description;
        this.sex = info.sex;
        this.age = info.age;
        this.birthday = info.birthday;
        this.country = info.country;
        this.province = info.province;
        this.city = info.city;
        this.district = info.district;
        this.is_master = info.is_master;
        this.level = info.level;
        this.create_time = info.create_time;
        // The tags list is shared by reference, so a later change to the source's list also shows
        // here.
        this.tags = info.tags;
    }

    /** Turns null texts into "", so views and string joins never show "null". */
    @Override
    public void dealNull() {
        // Only String fields are blanked. The numbers keep their zero defaults, and tags can still
        // be null after this call.
        this.uid = dealNull(this.uid);
        this.nickname = dealNull(this.nickname);
        this.head_img_url = dealNull(this.head_img_url);
        this.description = dealNull(this.description);
        this.birthday = dealNull(this.birthday);
        this.country = dealNull(this.country);
        this.province = dealNull(this.province);
        this.city = dealNull(this.city);
        this.district = dealNull(this.district);
    }
}
