/*
 * Plain holder for a place: double x and y coordinates plus its name, city, province and area.
 */
package com.dalbero.app.entry;

public class KLLocation {
    public double x;
    public double y;
    public String name;
    public String city;
    public String province;
    public String area;
}
