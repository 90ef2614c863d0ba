package com.dalbero.app.ui.community.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

/**
 * 精选轮播图
 */
public class ChoiceTopBanner extends BaseNet {

    /**
     * Read together with bannerTarget: for types 1, 2, 3 and 6 bannerTarget carries a URL or an
     * id, and for other types it is ignored.
     */
    @SerializedName(value = "bannerTargetType")
    public int bannerTargetType; //目标类型, 需要与"bannerTarget"字段配合使用. type=1: URL; type=2: 精选单条消息; type=3: 猜你喜欢; type=4: 登录 type=5:好店列表; type=6; 商圈列表; type=7: 好店优惠券列表; type=8: 发现;//发现-精选-推荐

    /**
     * Named values for bannerTargetType, 1 through 8, matching the list on that field.
     */
    public static final int BANNER_TYPE_1 = 1;  //URL
    public static final int BANNER_TYPE_2 = 2;  //精选单条消息
    public static final int BANNER_TYPE_3 = 3;  //猜你喜欢
    public static final int BANNER_TYPE_4 = 4;  //登录
    public static final int BANNER_TYPE_5 = 5;  //好店列表
    public static final int BANNER_TYPE_6 = 6;  //商圈列表
    public static final int BANNER_TYPE_7 = 7;  //好店优惠券列表
    public static final int BANNER_TYPE_8 = 8;  //发现-精选-推荐


    @SerializedName(value = "bannerNumber")
    public String bannerNumber;

    @SerializedName(value = "bannerChannel")
    public String bannerChannel;

    @SerializedName(value = "bannerChannelDesc")
    public String bannerChannelDesc;

    @SerializedName(value = "pic")
    public String pic; //banner图

    @SerializedName(value = "showtype")
    public int showType; //1: 金条； 2：人气活动

    @SerializedName(value = "bannerTarget")
    public String bannerTarget; //根据type不同, 分别表示不同含义：
    // type = "1"时, 表示可打开的URL
    // type = "2"时, 表示"精选单条"消息id
    // type = "3"时, 表示标签id
    // type = "6"时, 表示商圈id
    // 若type为其它值时, 该字段无意义.
    @SerializedName(value = "title")
    public String title;


    @SerializedName(value = "shareContent")
    public String shareContent;  //分享内容

    @SerializedName(value = "sharePic")
    public String sharePic;  //分享图片

    @SerializedName(value = "shareUrl")
    public String shareUrl;  //分享url

    @SerializedName(value = "shareTitle")
    public String shareTitle;  //分享标题


    @Override
    public void dealNull() {
        // Every string field is handled here; bannerTargetType and showType are ints and keep
        // their parsed values.
        dealEmpty(title);
        dealEmpty(pic);
        dealEmpty(bannerTarget);
        dealEmpty(bannerChannel);
        dealEmpty(bannerChannelDesc);
        dealEmpty(bannerNumber);
        dealEmpty(shareContent);
        dealEmpty(sharePic);
        dealEmpty(shareUrl);
        dealEmpty(shareTitle);

    }

    @Override
    public void set(Object t) {
        // Throws ClassCastException unless t is a ChoiceTopBanner. Every field is copied.
        ChoiceTopBanner banner = (ChoiceTopBanner) t;
        this.title = banner.title;
        this.pic = banner.pic;
        this.bannerTarget = banner.bannerTarget;
        this.bannerChannel = banner.bannerChannel;
        this.bannerChannelDesc = banner.bannerChannelDesc;
        this.bannerNumber = banner.bannerNumber;
        this.shareContent = banner.shareContent;
        this.sharePic = banner.sharePic;
        this.shareUrl = banner.shareUrl;
        this.shareTitle = banner.shareTitle;
        this.bannerTargetType = banner.bannerTargetType;
        this.showType = banner.showType;
    }
}
