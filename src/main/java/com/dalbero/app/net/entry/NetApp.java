/*
 * App version record from the server: id, version code and number, channel, force-update flag,
 * download link, app type, creating and updating user ids, times and description. dealNull passes
 * six of the string fields, all except id, to dealEmpty. set copies all twelve fields from another
 * NetApp.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetApp extends BaseNet {

    @SerializedName(value = "id")
    public String id;
    /**
     * version_code is a String while version_num is an int, so only version_num can be compared
     * numerically without parsing.
     */
    @SerializedName(value = "version_code")
    public String version_code;
    @SerializedName(value = "version_num")
    public int version_num;
    @SerializedName(value = "channel")
    public String channel;
    @SerializedName(value = "force_update")
    public int force_update;
    @SerializedName(value = "download_url")
    public String download_url;
    @SerializedName(value = "update_user_id")
    public String update_user_id;
    @SerializedName(value = "create_time")
    public long create_time;
    @SerializedName(value = "update_time")
    public long update_time;
    @SerializedName(value = "description")
    public String description;
    @SerializedName(value = "app_type")
    public int app_type;
    @SerializedName(value = "create_user_id")
    public String create_user_id;

    @Override
    public void dealNull() {
        dealEmpty(channel);
        dealEmpty(create_user_id);
        dealEmpty(description);
        dealEmpty(download_url);
        dealEmpty(update_user_id);
        dealEmpty(version_code);
    }

    @Override
    public void set(Object bean) {
        // A bean of another type throws ClassCastException and a null bean throws
        // NullPointerException; values are assigned directly, with strings shared by reference.
        NetApp netApp = (NetApp) bean;
        this.id = netApp.id;
        this.version_code = netApp.version_code;
        this.version_num = netApp.version_num;
        this.channel = netApp.channel;
        this.force_update = netApp.force_update;
        this.download_url = netApp.download_url;
        this.app_type = netApp.app_type;
        this.create_user_id = netApp.create_user_id;
        this.create_time = netApp.create_time;
        this.update_user_id = netApp.update_user_id;
        this.update_time = netApp.update_time;
        this.description = netApp.description;
    }
}
