package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Carries one banner as Gson reads it from JSON: an image, a title, a target id with a numeric
 * target kind, and the share texts. set copies a received banner into this instance field by
 * field. dealNull runs every string field except id through the inherited dealEmpty helper. The
 * banner list replies for logs, live video and video on demand each hold a list of these objects.
 */
public class NetBanner extends BaseNet {

    /**
     * Target-kind codes 1 to 5, kept as plain public ints. No method here reads them, so the code
     * that reads a banner compares them against the fields it received.
     */
    public static final int TYPE_HTML5 = 1;//跳转HTML5
    public static final int TYPE_ITEM_VIDEO_ORDER_DETAIL = 2;//视频点播详情
    public static final int TYPE_ITEM_VIDEO_LIVE_DETAIL = 3;//视频直播详情
    public static final int TYPE_ITEM_LOG_DETAIL = 4;//微课详情
    public static final int TYPE_ITEM_QUESTION_DETAIL = 5;//题单详情

    @SerializedName("_id")public String id;//		@string	ObjectId
    @SerializedName("uid")public String uid;//		@string	用户ID
    @SerializedName("pic")public String pic;//		@string	图片地址
    @SerializedName("title")public String title;//		@string	标题
    @SerializedName("bannerTarget")public String bannerTarget;//		@string	BannerID
    @SerializedName("bannerNumber")public String bannerNumber;//  播放人次
    @SerializedName("shareTitle")public String shareTitle;//   分享标题
    @SerializedName("shareContent")public String shareContent;//   分享内容
    @SerializedName("sharePic")public String sharePic;//   分享图片
    @SerializedName("shareUrl")public String shareUrl;//   分享地址
    @SerializedName("showtype")public int showtype;//   排序,小的在前
    @SerializedName("bannerTargetType")public int bannerTargetType;


    /**
     * Casts the argument, so a non-NetBanner throws ClassCastException. It copies every field
     * except showtype, so a copied banner keeps its own sort value.
     */
    @Override
    public void set(Object object) {
        NetBanner netBanner = (NetBanner) object;
        this.id = netBanner.id;
        this.pic = netBanner.pic;
        this.uid = netBanner.uid;
        this.bannerTarget = netBanner.bannerTarget;
        this.title = netBanner.title;
        this.shareTitle = netBanner.shareTitle;
        this.shareContent = netBanner.shareContent;
        this.sharePic = netBanner.sharePic;
        this.shareUrl = netBanner.shareUrl;
        this.bannerNumber = netBanner.bannerNumber;
        this.bannerTargetType = netBanner.bannerTargetType;

    }

    /**
     * id is left out of the dealEmpty pass, and so are the int fields, which Gson leaves at 0 when
     * their keys are missing.
     */
    @Override
    public void dealNull() {
        dealEmpty(uid);
        dealEmpty(title);
        dealEmpty(bannerTarget);
        dealEmpty(pic);
        dealEmpty(shareContent);
        dealEmpty(sharePic);
        dealEmpty(shareUrl);
        dealEmpty(shareTitle);

    }
}
