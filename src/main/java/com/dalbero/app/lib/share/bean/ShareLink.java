/*
 * Gson-mapped response whose JSON key "urls" fills a list of ShortLinkObject. dealNull and set
 * change none of its fields.
 */
package com.dalbero.app.lib.share.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareLink extends BaseNet {

    @SerializedName(value = "urls")
    public List<ShortLinkObject> urls;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object object) {
        ShareLink shareLink = (ShareLink) object;

    }


}
