/*
 * Carries one id string, fixed when the event is built.
 */
package com.dalbero.app.event;

public class PraiseEvent {
    public final String id;

    public PraiseEvent(String id) {
        this.id = id;
    }
}
