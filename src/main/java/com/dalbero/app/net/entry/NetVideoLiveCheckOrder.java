/*
 * Holds a server reply with one int flag, hasApplied, read from the JSON key of the same name; set
 * and dealNull change nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetVideoLiveCheckOrder extends BaseNet {

    @SerializedName("hasApplied")
    public int hasApplied;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
