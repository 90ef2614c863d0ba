package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

/**
 * Holds two int counters, pv and topicCount; both stay 0 when never assigned.
 */
public class NetVpAndSizeList extends BaseNet {

    /**
     * pv : 0
     * topicCount : 0
     */

    @c_2(a = "pv")
    public int pv;
    @c_2(a = "topicCount")
    public int topicCount;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
