/*
 * A named province whose city list starts empty and is returned itself, not a copy, so the XML
 * handler fills it by adding cities.
 */
package com.dalbero.app.widget.wheelviewlocation.eneity;

import java.util.ArrayList;
import java.util.List;

/** A province: its name and cities. */
public class ProvinceModel {
    private final String name;
    private final List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
