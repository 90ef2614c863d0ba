/*
 * Holds a city's name and code, both fixed in the constructor. The district list starts empty and
 * the getter returns that same list, so XmlParserHandler adds districts to it directly.
 */
package com.dalbero.app.widget.wheelviewlocation.eneity;

import java.util.ArrayList;
import java.util.List;

/** A city: its name, region code and districts. */
public class CityModel {
    private final String name;
    private final String zipcode;
    private final List<ZoneModel> districtList = new ArrayList<>();

    public CityModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public List<ZoneModel> getDistrictList() {
        return districtList;
    }
}
