/*
 * Carries one int type code, fixed when the event is built.
 */
package com.dalbero.app.event;

public class RefreshEvent {
    public final int type;

    public RefreshEvent(int type) {
        this.type = type;
    }
}
