package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Records one link between an app user and an account on another site, with the site's id, its
 * access token and its timestamps, as Gson reads them. set copies all eight fields from another
 * binding, so every value Gson filled carries over. dealNull sends only the three string ids and
 * the token to the inherited dealEmpty helper, and leaves id and the numeric fields as they are.
 */
public class NetBindThird extends BaseNet {
    @SerializedName("id") public String id;
    @SerializedName("uid") public String uid;// 绑定用户id
    @SerializedName("auth_uid") public String auth_uid;// 第三方网站的auth_uid
    @SerializedName("auth_access_token") public String auth_access_token;
    @SerializedName("auth_id") public int auth_id;// 第三方网站id
    @SerializedName("create_time") public long create_time;
    @SerializedName("update_time") public long update_time;
    @SerializedName("status") public int status;


    @Override
    public void set(Object object) {
        // The cast makes a wrong argument type fail with ClassCastException before any field is
        // copied.
        NetBindThird bindThird = (NetBindThird) object;
        this.id = bindThird.id;
        this.uid = bindThird.uid;
        this.auth_uid = bindThird.auth_uid;
        this.auth_access_token = bindThird.auth_access_token;
        this.auth_id = bindThird.auth_id;
        this.create_time = bindThird.create_time;
        this.update_time = bindThird.update_time;
        this.status = bindThird.status;
    }

    @Override
    public void dealNull(){
        // id is not passed to dealEmpty; the numeric fields need no pass because Gson leaves
        // absent ints and longs at 0.
        dealEmpty(this.auth_access_token);
        dealEmpty(this.auth_uid);
        dealEmpty(this.uid);
    }
}
