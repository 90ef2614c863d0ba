/*
 * Maps one level entry: its number, key and description, two timestamps, and the experience bounds
 * experienceFrom and experienceTo. dealNull covers both String fields and set copies all eight
 * fields.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class PersonLevelBean extends BaseNet {
    @SerializedName("id")
  public   int  id;
    @SerializedName("level")
  public   int  level;
    @SerializedName("update_time")
  public   long  updateTime;
    @SerializedName("level_key")
  public   String  levelKey;
    @SerializedName("create_time")
  public   long  createTime;
    /**
     * Both experience bounds are ints, while PersonFansAndFollowBean stores experience as a long.
     */
    @SerializedName("experience_from")
  public   int  experienceFrom;
    @SerializedName("experience_to")
  public   int  experienceTo;
    @SerializedName("level_description")
  public   String  levelDescription;

    @Override
    public void dealNull() {
        dealEmpty(levelKey);
        dealEmpty(levelDescription);
    }

    @Override
    public void set(Object t) {
        // Any other argument type throws ClassCastException; null fails with NullPointerException
        // on the first read.
        PersonLevelBean bean= (PersonLevelBean) t;
        this.id=bean.id;
        this.level=bean.level;
        this.updateTime=bean.updateTime;
        this.levelKey=bean.levelKey;
        this.createTime=bean.createTime;
        this.experienceFrom=bean.experienceFrom;
        this.experienceTo=bean.experienceTo;
        this.levelDescription=bean.levelDescription;
    }
}
