/*
 * Gson-mapped entry that reads the JSON keys type, url_short and url_long into an int and two
 * strings. Its BaseNet overrides dealNull and set have empty bodies.
 */
package com.dalbero.app.lib.share.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class ShortLinkObject extends BaseNet {

    @SerializedName(value = "type")
    public int type;

    @SerializedName(value = "url_short")
    public String url_short;

    @SerializedName(value = "url_long")
    public String url_long;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object object) {

    }

}
