/*
 * Builds the province tree while SAX streams the file, handling only start tags. Each province,
 * city or area tag creates a model and attaches it under the most recent province or city. Nesting
 * is therefore read from document order, not from end tags. getDataList returns the same list the
 * handler fills, so it is complete once parsing ends.
 */
package com.dalbero.app.widget.wheelviewlocation.service;

import com.dalbero.app.widget.wheelviewlocation.eneity.CityModel;
import com.dalbero.app.widget.wheelviewlocation.eneity.ProvinceModel;
import com.dalbero.app.widget.wheelviewlocation.eneity.ZoneModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for the region file (res/raw/locations.xml): province elements hold city elements,
 * which hold area elements, each with "id" (the region code) and "name" attributes.
 */
public class XmlParserHandler extends DefaultHandler {
    private final List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel province;
    private CityModel city;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = attributes.getValue("name");
        String id = attributes.getValue("id");
        // qName is compared exactly, so the element names must match with no namespace prefix;
        // other elements are skipped.
        if (qName.equals("province")) {
            // A province keeps only its name; any id attribute it has is not stored.
            province = new ProvinceModel(name);
            provinceList.add(province);
        } else if (qName.equals("city")) {
            city = new CityModel(name, id);
            province.getCityList().add(city);
        } else if (qName.equals("area")) {
            city.getDistrictList().add(new ZoneModel(name, id));
        }
    }
}
