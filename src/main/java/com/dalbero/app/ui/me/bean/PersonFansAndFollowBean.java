/*
 * Maps one item of the "data" array in PersonFansAndFollowListBean, describing one user: profile
 * text and location, age, sex, birthday, level and experience, flags and timestamps. dealNull
 * hands all nine String fields to the inherited dealEmpty, and set copies each of the twenty
 * fields from another instance, so together they cover the whole bean.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class PersonFansAndFollowBean extends BaseNet {

    @SerializedName("level")
    public  int level;
    @SerializedName("sex")
    public  int sex;
    @SerializedName("age")
    public  int  age;
    @SerializedName("description")
    public  String description;
    @SerializedName("uid")
    public  String uid;
    @SerializedName("district")
    public  String district;
    @SerializedName("isQukHost")
    public  int isQukHost;
    @SerializedName("experience")
    public  long experience;
    /**
     * Keys here mix snake_case, such as "update_time", with camelCase, such as "qukHostSort". Gson
     * matches the annotation, not the field name, so each annotation must equal the server key
     * exactly.
     */
    @SerializedName("update_time")
    public  long updateTime;
    @SerializedName("create_time")
    public  long createTime;
    @SerializedName("province")
    public  String province;
    @SerializedName("is_master")
    public int isMaster;
    @SerializedName("qukHostSort")
    public int qukHostSort;
    @SerializedName("birthday")
    public  String birthday;
    @SerializedName("jfNo")
    public  int jfNo;
    @SerializedName("nickname")
    public  String nickname;
    @SerializedName("city")
    public  String city;
    @SerializedName("country")
    public  String country;
    @SerializedName("head_img_url")
    public  String headImgUrl;
    /**
     * Read from "open_video" as a long number.
     */
    @SerializedName("open_video")
    public  long openVideo;

    @Override
    public void dealNull() {
        dealEmpty(uid);
        dealEmpty(birthday);
        dealEmpty(nickname);
        dealEmpty(headImgUrl);
        dealEmpty(country );
        dealEmpty(city);
        dealEmpty(description);
        dealEmpty(province);
        dealEmpty(district);
    }

    @Override
    public void set(Object t) {
        // The cast throws ClassCastException for any other type, and null throws
        // NullPointerException on the first read. Copy order does not matter, since no assignment
        // reads a field already written.
        PersonFansAndFollowBean personFansAndFollowBean= (PersonFansAndFollowBean) t;
        this.uid=personFansAndFollowBean.uid;
        this.district=personFansAndFollowBean.district;
        this.experience=personFansAndFollowBean.experience;
        this.province=personFansAndFollowBean.province;
        this.createTime=personFansAndFollowBean.createTime;
        this.isQukHost=personFansAndFollowBean.isQukHost;
        this.age=personFansAndFollowBean.age;
        this.description=personFansAndFollowBean.description;
        this.isMaster=personFansAndFollowBean.isMaster;
        this.updateTime=personFansAndFollowBean.updateTime;
        this.level=personFansAndFollowBean.level;
        this.city=personFansAndFollowBean.city;
        this.country=personFansAndFollowBean.country;
        this.headImgUrl=personFansAndFollowBean.headImgUrl;
        this.openVideo=personFansAndFollowBean.openVideo;
        this.nickname=personFansAndFollowBean.nickname;
        this.jfNo=personFansAndFollowBean.jfNo;
        this.sex=personFansAndFollowBean.sex;
        this.birthday=personFansAndFollowBean.birthday;
        this.qukHostSort=personFansAndFollowBean.qukHostSort;
    }
}
