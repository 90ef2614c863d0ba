/*
 * Reads an int type and an int count; the constants TYPE_VP = 0 and TYPE_SIZE = 1 sit beside the
 * type field, and the sample comment's type 1 equals TYPE_SIZE.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetVpAndSize extends BaseNet {

    /**
     * type : 1
     * count : 0
     */
    public static final int TYPE_VP = 0;
    public static final int TYPE_SIZE = 1;
    @SerializedName("type")
    public int type;
    @SerializedName("count")
    public int count;

    @Override
    public void set(Object o) {
        // Copies both ints from another NetVpAndSize; any other type throws ClassCastException.
        NetVpAndSize netVpAndSize = (NetVpAndSize) o;
        this.type = netVpAndSize.type;
        this.count = netVpAndSize.count;
    }

    @Override
    public void dealNull() {

    }
}
