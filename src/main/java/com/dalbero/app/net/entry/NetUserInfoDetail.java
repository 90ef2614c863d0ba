/*
 * Wraps a NetUserInfo, a NetBindThirdPhone binding and picIp. dealNull replaces each empty nested
 * object with a new instance and normalizes it, first bindMobile, then userInfo. set does nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetUserInfoDetail extends BaseNet {

    @SerializedName(value = "picIp")
    public  String picIp;//图片站点
    @SerializedName(value = "userInfo")
    public NetUserInfo userInfo;//个人信息
    @SerializedName(value = "bindMobile")
    public NetBindThirdPhone bindMobile;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {
        if (isEmpty(bindMobile)) {
            bindMobile = new NetBindThirdPhone();
        }
        bindMobile.dealNull();

        if (isEmpty(userInfo)) {
            userInfo = new NetUserInfo();
        }
        userInfo.dealNull();
    }

}
