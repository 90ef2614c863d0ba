/*
 * Splits videos into three lists under the JSON keys today, tomorrow and dayAfterTomorrow; set and
 * dealNull do nothing, so nothing here swaps an unassigned list for an empty one.
 */
package com.dalbero.app.net.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NetVideoMain extends BaseNet {

    @SerializedName("today")
    public List<NetVideo> today;
    @SerializedName("tomorrow")
    public List<NetVideo> tomorrow;
    @SerializedName("dayAfterTomorrow")
    public List<NetVideo> dayAfterTomorrow;

    @Override
    public void set(Object o) {

    }

    @Override
    public void dealNull() {

    }
}
