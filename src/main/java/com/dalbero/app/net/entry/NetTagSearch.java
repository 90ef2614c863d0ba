/*
 * Holds the tagList of NetTag returned by a search. set and dealNull leave it exactly as parsed.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetTagSearch extends BaseNet {

    @SerializedName(value = "tagList")
    public List<NetTag> tagList;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }

}
