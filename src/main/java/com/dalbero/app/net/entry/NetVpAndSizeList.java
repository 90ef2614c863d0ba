/*
 * Holds two int counters, pv and topicCount, both 0 in the sample comment; an int field never
 * assigned also stays 0, and set and dealNull do nothing.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

public class NetVpAndSizeList extends BaseNet {

    /**
     * pv : 0
     * topicCount : 0
     */

    @SerializedName("pv")
    public int pv;
    @SerializedName("topicCount")
    public int topicCount;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
