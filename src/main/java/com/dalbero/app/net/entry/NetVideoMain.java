package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * Videos are split into three day lists; each is a separate reference and stays null if never
 * assigned.
 */
public class NetVideoMain extends BaseNet {

    @c_2(a = "today")
    public List<NetVideo> today;
    @c_2(a = "tomorrow")
    public List<NetVideo> tomorrow;
    @c_2(a = "dayAfterTomorrow")
    public List<NetVideo> dayAfterTomorrow;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
