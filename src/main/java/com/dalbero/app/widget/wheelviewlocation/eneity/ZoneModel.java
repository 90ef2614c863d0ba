/*
 * An unchanging pair of a district's name and region code, both set once in the constructor.
 */
package com.dalbero.app.widget.wheelviewlocation.eneity;

/** A district: its name and region code. */
public class ZoneModel {
    private final String name;
    private final String zipcode;

    public ZoneModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public String getZipcode() {
        return zipcode;
    }
}
