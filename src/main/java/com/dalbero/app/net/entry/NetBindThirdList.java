package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wraps the list of third-party bindings under the JSON key "thridBindList", with that spelling
 * kept, since Gson matches keys exactly; both overrides are empty.
 */
public class NetBindThirdList extends BaseNet{
    @SerializedName("thridBindList") public List<NetBindThird> thridBindList;

    @Override
    public void dealNull() {

    }

    @Override
    public void set(Object object) {

    }
}
