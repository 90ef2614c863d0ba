/*
 * Maps one activity banner: its id, picture, type code and bannerTarget, plus the title, text, URL
 * and picture used for sharing. dealNull passes all seven String fields to dealEmpty, and set
 * copies all eight fields.
 */
package com.dalbero.app.ui.me.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class ThematicActivityBean extends BaseNet {

    @SerializedName("shareUrl")
   public String shareUrl;

    @SerializedName("type")
   public int type;

    @SerializedName("shareTitle")
   public String shareTitle;

    @SerializedName("shareContent")
   public String shareContent;

    /**
     * Filled from "sharePic". picUrl below comes from "pic", so the banner picture and the share
     * picture are separate values.
     */
    @SerializedName("sharePic")
   public String sharePicUrl;

    @SerializedName("pic")
   public String picUrl;

    @SerializedName("_id")
   public String id;

    @SerializedName("bannerTarget")
   public String bannerTarget;
    @Override
    public void dealNull() {
        dealEmpty(id);
        dealEmpty(picUrl);
        dealEmpty(bannerTarget);

        dealEmpty(shareUrl);
        dealEmpty(shareTitle);
        dealEmpty(shareContent);
        dealEmpty(sharePicUrl);

    }

    @Override
    public void set(Object t) {
        // Any other argument type throws ClassCastException; null throws NullPointerException on
        // the first read.
        ThematicActivityBean thematicActivityBean= (ThematicActivityBean) t;
        this.id=thematicActivityBean.id;
        this.picUrl=thematicActivityBean.picUrl;
        this.type=thematicActivityBean.type;
        this.bannerTarget=thematicActivityBean.bannerTarget;
        this.shareUrl = thematicActivityBean.shareUrl;
        this.shareTitle=thematicActivityBean.shareTitle;
        this.shareContent=thematicActivityBean.shareContent;
        this.sharePicUrl=thematicActivityBean.sharePicUrl;
    }


}
