// Stand-in for Youzan web shop SDK: com.youzan.sdk.YouzanShareData (share data a shop page hands over).
package com.youzan.sdk;

public class YouzanShareData {
    private String title;
    private String desc;
    private String link;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
