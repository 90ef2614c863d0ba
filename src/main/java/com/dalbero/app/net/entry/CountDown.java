/*
 * Countdown banner record with text, times, background, picture, link and display flags. url
 * starts as an empty string on a new instance. Unlike most entry classes, dealNull assigns back
 * the result of BaseNet.dealNull(String), so every string field it lists is non-null afterward.
 * set copies only the string fields.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class CountDown extends BaseNet {

    @SerializedName(value = "_id")
    public String _id;
    @SerializedName(value = "uid")
    public String uid;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "title")
    public String title;
    //显示时间
    @SerializedName(value = "showTime")
    public long showTime;
    //显示时间说明
    @SerializedName(value = "showTimeString")
    public String showTimeString;
    //背景
    @SerializedName(value = "background")
    public String background;
    @SerializedName(value = "isPublish")
    public int isPublish;
    //图片点击后的网页地址
    @SerializedName(value = "url")
    public String url = "";
    //创建时间
    @SerializedName(value = "createTime")
    public long createTime;
    //更新时间
    @SerializedName(value = "updateTime")
    public long updateTime;
    //删除标志
    @SerializedName(value = "deleteFlag")
    public int deleteFlag;
    //图片
    @SerializedName(value = "pic1212")
    public String pic1212;

    @SerializedName(value = "showModule")
    public int showModule;

    @SerializedName(value = "showType")
    public int showType;

    @SerializedName(value = "showWay")
    public int showWay;

    @Override
    public void dealNull() {
        // Each listed string field goes through the helper, so null or the text null in any letter
        // case becomes an empty string. For example, a title of NULL becomes empty, while a title
        // of Sale stays Sale.
        _id = dealNull(_id);
        uid = dealNull(uid);
        name = dealNull(name);
        title = dealNull(title);
        showTimeString = dealNull(showTimeString);
        background = dealNull(background);
        pic1212 = dealNull(pic1212);
        url = dealNull(url);
    }

    @Override
    public void set(Object bean) {
        // Copies the eight string fields only. showTime, isPublish, createTime, updateTime,
        // deleteFlag and the three show fields keep this object's values, and a bean that is not a
        // CountDown throws ClassCastException.
        CountDown count = (CountDown) bean;
        this._id = count._id;
        this.uid = count.uid;
        this.name = count.name;
        this.title = count.title;
        this.showTimeString = count.showTimeString;
        this.background = count.background;
        this.pic1212 = count.pic1212;
        this.url = count.url;
    }
}
