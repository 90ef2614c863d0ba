/*
 * Describes one area entry. The code, province, city, zone and level fields are all strings that
 * Gson reads from JSON keys of the same names.
 */
package com.dalbero.app.ui.shop.bean;

import com.dalbero.app.net.entry.BaseNet;
import com.google.gson.annotations.SerializedName;

public class AllAreasBean extends BaseNet {
    @SerializedName("code")
    public String code;
    @SerializedName("province")
    public String province;
    @SerializedName("city")
    public String city;
    @SerializedName("zone")
    public String zone;
    @SerializedName("level")
    public String level;

    /**
     * Passes every string field to BaseNet's dealEmpty, one by one, in declaration order.
     */
    @Override
    public void dealNull() {
        dealEmpty(code);
        dealEmpty(province);
        dealEmpty(city);
        dealEmpty(zone);
        dealEmpty(level);
    }

    /**
     * Copies all five fields from another AllAreasBean. If o is not an AllAreasBean, the cast
     * throws ClassCastException.
     */
    @Override
    public void set(Object o) {
        AllAreasBean basebean = (AllAreasBean) o;
        this.code = basebean.code;
        this.province = basebean.province;
        this.city = basebean.city;
        this.zone = basebean.zone;
        this.level = basebean.level;
    }
}
