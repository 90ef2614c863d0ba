package com.dalbero.app.net.entry;

import com.google.gson.a.c_2;

import java.util.List;

/**
 * The field and its key keep the spelling thridBindList. set and dealNull do nothing.
 */
public class NetBindThirdList extends BaseNet{
    @c_2(a = "thridBindList") public List<NetBindThird> thridBindList;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object object) {

    }
}
