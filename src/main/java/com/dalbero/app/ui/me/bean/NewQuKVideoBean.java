/*
 * Maps one item of the "qukVideoList" array in NetUserCollectionLiving: record and picture URLs,
 * title, ids, creation time as both long and String, and int type codes.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class NewQuKVideoBean extends BaseNet {
    @SerializedName("qukRecordUrl")
    public String recordUrl;
    @SerializedName("createTimeLong")
    public long createTimeLong;
    @SerializedName("title")
    public String title;
    @SerializedName("_id")
    public String id;
    @SerializedName("pic")
    public String picUrl;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("type")
    public int type;
    @SerializedName("uid")
    public String uid;
    @SerializedName("playType")
    public int playType;
    @SerializedName("tapeId")
    public String tapeId;
    @Override
    public void dealNull() {
        // Six of the seven String fields go to dealEmpty; tapeId is not among them.
        dealEmpty(id);

        dealEmpty(title);
        dealEmpty(createTime);
        dealEmpty(picUrl);
        dealEmpty(uid);
        dealEmpty(recordUrl);

    }

    @Override
    public void set(Object t) {
        // Copies id, createTime, title, uid, picUrl, playType and recordUrl. createTimeLong, type
        // and tapeId keep this object's values. Any other argument type throws ClassCastException.
        NewQuKVideoBean video= (NewQuKVideoBean) t;
        this.id=video.id;
        this.createTime=video.createTime;
        this.title=video.title;
        this.uid=video.uid;
        this.picUrl=video.picUrl;
        this.playType=video.playType;
        this.recordUrl=video.recordUrl;
    }
}
