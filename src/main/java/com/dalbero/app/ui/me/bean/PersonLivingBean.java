/*
 * Maps one item of the "data" array in PersonLivingListBean, describing one video entry: ids,
 * title, tags, description, picture, record and buy URLs, counters, duration and flags. dealNull
 * hands nine of its ten String fields to dealEmpty, and set copies fifteen of its seventeen
 * fields.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class PersonLivingBean extends BaseNet {
    @SerializedName("praise")
    public  int praise;
    @SerializedName("isCollected")
    public  int isCollected;
    @SerializedName("playType")
    public  int playType;
    @SerializedName("tags")
    public  String tags;
    @SerializedName("watchCount")
    public  int watchCount;
    @SerializedName("hasProduct")
    public  int hasProduct;
    @SerializedName("duration")
    public  long duration;
    @SerializedName("commentCount")
    public  int commentCount;
    @SerializedName("pic")
    public  String picUrl;
    @SerializedName("qukRecordUrl")
    public  String recordUrl;
    @SerializedName("_id")
    public  String id;
    @SerializedName("buyurl")
    public  String buyUrl;
    @SerializedName("title")
    public  String title;
    /**
     * type is a String here, while NewQuKVideoBean reads its "type" key as an int.
     */
    @SerializedName("type")
    public  String type;
    /**
     * Filled from the key "udesc"; keep the annotation when renaming the field.
     */
    @SerializedName("udesc")
    public  String description;
    @SerializedName("uid")
    public  String uid;
    @SerializedName("beginTime")
    public  String beginTime;

    @Override
    public void dealNull() {
        // beginTime is the only String field not passed to dealEmpty.
        dealEmpty(id);
        dealEmpty(uid);
        dealEmpty(title);
        dealEmpty(picUrl);
        dealEmpty(buyUrl);
        dealEmpty(tags);
        dealEmpty(description);
        dealEmpty(recordUrl);
        dealEmpty(type);
    }

    @Override
    public void set(Object t) {
        // Copies every field except watchCount and beginTime, which keep this object's values. Any
        // other argument type throws ClassCastException.
        PersonLivingBean livingBean= (PersonLivingBean) t;
        this.id=livingBean.id;
        this.uid=livingBean.uid;
        this.title=livingBean.title;
        this.duration=livingBean.duration;
        this.picUrl=livingBean.picUrl;
        this.commentCount=livingBean.commentCount;
        this.buyUrl=livingBean.buyUrl;
        this.hasProduct=livingBean.hasProduct;
        this.tags=livingBean.tags;
        this.description=livingBean.description;
        this.playType=livingBean.playType;
        this.recordUrl=livingBean.recordUrl;
        this.type=livingBean.type;
        this.isCollected=livingBean.isCollected;
        this.praise = livingBean.praise;
    }
}
