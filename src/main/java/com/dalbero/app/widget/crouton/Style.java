/*
 * Holds a Crouton background colour; two presets exist, and only code in this package can make
 * other colours.
 */
package com.dalbero.app.widget.crouton;

/** Background colour of a Crouton. */
public class Style {
    public static final Style ALERT = new Style(0xFFCC0000);
    public static final Style INFO = new Style(0xFF669900);

    final int backgroundColor;

    Style(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
