/*
 * Carries one id, fixed when the event is built.
 */
package com.dalbero.app.event;

public class BlacklistUpdateEvent {
    public final String id;

    public BlacklistUpdateEvent(String id) {
        this.id = id;
    }
}
