package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * Holds banners together with their picIp. set and dealNull do nothing.
 */
public class NetBannerVideoOrder extends BaseNet{
    @c_2(a="banners")public List<NetBanner> banners;
    @c_2(a="picIp")public String picIp;


    @Override
    public void set(Object object) {

    }

    @Override
    public void dealNull() {

    }
}
