/*
 * Carries the commentId from a response. set and dealNull do nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetResult extends BaseNet {

    @SerializedName(value = "commentId")
    public String commentId;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }

}
