/*
 * Carries one concernCount integer from a response. set and dealNull do nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetUserAttention extends BaseNet {

    @SerializedName(value = "concernCount")
    public int concernCount;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {
    }
}
