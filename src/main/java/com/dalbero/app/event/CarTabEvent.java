/*
 * Carries one tab index, fixed when the event is built.
 */
package com.dalbero.app.event;

public class CarTabEvent {
    public final int tab;

    public CarTabEvent(int tab) {
        this.tab = tab;
    }
}
